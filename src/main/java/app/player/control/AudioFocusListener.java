/*
 * Adjusts the player service's playback when Android audio focus changes, acting on the service's
 * mediaPlayer, sessionCallback and audioManager fields. Every mediaPlayer use is guarded by a null
 * check, since the service may have no player.
 */
package app.player.control;

import android.media.AudioManager;
import android.os.Build;

import com.gartanex.newplayer.mediaPlayerService;

public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public final mediaPlayerService service;

    public AudioFocusListener(mediaPlayerService mediaPlayerService) {
        service = mediaPlayerService;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Ducking lowers both channels to 0.3; the GAIN case raises them back to 1.0 only
            // while playing.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if(service.mediaPlayer != null){
                    service.mediaPlayer.setVolume(0.3f, 0.3f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if(service.mediaPlayer != null && service.mediaPlayer.isPlaying()){
                    // Pauses through the session callback rather than the player directly, so the
                    // session state follows the pause.
                    service.sessionCallback.onPause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // A permanent loss clears the flag and gives focus back, using the request object
                // on O and later and the listener on older versions.
                service.hasAudioFocus =false;

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    service.audioManager.abandonAudioFocusRequest(service.focusRequest);
                }else{
                    service.audioManager.abandonAudioFocus(service.focusChangeListener);
                }

                if(service.mediaPlayer != null && service.mediaPlayer.isPlaying()){
                    service.sessionCallback.onPause();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if(service.mediaPlayer != null) {
                    // Restarts only when resumeOnFocusGain was set elsewhere and the player is
                    // stopped; in either branch the flag is then cleared, so one gain resumes at
                    // most once.
                    if(service.resumeOnFocusGain && !service.mediaPlayer.isPlaying()){
                        service.mediaPlayer.start();
                    } else if(service.mediaPlayer.isPlaying()){
                        service.mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                    service.resumeOnFocusGain = false;
                }
                break;
        }
    }
}
