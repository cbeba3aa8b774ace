/*
 * Feeds a ViewPager with highlight pages and one ad page. The ad is created and requested once,
 * then kept in adView. Its AdListener flips the shared flags adDidLoaded and shouldShowAd, calls
 * notifyDataSetChanged and notifies the IAdLoadedCallback. Until the ad reports back, getCount is
 * 1. After a successful load the ad sits at position 1 and later highlights shift by one, and
 * after a failure only highlights are shown. Destroyed highlight pages go into a pool that
 * getViewReutilizavelOuNova draws from. getItemPosition returns POSITION_NONE, so every page is
 * re-instantiated when the data set changes.
 */
package br.com.sellero.guiatv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.Highlight;
import br.com.sellero.guiatv.ui.main.guide.IAdLoadedCallback;

import com.galnelin.imaging.ImageViewLoadAsync;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryViewPagerAdapter extends ViewPagerAdapter {

    private List<Highlight> destaqueList;
    private View view;
    private int adWidth;
    private int adHeight;
    private LayoutInflater mInflater;
    private List<View> viewReusaveis;
    private View adView;

    boolean allowDFP = true;
    boolean shouldShowAd = true;
    boolean adDidLoaded = false;

    IAdLoadedCallback callback;

    public GalleryViewPagerAdapter(Activity activity, List<Highlight> highlights) {

        super(activity, null);

        // Null entries are removed from the caller's list itself, so positions always map to real
        // highlights.
        highlights.removeAll(Collections.singleton(null));

        this.destaqueList = highlights;
        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        float density  = activity.getResources().getDisplayMetrics().density;

        display.getSize(outSize);

        int realWidth = outSize.x;
        // Width in dp is pixels divided by density. For example, 1080 px at density 3.0 gives 360
        // dp and a 360-wide ad, while 480 px at 1.5 gives 320 dp and a 320-wide ad. The ad height
        // is always 330.
        float widthDp = realWidth / density;

        adHeight = 330;

        if (widthDp >= 360.0f) {
            adWidth = 360;
        } else {
            adWidth = 320;
        }

        viewReusaveis = new ArrayList<>();
    }

    /**
     * The tag class separates the two page kinds: highlight pages carry a ViewHolder and go back
     * to the reuse pool, and any other page is kept as the single ad view.
     */
    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);

        if (view != null && ((View)view).getTag().getClass() == ViewHolder.class) {
            viewReusaveis.add((View)view);
        } else {
            adView = (View)view;
        }

    }

    @Override
    public int getCount() {

        // For example, with 5 highlights the count is 1 before the ad reports back, 6 after a
        // successful load and 5 after a failure. When allowDFP is false the count is always 5.
        if (destaqueList.size() == 0) {
            return 0;
        }

        int itensLength = destaqueList.size();

        if(allowDFP) {

            if (!adDidLoaded) {
                itensLength = 1;
            } else if (shouldShowAd){
                itensLength+=1;
            }

        }

        return itensLength;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Before the ad has reported back, position 0 creates the ad view, which starts its
        // request, and then still returns a page for the first highlight.
        if (position == 0 && allowDFP && !adDidLoaded) {
            this.adView = getAdView(container);
        } else {
            // With the ad shown, position 1 is the ad, and positions above 1 are reduced by one to
            // index the highlights. Position 2 therefore shows highlight 1.
            if (allowDFP && shouldShowAd) {
                if (position == 1) {
                    view = getAdView(container);
                    ((ViewPager) container).addView(view);

                    return view;
                } else if (position > 1) {
                    position--;
                }
            }
        }

        Highlight highlight = destaqueList.get(position);

        ViewHolder holder = null;

        view = getViewReutilizavelOuNova(container);
        holder = (ViewHolder) view.getTag();
        holder.destaque = highlight;

        // A title or subtitle equal to the literal text "null" is shown as empty.
        if (highlight.getTitulo().equals("null")) {
            holder.textNome.setText("");
        } else {
            holder.textNome.setText(highlight.getTitulo());
        }

        if (highlight.getSubtitulo().equals("null")) {
            holder.textHorarios.setText("");
        } else {
            holder.textHorarios.setText(highlight.getSubtitulo());
        }

        String imageURL = highlight.getImagem();

        // The image is loaded only when a URL is present. Otherwise a pooled view keeps whatever
        // image it last held.
        if (imageURL != null && !imageURL.isEmpty()) {
            ImageViewLoadAsync.prepare(this.activity).load(imageURL, holder.imageView);
        }

        ((ViewPager) container).addView(view);

        registerClickListener(view, highlight);

        return view;
    }

    /**
     * Takes the first pooled page if there is one. Otherwise it inflates a new page with its fonts
     * and a ViewHolder tag.
     */
    private View getViewReutilizavelOuNova(ViewGroup container) {
        ViewHolder holder = null;

        View retorno = null;

        if (viewReusaveis.isEmpty()) {
            holder = new ViewHolder();
            retorno = mInflater.inflate(R.layout.destaque_item, container,false);
            holder.textNome = (TextView)retorno.findViewById(R.id.destaque_nome);

            //Font
            Typeface font_bold = Typeface.createFromAsset(activity.getAssets(), "fonts/TitilliumWeb-Bold.ttf");
            holder.textNome.setTypeface(font_bold);

            holder.textHorarios = (TextView)retorno.findViewById(R.id.destaque_subtitulo);

            //Font
            Typeface font_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/TitilliumWeb-Regular.ttf");
            holder.textHorarios.setTypeface(font_regular);

            holder.imageView = (ImageView)retorno.findViewById(R.id.destaque_imagem);

            retorno.setTag(holder);
        } else {
            retorno = viewReusaveis.get(0);
            viewReusaveis.remove(0);
        }

        return retorno;
    }

    /**
     * Inflates the ad page and starts its request only once. Later calls return the same view, and
     * destroyItem stores it back in adView.
     */
    private View getAdView(ViewGroup container) {
        View retorno = null;

        if (adView == null) {
            AdViewHolder holder = new AdViewHolder();

            retorno = mInflater.inflate(R.layout.ad_destaque_item, container,false);
            adView = retorno;

            final PublisherAdView mPublisherAdView = (PublisherAdView) adView.findViewById(R.id.sliderAdView);
            PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();

            mPublisherAdView.setAdSizes(new AdSize(adWidth, adHeight));
            mPublisherAdView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    Log.d("Ads Error", "Ad Loaded.");

                    // A successful load enables the ad slot. notifyDataSetChanged then makes
                    // getCount jump from 1 to the highlight count plus one.
                    shouldShowAd = true;
                    adDidLoaded = true;

                    notifyDataSetChanged();

                    if (callback != null) {
                        callback.adDidLoaded();
                    }
                }

                public void onAdFailedToLoad(int error) {
                    Log.d("Ads Error", "Ad Loading Error: " + error);

                    // A failure also counts as loaded, so the pager leaves the single-page state
                    // and shows only the highlights.
                    shouldShowAd = false;
                    adDidLoaded = true;

                    notifyDataSetChanged();

                    if (callback != null) {
                        callback.adDidLoaded();
                    }
                }
            });

            mPublisherAdView.loadAd(adRequest.build());
            holder.adView = mPublisherAdView;
            retorno.setTag(holder);

        } else {
            retorno = adView;
        }

        return retorno;
    }

    /**
     * The click handler reads the highlight from the page's ViewHolder. A pooled page therefore
     * reports its current highlight, which requires a DestaqueSelecionadoListener to be set before
     * the first click.
     */
    private void registerClickListener(View container, Highlight highlight) {
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();

                destaqueSelecionadoListener.clicouDestaque(holder.destaque);
            }
        });
    }

    private DestaqueSelecionadoListener destaqueSelecionadoListener;

    public DestaqueSelecionadoListener getDestaqueSelecionadoListener() {
        return destaqueSelecionadoListener;
    }

    public void setDestaqueSelecionadoListener(
            DestaqueSelecionadoListener destaqueSelecionadoListener) {
        this.destaqueSelecionadoListener = destaqueSelecionadoListener;
    }

    public interface DestaqueSelecionadoListener {
        public void clicouDestaque(Highlight highlight);
    }

    public void setAdLoadedCallback(IAdLoadedCallback callback) {
        this.callback = callback;
    }


    class ViewHolder {
        public Highlight destaque;
        ImageView imageView;
        TextView textNome;
        TextView textHorarios;
    }

    class AdViewHolder {
        public PublisherAdView adView;
    }

    /**
     * POSITION_NONE makes the pager drop and re-instantiate every page after notifyDataSetChanged,
     * which lets the ad page be inserted or removed.
     */
    @Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }

}
