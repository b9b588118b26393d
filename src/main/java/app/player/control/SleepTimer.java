/*
 * Counts down to a playback stop, saving the whole minutes left under "mypreferencetimermy" on
 * each tick and stopping the session and resetting that value to 0 when done.
 */
package app.player.control;

import android.content.SharedPreferences;
import android.os.CountDownTimer;

import com.gartanex.newplayer.mediaPlayerService;

public class SleepTimer extends CountDownTimer {

    public final mediaPlayerService service;

    public SleepTimer(mediaPlayerService mediaPlayerService, long startTime, long interval) {
        super(startTime, interval);
        service = mediaPlayerService;
    }

    @Override
    public void onFinish() {
        SharedPreferences.Editor editor = service.preferences.edit();
        editor.putInt("mypreferencetimermy", 0);
        editor.apply();
        service.sessionCallback.onStop();
        service.sleepTimer.cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        SharedPreferences.Editor editor = service.preferences.edit();
        // Integer division gives whole minutes, e.g. 150000 ms becomes 2500 and then 2.
        editor.putInt("mypreferencetimermy", (int) ((millisUntilFinished / 60l) / 1000l));
        editor.apply();
    }
}
