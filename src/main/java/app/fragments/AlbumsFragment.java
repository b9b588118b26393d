/*
 * Page that shows the albums returned by MediaLibrary.getAlbums in a two-column grid, with spacing
 * from R.dimen.item_offset between cells. The list is read once, when the view is created, and
 * stored in the public albums field before it goes to AlbumAdapter with the parent fragment
 * manager. onResume only calls through, so the grid does not refresh by itself when the page comes
 * back.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.AlbumAdapter;
import app.media.MediaLibrary;
import app.media.SpacingItemDecoration;
import app.model.AlbumItem;

import com.gartanex.newplayer.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class AlbumsFragment extends Fragment {

    public AlbumAdapter adapter;
    public List<AlbumItem> albums;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment, container, false);
        // The query runs in onCreateView, so a page whose view is recreated reads the library
        // again.
        albums = MediaLibrary.getAlbums(getActivity());
        FastScrollRecyclerView recyclerView = page.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new AlbumAdapter(albums, getActivity(), getParentFragmentManager());
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(spacingItemDecoration);
        recyclerView.setAdapter(adapter);

        return page;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
