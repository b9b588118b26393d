/*
 * Turns horizontal flings on the player screen into skip-to-next or skip-to-previous commands on
 * the MainPlayer's media controller. mainPlayer must be set before any fling arrives. Its
 * lastClickTime field serves as the debounce clock shared with that activity.
 */
package app.media;

import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gartanex.newplayer.MainPlayer;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_DISTANCE_THRESHOLD = 100;

    private static final int SWIPE_VELOCITY_THRESHOLD = 1000;

    public MainPlayer mainPlayer=null;

    @Override
    public boolean onFling(MotionEvent motionEvent,MotionEvent motionEvent1,float xVelocity, float yVelocity) {

        // The distance is start minus end, so a positive distanceX is a fling to the left; for
        // example, moving from x 500 to 350 gives 150 and skips to next.
        float distanceX = motionEvent.getX() - motionEvent1.getX();
        float distanceY = motionEvent.getY() - motionEvent1.getY();

        // The horizontal travel must be at least 100 px, at a speed of at least 1000 px per second.
        if (Math.abs(distanceX) >= SWIPE_DISTANCE_THRESHOLD && Math.abs(xVelocity) >= SWIPE_VELOCITY_THRESHOLD )
            if (distanceX > 0) {
                // ignore a swipe that follows the last one within a second
                if (SystemClock.elapsedRealtime() - mainPlayer.lastClickTime >= 1000L) {
                    mainPlayer.lastClickTime = SystemClock.elapsedRealtime();
                    MediaControllerCompat.getMediaController(mainPlayer).getTransportControls().skipToNext();
                }
            } else {
                if (SystemClock.elapsedRealtime() - mainPlayer.lastClickTime >= 1000L) {
                    mainPlayer.lastClickTime = SystemClock.elapsedRealtime();
                    MediaControllerCompat.getMediaController(mainPlayer).getTransportControls().skipToPrevious();
                }
            }

        if (Math.abs(distanceY) >= SWIPE_DISTANCE_THRESHOLD && Math.abs(yVelocity) >= SWIPE_VELOCITY_THRESHOLD) {
        }
        // The fling is reported as handled whether or not a skip happened.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Both tap callbacks defer to the base class, which returns false.
        return super.onDoubleTap(e);
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return super.onSingleTapConfirmed(e);
    }

}
