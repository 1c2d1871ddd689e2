package com.pelrivan.socialmediaintegration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrivan.socialmedia.utils.SocialMediaType;

/**
 * Lists the ways to share (Facebook, Twitter, e-mail). Each button starts SocialMediaIconsActivity
 * with the chosen SocialMediaType in the "social_media_type" extra.
 */
public class SocialMediaActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void onClickFacebook(View v) {
		share(SocialMediaType.FACEBOOK);
	}

	public void onClickTwitter(View v) {
		share(SocialMediaType.TWITTER);
	}

	public void onClickEmail(View v) {
		share(SocialMediaType.GMAIL);
	}

	private void share(SocialMediaType socialMediaType) {
		Intent intent = new Intent(this, SocialMediaIconsActivity.class);
		intent.putExtra("social_media_type", socialMediaType);
		startActivity(intent);
	}

}
