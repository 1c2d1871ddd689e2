package com.miromex.twitterandroid;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetra.logger.Logger;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs in to Twitter with OAuth and posts statuses. The service addresses come from twitter4j's
 * own configuration (twitter4j.properties or its system properties); this class names none. The
 * access token is kept in the app's preferences, so a later instance is signed in at once.
 */
public class TwitterApp {
	private static final String TAG = TwitterApp.class.getSimpleName();

	/** The address the authorization page sends the user back to; the web dialog catches it. */
	private static final String CALLBACK_URL = "twitterapp://connect";

	private static final String PREFS_NAME = "twitter_session";
	private static final String KEY_TOKEN = "access_token";
	private static final String KEY_TOKEN_SECRET = "access_token_secret";

	private final Activity mContext;
	private final Twitter mTwitter;
	private final SharedPreferences mSession;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ProgressDialog mProgressDlg;
	private TwitterAuthListener mListener;
	private RequestToken mRequestToken;

	public TwitterApp(Activity context, String consumerKey, String consumerSecret) {
		mContext = context;
		mSession = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(consumerKey);
		builder.setOAuthConsumerSecret(consumerSecret);
		mTwitter = new TwitterFactory(builder.build()).getInstance();

		String token = mSession.getString(KEY_TOKEN, null);
		String tokenSecret = mSession.getString(KEY_TOKEN_SECRET, null);
		if (token != null && tokenSecret != null) {
			mTwitter.setOAuthAccessToken(new AccessToken(token, tokenSecret));
		}

		mProgressDlg = new ProgressDialog(context);
		mProgressDlg.setCancelable(false);
	}

	public void setListener(TwitterAuthListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		return mSession.getString(KEY_TOKEN, null) != null;
	}

	/**
	 * Forgets the stored access token, so the next post has to authorize again.
	 */
	public void resetAccessToken() {
		SharedPreferences.Editor editor = mSession.edit();
		editor.remove(KEY_TOKEN);
		editor.remove(KEY_TOKEN_SECRET);
		editor.commit();
		mTwitter.setOAuthAccessToken(null);
	}

	/**
	 * Posts the text. It calls the network, so it must run off the main thread.
	 */
	public void updateStatus(String status) throws Exception {
		mTwitter.updateStatus(status);
	}

	/**
	 * Gets a request token, lets the user authorize in a web dialog, then gets and stores the
	 * access token and calls onComplete. Any failure calls onError.
	 */
	public void authorize() {
		mProgressDlg.setMessage("Initializing ...");
		mProgressDlg.show();

		new Thread() {
			@Override
			public void run() {
				try {
					mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
					final String authUrl = mRequestToken.getAuthorizationURL();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDlg.dismiss();
							showLoginDialog(authUrl);
						}
					});
				} catch (TwitterException e) {
					Logger.printMessage(TAG, "Request token failed :- " + e.getMessage(), Logger.ERROR);
					fail("Failed to get request token");
				}
			}
		}.start();
	}

	private void showLoginDialog(String authUrl) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(mContext);
		title.setText("Twitter");
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.twitter_icon, 0, 0, 0);
		content.addView(title);

		WebView webView = new WebView(mContext);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(CALLBACK_URL)) {
					// Dismiss, not cancel, so the cancel listener does not report an error too.
					dialog.dismiss();
					processCallback(url);
					return true;
				}
				return false;
			}
		});
		content.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		dialog.setContentView(content);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				fail("Authorization cancelled");
			}
		});
		webView.loadUrl(authUrl);
		dialog.show();
	}

	private void processCallback(String callbackUrl) {
		final String verifier = Uri.parse(callbackUrl).getQueryParameter("oauth_verifier");
		if (verifier == null) {
			// The user denied access; the callback then carries no verifier.
			fail("Authorization denied");
			return;
		}
		mProgressDlg.setMessage("Finalizing ...");
		mProgressDlg.show();

		new Thread() {
			@Override
			public void run() {
				try {
					AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
					SharedPreferences.Editor editor = mSession.edit();
					editor.putString(KEY_TOKEN, accessToken.getToken());
					editor.putString(KEY_TOKEN_SECRET, accessToken.getTokenSecret());
					editor.commit();

					final String screenName = accessToken.getScreenName();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDlg.dismiss();
							mListener.onComplete(screenName);
						}
					});
				} catch (TwitterException e) {
					Logger.printMessage(TAG, "Access token failed :- " + e.getMessage(), Logger.ERROR);
					fail("Failed to get access token");
				}
			}
		}.start();
	}

	/** Tells the listener on the main thread that authorization failed. */
	private void fail(final String reason) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDlg.isShowing()) {
					mProgressDlg.dismiss();
				}
				mListener.onError(reason);
			}
		});
	}
}
