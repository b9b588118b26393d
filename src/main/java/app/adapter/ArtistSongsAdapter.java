/*
 * Shows a list of songs as title-and-artist rows in a fast-scroll RecyclerView, and turns taps
 * into playback or per-song menu actions. A row tap plays from that position, through
 * mediaPlayerService or MainPlayer depending on a stored flag, and always hands over the whole
 * songs list. The settings button opens popup_menu. Delete asks for confirmation and gives this
 * adapter and the position to ArtistDeleteListener, and the other items go to MenuActionHandler.
 * The public songs, context and helper fields are what those listeners share with the adapter.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.makeramen.roundedimageview.RoundedImageView;
import com.gartanex.newplayer.MainPlayer;
import com.gartanex.newplayer.R;
import com.gartanex.newplayer.mediaPlayerService;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.media.ChocoBarMessages;
import app.media.FileDeleter;
import app.media.MenuActionHandler;
import app.model.Song;

import androidx.fragment.app.FragmentManager;

import java.io.Serializable;
import java.util.List;

/**
 * Lists songs by title and artist. One instance of this adapter is the click listener for every
 * row and every settings button, so onClick finds the row through the view's tag.
 */
public class ArtistSongsAdapter extends RecyclerView.Adapter<ArtistSongsAdapter.ArtistViewHolder> implements FastScrollRecyclerView.SectionedAdapter, View.OnClickListener {

    public Context context;
    public List<Song> songs;
    public String deletePath;
    public FragmentManager fragmentManager;
    public FileDeleter mediaDeleter;
    public ChocoBarMessages notifier;
    public SharedPreferences preferences;
    public String artistId;


    public ArtistSongsAdapter(List<Song> songs, Context context, FragmentManager fragmentManager, String artistId) {
        this.songs = songs;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.artistId = artistId;
        this.mediaDeleter = new FileDeleter();
        this.notifier = new ChocoBarMessages();
        // The same preferences file holds the tap-behaviour flag that onClick reads.
        this.preferences = this.context.getSharedPreferences("mypreference", Context.MODE_PRIVATE);
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the layout resource id returned by getItemViewType, so it can be inflated
        // directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final ArtistViewHolder viewHolder = new ArtistViewHolder(view);
        // Both the row and its settings button carry the holder as their tag. onClick casts the
        // tag back to a holder, so any view given this listener must be tagged this way.
        view.setOnClickListener(this);
        view.setTag(viewHolder);
        viewHolder.settingsButton.setOnClickListener(this);
        viewHolder.settingsButton.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        // The holder's text views are filled from songs at the bound position. The thumbnail is
        // left as the layout sets it.
        holder.titleText.setText(songs.get(position).title);
        holder.artistText.setText(songs.get(position).artist);
    }

    @Override
    public int getItemCount() {
        // The count follows songs, so if the list is replaced or changed, notifyDataSetChanged is
        // needed before the rows reflect it.
        return songs.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Every row uses this one layout, and its id doubles as the view type.
        return R.layout.icartist_page;
    }

    @Override
    public String getSectionName(int position) {
        // No section name is given for the fast-scroll bubble.
        return "";
    }

    @Override
    public void onClick(final View v) {
        ArtistViewHolder viewHolder = (ArtistViewHolder) v.getTag();
        // getAdapterPosition reflects pending updates, so a row moved since binding still indexes
        // the right song.
        final int position = viewHolder.getAdapterPosition();
        // Two independent checks compare the clicked view's id with the row id and the button id.
        // The shared tag alone does not tell which view was clicked.
        if (v.getId() == viewHolder.itemView.getId()) {
            // When the flag is true, playback starts in the service and no player screen opens.
            // When it is false, which is the default, MainPlayer opens instead.
            if (preferences.getBoolean("mypreferncetouchornot", false)) {
                Intent serviceIntent = new Intent(context, mediaPlayerService.class);
                // This action string selects the service's play-without-player path, which reads
                // the positionfrom and listtheree extras added below.
                serviceIntent.setAction("com.gartanex.newplayer.action.notshowplayer");
                serviceIntent.putExtra("positionfrom", position);
                // The whole list goes with the start position so playback can move to neighbouring
                // songs. The list object must also implement Serializable, or this cast throws.
                serviceIntent.putExtra("listtheree", (Serializable) songs);
                context.startService(serviceIntent);
            } else {
                Intent intent1 = new Intent(context, MainPlayer.class);
                // MainPlayer gets the same position and list under the keys pos and data.
                intent1.putExtra("pos", position).putExtra("data", (Serializable) songs);
                context.startActivity(intent1);
            }
        }
        if (v.getId() == viewHolder.settingsButton.getId()) {

            // Anchoring to settingsButton places the menu at the tapped row's button.
            PopupMenu popup = new PopupMenu(viewHolder.settingsButton.getContext(), viewHolder.settingsButton);
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    if (item.getItemId() == R.id.delete) {
                        // The index is captured when the menu is clicked. The delete listener
                        // reads adapter.songs at this index only after the user confirms.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // The dialog cannot be dismissed by back or by an outside touch, so it
                        // ends only through Yes or No.
                        builder.setCancelable(false);
                        builder.setTitle(R.string.DELETE);
                        builder.setMessage(R.string.builder1);
                        builder.setPositiveButton(R.string.yes, new ArtistDeleteListener(ArtistSongsAdapter.this, position));
                        // The cancel listener receives only the adapter, not the position.
                        builder.setNegativeButton(R.string.no, new ArtistCancelListener(ArtistSongsAdapter.this));
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        return true;
                    }
                    // Every menu item other than delete goes to MenuActionHandler with the current
                    // list and position.
                    MenuActionHandler menuActionHandler = new MenuActionHandler();
                    menuActionHandler.handleMenuAction(ArtistSongsAdapter.this.context, item.getItemId(), songs, position, fragmentManager);

                    // Every item is reported as handled, so the popup does not pass the click on.
                    return true;
                }
            });
        }
    }


    public static class ArtistViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView thumbnail;
        public TextView artistText;
        public TextView titleText;
        public ImageButton settingsButton;


        public ArtistViewHolder(View itemView) {

            super(itemView);

            // The casts assume the row layout has these ids with these view types. A view of
            // another type under one of these ids would throw ClassCastException here.
            thumbnail = (RoundedImageView) itemView.findViewById(R.id.icartistimage);
            artistText = (TextView) itemView.findViewById(R.id.icartistartist);
            titleText = (TextView) itemView.findViewById(R.id.icartistsongname);
            settingsButton = (ImageButton) itemView.findViewById(R.id.icartistsettings);

        }

    }
}
