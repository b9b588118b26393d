package host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Stand-in: as on a phone, the intent of a started service is parcelled when it is sent, so the
 * service gets a copy and later changes to the sender's extras do not reach it.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceIntentShadow extends ShadowContextImpl {

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        Parcel parcel = Parcel.obtain();
        try {
            service.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(getClass().getClassLoader());
            return super.startService(copy);
        } finally {
            parcel.recycle();
        }
    }
}
