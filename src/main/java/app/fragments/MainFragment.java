/*
 * Song-list screen that loads the sorted song library into a fast-scrolling list and offers
 * buttons for multiple selection, shuffle and sort. The sort button opens SortDialog with this
 * fragment as its target, and SortDialog calls onPath whenever the user changes a sort option.
 * onPath then calls the adapter's loadSongs and tells mediaPlayerService that the sort changed.
 * The shared mypreference store carries the shuffle flag and the sort settings between these
 * parts.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.SongListAdapter;
import app.callback.PathListener;
import app.media.MediaLibrary;
import app.model.Song;

import com.gartanex.newplayer.mediaPlayerService;
import com.gartanex.newplayer.pages.MultipleSelectionPage;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class MainFragment extends Fragment implements PathListener, SongListAdapter.SongsCallback {


    public SongListAdapter adapter;
    public List<Song> items;
    /**
     * Handle on the mypreference store; the shuffle click handler reassigns it with the same name
     * and mode.
     */
    public SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.gartanex.newplayer.R.layout.fragment2, container, false);

        final ImageButton sortbut = view.findViewById(com.gartanex.newplayer.R.id.mainsortbuton);
        ImageButton shuffbut = view.findViewById(com.gartanex.newplayer.R.id.mainshufflebuttonn);
        ImageButton multichoise = view.findViewById(com.gartanex.newplayer.R.id.mainmultichoisebuttonnu);

        // Opens the multiple-selection page. It is started with a plain startActivity, so no result
        // comes back here.
        multichoise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MultipleSelectionPage.class);
                startActivity(intent);
            }
        });


        prefs = getActivity().getSharedPreferences("mypreference", Context.MODE_PRIVATE);


        shuffbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs = getActivity().getSharedPreferences("mypreference", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = prefs.edit();
                // Saved before the service is started; apply updates the in-memory store at once,
                // so a reader in the same process sees open right away.
                editor.putString("myshufflecheck", "open");
                editor.apply();

                Intent intent = new Intent(getActivity(), mediaPlayerService.class);
                // The shuffle action reaches mediaPlayerService through startService, which starts
                // the service if it is not already running.
                intent.setAction("com.gartanex.newplayer.action.shuffleoutaction");
                getActivity().startService(intent);
            }
        });


        sortbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SortDialog sortDialog = new SortDialog();
                // Register this fragment as the dialog's target so it receives the sort callbacks
                sortDialog.setTargetFragment(MainFragment.this, 0);
                sortDialog.show(getParentFragmentManager(), "tag01");
            }
        });




        // The list is loaded once here when the view is created; later sort changes go through
        // onPath, which keeps the same adapter.
        items = MediaLibrary.getSongsSorted(getActivity());
        final FastScrollRecyclerView rvFastScroll = view.findViewById(com.gartanex.newplayer.R.id.recycler);
        // Tells the RecyclerView that content changes never change its own size, so it can skip a
        // full layout pass.
        rvFastScroll.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows ready without rebinding them.
        rvFastScroll.setItemViewCacheSize(20);
        adapter = new SongListAdapter(items, getActivity(), getParentFragmentManager(),  this);
        rvFastScroll.setAdapter(adapter);
        rvFastScroll.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }


    @Override
    public void onPath(String path) {
        // The path argument is not read; any call, such as SortDialog's onPath("anydata"), reloads
        // through the adapter and then notifies the service.
        adapter.loadSongs();
        Intent intent = new Intent(adapter.context, mediaPlayerService.class);
        intent.setAction("com.gartanex.newplayer.action.realsortdurationchanged");
        adapter.context.startService(intent);
    }




    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
