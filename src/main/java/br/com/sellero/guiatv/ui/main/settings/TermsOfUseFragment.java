/*
 * Shows the terms-of-use text: on view creation it inflates the layout, styles its text view with
 * a bundled font at size 12, and fills it with the contents of a text asset. If opening or reading
 * the asset throws, the stack trace is printed and the view is still returned.
 */
package br.com.sellero.guiatv.ui.main.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.sellero.guiatv.R;

import java.io.IOException;
import java.io.InputStream;

public class TermsOfUseFragment extends Fragment {
	
	private TextView termos;
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.conteudo_termos_fragment, container,false);
		
		termos = (TextView) view.findViewById(R.id.termos_text);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"fonts/TitilliumWeb-Regular.ttf");

		termos.setTypeface(font);
		// A single-argument setTextSize is read in scaled pixels (sp).
		termos.setTextSize(12);
	    try {

	    	InputStream is = getActivity().getAssets().open("termo.txt");

	        // The buffer is sized from available(), and the whole asset is read in one read call.
	        int size = is.available();
	        byte[] buffer = new byte[size];
	        is.read(buffer);
	        is.close();
	        // Bytes are decoded with the platform default charset.
	        termos.setText(new String(buffer));

	    } catch (IOException ex) {
	        ex.printStackTrace();
	    }
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}

}
