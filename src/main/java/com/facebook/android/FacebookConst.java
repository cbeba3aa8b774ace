/*
 * Portuguese user messages for the outcomes of a Facebook share, held as public string constants
 * and chosen by FacebookErrorDialog from an error code.
 */
package com.facebook.android;

public class FacebookConst {
	
	public static final String FACEBOOK_POST_SUCCESS = "Compartilhado com sucesso!";
	public static final String FACEBOOK_POST_ERROR = "Houve um erro ao compartilhar no Facebook. Por favor, tente novamente.";
	/**
	 * Non-ASCII characters are written as Unicode escapes, so the literal must keep this form when
	 * edited.
	 */
	public static final String FACEBOOK_POST_LIMIT = "Voc\u00d4\u00f8\u03a9 atingiu o limite m\u00d4\u00f8\u03a9ximo de compartilhamentos permitido pelo facebook. Por favor, tente novamente mais tarde.";
	public static final String FACEBOOK_POST_REPEAT = "Voc\u00d4\u00f8\u03a9 j\u00d4\u00f8\u03a9 compartilhou isso!";
	public static final String FACEBOOK_POST_PERMISSION = "Aplicativo sem permiss\u00d4\u00f8\u03a9o para compartilhar!";

}
