/*
 * Shows the device's audio playlists from MediaStore in a list whose first row starts playlist
 * creation, and adds one song or a list of songs to the playlist the user taps. onViewCreated
 * queries the playlists once. It keeps their ids in listItems and their names in listNames, which
 * is shifted one place by the extra first row. A tap on row 0 passes the song ids on to
 * NewPlaylistDialog under the key that dialog reads. A tap on any other row inserts members into
 * the chosen playlist and reports the outcome with a ChocoBar message.
 */
package app.dialog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.media.ChocoBarMessages;
import app.model.Playlist;

import com.gartanex.newplayer.R;
import com.google.android.material.snackbar.Snackbar;
import com.pd.chocobar.ChocoBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddToPlaylistDialog extends DialogFragment {
    /**
     * Playlists in cursor order. Row p of the list (p of 1 or more) maps to listItems.get(p - 1),
     * so tapping row 3 selects index 2.
     */
    public List<Playlist> listItems;
    public List<String> listNames;
    public ChocoBarMessages helper;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Clears the window's own background so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        String newplaylist = getActivity().getResources().getString(R.string.newplaylist);
        // A blank or single-space translation falls back to the English label.
        if(newplaylist.equals(" ") || newplaylist.equals("")){
            newplaylist = "New Playlist";
        }
        listNames = new ArrayList<>();
        helper = new ChocoBarMessages();
        ListView pListView = (ListView) view.findViewById(R.id.blanklist);
        Context context1 = getActivity();
        List<Playlist> playlists1 = new ArrayList<>();
        Uri uri1 = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        final String[] projection1 = {
                MediaStore.Audio.Playlists.NAME,
                MediaStore.Audio.Playlists._ID,
        };
        // No sort order is passed, so the row order, and with it the mapping from list row to
        // listItems index, is whatever the provider returns.
        Cursor cursor1 = context1.getContentResolver().query(uri1, projection1, null, null, null);
        if( cursor1 != null ) {
            while( cursor1.moveToNext() )
            {
                Playlist playlist1 = new Playlist();
                playlist1.name = cursor1.getString(0); //playlist name
                // Names are collected alongside the Playlist objects so the two lists stay
                // index-aligned until the label is inserted at 0.
                listNames.add(cursor1.getString(0));
                playlist1.id = cursor1.getString(1); //playlist id
                playlists1.add(playlist1);
            }
            cursor1.close();
        }
        listItems = playlists1;
        // The first row opens the dialog for creating a new playlist
        listNames.add(0,newplaylist);
        pListView.setAdapter(new ArrayAdapter(getActivity(), R.layout.simle_list_item_whitetext_custom, listNames));
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without arguments no song ids are available, so any row shows the add failure.
                if(getArguments() != null){
                    // The presence of "sendsongsids" selects the multi-song path. Otherwise a
                    // single id is read from "songid".
                    boolean geldi = getArguments().containsKey("sendsongsids");
                    if(position == 0){
                        if(geldi){
                            Bundle gonder = new Bundle();
                            gonder.putStringArrayList("sendsongsids",getArguments().getStringArrayList("sendsongsids"));
                            NewPlaylistDialog newPlaylistDialog = new NewPlaylistDialog();
                            newPlaylistDialog.setArguments(gonder);
                            newPlaylistDialog.show(getParentFragmentManager(),"tag153");
                            // Returning here skips the dismiss() call at the end of the click
                            // handler.
                            return;

                        }else{
                            Bundle gonder = new Bundle();
                            // The single id is passed on under "songid2", the key
                            // NewPlaylistDialog reads in its single-song branch.
                            gonder.putString("songid2",getArguments().getString("songid"));
                            NewPlaylistDialog newPlaylistDialog = new NewPlaylistDialog();
                            newPlaylistDialog.setArguments(gonder);
                            newPlaylistDialog.show(getParentFragmentManager(),"tag154");
                            return;
                        }

                    }else{
                        boolean added;
                        if(geldi){
                            boolean result;
                            ArrayList<String> gelensongidler = getArguments().getStringArrayList("sendsongsids");
                            long playOrder = 0;
                            // Integer.parseInt throws NumberFormatException for a non-numeric id,
                            // and it is not caught here.
                            long playlistId = Integer.parseInt(listItems.get((position-1)).id);
                            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
                            ContentResolver cr = getActivity().getContentResolver();
                            ContentValues values1 = new ContentValues();
                            // The member query is used only for its row count.
                            Cursor cursor = cr.query(uri, new String[]{
                                    MediaStore.Audio.Playlists.Members.DISPLAY_NAME}, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                // Appends after the current member count, for example 4 members
                                // give orders 5, 6 and so on to the selected songs.
                                playOrder = cursor.getCount() + 1;
                                cursor.close();

                                try {
                                    Iterator<String> idIterator = gelensongidler.iterator();
                                    while (idIterator.hasNext()) {
                                        String itemId = idIterator.next();
                                        // values1 is reused across iterations. Each put overwrites
                                        // both keys, so each insert carries just the current song
                                        // and its order.
                                        values1.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf((int) playOrder++));
                                        values1.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Integer.valueOf(itemId));
                                        cr.insert(uri, values1);
                                        cr.notifyChange(Uri.parse("content://media"), null);
                                    }
                                    result = true;
                                } catch (SecurityException alreadyInPlaylist) {
                                    result = false;
                                }
                            } else {
                                // A null member cursor counts as failure, and nothing is inserted.
                                result = false;
                            }
                            added = result;
                        }else{
                            boolean resultt;
                            // The single-song path writes one member at the next order: for
                            // example, 4 existing members give order 5.
                            long songId = Integer.parseInt(getArguments().getString("songid"));
                            long playlistId = Integer.parseInt(listItems.get((position-1)).id);
                            Uri resUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
                            ContentResolver resolver = getActivity().getContentResolver();
                            ContentValues values = new ContentValues();
                            Cursor cursor = resolver.query(resUri, new String[] {MediaStore.Audio.Playlists.Members.DISPLAY_NAME}, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                long playOrder = cursor.getCount() + 1;
                                cursor.close();
                                values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf((int) playOrder));
                                values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);
                                try {
                                    resolver.insert(resUri, values);
                                    resolver.notifyChange(Uri.parse("content://media"), null);
                                    resultt = true;
                                } catch (SecurityException alreadyInPlaylist) {
                                    resultt = false;
                                }
                            } else {
                                resultt = false;
                            }
                            added = resultt;
                        }
                        // Failure goes through the shared helper message, and success shows a
                        // short green ChocoBar with the success string.
                        if (!added) {
                            helper.showAddPlaylistFailed(getActivity());
                        } else {
                            ChocoBar.builder().setActivity(getActivity()).setText(R.string.succesaddplaylist)
                                    .setDuration(Snackbar.LENGTH_SHORT).green().show();
                        }
                    }
                }else{
                    helper.showAddPlaylistFailed(getActivity());
                }
                // Reached after every outcome except a tap on row 0, which returns early above.
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain the R.id.blanklist ListView that onViewCreated looks
        // up.
        return inflater.inflate(R.layout.blankaddplaylistdialog, container, false);
    }
}
