/*
 * An ImageView that always measures itself square, using its measured width as its height.
 */
package br.com.sellero.guiatv.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs){
       super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        //Square View logic
        int width  = this.getMeasuredWidth();
        // The height spec is ignored, so a view measured 200 pixels wide is 200 high even if its
        // parent offered less height.
        this.setMeasuredDimension(width, width); 
        
    }

}
