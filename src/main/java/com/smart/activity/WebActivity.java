package com.smart.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrelio.l.Commdata;
import com.smart.smarthome.R;

/**
 * The surveillance camera's page, at the Cam1ip and Camip1port parameters; opened by the alarm
 * warnings.
 */
public class WebActivity extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weblayout);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this view instead of handing them to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		// Both parts come from shared state as they are when the screen opens; a port of 0 still
		// ends up in the URL.
		webView.loadUrl("http://" + Commdata.Cam1ip + ":" + Commdata.Camip1port + "/");
		findViewById(R.id.buttonWebReturn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
