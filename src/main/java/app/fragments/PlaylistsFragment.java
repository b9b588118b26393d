/*
 * Playlist page that reloads itself when another screen asks it to through shared preferences.
 * onCreateView queries the playlists once and keeps a handle to the "mypreference" file. onResume
 * checks the boolean "myupdplaylistpreferencefromultipl" and, when it is true, reloads the adapter
 * and clears the flag, so one request causes one reload. onCreateView must run before onResume,
 * because onResume uses both prefs and adapter. A flag set while this page stays resumed is only
 * seen at its next resume.
 */
package app.fragments;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.PlaylistAdapter;
import app.media.MediaLibrary;
import app.model.Playlist;

import com.gartanex.newplayer.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class PlaylistsFragment extends Fragment {

    /**
     * Created in onCreateView; onResume calls loadPlaylists on it when the reload flag is set.
     */
    public PlaylistAdapter adapter;
    public List<Playlist> playlists;
    public SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment, container, false);
        playlists = MediaLibrary.getPlaylists(getActivity());
        FastScrollRecyclerView recyclerView = page.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PlaylistAdapter(playlists, getActivity(), getParentFragmentManager());
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider, getActivity().getTheme()));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The same preference file name is used by the delete handler, which makes it the channel
        // between screens.
        prefs = getActivity().getSharedPreferences("mypreference", MODE_PRIVATE);

        return page;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing key and a stored false both leave the list as it is.
        if (prefs.contains("myupdplaylistpreferencefromultipl")) {
            if (prefs.getBoolean("myupdplaylistpreferencefromultipl", false)) {
                adapter.loadPlaylists();

                SharedPreferences.Editor edit = prefs.edit();
                // Cleared after the reload. apply writes to disk in the background but updates the
                // in-memory value at once, so the next resume reads false.
                edit.putBoolean("myupdplaylistpreferencefromultipl", false);
                edit.apply();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
