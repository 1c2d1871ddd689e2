/*
 * Runs the app under Robolectric with native graphics as a manual start, not a check: it contains
 * no assertions and fails only if a step throws. It registers content providers under the
 * contacts, call log, SMS, media and mail label authorities, and starts TwitterStandIn with
 * twitter4j pointed at it. Then it launches whichever activity the manifest declares as the
 * launcher. After the main looper idles, it prints the text of every visible view and draws the
 * window into a 480 by 800 PNG.
 */
package com.cybetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import devicestub.CallLogProvider;
import devicestub.ContactsProvider;
import devicestub.GmailLabelsProvider;
import devicestub.MediaProvider;
import devicestub.SmsProvider;
import twitterstub.TwitterStandIn;

/**
 * The start: Robolectric is the app's host here. This does the host's part and no more: it
 * registers the device stand-ins, points twitter4j at the Twitter stand-in, starts the activity that the manifest names as launcher, prints
 * what the screen shows and saves a screenshot to target/start-screen.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Each provider is registered under the authority its content URIs use, so queries the app
		// sends there reach the registered class.
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		Robolectric.setupContentProvider(GmailLabelsProvider.class, "com.google.android.gm");
		// This is done before launch, so anything the activity sets up with twitter4j sees this
		// setting.
		TwitterStandIn.start().pointTwitter4jHere();

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first match is taken. If no launcher is declared, get(0) throws.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
		ShadowLooper.idleMainLooper();

		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + info.activityInfo.name + "; the screen shows:");
		print(root, "  ");

		// Measured and laid out at exactly the bitmap's size, so the drawing fills the 480 by 800
		// image.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory. Under Maven that is the project root,
		// where target already exists.
		File out = new File("target", "start-screen.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}

	/**
	 * Prints each non-empty TextView text on its own line. A view that is not VISIBLE is skipped
	 * along with its whole subtree. The indent never grows, so the output is flat.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
