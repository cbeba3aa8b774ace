/*
 * Holds one record, including a nested list of ImagemModel entries, and builds it from org.json
 * data. fromJSONArray walks an array in index order and passes each element to
 * fromJSONQuadroModel. That method reads the scalar fields and hands the Imagens array to
 * ImagemModel.fromJSONArray. Failures come back as null return values instead of exceptions.
 */
package br.com.sellero.guiatv.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuadroModel {

	private int id;
	private String titulo;
	private String texto;
	private String emailDestinoEuReporter;
	/**
	 * Boxed Boolean, so it stays null after the no-argument constructor until setEuReporter is
	 * called; unboxing isEuReporter() into a primitive boolean then throws NullPointerException.
	 */
	private Boolean euReporter;
	private List<ImagemModel> imagens;

	public QuadroModel() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getEmailDestinoEuReporter() {
		return emailDestinoEuReporter;
	}

	public void setEmailDestinoEuReporter(String emailDestinoEuReporter) {
		this.emailDestinoEuReporter = emailDestinoEuReporter;
	}

	public List<ImagemModel> getImagens() {
		return imagens;
	}

	public void setImagens(List<ImagemModel> imagens) {
		this.imagens = imagens;
	}

	public Boolean isEuReporter() {
		return euReporter;
	}

	public void setEuReporter(Boolean isEuReporter) {
		this.euReporter = isEuReporter;
	}

	public QuadroModel(int id, String titulo, String texto,
			String emailDestinoEuReporter, Boolean euReporter,
			List<ImagemModel> imagens) {

		this.id = id;
		this.titulo = titulo;
		this.texto = texto;
		this.emailDestinoEuReporter = emailDestinoEuReporter;
		this.euReporter = euReporter;
		this.imagens = imagens;
	}

	/**
	 * Reads Id, Titulo, Texto, EmailDestinoEuReporter, EuReporter and the Imagens array. A missing
	 * key throws JSONException, which is caught so null is returned. The images field gets
	 * whatever ImagemModel.fromJSONArray returns for that array.
	 */
	public static QuadroModel fromJSONQuadroModel(JSONObject object) {

		QuadroModel quadro = null;

		try {
			quadro = new QuadroModel(
					object.getInt("Id"),
					object.getString("Titulo"),
					object.getString("Texto"),
					object.getString("EmailDestinoEuReporter"),
					object.getBoolean("EuReporter"),
					ImagemModel.fromJSONArray(object.getJSONArray("Imagens")));
		} catch (JSONException e) {
			quadro = null;
		}

		return quadro;
	}

	/**
	 * Works like MediaModel.fromJSONArray. An element that is not an object nulls the whole
	 * result, while an object lacking a field adds a null entry at its index.
	 */
	public static List<QuadroModel> fromJSONArray(JSONArray jsonArray) {

		JSONObject jsonObject;
		QuadroModel quadro;
		List<QuadroModel> quadros;

		try {
			quadros = new ArrayList<QuadroModel>();

			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);

				quadro = QuadroModel.fromJSONQuadroModel(jsonObject);

				quadros.add(quadro);
			}

		} catch (JSONException e) {
			quadros = null;
		}

		return quadros;
	}
}
