package com.lordeto.calculationairoxygen;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad banner, an outside ad service that is not rebuilt here: it shows no ad and
 * leaves the ad strip empty. It has only what MainActivity calls.
 */
public class YandexSimpleBanner {

    public YandexSimpleBanner(Activity activity, LinearLayout adLayout, int adIndex) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
