package host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Stand-in: as on a phone, a started service gets its intent in a message queued on the main thread
 * behind what is already there (a MediaBrowser's connection steps come after it), not only when the
 * test next lets the phone idle.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class StartServiceShadow extends ShadowContextImpl {

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        ComponentName name = super.startService(service);
        new Handler(Looper.getMainLooper()).post(Phone::handStarted);
        return name;
    }
}
