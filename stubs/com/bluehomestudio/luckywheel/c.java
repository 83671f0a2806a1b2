// Stand-in for the lucky-wheel library (com.bluehomestudio, not served): one pie, a colour and its bitmap.
package com.bluehomestudio.luckywheel;

import android.graphics.Bitmap;

public class c {
    final int color;
    final Bitmap bitmap;

    public c(int color, Bitmap bitmap) {
        this.color = color;
        this.bitmap = bitmap;
    }
}
