package com.pelrivan.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.pelrivan.socialmedia.utils.OnWorkFinished;
import com.pelrivan.socialmediaintegration.R;

/**
 * The Activity passed in must implement OnWorkFinished, or the cast in signInAndPublish throws
 * ClassCastException. The activity must also pass its onActivityResult calls to the active
 * session, so the login result reaches it.
 */
public class FacebookHandler
{
	private Activity mContext;
	private OnWorkFinished onWorkFinished;

	public void signInAndPublish(Activity context)
	{
		mContext = context;
		onWorkFinished = (OnWorkFinished) mContext;

		Session.openActiveSession(mContext, true, new Session.StatusCallback()
		{
			@Override
			public void call(Session session, SessionState state, Exception exception)
			{
				// The callback can run more than once; only an opened session publishes.
				if (exception != null)
				{
					Toast.makeText(mContext, "Login Failed", Toast.LENGTH_LONG).show();
					onWorkFinished.onWorkFinish();
				}
				else if (session.isOpened())
				{
					publishStory(session);
				}
			}
		});
	}

	private void publishStory(Session session)
	{
		Bundle params = new Bundle();
		params.putString("name", mContext.getString(R.string.app_share_name));
		params.putString("caption", mContext.getString(R.string.app_share_caption));
		params.putString("description", mContext.getString(R.string.app_share_description));
		params.putString("link", mContext.getString(R.string.app_share_link));
		params.putString("picture", mContext.getString(R.string.app_share_image));

		new Request(session, "me/feed", params, HttpMethod.POST, new Request.Callback()
		{
			@Override
			public void onCompleted(Response response)
			{
				// Every branch calls onWorkFinish, so the activity closes whether or not the post
				// succeeded.
				FacebookRequestError error = response.getError();
				if (error != null)
				{
					Toast.makeText(mContext, "Post failed: " + error.getErrorMessage(), Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(mContext, "Posted Successfully, Thanks for sharing", Toast.LENGTH_LONG).show();
				}
				onWorkFinished.onWorkFinish();
			}
		}).executeAsync();
	}
}
