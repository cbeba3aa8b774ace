/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package br.com.sellero.guiatv;

public final class Manifest
{
	public static final class permission {
		public static final String C2D_MESSAGE = "br.com.sellero.guiatv.permission.C2D_MESSAGE";
	}
}
