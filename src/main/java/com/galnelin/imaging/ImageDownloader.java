package com.galnelin.imaging;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Classe Assíncrona para fazer o download da imagem e
 * chamar o listener quando completo
 *
 */
class ImageDownloader extends AsyncTask<Void, Void, Void>
{
	private String URL;
	private File file;
	private boolean sucesso = false;
	private OnCompleteListener listener;
	
	/**
	 * Starts a separate one-shot task per file. The listener must not be null, since
	 * doInBackground calls it unconditionally.
	 */
	public static void downloadImage(String URL, File file, OnCompleteListener onCompleteListener)
	{
		ImageDownloader imageDownloader = new ImageDownloader();
		imageDownloader.setURL(URL);
		imageDownloader.setFile(file);
		imageDownloader.listener = onCompleteListener;
		
		imageDownloader.execute();
	}
	
	/**
	 * @return the sucesso
	 */
	public boolean isSucesso()
	{
		return sucesso;
	}

	/**
	 * @return the uRL
	 */
	public String getURL()
	{
		return URL;
	}

	/**
	 * @param uRL
	 *            the uRL to set
	 */
	public void setURL(String uRL)
	{
		URL = uRL;
	}

	/**
	 * @return the file
	 */
	public File getFile()
	{
		return file;
	}

	/**
	 * @param file
	 *            the file to set
	 */
	public void setFile(File file)
	{
		this.file = file;
	}

	/**
	 * Returns false on any IOException, a malformed URL included.
	 */
	public boolean DownloadFromUrl(String DownloadUrl, File newFileName)
	{
		try
		{
			URL url = new URL(DownloadUrl);
			long startTime = System.currentTimeMillis();
			Log.d("ImageDownloader", "Image URL:" + url);
	
			/* Open a connection to that URL. */
			URLConnection ucon = url.openConnection();
			
			/*
			 * Define InputStreams to read from the URLConnection.
			 */
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			
			/*
			 * Read bytes to the Buffer until there is nothing more to read(-1).
			 */
			ByteArrayBuffer baf = new ByteArrayBuffer(5000);
			int current = 0;
			// The whole image is held in memory before the file is touched, so a failed read
			// leaves no new file behind.
			while ((current = bis.read()) != -1)
				baf.append((byte) current);

			if (!newFileName.exists())
				newFileName.createNewFile();
			
			/* Write the bytes read to the file. */ 
			FileOutputStream fos = new FileOutputStream(newFileName);
			fos.write(baf.toByteArray());
			fos.flush();
			fos.close();

			// Integer division, so any download under one second logs 0.
			Log.d("ImageDownloader", "Image downloaded in" + ((System.currentTimeMillis() - startTime) / 1000) + " secs");
			
			baf.clear();
			
			bis.close();
			
			return true;
		}

		catch (IOException e)
		{
			e.printStackTrace();
			Log.d("DownloadManager", "Error: " + e);
		}
		return false;

	}
	
	/**
	 * Only IOException is caught. The listener runs on this worker thread either way, so the chain
	 * continues after a failure.
	 */
	@Override
	protected Void doInBackground(Void... params)
	{
		sucesso = DownloadFromUrl(URL, file);
		
		listener.finish(sucesso);
		
		return null;
	}
	
}
