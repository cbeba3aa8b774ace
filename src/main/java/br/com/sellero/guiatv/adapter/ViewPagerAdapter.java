/*
 * Feeds a ViewPager with ready-made page views. The pager asks getCount for the number of pages.
 * instantiateItem adds the view at a position to the container and returns it as the page key,
 * isViewFromObject matches that key by identity, and destroyItem removes the view again.
 */
package br.com.sellero.guiatv.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a list of page views, for the activity that shows them. Subclasses that build
 * their pages themselves pass no list and override the page methods.
 */
public class ViewPagerAdapter extends PagerAdapter {

	protected Activity activity;
	private List<View> views;

	public ViewPagerAdapter(Activity activity, List<View> views) {
		this.activity = activity;
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager has no position to ask instantiateItem
		// for.
		return views != null ? views.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
