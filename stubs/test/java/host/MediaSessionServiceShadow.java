/*
 * Unlike the phone's service, every controller call reaches the session as coming from this
 * process's pid and uid. Session calls other than metadata, playback state, events, extras and
 * destroy, such as a new queue, are neither kept nor passed to controllers.
 */
package host;

import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.view.KeyEvent;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSessionManager;

/**
 * Stand-in for the phone's media session service. Robolectric gives each MediaSession a do-nothing
 * binder; here a controller's transport controls, commands and media buttons reach the session's
 * callback, the session's metadata and playback state are kept and answered to controllers, and
 * their changes reach the controllers' callbacks.
 */
@Implements(MediaSessionManager.class)
public class MediaSessionServiceShadow extends ShadowMediaSessionManager {

    @Implementation
    protected ISession createSession(MediaSession.CallbackStub session, String tag, Bundle info) {
        List<ISessionControllerCallback> listeners = new CopyOnWriteArrayList<>();
        Object[] current = new Object[2]; // metadata, playback state
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ISessionController controller = binderProxy(ISessionController.class, (m, a) -> {
            switch (m.getName()) {
                case "registerCallback": listeners.add((ISessionControllerCallback) a[1]); return null;
                case "unregisterCallback": listeners.remove(a[0]); return null;
                case "getPackageName": return pkg;
                case "getTag": return tag;
                case "getMetadata": return current[0];
                case "getPlaybackState": return current[1];
                case "sendMediaButton":
                    session.onMediaButtonFromController((String) a[0], Process.myPid(), Process.myUid(),
                            new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (KeyEvent) a[1]));
                    return true;
                default: break;
            }
            // play(pkg) -> onPlay(pkg, pid, uid); sendCommand(pkg, cmd, args, rr) -> onCommand(pkg, pid, uid, cmd, args, rr)
            String name = m.getName().equals("sendCommand") ? "onCommand"
                    : m.getName().equals("sendCustomAction") ? "onCustomAction"
                    : m.getName().equals("skipToQueueItem") ? "onSkipToTrack"
                    : "on" + Character.toUpperCase(m.getName().charAt(0)) + m.getName().substring(1);
            for (Method target : ISessionCallback.class.getMethods()) {
                if (target.getName().equals(name) && a.length > 0 && target.getParameterCount() == a.length + 2) {
                    Object[] args = new Object[a.length + 2];
                    args[0] = a[0];
                    args[1] = Process.myPid();
                    args[2] = Process.myUid();
                    System.arraycopy(a, 1, args, 3, a.length - 1);
                    return target.invoke(session, args);
                }
            }
            // A controller call with no matching session callback, or with no arguments, is
            // dropped and answers null, zero or false through binderProxy, where a phone's service
            // would return the session's real value, as for getFlags.
            return null;
        });
        return binderProxy(ISession.class, (m, a) -> {
            switch (m.getName()) {
                case "getController": return controller;
                case "setMetadata": current[0] = a[0]; break;
                case "setPlaybackState": current[1] = a[0]; break;
                default: break;
            }
            for (ISessionControllerCallback l : listeners) {
                switch (m.getName()) {
                    case "setPlaybackState": l.onPlaybackStateChanged((PlaybackState) a[0]); break;
                    case "setMetadata": l.onMetadataChanged((MediaMetadata) a[0]); break;
                    case "sendEvent": l.onEvent((String) a[0], (Bundle) a[1]); break;
                    case "setExtras": l.onExtrasChanged((Bundle) a[0]); break;
                    case "destroySession": l.onSessionDestroyed(); break;
                    default: break;
                }
            }
            return null;
        });
    }

    interface Call {
        Object call(Method m, Object[] args) throws Exception;
    }

    static <T> T binderProxy(Class<T> type, Call call) {
        IBinder binder = new Binder();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            Object[] args = a == null ? new Object[0] : a;
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == args[0]
                        : m.getName().equals("hashCode") ? System.identityHashCode(p) : type.getSimpleName();
            }
            if (m.getName().equals("asBinder")) {
                return binder;
            }
            Object r = call.call(m, args);
            Class<?> rt = m.getReturnType();
            return r == null && rt.isPrimitive() && rt != void.class ? Array.get(Array.newInstance(rt, 1), 0) : r;
        }));
    }
}
