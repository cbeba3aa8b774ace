/*
 * Gathers the second-screen data for the show currently airing, along with a list of TVShow
 * entries for the schedule. fromJSON reads two independent, optional sections. The current-show
 * block supplies the id, name, seven section image URLs and six publication date strings. The
 * schedule array is handed to TVShow.fromJSONArray. Dates stay raw strings, with no parsing.
 */
package br.com.sellero.guiatv.models;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondScreenInfo {

	/**
	 * Show id taken from ProgramaId. It stays 0 when the current-show section is absent.
	 */
	private int id;
	private String nome;
	private String imagemEnquete;
	private String imagemBiografia;
	private String imagemTermometro;
	private String imagemFrase;
	private String imagemGaleria;
	private String imagemConteudoExtra;
	/**
	 * Filled from the JSON key ImagemConteudoPatrocinado, which does not match the field name.
	 */
	private String imagemPatrocinio;
	/**
	 * The six publication fields hold the date text exactly as received, with no format checks.
	 */
	private String dataPublicacaoBiografia;
	private String dataPublicacaoTermometro;
	private String dataPublicacaoEnquete;
	private String dataPublicacaoFrase;
	private String dataPublicacaoConteudoExtra;
	private String dataPublicacaoGaleria;
	/**
	 * Whatever TVShow.fromJSONArray returns for the Programacao array. It stays null when that
	 * array is absent or null.
	 */
	private List<TVShow> secondScreenGuide;
	
	
	public int getId() 
	{
		return id;
	}
	
	public void setId(int id) 
	{
		this.id = id;
	}
	
	public String getNome() {
		return nome;
	}
	
	public void setNome(String nome) {
		this.nome = nome;
	}
	
	public String getImagemEnquete() {
		return imagemEnquete;
	}

	public void setImagemEnquete(String imagemEnquete) {
		this.imagemEnquete = imagemEnquete;
	}

	public String getImagemBiografia() {
		return imagemBiografia;
	}

	public void setImagemBiografia(String imagemBiografia) {
		this.imagemBiografia = imagemBiografia;
	}

	public String getImagemTermometro() {
		return imagemTermometro;
	}

	public void setImagemTermometro(String imagemTermometro) {
		this.imagemTermometro = imagemTermometro;
	}

	public String getImagemFrase() {
		return imagemFrase;
	}

	public void setImagemFrase(String imagemFrase) {
		this.imagemFrase = imagemFrase;
	}

	public String getImagemGaleria() {
		return imagemGaleria;
	}

	public void setImagemGaleria(String imagemGaleria) {
		this.imagemGaleria = imagemGaleria;
	}

	public String getImagemConteudoExtra() {
		return imagemConteudoExtra;
	}

	public void setImagemConteudoExtra(String imagemConteudoExtra) {
		this.imagemConteudoExtra = imagemConteudoExtra;
	}

	public String getImagemPatrocinio() {
		return imagemPatrocinio;
	}

	public void setImagemPatrocinio(String imagemPatrocinio) {
		this.imagemPatrocinio = imagemPatrocinio;
	}

	public String getDataPublicacaoBiografia() {
		return dataPublicacaoBiografia;
	}

	public void setDataPublicacaoBiografia(String dataPublicacaoBiografia) {
		this.dataPublicacaoBiografia = dataPublicacaoBiografia;
	}

	public String getDataPublicacaoTermometro() {
		return dataPublicacaoTermometro;
	}

	public void setDataPublicacaoTermometro(String dataPublicacaoTermometro) {
		this.dataPublicacaoTermometro = dataPublicacaoTermometro;
	}

	public String getDataPublicacaoEnquete() {
		return dataPublicacaoEnquete;
	}

	public void setDataPublicacaoEnquete(String dataPublicacaoEnquete) {
		this.dataPublicacaoEnquete = dataPublicacaoEnquete;
	}
	
		
	public String getDataPublicacaoFrase() 
	{
		return dataPublicacaoFrase;
	}
	
	public void setDataPublicacaoFrase(String dataPublicacaoFrase) 
	{
		this.dataPublicacaoFrase = dataPublicacaoFrase;
	}

	public String getDataPublicacaoConteudoExtra() 
	{
		return dataPublicacaoConteudoExtra;
	}
	
	public void setDataPublicacaoConteudoExtra(String dataPublicacaoConteudoExtra) 
	{
		this.dataPublicacaoConteudoExtra = dataPublicacaoConteudoExtra;
	}
	
	public String getDataPublicacaoGaleria() {
		return dataPublicacaoGaleria;
	}

	public void setDataPublicacaoGaleria(String dataPublicacaoGaleria) {
		this.dataPublicacaoGaleria = dataPublicacaoGaleria;
	}
	
	public List<TVShow> getSecondScreenGuide() 
	{
		return this.secondScreenGuide;
	}
	
	public void setSecondScreenGuide(List<TVShow> secondScreenGuide)
	{
		this.secondScreenGuide = secondScreenGuide;
	}
	
	  
	/**
	 * The method either returns a complete result or null. Any missing key inside a section it
	 * reads makes the whole parse fail, with no partial object. A section that is absent or JSON
	 * null is simply skipped, so an empty object yields an info whose fields keep their defaults:
	 * id 0, strings null and a null guide.
	 */
	public static SecondScreenInfo fromJSON(JSONObject object) {

		SecondScreenInfo info = new SecondScreenInfo();
		
		
		try 
		{
			// isNull is true both for a missing key and for an explicit JSON null. Either way the
			// whole current-show block is skipped.
			if(!object.isNull("ProgramacaoAtualSegundaTela"))
			{
				JSONObject secondScreen = object.getJSONObject("ProgramacaoAtualSegundaTela");
				
				// All fifteen keys in this block are required. One missing key throws, and the
				// method returns null, discarding everything read so far.
				info.setId(secondScreen.getInt("ProgramaId"));
				info.setNome(secondScreen.getString("ProgramaNome"));
				info.setImagemEnquete(secondScreen.getString("ImagemEnquete"));
				info.setImagemBiografia(secondScreen.getString("ImagemBiografia"));
				info.setImagemTermometro(secondScreen.getString("ImagemTermometro"));
				info.setImagemFrase(secondScreen.getString("ImagemFrase"));
				info.setImagemGaleria(secondScreen.getString("ImagemGaleria"));
				info.setImagemConteudoExtra(secondScreen.getString("ImagemConteudoExtra"));				
				info.setImagemPatrocinio(secondScreen.getString("ImagemConteudoPatrocinado"));
				
				info.setDataPublicacaoBiografia(secondScreen.getString("DataPublicacaoBiografia"));
				info.setDataPublicacaoTermometro(secondScreen.getString("DataPublicacaoTermometro"));
				info.setDataPublicacaoEnquete(secondScreen.getString("DataPublicacaoEnquete"));
				info.setDataPublicacaoFrase(secondScreen.getString("DataPublicacaoFrase"));
				info.setDataPublicacaoConteudoExtra(secondScreen.getString("DataPublicacaoConteudoExtra"));
				info.setDataPublicacaoGaleria(secondScreen.getString("DataPublicacaoGaleria"));
				
			}
			
			// Checked separately from the current-show block, so a schedule can be parsed without
			// a current show, and the reverse.
			if(!object.isNull("Programacao"))
			{
				JSONArray shows = object.getJSONArray("Programacao");
				info.setSecondScreenGuide(TVShow.fromJSONArray(shows));
			}
			
		} 
		catch (JSONException e) 
		{
			// Logged at debug level under the tag DEBUG, and then null is returned instead of
			// rethrowing, so callers must check for null.
			Log.d("DEBUG", "Ocorreu alguma excecao ao criar Criou JSON ProgramaCao Atual Segunda Tela."+e.getMessage());
			return null;
		}
		return info;
	}
	

	
}
