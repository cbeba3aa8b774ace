/*
 * Shows a full-screen, semi-transparent overlay with a spinner and a message on top of a view
 * group, and blocks touches to the views beneath it. buildView creates the overlay once per
 * instance. enable and disable keep a count, so nested users share one overlay: it is attached on
 * the first enable and removed when the count drops back to zero.
 */
package com.galnelin.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WaitView {

	private ViewGroup view;
	private Activity activity;
	private ViewGroup rootView;
	private ProgressBar progressBar;
	private TextView messageTextView;
	/**
	 * Number of enable calls not yet matched by disable; the overlay is attached exactly while
	 * this is above zero.
	 */
	private int lifeCounter;
	private String message = "Aguarde...";
	
	public WaitView(Activity activity){
		this.activity = activity;		
		this.rootView = (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
		this.lifeCounter = 0;
		buildView();
	}

	public WaitView(Activity activity, String mensagem){
		this.activity = activity;		
		this.rootView = (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
		this.lifeCounter = 0;
		buildView();
		this.message = mensagem;
		messageTextView.setText(this.message);
	}

	/**
	 * Leaves activity null; after construction only rootView and its context are used.
	 */
	public WaitView(ViewGroup rootView, String mensagem){
		this.rootView = rootView;
		this.lifeCounter = 0;
		buildView();
		this.message = mensagem;
		messageTextView.setText(this.message);
	}

	private void buildView(){
		lifeCounter = 0;
		
		view = new LinearLayout(rootView.getContext());
		
		// A clickable view consumes touches, so taps on the overlay never reach the views under
		// it.
		view.setClickable(true);
		((LinearLayout) view).setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) view).setPadding(0, 20, 0, 20);
		// Alpha 0xCC is 204 of 255, so the black is about 80% opaque.
		view.setBackgroundColor(0xCC000000);
		
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		progressBar = new ProgressBar(rootView.getContext(), null, android.R.attr.progressBarStyle);
		view.addView(progressBar);
		
		messageTextView = new TextView(rootView.getContext());
		messageTextView.setTextColor(0xFFFFFFFF);
		messageTextView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		messageTextView.setPadding(0, 10, 0, 0);
		view.addView(messageTextView);
	}
	
	public void enable(){
		lifeCounter++;
		// Only the first enable adds the view, because adding a view that already has a parent
		// throws.
		if (lifeCounter == 1){
			rootView.addView(view);
		}
	}
	
	public void setMessage(String mensagem){
		message = mensagem;
		messageTextView.setText(message);
		// Left padding centres the spinner over the text, e.g. text 300 wide and spinner 48 wide
		// gives 150 - 24 = 126; both widths are 0 before layout.
		progressBar.setPadding(messageTextView.getWidth()/2 - progressBar.getWidth()/2, 0, 0, 0);
	}
	
	public void disable(){
		// An extra disable at zero is ignored, so the count never goes negative.
		if (lifeCounter>0){
			lifeCounter--;
			if (lifeCounter<=0){
				rootView.removeView(view);
			}
		}
	}
	
	public void post(final Runnable runnable){
		rootView.post(runnable);
	}
}
