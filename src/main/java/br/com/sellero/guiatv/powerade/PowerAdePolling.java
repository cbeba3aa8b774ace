/*
 * Polls a remote endpoint every ten seconds to learn whether a quiz question is active, and shows
 * the banner when a new positive question id appears. One shared instance owns a Timer whose task
 * posts to a Handler. On each tick, unless polling is stopped or a check is in flight, it runs a
 * fresh AsyncTask whose doInBackground issues the web request. The callback compares the returned
 * id with the one cached in AppDataCache, adds a banner and plays the notification sound on a
 * change, then stores the id and clears the shared executing flag. createInstance must be called
 * before start.
 */
package br.com.sellero.guiatv.powerade;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.secondscreen.SecondScreenFragment;
import br.com.sellero.guiatv.utils.AppDataCache;

import com.galnelin.webservices.AbstractWebServiceCallback;

import java.util.Timer;
import java.util.TimerTask;

public class PowerAdePolling extends AsyncTask<Void, Void, Void>
{
	/**
	 * The shared instance holds the flags and the activity; the per-tick AsyncTask objects only
	 * run the check.
	 */
	private static PowerAdePolling instance = null;
	private final int 				SECONDS	= 10;
	
	/**
	 * Read and written only on the shared instance, this flag blocks overlapping checks until the
	 * callback clears it.
	 */
	private boolean executing = false;
	private boolean started = false;
	private boolean stop = false;
	private MainActivity activity;
	
	
	public PowerAdePolling(MainActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Reuses the existing instance and only swaps the activity, so a recreated activity keeps a
	 * single timer while banners go to the new window.
	 */
	public static PowerAdePolling createInstance(MainActivity activity)
	{
		if(PowerAdePolling.instance == null)
		{
			PowerAdePolling.instance = new PowerAdePolling(activity);
		}
		else
		{
			PowerAdePolling.instance.activity = activity;
		}
		
		return PowerAdePolling.instance;
	}
	
	/**
	 * started prevents a second Timer. Calling start after stop only clears the stop flag, so
	 * ticks resume.
	 */
	public static void start()
	{
		if(PowerAdePolling.instance != null && !PowerAdePolling.instance.started)
		{
			PowerAdePolling.instance.callAsynchronousTask();
			instance.started = true;
		}
		
		if(PowerAdePolling.instance != null)
		{
			PowerAdePolling.instance.stop = false;
		}
	}
	
	/**
	 * Only suppresses new checks; the timer keeps firing, and a check already running still
	 * completes.
	 */
	public static void stop()
	{
		if(PowerAdePolling.instance != null)
		{
			PowerAdePolling.instance.stop = true;
		}
	}
	
	public static PowerAdePolling getInstance()
	{
		return PowerAdePolling.instance;
	}
	

	@Override
	protected Void doInBackground(Void... params)
	{
		checkPowerAde();			
		return null;
	}
	
	public void callAsynchronousTask()
	{
	    Log.d("DEBUG", "Creating Powerade polling task...");
	    
	    // The Handler binds to the looper of the thread that calls start. Tick work runs there,
	    // and AsyncTask.execute is expected on the main thread.
	    final Handler handler = new Handler();
	    Timer timer = new Timer();
	    
	    TimerTask doAsynchronousTask = new TimerTask() {       
	        
	        @Override
	        public void run()
	        {
	            handler.post(new Runnable() {       
	                public void run()
	                {                                	
	                    try
	                    {       	
	                    	// A new task is created each tick because an AsyncTask can only be
	                    	// executed once.
	                    	if(!stop && !PowerAdePolling.instance.executing)
	                    	{
		                    	PowerAdePolling powerAdePolling = new PowerAdePolling(activity);
		                		powerAdePolling.execute();
		                		PowerAdePolling.instance.executing = true;
	                    	}
	                    }
	                    catch (Exception e)
	                    {
	                    	Log.d("DEBUG", e.getMessage());
	                    }
	                }
	            });
	        }
	    };
	   
	    // The first tick runs immediately, then one every SECONDS*1000 = 10000 ms.
	    timer.schedule(doAsynchronousTask, 0, SECONDS*1000);
	}
	
	private void checkPowerAde()
	{
		PowerAdeService.getInstance().checkIfPoweradeIsActive(new AbstractWebServiceCallback() {
			
			@Override
			public void OnComplete(Object response)
			{			
				// pid is the parsed response: a question id, Integer.MIN_VALUE when the body is
				// not a number, or the cached id when there was no body.
				int pid = (Integer)response;
				
				if(pid != Integer.MIN_VALUE)
				{
					// A banner appears only when the id differs from the stored one and is
					// positive. For example, with 0 cached, a response of 7 shows a banner; 7
					// again shows nothing; 0 shows nothing but is stored, so a later 7 shows the
					// banner again.
					if(AppDataCache.getInstance().getPoweradeQuestionId() != pid)
					{
						if(pid > 0)
						{
							// Posted to the window's content view so the banner is added on the UI
							// thread, above the existing layout.
							final ViewGroup rootViewFromActivity = (ViewGroup)activity.getWindow().getDecorView().findViewById(android.R.id.content);
													
							rootViewFromActivity.post(new Runnable() {
					            public void run()
					            {
					                rootViewFromActivity.addView(new PowerAdeBannerView(activity));
					                
					                try
					                {
					                	Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
										Ringtone ringtone = RingtoneManager.getRingtone(activity, notification);
										ringtone.play();
									}
									catch (Exception e)
									{
										Log.d("DEBUG", e.getMessage());
									}
					            }
					        });
						}
					}
					
					if(activity.getSupportFragmentManager().findFragmentById(R.id.conteudo_main_fragment) instanceof SecondScreenFragment)
					{
					}
				}
				else if(AppDataCache.getInstance().getPoweradeQuestionId() == Integer.MIN_VALUE)
				{
					if(activity.getSupportFragmentManager().findFragmentById(R.id.conteudo_main_fragment) instanceof SecondScreenFragment)
					{
					}
				}
				
				
				// Stored on every response, including Integer.MIN_VALUE, so the next comparison
				// uses this tick's result; clearing executing then lets the next tick start a
				// check.
				AppDataCache.getInstance().setPoweradeQuestionId(pid);
				PowerAdePolling.instance.executing = false;
			}
		});
	}
}
