/*
 * Records one stored date string per section key in a private preferences file. Each create method
 * opens a fresh editor, writes its single key and commits synchronously, and each getter returns
 * null until its key has been written. clearConfigPref wipes this file and then FiltroPref's data.
 */
package br.com.sellero.guiatv.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.sellero.guiatv.utils.Const;

public class UpdateSegundaPref {

	private SharedPreferences updateSegundaTelaPref;
	private SharedPreferences.Editor editor;
	/**
	 * Assigned only inside clearConfigPref.
	 */
	private FiltroPref filtro;
	
	public UpdateSegundaPref(Context c){
		updateSegundaTelaPref = c.getSharedPreferences(Const.UPDATE_SEGUNDATELA_PREF, Context.MODE_PRIVATE);
	}
	
	
	 public String getDataEnquete(){
    	// Null, not an empty string, means the date was never recorded or was cleared.
    	return updateSegundaTelaPref.getString(Const.UPDATE_DATA_ENQUTE, null);
    }
    
    public String getDataTermometro(){
    	return updateSegundaTelaPref.getString(Const.UPDATE_DATA_TERMOMETRO, null);
    }

    public String getDataBiografia(){
    	return updateSegundaTelaPref.getString(Const.UPDATE_DATA_BIOGRAFIA, null);
    }
    
    public String getDataFrase(){
    	return updateSegundaTelaPref.getString(Const.UPDATE_DATA_FRASE, null);
    }

    public String getDataGaleria(){
    	return updateSegundaTelaPref.getString(Const.UPDATE_DATA_GALERIA, null);
    }
    
    public String getDataExtra(){
    	return updateSegundaTelaPref.getString(Const.UPDATE_DATA_EXTRA, null);
    }

    
    public void createUpdateEnquetePref(String data){
		editor = updateSegundaTelaPref.edit();
		editor.putString(Const.UPDATE_DATA_ENQUTE, data);
		editor.commit();
	}
    
    public void createUpdateBiografiaPref(String data){
		editor = updateSegundaTelaPref.edit();
		editor.putString(Const.UPDATE_DATA_BIOGRAFIA, data);
		editor.commit();
	}
    
    public void createUpdateTermometroPref(String data){
		editor = updateSegundaTelaPref.edit();
		editor.putString(Const.UPDATE_DATA_TERMOMETRO, data);
		editor.commit();
	}
    
    public void createUpdateFrasePref(String data){
		editor = updateSegundaTelaPref.edit();
		editor.putString(Const.UPDATE_DATA_FRASE, data);
		editor.commit();
	}
    
    public void createUpdateGaleriaPref(String data){
		editor = updateSegundaTelaPref.edit();
		editor.putString(Const.UPDATE_DATA_GALERIA, data);
		editor.commit();
	}
    
    public void createUpdateExtraPref(String data){
		editor = updateSegundaTelaPref.edit();
		editor.putString(Const.UPDATE_DATA_EXTRA, data);
		editor.commit();
	}
    
    /**
     * The context is needed only to build the FiltroPref, so that store is cleared right after
     * this file's own entries, each with its own synchronous commit.
     */
    public void clearConfigPref(Context context){
    	editor = updateSegundaTelaPref.edit();
    	editor.clear();
		editor.commit();
		filtro = new FiltroPref(context);
		filtro.clearFiltroPref();
    }
}
