package br.com.sellero.guiatv.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.item.BatePapoItem;
import br.com.sellero.guiatv.models.TweetModel;

import com.galnelin.imaging.ImageViewLoadAsync;
import com.galnelin.imaging.ImageViewLoadAsyncCompleteListener;

import java.util.Calendar;
import java.util.List;

/**
 * Chat list adapter that shows each tweet's author, text, relative time and avatar in a recycled
 * row.
 */
public class BatePapoAdapter extends ArrayAdapter<TweetModel> {

    private LayoutInflater mInflater;
    private Context context;

    public BatePapoAdapter(Context context, int resource, List<TweetModel> items) {
        super(context, resource, items);
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BatePapoItem row;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row's layout params apply
            // while ListView does the attaching.
            convertView = mInflater.inflate(R.layout.batepapo_tweet_item, parent, false);
            row = new BatePapoItem();
            row.bpHora = (TextView) convertView.findViewById(R.id.tweet_time);
            row.bpImage = (ImageView) convertView.findViewById(R.id.tweet_imagem_user);
            row.bpMsg = (TextView) convertView.findViewById(R.id.tweet_text);
            row.bpName = (TextView) convertView.findViewById(R.id.tweet_user);
            // Typefaces are loaded from assets only when a new row is inflated, never for a
            // recycled one.
            Typeface tfBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Bold.ttf");
            Typeface tfBook = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Regular.ttf");
            row.bpName.setTypeface(tfBold);
            row.bpMsg.setTypeface(tfBook);
            row.bpHora.setTypeface(tfBook);

            // inicializa a quantidade de imagens sendo carregadas
            row.bpImage.setTag(0);

            convertView.setTag(row);
        } else
            row = (BatePapoItem) convertView.getTag();

        TweetModel item = this.getItem(position);

        // The time is shown relative to now, e.g. "5 minutes ago", so item.getHora() must not be
        // null.
        CharSequence hora = DateUtils.getRelativeTimeSpanString(item.getHora()
                .getTime(), Calendar.getInstance().getTimeInMillis(),
                DateUtils.SECOND_IN_MILLIS);

        row.bpHora.setText(hora.toString());
        row.bpMsg.setText(item.getMensagem());
        row.bpName.setText(item.getNome());

        // atualiza a quantidade de imagens sendo carregadas
        int contagem = (Integer) row.bpImage.getTag();
        // A recycled row may still have an earlier avatar load running. The counter records how
        // many loads are pending on this ImageView; a tweet without a picture starts none.
        if (item.getImagem() != null)
            row.bpImage.setTag(++contagem);
        // The picture of the tweet now bound, which the finishing load must match.
        row.bpImage.setTag(row.bpImage.getId(), item.getImagem());

        // The avatar stays hidden until the newest load has finished.
        row.bpImage.setVisibility(View.INVISIBLE);

        ImageViewLoadAsync.prepare(context)
                .onComplete(new ImageViewLoadAsyncCompleteListener() {
                    @Override
                    public void finish(boolean success, final ImageView toImageView, final String url) {
                        int contagem = (Integer) toImageView.getTag();
                        toImageView.setTag(--contagem);

                        // Only the last pending load reveals the image. For example, if the row is
                        // rebound twice, the counter is 2: the first callback drops it to 1 and
                        // the view stays hidden, and the second drops it to 0 and shows it, if
                        // that load succeeded and is for the tweet now bound. A stale load that
                        // finishes last leaves the avatar hidden.
                        if (contagem <= 0 && success && url.equals(toImageView.getTag(toImageView.getId())))
                            toImageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // post() queues the visibility change on the view's UI thread.
                                    toImageView.setVisibility(View.VISIBLE);
                                }
                            });
                    }
                })
                .load(item.getImagem(), row.bpImage);

        return convertView;
    }

}
