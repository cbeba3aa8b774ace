/*
 * Builds the app's side panel from a layout, loads a list of TV shows with videos into it on
 * construction, and lets the user search, open a show, play a video or jump to a menu section. Two
 * modes share the same views: browse mode shows the menu and the full show list, while search
 * mode, entered only after a search response arrives, hides the menu and shows matching shows and
 * videos. A query needs at least three characters, and dropping below three while results are
 * shown reloads the full list and leaves search mode. Navigation goes through the host activity,
 * so setMainActivity must be called before the user can click anything.
 */
package br.com.sellero.guiatv.ui.sidebar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.adapter.TVShowSideBarAdapter;
import br.com.sellero.guiatv.adapter.VideoSideBarAdapter;
import br.com.sellero.guiatv.analytics.MapBuilder;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.models.VideoModel;
import br.com.sellero.guiatv.models.search.SearchResponse;
import br.com.sellero.guiatv.services.guide.GuideWebServices;
import br.com.sellero.guiatv.services.search.SearchWebServices;
import br.com.sellero.guiatv.ui.VideoActivity;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.title.DetailedTitleBarFragment;
import br.com.sellero.guiatv.ui.search.SearchResultsFragment;
import br.com.sellero.guiatv.ui.tvshow.TVShowFragment;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.AppDataCache;
import br.com.sellero.guiatv.utils.Const;
import br.com.sellero.guiatv.utils.Utils;
import br.com.sellero.guiatv.utils.ui.NoScrollListView;

import com.galnelin.util.WaitView;
import com.galnelin.webservices.AbstractWebServiceCallback;

import java.util.List;

public class SideBar extends RelativeLayout{
	
	private EditText searchBox;
	private NoScrollListView sideBarTVShowListView;
	private NoScrollListView sideBarVideoListView;
	private View cancelSearchButton;
	private View showAllResultsButton;
	private View videoSearchContainer;
	private View sideBarMenu;
	private WaitView waitView;
	private LinearLayout virtualSearchBox;
	private MainActivity mainActivity;
	
	/**
	 * Used when the panel is created in code; it fills the parent's height and sizes its width to
	 * the inflated content.
	 */
	public SideBar(Context context) {
		super(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParams);
		generateView();
	}
	
	/**
	 * Used when inflated from XML, so the size comes from the layout attributes instead.
	 */
	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		generateView();
	}

	/**
	 * Inflates the layout into this view, wires every listener and starts the first show request.
	 * Only this first load runs during construction, and it does not touch mainActivity.
	 */
	private void generateView()
	{
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sidebar, this, true);
		// The spinner overlays the sidebar container and is shared by the show-list and search
		// requests.
		waitView = new WaitView((ViewGroup) findViewById(R.id.sidebar_container),"");
		
		sideBarTVShowListView = (NoScrollListView) this.findViewById(R.id.tvshow_sidebar_list);
		
		videoSearchContainer = this.findViewById(R.id.video_search_sidebar_container);
		sideBarVideoListView =  (NoScrollListView) this.findViewById(R.id.video_sidebar_list);
		sideBarMenu = this.findViewById(R.id.sidebar_menu);
		cancelSearchButton = this.findViewById(R.id.sidebar_cancel_search);
		// Cancel reloads the full show list before clearing the text. Once the text is empty, the
		// text watcher below also sees fewer than three characters while videos are visible, so it
		// can run its own reload as well.
		cancelSearchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestTVShows();
				searchBox.setText("");
				exitSearchMode();
				// Moving focus to the scroll view takes it off the search box, which makes the
				// focus listener hide the keyboard.
				findViewById(R.id.sidebar_scrollview).requestFocus();
			}
		});
		showAllResultsButton = findViewById(R.id.complete_search_button);
		showAllResultsButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToCompleteResults();
				findViewById(R.id.sidebar_scrollview).requestFocus();
				mainActivity.hideSideBar();
			}
		});
		
		View.OnClickListener menuButtonClicked = new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				goToMenu(view.getId());
				
			}
		};
		
		findViewById(R.id.second_screen_sidebar_button).setOnClickListener(menuButtonClicked);
		findViewById(R.id.live_sidebar_button).setOnClickListener(menuButtonClicked);
		findViewById(R.id.settings_sidebar_button).setOnClickListener(menuButtonClicked);
		
		virtualSearchBox = (LinearLayout) findViewById(R.id.virtual_search_box);
		
		// Touches on the decorative box are passed to the real EditText so tapping anywhere in it
		// behaves like tapping the field. The listener reads searchBox when a touch arrives, after
		// construction has assigned it.
		virtualSearchBox.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				return searchBox.onTouchEvent(event);
			}
		});
		
		searchBox = (EditText) this.findViewById(R.id.search_box);
		searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent keyEvent) {
				// Other editor actions, such as Done or Next, are left to the default handling.
				if(actionId != EditorInfo.IME_ACTION_SEARCH)
				{
					return false;
				}
				
				// At least three characters are needed: "ab" is ignored and "abc" starts a search.
				// Returning false keeps the default handling for short text.
				if(searchBox.getText().length()>2)
				{
					searchFor(searchBox.getText().toString());
					findViewById(R.id.sidebar_scrollview).requestFocus();
					return true;
				}
				return false;
			}
		});
		
		searchBox.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// The keyboard is hidden only when the search box loses focus. Gaining focus
				// leaves keyboard display to the EditText itself.
				InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				switch (view.getId()) {
				case R.id.search_box:
					if(!hasFocus)
					{
						mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
				
			}
		});
		
		searchBox.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The visibility check limits the reload to when results are on screen. For
				// example, deleting "abc" down to "ab" after a search restores the full list,
				// while typing "a" in browse mode does nothing.
				if(searchBox.getText().length()<3 && videoSearchContainer.getVisibility()==View.VISIBLE)
				{
					requestTVShows();
					exitSearchMode();
				}
			}
		});
		
		this.findViewById(R.id.virtual_search_box).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchBox.requestFocus();
			}
		});
		findViewById(R.id.sidebar_scrollview).requestFocus();
		this.requestTVShows();
	}
	
	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * Maps each sidebar button to its entry in the main menu, then closes the panel. An id outside
	 * these three cases does nothing.
	 */
	protected void goToMenu(int viewId) {
		switch(viewId)
		{
		case R.id.live_sidebar_button:
			mainActivity.getMenu().selectMenuWithId(R.id.aovivo);
			mainActivity.hideSideBar();
			findViewById(R.id.sidebar_scrollview).requestFocus();
			break;
		case R.id.second_screen_sidebar_button:
			mainActivity.getMenu().selectMenuWithId(R.id.segunda_tela);
			mainActivity.hideSideBar();
			findViewById(R.id.sidebar_scrollview).requestFocus();
			break;
		case R.id.settings_sidebar_button:
			mainActivity.getMenu().selectMenuWithId(R.id.ajustes);
			mainActivity.hideSideBar();
			findViewById(R.id.sidebar_scrollview).requestFocus();
			break;
		}
		
	}

	/**
	 * Loads shows for the cache's current transmission. The cache is created first if it does not
	 * yet exist, since the request reads from it.
	 */
	private void requestTVShows()
	{
		waitView.enable();
		if(AppDataCache.getInstance()==null)
			AppDataCache.createInstance(getContext());
		
		GuideWebServices.getInstance().getTVShowsWithVideos(AppDataCache.getInstance().getCurrentTransmission(), new AbstractWebServiceCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void OnComplete(Object result) {
				// A null result keeps whatever list is already shown, but the spinner is hidden in
				// both cases.
				if(result!=null)
				{
					setTVShows((List<TVShow>)result);
				}
				waitView.disable();
			}
		});
	}
	
	/**
	 * Replaces the adapter each time, so the same list view shows the full list in browse mode and
	 * the matching shows in search mode.
	 */
	private void setTVShows(List<TVShow> tvshowList)
	{
		TVShowSideBarAdapter tvshowAdapter = new TVShowSideBarAdapter(getContext(), R.layout.tvshow_sidebar_adapter, tvshowList);
		tvshowAdapter.setSidebarTVShowClickedListener(new TVShowSideBarAdapter.SideBarTVShowClickedListener() {
			
			@Override
			public void clickedOnTVShow(TVShow show) {
				goToTVShow(show);
				mainActivity.hideSideBar();
				findViewById(R.id.sidebar_scrollview).requestFocus();
			}
		});
		sideBarTVShowListView.setAdapter(tvshowAdapter);
	}

	/**
	 * The search runs asynchronously. Search mode is entered only when a response arrives, so a
	 * null response leaves the panel as it was.
	 */
	protected void searchFor(String term) {
		waitView.enable();
		SearchWebServices.getInstance().searchFor(term, new AbstractWebServiceCallback() {
			
			@Override
			public void OnComplete(Object result) {
				if(result!=null)
				{
					enterSearchMode();
					SearchResponse resp = (SearchResponse) result;
					setTVShows(resp.getTVShows());
					setVideos(resp.getVideos());
				}
				waitView.disable();
			}
		});
	}
	
	private void setVideos(List<VideoModel> videos)
	{
		// With no videos, the previous search's videos are cleared.
		if(videos.size()>0)
		{
			// Shows the video section here as well, so results still appear if this is called
			// outside enterSearchMode.
			videoSearchContainer.setVisibility(View.VISIBLE);
			VideoSideBarAdapter videoAdapter = new VideoSideBarAdapter(getContext(), R.layout.video_sidebar_adapter, videos);
			
			videoAdapter.setSidebarVideoClickedListener(new VideoSideBarAdapter.SideBarVideoClickedListener() {
				
				// Unlike show clicks, a video click leaves the sidebar open, because playback
				// starts a separate activity.
				@Override
				public void clickedOnVideo(VideoModel video) {
					findViewById(R.id.sidebar_scrollview).requestFocus();
					goToVideo(video);
				}
			});
			
			sideBarVideoListView.setAdapter(videoAdapter);
		}
		else
			sideBarVideoListView.setAdapter(null);
	}

	/**
	 * The search-mode views are switched all at once here and in exitSearchMode, which keeps the
	 * two modes from mixing.
	 */
	public void enterSearchMode()
	{
		sideBarMenu.setVisibility(View.GONE);
		this.virtualSearchBox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		videoSearchContainer.setVisibility(View.VISIBLE);
		cancelSearchButton.setVisibility(View.VISIBLE);
		showAllResultsButton.setVisibility(View.VISIBLE);
	}
	
	public void exitSearchMode()
	{
		sideBarMenu.setVisibility(View.VISIBLE);
		this.virtualSearchBox.setGravity(Gravity.CENTER);
		videoSearchContainer.setVisibility(View.GONE);
		cancelSearchButton.setVisibility(View.GONE);
		showAllResultsButton.setVisibility(View.GONE);
	}
	
	/**
	 * Fetches the full show details before navigating. The spinner covers the whole activity
	 * instead of the sidebar, because the panel is hidden as soon as a show is clicked.
	 */
	private void goToTVShow(TVShow show)
	{
		final WaitView waitView = new WaitView(mainActivity,"");
		waitView.enable();
		
		final TVShow tvShow = show;
		
		GuideWebServices.getInstance().getDetailedTVShow(show, new AbstractWebServiceCallback() {
			
			@Override
			public void OnComplete(Object result) {
				if(waitView!=null)
					waitView.disable();
				
				if(result!=null){
					// These static fields hold the chosen show's name, id and formatted start hour
					// as shared state for other screens to read.
					Const.TITULO_DETALHES_NOME = tvShow.getNome();
					Const.PROG_DETALHES_ID = tvShow.getId().intValue();
					Const.PROG_HOUR = Utils.formatFirstHour(tvShow.getHorarioInicial());
					TVShowFragment tvShowFragment = new TVShowFragment();
					DetailedTitleBarFragment detailedTitleBar = mainActivity.getDetailedTitleBar();
					FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
					// The title bar and content are replaced in one transaction so both change
					// together.
					ft.replace(R.id.topo_fragment, detailedTitleBar);
					ft.replace(R.id.conteudo_main_fragment, tvShowFragment);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.commit();
					
					Bundle extras = new Bundle();
					// The title bar and the show fragment get the same Bundle instance. The raw
					// list entry is added under a second key after the detailed model.
					extras.putInt("menu", Const.MENU_HOME);
					extras.putBoolean("programaDeDestaque", true);
					extras.putSerializable("detalheModel", (TVShow) result);
					
					detailedTitleBar.setArguments(extras);
					extras.putSerializable("programacaoModel", tvShow);
					tvShowFragment.setArguments(extras);
					
					mainActivity.getMenu().selectMenuWithId(-1);
				}
				else{
					// A failed or empty detail fetch shows a toast and stays on the current
					// screen.
					Toast.makeText(mainActivity, R.string.dadosVazios, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void goToVideo(VideoModel video)
	{
		String videoLink = video.getUrl();
		// Only a non-blank URL is tracked and played. Null, empty and whitespace-only URLs show
		// the empty-data toast.
		if(videoLink!=null)
		{
			if(!videoLink.isEmpty())
			{
				if(!videoLink.trim().isEmpty())
				{
					AppConfig appConfig = AppConfig.getInstance();
			   		// The event is sent to analytics before playback starts, labelled with the
			   		// video URL and with no event value.
			   		appConfig.getGaTracker().send(MapBuilder
		   				.createEvent(getResources().getString(R.string.event_categoria_name), getResources().getString(R.string.event_action_exibicao_video_name),
		   				videoLink,
		   				null) // event value
		   				.build());
					
					// The player receives the URL as the "url" extra.
					Intent intent = new Intent(mainActivity.getApplication(), VideoActivity.class);
					intent.putExtra("url", videoLink);
					mainActivity.startActivity(intent);
				}
				else
					Toast.makeText(mainActivity, R.string.dadosVazios, Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(mainActivity, R.string.dadosVazios, Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(mainActivity, R.string.dadosVazios, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the full results screen for the current search text. Both fragments get the same
	 * Bundle.
	 */
	private void goToCompleteResults() {
		Bundle extras = new Bundle();
		extras.putString("TermsTag", searchBox.getText().toString());
		// The menu constant is read from the currently selected menu before selectMenuWithId(-1)
		// changes the selection, so this order matters.
		extras.putInt("menu", Const.getMenuConst(mainActivity.getMenu().getSelectedMenuId()));
		SearchResultsFragment searchResultsFragment = new SearchResultsFragment();
		searchResultsFragment.setArguments(extras);
		DetailedTitleBarFragment detailedTitleBar = mainActivity.getDetailedTitleBar();
		detailedTitleBar.setArguments(extras);
		// The title bar fragment is reused from the activity, so its title and arguments are
		// overwritten on every full search.
		detailedTitleBar.setTitle("Resultados");
		FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.conteudo_main_fragment, searchResultsFragment);
		ft.replace(R.id.topo_fragment, detailedTitleBar);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		mainActivity.getMenu().selectMenuWithId(-1);
		ft.commit();
	}
}
