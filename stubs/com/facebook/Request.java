/*
 * Stand-in for the Facebook SDK's Request: plain, not the real service. Nothing leaves the
 * device: a request made through an open session is kept in POSTED (graph path under "graph_path"
 * plus its parameters) and answered as a success; without an open session it is answered with
 * an error. The callback is told on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Request {

	/**
	 * Told when the request has been answered.
	 */
	public interface Callback {
		void onCompleted(Response response);
	}

	/** Every request the stand-in has accepted, oldest first. */
	public static final List<Bundle> POSTED = new ArrayList<Bundle>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	public void executeAsync() {
		final Response response;
		if (session != null && session.isOpened()) {
			Bundle posted = new Bundle(parameters);
			posted.putString("graph_path", graphPath);
			POSTED.add(posted);
			response = new Response(null);
		} else {
			response = new Response(new FacebookRequestError("Session is not open"));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(response);
			}
		});
	}
}
