/*
 * Loads the app's six font weights from the assets folder on first request and keeps each in a
 * static field. Every later call returns the same Typeface without reading the file again.
 */
package br.com.sellero.guiatv.utils;

import android.content.Context;
import android.graphics.Typeface;

public class AppTypeface {

    /**
     * Each field stays null until its getter first runs. The context passed then is used only for
     * that load, and a missing font file makes createFromAsset throw.
     */
    private static Typeface black, bold, semiBold, regular, light, extraLight;

    public static Typeface getBlack(Context context) {
        if (black == null)
            black = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-Black.ttf");
        return black;
    }

    public static Typeface getBold(Context context) {
        if (bold == null)
            bold = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-Bold.ttf");
        return bold;
    }

    public static Typeface getSemiBold(Context context) {
        if (semiBold == null)
            semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-SemiBold.ttf");
        return semiBold;
    }

    public static Typeface getRegular(Context context) {
        if (regular == null)
            regular = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-Regular.ttf");
        return regular;
    }

    public static Typeface getLight(Context context) {
        if (light == null)
            light = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-Light.ttf");
        return light;
    }

    public static Typeface getExtraLight(Context context) {
        if (extraLight == null)
            extraLight = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-ExtraLight.ttf");
        return extraLight;
    }

}
