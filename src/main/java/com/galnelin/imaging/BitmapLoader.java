/*
 * The sampled decoders work in two passes. A bounds-only decode fills outWidth and outHeight,
 * prepare turns these into a sample size and a reuse choice, and a second decode produces the
 * bitmap. decodeBitmapFromFile skips all of this and decodes at full size.
 */
package com.galnelin.imaging;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes bitmaps from files and resources, down-sampled to the size they are shown at. A width
 * or height of 0 (a view not laid out yet) decodes at full size. A mutable bitmap given for reuse
 * is decoded into when the image fits it; otherwise a new bitmap is made.
 */
public class BitmapLoader
{
	public static Bitmap decodeBitmapFromFile(String path)
	{
		return BitmapFactory.decodeFile(path);
	}
	
	public static Bitmap decodeSampledBitmapFromFileReuse(Bitmap reuse, String path, int width, int height)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		prepare(options, reuse, width, height);
		try
		{
			return BitmapFactory.decodeFile(path, options);
		}
		catch (IllegalArgumentException e)
		{
			// A reuse bitmap that cannot hold the decoded image makes decoding throw
			// IllegalArgumentException. The retry drops it so that a new bitmap is allocated.
			options.inBitmap = null;
			return BitmapFactory.decodeFile(path, options);
		}
	}
	
	public static Bitmap decodeSampledBitmapFromResource(Bitmap reuse, Resources resources, int id, int width, int height)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, id, options);
		prepare(options, reuse, width, height);
		try
		{
			return BitmapFactory.decodeResource(resources, id, options);
		}
		catch (IllegalArgumentException e)
		{
			options.inBitmap = null;
			return BitmapFactory.decodeResource(resources, id, options);
		}
	}
	
	/**
	 * Picks the largest power-of-two sample size that keeps the image at least width x height.
	 */
	private static void prepare(BitmapFactory.Options options, Bitmap reuse, int width, int height)
	{
		int sampleSize = 1;
		if (width > 0 && height > 0)
		{
			// For example, a 2000x1500 image for a 400x300 view: sampleSize doubles to 2 (1000x750
			// fits), then to 4 (500x375 fits). It stops before 8, because 250 is below 400, so the
			// image decodes at 500x375.
			while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height)
			{
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		if (reuse != null && reuse.isMutable() && !reuse.isRecycled())
		{
			options.inMutable = true;
			options.inBitmap = reuse;
		}
	}
}
