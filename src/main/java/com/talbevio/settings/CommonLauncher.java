/*
 * Converts dp to rounded pixels: 10 dp at density 1.5 gives 15.
 */
package com.talbevio.settings;

import android.content.Context;

public class CommonLauncher {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
