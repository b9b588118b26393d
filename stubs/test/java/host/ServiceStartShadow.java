/*
 * Service starts go through a parcelled copy and Phone.handStarted; startForegroundService is an
 * ordinary start here, with no startForeground deadline as on a phone.
 */
package host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Stand-in for the phone's service start: the intent is parcelled when it is sent, so the service gets
 * a copy, and it reaches the service's onStartCommand in a message queued on the main thread behind
 * what is already there, as on a phone.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceStartShadow extends ShadowContextImpl {

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        Parcel parcel = Parcel.obtain();
        try {
            service.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(getClass().getClassLoader());
            new Handler(Looper.getMainLooper()).post(Phone::handStarted);
            return super.startService(copy);
        } finally {
            parcel.recycle();
        }
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent service) {
        return startService(service);
    }
}
