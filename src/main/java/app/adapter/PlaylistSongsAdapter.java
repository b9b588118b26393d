/*
 * Shows the songs of one playlist, identified by playlistId, and handles taps on rows and their
 * settings buttons. A row tap plays from the tapped position, through mediaPlayerService or
 * MainPlayer depending on a stored flag. The settings menu offers three kinds of action. Delete
 * confirms through a dialog whose listener receives this adapter and the position. Removal from
 * the playlist deletes a member row through MediaStore and reloads. Other items go to
 * MenuActionHandler. reloadSongs refreshes the list from MediaLibrary, sends deletePath to the
 * service and shows the success message.
 */
package app.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.makeramen.roundedimageview.RoundedImageView;
import com.gartanex.newplayer.MainPlayer;
import com.gartanex.newplayer.R;
import com.gartanex.newplayer.mediaPlayerService;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.media.ChocoBarMessages;
import app.media.MediaLibrary;
import app.media.MenuActionHandler;
import app.model.Song;

import androidx.fragment.app.FragmentManager;

import java.io.Serializable;
import java.util.List;

/**
 * Songs of one playlist. Besides delete, the menu also offers removal from the playlist. This
 * adapter handles clicks for all rows and settings buttons through their tags.
 */
public class PlaylistSongsAdapter extends RecyclerView.Adapter<PlaylistSongsAdapter.PlaylistViewHolder> implements FastScrollRecyclerView.SectionedAdapter, View.OnClickListener {

    public Context context;
    public List<Song> songs;
    /**
     * playlistId is handed to MediaLibrary on every reload and parsed as an int when a song is
     * removed from the playlist.
     */
    public String playlistId;
    public ChocoBarMessages notifier;
    public FragmentManager fragmentManager;
    public SharedPreferences preferences;
    /**
     * deletePath starts as null and is sent as is by reloadSongs, so whatever was last assigned
     * goes to the service.
     */
    public String deletePath;


    public PlaylistSongsAdapter(List<Song> songs, Context context, String playlistId, FragmentManager fragmentManager) {
        this.songs = songs;
        this.context = context;
        this.playlistId = playlistId;
        this.fragmentManager = fragmentManager;
        this.notifier = new ChocoBarMessages();
        // This preferences file holds the tap-behaviour flag read in onClick.
        this.preferences = this.context.getSharedPreferences("mypreference", Context.MODE_PRIVATE);
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final PlaylistViewHolder viewHolder = new PlaylistViewHolder(view);
        view.setOnClickListener(this);
        view.setTag(viewHolder);
        viewHolder.settingsButton.setOnClickListener(this);
        viewHolder.settingsButton.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        // Rows read songs directly by position. After songs is replaced, notifyDataSetChanged must
        // follow so positions line up.
        holder.titleText.setText(songs.get(position).title);
        holder.artistText.setText(songs.get(position).artist);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public int getItemViewType(final int position) {

        // All rows share this layout, and its id serves as the view type.
        return R.layout.ic_playlist_page;
    }

    @Override
    public String getSectionName(int position) {
        // No section name is given to the fast-scroll bubble.
        return "";
    }

    /**
     * Used after a successful delete. It reloads the playlist, sends deletePath to the service and
     * shows the success message, so callers set deletePath first.
     */
    public void reloadSongs() {
        // songs is replaced by a new list from MediaLibrary, so any other reference to the old
        // list no longer follows this adapter.
        songs = MediaLibrary.getPlaylistSongs(context, playlistId);
        // A full refresh is used because the reloaded playlist may differ in length and order.
        notifyDataSetChanged();
        Intent intent = new Intent(context, mediaPlayerService.class);
        intent.putExtra("pathtodelete1", deletePath);
        // The fordelete action is paired with the pathtodelete1 extra set above.
        intent.setAction("com.gartanex.newplayer.action.fordelete");
        context.startService(intent);
        notifier.showDeleteDialogSuccess(context);
    }



    @Override
    public void onClick(final View v) {
        final PlaylistViewHolder viewHolder = (PlaylistViewHolder) v.getTag();
        // getAdapterPosition gives the row's current index in songs, even if rows have shifted
        // since binding.
        final int position = viewHolder.getAdapterPosition();
        // The row and the settings button share this listener and the holder tag. Comparing the
        // clicked view's id picks the branch.
        if (v.getId() == viewHolder.itemView.getId()) {
            // When true, the service plays the song without opening the player. By default,
            // MainPlayer is opened.
            if (preferences.getBoolean("mypreferncetouchornot", false)) {
                Intent serviceIntent = new Intent(context, mediaPlayerService.class);
                serviceIntent.setAction("com.gartanex.newplayer.action.notshowplayer");
                serviceIntent.putExtra("positionfrom", position);
                // The list instance must be Serializable for this cast to work.
                serviceIntent.putExtra("listtheree", (Serializable) songs);
                context.startService(serviceIntent);
            } else {
                Intent intent1 = new Intent(context, MainPlayer.class);
                intent1.putExtra("pos", position).putExtra("data", (Serializable) songs);
                context.startActivity(intent1);
            }
        }
        if (v.getId() == viewHolder.settingsButton.getId()) {
            // The menu is anchored to the tapped row's settings button.
            PopupMenu popup = new PopupMenu( viewHolder.settingsButton.getContext(), viewHolder.settingsButton );
            // This menu differs from the folder and artist menus by including removefromlist.
            popup.getMenuInflater().inflate( R.menu.popup_menuforicplaylist, popup.getMenu() );
            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if ( item.getItemId() == R.id.delete){
                        // The index is captured now and read by PlaylistDeleteListener once the
                        // user confirms.
                        AlertDialog.Builder builder = new AlertDialog.Builder( context);
                        builder.setCancelable(false);
                        builder.setTitle( R.string.DELETE );
                        builder.setMessage( R.string.builder1 );
                        builder.setPositiveButton( R.string.yes, new PlaylistDeleteListener( PlaylistSongsAdapter.this, position ) );
                        builder.setNegativeButton( R.string.no, new PlaylistCancelListener( PlaylistSongsAdapter.this ) );
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        return true;
                    } else if (item.getItemId() == R.id.removefromlist) {
                        // playlistId and the song id must be decimal strings within int range.
                        // They are parsed before the try block.
                        long playlist = Integer.parseInt(playlistId);
                        long song = Integer.parseInt(songs.get(position).id);
                        ContentResolver resolver = context.getContentResolver();
                        try {
                            // getContentUri with "external" builds the members URI of that
                            // playlist on the external volume.
                            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist);
                            // Removes the member rows of this playlist whose _id equals the song
                            // id. The audio file itself is not touched by this call.
                            resolver.delete(uri, "_id=?", new String[]{Long.toString(song)});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reloads directly instead of calling reloadSongs, so the service gets no
                        // delete notice and no success message appears.
                        songs = MediaLibrary.getPlaylistSongs(context, playlistId);
                        notifyDataSetChanged();
                        return true;
                    }
                    // Any other item goes to MenuActionHandler.
                    MenuActionHandler menuActionHandler = new MenuActionHandler();
                    // MenuActionHandler receives the current songs list and the position captured
                    // at menu time.
                    menuActionHandler.handleMenuAction(context, item.getItemId(), songs, position, fragmentManager);

                    return true;
                }
            });
        }
    }


    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView thumbnail;
        public TextView titleText;
        public TextView artistText;
        public ImageButton settingsButton;


        public PlaylistViewHolder(View itemView) {

            super(itemView);

            // The casts assume the row layout has these ids with these view types. A view of
            // another type would throw ClassCastException.
            thumbnail = (RoundedImageView) itemView.findViewById(R.id.icplaylistimage);
            titleText = (TextView) itemView.findViewById(R.id.icplaylistsongname);
            artistText = (TextView) itemView.findViewById(R.id.icplaylistartist);
            settingsButton = (ImageButton) itemView.findViewById(R.id.icplaylistsettings);
        }

    }
}
