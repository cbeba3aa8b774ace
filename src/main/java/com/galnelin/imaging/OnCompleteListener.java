/*
 * Callback ImageDownloader runs on its worker thread after each download attempt.
 */
package com.galnelin.imaging;

public abstract class OnCompleteListener
{
	public abstract void finish(boolean success);
}
