package com.galnelin.imaging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Fluent loader: prepare(context).load(url, view).onComplete(listener). Nothing is fetched until
 * the view's first pre-draw, when its size is known for sampling the bitmap.
 */
public class ImageViewLoadAsync
{
	/** Limite de downloads concorrentes/simultâneos */
	private static final int LIMIT_CONCURRENT_DOWNLOADS = 5;
	
	private ImageViewLoadAsyncCompleteListener imageDownloaderListener;
	private ImageView toImageView;
	private View toView;
	private Bitmap bitmap;
	private ViewTreeObserver.OnPreDrawListener preDrawListener;
	private String url;
	private Context context;
	/**
	 * Evita que verifique o cache quando fizer o download
	 */
	private boolean dontUseCache = false;
	
	/**
	 * Resource to imageView if the download is unavailable
	 */
	private int drawableId;
	
	/**
	 * Fila de downloads pendentes
	 */
	private static volatile Stack<ImageViewLoadAsync> imageDownloadsStack = new Stack<ImageViewLoadAsync>();
	
	/**
	 * Quantidade de downloads simultâneos correntes
	 */
	private static volatile int currentDownloads = 0;
	
	private ImageViewLoadAsync(Context context)
	{
		this.context = context;
		// -1 means no error image; only ids above 0 are used.
		this.drawableId = -1;
		
		prepareListener();
	}
	
	public static ImageViewLoadAsync prepare(Context context)
	{
		return new ImageViewLoadAsync(context);
	}
	
	protected void prepareListener()
	{
		// Fires once: the listener removes itself in finally, even if downloadImage throws.
		// Returning true lets the frame draw.
		preDrawListener = new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				try
				{
					downloadImage();
				}
				finally
				{
					if (toImageView != null)
					{
						toImageView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
					}
					else if (toView != null)
					{
						toView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
					}
				}
				
				return true;
			}
		};
	}
	
	/**
	 * Does nothing without a URL, and then the complete listener is never called. At most
	 * LIMIT_CONCURRENT_DOWNLOADS run at once; the rest wait in imageDownloadsStack.
	 */
	protected void downloadImage()
	{
		// Checa se a URL foi definida
		if (url != null)
		{
			List<String> urls = new ArrayList<String>();
			urls.add(url);
			final ImageCacheManager imgCacheMngr = new ImageCacheManager(context);
			imgCacheMngr.setImageCacheDownloaderListener(new ImageCacheManager.ImageCacheDownloaderListener()
			{
				@Override
				public void finishedDownloading()
				{
					try
					{
						// Runs on a downloader worker thread. Decoding happens here, and only
						// setting the result is posted to the view.
						loadImage();
					}
					catch(Exception e)
					{
						// Libera memória
						System.gc();
						
						Log.d("DEBUG", "" + e.getMessage());
						
						if (imageDownloaderListener != null)
						{
							imageDownloaderListener.finish(false, toImageView, url);
						}
					}
				}
			});
			// The UI thread and download workers both start and finish downloads, so the count
			// and the queue change only under this lock.
			synchronized (imageDownloadsStack)
			{
				/*
				 * Se a quantidade de downloads for MENOR que o limite, inicia o download
				 * independentemente de já exitir outros em execução
				 */
				if (currentDownloads < LIMIT_CONCURRENT_DOWNLOADS)
				{
					if (dontUseCache)
						imgCacheMngr.downloadImagesOnBackgroundNoCache(urls);
					else
						imgCacheMngr.downloadImagesOnBackground(urls);
				
					currentDownloads++;
				
					Log.d("ImageViewLoadAsync", "Started downloading. Current downloads: " + currentDownloads);
				}
				/*
				 * Se a quantidade de downloads for MAIOR ou IGUAL ao limite, coloca o download
				 * na fila. Será iniciado posteriormente.
				 */
				else
				{
					// This is a Stack, so the most recently queued request starts first.
					imageDownloadsStack.add(this);
				}
			}
				
		}
	}
	
	protected void loadImage()
	{
		try
		{
			// Pega o arquivo em cache
			File file = ImageCacheManager.getInstance(context).getCachedImageFileByURL(url);
		
			if (file != null)
			{
				Log.d("ImageViewLoadAsync", "Loading image...");
		
				if (toImageView != null)
				{
					// Decoded to the view's current size, as measured by pre-draw time.
					bitmap = BitmapLoader.decodeSampledBitmapFromFileReuse(toImageView.getDrawingCache(), file.getAbsolutePath(), toImageView.getWidth(), toImageView.getHeight());
				
					toImageView.post(new Runnable()
					{
						@Override
						@SuppressWarnings("deprecation")
						public void run()
						{
							// bitmap is shared between the decode and this Runnable, so it is cleared
							// only after being set.
							toImageView.setImageBitmap(bitmap);
							bitmap = null;
						}
					});
				
				}
				else if (toView != null)
				{
					bitmap = BitmapLoader.decodeSampledBitmapFromFileReuse(toView.getDrawingCache(), file.getAbsolutePath(), toView.getWidth(), toView.getHeight());
				
					toView.post(new Runnable()
					{
						@Override
						@SuppressLint("NewApi")
						@SuppressWarnings("deprecation")
						public void run()
						{
							// setBackground exists from API 16; older versions need
							// setBackgroundDrawable.
							if (Build.VERSION.SDK_INT >= 16)
								toView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
							else
								toView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
						
							bitmap = null;
						}
					});
				}
			
			}
			else
			{
				Log.d("ImageViewLoadAsync", "Download failed.");
			
				// Set the error drawable if one was given
				if (drawableId > 0)
				{
					if (toImageView != null)
					{
						bitmap = BitmapLoader.decodeSampledBitmapFromResource(toImageView.getDrawingCache(), context.getResources(), drawableId, toImageView.getWidth(), toImageView.getHeight());
					
						toImageView.post(new Runnable()
						{
							@Override
							@SuppressWarnings("deprecation")
							public void run()
							{
								toImageView.setImageBitmap(bitmap);
								bitmap = null;
							}
						});
					
					}
					else if (toView != null)
					{
						bitmap = BitmapLoader.decodeSampledBitmapFromResource(toView.getDrawingCache(), context.getResources(), drawableId, toView.getWidth(), toView.getHeight());
					
						toView.post(new Runnable()
						{
							@Override
							@SuppressLint("NewApi")
							@SuppressWarnings("deprecation")
							public void run()
							{
								if (Build.VERSION.SDK_INT >= 16)
									toView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
								else
									toView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
							
								bitmap = null;
							}
						});
					}
				}
			}
		
			// Executa o listener se setado
			if (imageDownloaderListener != null)
			{
				// Success only means the file is now in the cache, possibly from an earlier download.
				// It is reported on the worker thread, before the posted image is shown.
				imageDownloaderListener.finish(file != null, toImageView, url);
			}
		}
		finally
		{
			// Also reached when decoding or the listener throws, so the slot is always given back
			// and the next pending request still starts.
			synchronized (imageDownloadsStack)
			{
				/*
				 * Atualiza a lista de downloads: Diminui um item da lista, já que um downlaod será finalizado.
				 * Ainda, checa se haverá outro download pendente a ser chamado, já que esse será finalizado.
				 */
				currentDownloads--;
		
				Log.d("ImageViewLoadAsync", "Finished downloading. Current downloads: " + currentDownloads);
		
				if (imageDownloadsStack.size() > 0)
				{
					// The counter was just lowered, so the popped request passes the limit check and
					// starts from this worker thread.
					imageDownloadsStack.pop().downloadImage();
				}
			}
		}
	}
	
	public ImageViewLoadAsync onComplete(ImageViewLoadAsyncCompleteListener onCompleteListener)
	{
		imageDownloaderListener = onCompleteListener;
		return this;
	}
	
	public ImageViewLoadAsync load(String url, ImageView toImageView)
	{
		this.url = url;
		this.toImageView = toImageView;
		
		ViewTreeObserver vto = toImageView.getViewTreeObserver();
		vto.addOnPreDrawListener(preDrawListener);
		
		return this;
	}
	
	/**
	 * Same as load, but downloads again and overwrites any cached file.
	 */
	public ImageViewLoadAsync noCacheLoad(String url, ImageView toImageView)
	{
		this.url = url;
		this.toImageView = toImageView;
		this.dontUseCache  = true;
		
		ViewTreeObserver vto = toImageView.getViewTreeObserver();
		vto.addOnPreDrawListener(preDrawListener);
		
		return this;
	}
	
	public ImageViewLoadAsync loadToBackground(String url, View toViewBackground)
	{
		this.url = url;
		this.toView = toViewBackground;
		
		ViewTreeObserver vto = toView.getViewTreeObserver();
		vto.addOnPreDrawListener(preDrawListener);
		
		return this;
	}
	
	public ImageViewLoadAsync errorImage(int drawableId)
	{
		this.drawableId = drawableId;
		
		return this;
	}
}
