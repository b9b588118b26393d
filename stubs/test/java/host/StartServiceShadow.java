package host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Stand-in: as on a phone, a service command the app starts is queued on the main thread behind the
 * message that started it, so it runs before later messages (a media browser's connection, say).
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
