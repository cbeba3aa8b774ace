/*
 * Full-screen overlay banner that the poller adds on top of the activity's content when a new
 * question appears. Tapping the background or the close button detaches it. Tapping the banner
 * replaces the main content with the game fragment, sets the detailed title bar to the
 * second-screen menu with the current show's id, hides the side menu and then detaches the banner.
 * That navigation casts the host activity to MainActivity, so the banner must be created with that
 * activity.
 */
package br.com.sellero.guiatv.powerade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.title.DetailedTitleBarFragment;
import br.com.sellero.guiatv.utils.AppDataCache;
import br.com.sellero.guiatv.utils.Const;

public class PowerAdeBannerView extends RelativeLayout
{	
	private Activity parentActivity;
	
	public PowerAdeBannerView(Context context)
	{
		super(context);
		// parentActivity is set only for Activity contexts; the banner-tap path needs it to be the
		// MainActivity.
		if (context instanceof Activity)
		{
			this.parentActivity = (Activity) context;
		}
		generateView();
	}
	
	public PowerAdeBannerView(Activity context)
	{
		super(context);
		this.parentActivity = context;
		generateView();
	}

	private void generateView()
	{
		// Fills the parent so the background view catches taps over the whole screen; inflating
		// into this attaches the layout as children.
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
		
		LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.powerade_banner, this);
		
		this.findViewById(R.id.powerade_banner_background).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				removeFromSuperview();
			}
		});
		
		this.findViewById(R.id.powerade_banner).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v)
			{
				 goToPowerAde();
			}
		});
		
		this.findViewById(R.id.powerade_banner_close_button).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v)
			{
				removeFromSuperview();
			}
		});	
	}
	
	protected void goToPowerAde()
	{
		/***ACTION***/
		
		MainActivity activity = (MainActivity)this.parentActivity;
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		
		PowerAdeGameFragment conteudo = new PowerAdeGameFragment();
		Bundle bundle = new Bundle();
		// fromPolling makes the game fragment open the question page directly instead of the start
		// screen.
		bundle.putBoolean("fromPolling", true);
		conteudo.setArguments(bundle);
		transaction.replace(R.id.conteudo_main_fragment, conteudo);
		
		// AppDataCache must already hold a current show; its id ties the title bar to that show's
		// second screen.
		int POWERADE_PROGRAM_ID = AppDataCache.getInstance().getCurrentTVShow().getId().intValue();
		
		/***TOP BAR***/
		DetailedTitleBarFragment topBar  = activity.getDetailedTitleBar();
		
		// If the detailed bar is not showing, it is configured through arguments and inserted in
		// this transaction. Otherwise the live fragment is updated through setters, because
		// arguments cannot be set on a fragment that is already added.
		if(!activity.isDetailedBarActive)
		{				
			Bundle topBarBundle = new Bundle();
			topBarBundle.putInt("menu", Const.MENU_SEGUNDATELA);
			topBarBundle.putInt("programaId", POWERADE_PROGRAM_ID);
			topBar.setArguments(topBarBundle);
			
			transaction.replace(R.id.topo_fragment, topBar);
		}
		else
		{
			topBar.setMenuId(Const.MENU_SEGUNDATELA);
			topBar.setProgramaId(POWERADE_PROGRAM_ID);
		}
		
		activity.getMenu().getView().setVisibility(View.GONE);
		
		Const.TITULO_DETALHES_NOME = "Powerade";
		
		transaction.commit();
		
		// Detaching happens only after the transaction is committed.
		removeFromSuperview();
	}
	
	
	/**
	 * Does nothing when the banner is already detached, so repeated taps do not throw.
	 */
	protected void removeFromSuperview()
	{
		if(getParent() != null)
		{
			((ViewGroup)getParent()).removeView(this);
		}	
	}
}
