package com.gartanex.newplayer.pages;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.adapter.MultipleSelectionAdapter;
import app.callback.PositionListener;
import app.dialog.AddToPlaylistDialog;
import app.fragments.DeleteClickListener;
import app.fragments.DismissClickListener;
import app.media.ChocoBarMessages;
import app.media.FileDeleter;
import app.media.MediaLibrary;
import app.model.Song;

import com.gartanex.newplayer.R;
import com.gartanex.newplayer.mediaPlayerService;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
    this activity us used for multiple selection mode musics (delete and add to playlist)
 */
public class MultipleSelectionPage extends AppCompatActivity implements PositionListener {

  public List<Song> songs;

  public FileDeleter fileDeleter;

  public ChocoBarMessages resultNotifier;

  public MultipleSelectionAdapter adapter;

  public ArrayList<String> deletedUris;
  public ArrayList<String> selectedIds;

  public Button deleteButton, addToPlaylistButton;

  public String selectedLabel = " ";

  public Toolbar toolbar;

  public Boolean hasRemovableStorage;


  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // The theme must be set before setContentView, since views take their styling from the theme
    // at inflation time.
    SharedPreferences preferences = getSharedPreferences("mypreference", MODE_PRIVATE);
    if (preferences.contains("mypreferencethemachoice")) {
      // apply the stored theme
      int theme = preferences.getInt("mypreferencethemachoice", 0);
      switch (theme) {
        // Unknown numbers, including the 0 default, use the first theme, matching the marks on the
        // theme screen.
        default:
          setTheme(R.style.MyTheme1);
          break;
        case 2:
          setTheme(R.style.MyTheme2);
          break;
        case 3:
          setTheme(R.style.MyTheme3);
          break;
        case 4:
          setTheme(R.style.MyTheme4);
          break;
        case 5:
          setTheme(R.style.MyTheme5);
          break;
        case 6:
          setTheme(R.style.MyTheme6);
          break;
        case 7:
          setTheme(R.style.MyTheme7);
          break;
        case 8:
          setTheme(R.style.MyTheme8);
          break;
      }

    } else {
      // On first run, store 1 so every screen agrees on the default theme.
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt("mypreferencethemachoice", 1);

      setTheme(R.style.MyTheme1);
      editor.apply();

    }


    setContentView(R.layout.fragmentforselectedornot);

    toolbar = (Toolbar) findViewById(R.id.toolbar);

    toolbar.setTitle(R.string.zeroselected);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

    setSupportActionBar(toolbar);

    // Content is laid out under the status bar, which is drawn transparent. The stable flag keeps
    // insets from changing when system bars toggle.
    View decorView = getWindow().getDecorView();
    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    decorView.setSystemUiVisibility(uiOptions);
    Window window = getWindow();
    window.setStatusBarColor(Color.TRANSPARENT);

    selectedLabel = getResources().getString(R.string.selected);
    // fall back to a default label when the resource is blank
    if (selectedLabel.equals(" ") || selectedLabel.equals("")) {
      selectedLabel = "selected";
    }

    fileDeleter = new FileDeleter();

    resultNotifier = new ChocoBarMessages();

    selectedIds = new ArrayList<>();

    // Songs are loaded once here; after a delete, sendDeleteIntent reloads them.
    songs = MediaLibrary.getSongs(this);

    FastScrollRecyclerView recyclerView = (FastScrollRecyclerView) findViewById(R.id.recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    adapter = new MultipleSelectionAdapter(songs, this);

    // listen for changes of the selected count
    adapter.selectionListener = this;

    recyclerView.setAdapter(adapter);

    // divider between list items
    final DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    // The drawable is resolved against getTheme(), so theme attributes in it follow the theme set
    // above.
    itemDecor.setDrawable(getResources().getDrawable(R.drawable.list_divider, getTheme()));
    recyclerView.addItemDecoration(itemDecor);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    addToPlaylistButton = (Button) findViewById(R.id.addtoplaylistinchoice);

    deleteButton = (Button) findViewById(R.id.deleteinchoice);

    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // show delete confirmation
        showDeleteConfirmation(MultipleSelectionPage.this);
      }
    });

    addToPlaylistButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // if there is something selected, open add to playlist dialog, else we do not do anything
        selectedIds.clear();

        if (adapter.getSelectedItems().size() > 0) {
          for (int i = 0; i < adapter.getSelectedItems().size(); i++) {
            selectedIds.add(adapter.getSelectedItems().get(i).id);

          }
          Bundle args = new Bundle();
          // The dialog receives only song ids, as strings, under "sendsongsids".
          args.putStringArrayList("sendsongsids", selectedIds);

          AddToPlaylistDialog dialog = new AddToPlaylistDialog();
          dialog.setArguments(args);
          dialog.show(getSupportFragmentManager(), "tag55");

        }

      }
    });

  }

  /*
      if there is no permission, redirect to permission asking page
   */
  @Override
  public void onResume() {
    super.onResume();
    // >= Android  MARSHMALLOW
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Checked on each resume, so losing a storage permission while away closes this screen
      // instead of acting on files.
      String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE};
      List<String> missingPermissions = new ArrayList<String>();
      for (String permission : permissions) {
        int permissionStatus = ContextCompat.checkSelfPermission(this, permission);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
          missingPermissions.add(permission);
        }
      }
      if (!missingPermissions.isEmpty()) {
        // if we don't have at lease one permission switch to permission activity
        startActivity(new Intent(MultipleSelectionPage.this, PermissionfirstActivity.class));
        finish();
      }
    }
  }

  /*
      show a delete confirmation
   */
  public static void showDeleteConfirmation(final MultipleSelectionPage activity) {
    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

    alertDialogBuilder.setCancelable(false);
    alertDialogBuilder.setTitle(R.string.DELETE);
    alertDialogBuilder.setMessage(R.string.builder1);

    alertDialogBuilder.setPositiveButton(R.string.yes, new DeleteClickListener(activity));
    alertDialogBuilder.setNegativeButton(R.string.no, new DismissClickListener(activity));
    final AlertDialog dialog = alertDialogBuilder.create();

    dialog.show();

  }


  /*
      Actual deleting process
   */
  public static void deleteSelected(MultipleSelectionPage activity, List<Song> items) {

    //  generate an list with uri-s which will be used in sending intent.
    activity.deletedUris = new ArrayList<>();
    // Only items whose file deletion reports success are collected, so the count shown equals the
    // files actually removed. For example, 5 selected with 2 failures gives 3.
    for (int i = 0; i < items.size(); i++) {

      // Ids are parsed as longs; a non-numeric id throws NumberFormatException and stops the loop.
      Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(items.get(i).id));
      File song = new File(items.get(i).path);

      if (activity.fileDeleter.deleteFileTree(song, uri, items.get(i).id, activity, null, 7)) {
        activity.deletedUris.add(uri.toString());
      }
    }

    // if there is no result does not show "" item(s) is deleted  message
    // if  there is some deleted file show massage and sen intent to use to update activity and player
    if (activity.deletedUris.size() > 0) {
      activity.sendDeleteIntent();
      activity.resultNotifier.showItemsDeleted(activity, activity.deletedUris.size());
    } else {
      activity.resultNotifier.showDeleteDialogFailed(activity);
    }


    // This flag is written on every run, whether or not anything was deleted.
    SharedPreferences preferences =
        activity.getSharedPreferences("mypreference",
            Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt("mypreferenceupdateafterdeleting", 4);
    editor.apply();

  }

  /**
   * Expects deletedUris to be filled by deleteSelected or DeleteClickListener before it is called.
   */
  public void sendDeleteIntent() {
    // reload the songs so the adapter does not keep showing deleted items

    adapter.items = MediaLibrary.getSongs(adapter.context);
    adapter.notifyDataSetChanged();
    // The selection count resets to 0 after the reload and the listener is told, so the toolbar
    // reads "0 selected".
    adapter.selectedCount = 0;

    if (adapter.selectionListener != null) {
      adapter.selectionListener.onPosition(adapter.selectedCount);
    }

    // let the player service know which items were deleted
    Intent intent = new Intent(this, mediaPlayerService.class);
    // The "pathstodelete" extra carries content URI strings, not file system paths.
    intent.putExtra("pathstodelete", deletedUris);
    intent.setAction("com.gartanex.newplayer.action.fordelete");
    startService(intent);
  }

  /*
      updates values of title and number of currently selected songs
   */
  @Override
  public void onPosition(int pos) {
    // For example, pos 3 gives "3 selected", or the localized label.
    toolbar.setTitle(pos + " " + selectedLabel);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

    super.onActivityResult(requestCode, resultCode, resultData);
    // Request code 5 is the only result handled; other codes and cancelled picks are ignored.
    if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
      if (resultData != null) {
        // The document selected by the user won't be returned in the intent.
        // Instead, a URI to that document will be contained in the return intent
        // provided to this method as a parameter.
        // Pull that URI using resultData.getData().
        Uri uri = null;
        if (resultData != null) {
          uri = resultData.getData();

          if (uri != null) {
            // save uri
            SharedPreferences preferences =
                this.getSharedPreferences("mypreference",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("mypreferenceexternaldata", uri.toString());
            editor.apply();
            // persistable read and write permission
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

          }


        }
      }
    }

  }
}
