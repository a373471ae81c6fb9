package app.collect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.location.zzj;
import com.google.android.gms.location.zzs;

import java.util.List;

/**
 * Reads the parcel field by field until the end position given in the header. Unknown field ids
 * are skipped, so newer writers stay readable.
 */
public final class LocationRequestCreator implements Parcelable.Creator {
    
	public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.H(parcel);
        // Fields 1 and 2 fall back to the zzj defaults when they are missing from the parcel.
        zzs request = zzj.m;
        List clients = zzj.l;
        String tag = null;

        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.z(parcel);
            switch(SafeParcelReader.v(header)) {
                case 1:
                    request = (zzs) SafeParcelReader.o(parcel, header, zzs.CREATOR);
                    break;
                case 2:
                    clients = SafeParcelReader.t(parcel, header, ClientIdentity.CREATOR);
                    break;
                case 3:
                    tag = SafeParcelReader.p(parcel, header);
                    break;
                default:
                    SafeParcelReader.G(parcel, header);
            }
        }

        // Fails if reading stopped somewhere other than the declared end.
        SafeParcelReader.u(parcel, end);
        return new zzj(request, clients, tag);
    }

    
    public final Object[] newArray(int size) {
        return new zzj[size];
    }
}
