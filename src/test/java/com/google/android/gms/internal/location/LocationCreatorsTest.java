/*
 * Round-trips location request parcels. Objects are written by their own writeToParcel or by hand
 * with SafeParcelWriter, the read position is rewound, and LocationRequestCreator or
 * LocationUpdateCreator must rebuild an equal object. The shared request field supplies the nested
 * request for both tests.
 */
package com.google.android.gms.internal.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeLong;

import android.os.Binder;
import android.os.Parcel;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.location.zzs;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parcels written by the library's own classes read back through the copied creators. */
@RunWith(RobolectricTestRunner.class)
public class LocationCreatorsTest {

    /**
     * Built once per test instance. The update test reuses it as the operation's nested request.
     */
    private final zzj request = new zzj(orientationRequest(),
            Arrays.asList(new ClientIdentity(1000, "com.zenravia.aoe")), "tag");

    /** A DeviceOrientationRequest with a 5 s sampling period (field 2), read by its own creator. */
    private static zzs orientationRequest() {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader reserves a header, and finishObjectHeader at start fills in its length
        // after the fields.
        int start = beginObjectHeader(parcel);
        writeLong(parcel, 2, 5000L);
        finishObjectHeader(parcel, start);
        // Rewinding to 0 makes the creator read from the header just written. Without it, reading
        // would begin at the end of the data.
        parcel.setDataPosition(0);
        return zzs.CREATOR.createFromParcel(parcel);
    }

    private static Parcel written(android.os.Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        // Same rewind, so each parcel returned is ready to be read from the start.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void requestReadsBackAsWrittenAndMissingFieldsTakeTheDefaults() {
        assertEquals(request, new LocationRequestCreator().createFromParcel(written(request)));
        // Swapping zzj.zzb in for the first constructor argument gives an unequal object, which
        // shows equals compares that field.
        assertFalse(request.equals(new zzj(zzj.zzb, request.zzd, request.zze)));

        zzj bare = new zzj(zzj.zzb, zzj.zza, null);
        Parcel parcel = Parcel.obtain();
        int start = beginObjectHeader(parcel);
        // Only field 9 is written. The result must still equal bare, built from the zzb and zza
        // statics and a null third argument, so those are what missing fields read as.
        writeLong(parcel, 9, 42L);
        finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        assertEquals(bare, new LocationRequestCreator().createFromParcel(parcel));
    }

    @Test
    public void updateReadsBackItsOperationRequestAndBinders() {
        Binder listener = new Binder();
        Binder callback = new Binder();
        zzl update = (zzl) new LocationUpdateCreator().createFromParcel(
                written(new zzl(2, request, listener, callback)));
        assertEquals(2, update.zza);
        assertEquals(request, update.zzb);
        // assertSame on asBinder shows the parcel carries the local Binder objects themselves back
        // to the reader.
        assertSame(listener, update.zzc.asBinder());
        assertSame(callback, update.zzd.asBinder());

        // Null request and binders written through the update read back as null.
        zzl empty = (zzl) new LocationUpdateCreator().createFromParcel(
                written(new zzl(1, null, null, null)));
        assertEquals(1, empty.zza);
        assertNull(empty.zzb);
        assertNull(empty.zzc);
    }
}
