/*
 * Parcelable creator that rebuilds a zzj from a SafeParcel-formatted parcel. Fields 1 to 3 fill
 * the orientationRequest, clients and tag values. When a field is absent, its value keeps its
 * starting default, which is one of zzj's static values or null. Any other field id is skipped, so
 * reading tolerates fields it does not know.
 */
package com.google.android.gms.internal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.location.zzj;
import com.google.android.gms.location.zzs;

import java.util.List;

public final class LocationRequestCreator implements Parcelable.Creator {
    
	public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        zzs orientationRequest = zzj.zzb;
        List clients = zzj.zza;
        String tag = null;

        // Reads field headers until the end offset taken from the object header; ensureAtEnd then
        // checks that reading stopped exactly there.
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(header)) {
                case 1:
                    orientationRequest = SafeParcelReader.createParcelable(parcel, header, zzs.CREATOR);
                    break;
                case 2:
                    clients = SafeParcelReader.createTypedList(parcel, header, ClientIdentity.CREATOR);
                    break;
                case 3:
                    tag = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzj(orientationRequest, clients, tag);
    }

    
    public final Object[] newArray(int size) {
        // Array factory required by Parcelable.Creator.
        return new zzj[size];
    }
}
