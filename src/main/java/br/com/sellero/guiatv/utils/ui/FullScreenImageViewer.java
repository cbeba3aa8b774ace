/*
 * Shows one image over its parent's full area, supplied either as a Bitmap or as a URL handed to
 * ImageViewLoadAsync, and removes itself from its parent when tapped. Both image constructors
 * follow the same order: match-parent layout params, inflate the layout into this view, fill its
 * ImageView, then make the whole view clickable.
 */
package br.com.sellero.guiatv.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.sellero.guiatv.R;

import com.galnelin.imaging.ImageViewLoadAsync;

/**
 * A full screen image viewer - displays an image in full screen and closes on tap
 */
public class FullScreenImageViewer extends RelativeLayout {


    /**
     * Builds an empty viewer: nothing is inflated and no tap listener is set, so it shows nothing
     * and cannot dismiss itself.
     */
    public FullScreenImageViewer(Context context) {
        super(context);
    }

    public FullScreenImageViewer(Context context, Bitmap bitmap) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fullscreen_image_viewer, this, true);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageBitmap(bitmap);
        setClickable(true);
        // The handler casts getParent() to ViewGroup, so the viewer must already be attached to a
        // ViewGroup when tapped; a tap anywhere on it removes it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              ((ViewGroup) getParent()).removeView(FullScreenImageViewer.this);
            }
        });
    }
    public FullScreenImageViewer(Context context, String url) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fullscreen_image_viewer, this, true);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        ImageViewLoadAsync.prepare(context).load(url, imageView);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(FullScreenImageViewer.this);
            }
        });
    }

}
