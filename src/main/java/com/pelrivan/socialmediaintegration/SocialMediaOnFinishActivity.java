/*
 * Shows a sharing screen that offers Facebook, Twitter or email, and tells the calling activity
 * whether the user ticked the never-show box. The Twitter path and shareEmail both end in
 * onWorkFinish, which sets that result and closes the screen. isFacebook records which button was
 * pressed last, so that onActivityResult forwards results to the Facebook session only on that
 * path.
 */
package com.pelrivan.socialmediaintegration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;

import com.facebook.Session;
import com.pelrivan.facebook.FacebookHandler;
import com.pelrivan.socialmedia.utils.OnWorkFinished;
import com.pelrivan.twitter.TwitterHandler;

public class SocialMediaOnFinishActivity extends Activity implements OnWorkFinished {

    private CheckBox cbNeverShow;
    private boolean isFacebook;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_finish_time);
	// Full width but only as tall as the content, so the layout shows as a band rather than a full
	// screen.
	getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	cbNeverShow = (CheckBox) findViewById(R.id.cb_never_show);
    }

    public void onClickFacebook(View v)
    {
	// Set before signing in, because the login result comes back through onActivityResult, which
	// checks this flag.
	isFacebook = true;
	new FacebookHandler().signInAndPublish(this);
    }

    public void onClickTwitter(View v)
    {
	// Cleared so that a later activity result is not passed to the Facebook session.
	isFacebook = false;
	new TwitterHandler().signInAndTweet(this);
    }

    public void onClickEmail(View v)
    {
	isFacebook = false;
	shareEmail();
    }

    private void shareEmail()
    {
	String myBodyText = getString(R.string.email_body_data);
	String mySubjectText = getString(R.string.email_subject_data);
	{
	    Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    emailIntent.setType("text/plain");

	    emailIntent.putExtra(Intent.EXTRA_SUBJECT, mySubjectText);
	    emailIntent.putExtra(Intent.EXTRA_TEXT, myBodyText);
	    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	    // Called straight after the chooser is started, so this screen closes without waiting for
	    // the mail app to report anything.
	    onWorkFinish();
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if(isFacebook)
	    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
	// If the box is unchecked, no result is set and the caller receives the default
	// RESULT_CANCELED with no extras.
	if(cbNeverShow.isChecked())
	{
	    Intent intent = new Intent();
	    intent.putExtra("never_show_option", true);
	    setResult(Activity.RESULT_OK, intent);
	}
	// The result must be set before this call, because super.onBackPressed finishes the activity.
	super.onBackPressed();
    }

    @Override
    public void onWorkFinish() {
	if(cbNeverShow.isChecked()) {
	    Intent intent = new Intent();
	    intent.putExtra("never_show_option", true);
	    setResult(Activity.RESULT_OK, intent);
	}
	finish();
    }
}
