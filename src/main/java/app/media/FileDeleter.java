/*
 * Deletes audio files from storage and their rows from the media provider. After a deletion it
 * writes an int under the "mypreference" key "mypreferenceupdateafterdeleting", which signals
 * which list should reload. deleteAudioFile is the entry point. On Android 10 and later it deletes
 * through the content resolver alone, via deleteMediaUri; before that it looks up the file path
 * and walks it with deleteFileTree. When a plain File.delete fails on removable storage, both tree
 * methods retry through a stored document tree grant, or show a dialog asking for one. The caseno
 * argument picks the flag value and the activity type the context is cast to.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import app.adapter.SongListAdapter;
import app.fragments.AlbumDismissListener;
import app.fragments.AlbumFolderListener;
import app.fragments.ArtistDismissListener;
import app.fragments.ArtistFolderListener;
import app.fragments.MainFragment;
import app.fragments.PlaylistDismissListener;
import app.fragments.PlaylistFolderListener;

import com.gartanex.newplayer.MainActivity;
import com.gartanex.newplayer.R;
import com.gartanex.newplayer.pages.icAlbumPage;
import com.gartanex.newplayer.pages.icArtistPage;
import com.gartanex.newplayer.pages.icPlaylistPage;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public class FileDeleter {


    /**
     * Deletes file, or every entry under it, and for each regular file it removes it also deletes
     * the media row matching id in uri. caseno picks the flag that is written: 2 writes 2, 3
     * writes 1, and other values write nothing. When SD access is missing, caseno also picks the
     * dialog shown, so context and songsCallback must be that case's expected type.
     */
    public boolean deleteFileTree(File file, Uri uri, String id, Context context, SongListAdapter.SongsCallback songsCallback, int caseno)  {
        boolean isok = true;
        if (file.exists()) {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    // Each child is passed the same uri and id, so every child file that is
                    // removed deletes that one row again.
                    isok &= deleteFileTree(child,uri,id,context,songsCallback,caseno);
                }
                // The directory itself can only be removed once the loop has emptied it; any
                // failing child or directory delete clears isok.
                isok &= file.delete();
            }
            if (file.isFile()) {
                // For a plain file isok is still true at this point, so it ends up equal to this
                // delete's own result.
                isok &= file.delete();

                if(isok){
                    // The row is deleted only after the file is gone, so a failed file delete
                    // leaves the library entry in place.
                    context.getContentResolver().delete(uri,MediaStore.Audio.Media._ID+"=?",new String[] {id});

                    // tell the matching list to reload after the deletion
                    switch (caseno){
                        case 2:
                            SharedPreferences sharedPreferences=context.getSharedPreferences("mypreference",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor=sharedPreferences.edit();
                            editor.putInt("mypreferenceupdateafterdeleting",2);
                            editor.apply();
                            break;
                        case 3:
                            sharedPreferences=context.getSharedPreferences("mypreference",Context.MODE_PRIVATE);
                            editor=sharedPreferences.edit();
                            editor.putInt("mypreferenceupdateafterdeleting",1);
                            editor.apply();
                            break;
                    }
                    return true;
                }else{
                    Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                    // The document retry is tried only when external storage is mounted and the
                    // volume holding this file is removable.
                    Boolean isRemovable = Environment.isExternalStorageRemovable(file);
                    if(isSDPresent && isRemovable){
                        SharedPreferences sharedPreferences=context.getSharedPreferences("mypreference",Context.MODE_PRIVATE);
                        // This key holds the tree URI string stored once folder access was
                        // granted. Its presence decides between retrying and asking for access.
                        if(sharedPreferences.contains("mypreferenceexternaldata")){
                            Uri treeUri=Uri.parse(sharedPreferences.getString("mypreferenceexternaldata","--"));
                            DocumentsContract.buildDocumentUriUsingTree(treeUri,DocumentsContract.getTreeDocumentId(treeUri));

                            // retry through the document provider for files on removable storage
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                Uri uri2;
                                try {
                                    // Converts the media content URI into a document URI. If the
                                    // app lacks access, the SecurityException ends the attempt
                                    // with false.
                                    uri2 = MediaStore.getDocumentUri(context, uri);
                                } catch (SecurityException e) {
                                    return false;
                                }
                                DocumentFile document= DocumentFile.fromSingleUri(context, uri2);
                                // canWrite is checked first, so delete is only tried on a writable
                                // document; if either fails, control falls through to return
                                // false.
                                if(document.canWrite() && document.delete()){
                                    context.getContentResolver().delete(uri,MediaStore.Audio.Media._ID+"=?",new String[] {id});

                                    switch (caseno){
                                        case 2:
                                            sharedPreferences=context.getSharedPreferences("mypreference",Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor=sharedPreferences.edit();
                                            editor.putInt("mypreferenceupdateafterdeleting",2);
                                            editor.apply();
                                            break;
                                        case 3:
                                            sharedPreferences=context.getSharedPreferences("mypreference",Context.MODE_PRIVATE);
                                            editor=sharedPreferences.edit();
                                            editor.putInt("mypreferenceupdateafterdeleting",1);
                                            editor.apply();
                                            break;
                                    }
                                    return true;
                                }
                            }
                        }else{
                            // no storage access granted yet: ask the user for it
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                // caseno 1 expects the callback to be a MainFragment inside
                                // MainActivity, 2 expects an icAlbumPage context and 3 an
                                // icArtistPage context; any other value shows nothing.
                                switch (caseno){
                                    case 1:
                                        ((MainActivity)((MainFragment)songsCallback).getActivity()).showPermissionDialog();
                                        break;
                                    case 2:
                                        icAlbumPage activity2 = (icAlbumPage) context;
                                        AlertDialog.Builder dialog2 = new AlertDialog.Builder(activity2);
                                        // The dialog is not cancelable, so the user has to pick
                                        // OK, handled by the folder listener, or Cancel, handled
                                        // by the dismiss listener.
                                        dialog2.setCancelable(false);
                                        dialog2.setTitle(R.string.Permission)
                                                .setMessage(R.string.allowsdcard)
                                                .setPositiveButton(R.string.ok, new AlbumFolderListener(activity2))
                                                .setNegativeButton(R.string.cancel, new AlbumDismissListener(activity2))
                                                .create().show();
                                        break;
                                    case 3:
                                        icArtistPage activity3 = (icArtistPage) context;
                                        AlertDialog.Builder dialog3 = new AlertDialog.Builder(activity3);
                                        dialog3.setCancelable(false);
                                        dialog3.setTitle(R.string.Permission)
                                                .setMessage(R.string.allowsdcard)
                                                .setPositiveButton(R.string.ok, new ArtistFolderListener(activity3))
                                                .setNegativeButton(R.string.cancel, new ArtistDismissListener(activity3))
                                                .create().show();
                                        break;
                                }

                            }

                        }
                    }

                    // The file is still in place on every path that reaches here, including the
                    // one where only a dialog was shown.
                    return false;
                }
            }
            // A directory is emptied and removed above and then ends here, so it reports false
            // too; anything that is neither a file nor a directory also ends here.
            return false;
        }else{
            return false;
        }
    }

    /**
     * Playlist-page variant of deleteFileTree. The media row is deleted from the content URI given
     * as the string uri2, while uri is used only to build the document URI in the fallback. The
     * flag is always 3, and the dialog expects context to be an icPlaylistPage.
     */
    public boolean deleteFile(File file, Uri uri, String id, String uri2, Context context) {
        boolean isok = true;
        if (file.exists()) {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    isok &= deleteFile(child,uri,id,uri2,context);
                }
                isok &= file.delete();
            }
            if (file.isFile()) {
                // The operator & does not short-circuit and the delete is its left operand, so the
                // delete always runs; for a plain file isok is still true here.
                isok=(file.delete()&isok);
                if(isok){
                    // Unlike deleteFileTree, a success does not return here; it falls through to
                    // return isok, which is true.
                    context.getContentResolver().delete(Uri.parse(uri2), MediaStore.Audio.Media._ID+"=?",new String[] {id});

                    SharedPreferences sharedPreferences=context.getSharedPreferences("mypreference",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putInt("mypreferenceupdateafterdeleting",3);
                    editor.apply();


                }else{
                    Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                    Boolean isRemovable = Environment.isExternalStorageRemovable(file);
                    if(isSDPresent && isRemovable){
                        SharedPreferences sharedPreferences=context.getSharedPreferences("mypreference",Context.MODE_PRIVATE);
                        if(sharedPreferences.contains("mypreferenceexternaldata")){
                            Uri treeUri=Uri.parse(sharedPreferences.getString("mypreferenceexternaldata","--"));
                            DocumentsContract.buildDocumentUriUsingTree(treeUri,DocumentsContract.getTreeDocumentId(treeUri));

                            // retry through the document provider for files on removable storage
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                Uri uri3;
                                try {
                                    // The document URI comes from uri, not from uri2, so both must
                                    // point at the same media item.
                                    uri3 = MediaStore.getDocumentUri(context, uri);
                                } catch (SecurityException e) {
                                    return false;
                                }
                                DocumentFile document= DocumentFile.fromSingleUri(context, uri3);
                                if(document.canWrite() && document.delete()){
                                    context.getContentResolver().delete(Uri.parse(uri2), MediaStore.Audio.Media._ID+"=?",new String[] {id});

                                    sharedPreferences=context.getSharedPreferences("mypreference",Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor=sharedPreferences.edit();
                                    editor.putInt("mypreferenceupdateafterdeleting",3);
                                    editor.apply();
                                    return true;
                                }
                            }
                        }else{
                            // no storage access granted yet: ask the user for it
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                icPlaylistPage activity = (icPlaylistPage) context;
                                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                                // The dialog is not cancelable, so the user must answer with OK,
                                // handled by PlaylistFolderListener, or Cancel.
                                dialog.setCancelable(false);
                                dialog.setTitle(R.string.Permission)
                                        .setMessage(R.string.allowsdcard)
                                        .setPositiveButton(R.string.ok, new PlaylistFolderListener(activity))
                                        .setNegativeButton(R.string.cancel, new PlaylistDismissListener(activity))
                                        .create().show();


                            }

                        }
                    }
                    return false;
                }

            }
            // For a directory this is the combined result of every child and of the directory
            // delete; for example, two children deleted and one failing give false.
            return isok;
        }else{
            return false;
        }
    }


    /**
     * ids is the media _ID as a string, uri is the content URI its row is deleted from, and caseno
     * selects both the flag and the dialog. Returns true only when the deletion went through.
     */
    public boolean deleteAudioFile(Context context,String ids, Uri uri,int caseno,int position,SongListAdapter.SongsCallback songsCallback) {

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            // On Android 10 and later the file is never opened directly; deleting the provider row
            // through the content resolver is the whole operation.
            if(!deleteMediaUri(uri,ids,context,caseno))
                return false;
            return true;
        }else{
            // Below Android 10 the _ID is resolved to a file path through the DATA column of the
            // external audio table.
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA},
                    MediaStore.Audio.Media._ID + "=?",
                    new String[]{ids},
                    null
            );
            if (cursor != null) {
                boolean deleted = false;
                // Only the first matching row is used; if there is no row, deleted stays false and
                // the method returns false.
                if (cursor.moveToNext()) {
                    File temp = new File(cursor.getString(0));

                    deleted = this.deleteFileTree(temp,uri,ids,context,songsCallback,caseno);
                }
                // The cursor is closed on both outcomes before the result is checked.
                cursor.close();
                if(deleted){
                    return true;
                }

            }
            return false;
        }
    }

    /**
     * Deletes the row for id from uri and returns true when at least one row was removed. Zero
     * rows, or a SecurityException thrown when this app may not modify that media, give false.
     */
    public boolean deleteMediaUri(Uri uri,String id,Context context,int caseno) {
        try {
            int delCount = context.getContentResolver().delete(
                    uri, MediaStore.Audio.Media._ID + "=?", new String[]{id});


            // Flag values by caseno: 2 writes 2, 3 writes 1, 4 writes 5 and 11 writes 3. Any other
            // caseno writes nothing but still returns true.
            if (delCount != 0) {
                SharedPreferences sharedPreferences;
                SharedPreferences.Editor editor;
                // tell the matching list to reload after the deletion
                switch (caseno){
                    case 2:
                        sharedPreferences=context.getSharedPreferences("mypreference",Context.MODE_PRIVATE);
                        editor=sharedPreferences.edit();
                        editor.putInt("mypreferenceupdateafterdeleting",2);
                        editor.apply();
                        break;
                    case 3:
                        sharedPreferences=context.getSharedPreferences("mypreference",Context.MODE_PRIVATE);
                        editor=sharedPreferences.edit();
                        editor.putInt("mypreferenceupdateafterdeleting",1);
                        editor.apply();
                        break;
                    case 4:
                        sharedPreferences=context.getSharedPreferences("mypreference",Context.MODE_PRIVATE);
                        editor=sharedPreferences.edit();
                        editor.putInt("mypreferenceupdateafterdeleting",5);
                        editor.apply();
                        break;
                    case 11:
                        sharedPreferences=context.getSharedPreferences("mypreference",Context.MODE_PRIVATE);
                        editor=sharedPreferences.edit();
                        editor.putInt("mypreferenceupdateafterdeleting",3);
                        editor.apply();
                        break;


                }
            }
            else return false;
        } catch (SecurityException e) {
            return false;
        }
        return true;
    }



}
