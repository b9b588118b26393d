package app.dialog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.fragments.PlaylistsFragment;

import com.gartanex.newplayer.MainActivity;
import com.gartanex.newplayer.R;

/**
 * Renames the playlist whose id arrives under "playlistid" by updating the NAME column of the row
 * with that _ID.
 */
public class RenamePlaylistDialog extends b.n.a.c_2 {
    public EditText nameEditText;
    @Override
    public void a(View view, Bundle savedInstanceState) {
        e0.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        Button changeButton = (Button) view.findViewById(R.id.renamechangebutton);
        Button cancelButton = (Button) view.findViewById(R.id.renamecancelbutton);
        nameEditText = (EditText) view.findViewById(R.id.renameedittext);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank name only shows a toast. The update and the a(false,false) call are both
                // skipped.
                if(nameEditText.getText().toString().trim().equals("")){
                    Toast.makeText(g(), R.string.fieldcantempty, Toast.LENGTH_SHORT).show();
                }else{
                    if(g() != null){
                        if(g_3 != null){
                            Context context = g();
                            String name = nameEditText.getText().toString();
                            // The id string must parse as an int, or parseInt throws before the
                            // try.
                            long playlistId = Integer.parseInt(g_3.getString("playlistid"));
                            boolean success;
                            try {
                                String where = MediaStore.Audio.Playlists._ID + " =? ";
                                String[] args = {Long.toString(playlistId)};
                                ContentResolver resolver = context.getContentResolver();
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Audio.Playlists.NAME, name);
                                // Success requires at least one updated row. A SecurityException
                                // counts as failure.
                                success = resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values, where,args) > 0;
                            } catch (SecurityException ignored) {
                                success = false;
                            }
                            if (success) {
                                // Only MainActivity gets a live refresh. Other callers receive no
                                // refresh from here.
                                if (g() instanceof MainActivity) {
                                    // Refresh the playlists page (index 3) of the main pager
                                    try {
                                        MainActivity mainActivity =
                                                ((MainActivity) g());
                                        PlaylistsFragment pla = (PlaylistsFragment)
                                                mainActivity.viewPager.getAdapter()
                                                        .a(mainActivity.viewPager,
                                                                (3));
                                        // Any exception during the lookup, including a failed
                                        // cast, is swallowed, so the rename stands even when the
                                        // list is not redrawn.
                                        if (pla != null) {
                                            pla.adapter.b();
                                        }
                                    } catch (Exception ignored) { }
                                }
                            }
                        }
                    }
                    // Reached whether or not the update succeeded, and also when g() or g_3 is
                    // null.
                    a(false,false);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a(false,false);
            }
        });
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blankrenameplaylistdialog, container, false);
    }
}
