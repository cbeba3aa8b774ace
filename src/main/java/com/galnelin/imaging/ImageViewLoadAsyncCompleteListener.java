/*
 * Callback ImageViewLoadAsync runs after each load, passing success, target ImageView and URL.
 */
package com.galnelin.imaging;

import android.widget.ImageView;

public abstract class ImageViewLoadAsyncCompleteListener
{
	public abstract void finish(boolean success, ImageView image, String requestedUrl);
}
