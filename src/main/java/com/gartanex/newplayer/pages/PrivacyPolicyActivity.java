/*
 * Shows the privacy policy HTML page bundled with the app in a WebView.
 */
package com.gartanex.newplayer.pages;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.gartanex.newplayer.R;

public class PrivacyPolicyActivity extends Activity {


  public WebView webView;


  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_privacy_policyctivity);

    this.webView = (WebView) findViewById(R.id.webView);



    webView.loadUrl("file:///android_asset/privacypolicythis.html");



  }

}
