/*
 * Persists the program-guide filter in a private preferences file: a category list, a category
 * string and a guide date. A list is flattened into a size key plus one key per index, and the
 * editor field carries staged puts from createFiltroProgramacaoPref into saveCategoriasArray
 * before one commit. After clearFiltroProgramacaoPref, readers fall back to their defaults.
 */
package br.com.sellero.guiatv.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.sellero.guiatv.utils.Const;
import br.com.sellero.guiatv.utils.Utils;

public class FiltroProgramacaoPref {
	private SharedPreferences filtroPref;
	/**
	 * Set by edit() in the create, save and clear methods; the two array savers reuse whatever
	 * editor it holds at that moment.
	 */
	private SharedPreferences.Editor editor;
	
	public FiltroProgramacaoPref(Context c){
		filtroPref = c.getSharedPreferences(Const.FILTRO_PROGRAMACAO_PREF, Context.MODE_PRIVATE);
	}
	
	public int getCategoriaSize(){
		return this.filtroPref.getInt(Const.FILTRO_PROGRAMACAO_CATEGORIA + "_size", 0);
	}
	
	public int getCategoriaSelectedSize(){
		return this.filtroPref.getInt(Const.FILTRO_PROGRAMACAO_SELECTED_CATEGORIA + "_size", 0);
	}
	
	public String getCategoria(){
		return this.filtroPref.getString(Const.FILTRO_PROGRAMACAO_CATEGORIA_STRING, "");
	}
	
	public String getData(){
		return this.filtroPref.getString(Const.FILTRO_PROGRAMACAO_DATA, Utils.getCurrentDate());
	}
	
	
	
	public void createFiltroProgramacaoPref(String[] categoria, String categoriaStr){
		editor = filtroPref.edit();
		saveCategoriasArray(categoria);
		editor.putString(Const.FILTRO_PROGRAMACAO_CATEGORIA_STRING, categoriaStr);
		editor.commit();
	}
	
	public void saveGuideDate(String date){
		editor = filtroPref.edit();
		editor.putString(Const.FILTRO_PROGRAMACAO_DATA, date);
		editor.commit();
	}
	
	public void clearFiltroProgramacaoPref(){
		editor = filtroPref.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Needs editor set by an earlier edit(), and its puts stay staged until that editor commits.
	 * For {"a","b"} it stages size 2, index 0 "a" and index 1 "b". A later, shorter list leaves
	 * the old higher-index keys in place, which readers skip because they stop at size.
	 */
	public void saveCategoriasArray(String[] ar) {
	    editor.putInt(Const.FILTRO_PROGRAMACAO_CATEGORIA +"_size", ar.length);
	    for(int i=0;i<ar.length;i++)
	        editor.putString(Const.FILTRO_PROGRAMACAO_CATEGORIA +"_" + i, ar[i]);
	}

	public String[] getCategoriasArray() {
	    int size = filtroPref.getInt(Const.FILTRO_PROGRAMACAO_CATEGORIA +"_size", 0);
	    String array[] = new String[size];
	    for(int i=0;i<size;i++)
	        array[i] = filtroPref.getString(Const.FILTRO_PROGRAMACAO_CATEGORIA +"_" + i, null);
	    return array;
	}
	
	public void saveCategoriasSelectedArray(String[] ar) {
	    editor.putInt(Const.FILTRO_PROGRAMACAO_SELECTED_CATEGORIA +"_size", ar.length);
	    for(int i=0;i<ar.length;i++)
	        editor.putString(Const.FILTRO_PROGRAMACAO_SELECTED_CATEGORIA +"_" + i, ar[i]);
	}

	public String[] getCategoriasSelectedArray() {
	    int size = filtroPref.getInt(Const.FILTRO_PROGRAMACAO_SELECTED_CATEGORIA +"_size", 0);
	    String array[] = new String[size];
	    for(int i=0;i<size;i++)
	        array[i] = filtroPref.getString(Const.FILTRO_PROGRAMACAO_SELECTED_CATEGORIA +"_" + i, null);
	    return array;
	}
}
