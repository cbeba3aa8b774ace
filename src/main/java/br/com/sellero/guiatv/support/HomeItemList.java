/*
 * Mutable holder for a home-list row that can carry one entry or a pair, with the second entry
 * using the fields suffixed 2. Each constructor fills only a subset of fields and leaves the rest
 * null, so a caller reading a field must know which constructor built the row or check for null.
 */
package br.com.sellero.guiatv.support;

public class HomeItemList {

	private String nome;
	private String horario;
	private String nome2;
	private String horario2;
	/**
	 * Image reference kept as a string and passed through unchanged by the constructors and
	 * accessors.
	 */
	private String imageRid;
	private String imageRid2;
	private String atual;
	private String aovivo;
	private String batepapo;
	private String id;
	private String id2;
	private String categoria;
	private String text;

	/**
	 * Leaves every field null; fill it through the setters.
	 */
	public HomeItemList(){};
	
	/**
	 * Single-entry form with the extra flags and text; the second-entry fields, including id2,
	 * stay null.
	 */
	public HomeItemList(String _id, String _atual, String _nome, String _horario,
			String _imageRid, String _aovivo, String _batepapo, String categoria, String text){
		nome = _nome;
		horario = _horario;
		imageRid = _imageRid;
		aovivo = _aovivo;
		batepapo = _batepapo;
		atual = _atual;
		id= _id;
		this.categoria = categoria;
		this.text = text;
	}
	
	/**
	 * Minimal single-entry form: aovivo, batepapo, categoria, text and every second-entry field
	 * stay null.
	 */
	public HomeItemList(String _id, String _atual, String _nome, String _horario,
			String _imageRid){
		nome = _nome;
		horario = _horario;
		imageRid = _imageRid;
		atual = _atual;
		id= _id;
	}
	
	/**
	 * Paired form: one categoria is shared by both entries, while aovivo, batepapo and text stay
	 * null.
	 */
	public HomeItemList(String _id, String _atual, String _nome, String _horario,
			String _imageRid, String _id2, String _nome2, String _horario2,
			String _imageRid2, String _categoria){
		nome2 = _nome2;
		horario2 = _horario2;
		imageRid2 = _imageRid2;
		nome = _nome;
		horario = _horario;
		imageRid = _imageRid;
		atual = _atual;
		id= _id;
		id2 = _id2;
		categoria = _categoria;
	}

	public void setNome(String _nome){
		nome = _nome;
	}
	
	public String getNome(){
		return nome;
	}
	
	public void setHorario(String _horario){
		horario = _horario;
	}
	
	public String getHorario(){
		return horario;
	}
	

	public String getImageRid(){
		return imageRid;
	}
	
	public void setImageRid(String _imageRid){
		imageRid = _imageRid;
	}

	public void setNome2(String _nome2){
		nome2 = _nome2;
	}
	
	public String getNome2(){
		return nome2;
	}
	
	public void setHorario2(String _horario2){
		horario2 = _horario2;
	}
	
	public String getHorario2(){
		return horario2;
	}

	public String getImageRid2(){
		return imageRid2;
	}
	
	public void setImageRid2(String _imageRid2){
		imageRid2 = _imageRid2;
	}

	public String getAtual() {
		return atual;
	}

	public void setAtual(String atual) {
		this.atual = atual;
	}

	public String getAovivo() {
		return aovivo;
	}

	public void setAovivo(String aovivo) {
		this.aovivo = aovivo;
	}

	public String getBatepapo() {
		return batepapo;
	}

	public void setBatepapo(String batepapo) {
		this.batepapo = batepapo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId2() {
		return id2;
	}

	public void setId2(String id2) {
		this.id2 = id2;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public String getText() {
		return text;
	}

	public void setText(String _text) {
		this.text = _text;
	}
	
	
}
