/*
 * Shows the device's playlists in a fast-scroll list, filters them by text and handles taps on
 * each row and on its settings button. displayedPlaylists is what the RecyclerView draws and
 * allPlaylists is the unfiltered source. filter rebuilds the first from the second, and
 * loadPlaylists refills both from MediaLibrary. A tap on a row opens icPlaylistPage. The settings
 * button opens a popup that renames, plays, shuffles or deletes the playlist; playing and
 * shuffling hand the songs to mediaPlayerService as Intent extras.
 */
package app.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.RenamePlaylistDialog;
import app.media.MediaLibrary;
import app.model.Playlist;
import app.model.Song;
import androidx.appcompat.widget.PopupMenu;

import com.gartanex.newplayer.R;
import com.gartanex.newplayer.mediaPlayerService;
import com.gartanex.newplayer.pages.icPlaylistPage;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentManager;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> implements FastScrollRecyclerView.SectionedAdapter, View.OnClickListener {
    // Liste des playlists affichées dans la vue
    public List<Playlist> displayedPlaylists;
    // Liste contenant toutes les playlists (originales)
    public List<Playlist> allPlaylists;
    // Contexte d'application
    public Context context;
    // Gestionnaire de fragments
    public FragmentManager fragmentManager;

    // Conteneur des vues d'une playlist
    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        // Vue pour le nom de la playlist
        public TextView nameView;
        // Bouton pour les paramètres de la playlist
        public ImageButton settingsButton;

        // Constructeur qui initialise les vues du ViewHolder
        public PlaylistViewHolder(View view) {
            super(view);
            // Initialise les vues
            nameView = view.findViewById(R.id.playlistname);
            settingsButton = view.findViewById(R.id.playlistsettings);
        }
    }

    // Constructeur du PlaylistAdapter
    public PlaylistAdapter(List<Playlist> displayedPlaylists, Context context, FragmentManager fragmentManager) {
        // The caller's list is kept by reference, so filter clears and refills that same list
        // object.
        this.displayedPlaylists = displayedPlaylists;
        this.context = context;
        this.fragmentManager = fragmentManager;
        // Initialise la liste de toutes les playlists avec les playlists affichées
        allPlaylists = new ArrayList<>();
        // A separate copy is needed because filter clears displayedPlaylists before refilling it;
        // without the copy the source would be emptied too.
        allPlaylists.addAll(displayedPlaylists);
    }

    @Override
    public String getSectionName(int position) {
        // Pas de nom de section
        return "";
    }

    /**
     * The layout resource id doubles as the only view type, so onCreateViewHolder inflates
     * viewType directly.
     */
    @Override
    public int getItemViewType(int position) {
        // Retourne le type de vue (layout)
        return R.layout.playlist_page;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Création de la vue pour chaque élément de la liste
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        PlaylistViewHolder itemHolder = new PlaylistViewHolder(view);
        // The adapter itself handles clicks on both the row and its settings button, and onClick
        // tells them apart by view id.
        view.setOnClickListener(this); // Définition du listener pour les clics sur les éléments
        view.setTag(itemHolder);
        // Définition du listener pour le bouton des paramètres
        itemHolder.settingsButton.setOnClickListener(this);
        // Both views carry the same holder as tag, so onClick can recover the row position
        // whichever one was clicked.
        itemHolder.settingsButton.setTag(itemHolder);
        return itemHolder;
    }

    /**
     * The text shown is the playlist's id field, which is also the field filter matches against.
     */
    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        // Liaison des données à la vue
        holder.nameView.setText(displayedPlaylists.get(position).id);
    }

    @Override
    public int getItemCount() {
        // Retourne le nombre d'éléments dans la liste affichée
        return displayedPlaylists.size();
    }

    // Méthode de filtrage pour afficher les playlists correspondant à la requête
    public void filter(String text) {
        // Clearing first makes each call start from scratch, so repeated filters don't stack;
        // empty text restores every playlist.
        displayedPlaylists.clear();
        if (text.isEmpty()) {
            displayedPlaylists.addAll(allPlaylists);
        } else {
            // The match ignores case, for example query "Rock" becomes "rock" and keeps a playlist
            // whose id is "Classic Rock". A null text throws on isEmpty.
            text = text.toLowerCase();
            for (Playlist playlist : allPlaylists) {
                if (playlist.id.toLowerCase().contains(text)) {
                    displayedPlaylists.add(playlist);
                }
            }
        }
        // Notifie l'adaptateur des changements dans les données
        notifyDataSetChanged();
    }

    /**
     * displayedPlaylists is replaced by a new list here, while allPlaylists is cleared and
     * refilled from a second call, so the two lists stay separate objects.
     */
    public void loadPlaylists() {
        // Charge les playlists et met à jour l'adaptateur
        allPlaylists.clear();
        displayedPlaylists = MediaLibrary.getPlaylists(context);
        allPlaylists.addAll(MediaLibrary.getPlaylists(context));
        notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        PlaylistViewHolder holder = (PlaylistViewHolder) v.getTag();
        int itemPosition = holder.getAdapterPosition();
        // A row tap passes the name field under "dataID2" and the id field under "dataName2".
        if (v.getId() == holder.itemView.getId()) {
            Intent i = new Intent(context, icPlaylistPage.class);
            i.putExtra("dataID2", displayedPlaylists.get(itemPosition).name);
            i.putExtra("dataName2", displayedPlaylists.get(itemPosition).id);
            context.startActivity(i);
        }

        if (v.getId() == holder.settingsButton.getId()) {
            PopupMenu popupMenu = new PopupMenu(holder.settingsButton.getContext(), holder.settingsButton);
            popupMenu.getMenuInflater().inflate(R.menu.popup_menuforplaylist, popupMenu.getMenu());
            popupMenu.show();
            // The listener captures itemPosition from the click, so every menu action targets the
            // row whose button was tapped.
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.playlistarrange: {
                            Bundle bundle = new Bundle();
                            // The rename dialog receives the playlist's name field as the
                            // "playlistid" argument.
                            bundle.putString("playlistid",displayedPlaylists.get(itemPosition).name.toString());
                            RenamePlaylistDialog renamePlaylist = new RenamePlaylistDialog();
                            renamePlaylist.setArguments(bundle);
                            renamePlaylist.show(fragmentManager,"tag");


                            return true;
                        }
                        case R.id.playlistplay: {
                            List<Song> songs = MediaLibrary.getPlaylistSongs(context, displayedPlaylists.get(itemPosition).name);
                            // Playback starts at index 0 of the loaded songs; the cast to
                            // Serializable succeeds only if the returned list object implements
                            // it.
                            Intent i = new Intent(context, mediaPlayerService.class)
                                    .putExtra("pos", 0)
                                    .putExtra("data", (Serializable) songs);
                            i.setAction("com.gartanex.newplayer.action.zaction");
                            context.startService(i);


                            return true;
                        }
                        case R.id.playlistkarisik: {
                            List<Song> songs = MediaLibrary.getPlaylistSongs(context, displayedPlaylists.get(itemPosition).name);
                            Intent i = new Intent(context, mediaPlayerService.class);
                            // Shuffle uses its own action and passes the songs under
                            // "datafromicalbum" instead of "data", with no start position.
                            i.setAction("com.gartanex.newplayer.action.shuffleoutactionforicpages");
                            i.putExtra("datafromicalbum", (Serializable) songs);
                            context.startService(i);


                            return true;
                        }

                        case R.id.playlistdelete: {
                            ContentResolver resolver = context.getContentResolver();
                            // The playlist's name field is bound as the MediaStore _ID value for
                            // the delete selection.
                            String whereClause = MediaStore.Audio.Playlists._ID + "=?";
                            String[] whereArgs = new String[] { displayedPlaylists.get(itemPosition).name };

                            int rowsDeleted = resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,whereClause,whereArgs);
                            // Zero deleted rows means nothing matched, so the list is left as it
                            // was. Any other count reloads both lists from MediaLibrary.
                            boolean result = (rowsDeleted != 0);

                            if (result) {
                                loadPlaylists();
                            }

                            return true;
                        }

                        default: {
                            // Returning false leaves unknown menu items unhandled by this
                            // listener.
                            return false;
                        }
                    }


                }
            });
        }
    }
}
