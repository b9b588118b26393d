/*
 * Browses the folder tree of all music files and plays a chosen file. FolderLoadTask reads every
 * music path from MediaStore off the main thread, splits each on slashes into pathSegments, and
 * shows the distinct top-level names. A row tap pushes the tapped name onto breadcrumbs, raises
 * depth and calls updateFolders. updateFolders lists the directories and files one level below the
 * breadcrumb path, or, when the path is a file, queries that folder's songs and hands them to the
 * player. depth and the breadcrumb count change together, and selectedNames and subfolderNames
 * keep the last listing between taps.
 */
package app.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Song;

import com.makeramen.roundedimageview.RoundedImageView;
import com.gartanex.newplayer.MainPlayer;
import com.gartanex.newplayer.R;
import com.gartanex.newplayer.mediaPlayerService;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.FolderViewHolder> implements FastScrollRecyclerView.SectionedAdapter, View.OnClickListener {
    /**
     * Number of leading rows drawn with the folder icon. The remaining rows get the music icon.
     */
    public int folderCount = 1;

    public int depth;
    /**
     * Each song path split on slashes. Row i holds the segments of song i.
     */
    public String[][] pathSegments;
    public ArrayList<String> breadcrumbs;
    public ArrayList<String> displayNames;
    /**
     * Directory names of the current listing. Its size is the number of folder rows shown before
     * the file rows, which updateFolders uses to turn a tap position into a file index.
     */
    public Set<String> selectedNames;
    /**
     * File names of the current listing, in insertion order. They are kept until a new listing
     * replaces them, so a file tap can still build that folder's paths.
     */
    public LinkedHashSet<String> subfolderNames;
    /**
     * Full file paths of the current folder's files. updateFolders builds them when a file is
     * tapped, and querySongs reads them.
     */
    public ArrayList<String> matchedPaths;
    public int selectedPosition = 0;
    public SharedPreferences preferences;
    public FolderLoadTask loadTask;
    public Context context;

    public SongAdapter(ArrayList<String> folders, Context activityContext, int searchDepth, String[][] songs, ArrayList<String> searchPath) {
        // displayNames is the caller's own list until the load task replaces it, so the clear and
        // refill in updateFolders also change the caller's list.
        this.displayNames = folders;
        this.depth = searchDepth;
        this.pathSegments = songs;
        this.breadcrumbs = searchPath;
        this.context = activityContext;
        this.selectedNames = new HashSet<>();
        this.subfolderNames = new LinkedHashSet<>();
        preferences = this.context.getSharedPreferences("mypreference", Context.MODE_PRIVATE);
    }

    // Load
    public class FolderLoadTask extends AsyncTask<String, String, String[][]> {

        public FolderLoadTask(){}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Splits each path so that segment 1 is the first directory and later segments follow the
         * tree. For /storage/Music/a.mp3 the split gives four segments, the first being whatever
         * comes before the leading slash. Returns null when there are no songs or any exception
         * occurs, so onPostExecute shows an empty list.
         */
        @Override
        protected String[][] doInBackground(String... strings) {
            String[][] paths;
            List pathList;
            try {
                pathList = queryAllSongs(context);
                int numSongs = pathList.size();
                paths = new String[numSongs][];
                for (int i = 0; i < numSongs; ++i) {
                    Song s = (Song) pathList.get(i);
                    paths[i] = s.path.split("/");
                }
                if (numSongs == 0) {
                    return null;
                }
            } catch(Exception ignored) {
                return null;
            }

            return paths;
        }

        /**
         * Runs on the main thread, so it can swap in the new state and notify the list. It resets
         * to the top level: one breadcrumb (segment 0 of the first path), depth 1, rows listing
         * each distinct segment 1 in first-seen order, and both name sets emptied.
         */
        @Override
        protected void onPostExecute(String[][] paths) {
            super.onPostExecute(paths);
            if (paths != null) {

                final ArrayList<String> breadcrumbs = new ArrayList<>();
                // This local set only collects names for the rows. The field with the same name is
                // reset separately below.
                final LinkedHashSet<String> selectedNames = new LinkedHashSet<>();
                for (int i = 0; i < paths.length; ++i) {
                    selectedNames.add(paths[i][1]);
                }

                breadcrumbs.add(paths[0][0]);
                final ArrayList<String> displayNames = new ArrayList<>();
                displayNames.addAll(selectedNames);
                pathSegments = paths;
                depth = 1;
                SongAdapter.this.breadcrumbs = breadcrumbs;
                SongAdapter.this.displayNames = displayNames;
                selectedPosition = 0;
                // With folderCount 1, only row 0 gets the folder icon until updateFolders
                // recounts.
                folderCount = 1;
                SongAdapter.this.selectedNames = new HashSet<>();
                SongAdapter.this.subfolderNames = new LinkedHashSet<>();

            } else{
                // With no paths the list becomes empty, but breadcrumbs, depth and pathSegments
                // keep their earlier values.
                displayNames = new ArrayList<>();
            } SongAdapter.this.notifyDataSetChanged();

        }

    }

    /**
     * Starts the background load. The rows update when onPostExecute finishes.
     */
    public void loadFolders() {
        loadTask = new FolderLoadTask();
        loadTask.execute("");
    }

    /**
     * Reads only the file path column, because the load task needs nothing else.
     */
    public List<Song> queryAllSongs(Context activityContext) {
        ArrayList<Song> songsList = new ArrayList<>();
        Uri audioSrc = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Audio.Media.DATA };

        Cursor cursor = activityContext.getContentResolver().query(audioSrc,projection,"is_music != 0",null,null);
        if(cursor!=null){
            while (cursor.moveToNext()){
                Song song = new Song();
                song.path = cursor.getString(0);
                songsList.add(song);
            }
            cursor.close();
        }
        return songsList;
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageButton menuButton;
        public TextView songCount;
        public RoundedImageView coverView;


        public FolderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.folldername);
            menuButton = itemView.findViewById(R.id.foldersettings);
            songCount = itemView.findViewById(R.id.foldersongcount);
            coverView = itemView.findViewById(R.id.imaged);

        }

    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false);
        itemView.setOnClickListener(this);
        final FolderViewHolder folderViewHolder = new FolderViewHolder(itemView);

        itemView.setTag(folderViewHolder);

        folderViewHolder.menuButton.setOnClickListener(this);
        folderViewHolder.menuButton.setTag(folderViewHolder);

        return folderViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.folder_page;
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        holder.nameView.setText(displayNames.get(position));
        // Rows before folderCount are directories and get the folder icon. Later rows are files.
        holder.coverView.setBackgroundResource(position < folderCount ? R.drawable.ic_folder_black_24dp : R.drawable.custommusicicon);
    }

    @Override
    public int getItemCount() {
        return displayNames.size();
    }

    @Override
    public String getSectionName(int i) {
        return "";
    }

    @Override
    public void onClick(final View v) {
        final FolderViewHolder folderViewHolder = (FolderViewHolder) v.getTag();
        final int position = folderViewHolder.getAdapterPosition();

        if (v.getId() == folderViewHolder.itemView.getId()) {
            // A tap descends into the tapped name and records its row for the file index.
            // updateFolders pops the name again if nothing lies beneath it.
            breadcrumbs.add(displayNames.get(position));
            depth++;
            this.selectedPosition = position;
            updateFolders();
        }


    }

    // Lists the entries below the current breadcrumb path; if the path names a file, plays it
    // and steps the breadcrumbs back to its folder.
    public void updateFolders() {
        LinkedHashSet<String> nextSet = new LinkedHashSet<>();

        HashSet<String> leafSet = new HashSet<>();
        matchedPaths = new ArrayList<>();
        boolean matchStarted = false;

        // For each path, matched counts how many of the first depth segments equal the breadcrumb
        // at the same index. It reaches depth only at j = depth - 1 when all of them match, so the
        // branches below look at segment depth.
        for (int i = 0; i < pathSegments.length; ++i) {
            int matched = 0;

            for (int j = 0; j < depth; ++j) {
                if (pathSegments[i].length <= j || !pathSegments[i][j].equals(breadcrumbs.get(j))) {
                    continue;
                }

                ++matched;

                if (matched != depth) {
                    continue;
                }
                // With depth 3, a matching path of five or more segments makes segment 3 a
                // directory. A path of exactly four segments makes it a file. A path of exactly
                // three segments means the breadcrumbs end at the tapped file itself.
                if (pathSegments[i].length > j+2) {
                    // The previous listing's sets are cleared only once, when the first entry is
                    // found. They therefore survive a call that finds nothing below the path.
                    if (!matchStarted) {
                        selectedNames.clear();
                        subfolderNames.clear();
                        matchStarted = true;
                    }
                    // Directory names go to leafSet and are shown first, with the folder icon.
                    leafSet.add(pathSegments[i][j + 1]);
                    selectedNames.add(pathSegments[i][j + 1]);
                } else if (pathSegments[i].length > j+1) {
                    if (!matchStarted) {
                        selectedNames.clear();
                        subfolderNames.clear();
                        matchStarted = true;
                    }

                    // File names go to nextSet and are shown after the directories.
                    nextSet.add(pathSegments[i][j + 1]);
                    subfolderNames.add(pathSegments[i][j + 1]);
                } else {

                    // Add leaf node as path

                    String path = "";
                    // Skips breadcrumb 0 and the last breadcrumb, which is the tapped file name.
                    // Breadcrumbs X, storage, Music, a.mp3 give /storage/Music, and each file name
                    // of the previous listing is joined onto that path.
                    for (int q = 1; q < breadcrumbs.size() - 1; ++q) {
                        path += "/"+breadcrumbs.get(q);
                    }
                    Iterator<String> nsIter = subfolderNames.iterator();
                    matchedPaths.clear();
                    while (nsIter.hasNext()) {
                        matchedPaths.add(path + "/" + nsIter.next());
                    }
                    // The tap position minus the number of directory rows gives the file's index
                    // among the file rows. Tapping row 3 below two folders gives 1.
                    int poss = selectedPosition - selectedNames.size();
                    // Play
                    List songs = querySongs(context);
                    Intent intent = new Intent(context, mediaPlayerService.class);
                    // The stored preference chooses between starting the playback service without
                    // the player screen and opening MainPlayer. Either way, the index and the song
                    // list are passed along.
                    if(preferences.getBoolean("mypreferncetouchornot",false)) {
                        intent.setAction("com.gartanex.newplayer.action.notshowplayer");
                        intent.putExtra("positionfrom",poss);
                        intent.putExtra("listtheree",(ArrayList)songs);
                        context.startService(intent);
                    }
                    else{
                        intent = new Intent(context, MainPlayer.class);
                        intent.putExtra("pos",poss)
                                .putExtra("data", (ArrayList) songs);
                        context.startActivity(intent);
                    }

                    // Ends the segment loop for this path. The outer loop continues over the
                    // remaining paths.
                    break;
                }
            }
        }

        // When nothing lies below the path, as after a file tap, the tap is undone by dropping the
        // last breadcrumb and decrementing depth. The rows stay unchanged.
        if (!matchStarted) {
            breadcrumbs.remove(breadcrumbs.size() - 1);
            --depth;
        } else {
            // Directories come first, and folderCount counts them so onBindViewHolder can pick
            // icons. leafSet is a HashSet, so directory order does not follow path order, while
            // nextSet keeps insertion order.
            folderCount = 0;
            displayNames.clear();
            if (!leafSet.isEmpty()) {
                displayNames.addAll(leafSet);
                folderCount = leafSet.size();
            }
            displayNames.addAll(nextSet);
            notifyDataSetChanged();
        }
    }

    /**
     * Reads every music row and keeps those whose file path is in matchedPaths, so matchedPaths
     * must be set first. Each kept Song carries the title, artist and id, and its path holds the
     * content URI formed by appending the id. Rows come in cursor order, not listing order.
     */
    private List querySongs(Context activityContext) {
        List songsList =new ArrayList();
        Uri audioSrc = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media._ID};
        String selection2 =  "is_music != 0";

        Cursor cursor = activityContext.getContentResolver().query(audioSrc,projection,selection2,null,null);
        String fileName;
        if(cursor!=null){
            while (cursor.moveToNext()){
                fileName = cursor.getString(0);
                if(matchedPaths.contains(fileName)) {
                    Song song = new Song();
                    Uri songUri = ContentUris.withAppendedId(audioSrc,Long.parseLong(cursor.getString(4)));
                    song.title = cursor.getString(1);
                    song.artist = cursor.getString(3);
                    song.path = songUri.toString();
                    song.id = cursor.getString(4);
                    songsList.add(song);
                }
            }
            cursor.close();
        }
        return songsList;
    }
}
