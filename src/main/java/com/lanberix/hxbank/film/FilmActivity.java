/*
 * Shows the movie-ticket page from the "url" extra inside this activity's WebView, with JavaScript
 * on. The title bar has a back button and a home icon that opens the life-service home.
 */
package com.lanberix.hxbank.film;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanberix.common.ui.ActivityBase;
import com.lanberix.hxlife.R;
import com.lanberix.webkit.WebViewControl;

/**
 * 电影票：在页面内打开extra "url"
 */
public class FilmActivity extends ActivityBase {

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_film_web);

		setTitleText(getString(R.string.lanberix_string_movie_ticket));
		showBackButton();
		setRightButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewControl.openLifeHome(FilmActivity.this);
			}
		});

		WebView webView = (WebView) findViewById(R.id.lanberix_layout_film_web_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to an external browser.
		webView.setWebViewClient(new WebViewClient());
		// The address comes only from the "url" extra, and the page loads as soon as the screen is
		// created.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
