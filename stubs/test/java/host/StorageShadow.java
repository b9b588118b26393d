/*
 * Only paths under the volume get an answer, which comes from ShadowEnvironment; a null volume
 * rejects every path.
 */
package host;

import android.os.Environment;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Stand-in: as on a phone, asking whether a path's storage is removable fails for a path on no
 * storage volume; the phone's one volume here is the music folder (see Phone).
 */
@Implements(Environment.class)
public class StorageShadow extends ShadowEnvironment {
    static File volume;

    @Implementation
    protected static boolean isExternalStorageRemovable(File path) {
        if (volume == null || !path.getAbsolutePath().startsWith(volume.getAbsolutePath() + File.separator)) {
            throw new IllegalArgumentException("Failed to find storage device at " + path);
        }
        return ShadowEnvironment.isExternalStorageRemovable(path);
    }
}
