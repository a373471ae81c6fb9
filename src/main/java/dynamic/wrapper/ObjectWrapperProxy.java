package dynamic.wrapper;

import android.os.IBinder;

import f4.a_2;

public final class ObjectWrapperProxy extends a_2 implements ObjectWrapper {
    /**
     * Uses the same descriptor as Stub so remote transactions are accepted.
     */
    public ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
