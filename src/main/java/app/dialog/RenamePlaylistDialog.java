/*
 * Renames an existing MediaStore audio playlist. The playlist id arrives as the string argument
 * "playlistid". On change, the name is written with an update matched on _ID. On success, a
 * MainActivity host has its playlists page reloaded, and a failed or zero-row update shows an
 * error toast instead.
 */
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

import androidx.fragment.app.DialogFragment;

import app.fragments.PlaylistsFragment;

import com.gartanex.newplayer.MainActivity;
import com.gartanex.newplayer.R;

public class RenamePlaylistDialog extends DialogFragment {
    public EditText nameEditText;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        Button changeButton = (Button) view.findViewById(R.id.renamechangebutton);
        Button cancelButton = (Button) view.findViewById(R.id.renamecancelbutton);
        nameEditText = (EditText) view.findViewById(R.id.renameedittext);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank name only shows a toast. The update and the dismiss() call are both
                // skipped.
                if(nameEditText.getText().toString().trim().equals("")){
                    Toast.makeText(getActivity(), R.string.fieldcantempty, Toast.LENGTH_SHORT).show();
                }else{
                    if(getActivity() != null){
                        if(getArguments() != null){
                            Context context = getActivity();
                            // Only the blank check trims, so the name is stored exactly as typed,
                            // surrounding spaces included.
                            String name = nameEditText.getText().toString();
                            // parseInt throws NumberFormatException for a missing or non-numeric
                            // id, and this call sits outside the try block.
                            long playlistId = Integer.parseInt(getArguments().getString("playlistid"));
                            boolean success;
                            try {
                                String where = MediaStore.Audio.Playlists._ID + " =? ";
                                String[] args = {Long.toString(playlistId)};
                                ContentResolver resolver = context.getContentResolver();
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Audio.Playlists.NAME, name);
                                // update returns the number of rows changed, so an id that matches
                                // no playlist gives 0 and counts as failure.
                                success = resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values, where,args) > 0;
                            } catch (SecurityException ignored) {
                                // Only SecurityException is caught here. Other exceptions from the
                                // provider propagate.
                                success = false;
                            }
                            if (success) {
                                if (getActivity() instanceof MainActivity) {
                                    // Refresh the playlists page (index 3) of the main pager
                                    try {
                                        MainActivity mainActivity =
                                                ((MainActivity) getActivity());
                                        // The cast assumes item 3 of the adapter is a
                                        // PlaylistsFragment. A different type or a null adapter
                                        // throws, and the exception is swallowed below.
                                        PlaylistsFragment playlistsFragment = (PlaylistsFragment)
                                                mainActivity.viewPager.getAdapter()
                                                        .instantiateItem(mainActivity.viewPager,
                                                                (3));
                                        if (playlistsFragment != null) {
                                            playlistsFragment.adapter.loadPlaylists();
                                        }
                                    } catch (Exception ignored) { }
                                }
                            } else {
                                Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Reached whether or not the update succeeded, and also when the activity or arguments are
                    // null.
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blankrenameplaylistdialog, container, false);
    }
}
