/*
 * Client-side wrapper that binds a remote IBinder to the IObjectWrapper descriptor for
 * asInterface.
 */
package dynamic.wrapper;

import android.os.IBinder;

import com.google.android.gms.internal.common.zza;

public final class ObjectWrapperProxy extends zza implements ObjectWrapper {
    public ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
