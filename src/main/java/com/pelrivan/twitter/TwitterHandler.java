/*
 * Posts a fixed tweet for the user and reports completion to the calling activity. signInAndTweet
 * loads the consumer key and secret from resources into static fields. handleTweet then posts at
 * once if TwitterApp already holds an access token; otherwise it starts authorization, and the
 * success callback posts. In postTask, the text is read and a progress dialog shown on the UI
 * thread, and the status update runs in the background. onPostExecute shows a toast and calls
 * onWorkFinish whether the post succeeded or failed. The calling activity must implement
 * OnWorkFinished, or the cast throws ClassCastException.
 */
package com.pelrivan.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.miromex.twitterandroid.TwitterApp;
import com.miromex.twitterandroid.TwitterAuthListener;
import com.pelrivan.socialmedia.utils.OnWorkFinished;
import com.pelrivan.socialmediaintegration.R;

public class TwitterHandler
{
    private static String CONSUMER_KEY;
    private static String CONSUMER_SECRET;

    private Activity mContext;
    private OnWorkFinished onWorkFinished;

    public void signInAndTweet(Activity context)
    {
	mContext = context;
	onWorkFinished = (OnWorkFinished) mContext;

	// The fields are static, so each call overwrites the values that every instance uses.
	CONSUMER_KEY = mContext.getResources().getString(R.string.twitter_consumer_key);
	CONSUMER_SECRET = mContext.getResources().getString(R.string.twitter_consumer_secret);

	handleTweet();

    }

    private void handleTweet()
    {

	final TwitterApp twitter = new TwitterApp(mContext, CONSUMER_KEY, CONSUMER_SECRET);
	twitter.setListener(new TwitterAuthListener()
	{

	    @Override
	    public void onError(String value)
	    {
		Toast.makeText(mContext, "Login Failed", Toast.LENGTH_LONG).show();
		Log.e("TWITTER", value);
		// The token is cleared so that the next attempt authorizes again. onWorkFinish is not
		// called here, so the calling screen stays open.
		twitter.resetAccessToken();
	    }

	    @Override
	    public void onComplete(String value)
	    {
		new postTask().execute(twitter);
	    }
	});

	if (twitter.hasAccessToken())
	{
	    new postTask().execute(twitter);
	}
	else
	{
	    twitter.authorize();
	}

    }

    public class postTask extends AsyncTask<Object, Void, Object>
    {
	private String tweet;
	/**
	 * The dialog is built when the task is constructed, so mContext must already be set by
	 * signInAndTweet.
	 */
	ProgressDialog pd = new ProgressDialog(mContext);

	@Override
	protected void onPreExecute()
	{
	    tweet = mContext.getResources().getString(R.string.twitter_app_text);
	    if (!pd.isShowing())
		pd.show();
	    super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params)
	{
	    // Runs off the UI thread. Any exception comes back as the result instead of being thrown.
	    return tweetWithValidAuth((TwitterApp) params[0], tweet);
	}

	@Override
	protected void onPostExecute(Object result)
	{
	    if (pd.isShowing())
		pd.dismiss();

	    if (result instanceof Exception)
	    {
		// String.valueOf turns a null message into the text "null", so contains cannot throw.
		if (String.valueOf(((Exception) result).getMessage()).contains("duplicate"))
		{
		    Toast.makeText(mContext, "Tweet failed because of duplicates...", Toast.LENGTH_LONG).show();
		    onWorkFinished.onWorkFinish();
		}
		else
		{
		    Toast.makeText(mContext, "Tweet failed, please try again", Toast.LENGTH_LONG).show();
		    onWorkFinished.onWorkFinish();
		}
	    }
	    else
	    {
		Toast.makeText(mContext, "Tweeted Successfully, Thanks for sharing", Toast.LENGTH_LONG).show();
		onWorkFinished.onWorkFinish();
	    }
	    super.onPostExecute(result);
	}
    }

    // Returns true on success, or the thrown exception on failure
    private Object tweetWithValidAuth(TwitterApp twitter, String tweet)
    {
	Object o = null;
	try
	{
	    twitter.updateStatus(tweet);
	    o = true;
	}
	catch (Exception e)
	{
	    o = e;
	    e.printStackTrace();
	}
	return o;
    }
}
