/*
 * Reads and writes the Facebook access token, user id and expiry in a private SharedPreferences
 * file. Save and clear each obtain a fresh editor and commit it synchronously.
 */
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.sellero.guiatv.utils.Const;

public class FacebookPref {
	
	private SharedPreferences facePref;
	private SharedPreferences.Editor editor;
	
	public FacebookPref(Context context) {
		facePref = context.getSharedPreferences(Const.FACEBOOK_PREF, Context.MODE_PRIVATE);
	}
	
	public String getToken(){
		return facePref.getString(Const.FACEBOOK_TOKEN, null);
	}
	
	public long getExpire(){
		// Returns -1 when no expiry has been stored.
		return facePref.getLong(Const.FACEBBOK_EXPIRED, -1);
	}
	
	public String getId(){
		return facePref.getString(Const.FACEBBOK_ID, null);
	}
	
	/**
	 * Token and id are written together in one commit, so they are stored as a pair.
	 */
	public void saveFaceookPref (String token, String id){
		editor= facePref.edit();
		editor.putString(Const.FACEBOOK_TOKEN, token);
		editor.putString(Const.FACEBBOK_ID, id);
		editor.commit();
	}
	
	public void clearFacebookPref(){
		editor = facePref.edit();
		// Removes every key in this preference file, expiry included.
		editor.clear();
		editor.commit();
	}


}
