/*
 * Builds a zzl from a safe-parcel stream: createFromParcel reads the object header to learn where
 * this object's data ends, then reads field headers in a loop, dispatching each by id and skipping
 * unknown ids, and checks the final position before constructing. newArray supplies typed arrays
 * for the Parcelable.Creator contract.
 */
package com.google.android.gms.internal.location;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.location.zzj;
import com.google.android.gms.internal.location.zzl;

/**
 * Reads a zzl from parcel fields 1 to 4. Fields that are absent keep their default: operation 1,
 * everything else null.
 */
public final class LocationUpdateCreator implements Parcelable.Creator {
    
	public final Object[] newArray(int size) 
	{
        // Only allocates the array; every element starts null.
        return new zzl[size];
    }

    
	public final Object createFromParcel(Parcel parcel) 
	{
        // The returned end position bounds the loop, so reading never runs into data that follows
        // this object.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IBinder fusedLocationCallback = null;
        zzj orientationRequest = null;
        IBinder orientationListener = null;
        int operation = 1;

        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(header)) {
                case 1:
                    // Field 1 is read as a plain int.
                    operation = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // The nested zzj is read with zzj.CREATOR, which handles its own header and
                    // end bound.
                    orientationRequest = SafeParcelReader.createParcelable(parcel, header, zzj.CREATOR);
                    break;
                case 3:
                    orientationListener = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 4:
                    // Fields 3 and 4 are both raw binders, so the id alone decides which becomes
                    // listener and which becomes callback.
                    fusedLocationCallback = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    // Skipping by the header's size keeps later known fields aligned.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Confirms reading ended exactly at the declared end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzl(operation, orientationRequest, orientationListener, fusedLocationCallback);
    }

	
}
