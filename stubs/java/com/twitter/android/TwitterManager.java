/*
 * Stand-in for the Twitter sign-in and posting helper: Twitter's sign-in and API are not reachable
 * here, so signing in only sets the signed-in flag in the app's Twitter preferences
 * (Const.TWITTER_PREF, key Const.TWITTER_LOGIN) and signing out clears it. A post made while
 * signed in is kept in those preferences (message and time; the stand-in knows no profile, so no
 * author name or picture), where TwitterFunctions.getTweets finds it.
 */
package com.twitter.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;

import br.com.sellero.guiatv.utils.Const;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterManager {

	static final String POSTS = "posts";
	static final String POST_MESSAGE = "mensagem";
	static final String POST_TIME = "hora";

	public static boolean checkedTwitterStatus(Context context) {
		return prefs(context).getBoolean(Const.TWITTER_LOGIN, false);
	}

	public static void twitterLogin(Context context, Activity activity) {
		prefs(context).edit().putBoolean(Const.TWITTER_LOGIN, true).commit();
	}

	public static void twitterLogout(Context context) {
		prefs(context).edit().putBoolean(Const.TWITTER_LOGIN, false).commit();
	}

	/**
	 * Keeps the message as a post of now when signed in (a signed-out post goes nowhere), then
	 * hides the progress bar.
	 */
	public static void publishTwitter(String message, ProgressBar progress, Context context) {
		if (checkedTwitterStatus(context)) {
			JSONArray posts = readPosts(context);
			try {
				JSONObject post = new JSONObject();
				post.put(POST_MESSAGE, message);
				post.put(POST_TIME, System.currentTimeMillis());
				posts.put(post);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			prefs(context).edit().putString(POSTS, posts.toString()).commit();
		}
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}

	/**
	 * The posts kept so far, oldest first.
	 */
	static JSONArray readPosts(Context context) {
		String stored = prefs(context).getString(POSTS, null);
		if (stored != null) {
			try {
				return new JSONArray(stored);
			} catch (JSONException e) {
				// unreadable store: start again from no posts
			}
		}
		return new JSONArray();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Const.TWITTER_PREF, Context.MODE_PRIVATE);
	}
}
