/*
 * Stand-in for the Twitter search helper: Twitter's API is not reachable here, so a hashtag search
 * looks through the posts kept by the stand-in TwitterManager.publishTwitter. The returned list is
 * already filled (newest first) when getTweets returns; the callback is posted to the main thread
 * and so runs after the caller has taken the list.
 */
package com.twitter.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.sellero.guiatv.models.TweetModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterFunctions {

	public interface TwitterPostResponse {
		void OnResult(Boolean sucess, int postId);
	}

	private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");

	/**
	 * The kept posts whose text carries hashtag (with or without its '#', case ignored). The
	 * consumer key and secret are not needed by the stand-in. The callback gets success and
	 * postId 0 (a search posts nothing).
	 */
	public static ArrayList<TweetModel> getTweets(Context context, Activity activity, String hashtag,
			String consumerKey, String consumerSecret, final TwitterPostResponse response) {
		String tag = hashtag.trim();
		if (tag.startsWith("#")) {
			tag = tag.substring(1);
		}
		ArrayList<TweetModel> tweets = new ArrayList<TweetModel>();
		JSONArray posts = TwitterManager.readPosts(context);
		for (int i = posts.length() - 1; i >= 0; i--) {
			JSONObject post = posts.optJSONObject(i);
			String message = post.optString(TwitterManager.POST_MESSAGE);
			if (carriesHashtag(message, tag)) {
				tweets.add(new TweetModel(null, message, null, new Date(post.optLong(TwitterManager.POST_TIME))));
			}
		}
		if (response != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					response.OnResult(true, 0);
				}
			});
		}
		return tweets;
	}

	private static boolean carriesHashtag(String message, String tag) {
		Matcher matcher = HASHTAG.matcher(message);
		while (matcher.find()) {
			if (matcher.group(1).equalsIgnoreCase(tag)) {
				return true;
			}
		}
		return false;
	}
}
