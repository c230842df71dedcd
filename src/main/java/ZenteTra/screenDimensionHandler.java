/*
 * Reads the current display's height in pixels, on each call, from the resources of the context
 * given at construction.
 */
package ZenteTra;

import android.content.Context;
import android.util.DisplayMetrics;

public class screenDimensionHandler {

    private Context _context;

    public screenDimensionHandler(Context context) {
        this._context = context;
    }

    // screen height in pixels
    public int getScHeight() {
        DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
