package dynamic.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import com.google.android.gms.dynamic.IObjectWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The copied IObjectWrapper binder pair against the library's own. */
@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperTest {

    @Test
    public void wrapperRoundTripsThroughABinderBothWays() {
        // the library's wrapper, seen through the copy: a proxy on the same binder
        IObjectWrapper real = com.google.android.gms.dynamic.ObjectWrapper.wrap("payload");
        ObjectWrapper proxy = ObjectWrapper.Stub.asInterface(real.asBinder());
        assertTrue(proxy instanceof ObjectWrapperProxy);
        assertSame(real.asBinder(), proxy.asBinder());
        assertEquals("payload", com.google.android.gms.dynamic.ObjectWrapper.unwrap(
                IObjectWrapper.Stub.asInterface(proxy.asBinder())));

        // the copy's own stub answers its descriptor locally, and the library's side reaches it
        ObjectWrapper.Stub stub = new ObjectWrapper.Stub() { };
        IBinder binder = stub.asBinder();
        assertSame(stub, ObjectWrapper.Stub.asInterface(binder));
        assertSame(binder, IObjectWrapper.Stub.asInterface(binder).asBinder());
        assertNull(ObjectWrapper.Stub.asInterface(null));
    }
}
