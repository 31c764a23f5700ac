package com.vivo.mobilead.unified.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for vivo's ad SDK: the plain view that takes an ad's place, a word on a solid colour.
 */
public class AdLabelView extends TextView {

    public AdLabelView(Context context, String word) {
        super(context);
        setText(word);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x0D, 0x47, 0xA1));
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
    }
}
