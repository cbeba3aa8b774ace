/*
 * A horizontal scroll view that ignores touch and lays out a row of views whose sizes depend on
 * its own measured size. initViews adds the views invisibly and waits for one layout pass; the
 * listener then asks SizeCallback for each view's size, re-adds the views at those sizes and
 * scrolls by the summed widths of the views before scrollToViewIdx.
 */
package br.com.sellero.guiatv.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

public class MenuHorizontalScrollView extends HorizontalScrollView {
  public interface SizeCallback {
    public void getViewSize(int idx, int w, int h, int[] dims);
    public void onGlobalLayout();
  }


  public MenuHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MenuHorizontalScrollView(Context context) {
    super(context);
    init(context);
  }

  void init(Context context) {
    this.setHorizontalFadingEdgeEnabled(false);
    this.setVerticalFadingEdgeEnabled(false);
  }

  /**
   * The scroll view's first child must be a ViewGroup; the views are added invisible so nothing
   * shows at a wrong size before the callback sizes them.
   */
  public void initViews(View[] views, int scrollToViewIdx, SizeCallback sizeCallback) {
    ViewGroup parent = (ViewGroup) this.getChildAt(0);

    for( int i=0; i < views.length; ++i ) {
      views[i].setVisibility(View.INVISIBLE);
      parent.addView(views[i]);
    }

    MyOnGlobalLayoutListener listener = new MyOnGlobalLayoutListener(parent, views, scrollToViewIdx, sizeCallback);
    getViewTreeObserver().addOnGlobalLayoutListener(listener);
  }

  /**
   * Returning false here and in onTouchEvent means dragging never scrolls this view; only the
   * posted scrollBy moves it.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return false;
  }

  class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    ViewGroup parent;
    View[] children;
    int scrollToViewIdx;
    int scrollToViewPos = 0;
    SizeCallback sizeCallback;

    public MyOnGlobalLayoutListener(ViewGroup parent, View[] children, int scrollToViewIdx, SizeCallback sizeCallback) {
      this.parent = parent;
      this.children = children;
      this.scrollToViewIdx = scrollToViewIdx;
      this.sizeCallback = sizeCallback;

    }

		@Override
    public void onGlobalLayout() {
      MenuHorizontalScrollView scrollView =  MenuHorizontalScrollView.this;

      // Removed first so the re-adding below, which causes another layout, does not run this
      // listener again.
      scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

      sizeCallback.onGlobalLayout();

      // Assumes the views from initViews are the first children.length children of parent.
      parent.removeViewsInLayout(0, children.length);

      int w = scrollView.getMeasuredWidth();
      int h = scrollView.getMeasuredHeight();
      int[] dims = new int[2];

      // Example: widths 300, 600 and 300 with scrollToViewIdx 1 give scrollToViewPos 300, bringing
      // the second view to the left edge.
      scrollToViewPos = 0;
      for( int i=0; i < children.length; ++i ) {
        sizeCallback.getViewSize(i, w, h, dims);
        children[i].setVisibility(View.VISIBLE);
        parent.addView(children[i], dims[0], dims[1]);

        if( i < scrollToViewIdx ) {
          scrollToViewPos += dims[0];
        }
      }

      // Posted to the current thread's queue so the scroll runs after the re-added views are laid
      // out.
      Handler hand = new Handler();
      final HorizontalScrollView view = MenuHorizontalScrollView.this;
      hand.post(new Runnable() {
          public void run() {
            view.scrollBy(scrollToViewPos, 0);
          }
      });
    }
  }
}
