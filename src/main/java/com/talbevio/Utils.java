package com.talbevio;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Small helpers shared by the widgets.
 */
public class Utils {

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The string resource of that name in the app's package, or null when there is none.
     */
    public static String getResString(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
