/*
 * Shows a folder's songs as rows of title and artist. A row tap and a settings-button tap both go
 * to one click handler. A row tap starts playback from that position, either in mediaPlayerService
 * or by opening MainPlayer with the whole list. The settings button opens a popup menu. Its delete
 * item asks for confirmation through FolderDeleteListener, and its other items go to
 * MenuActionHandler. The public fields are shared state: the delete listener reads them and
 * replaces songs and deletePath.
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

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> implements FastScrollRecyclerView.SectionedAdapter, View.OnClickListener {

    public Context context;
    public List<Song> songs;
    public String folderId;
    public FragmentManager fragmentManager;
    /**
     * Used by FolderDeleteListener to perform the delete; the adapter itself never calls it.
     */
    public FileDeleter mediaDeleter;
    public ChocoBarMessages notifier;
    public SharedPreferences preferences;
    /**
     * Holds the uri of the last song deleted successfully, written by FolderDeleteListener before
     * it notifies the service.
     */
    public String deletePath;


    public FolderAdapter(List<Song> songs, Context context, String folderId, FragmentManager fragmentManager ) {
        this.songs = songs;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.folderId = folderId;
        this.mediaDeleter = new FileDeleter();
        this.notifier = new ChocoBarMessages();
        // This preference file supplies the "mypreferncetouchornot" flag read when a row is
        // tapped.
        this.preferences = this.context.getSharedPreferences("mypreference", Context.MODE_PRIVATE);
    }



    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        holder.titleText.setText(songs.get(position).title);
        holder.artistText.setText(songs.get(position).artist);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Every row uses one layout, and onCreateViewHolder inflates this returned id directly as the
     * layout resource.
     */
    @Override
    public int getItemViewType(final int position) {
        return R.layout.ic_folder_page;
    }

    /**
     * Returns an empty name for every position.
     */
    @Override
    public String getSectionName(int position) {
        return "";
    }

    @Override
    public void onClick(final View view) {

        // The holder comes from the tag set in onCreateViewHolder, so the row view and the
        // settings button both lead to the same holder.
        final FolderViewHolder viewHolder = (FolderViewHolder) view.getTag();
        final int position = viewHolder.getAdapterPosition();
        if (view.getId() == viewHolder.itemView.getId()) {
            // The flag defaults to false, so the player activity opens unless the preference was
            // stored as true.
            if (preferences.getBoolean("mypreferncetouchornot", false)) {
                Intent serviceIntent = new Intent(context, mediaPlayerService.class);
                serviceIntent.setAction("com.gartanex.newplayer.action.notshowplayer");
                serviceIntent.putExtra("positionfrom", position);
                // The cast requires the list held in songs to be Serializable at runtime,
                // otherwise a ClassCastException is thrown here.
                serviceIntent.putExtra("listtheree", (Serializable) songs);
                context.startService(serviceIntent);
            } else {
            Intent intent1 = new Intent(context, MainPlayer.class);
            intent1.putExtra("pos", position).putExtra("data", (Serializable) songs);
            context.startActivity(intent1);
        }
        }
        // This is a separate check rather than an else branch, because the settings button has its
        // own id, distinct from the row's.
        if (view.getId() == viewHolder.settingsButton.getId()) {
            final PopupMenu popup = new PopupMenu( viewHolder.settingsButton.getContext(), viewHolder.settingsButton);
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item){
                    if (item.getItemId() == R.id.delete) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Not cancelable, so the dialog closes only through the yes or no button.
                        builder.setCancelable(false);
                        builder.setTitle(R.string.DELETE);
                        builder.setMessage(R.string.builder1);
                        // The position is captured when the menu opens, and the listener deletes
                        // whatever song is at that index when yes is pressed.
                        builder.setPositiveButton(R.string.yes, new FolderDeleteListener(FolderAdapter.this, position));
                        builder.setNegativeButton(R.string.no, new FolderCancelListener(FolderAdapter.this));
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        return true;
            }
                    // Every item other than delete is passed on with the current list and the
                    // captured position.
                    MenuActionHandler menuActionHandler = new MenuActionHandler();
                    menuActionHandler.handleMenuAction(FolderAdapter.this.context, item.getItemId(),
                            songs, position, fragmentManager);

                    return true;
                }
            });
        }
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the layout id returned by getItemViewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final FolderViewHolder viewHolder = new FolderViewHolder(view);
        view.setOnClickListener(this);
        view.setTag(viewHolder);
        viewHolder.settingsButton.setOnClickListener(this);
        viewHolder.settingsButton.setTag(viewHolder);
        return viewHolder;
    }


    /**
     * Caches the row's child views once, so binding does not repeat the findViewById lookups.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        public TextView artistText;
        public ImageButton settingsButton;
        public RoundedImageView thumbnail;
        public TextView titleText;

        public FolderViewHolder(View itemView) {

            super(itemView);

            thumbnail = (RoundedImageView) itemView.findViewById(R.id.icfolderimage);
            artistText = (TextView) itemView.findViewById(R.id.icfolderartist);
            titleText = (TextView) itemView.findViewById(R.id.icfoldersongname);
            settingsButton = (ImageButton) itemView.findViewById(R.id.icfoldersettings);

        }
    }
}
