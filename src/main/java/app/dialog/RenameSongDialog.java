/*
 * Dialog that changes one song's title in the MediaStore. It pre-fills the field from the
 * "songname" argument and takes the media id from "songid2". On confirm it writes TITLE to the
 * external audio table row with that _ID, shows a success or failure toast, and after a success
 * asks the main page's song list to reload. A blank entry only shows a toast and keeps the dialog
 * open; any other confirm dismisses it, whether or not the update worked.
 */
package app.dialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;

import app.fragments.MainFragment;

import com.gartanex.newplayer.MainActivity;
import com.gartanex.newplayer.R;

public class RenameSongDialog extends DialogFragment {
    public EditText nameEditText;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.blankrename_song, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A transparent window background means only the inflated layout's own drawing is visible,
        // not the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button renamebtn = view.findViewById(R.id.renamesongchangebutton);
        Button cancelbtn = view.findViewById(R.id.renamesongcancelbutton);
        nameEditText = view.findViewById(R.id.renamesongnameedittext);
        nameEditText.setText(getArguments().getString("songname"));
        renamebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty here, but the name saved below is the
                // untrimmed text, so "  Song  " is stored with its spaces.
                if (nameEditText.getText().toString().trim().equals("")){
                    Toast.makeText(getActivity(),R.string.fieldcantempty,Toast.LENGTH_SHORT).show();
                } else {
                    if (getActivity() != null && getArguments() != null) {
                        String newName = nameEditText.getText().toString();
                        Context context = getActivity();

                        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                        // The id must be a decimal string within int range, e.g. "1234" becomes
                        // 1234L; it is then turned back into text for the selection argument.
                        long id = Integer.parseInt(getArguments().getString("songid2"));

                        ContentResolver resolver = context.getContentResolver();

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Audio.Media.TITLE, newName);

                        // The id is bound as a "?" argument rather than joined into the clause, so
                        // exactly the row with that _ID is targeted.
                        String selectionClause = MediaStore.Audio.Media._ID + " =? ";
                        String[] selectionArgs={Long.toString(id)};

                        boolean changed;
                        int  updatedRows = 0;
                        try {
                            updatedRows = resolver.update(uri, values, selectionClause, selectionArgs);
                        } catch (SecurityException ignored) {
                        }

                        // Zero rows means no row matched, nothing changed or the platform refused
                        // the update, and is reported as failure.
                        if (updatedRows <= 0) {
                           changed = false;
                        }else {
                            changed = true;
                        }

                       Activity act = getActivity();
                        if(changed){
                           Toast.makeText(act, R.string.succesrenamesong,Toast.LENGTH_SHORT).show();

                           // Refresh only when hosted by MainActivity. The code relies on
                           // instantiateItem to return the fragment at page 0 of its pager and
                           // reloads that fragment's songs. Any exception here, such as a cast
                           // failure, is printed and does not change the success toast already
                           // shown.
                           if(getActivity() instanceof MainActivity){
                               try {
                                   MainActivity mainActivity = (MainActivity) getActivity();
                                   PagerAdapter adapter = mainActivity.viewPager.getAdapter();
                                   MainFragment mainFragment = (MainFragment) adapter.instantiateItem(mainActivity.viewPager, 0);
                                   if (mainFragment != null) {
                                       mainFragment.adapter.loadSongs();
                                   }
                               } catch (Exception e) {
                                   e.printStackTrace();
                               }
                           }

                        } else {
                            Toast.makeText(act, R.string.failrenamesong,Toast.LENGTH_SHORT).show();
                        }


                    }

                    dismiss();
                }
            }
        });
        // Cancel closes the dialog without touching the media store.
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
