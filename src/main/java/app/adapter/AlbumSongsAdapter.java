/*
 * Shows the songs of one album in a fast-scroll RecyclerView, with one row per Song showing its
 * title and artist. A single adapter instance listens to every row and every settings button.
 * onCreateViewHolder tags both views with their holder, and onClick reads that tag back to get the
 * adapter position. A row tap either starts mediaPlayerService or opens MainPlayer, chosen by a
 * stored boolean, and hands over the whole albums list with the position. The settings button
 * opens a popup menu. Delete goes through a confirmation dialog whose listeners receive this
 * adapter, and other items go to MenuActionHandler.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ChocoBarMessages;
import app.media.FileDeleter;
import app.media.MenuActionHandler;
import app.model.Song;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.makeramen.roundedimageview.RoundedImageView;
import com.gartanex.newplayer.MainPlayer;
import com.gartanex.newplayer.R;
import com.gartanex.newplayer.mediaPlayerService;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.Serializable;
import java.util.List;

import androidx.fragment.app.FragmentManager;

/**
 * Lists the songs of one album. There is no filter, so a row's position indexes albums directly
 * for playback and menu actions.
 */
public class AlbumSongsAdapter extends RecyclerView.Adapter<AlbumSongsAdapter.AlbumViewHolder> implements FastScrollRecyclerView.SectionedAdapter, View.OnClickListener {
    // Contexte auquel l'adaptateur est associé
    public Context context;
    // Liste des chansons de l'album à afficher
    public List<Song> albums;
    // Préférences partagées pour stocker des données légères
    public SharedPreferences PREFS;
    // Identifiant de l'album
    public String albumId;
    // Chemin de suppression de la chanson
    public String deletedPath;
    // Gestionnaire pour le message de suppression
    public ChocoBarMessages deleteNotifier;
    // Gestionnaire de fragments
    public FragmentManager fragmentManager;
    // Gestionnaire de fichier pour suppression
    public FileDeleter songDeleter;


    // Constructeur qui initialise l'adaptateur avec les données nécessaires
    public AlbumSongsAdapter(List<Song> albums, Context context, String albumId,FragmentManager fragmentManager) {
        this.albums = albums;
        this.context = context;
        // albumId is kept so the list can be reloaded for the same album after a deletion.
        this.albumId = albumId;
        this.songDeleter = new FileDeleter();
        this.fragmentManager = fragmentManager;
        deleteNotifier = new ChocoBarMessages();
        // The preferences object is kept and queried on every row tap, so onClick sees the flag's
        // stored value at the time of the tap, not at construction.
        PREFS = context.getSharedPreferences("mypreference",Context.MODE_PRIVATE);
    }

    // Conteneur des vues d'une chanson de l'album
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView coverView;
        public TextView songNameView, artistView;
        public ImageButton settingsButton;

        /**
         * Each lookup assumes the inflated layout has these ids. coverView is looked up here, but
         * onBindViewHolder fills only the two text views, so the image keeps whatever the layout
         * sets.
         */
        public AlbumViewHolder(View view) {
            super(view);
            // Initialisation des vues
            coverView = view.findViewById(R.id.icalbumimage);
            artistView = view.findViewById(R.id.icalbumartist);
            songNameView = view.findViewById(R.id.icalbumsongname);
            settingsButton = view.findViewById(R.id.icalbumsettings);
        }
    }

    @Override
    public String getSectionName(int position) {
        // An empty string is returned for every position, so the fast-scroll bubble shows no
        // label.
        return "";
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same layout id, and onCreateViewHolder inflates it directly as
        // viewType, so all rows share one recycling pool.
        return R.layout.ic_album_page;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Créer et retourner un nouvel AlbumViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        AlbumViewHolder itemHolder = new AlbumViewHolder(view);

        // The row and its settings button both get this adapter as listener and the holder as tag.
        // onClick casts the tag back, so any view given this listener needs the same tag.
        view.setOnClickListener(this);

            view.setTag(itemHolder);
            itemHolder.settingsButton.setOnClickListener(this);
            itemHolder.settingsButton.setTag(itemHolder);

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // Liaison  des données à la vue
        holder.songNameView.setText(albums.get(position).title);
        holder.artistView.setText(albums.get(position).artist);
    }

    @Override
    public int getItemCount() {
        // Retourne le nombre d'éléments à afficher
        return albums.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the holder set in onCreateViewHolder, whichever of the two views was clicked.
        AlbumViewHolder holder = (AlbumViewHolder) v.getTag();
        // getAdapterPosition gives the holder's current position, so a row that has moved since
        // binding still maps to the right entry of albums.
        int position = holder.getAdapterPosition();

            if (v.getId() == holder.itemView.getId()) {
                // When "mypreferncetouchornot" is true (default false), the service plays without
                // opening MainPlayer, as in the song list.
                if (PREFS.getBoolean("mypreferncetouchornot",false)) {
                    Intent i = new Intent(context, mediaPlayerService.class);
                    // The action string selects the service's play-without-player path, and
                    // positionfrom and listtheree are the extras sent with it.
                    i.setAction("com.gartanex.newplayer.action.notshowplayer");
                    i.putExtra("positionfrom",position);
                    // The whole album list goes with the tapped position, so playback continues
                    // through the album.
                    i.putExtra("listtheree", (Serializable) albums);
                    context.startService(i);
                } else {
                    // MainPlayer receives the same position and list as the service branch, but
                    // under the keys pos and data.
                    Intent i = new Intent(context, MainPlayer.class)
                            .putExtra("pos", position)
                            .putExtra("data", (Serializable) albums);
                    context.startActivity(i);
                }
            }


            // The row and the settings button share this listener and the holder tag. The clicked
            // view's id picks the branch.
            if (v.getId() == holder.settingsButton.getId()) {
                // The popup is anchored to the tapped settings button and uses that button's
                // context.
                PopupMenu popupMenu = new PopupMenu(holder.settingsButton.getContext(), holder.settingsButton);
                // This screen inflates popup_menu, not the song list's popup_menuforsongs.
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // position was captured when the settings button was clicked, so every
                        // menu item acts on that row even if the list changes while the menu is
                        // open.
                        switch (item.getItemId()) {
                            case R.id.delete:
                                deleteSong(position);
                                return true;
                            // Every item except delete is passed on with albums and the tapped
                            // position, and is reported as handled.
                            default:
                                // A new MenuActionHandler is made for each menu click. It receives
                                // the item id, the full albums list, the captured position and the
                                // fragment manager.
                                new MenuActionHandler().handleMenuAction(context, item.getItemId(), albums,
                                        position, fragmentManager);
                                return true;
                        }

                    }
                });

        }
    }

    // Supprime la chanson de la liste et du stockage après confirmation
    private void deleteSong(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false); // Dialogue non annulable
        builder.setTitle(R.string.DELETE); // Titre du dialogue
        builder.setMessage(R.string.builder1); // Message
        // The tapped position is read against albums only when Yes is pressed.
        builder.setPositiveButton(R.string.yes, new AlbumDeleteListener(this, position));
        // The negative listener receives only the adapter, not the position.
        builder.setNegativeButton(R.string.no, new AlbumDismissListener(this));
        builder.create().show(); // Affiche le dialogue pour demander la confirmation
    }

}
