package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.view.View;

import com.ixtafen.learn_to_draw.AppConfig;

/**
 * The banner slot at the end of a list: AppConfig.advHeight tall while banner ads are on and not
 * removed, else empty.
 */
public class AdvView extends View {

    public AdvView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean show = AppConfig.bannerAdEnabled && !AppConfig.noAd;
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), show ? (int) AppConfig.advHeight : 0);
    }
}
