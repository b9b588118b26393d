/*
 * Builds a fresh test phone whose constructor fills a MediaStore from the music folder, resets
 * mediaPlayerService's static fields, binds the created service and records itself in current, so
 * it must run before the app is launched. For each service start, ServiceStartShadow posts
 * handStarted, which feeds the queued start intents to that service's onStartCommand with a rising
 * startId. Tests then drive the phone with idle, idleFor, openStarted and the permission answers.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.media.MediaBrowserServiceCompat;
import com.gartanex.newplayer.mediaPlayerService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone around the app under Robolectric: a MediaStore filled from a music folder,
 * the real playback service created once, bound by the app's MediaBrowser and handed every intent the
 * app starts, MediaPlayer and MediaMetadataRetriever knowing each file's duration, Picasso's provider,
 * the music folder as the storage volume (StorageShadow), and the storage grant given when the user
 * allows it. Media session calls go through MediaSessionServiceShadow.
 */
public final class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    public final MediaStoreProvider mediaStore;
    public final ServiceController<mediaPlayerService> service;
    int startId;
    static Phone current;

    public Phone(File music) {
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        mediaStore.scan(music);
        StorageShadow.volume = music;
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                (int) mediaStore.durationOf(ReflectionHelpers.getField(source, "dataSource")), 0));
        // A new phone runs the app in a new process: the service's static fields start from their
        // defaults, and Picasso and the snackbar queue are made anew for this phone's app.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Phone.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        for (Field field : mediaPlayerService.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                ReflectionHelpers.setStaticField(field, Array.get(Array.newInstance(field.getType(), 1), 0));
            }
        }
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = mediaStore.query(audio, new String[] {"_id", "duration"}, null, null, null)) {
            while (c.moveToNext()) {
                ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, ContentUris.withAppendedId(audio,
                        c.getLong(0))), MediaMetadataRetriever.METADATA_KEY_DURATION, c.getString(1));
            }
        }
        service = Robolectric.buildService(mediaPlayerService.class).create();
        IBinder binder = service.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        ComponentName name = new ComponentName(app, mediaPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(name), name, binder);
        current = this;
    }

    /** The user allows storage access. */
    public void allowStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The user answers the activity's last permission request: allows all or denies all. */
    public void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (allow) {
            allowStorage();
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /**
     * Opens the app's activity started last, as the phone would, or returns null when none was started.
     * The phone's own screens (the permission request) are passed over.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T openStarted() throws ClassNotFoundException {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        if (intent == null) {
            return null;
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs what is due on the main thread, started intents included (see ServiceStartShadow). */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands each intent the app has started to the service of this test's phone. */
    static void handStarted() {
        Phone phone = current;
        Intent intent;
        while (phone != null && phone.app == RuntimeEnvironment.getApplication()
                && (intent = shadowOf(phone.app).getNextStartedService()) != null) {
            // Robolectric queues the MediaBrowser's bind here too; a phone starts no command for it.
            if (!MediaBrowserServiceCompat.SERVICE_INTERFACE.equals(intent.getAction())) {
                phone.service.withIntent(intent).startCommand(0, ++phone.startId);
            }
        }
    }

    /** Lets time pass on the main thread (playback, timers), then runs what is due. */
    public void idleFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        idle();
    }

    /**
     * A music folder of a few artists, albums and folders: Artist/Album/Title.mp3. The files are empty
     * but sized as 128 kbit/s audio of different lengths (sparse, so they take no disk).
     */
    public static File sampleMusic(File root) throws IOException {
        String[][] tracks = {
            {"Anna Blue", "Morning", "Coffee Song"}, {"Anna Blue", "Morning", "Early Train"},
            {"Anna Blue", "Night Lights", "Moon River Road"}, {"Bruno Grey", "Stone Age", "Big Rock"},
            {"Bruno Grey", "Stone Age", "Pebble"}, {"Carla Green", "Fields", "Wheat"},
        };
        for (int i = 0; i < tracks.length; i++) {
            File file = new File(root, tracks[i][0] + "/" + tracks[i][1] + "/" + tracks[i][2] + ".mp3");
            file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // A 128 kbit/s file holds 16,000 bytes a second, so track i lasts 150 + 20·i
                // seconds: the first is 2,400,000 bytes for 150 s, the last 250 s.
                out.setLength(16L * 1000 * (150 + 20 * i));
            }
        }
        return root;
    }
}
