/* Stand-in for MaterialViewPager's Utils (com.github.florent37.materialviewpager, not served by a
   registry): dp to pixels. */
package com.github.florent37.materialviewpager;

import android.content.Context;

public class Utils {

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
