/*
 * Folder view of the music library, built two ways depending on the Android version. From Android
 * 10 it lists MediaStore buckets, the folders that hold music, through a BucketAdapter built on
 * the main thread. Before that, SongLoadTask splits every music file path on "/" in the background
 * and hands the pieces to a SongAdapter that walks the folder tree, and the Back key moves up one
 * level. loadFolders refreshes whichever variant is in use. onStop cancels running loads only when
 * the activity is finishing and always drops the task references.
 */
package app.fragments;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.BucketAdapter;
import app.adapter.SongAdapter;
import app.model.Bucket;
import app.model.Song;

import com.gartanex.newplayer.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class SongsFragment extends Fragment {

    /**
     * Used only before Android 10, and set only once SongLoadTask returns at least one path; until
     * then it stays null.
     */
    public SongAdapter adapter;
    /**
     * Holds a BucketAdapter from Android 10 and a SongAdapter before, so any cast must match the
     * running version.
     */
    public FastScrollRecyclerView recyclerView;
    /**
     * Incremented on each completed load.
     */
    public int loadCount = 0;
    /**
     * Used only before Android 10; onStop cancels it if needed and clears it.
     */
    public SongLoadTask songLoader;

    @Override
    public void onStop() {
        super.onStop();
        // Background tasks are only started before Android 10, so only then is there anything to
        // cancel, and only when the screen closes: a hidden one keeps loading its folders for when
        // it comes back. References are cleared even when a task had already finished.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (adapter != null) {
                if (adapter.loadTask != null) {
                    if (getActivity().isFinishing() && adapter.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        adapter.loadTask.cancel(true);
                    }
                    adapter.loadTask = null;
                }
            }

            if (songLoader != null) {
                if (getActivity().isFinishing() && songLoader.getStatus() == AsyncTask.Status.RUNNING) {
                    songLoader.cancel(true);
                }
                songLoader = null;
            }
        }
    }

    /**
     * Reloads the folder list, as after a delete: the MediaStore buckets from Android 10, the
     * folder tree before.
     */
    public void loadFolders() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // This cast needs the BucketAdapter that onCreateView installs on Android 10 and
            // later.
            BucketAdapter buckets = (BucketAdapter) recyclerView.getAdapter();
            buckets.folders = queryBuckets();
            buckets.notifyDataSetChanged();
        } else {
            // Needs SongLoadTask to have finished with songs; before that, adapter is null.
            adapter.loadFolders();
        }
    }

    /**
     * From Android 10: the MediaStore buckets that hold music.
     */
    public ArrayList<Bucket> queryBuckets() {
        // A LinkedHashSet drops repeated ids and keeps first-seen order, so ids A, B, A from the
        // cursor become A, B, with one bucket each.
        LinkedHashSet<String> bucketIds = new LinkedHashSet<>();
        String bucketName = null;
        ArrayList<String> bucketNamesList = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.BUCKET_DISPLAY_NAME, MediaStore.Audio.Media.BUCKET_ID};
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, "is_music != 0", null, null);
        if (cursor != null) {
            while (cursor.moveToNext())  {
                bucketIds.add(cursor.getString(1));
            }
            cursor.close();
        }

        Iterator<String> buckets = bucketIds.iterator();
        while (buckets.hasNext()) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // The id is joined straight into the clause, and the first row of the result gives
            // that bucket's display name.
            String selectionClause = MediaStore.Audio.Media.BUCKET_ID + "=" + buckets.next();
            cursor = getActivity().getContentResolver().query(uri, projection, selectionClause, null, null);
            if (cursor != null) {
                // Each id came from a row of the first query, so the code takes this first row as
                // belonging to that bucket.
                cursor.moveToNext();
                bucketName = cursor.getString(0);
                bucketNamesList.add(bucketName);
                cursor.close();
            }
        }

        // The second pass walks the set again in the same order, and count pairs the n-th id with
        // the n-th name collected above.
        buckets = bucketIds.iterator();

        ArrayList<Bucket> bucketList = new ArrayList<>();
        int count = 0;
        while (buckets.hasNext()) {

            Bucket bucket = new Bucket();
            bucket.bucketId = buckets.next().toString();
            bucket.bucketName = bucketNamesList.get(count);
            count++;
            bucketList.add(bucket);
        }

        return bucketList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        // On Android 10 and later the bucket list is queried here, on the main thread, before the
        // view is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)  {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new BucketAdapter(queryBuckets(),getActivity()));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider,getActivity().getTheme()));
            recyclerView.addItemDecoration(dividerItemDecoration);
        } else {
            // The list stays empty until onPostExecute installs an adapter; the "" argument is not
            // read by doInBackground.
            songLoader = new SongLoadTask();
            songLoader.execute("");
        }
        // The view must be focused to receive key events, or the Back handling below never runs.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed on release only when it goes up one folder; otherwise, and for
                // the press itself, false lets the activity handle it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                        // the adapter only exists once the folder list has been loaded
                        if (adapter != null && adapter.breadcrumbs.size() > 1) {

                            // Moving up one level shrinks depth and breadcrumbs together; the size
                            // > 1 check keeps the root entry. updateFolders then rebuilds the
                            // list.
                            adapter.depth--;

                            adapter.breadcrumbs.remove(adapter.breadcrumbs.size() - 1);

                            adapter.updateFolders();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        return view;
    }


    public class SongLoadTask extends AsyncTask<String, String, String[][]> {

        @Override
        public void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        public String[][] doInBackground(String... strings) {

            // Null stands for both an empty library and any failure; onPostExecute shows nothing
            // for null.
            String[][] splits;

            try {

                // This runs on a background thread; if the fragment is detached, getActivity()
                // gives null, the query throws, and the outer catch turns it into null.
                List<Song> songs = querySongs(getActivity());

                String[][] splitsTemp = null;

                try {

                    splitsTemp = new String[songs.size()][];

                    for (int i = 0; i < songs.size(); i++) {
                        // For example, "/storage/emulated/0/Music/a.mp3" becomes ["", "storage",
                        // "emulated", "0", "Music", "a.mp3"], so index 0 is the piece before the
                        // leading slash.
                        splitsTemp[i] = songs.get(i).path.split("/");
                    }

                    if (songs.size() != 0) {
                        splits = splitsTemp;
                    } else {
                        splits = null;
                    }
                } catch (Exception e) {
                    splits = null;
                }
            } catch (Exception e) {
                splits = null;
            }
            return splits;
        }

        @Override
        public void onPostExecute(String[][] splits) {
            super.onPostExecute(splits);
            if (splits != null) {
                ArrayList<String> dirs = new ArrayList<>();

                LinkedHashSet<String> dirsSet = new LinkedHashSet<>();
                for (int i = 0; i < splits.length; i++) {
                    // Index 1 is the first folder under the root, e.g. "storage". The set keeps
                    // one entry per folder in first-seen order, and these become the top-level
                    // list.
                    dirsSet.add(splits[i][1]);
                }

                // The starting dirs list holds only the first path's leading element; it is passed
                // to the adapter together with the full splits.
                dirs.add(splits[0][0]);

                // Counted only when there was data to show.
                loadCount++;

                ArrayList<String> temp = new ArrayList<>();
                temp.addAll(dirsSet);
                // The layout manager and adapter are set only on a non-empty result, and each load
                // replaces any earlier adapter.
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                adapter = new SongAdapter(temp, getActivity(), 1, splits, dirs);
                recyclerView.setAdapter(adapter);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider, getActivity().getTheme()));
                recyclerView.addItemDecoration(dividerItemDecoration);
            }
        }
    }

    /**
     * Reads only the DATA column, the file path, of rows flagged as music, so every other Song
     * field stays at its default.
     */
    public List<Song> querySongs(Context context) {
        List<Song> songs = new ArrayList<>();

        String[] projection;
        projection = new String[]{MediaStore.Audio.Media.DATA};
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri, projection, "is_music != 0", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Song song = new Song();
                song.path = cursor.getString(0);
                songs.add(song);
            }
            cursor.close();
        }

        return songs;
    }

}
