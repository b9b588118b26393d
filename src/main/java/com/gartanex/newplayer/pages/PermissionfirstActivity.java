/*
 * A gate screen that asks for storage read and write permission and moves on to MainActivity once
 * both are granted. onCreate calls ensurePermissions. That method either requests the missing
 * permissions with code 1240, or, when none are missing, opens the main screen and closes this
 * one. onRequestPermissionsResult checks the real grant state again. If anything is still missing,
 * it shows a snackbar whose retry action calls ensurePermissions, which repeats the cycle.
 */
package com.gartanex.newplayer.pages;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.gartanex.newplayer.MainActivity;
import com.gartanex.newplayer.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionfirstActivity extends AppCompatActivity {
  // permissions the app needs
  public String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE};

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result) {
    // The live state of requiredPermissions is checked instead of the result array, so requestCode
    // and result do not change the outcome.
    List<String> missingPermissions = new ArrayList<String>();
    for (String permission : requiredPermissions) {
      int permissionStatus = ContextCompat.checkSelfPermission(this, permission);
      if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
        missingPermissions.add(permission);
      }
    }
    if (!missingPermissions.isEmpty()) {
      // if we don't have at lease one permission show snackbar.
      Snackbar snackbar = Snackbar.make(findViewById(R.id.permislinear), R.string.neededpermission, Snackbar.LENGTH_INDEFINITE);
      // The snackbar is indefinite, so it stays on screen until the user taps retry.
      snackbar.setAction(R.string.retry, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PermissionfirstActivity.this.ensurePermissions();
        }
      });
      snackbar.show();
    } else {
      startActivity(new Intent(PermissionfirstActivity.this, MainActivity.class));
      finish();
    }
    super.onRequestPermissionsResult(requestCode, permissions, result);
  }

  /**
   * Returns true only when nothing is missing and MainActivity has been started. False means a
   * request is pending, and its answer arrives in onRequestPermissionsResult.
   */
  public boolean ensurePermissions() {
    // check at first if we have permissions
    List<String> missingPermissions = new ArrayList<String>();
    for (String permission : requiredPermissions) {
      int permissionStatus = ContextCompat.checkSelfPermission(this, permission);
      if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
        missingPermissions.add(permission);
      }
    }
    if (!missingPermissions.isEmpty()) {
      // we do not have permissions yet, request
      ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 1240);

      return false;
    }
    // Already granted, as when this screen is opened again: go on to the main screen.
    startActivity(new Intent(PermissionfirstActivity.this, MainActivity.class));
    finish();
    return true;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.permissionlayout);
    ensurePermissions();
  }

}
