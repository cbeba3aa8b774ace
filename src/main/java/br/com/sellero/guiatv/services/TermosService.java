/*
 * Builds a TermosModel from a JSON string: null input gives an empty model, and a parse failure
 * gives null.
 */
package br.com.sellero.guiatv.services;

import android.util.Log;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.TermosModel;

public class TermosService {

	public static Object getTermos(String jsonString) {
		TermosModel model = new TermosModel();
		if (jsonString != null) {
			try {
				// The raw string goes straight to fromJSONTermos, which does the JSON parsing
				// itself.
				model = model.fromJSONTermos(jsonString);
				Log.d("DEBUG", "Criou JSON Termos");
				return model;
			} catch (Exception e) {
				Log.d("TermosService", String.valueOf(R.string.falha));
				return null;
			}
		}

		return model;
	}
}
