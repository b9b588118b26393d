/*
 * Shows a searchable list of songs using two lists: allSongs holds the full set, and
 * displayedSongs holds what the rows show after filter. filter rebuilds displayedSongs from
 * allSongs by title, and loadSongs refreshes both from MediaLibrary. A row tap maps the displayed
 * position back to its index in allSongs and plays from there, through mediaPlayerService or
 * MainPlayer depending on a stored flag. The settings button opens popup_menuforsongs. Delete goes
 * through a confirmation dialog with SongDeleteListener, and other items go to MenuActionHandler
 * with the displayed list.
 */
package app.adapter;

import android.annotation.SuppressLint;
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
import app.media.MediaLibrary;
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
import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentManager;

/**
 * Song list with a title search. A row tap starts playback over the whole unfiltered list, and the
 * settings button opens a per-song menu.
 */
public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> implements FastScrollRecyclerView.SectionedAdapter, View.OnClickListener {
    // Listes des chansons actuellement affichées et toutes les chansons
    public List<Song> displayedSongs;
    /**
     * allSongs is the search source and the list sent for playback. After construction it is only
     * cleared and refilled, never replaced.
     */
    public List<Song> allSongs;
    // Contexte associé à l'adaptateur
    public Context context;
    // Interface de rappel pour les actions de chansons
    public SongsCallback callback;
    // SharedPreferences pour gérer les paramètres de lecture
    public SharedPreferences PREFS;
    // Gestionnaire de fichiers pour la suppression de chansons
    public FileDeleter songDeleter;
    // Chemin du fichier en attente de suppression
    public String pendingDeletePath;
    // Notificateur de messages de suppression via ChocoBar
    public ChocoBarMessages deleteNotifier;
    // Gestionnaire de fragments pour les actions du menu
    public FragmentManager fragmentManager;

    // Interface SongsCallback
    public interface SongsCallback {
    }

    // Conteneur des vues pour une chanson
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView coverView;
        public TextView titleView, artistView;
        public ImageButton settingsButton;

        public SongViewHolder(View view) {
            super(view);
            // coverView is looked up, but onBindViewHolder fills only the title and artist views.
            coverView = view.findViewById(R.id.imaged);
            titleView = view.findViewById(R.id.text);
            artistView = view.findViewById(R.id.textArtist);
            settingsButton = view.findViewById(R.id.songssettings);
        }
    }

    // Constructeur de SongListAdapter
    public SongListAdapter(List<Song> displayedSongs, Context context, FragmentManager fragmentManager, SongsCallback callback) {
        // displayedSongs starts as the caller's own list object. Until loadSongs replaces it,
        // filter clears and fills that same object, so the caller sees the filtered contents.
        this.displayedSongs = displayedSongs;
        this.context = context;
        this.fragmentManager = fragmentManager;
        // displayedSongs is the caller's list, and filter empties and refills it, so allSongs
        // holds its own copy of the full set.
        allSongs = new ArrayList<>();
        allSongs.addAll(displayedSongs);
        songDeleter = new FileDeleter(); // Initialise le gestionnaire de suppression de fichiers
        this.callback = callback; // Définit le rappel de chansons
        deleteNotifier = new ChocoBarMessages(); // Notification de messages ChocoBar
        PREFS = context.getSharedPreferences("mypreference", context.MODE_PRIVATE); // Récupère les préférences partagées
    }

    /**
     * Sections are labelled with the 1-based row number, so position 0 gives "1".
     */
    @Override
    @SuppressLint("DefaultLocale")
    public String getSectionName(int position) {
        // Fournit le nom de section basé sur la position
        return String.format("%d", (position + 1));
    }

    @Override
    public int getItemViewType(int position) {
        // Fournit le type de vue (layout) basé sur la position
        return R.layout.list_item;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Gonfle la vue de l'élément
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        SongViewHolder itemHolder = new SongViewHolder(view);
        // Gère les clics sur l'élément et sur le bouton des paramètres
       view.setOnClickListener(this);
       // Both the row and its settings button carry the holder as tag. onClick casts the tag back,
       // so any view given this listener must be tagged the same way.
       view.setTag(itemHolder);
        itemHolder.settingsButton.setOnClickListener(this);
        itemHolder.settingsButton.setTag(itemHolder);



        return itemHolder;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(SongViewHolder holder, int position) {
        // liaison de données à la vue
        holder.titleView.setText(displayedSongs.get(position).title);
        // Rows read displayedSongs, so after filter the positions index the filtered list, not
        // allSongs.
        holder.artistView.setText(displayedSongs.get(position).artist);

    }

    /**
     * The count follows displayedSongs. It drops to the number of matches after filter, and to
     * zero when nothing matches.
     */
    @Override
    public int getItemCount() {
        // Fournit le nombre d'éléments à afficher
        return displayedSongs.size();
    }

    /**
     * The position itself is returned, so a song's value changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        // Fournit l'ID de l'élément basé sur la position
        return position;
    }

    @Override
    public void onClick(View v) {
        // Gère les clics de l'utilisateur sur les vues
        SongViewHolder holder = (SongViewHolder) v.getTag();
        // The position is taken at click time and indexes displayedSongs, which may be filtered.
        int position = holder.getAdapterPosition();
        if (v.getId() == (holder.itemView.getId())) {
            // When "mypreferncetouchornot" is true (default false), playback goes through the
            // service without opening MainPlayer.
            if (PREFS.getBoolean("mypreferncetouchornot", false)) {
                Intent i = new Intent(context, mediaPlayerService.class);
                // This action string selects the service's play-without-player path, which is
                // paired with the positionfrom and listtheree extras.
                i.setAction("com.gartanex.newplayer.action.notshowplayer");
                // Positions in a filtered list differ from the full list. If row 0 shows the song
                // at allSongs index 5, then 5 is sent together with allSongs. indexOf relies on
                // Song equality, and when it finds no match (-1) the displayed position is sent
                // instead.
                if (allSongs.indexOf(displayedSongs.get(position)) == -1) {
                    i.putExtra("positionfrom", position);
                } else {
                    i.putExtra("positionfrom", allSongs.indexOf(displayedSongs.get(position)));
                }
                // allSongs is sent rather than displayedSongs, so playback can continue past the
                // filtered matches.
                i.putExtra("listtheree", (Serializable) allSongs);
                context.startService(i);
            } else {
                Intent i = new Intent(context, MainPlayer.class);
                // MainPlayer gets the same mapped index under the key pos, and falls back to the
                // displayed position when indexOf finds nothing.
                if (allSongs.indexOf(displayedSongs.get(position)) == -1) {
                    i.putExtra("pos", position);
                }
                else {
                    i.putExtra("pos", allSongs.indexOf(displayedSongs.get(position)));
                }
                    i.putExtra("data", (Serializable) allSongs);
                context.startActivity(i);
            }
        }

        if (v.getId() == holder.settingsButton.getId()) {
            PopupMenu popupMenu = new PopupMenu(holder.settingsButton.getContext(), holder.settingsButton);
            // This screen inflates popup_menuforsongs, while the album, artist and playlist
            // screens use their own menus.
            popupMenu.getMenuInflater().inflate(R.menu.popup_menuforsongs, popupMenu.getMenu());
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // position was captured when the settings button was clicked, so the chosen
                    // action targets that row even if the list changes while the menu is open.
                    switch (item.getItemId()) {
                        case R.id.delete:
                            // Supprime une chanson si l'option "Supprimer" est sélectionnée
                            deleteSong(position);
                            return true;
                        // Every other action gets displayedSongs, so position indexes the list as
                        // currently filtered.
                        default:
                            // Gère d'autres actions de menu via MenuActionHandler
                            new MenuActionHandler().handleMenuAction(context, item.getItemId(), displayedSongs,
                                    position, fragmentManager);
                            return true;
                    }
                }
            });


        }
    }

    /**
     * text must not be null, because isEmpty is called on it first. The filter works on the
     * displayedSongs object currently held, which differs from the caller's list after loadSongs.
     */
    public void filter(String text) {
        // Filtre la liste des chansons en fonction du texte entré
        displayedSongs.clear();
        if (text.isEmpty()) {
            displayedSongs.addAll(allSongs);
        } else {
            // This is a case-insensitive substring match on the title only, lowercased with the
            // default locale. An empty query restores every song.
            text = text.toLowerCase();
            // Example: with titles "Hello", "Yellow" and "Blue", the query "ELL" becomes "ell" and
            // keeps the first two, in allSongs order.
            for (Song song : allSongs) {
                // Every song title must be non-null here, because toLowerCase is called on it.
                if (song.title.toLowerCase().contains(text)) {
                    displayedSongs.add(song);
                }
            }
        }
        // A full refresh is used because the number of rows can change in either direction.
        notifyDataSetChanged(); // Notifie le changement de données
    }


    public void loadSongs() {
        // Charge les chansons depuis la source de données
        PREFS = context.getSharedPreferences("mypreference", Context.MODE_PRIVATE);
        allSongs.clear();
        // displayedSongs is replaced by a new list and detached from the constructor's list.
        // allSongs is cleared and refilled so it keeps its identity.
        displayedSongs = MediaLibrary.getSongsSorted(context);
        // getSongsSorted is called twice, so displayedSongs and allSongs are separate lists with
        // equal contents. A later filter changes only displayedSongs.
        allSongs.addAll(MediaLibrary.getSongsSorted(context));
        // Any active search is dropped, because both lists now hold the full sorted set.
        notifyDataSetChanged(); // Notifie le changement de données
    }

    // Demande confirmation avant de supprimer une chanson de la liste et du système de fichiers
    private void deleteSong(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false); // Dialogue non annulable
        builder.setTitle(R.string.DELETE);
        builder.setMessage(R.string.builder1);
        // The listener keeps this click's position and reads displayedSongs only when Yes is
        // pressed.
        builder.setPositiveButton(R.string.yes, new SongDeleteListener(this, position));
        // The dismiss listener receives only the adapter, not the position.
        builder.setNegativeButton(R.string.no, new SongDismissListener(this));
        builder.create().show();
    }
}
