/*
 * A settings screen where the user picks one of eight themes by tapping a tile. The chosen number,
 * 1 to 8, is saved under "mypreferencethemachoice" in the "mypreference" preferences, and
 * MultipleSelectionPage reads that key when it is created. onCreate connects every tile to
 * onClick, hides all check marks, and then shows the mark for the stored number. If no number is
 * stored yet, it marks the first tile and saves 1. Each click repeats the same hide-then-show
 * step, so only one mark is visible, and it writes the new number. onResume sends the user to the
 * permission screen when storage access is missing.
 */
package com.gartanex.newplayer.blankdilogs;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gartanex.newplayer.R;
import com.gartanex.newplayer.pages.PermissionfirstActivity;

import java.util.ArrayList;
import java.util.List;

public class tema_change_fragment extends AppCompatActivity implements View.OnClickListener {
  /**
   * The last number set by onClick. It starts at 1 and is not loaded from preferences, so before
   * the first tap it may not match the stored choice.
   */
  public int selectedTheme = 1;
  public SharedPreferences preferences;

  /**
   * There is one tile per theme. The id of the tapped tile decides the theme in onClick.
   */
  public FrameLayout oneThemeLayout, twoThemeLayout, threeThemeLayout, fourThemeLayout, fiveThemeLayout, sixThemeLayout, sevenThemeLayout, eightThemeLayout;


  /**
   * The check marks, in the same order as the tiles. At most one of them is visible after
   * hideChoiceMarks and the following step.
   */
  public ImageView oneChoiceMark, twoChoiceMark, threeChoiceMark, fourChoiceMark, fiveChoiceMark, sixChoiceMark, sevenChoiceMark, eightChoiceMark;
  public Toolbar toolbar;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.newthema_page);
    toolbar = (Toolbar) findViewById(R.id.toolbarforthema);
    toolbar.setTitle(R.string.newtheme);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    setSupportActionBar(toolbar);

    // This is the same file and key that MultipleSelectionPage reads, which is how the choice
    // reaches that screen.
    preferences = getSharedPreferences("mypreference", MODE_PRIVATE);

    oneThemeLayout = (FrameLayout) findViewById(R.id.onetheme);
    twoThemeLayout = (FrameLayout) findViewById(R.id.twotheme);
    threeThemeLayout = (FrameLayout) findViewById(R.id.threetheme);
    fourThemeLayout = (FrameLayout) findViewById(R.id.fourtheme);
    fiveThemeLayout = (FrameLayout) findViewById(R.id.fivetheme);
    sixThemeLayout = (FrameLayout) findViewById(R.id.sixtheme);
    sevenThemeLayout = (FrameLayout) findViewById(R.id.seventheme);
    eightThemeLayout = (FrameLayout) findViewById(R.id.eighttheme);

    oneChoiceMark = (ImageView) findViewById(R.id.onechoised);
    twoChoiceMark = (ImageView) findViewById(R.id.twochoised);
    threeChoiceMark = (ImageView) findViewById(R.id.threechoised);
    fourChoiceMark = (ImageView) findViewById(R.id.fourchoised);
    fiveChoiceMark = (ImageView) findViewById(R.id.fivechoised);
    sixChoiceMark = (ImageView) findViewById(R.id.sixchoised);
    sevenChoiceMark = (ImageView) findViewById(R.id.sevenchoised);
    eightChoiceMark = (ImageView) findViewById(R.id.eightchoised);


    oneThemeLayout.setOnClickListener(this);
    twoThemeLayout.setOnClickListener(this);
    threeThemeLayout.setOnClickListener(this);
    fourThemeLayout.setOnClickListener(this);
    fiveThemeLayout.setOnClickListener(this);
    sixThemeLayout.setOnClickListener(this);
    sevenThemeLayout.setOnClickListener(this);
    eightThemeLayout.setOnClickListener(this);

    // All marks start hidden, so only the one chosen below becomes visible.
    hideChoiceMarks();
    if (preferences.contains("mypreferencethemachoice")) {
      // Check which layout we need to show as selected.
      int theme = preferences.getInt("mypreferencethemachoice", 0);
      // The first mark is the fallback. A stored 1, or any value outside 2 to 8 such as 0 or 9,
      // matches no case and leaves tile one marked.
      ImageView temp = oneChoiceMark;
      switch (theme) {
        case 2:
          temp = twoChoiceMark;
          break;
        case 3:
          temp = threeChoiceMark;
          break;
        case 4:
          temp = fourChoiceMark;
          break;
        case 5:
          temp = fiveChoiceMark;
          break;
        case 6:
          temp = sixChoiceMark;
          break;
        case 7:
          temp = sevenChoiceMark;
          break;
        case 8:
          temp = eightChoiceMark;
          break;
      }
      temp.setVisibility(View.VISIBLE);
    } else {
      // Nothing is stored yet on the first run. The first tile is marked and 1 is saved so other
      // screens find a value.
      oneChoiceMark.setVisibility(View.VISIBLE);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt("mypreferencethemachoice", 1);
      editor.apply();
    }

    // The toolbar back arrow closes this screen.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

  }

  @Override
  public void onResume() {
    super.onResume();
    // >= Android  MARSHMALLOW
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // On API 23 and above both storage permissions are checked at run time. If either is denied,
      // the permission screen opens.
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
        startActivity(new Intent(tema_change_fragment.this, PermissionfirstActivity.class));
        // This screen is closed so that going back does not return to it while a permission is
        // still missing.
        finish();
      }
    }
  }


  /**
   * INVISIBLE keeps each mark's space in the layout, so the tiles do not move as marks are
   * toggled.
   */
  public void hideChoiceMarks() {
    oneChoiceMark.setVisibility(View.INVISIBLE);
    twoChoiceMark.setVisibility(View.INVISIBLE);
    threeChoiceMark.setVisibility(View.INVISIBLE);
    fourChoiceMark.setVisibility(View.INVISIBLE);
    fiveChoiceMark.setVisibility(View.INVISIBLE);
    sixChoiceMark.setVisibility(View.INVISIBLE);
    sevenChoiceMark.setVisibility(View.INVISIBLE);
    eightChoiceMark.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onClick(View view) {
    hideChoiceMarks();
    // The default branch covers the first tile and any other clicked view, and selects theme 1 for
    // them.
    switch (view.getId()) {
      case R.id.seventheme:
        selectedTheme = 7;
        sevenChoiceMark.setVisibility(View.VISIBLE);
        setTheme(R.style.MyTheme7);
        break;
      case R.id.twotheme:
        selectedTheme = 2;
        twoChoiceMark.setVisibility(View.VISIBLE);
        setTheme(R.style.MyTheme2);
        break;
      case R.id.threetheme:
        selectedTheme = 3;
        threeChoiceMark.setVisibility(View.VISIBLE);
        setTheme(R.style.MyTheme3);
        break;
      case R.id.fourtheme:
        selectedTheme = 4;
        fourChoiceMark.setVisibility(View.VISIBLE);
        setTheme(R.style.MyTheme4);
        break;
      case R.id.fivetheme:
        selectedTheme = 5;
        fiveChoiceMark.setVisibility(View.VISIBLE);
        setTheme(R.style.MyTheme5);
        break;
      case R.id.sixtheme:
        selectedTheme = 6;
        sixChoiceMark.setVisibility(View.VISIBLE);
        setTheme(R.style.MyTheme6);
        break;
      case R.id.eighttheme:
        selectedTheme = 8;
        eightChoiceMark.setVisibility(View.VISIBLE);
        setTheme(R.style.MyTheme8);
        break;

      default:
        oneChoiceMark.setVisibility(View.VISIBLE);
        selectedTheme = 1;
        setTheme(R.style.MyTheme1);
        break;
    }
    // apply writes in the background but updates the in-memory preferences at once, so a screen
    // opened next reads the new number.
    SharedPreferences.Editor editor = preferences.edit();

    editor.putInt("mypreferencethemachoice", selectedTheme);
    editor.apply();
  }
}
