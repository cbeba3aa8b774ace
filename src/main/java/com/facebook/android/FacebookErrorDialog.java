/*
 * Turns a Facebook share result code into a user message, stores it in a shared static field and
 * shows it as an alert with the Facebook icon.
 */
package com.facebook.android;

import android.content.Context;

import br.com.sellero.guiatv.utils.Utils;

public class FacebookErrorDialog {
	
	public static String message;
	
	public static void showAlert(Context context, String error){
		
		// error must not be null, because equalsIgnoreCase is called on it. Codes not matched
		// below, such as "500", fall through to the generic error text.
		if(error.equalsIgnoreCase("341"))
			message = FacebookConst.FACEBOOK_POST_LIMIT;
		else if (error.equalsIgnoreCase("506"))
			message = FacebookConst.FACEBOOK_POST_REPEAT;
		else if (error.equalsIgnoreCase("403"))
			message = FacebookConst.FACEBOOK_POST_PERMISSION;
		else if (error.equalsIgnoreCase("success"))
			message = FacebookConst.FACEBOOK_POST_SUCCESS;
		else
			message = FacebookConst.FACEBOOK_POST_ERROR;
			
		// message stays set after the call, so it holds the last text shown.
		Utils.alertDialog(context, message, br.com.sellero.guiatv.R.drawable.facebook_icon);
	}

}
