package br.com.sellero.guiatv.models;

import android.util.Log;

import org.json.JSONObject;

/**
 * Classe responsavel para trabalhar com Splash.
 */
public class SplashItem 
{
	
	private String imageURL;
	private String goToURL;
	private int time;
	
	/**
	 * Nome: Permite recuperar a url da imagem. 
	 * 
	 * @return Retorna a url da imagem.
	 * 
	 */
	public String getImageURL() 
	{
		return imageURL;
	}
	
	/**
	 * Nome: Permite alterar a url da imagem.
	 * 
	 * @param imageURL Deve receber a url da imagem.
	 * 
	 */
	public void setImageURL(String imageURL) 
	{
		this.imageURL = imageURL;
	}
	
	/**
	 * Nome: Permite recuperar a url da página de destino ao clicar na imagem.
	 * 
	 * @return Retorna a url da página de destino ao clicar na imagem.
	 * 
	 */
	public String getGoToURL() 
	{
		return goToURL;
	}
	
	/**
	 * Nome: Permite alterar a url da página de destino ao clicar na imagem.
	 *  
	 * @param goToURL Deve receber a url da página de destino ao clicar na imagem.
	 * 
	 */
	public void setGoToURL(String goToURL) 
	{
		this.goToURL = goToURL;
	}
	
	/**
	 * Nome: Permite recuperar o tempo de exibição da imagem.
	 * 
	 * @return Retorna o tempo de exibição da imagem.
	 * 
	 */	
	public int getTime() 
	{
		return time;
	}
	
	/**
	 * Nome: Permite alterar o tempo de exibição da imagem.
	 * 
	 * @param time Deve receber o tempo de exibição da imagem.
	 * 
	 */
	public void setTime(int time) 
	{
		this.time = time;
	}
	
	/**
	 * Nome: Permite recuperar os dados do Splash através de um json.
	 * 
	 * @param object Deve receber o json com os dados a serem lidos.
	 * 
	 * @return Retorna um objeto com os dados do Splash recuperados através do 
	 * parâmetro passado por parâmetro.
	 * 
	 */
	public static SplashItem fromJSON(JSONObject object) 
	{
		// Catches Exception, not only JSONException, so a null object or any other failure also
		// yields null after a debug log.
		try 
		{			
			SplashItem splashItem = new SplashItem();
			// Only the first entry of Imagens is used, and its type is ignored. An empty array
			// throws here, so the method returns null.
			splashItem.setImageURL(object.getJSONArray("Imagens").getJSONObject(0).getString("Url"));
			splashItem.setGoToURL(object.getString("UrlDestino"));
			// Tempo is read as an int; org.json truncates a decimal value rather than rejecting
			// it.
			splashItem.setTime(object.getInt("Tempo"));
			return splashItem;

		} 
		catch (Exception e) 
		{
			Log.d("DEBUG", "Error creating SplashItem: " + e.getMessage());
			return null;
		}
	}
	
}
