/*
 * Reports the display width in pixels from the system Resources, without needing a Context.
 */
package com.bellelin.catface.share;

import android.content.res.Resources;

public class ScreenUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
