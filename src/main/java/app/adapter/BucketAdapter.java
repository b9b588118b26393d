/*
 * Lists media folder buckets, each with a folder icon, and opens a folder's page when its row is
 * tapped. The adapter is its own click listener, and each row and menu button carry the view
 * holder as a tag so onClick can recover the tapped position.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Bucket;

import com.makeramen.roundedimageview.RoundedImageView;
import com.gartanex.newplayer.R;
import com.gartanex.newplayer.pages.icFolderPage;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class BucketAdapter extends RecyclerView.Adapter<BucketAdapter.SimpleFolderViewHolder> implements FastScrollRecyclerView.SectionedAdapter, View.OnClickListener{


    /**
     * Shown as given. The adapter never changes this list.
     */
    public List<Bucket> folders;
    public Context context;

    public BucketAdapter(List<Bucket> folders, Context context) {
        this.folders = folders;
        this.context = context;
    }

    public static class SimpleFolderViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageButton menuButton;
        public TextView songCount;
        public RoundedImageView coverView;


        public SimpleFolderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.folldername);
            menuButton = itemView.findViewById(R.id.foldersettings);
            songCount = itemView.findViewById(R.id.foldersongcount);
            coverView = itemView.findViewById(R.id.imaged);

        }

    }

    @Override
    public SimpleFolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the folder_page layout id from getItemViewType, so it is inflated directly.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false);
        itemView.setOnClickListener(this);
        final SimpleFolderViewHolder simpleFolderViewHolder = new SimpleFolderViewHolder(itemView);

        // Tagging the row and its menu button with the holder lets the shared onClick find the
        // position.
        itemView.setTag(simpleFolderViewHolder);

        simpleFolderViewHolder.menuButton.setOnClickListener(this);
        simpleFolderViewHolder.menuButton.setTag(simpleFolderViewHolder);

        return simpleFolderViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.folder_page;
    }

    @Override
    public void onBindViewHolder(SimpleFolderViewHolder holder, int position) {
        // Only the name and a fixed folder icon are bound. The count view keeps whatever the
        // layout gives it.
        holder.nameView.setText(folders.get(position).bucketName);
        holder.coverView.setBackgroundResource(R.drawable.ic_folder_black_24dp);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public String getSectionName(int i) {
        return "";
    }

    @Override
    public void onClick(final View v) {
        // Both the row and the menu button route here. Only a tap whose view id matches the row's
        // id opens the folder page.
        final SimpleFolderViewHolder simpleFolderViewHolder = (SimpleFolderViewHolder) v.getTag();
        final int position = simpleFolderViewHolder.getAdapterPosition();

        if(v.getId() == simpleFolderViewHolder.itemView.getId()) {
            Intent intent = new Intent(context, icFolderPage.class);
            // The bucket id and name go to icFolderPage as dataID3 and dataName3.
            intent.putExtra("dataID3",folders.get(position).bucketId);
            intent.putExtra("dataName3",folders.get(position).bucketName);
            context.startActivity(intent);
        }
    }
}
