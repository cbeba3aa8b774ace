/*
 * Renders a ranked list of personalities with name, profession, a two-digit rank and an
 * asynchronously loaded photo. The rank comes from the list position, so the order of the supplied
 * list is the ranking. Each row keeps an Integer count of pending photo loads in the ImageView
 * tag. Every bind adds one and hides the image, and each load callback subtracts one, so the photo
 * appears only after the last pending load for that view finishes successfully.
 */
package br.com.sellero.guiatv.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.item.BiografiaItem;
import br.com.sellero.guiatv.models.RankingPesonalidadeModel;
import br.com.sellero.guiatv.utils.AppTypeface;

import com.galnelin.imaging.ImageViewLoadAsync;
import com.galnelin.imaging.ImageViewLoadAsyncCompleteListener;

import java.util.List;

public class BiografiaRankingPersonalidadesAdapter extends
		ArrayAdapter<RankingPesonalidadeModel> {

	public BiografiaRankingPersonalidadesAdapter(Activity act, int resource,
                                                 List<RankingPesonalidadeModel> objects) {

		super(act, resource, objects);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		BiografiaItem row;
		View view;

		if (convertView == null) {
			row = new BiografiaItem();
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.biografia_item, parent, false);

			row.nome = (TextView) view.findViewById(R.id.biografia_item_nome);
			row.imagem = (ImageView) view
					.findViewById(R.id.biografia_item_imagem);

			// inicializa a quantadade de imagens sendo carregadas
			row.imagem.setTag(0);

			row.profissao = (TextView) view
					.findViewById(R.id.biografia_item_profissao);
			row.posicao = (TextView) view
					.findViewById(R.id.biografia_item_posicao_text);
			row.biografia = (LinearLayout) view
					.findViewById(R.id.layout_biografia_item);

			row.nome.setTypeface(AppTypeface.getBold(getContext()));
			row.profissao.setTypeface(AppTypeface.getRegular(getContext()));
			row.posicao.setTypeface(AppTypeface.getBold(getContext()));

			view.setTag(row);
		} else {
			view = convertView;
			row = (BiografiaItem) convertView.getTag();
		}
			
		RankingPesonalidadeModel model = getItem(position);
		
		row.nome.setText(model.getNome());
		row.profissao.setText(model.getProfissao());
		// Ranks below ten get a leading zero: position 0 shows "01", position 8 shows "09",
		// position 9 shows "10".
		if (position+1 <= 9)
			row.posicao.setText("0" + (position+1));
		else
			row.posicao.setText(""+ (position+1));
		
		String url = model.getImagem();
		
		// atualiza a quantidade de imagens sendo carregadas
		int contagem = (Integer)row.imagem.getTag();
		++contagem;
		row.imagem.setTag(contagem);

		// Hidden until the load callback reveals it, so a recycled row does not show the previous
		// photo while the new one loads.
		row.imagem.setVisibility(ImageView.INVISIBLE);

		ImageViewLoadAsync.prepare(getContext())
			.onComplete(new ImageViewLoadAsyncCompleteListener() {
				public void finish(boolean success, final ImageView toImageView, final String url) {
					int contagem = (Integer)toImageView.getTag();
					toImageView.setTag(--contagem);

					// With two binds pending the count is 2: the first callback leaves 1 and keeps
					// the view hidden, and the second reaches 0 and shows it if that load
					// succeeded. A failed last load keeps the photo hidden.
					if (contagem <= 0 && success)
						toImageView.post(new Runnable() {
							public void run() {
								toImageView.setVisibility(ImageView.VISIBLE);
							}
						});

				}
			})
		.load(url, row.imagem);
		
		return view;
	}

}
