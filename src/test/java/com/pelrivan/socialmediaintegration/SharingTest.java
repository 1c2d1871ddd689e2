package com.pelrivan.socialmediaintegration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.cybetra.activity.HomeScreenActivity;
import com.facebook.Request;
import com.miromex.twitterandroid.TwitterApp;
import com.pelrivan.socialmedia.utils.SocialMediaType;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import twitterstub.TwitterStandIn;

/**
 * The share screens, with Facebook and Twitter answered by their stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

	/**
	 * The application context, used to build intents, read expected strings and open the same
	 * preferences file the app writes.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private SocialMediaIconsActivity share(SocialMediaType type) {
		Intent intent = new Intent(app, SocialMediaIconsActivity.class).putExtra("social_media_type", type);
		// setup() runs the lifecycle through resume, so any share work the screen starts on
		// creation has begun when this returns.
		return Robolectric.buildActivity(SocialMediaIconsActivity.class, intent).setup().get();
	}

	/** Runs the main looper until the condition holds; network work runs on other threads. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 1000 times with 10 ms sleeps, about 10 seconds, idling the main looper each
		// time so posted callbacks run; the final assertTrue checks once more and fails the test
		// on timeout.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	/**
	 * Depth-first search in child order, returning the first WebView found or null.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Starts the Twitter share against the stand-in, waits for the web dialog and follows its
	 * authorize link, with the verifier replaced when one is given. Returns the share screen.
	 */
	private SocialMediaIconsActivity signInToTwitter(TwitterStandIn standIn, String verifier) throws Exception {
		// Runs before share so it comes ahead of any Twitter work the screen starts.
		standIn.pointTwitter4jHere();
		SocialMediaIconsActivity activity = share(SocialMediaType.TWITTER);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// A ProgressDialog as latest dialog does not count, so the wait continues until
				// some other dialog is showing.
				return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
			}
		});
		WebView webView = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The test fetches the loaded page itself and reads it as UTF-8 to find the link to
		// follow.
		InputStream page = new URL(shadowOf(webView).getLastLoadedUrl()).openStream();
		String html = new String(page.readAllBytes(), "UTF-8");
		page.close();
		// Takes the first href value: the text after the first href=" (6 characters) up to the
		// next quote, e.g. <a href="cb?oauth_verifier=x"> gives cb?oauth_verifier=x.
		String callback = html.substring(html.indexOf("href=\"") + 6);
		callback = callback.substring(0, callback.indexOf('"'));
		if (verifier != null) {
			// Replaces the value up to the next & or the end, e.g. oauth_verifier=abc&k=1 becomes
			// oauth_verifier=wrong-verifier&k=1; a null verifier leaves the link as the page gave
			// it.
			callback = callback.replaceAll("oauth_verifier=[^&]*", "oauth_verifier=" + verifier);
		}
		// Hands the link to the dialog's WebViewClient as if it were clicked; true means the
		// client took the URL itself.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
		return activity;
	}

	@Test
	public void shareScreenListsTheThreeWays() {
		SocialMediaActivity screen = Robolectric.setupActivity(SocialMediaActivity.class);
		int[] buttons = { com.cybetra.activity.R.id.btn_social_facebook,
				com.cybetra.activity.R.id.btn_social_twitter, com.cybetra.activity.R.id.btn_social_email };
		SocialMediaType[] types = { SocialMediaType.FACEBOOK, SocialMediaType.TWITTER, SocialMediaType.GMAIL };
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			// Started intents are read in order, so each pass sees the intent its own click
			// started.
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(SocialMediaIconsActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(types[i], started.getSerializableExtra("social_media_type"));
		}
	}

	@Test
	public void emailOpensTheMailChooserWithSubjectAndBody() {
		SocialMediaIconsActivity activity = share(SocialMediaType.GMAIL);
		// No click is needed: the chooser is started during setup and the screen finishes itself.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(app.getString(R.string.email_subject_data), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.email_body_data), mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void twitterAuthorizesInTheWebDialogPostsAndCloses() throws Exception {
		final TwitterStandIn standIn = TwitterStandIn.start();
		final int before = standIn.getPosted().size();
		final SocialMediaIconsActivity activity = signInToTwitter(standIn, null);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals(before + 1, standIn.getPosted().size());
		assertEquals(app.getString(R.string.twitter_app_text), standIn.getPosted().get(before));
		assertEquals("Tweeted Successfully, Thanks for sharing", ShadowToast.getTextOfLatestToast());
		// A new TwitterApp seeing a token shows the sign-in stored one beyond this screen.
		assertTrue(new TwitterApp(activity, "key", "secret").hasAccessToken());
	}

	@Test
	public void failedTwitterSignInKeepsNoToken() throws Exception {
		TwitterStandIn standIn = TwitterStandIn.start();
		int before = standIn.getPosted().size();
		// A wrong verifier makes sign-in fail; the screen should stay open and post nothing.
		final SocialMediaIconsActivity activity = signInToTwitter(standIn, "wrong-verifier");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Login Failed".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(new TwitterApp(activity, "key", "secret").hasAccessToken());
		assertEquals(before, standIn.getPosted().size());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void facebookPublishesTheShareStoryAndCloses() {
		// POSTED is static and shared by all tests, hence counting from before.
		int before = Request.POSTED.size();
		SocialMediaIconsActivity activity = share(SocialMediaType.FACEBOOK);
		ShadowLooper.idleMainLooper();
		assertEquals(before + 1, Request.POSTED.size());
		Bundle story = Request.POSTED.get(before);
		assertEquals("me/feed", story.getString("graph_path"));
		assertEquals(app.getString(R.string.app_share_name), story.getString("name"));
		assertEquals(app.getString(R.string.app_share_caption), story.getString("caption"));
		assertEquals(app.getString(R.string.app_share_description), story.getString("description"));
		assertEquals(app.getString(R.string.app_share_link), story.getString("link"));
		assertEquals(app.getString(R.string.app_share_image), story.getString("picture"));
		assertEquals("Posted Successfully, Thanks for sharing", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	/** The leaving share screen's never-show box reaches the home screen, which stops offering it. */
	@Test
	public void neverShowBoxStopsTheHomeScreenOfferingTheShareScreen() throws Exception {
		SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("no_back_dialog", true).commit();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		IntentForResult offered = null;
		// With only no_back_dialog set, whether back offers the share screen depends on the clock,
		// so back is pressed up to 2000 times with 1 ms pauses until an activity is started for
		// result.
		for (int i = 0; i < 2000 && offered == null; i++) {
			home.onBackPressed();
			offered = shadowOf(home).getNextStartedActivityForResult();
			Thread.sleep(1);
		}
		// If nothing was offered, offered is still null and this line throws.
		assertEquals(SocialMediaOnFinishActivity.class.getName(), offered.intent.getComponent().getClassName());

		SocialMediaOnFinishActivity finish = Robolectric.buildActivity(SocialMediaOnFinishActivity.class,
				offered.intent).setup().get();
		((CheckBox) finish.findViewById(R.id.cb_never_show)).setChecked(true);
		finish.onBackPressed();
		// Hands the finishing screen's result code and intent back to home, which should record
		// no_share_dialog from the checked box.
		shadowOf(home).receiveResult(offered.intent, shadowOf(finish).getResultCode(),
				shadowOf(finish).getResultIntent());
		assertTrue(prefs.getBoolean("no_share_dialog", false));

		// With both flags set, back no longer depends on the clock.
		home.onBackPressed();
		// Null means this back press started no activity for result.
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}
}
