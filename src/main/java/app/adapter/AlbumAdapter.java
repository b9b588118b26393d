/*
 * Shows the device's albums as a RecyclerView list, one row per AlbumItem, with a popup menu on
 * each row to add the album to a playlist, play it, shuffle it or delete it. Play and shuffle take
 * the album's songs from MediaLibrary and hand them to mediaPlayerService as Serializable intent
 * extras. Delete goes through a confirmation dialog whose ConfirmDeleteListener calls back into
 * queryTracks and deleteTracks here. Two lists are kept: albums is what is shown, and allAlbums is
 * the full set that filter searches and reload rebuilds. After a delete, pathsToDelete carries the
 * removed content URIs from the delete loop to reloadAfterDelete, which forwards them to the
 * player service.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;

import app.dialog.AddToPlaylistDialog;
import app.media.ChocoBarMessages;
import app.media.FileDeleter;
import app.media.MediaLibrary;
import app.model.AlbumItem;
import app.model.Song;

import com.gartanex.newplayer.MainActivity;
import com.gartanex.newplayer.R;
import com.gartanex.newplayer.mediaPlayerService;
import com.gartanex.newplayer.pages.icAlbumPage;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter itself is the click listener for every row and every settings button; each of those
 * views carries its holder as a tag, so one onClick can tell them apart.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> implements FastScrollRecyclerView.SectionedAdapter, View.OnClickListener {

    /**
     * Full album list used as the source for filter; reload refills it from MediaLibrary.
     */
    public List<AlbumItem> allAlbums;
    /**
     * Albums currently displayed; the positions that the click handlers and dialogs use index into
     * this list.
     */
    public List<AlbumItem> albums;
    public FragmentManager fragmentManager;
    public Context context;
    public FileDeleter deleter;
    public ChocoBarMessages notifier;
    /**
     * Set by queryTracks in "both" mode when any returned file is on removable storage;
     * ConfirmDeleteListener reads it right after that call, so it reflects only the last query.
     */
    public Boolean hasRemovableStorage;

    /**
     * Content URIs of the tracks deleted in the latest delete pass; it is rebuilt at the start of
     * each pass and sent to the player service by reloadAfterDelete.
     */
    public ArrayList<String> pathsToDelete;

    /**
     * Suffix after the count in each row; the constructor replaces it with the localized string.
     */
    public String songsLabel = " ";


    @Override
    public void onClick(final View view) {
        // The tag set in onCreateViewHolder gives the holder for both the row and its settings
        // button; the position is read at click time.
        final AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
        final int position = holder.getAdapterPosition();

        // A row click opens the album page; the extra "dataID" carries the item's name field and
        // "dataAlbumName" carries its id field.
        if (view.getId() == holder.itemView.getId()) {
            Intent intent= new Intent(this.context, icAlbumPage.class);
            intent.putExtra("dataID", this.albums.get(position).name);
            intent.putExtra("dataAlbumName", this.albums.get(position).id);
            this.context.startActivity(intent);
        }
        // A settings button click shows the album popup menu; the item listener is attached right
        // after show() and handles the user's later choice.
        if (view.getId() == holder.settingsButton.getId()) {
            PopupMenu popupMenu = new PopupMenu(holder.settingsButton.getContext(), holder.settingsButton);
            popupMenu.getMenuInflater().inflate(R.menu.popup_menuforalbums, popupMenu.getMenu());
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()){
                        case R.id.addPlaylist:
                            Bundle bundle = new Bundle();

                            // The item's name field is what MediaLibrary receives as the album
                            // key, here and in the play and shuffle actions.
                            ArrayList<String> data = MediaLibrary.getAlbumSongIds(context, albums.get(position).name);
                            bundle.putStringArrayList("sendsongsids", data);

                            //create an instance fragment and pass the bundle to the fragment
                            AddToPlaylistDialog add = new AddToPlaylistDialog();
                            add.setArguments(bundle);
                            add.show(fragmentManager, "tag23");
                            return true;
                        case R.id.play:
                            final List<Song> dataPlay;
                            dataPlay = MediaLibrary.getAlbumSongs(context, albums.get(position).name);
                            Intent intent= new Intent(context, mediaPlayerService.class);
                            // Playback starts at index 0 of the album's songs; the returned list
                            // must be Serializable, or the cast throws ClassCastException.
                            intent.putExtra("pos", 0).putExtra("data", (Serializable) dataPlay);
                            intent.setAction("com.gartanex.newplayer.action.zaction");
                            context.startService(intent);
                            return true;
                        case R.id.shuffle:
                            List<Song> shuffleData = MediaLibrary.getAlbumSongs(context, albums.get(position).name);
                            Intent intentShuffle = new Intent(context, mediaPlayerService.class);
                            // Shuffle uses its own action and the extra key "datafromicalbum", and
                            // sends no start position.
                            intentShuffle.setAction("com.gartanex.newplayer.action.shuffleoutactionforicpages");
                            intentShuffle.putExtra("datafromicalbum", (Serializable) shuffleData);
                            context.startService(intentShuffle);
                           return true;
                        case R.id.delete:
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // The dialog cannot be cancelled with back or an outside touch, so it
                            // closes only through yes or no; yes hands the captured position to
                            // ConfirmDeleteListener.
                            builder.setCancelable(false);
                            builder.setTitle(R.string.DELETE);
                            builder.setMessage(R.string.builder1);
                            builder.setPositiveButton(R.string.yes, new ConfirmDeleteListener(AlbumAdapter.this, position));
                            builder.setNegativeButton(R.string.no, new CancelDialogListener(AlbumAdapter.this));
                            builder.create().show();
                            return true;
                    }
                    // Menu items not handled above are reported as not consumed.
                    return false;
                }
            });
        }
    }


    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView albumImage;
        public TextView albumName;
        public TextView songsCount;
        public LinearLayout linearLayout;
        public ImageButton settingsButton;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            albumImage = (ImageView) itemView.findViewById(R.id.albumimage);
            albumName = (TextView) itemView.findViewById(R.id.albumname);
            songsCount = (TextView) itemView.findViewById(R.id.albumsongscount);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.albumlinear);
            settingsButton = (ImageButton) itemView.findViewById(R.id.albumsettings);
        }

    }

    /**
     * Keeps the caller's list object as albums and copies its items into a new allAlbums list, so
     * later filtering clears and refills the caller's list while allAlbums still holds every item.
     */
    public AlbumAdapter(List<AlbumItem> albums, Context context, FragmentManager fragmentManager) {
        this.albums = albums;
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.deleter = new FileDeleter();
        this.notifier = new ChocoBarMessages();
        this.allAlbums = new ArrayList<>();
        this.allAlbums.addAll(albums);

        // If the songs string resource is a single space, the English "Songs" is used instead.
        songsLabel = this.context.getResources().getString(R.string.songs);
        if(songsLabel.equals(" ")){
            songsLabel = "Songs";
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Returns the row layout id as the view type, which onCreateViewHolder passes straight to
     * inflate; every row uses this one layout.
     */
    @Override
    public int getItemViewType(int position){
        return R.layout.newalbumpage;
    }


    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, final int position) {
        // The item's id field is the text shown as the album title; filter searches the same
        // field.
        holder.albumName.setText(albums.get(position).id);
        // Shows the item's song count followed by the label, e.g. "12 Songs".
        holder.songsCount.setText((albums.get(position).songCount + " " + songsLabel));
        // Picasso scales the art at artPath to fill the image view, and shows the default album
        // drawable while loading and when loading fails.
        Picasso.get().load(albums.get(position).artPath).fit().centerCrop().placeholder(R.drawable.albumnew).error(R.drawable.albumnew).into(holder.albumImage);

    }

    @Override
    public AlbumAdapter.AlbumViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        AlbumViewHolder vh = new AlbumViewHolder(v);

        // Both the row and its settings button get this adapter as listener and the holder as tag,
        // which onClick relies on.
        v.setOnClickListener(this);
        v.setTag(vh);

        vh.settingsButton.setOnClickListener(this);
        vh.settingsButton.setTag(vh);

        return vh;
    }


    //delete Album

    //reload the albums and send the uris of the deleted songs to the player service
    public void reloadAfterDelete(){
        reload();
        // Runs after reload; pathsToDelete must already hold this pass's URIs, because it is sent
        // as is under the fordelete action.
        Intent intent = new Intent(context, mediaPlayerService.class);
        intent.putExtra("pathstodelete", pathsToDelete);
        intent.setAction("com.gartanex.newplayer.action.fordelete");
        context.startService(intent);
    }
    /**
     * For each song the MediaStore content URI is built from its numeric id, so a non-numeric id
     * throws NumberFormatException; the URI is collected only when FileDeleter reports the
     * deletion succeeded.
     */
    public static void deleteTracks(final AlbumAdapter reference, final String id, final List<Song> paths){
        reference.pathsToDelete = new ArrayList<>();
        for(int i = 0; i < paths.size(); i++){
            Uri contentUri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(paths.get(i).id));
            File file = new File(paths.get(i).path);
            if(reference.deleter.deleteFileTree(file, contentUri, paths.get(i).id, reference.context, null, 6)){
                reference.pathsToDelete.add(contentUri.toString());
            }
        }
        // With at least one success the list is reloaded, the player service is told, a count
        // message is shown and, when the context is a MainActivity, its tabs are refreshed with 2.
        // For example, 3 songs with 2 deleted show a count of 2. With no success only the failure
        // message appears.
        if(reference.pathsToDelete.size() > 0){
            reference.reloadAfterDelete();
            reference.notifier.showItemsDeleted(reference.context, reference.pathsToDelete.size());
            if(reference.context instanceof MainActivity){
                ((MainActivity)reference.context).refreshTabsAfterDelete(2);
            }
        } else{
            reference.notifier.showDeleteDialogFailed(reference.context);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String getSectionName(int position) {
        // The fast-scroll bubble shows the 1-based row number, e.g. position 0 shows "1".
        return String.format("%d", (position+1));
    }

    //reload the albums from the media library and refresh the list
    public void reload(){
        // Replaces albums with a new list from MediaLibrary and refills allAlbums from it, so any
        // earlier filter is dropped.
        allAlbums.clear();
        albums = MediaLibrary.getAlbums(context);
        allAlbums.addAll(albums);
        notifyDataSetChanged();
    }


    public void filter(String text){
        // Clears the shown list and refills it from allAlbums. Empty text restores every album;
        // otherwise it keeps case-insensitive substring matches on the id field, e.g. "roc"
        // matches "Rock Hits".
        albums.clear();
        if(text.isEmpty()){
            albums.addAll(allAlbums);
        } else{
            text = text.toLowerCase();
            for(AlbumItem item: allAlbums){
                if(item.id.toLowerCase().contains(text)){
                    albums.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Queries MediaStore for the music tracks of one album and returns them as Song objects
     * holding the id and, in "both" mode, the file path; as a side effect it sets
     * hasRemovableStorage.
     */
    public List<Song> queryTracks(Context c, String albumId, String type){

        String selection;
        // albumId must parse as an int or parseInt throws; a value of 0 or less drops the album
        // condition and selects every music track.
        if(Integer.parseInt(albumId) > 0){
            selection = ("is_music !=0" + " and album_id= " + Integer.valueOf(albumId));
        } else{
            selection = "is_music !=0";
        }
        List<Song> pathToDelete = new ArrayList<Song>();

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        // Only "onlyid" and "both" run a query; any other type leaves cursor null and returns an
        // empty list.
        if(type.equals("onlyid")){
            String[] projection = {
                    MediaStore.Audio.AudioColumns.TITLE,
                    MediaStore.Audio.AudioColumns.TITLE,
                    MediaStore.Audio.AudioColumns.ALBUM,
                    MediaStore.Audio.AudioColumns.ARTIST,
                    MediaStore.Audio.AudioColumns._ID
            };
            ContentResolver contentResolver = c.getContentResolver();
            cursor = contentResolver.query(uri, projection, selection, null, null);
        } else if(type.equals("both")){
            String[] projection = {
                    MediaStore.Audio.AudioColumns.DATA,
                    MediaStore.Audio.AudioColumns.TITLE,
                    MediaStore.Audio.AudioColumns.ALBUM,
                    MediaStore.Audio.AudioColumns.ARTIST,
                    MediaStore.Audio.AudioColumns._ID
            };
            ContentResolver contentResolver = c.getContentResolver();
            cursor = contentResolver.query(uri, projection, selection, null, null);
        }
        // Reset before reading results so that it describes only this query.
        hasRemovableStorage = false;
        if (cursor != null){

            while (cursor.moveToNext()) {

                Song item = new Song();
                // Column 4 is _ID in both projections; column 0 is DATA only in "both" mode.
                String path = cursor.getString(0);
                item.path = path;
                item.id = cursor.getString(4);
                pathToDelete.add(item);

                // The removable-storage check runs only in "both" mode and stops once one
                // removable file is found.
                if(!hasRemovableStorage && type.equals("both")){
                    File file = new File(path);
                    if(Environment.isExternalStorageRemovable(file)){
                        hasRemovableStorage = true;
                    }
                }
            }
            cursor.close();
        }
        return pathToDelete;
    }
}
