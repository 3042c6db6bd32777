/*
 * Runs a remote sign-in inside a WebView and returns its outcome to the activity that started it.
 * Each resume registers a connectivity receiver. While no authentication is held, a network event
 * makes a worker thread ask RestAccountResource to start a remote authentication for the provider
 * from the intent, and the returned authenticate URL is then loaded in the WebView. When the
 * WebView starts loading a URL that begins with the callback address, that URL, the provider and
 * the authentication object become the activity result and the activity finishes. The swipe layout
 * serves only as a loading spinner.
 */
package nl.brabezo.digdag.ouder.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;

import java.net.URLDecoder;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.adapter.DigdagRecyclerCursorAdapter;
import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.servicecontract.http.AuthenticationProvider;
import nl.brabezo.digdag.servicecontract.model.auth.RemoteAuthentication;
import nl.brabezo.digdag.servicecontract.resources.RestAccountResource;

public class RemoteLoginActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Sent to the server as the callback target; the WebView client treats any page load starting
	 * with this prefix as the end of sign-in.
	 */
	private static final String CALLBACK_URL = "http://callback.example";

	private ConnectionChangeReceiver connectionChangeReceiver;
	private WebView webView;
	private DigdagSwipeRefreshLayout swipeRefreshLayout;
	private SharedPreferences sharedprefs;
	/**
	 * Assigned by the worker thread once the server call succeeds; while it is null, every network
	 * event starts a new request.
	 */
	private RemoteAuthentication authentication;
	private AuthenticationProvider provider;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_remote_login);

		if (Constants.DEBUG()) {
			sharedprefs = getSharedPreferences(Constants.ACCOUNT_TYPE(), MODE_PRIVATE);
			Crashlytics.setString("omgeving", LoginActivity.EnvironmentItem.valueOf(sharedprefs.getString(LoginActivity.EnvironmentItem.class.getName(), LoginActivity.EnvironmentItem.PRODUCTIE.name())).getNaam());
		}

		// Sent to the server when the authentication starts, and returned unchanged in the result
		// intent.
		provider = (AuthenticationProvider) getIntent().getSerializableExtra(EXTRA_PROVIDER);
		swipeRefreshLayout = (DigdagSwipeRefreshLayout) findViewById(R.id.remote_login_ptr);
		swipeRefreshLayout.setColorSchemeResources(R.color.srl_color1, R.color.srl_color2, R.color.srl_color3, R.color.srl_color4);
		// Pull-to-refresh is switched off, and onRefresh does nothing; setRefreshing is still
		// called to show the spinner during page loads and the server call.
		swipeRefreshLayout.setEnabled(false);
		swipeRefreshLayout.setOnRefreshListener(this);
		webView = (WebView) findViewById(R.id.remote_login_webview);
		webView.getSettings().setGeolocationEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(RemoteLoginActivity.class.getSimpleName(), "pageStarted: " + url);

				swipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(true);
					}
				});

				// A callback URL is never shown: its query is handed back as the result. Any other
				// URL loads normally.
				if (url.startsWith(CALLBACK_URL)) {
					// A trailing slash is dropped and the whole URL is percent-decoded. If the
					// decoded URL has no '?', its first '&' becomes '?'. For example,
					// "…/x%26code%3D5/" becomes "…/x&code=5" and then "…/x?code=5". If decoding
					// throws, the error is logged and the undecoded URL, slash included, is
					// returned.
					if (url.endsWith("/")) {
						try {
							url = URLDecoder.decode(url.substring(0, url.length() - 1), "UTF-8");
							if (!url.contains("?")) {
								url = url.replaceFirst("&", "?");
							}
						} catch (Exception e) {
							Log.e(RemoteLoginActivity.class.getSimpleName(), e.getMessage(), e);
						}
					}

					Intent intent = new Intent();
					intent.putExtra("nl.brabezo.digdag.ouder.login.remote.provider", provider);
					intent.putExtra("nl.brabezo.digdag.ouder.login.remote.authentication", authentication);
					intent.putExtra("nl.brabezo.digdag.ouder.login.remote.url", url);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				swipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(false);
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Created once per resume; onPause unregisters it and sets it to null, so the next resume
		// registers a fresh one.
		if (connectionChangeReceiver == null) {
			connectionChangeReceiver = new ConnectionChangeReceiver(this) {
				@Override
				protected void onNetwork() {
					// Once an authentication is held, further connectivity changes do not restart
					// sign-in or reload the page.
					if (authentication == null) {
						swipeRefreshLayout.post(new Runnable() {
							@Override
							public void run() {
								swipeRefreshLayout.setRefreshing(true);
							}
						});

						// The server call runs off the UI thread. loadUrl is posted to the WebView
						// so that it runs on the UI thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									RestAccountResource accountResource = new RestAccountResource(RemoteLoginActivity.this);
									authentication = accountResource.startRemoteAuthentication(provider, CALLBACK_URL);
									Log.d(RemoteLoginActivity.class.getSimpleName(), "authenticateUrl = " + authentication.getAuthenticateUrl());
									webView.post(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl(authentication.getAuthenticateUrl());
										}
									});

								} catch (final Exception e) {
									Log.e(RemoteLoginActivity.class.getName(), e.getMessage(), e);
									// handleException shows a toast, which needs a Looper, so it
									// runs on the UI thread; this worker thread then ends.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											DigdagRecyclerCursorAdapter.handleException(RemoteLoginActivity.this, e);
										}
									});
									// On failure the spinner is stopped here. On success it keeps
									// turning until onPageFinished for the loaded page.
									swipeRefreshLayout.post(new Runnable() {
										@Override
										public void run() {
											swipeRefreshLayout.setRefreshing(false);
										}
									});
								}
							}
						}).start();
					}
				}
			};
			// CONNECTIVITY_ACTION is sent as a sticky broadcast, so the receiver gets the current
			// network state as soon as it registers.
			registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (connectionChangeReceiver != null) {
			unregisterReceiver(connectionChangeReceiver);
			connectionChangeReceiver = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reverses the slide direction for the back transition.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public void onRefresh() {

	}

	public static final int EXTRA_REQUEST_CODE = 78918456;
	public static final String EXTRA_PROVIDER = "provider";

}
