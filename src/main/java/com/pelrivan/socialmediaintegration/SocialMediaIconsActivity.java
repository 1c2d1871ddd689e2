/*
 * Runs one share flow and then closes. onCreate reads a SocialMediaType from the
 * "social_media_type" intent extra and starts the matching flow right away: Facebook and Twitter
 * go to their handlers, which are passed this activity, and email opens a chooser. The isFacebook
 * flag records which flow ran, so onActivityResult forwards results only for Facebook.
 */
package com.pelrivan.socialmediaintegration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.pelrivan.facebook.FacebookHandler;
import com.pelrivan.socialmedia.utils.OnWorkFinished;
import com.pelrivan.socialmedia.utils.SocialMediaType;
import com.pelrivan.twitter.TwitterHandler;

public class SocialMediaIconsActivity extends Activity implements OnWorkFinished {
	
	private SocialMediaType socialMediaType;
	private boolean isFacebook;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icons);
		
		// The caller must supply this extra; if it is null, the switch in performAction throws
		// NullPointerException.
		socialMediaType = (SocialMediaType) getIntent().getSerializableExtra("social_media_type");
		
		performAction();
	}
	
	private void performAction() {
		switch (socialMediaType) {
		
		case TWITTER:
			onClickTwitter();
			break;
			
		case FACEBOOK:
			onClickFacebook();
			break;
			
		case GMAIL:
			onClickEmail();
			break;
			
		}
	}
	
	private void onClickFacebook() {
		// Set before sign-in so the Facebook login result is passed to the Session in
		// onActivityResult.
		isFacebook=true;
		new FacebookHandler().signInAndPublish(this);
	}

	private void onClickTwitter() {
		isFacebook=false;
		new TwitterHandler().signInAndTweet(this);
		
	}

	private void onClickEmail() {
		isFacebook=false;
		shareEmail();
	}
	

	private void shareEmail() {
		final String myBodyText=getString(R.string.email_body_data);
		final String mySubjectText=getString(R.string.email_subject_data);
		
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubjectText);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText); 

		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		// The chooser runs as its own activity, so this one closes at once without waiting for a
		// result.
		finish();
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if(isFacebook) {
	    	Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	    }

	}

	@Override
	public void onWorkFinish() {
		finish();
		
	}
	
}
