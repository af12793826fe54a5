/*
 * Measures the system bars in pixels. The status bar height comes from the platform's own
 * dimension resource, or 0 when that resource is not found. The navigation bar height is the part
 * of the real display height that the usable size leaves out.
 */
package com.ixdenex.tourtalkb.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Height of the on-screen navigation bar, 0 when there is none. */
    public static int getNavigationBarHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point real = new Point(), size = new Point();
        display.getRealSize(real);
        display.getSize(size);
        // For example, a real height of 1920 and a usable height of 1794 give 126; a usable height
        // above the real one clamps to 0.
        return Math.max(0, real.y - size.y);
    }
}
