/*
 * Static helpers around the Facebook SDK's active Session: checking whether it is open, closing
 * it, launching the login activity and requesting the "publish_actions" permission.
 * checkFacebookStatus refreshes the static facebookSession field, and logout relies on that
 * refresh before closing the session.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.Session;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookUtils {
	
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Set only by checkFacebookStatus, and may be stale between calls.
	 */
	private static Session facebookSession;
	
	/**
	 * Returns true only when an active session exists and is open.
	 */
	public static boolean checkFacebookStatus(){
		facebookSession = Session.getActiveSession();
		if(facebookSession == null || !facebookSession.isOpened())
			return false;
		else
			return true;
	}
	
	public static void logout(){
		if (checkFacebookStatus())
			facebookSession.close();
	}
	
	/**
	 * Instance method, unlike the rest, so a FacebookUtils object is needed to call it.
	 */
	public void facebookConnect(Context context){
		Intent intent = new Intent(context, FacebookLogin.class);
		context.startActivity(intent);
	}
	
	public static void addPermission(Activity activity){
			Session session = Session.getActiveSession();
			if(session != null){
				try {
					List<String> permissions = session.getPermissions();
					Log.d("permissions",session.getPermissions().toString());
					// A new publish request is sent only when some entry in PERMISSIONS is missing
					// from the granted list.
					if (!isSubsetOf(PERMISSIONS, permissions)) {
					    Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, PERMISSIONS);
					    session.requestNewPublishPermissions(newPermissionsRequest);
					}
				} catch (Exception e) {
					// Any failure while reading or requesting permissions is logged and not
					// rethrown.
					Log.e("error permission",""+e);
				}
			}
			
	}
	
	/**
	 * Returns true for an empty subset. For example, {"publish_actions"} against {"email"} returns
	 * false at the first item.
	 */
	private static  boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}

}
