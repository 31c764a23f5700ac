/*
 * ImageView that starts hidden, adds itself once to the Activity's content view at the right edge,
 * vertically centred, and is then switched by show and pause; destroy detaches it from its parent.
 */
package com.gartatix.platform.vivo.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 悬浮球：贴在 Activity 内容区右侧边缘。
 */
public class FloatingBallView extends ImageView {

    private static final int SIZE_DP = 48;

    public FloatingBallView(Activity activity) {
        super(activity);
        setVisibility(GONE);
    }

    /**
     * 首次调用时加到内容区之上，之后只负责显示。
     */
    public void show(Activity activity) {
        // Adds the view only on the first call, so repeated show calls only change visibility and
        // never add it twice.
        if (getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Converts dp to px, so 48 dp at density 2.0 gives 96 px, rounded to the nearest
            // pixel.
            int size = Math.round(SIZE_DP * getResources().getDisplayMetrics().density);
            content.addView(this, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        setVisibility(VISIBLE);
    }

    public void pause() {
        setVisibility(GONE);
    }

    public void destroy() {
        // Does nothing if the view was never shown; after removal the parent is null again, so a
        // later show adds it back.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
