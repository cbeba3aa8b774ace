/*
 * Shows a Twitter conversation panel for a TV show: it takes the show's comma-separated hashtag
 * list, lists the tags, prefills the tweet box with the selected one and fetches that tag's tweets
 * into a list. onCreateView builds the views and an empty tweet adapter. onResume hides the
 * progress layout and calls checkTwitter, which picks the connect button or the post box and then
 * runs populateHashtag. It also schedules a loop that refetches tweets for hashtags[0] every 30
 * seconds. A hashtag click swaps that tag into slot 0 of the shared array and repopulates, and
 * onStop and onDestroy cancel the loop.
 */
package br.com.sellero.guiatv.ui.tvshow;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.adapter.BatePapoAdapter;
import br.com.sellero.guiatv.adapter.BatePapoHashtagsAdapter;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.models.TweetModel;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.guide.GuideFragment;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.AppTypeface;
import br.com.sellero.guiatv.utils.ui.NoScrollListView;

import com.galnelin.util.WaitView;
import com.google.android.gms.analytics.HitBuilders;
import com.twitter.android.TwitterFunctions;
import com.twitter.android.TwitterManager;

import java.util.ArrayList;

public class ChatFragment  extends Fragment implements BatePapoHashtagsAdapter.OnItemClickListener {
    /**
     * Delay in milliseconds between automatic tweet refreshes: 30000 ms is 30 seconds.
     */
    private static final long ROTATION_TIME = 30000 ;
    private View view;

    private View tweetPostView;
    private RelativeLayout twitterPostLayout;
    private EditText inputTweet;
    private ImageView btPost;
    private Button btConectar;
    private ProgressBar progress;

    private RelativeLayout progressLayout;
    private ListView tweetsGrid;
    private GuideFragment conteudoFragment;
    private NoScrollListView hashtagListView;
    private BatePapoHashtagsAdapter hashtagAdapter;
    private BatePapoAdapter batePapoAdapter;
    private WaitView waitView;

    private TextView titulo, subititulo;
    private View layoutTitulo;

    /**
     * Read from string resources in onCreateView and passed to the tweet fetch in populateTweets;
     * being static, the pair is shared by every instance.
     */
    private static String TWITTER_KEY;
    private static String TWITTER_SECRET;
    /**
     * Set by the fetch in populateTweets and read by loadTweets when the fetch callback reports
     * back.
     */
    private ArrayList<TweetModel> currentsTweets;
    private TVShow programaDetalhe;
    /**
     * Hashtags of the current show; slot 0 is the tag that is prefilled and refreshed by default,
     * and clickedOnItem reorders this array in place.
     */
    private String[]hashtags;
    /**
     * The raw comma list that hashtags was split from; populateHashtag compares against it to
     * decide whether a new split is needed.
     */
    private String hashtagsBatePapo;

    final Handler handler = new Handler();
    /**
     * Refetches tweets for hashtags[0] and reposts itself, removing any pending copy first so only
     * one refresh stays queued even after onResume has posted one.
     */
    Runnable mLoopingRunnable = new Runnable() {

        @Override
        public void run() {
            populateTweets(0);
            handler.removeCallbacks(mLoopingRunnable);
            handler.postDelayed(mLoopingRunnable, ROTATION_TIME);
        }
    };
    /**
     * Argument key; when true the root padding is dropped and the title block is hidden.
     */
    public static String SEGUNDA_TELA_PARAM = "isSegundaTela";

    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup group, Bundle savedInstanceState) {
        // Expects an arguments bundle and a MainActivity host, since both are read without checks
        // below.
        AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.opine_screen));
        TWITTER_KEY = getActivity().getResources().getString(R.string.twitter_key);
        TWITTER_SECRET = getActivity().getResources().getString(R.string.twitter_secret);

        view = inflater.inflate(R.layout.conteudo_batepapo_fragment, group, false);


        // Stays false unless the SEGUNDA_TELA_PARAM argument is present and true.
        Boolean segundaTela = false;
        if(getArguments().containsKey(SEGUNDA_TELA_PARAM)){
            segundaTela = getArguments().getBoolean(SEGUNDA_TELA_PARAM);
            if(segundaTela){
                view.setPadding(0, 0, 0, 0);
            }
        }

        // The post bar is inflated into its own RelativeLayout wrapper appended to the root, which
        // must itself be a RelativeLayout for the cast below.
        twitterPostLayout = new RelativeLayout(getActivity());
        tweetPostView = inflater.inflate(R.layout.batepapo_twitter_bot, twitterPostLayout, false);
        twitterPostLayout.addView(tweetPostView);
        ((RelativeLayout)view).addView(twitterPostLayout);

        inputTweet = (EditText)tweetPostView.findViewById(R.id.bate_papo_tweet_input);
        btPost =(ImageView)tweetPostView.findViewById(R.id.bate_papo_tweet_enviar);
        btConectar = (Button)tweetPostView.findViewById(R.id.bate_papo_conectar);
        // The progress views are looked up on the root view, not on the post bar.
        progress = (ProgressBar)view.findViewById(R.id.load_post_tweet);
        progressLayout = (RelativeLayout) view.findViewById(R.id.layout_load_post_tweet);

        // Created disabled; the loading feedback comes from progressLayout instead.
        waitView = new WaitView(getActivity(),"Aguarde");
        waitView.disable();

        hashtagListView = (NoScrollListView)view.findViewById(R.id.hashtagsList);
        tweetsGrid = (ListView) view.findViewById(R.id.tweets_grid);

        titulo =(TextView) view.findViewById(R.id.batepapo_titulo);
        subititulo = (TextView) view.findViewById(R.id.batepapo_subtitulo);

        titulo.setTypeface(AppTypeface.getBold(getActivity()));
        subititulo.setTypeface(AppTypeface.getRegular(getActivity()));

        layoutTitulo = view.findViewById(R.id.layout_batepapo_titulo);
        // In second-screen mode the title block is hidden; otherwise the host's title bar gets the
        // "Opine" label.
        if(segundaTela) {
            layoutTitulo.setVisibility(View.GONE);
        }else{
            ((MainActivity)getActivity()).getDetailedTitleBar().setTitle("Opine");
        }

        // Starts empty; loadTweets clears and refills it after each fetch.
        batePapoAdapter = new BatePapoAdapter(getActivity(),R.layout.batepapo_tweet_item, new ArrayList<TweetModel>());
        tweetsGrid.setAdapter(batePapoAdapter);
        return view;
    }
    /**
     * Runs the Twitter check, which also loads hashtags and tweets, then queues the first periodic
     * refresh ROTATION_TIME later.
     */
    public void onResume() {
        super.onResume();
        progressLayout.setVisibility(RelativeLayout.GONE);
        checkTwitter();
        handler.postDelayed(mLoopingRunnable, ROTATION_TIME);
    }

    /**
     * Cancels the refresh loop, then detaches drawables across the view tree and nulls the held
     * references.
     */
    public void onDestroy(){
        super.onDestroy();
        handler.removeCallbacks(mLoopingRunnable);
        unbindDrawables(view);
        view=null;
        tweetsGrid=null;
        conteudoFragment=null;
        hashtagListView=null;
        hashtagAdapter=null;
        batePapoAdapter=null;
        waitView=null;
        titulo=null;
        subititulo=null;
        currentsTweets=null;
        hashtags=null;
        tweetPostView=null;
        inputTweet=null;
        btPost=null;
        btConectar=null;
        progress=null;

        progressLayout=null;
        System.gc();
    }
    /**
     * Walks the tree depth first: each background loses its callback and each ImageView its
     * bitmap. A ViewGroup has its children processed and then removed, except an AdapterView,
     * which keeps them because removeAllViews is unsupported there.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground()!=null) {view.getBackground().setCallback(null);}
        if (view instanceof ImageView) {((ImageView)view).setImageBitmap(null);}
        else if (view instanceof ViewGroup) {
            ViewGroup childView = (ViewGroup) view;
            for (int i = 0; i < childView.getChildCount(); i++)
                unbindDrawables(childView.getChildAt(i));
            if(view instanceof AdapterView)
                return;
            childView.removeAllViews();
        }
    }

    /**
     * Without a logged-in Twitter state, only the connect button shows and its click starts the
     * login. With one, the input and send button show, and a send publishes the box text, clears
     * it and repopulates so the box is prefilled again. Both branches load hashtags and tweets.
     */
    private void checkTwitter(){
        if(!TwitterManager.checkedTwitterStatus(getActivity())){
            btConectar.setVisibility(View.VISIBLE);
            inputTweet.setVisibility(View.GONE);
            btPost.setVisibility(View.GONE);
            populateHashtag(0);
            btConectar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwitterManager.twitterLogin(getActivity(), getActivity());
                    inputTweet.setText("");
                }
            });

        }else{

            btConectar.setVisibility(View.GONE);
            inputTweet.setVisibility(View.VISIBLE);
            btPost.setVisibility(View.VISIBLE);
            populateHashtag(0);
            btPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwitterManager.publishTwitter(String.valueOf(inputTweet.getText()), progress, getActivity());
                    inputTweet.setText("");
                    populateHashtag(0);
                }
            });
        }

    }

    /**
     * Logs the numeric resource id of the message, not its text.
     */
    protected void showErrorFalha() {
        Log.d("Conteudo Bate Papo Fragment", String.valueOf(R.string.falha));
    }
    protected void showErrorDadosVazios() {
        Log.d("Conteudo Bate Papo Fragment", String.valueOf(R.string.dadosVazios));

    }

    /**
     * Without a "programaDetalhe" argument or a "detalheModel" show, the show comes from
     * MainActivity's current show, falling back to "#bandtv" when there is none. Otherwise the
     * "detalheModel" argument supplies it.
     */
    public void populateHashtag(int clicked){
        String batePapo="";

        if (getArguments() != null && (getArguments().containsKey("programaDetalhe") == false || getArguments().getSerializable("detalheModel") == null)) {
            ((MainActivity) getActivity()).populateDetalheProgramaAtual();
            programaDetalhe = ((MainActivity) getActivity()).detalheModelProgramaAtual;
            if (programaDetalhe != null) {
                batePapo = programaDetalhe.getBatePapo();
            } else {
                programaDetalhe = null;
                hashtags = null;
                batePapo = "#bandtv";
            }
        } else if (getArguments() != null && getArguments().containsKey("detalheModel") == true) {
            programaDetalhe = (TVShow) getArguments().getSerializable("detalheModel");
            batePapo = programaDetalhe.getBatePapo();
        }

        // Only a non-empty list is used; a null or empty one just logs.
        if(batePapo!=null && !batePapo.isEmpty() && batePapo.equalsIgnoreCase("")==false &&  batePapo.length()>0) {
            // The comma list is split once per show and no entries are trimmed: "#a,#b" gives
            // ["#a","#b"]. Later calls for the same list reuse the array, so the order set by
            // clickedOnItem survives.
            if(hashtags == null || !batePapo.equals(hashtagsBatePapo)) {
                hashtags = batePapo.split(",");
                hashtagsBatePapo = batePapo;
            }

            hashtagAdapter = new BatePapoHashtagsAdapter(getActivity(), R.layout.batepapo_hashtag_item, hashtags);
            hashtagAdapter.setOnItemClickListener(this);
            hashtagListView.setAdapter(hashtagAdapter);
            // Prefills the tweet box with the chosen tag and a trailing space, e.g. "#a " for
            // clicked 0.
            inputTweet.setText(hashtags[clicked] + " ");
            inputTweet.setTextColor(Color.WHITE);
            inputTweet.setTypeface(AppTypeface.getRegular(getActivity()));

            populateTweets(clicked);
        }else{
            showErrorDadosVazios();
        }
        // The title is set whenever a show was found, even when its hashtag list was empty.
        if(programaDetalhe!=null) {
            populateTitulo();
        }
    }

    /**
     * Shows the progress layout and fetches tweets for hashtags[clicked], keeping the returned
     * list in currentsTweets; the callback passes the outcome to loadTweets. Nothing happens when
     * no hashtags are loaded.
     */
    private void populateTweets(int clicked){
        if(hashtags!=null && hashtags.length>0) {
            progressLayout.setVisibility(RelativeLayout.VISIBLE);
            currentsTweets = new ArrayList<TweetModel>(20);
            currentsTweets = TwitterFunctions.getTweets(getActivity(), getActivity(), hashtags[clicked], TWITTER_KEY, TWITTER_SECRET, new TwitterFunctions.TwitterPostResponse() {
                @Override
                public void OnResult(Boolean sucess, int postId) {
                    loadTweets(sucess);
                }
            });
        }
    }

    /**
     * On success with tweets, the list shows currentsTweets; otherwise it stays empty and a
     * message is logged. All of this is skipped once onDestroy has nulled the adapter.
     */
    protected void loadTweets(Boolean sucess) {
        if (batePapoAdapter != null) {
            batePapoAdapter.clear();
            if (sucess && !currentsTweets.isEmpty()) {
                batePapoAdapter.addAll(currentsTweets);
            } else {
                showErrorDadosVazios();
            }
            progressLayout.setVisibility(RelativeLayout.GONE);
        }
    }

    private void populateTitulo(){
        titulo.setText(programaDetalhe.getNome());
        subititulo.setText(programaDetalhe.getHorarioInicial());

    }
    @Override
    public void onStart() {
        super.onStart();
        AppConfig.getInstance().getGaTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }
    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(mLoopingRunnable);
    }
    /**
     * Target slot for the clicked hashtag, reset to 0 on every click.
     */
    public static int itemCheck;
    @Override
    public void clickedOnItem(String tag, int position) {
        hashtagListView.setAdapter(hashtagAdapter);
        itemCheck = 0;
        Log.d("DEBUG", hashtags[itemCheck] + " P"+itemCheck+" ");
        Log.d("DEBUG", hashtags[position] + " P0SITION ");
        String tmp = hashtags[itemCheck];
        hashtags[itemCheck] = hashtags[position];
        hashtags[position] = tmp;
        populateHashtag(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only stored and returned here; onDestroy clears it.
     */
    public GuideFragment getConteudoFragment() {
        return conteudoFragment;
    }
    public void setConteudoFragment(GuideFragment conteudoFragment) {
        this.conteudoFragment = conteudoFragment;
    }
}
