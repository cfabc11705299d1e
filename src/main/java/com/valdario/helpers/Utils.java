/*
 * Converts dp to whole pixels by rounding; for example, 3 dp at density 1.5 gives 4.5, which
 * rounds to 5.
 */
package com.valdario.helpers;

import android.content.Context;

public class Utils {

    public static int dipToPixels(Context context, int dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
