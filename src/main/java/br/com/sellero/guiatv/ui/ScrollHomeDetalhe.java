/*
 * ScrollView that gives up touch interception for mostly horizontal drags, so horizontally
 * scrolling children keep the gesture.
 */
package br.com.sellero.guiatv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollHomeDetalhe extends ScrollView {

	    private float xDistance, yDistance, lastX, lastY;
	    
		public ScrollHomeDetalhe(Context context, AttributeSet attrs) {
		    super(context, attrs);
		}

		public ScrollHomeDetalhe(Context context) {
		    super(context);
		}

		public ScrollHomeDetalhe(Context context, AttributeSet attrs, int defStyle) {
		    super(context, attrs, defStyle);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
		    // Distances add up the absolute change of each move since the last ACTION_DOWN. Moves
		    // of (5,2) then (4,1) give x 9 and y 3, so the drag goes to the children; when x is
		    // not above y, ScrollView decides as usual.
		    switch (ev.getAction()) {
		    case MotionEvent.ACTION_DOWN:
		        xDistance = yDistance = 0f;
		        lastX = ev.getX();
		        lastY = ev.getY();
		        break;
		    case MotionEvent.ACTION_MOVE:
		        final float curX = ev.getX();
		        final float curY = ev.getY();
		        xDistance += Math.abs(curX - lastX);
		        yDistance += Math.abs(curY - lastY);
		        lastX = curX;
		        lastY = curY;
		        // Mostly horizontal drags are left to the children
		        if (xDistance > yDistance) {
		            return false;
		        }
		        
		        break;
		    }
		    
		    return super.onInterceptTouchEvent(ev);
		}
		
}
