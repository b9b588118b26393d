/*
 * Page that lists the artists from MediaLibrary.getArtists, one per row, with a list_divider line
 * between rows. The data is queried once in onCreateView and handed to ArtistAdapter along with
 * the parent fragment manager. Every lifecycle override here only calls the base class, so nothing
 * reloads the list afterwards.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ArtistAdapter;
import app.media.MediaLibrary;
import app.model.Artist;

import com.gartanex.newplayer.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class ArtistsFragment extends Fragment {

    public ArtistAdapter adapter;
    public List<Artist> artists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment, container, false);
        // This runs while the view is built on the main thread, so the view only appears once the
        // query has returned.
        artists = MediaLibrary.getArtists(getActivity());
        FastScrollRecyclerView recyclerView = page.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ArtistAdapter(artists, getActivity(), getParentFragmentManager());
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable; the activity's theme resolves any theme
        // attributes inside the drawable.
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider,getActivity().getTheme()));
        recyclerView.addItemDecoration(dividerItemDecoration);
        return page;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
