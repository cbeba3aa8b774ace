/*
 * Shows phrases, each with its text, its author and a share button. A row is inflated once with a
 * FraseItem holder in its tag and rebound on reuse. A tap on share is passed, with the row's
 * phrase, to the FraseSelecionada set on the adapter.
 */
package br.com.sellero.guiatv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.item.FraseItem;
import br.com.sellero.guiatv.models.Phrase;

import java.util.List;

public class FraseAdapter extends ArrayAdapter<Phrase> {

    private LayoutInflater mInflater;

	public FraseAdapter(Context context, int textViewResourceId, List<Phrase> objects) {
		
		super(context, textViewResourceId, objects);

        mInflater = LayoutInflater.from(context);
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        final View v;
        final FraseItem fraseItem;
		
		// A new row is inflated without a parent, and its child views are cached in a FraseItem
		// stored as the row tag. Reused rows recover that holder from the tag.
		if(convertView == null){
            fraseItem = new FraseItem();

            v = mInflater.inflate(R.layout.frase_item, null);

            fraseItem.descricao = (TextView) v.findViewById(R.id.frase_item_descricao);
            fraseItem.autor = (TextView) v.findViewById(R.id.frase_item_autor);
            fraseItem.bt_compartilhar = (ImageView) v.findViewById(R.id.frase_item_compartilhar);
            
            v.setTag(fraseItem);
            
		}else{
			
			v = convertView;
            fraseItem = (FraseItem) v.getTag();
			
		}

        final Phrase itemPosition = this.getItem(position);

        fraseItem.descricao.setText(itemPosition.getDescricao());
        fraseItem.autor.setText(itemPosition.getTwitterAutor());

        v.setClickable(true);

        // The share listener is replaced on every bind, so its captured phrase always matches the
        // row's current position.
        click(fraseItem.bt_compartilhar, itemPosition);

		return v;
	}

    private void click(ImageView bt_compartilhar, final Phrase itemPosition){

        bt_compartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A FraseSelecionada must be set through setFraseSelecionada before any share
                // button is tapped.
                fraseSelecionada.clicouShareFrase(itemPosition);
            }
        });

    }

    private FraseSelecionada fraseSelecionada;

    public FraseSelecionada getFraseSelecionada() {
        return fraseSelecionada;
    }

    public void setFraseSelecionada(FraseSelecionada fraseSelecionada) {
        this.fraseSelecionada = fraseSelecionada;
    }

    public interface FraseSelecionada{
        public void clicouShareFrase(Phrase frase);
    }
}
