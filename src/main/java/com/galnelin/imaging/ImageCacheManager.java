package com.galnelin.imaging;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.galnelin.util.WaitView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Each instance is a one-shot AsyncTask: execute() may run only once, so only one of
 * downloadImagesAsync, downloadImagesOnBackground or downloadImagesOnBackgroundNoCache can be
 * called per instance.
 */
public class ImageCacheManager extends AsyncTask<Void, Void, Void>
{
	public abstract static class ImageCacheDownloaderListener
	{
		public abstract void finishedDownloading();
	};
	
	private final String APP_CACHE_FOLDER = "GUIA TV";
	
	/**
	 * Activity que será exibida a WaitView
	 */
	private Activity parentActivity;
	/**
	 * Listener disparado quando terminar o Cache
	 */
	private ImageCacheDownloaderListener imageCacheDownloaderListener;
	/**
	 * WaitView. Será usado
	 * se parentActivity != null
	 */
	private WaitView waitView;
	/**
	 * Mensagem exibida na WaitView enquanto faz o download.
	 * Se for nulo, exibirá a mensagem "Aguarde"
	 */
	private String message;
	/**
	 * Contexto da execução
	 */
	private Context context;
	/**
	 * Conjunto de URLs usada em downloadImagesAsync e downloadImagesOnBackground.
	 * Não utilizado caso use o método downloadImages  
	 */
	private List<String> imagesURL;
	/**
	 * Indica se deve fazer a checagem no Cache
	 */
	private boolean checkCache = true;
	
	
	public ImageCacheManager(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Not a singleton: every call builds a new manager over the same cache folder.
	 */
	public static ImageCacheManager getInstance(Context context)
	{
		return new ImageCacheManager(context);
	}
	
	private File getCacheFolder()
	{
		File cacheDir = context.getCacheDir();
		
		// Files are keyed only by the last URL segment, so two URLs ending in the same name share
		// one cache file.
		return new File(cacheDir.getAbsolutePath() + File.separator + APP_CACHE_FOLDER);
	}
	
	/**
	 * Elimina URLs duplicadas do vetor original
	 * @param oldList Vetor de entrada
	 * @return Vetor com sem itens duplicados
	 */
	public List<String> eliminateDuplicatedURL(List<String> oldList)
	{
		// Esse Set guarda apenas objetos distintos
		HashSet<String> hs = new HashSet<String>();
		
		/* Insere os elementos no HashSet.
		 * Somente elementos distintos serão inseridos, os outros serão ignorados
		 */
		hs.addAll(oldList);
		
		/* Limpando a lista inicial para devolver todos os elementos à lista
		 * já filtrados
		 */
		oldList.clear();
		// This changes the caller's list in place and loses its order, since a HashSet keeps none.
		// The list must be modifiable.
		oldList.addAll(hs);
		return oldList;
	}
	
	/**
	 * Checa e lista as imagens que ainda não foram baixadas
	 * @param imagesURL totalidade das imagens a serem baixadas
	 * @return apenas as URLs ainda não baixadas. Retorna uma lista 
	 * vazia caso todas as imagens tenham sido baixadas
	 */
	public List<String> checkImagesToDownload(List<String> imagesURL)
	{
		// Remove as URLs duplicadas
		imagesURL = eliminateDuplicatedURL(imagesURL);
		
		// Inicia a lista de URLs a serem baixadas
		List<String> imagesToDownload = new ArrayList<String>();
		
		// Obtém o arquivo da pasta de cache
		File cacheFolder = getCacheFolder();
		
		// Checa se o arquivo já existe. Caso não exista, cria o diretório
		if (cacheFolder.exists())
		{
			/*
			 * Percorre a lista com as URLS. Checa se cada uma já foi baixada. Caso não
			 * tenha sido feito o download dessa, adiciona ao vetor de imagens a serem baixadas
			 */
			for (String imageURL: imagesURL)
			{
				// Any existing file with that name counts as downloaded, whatever its content.
				if (!wasDownloaded(imageURL))
					imagesToDownload.add(imageURL);
			}
			return imagesToDownload;
		}
		else
		{
			cacheFolder.mkdir();
			imagesToDownload.addAll(imagesURL);
			return imagesToDownload;
		}
	}
	
	/**
	 * Faz o download das imagens através do vetor de imagens
	 * @param imagesURL
	 */
	public void downloadImagesAsync(List<String> imagesURL)
	{
		this.imagesURL = imagesURL;
		
		execute();
	}
	
	/**
	 * Faz o download das imagens através do vetor de imagens
	 * @param imagesURL
	 */
	public void downloadImages(List<String> imagesURL)
	{
		// Se a parentActivity foi setada
		if (parentActivity != null)
		{
			// Instancia a WaitView com a mensagem definida ou "Aguarde"
			if (message != null)
				waitView = new WaitView(parentActivity, message);
			else
				waitView = new WaitView(parentActivity, "Aguarde");
		}
		
		/* Se a waitView foi ciada (não é null), entãi a habilita
		 * 
		 */
		if (waitView != null)
			waitView.enable();
		
		// Without the cache check, duplicates are kept and every file is downloaded again and
		// overwritten.
		if (checkCache)
			download(checkImagesToDownload(imagesURL), 0);
		else
			download(imagesURL, 0);
	}
	
	/**
	 * Faz o download das imagens através do vetor de imagens
	 * @param imagesURL
	 */
	public void downloadImagesOnBackground(List<String> imagesURL)
	{
		this.imagesURL = imagesURL;
		
		execute();
	}
	
	/**
	 * Faz o downloads sem consultar o cache. Substitui os arquivos caso já exista
	 * @param imagesURL
	 */
	public void downloadImagesOnBackgroundNoCache(List<String> imagesURL)
	{
		this.imagesURL = imagesURL;
		this.checkCache = false;
		
		execute();
	}
	
	/**
	 * Método private para fazer o download recursivo dos URLs
	 * @param imagesURL
	 * @param index
	 */
	private void download(final List<String> imagesURL, final int index)
	{
		// Se o index for menor que a quantidade de URLs
		if (index < imagesURL.size())
		{
			// caminho que será baixado o arquivo
			File file = new File(getCacheFolder().getAbsolutePath() + File.separator + getFileNameFromURL(imagesURL.get(index)));
			// Faz o download da imagem
			ImageDownloader.downloadImage(imagesURL.get(index), file, new OnCompleteListener()
			{
				// Images are fetched one at a time. The next one starts only when the previous one
				// reports back, on that downloader's worker thread. Failures are not retried; the
				// chain just moves on.
				@Override
				public void finish(boolean success)
				{
					// Faz o download da próxima imagem
					download(imagesURL, index+1);
				}
			});
		}
		// Se não tiver mais URLs a serem baixadas
		else
		{
			// Elimina a WaitView da tela se ela estiver ativa
			if (waitView != null)
				waitView.post(new Runnable()
				{
					// The end of the chain runs on a worker thread, so hiding the WaitView is
					// posted to the view. The listener below runs on that same worker thread, or
					// on this task's thread when the list is empty.
					@Override
					public void run() { waitView.disable(); }
				});
			
			// Executa o Listener caso exista
			if (imageCacheDownloaderListener!= null)
				imageCacheDownloaderListener.finishedDownloading();
			
			System.gc();
		}
	}

	/**
	 * Extrai o nome do arquivo da URL baseado no passo que não tenha uma barra ('/'),
	 * ou seja, retorna o que estiver após a última barra 
	 * @param imageURL
	 * @return nome do arquivo
	 */
	public String getFileNameFromURL(String imageURL)
	{
		String imageName = null;
		try
		{
			imageName = imageURL.substring(imageURL.lastIndexOf('/')+1,imageURL.length());
		} catch (Exception e) {}		
		return imageName;
	}
	
	/**
	 * Obtém o arquivo da imagem no Cache. Retorna nulo caso não exista
	 * @param imageName
	 * @return arquivo da imagem
	 */
	public File getCachedImageFileByName(String imageName)
	{
		File imageFile = new File(getCacheFolder() + File.separator + imageName);
		
		if (!imageFile.exists())
			imageFile = null;
		
		return imageFile;
	}
	
	/**
	 * Obtém o arquivo da imagem no Cache através da URL. A partir no último passo irá
	 * extrair o nome do arquivo da URL
	 * @param imageURL URL da imagem
	 * @return arquivo da imagem
	 */
	public File getCachedImageFileByURL(String imageURL)
	{
		File imageFile = new File(getCacheFolder() + File.separator + getFileNameFromURL(imageURL));
		
		if (!imageFile.exists())
			imageFile = null;
		
		return imageFile;
	}
	
	/**
	 * Checa através do URL se a imagem foi baixada
	 * @param imageURL URL da imagem. A partir dele será extraído o nome do arquivo
	 * @return se existe no Cache
	 */
	public boolean wasDownloaded(String imageURL)
	{
		// Obtem o nome do arquivo a partir da URL
		String imageName = getFileNameFromURL(imageURL);
		
		// Checa se o arquivo já existe
		return (new File(getCacheFolder() + File.separator + imageName)).exists();
	}

	/**
	 * @return the imageCacheDownloaderListener
	 */
	public ImageCacheDownloaderListener getImageCacheDownloaderListener()
	{
		return imageCacheDownloaderListener;
	}

	/**
	 * @param imageCacheDownloaderListener the imageCacheDownloaderListener to set
	 */
	public void setImageCacheDownloaderListener(ImageCacheDownloaderListener imageCacheDownloaderListener)
	{
		this.imageCacheDownloaderListener = imageCacheDownloaderListener;
	}
	
	public void setLoadingViewActivity(Activity parentActivity)
	{
		this.parentActivity = parentActivity;
	}
	
	public void setLoadingMessage(String message)
	{
		this.message = message;
	}

	/**
	 * Returns as soon as the first download is started. The rest of the chain and the listener run
	 * later on downloader threads.
	 */
	@Override
	protected Void doInBackground(Void... params)
	{
		downloadImages(imagesURL);
		return null;
	}
}
