package host;

import android.media.session.MediaController;
import org.robolectric.annotation.Implements;

/**
 * Stand-in: replaces Robolectric's MediaController shadow, which answers only what a test set on it,
 * so that a controller asks its session (see MediaSessionServiceShadow) as on a phone.
 */
@Implements(MediaController.class)
public class MediaControllerShadow {
}
