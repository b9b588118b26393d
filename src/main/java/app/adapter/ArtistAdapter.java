/*
 * Shows the artists from MediaLibrary in a fast-scrolling list and routes row and menu taps to the
 * artist page, the playback service, the playlist dialog and deletion. The adapter is its own
 * click listener, and each row and its menu button carry the view holder as a tag so onClick can
 * find the tapped position. filter narrows artists from the allArtists copy, and reload refills
 * both lists from MediaLibrary. Deletion goes through collectDeletions, which fills deletedUris
 * and then calls reloadAfterDelete, which passes that list to the playback service.
 */
package app.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AddToPlaylistDialog;
import app.media.ChocoBarMessages;
import app.media.FileDeleter;
import app.media.MediaLibrary;
import app.model.Artist;
import app.model.Song;

import com.gartanex.newplayer.MainActivity;
import com.gartanex.newplayer.R;
import com.gartanex.newplayer.mediaPlayerService;
import com.gartanex.newplayer.pages.icArtistPage;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> implements FastScrollRecyclerView.SectionedAdapter, View.OnClickListener {

    /**
     * The list being shown. Until reload replaces it, it is the caller's own list, so filter also
     * empties and refills the caller's list.
     */
    public List<Artist> artists;
    public Context context;
    /**
     * Copy of every artist, taken at construction and at each reload. filter reads from it, so it
     * must not be cleared without being refilled.
     */
    public List<Artist> allArtists;
    public FragmentManager fragmentManager;
    public FileDeleter fileDeleter;
    public ChocoBarMessages deleteNotifier;
    /**
     * Content URI strings of the songs removed by the last collectDeletions run. It is null until
     * the first run.
     */
    public ArrayList<String> deletedUris;
    /**
     * Set by querySongs to true once any song path it checks lies on removable storage.
     */
    public boolean hasRemovableStorage;
    public String songsLabel = " ";

    public ArtistAdapter(List<Artist> artists, Context context, FragmentManager fragmentManager) {
        this.artists = artists;
        this.context = context;
        this.allArtists = new ArrayList<>();
        this.fileDeleter = new FileDeleter();
        this.deleteNotifier = new ChocoBarMessages();
        // allArtists is a separate list so that filter, which clears artists, can still restore
        // every entry.
        this.allArtists.addAll(artists);
        this.fragmentManager = fragmentManager;
        songsLabel = context.getResources().getString(R.string.songs);
        // If the string resource is a single space, the literal Songs is used instead so the count
        // row still has a word.
        if (songsLabel.equals(" ")) {
            songsLabel = "Songs";
        }

    }

    public static class ArtistViewHolder extends RecyclerView.ViewHolder {

        public TextView artistName;
        public ImageButton menuButton;
        public TextView songCount;


        public ArtistViewHolder(View itemView) {
            super(itemView);
            artistName = itemView.findViewById(R.id.artistnamee);
            menuButton = itemView.findViewById(R.id.artistsettingss);
            songCount = itemView.findViewById(R.id.artistsongcount);
        }

    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is the layout resource id from getItemViewType, so it can be inflated directly.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false);
        itemView.setOnClickListener(this);
        final ArtistViewHolder artistViewHolder = new ArtistViewHolder(itemView);

        // The holder is stored as the tag of both the row and its menu button, so the shared
        // onClick can cast the tag back and read the position.
        itemView.setTag(artistViewHolder);

        artistViewHolder.menuButton.setOnClickListener(this);
        artistViewHolder.menuButton.setTag(artistViewHolder);

        return artistViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout. Returning its id lets onCreateViewHolder inflate by
        // viewType.
        return R.layout.artist_page;
    }

    /**
     * Returns Song objects for one artist, or for all music when the id is zero or negative. The
     * id must parse as an int, or parseInt throws. For id 12 the selection becomes is_music !=0
     * and artist_id= 12. A datamode other than onlyid or both leaves the cursor null and the
     * result empty.
     */
    public List querySongs(Context context, String id,String datamode) {
        int idd = Integer.parseInt(id);
        ArrayList songsList = new ArrayList();
        String selection;
        if(idd>0) {
             selection = "is_music !=0" + " and artist_id= " + Integer.valueOf(id);
        }
        else{
             selection =  "is_music !=0";
        }

        Cursor cursor;
        Uri audioSrc = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Both projections put _ID at column 4, which is where the loop reads the song id.
        if(datamode.equals("onlyid")) {
            String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media._ID};
             cursor = context.getContentResolver().query(audioSrc, projection, selection, null, null);
        }
        else if(datamode.equals("both")){
            String[] projection = {MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media._ID};
              cursor = context.getContentResolver().query(audioSrc, projection, selection, null, null);
        }
        else
            cursor = null;
        // This is reset before the loop so that an earlier call's result does not carry over.
        hasRemovableStorage = false;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Song song = new Song();
                song.path = cursor.getString(0);
                song.id = cursor.getString(4);
                songsList.add(song);
                // only "both" mode puts a file path in column 0
                if (!hasRemovableStorage && datamode.equals("both")) {
                    // Checking stops after the first removable path, because hasRemovableStorage
                    // then stays true.
                    File file = new File(song.path);
                    hasRemovableStorage = Environment.isExternalStorageRemovable(file);
                }
            }
            cursor.close();
        }
        return songsList;
    }
    /**
     * Replaces artists with a new list from MediaLibrary instead of refilling it. It then copies
     * that list into allArtists and redraws every row.
     */
    public void reload() {
        allArtists.clear();
        artists = MediaLibrary.getArtists(context);
        allArtists.addAll(artists);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {
        // The name row shows the id field and the count row shows the songCount field. filter
        // matches on the same id field.
        holder.artistName.setText(artists.get(position).id);
        // The count text is the number followed by songsLabel. For example, 7 with the label Songs
        // gives 7 Songs.
        holder.songCount.setText(artists.get(position).songCount + " " + songsLabel);

    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    @Override
    public String getSectionName(int i) {
        // Gives the fast-scroll popup an empty name for every position.
        return "";
    }

    @Override
    public void onClick(final View v) {
        // The tag set in onCreateViewHolder returns the holder whether the row or its menu button
        // was tapped.
        final ArtistViewHolder artistViewHolder = (ArtistViewHolder) v.getTag();
        // The position is read at click time, and the menu listener below reuses it. A later menu
        // choice therefore acts on whichever artist is at this index when the choice is made.
        final int position = artistViewHolder.getAdapterPosition();

        // A row tap opens the artist page with the artist's name, id and song count as extras.
        if (v.getId() == artistViewHolder.itemView.getId()) {
            Intent intent = new Intent(context, icArtistPage.class);
            intent.putExtra("dataID2",artists.get(position).name);
            intent.putExtra("datagelenad2",artists.get(position).id);
            intent.putExtra("datagelensarkisayi2",artists.get(position).songCount);
            context.startActivity(intent);
        }


        if ( v.getId() == artistViewHolder.menuButton.getId()) {
            final PopupMenu popupMenu = new PopupMenu(artistViewHolder.menuButton.getContext(), artistViewHolder.menuButton);
            popupMenu.getMenuInflater().inflate(R.menu.popup_menuforalbums, popupMenu.getMenu());
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {

                        case R.id.play:
                            // Play looks up the artist's songs by name and starts the playback
                            // service at index 0. The list is cast to Serializable so it can go in
                            // the intent.
                            List<Song> songs2 = MediaLibrary.getArtistSongs(context,artists.get(position).name);
                            Intent intenty = new Intent(context, mediaPlayerService.class);
                            intenty.putExtra("pos",0)
                                    .putExtra("data", (Serializable) songs2);
                            intenty.setAction("com.gartanex.newplayer.action.zaction");
                            context.startService(intenty);
                            return true;

                        case R.id.shuffle:
                            // Shuffle sends the same song list under a different action and extra
                            // key.
                            List<Song> songs = MediaLibrary.getArtistSongs(context,artists.get(position).name);
                            Intent intent11 = new Intent(context, mediaPlayerService.class);
                            intent11.setAction("com.gartanex.newplayer.action.shuffleoutactionforicpages");
                            intent11.putExtra("datafromicalbum",(Serializable) songs);
                            context.startService(intent11);

                            return true;

                        case R.id.addPlaylist:
                            Bundle bundle = new Bundle();
                            // The dialog receives only the artist's song ids, under sendsongsids.
                            bundle.putStringArrayList("sendsongsids", MediaLibrary.getArtistSongIds(context,artists.get(position).name));
                            AddToPlaylistDialog addToPlaylistDialog = new AddToPlaylistDialog();
                            addToPlaylistDialog.setArguments(bundle);
                            addToPlaylistDialog.show(fragmentManager,"tag25");

                            return true;


                        case R.id.delete:
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // Back presses and outside taps cannot dismiss this dialog, so one of
                            // its two buttons must close it.
                            builder.setCancelable(false);
                            builder.setTitle(R.string.DELETE);
                            builder.setMessage(R.string.builder1);
                            // Yes passes the adapter and the captured position to
                            // ArtistDeleteAllListener. No only closes the dialog.
                            builder.setPositiveButton(R.string.yes, new ArtistDeleteAllListener(ArtistAdapter.this, position));
                            builder.setNegativeButton(R.string.no,new DismissDialogListener(ArtistAdapter.this));
                            AlertDialog deleteDialog = builder.create();
                            deleteDialog.show();
                            return true;



                    }
                    // Menu ids with no case are also reported as handled.
                    return true;
                }
            });


        }
    }
    /**
     * Deletes each song's file and MediaStore entry through FileDeleter and records the content
     * URI of each success in a new deletedUris. Each song id must parse as a long. If at least one
     * song was removed, it reloads, reports the count and, when the context is MainActivity, asks
     * it to refresh its tabs. If none was removed, it shows a failure message.
     */
    public void collectDeletions(String artistId, List songs) {

        deletedUris = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            Uri uri  = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,Long.parseLong(((Song)songs.get(i)).id));
            File file = new File(((Song)songs.get(i)).path);
            if (fileDeleter.deleteFileTree(file, uri, ((Song)songs.get(i)).id, context, null, 5)) {
                deletedUris.add(uri.toString());
            }
        }

        if (deletedUris.size() > 0) {
            // This runs only after at least one removal, so the service never gets an empty list
            // from here.
            reloadAfterDelete();
            deleteNotifier.showItemsDeleted(context, deletedUris.size());
            if (context instanceof MainActivity) {
                ((MainActivity) context).refreshTabsAfterDelete(1);
            }
        } else {
            deleteNotifier.showDeleteDialogFailed(context);
        }
    }


    /**
     * Reloads the list, then sends deletedUris to the playback service under pathstodelete. It
     * relies on collectDeletions having filled deletedUris first.
     */
    public void reloadAfterDelete() {
        reload();
        Intent intent;
        intent = new Intent(context, mediaPlayerService.class);
        intent.putExtra("pathstodelete", deletedUris);
        intent.setAction("com.gartanex.newplayer.action.fordelete");
        context.startService(intent);
    }

    /**
     * Rebuilds artists from allArtists. Empty text restores every artist. Any other text keeps the
     * artists whose id contains it, ignoring case. For text Ab, ids Abba and Cabaret both match,
     * because both lowercase forms contain ab.
     */
    public void filter(String text) {
        artists.clear();


        if (text.isEmpty()) {
            artists.addAll(allArtists);
        } else {
            text = text.toLowerCase();
            for (final Artist item : allArtists) {

                if (item.id.toLowerCase().contains(text)) {
                    artists.add(item);

                }
            }
        }

        notifyDataSetChanged();
     }



}
