package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManagerImpl;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.SongAdapter2;
import app.callback.PathListener;
import app.media.MediaLibrary;
import app.model.Song;

import com.gartanex.newplayer.mediaPlayerService;
import com.gartanex.newplayer.pages.MultipleSelectionPage;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

/**
 * Song list screen. It reloads through onPath whenever the sort dialog reports a change to the
 * sort field or direction.
 */
public class MainFragment extends Fragment implements PathListener, SongAdapter2.SongsCallback {


    public SongAdapter2 adapter;
    public List<Song> items;
    public SharedPreferences prefs;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.gartanex.newplayer.R.layout.fragment2, container, false);

        final ImageButton sortbut = view.findViewById(com.gartanex.newplayer.R.id.mainsortbuton);
        ImageButton shuffbut = view.findViewById(com.gartanex.newplayer.R.id.mainshufflebuttonn);
        ImageButton multichoise = view.findViewById(com.gartanex.newplayer.R.id.mainmultichoisebuttonnu);

        // Opens the multiple-selection page. A request code of -1 starts it like a plain
        // startActivity, so no result comes back here.
        multichoise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(g(), MultipleSelectionPage.class);
                // Start the activity through the hosting FragmentActivity
                Fragment fragment = MainFragment.this;
                FragmentHostCallback host = fragment.t;
                // A click while the host is null throws IllegalStateException instead of launching
                // the page.
                if (host == null) {
                    throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                }
                FragmentActivity activity = ((FragmentActivity.HostCallbacks) host).this$0;
                // The flag is raised only for this launch, and the finally block lowers it again
                // even if the start throws.
                activity.m = true;
                try {
                    ActivityCompat.startActivityForResult(activity, intent, -1, null);
                } finally {
                    activity.m = false;
                }
            }
        });


        // All screens share the "mypreference" file, so the sort, shuffle and first-screen keys
        // live side by side.
        prefs = g().getSharedPreferences("mypreference", Context.MODE_PRIVATE);


        shuffbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs = g().getSharedPreferences("mypreference", Context.MODE_PRIVATE);
                // apply() updates the in-memory preferences at once and writes to disk later.
                // Readers in this process therefore see "open" before the service handles the
                // shuffle intent.
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString("myshufflecheck", "open");
                editor.apply();

                Intent intent = new Intent(g(), mediaPlayerService.class);
                intent.setAction("com.gartanex.newplayer.action.shuffleoutaction");
                g().startService(intent);
            }
        });


        // Shows the sort dialog with this fragment as its target, so the dialog's radio changes
        // reach onPath.
        sortbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SortDialog sortDialog = new SortDialog();
                // Register this fragment as the dialog's target so it receives the sort callbacks
                Fragment fragment = MainFragment.this;
                FragmentManagerImpl manager = sortDialog.s;
                FragmentManagerImpl targetManager;
                if (fragment != null) {
                    targetManager = fragment.s;
                } else {
                    targetManager = null;
                }
                // If both fragments have a manager, they must share the same one. Otherwise this
                // throws IllegalArgumentException.
                if (manager != null && targetManager != null && manager != targetManager) {
                    throw new IllegalArgumentException("Fragment " + fragment
                            + " must share the same FragmentManager to be set as a target fragment");
                }
                // Walks the target chain starting at this fragment. Meeting the dialog there would
                // form a loop, so that case throws.
                for (Fragment target = fragment; target != null; target = target.t()) {
                    if (target == sortDialog) {
                        throw new IllegalArgumentException("Setting " + fragment + " as the target of " + sortDialog
                                + " would create a target cycle");
                    }
                }
                // With no target, both fields are cleared. If either side lacks a manager, the
                // fragment itself is stored. Otherwise only its f_3 is kept.
                if (fragment == null) {
                    sortDialog.i = null;
                    sortDialog.h_3 = null;
                } else if (sortDialog.s == null || fragment.s == null) {
                    sortDialog.i = null;
                    sortDialog.h_3 = fragment;
                } else {
                    sortDialog.i = fragment.f_3;
                    sortDialog.h_3 = null;
                }
                sortDialog.j = 0;
                sortDialog.a(MainFragment.this.s, "tag01");
            }
        });




        // The list is loaded once, when the view is created. Later reorders arrive through onPath.
        items = MediaLibrary.getSongsSorted(g());
        final FastScrollRecyclerView rvFastScroll = view.findViewById(com.gartanex.newplayer.R.id.recycler);
        rvFastScroll.setHasFixedSize(true);
        // Keeps 20 off-screen rows bound, so fast scrolling back over them skips rebinding.
        rvFastScroll.setItemViewCacheSize(20);
        adapter = new SongAdapter2(items, g(), s,  this);
        rvFastScroll.setAdapter(adapter);
        rvFastScroll.setLayoutManager(new LinearLayoutManager(k()));
        return view;
    }


    @Override
    public void onPath(String path) {
        SongAdapter2 songAdapter = adapter;
        songAdapter.loadSongs();
        Intent intent = new Intent(songAdapter.context, mediaPlayerService.class);
        intent.setAction("com.gartanex.newplayer.action.realsortdurationchanged");
        songAdapter.context.startService(intent);
    }




    @Override
    public void D() {
        F = true;
    }

    @Override
    public void x() {
        F = true;
    }

    @Override
    public void A() {
        F = true;
    }

    @Override
    public void B() {
        F = true;
    }
}
