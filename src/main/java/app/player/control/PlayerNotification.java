/*
 * Builds a media-style notification from the session controller's current metadata. A tap reopens
 * MainPlayer with the track's fields as extras. The previous, play/pause and next buttons send
 * media-button intents instead of calling the player directly. The action string sets both the
 * middle button and the current_state extra, so it must match the real playback state. The builder
 * is returned unfinished, for the caller to complete and post.
 */
package app.player.control;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.gartanex.newplayer.MainPlayer;
import com.gartanex.newplayer.R;

public class PlayerNotification {

    /**
     * Builds the playback notification for the session's current track. action is the middle
     * button: "pause" while playing, "play" while paused. The caller sets the small icon.
     */
    public static NotificationCompat.Builder build(Context context, MediaSessionCompat session, String action, String channelId) {
        // Every text, icon and extra below is read from this metadata, so the session must already
        // hold metadata when build is called.
        MediaMetadataCompat metadata = session.getController().getMetadata();
        // Only the exact string "pause" counts as playing; "play", "Pause" or any other value
        // gives the play button and a current_state of 0.
        boolean playing = action.equals("pause");

        // A tap opens the player screen with the same extras as the bottom bar of MainActivity.
        Intent intent = new Intent(context, MainPlayer.class);
        intent.putExtra("frombottom", "yes");
        // The cover extra is filled from the media URI key, not from an art key.
        intent.putExtra("bottom_cover", metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
        intent.putExtra("bottom_songname", metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
        // duration_custom is a custom key rather than a standard MediaMetadataCompat key; getLong
        // yields 0 when it was never set.
        intent.putExtra("bottom_duration", metadata.getLong("duration_custom"));
        intent.putExtra("bottom_artist", metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
        intent.putExtra("bottom_id", metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        intent.putExtra("current_state", playing ? 1 : 0);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // extras on each rebuild, so a tap always carries the latest track.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The buttons reach the session through MediaButtonReceiver and the service's onStartCommand.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
                .setContentText(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE))
                .setLargeIcon(metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON))
                .setContentIntent(contentIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(android.R.drawable.ic_media_previous, "Previous",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS))
                .addAction(playing ? R.drawable.iconwhitepause : R.drawable.iconwhiteplay, playing ? "Pause" : "Play",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(context, playing ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY))
                .addAction(android.R.drawable.ic_media_next, "Next",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(session.getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2));
        return builder;
    }
}
