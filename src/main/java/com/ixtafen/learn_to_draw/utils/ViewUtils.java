package com.ixtafen.learn_to_draw.utils;

import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {
    /** Whether the event's screen point lies inside the view's bounds on screen. */
    public static boolean isTouchInside(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
