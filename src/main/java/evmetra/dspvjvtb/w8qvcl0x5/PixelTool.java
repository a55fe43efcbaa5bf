/*
 * Converts dp to pixels by density and rounds; 10 dp at density 2.75 gives 28.
 */
package evmetra.dspvjvtb.w8qvcl0x5;

import android.content.Context;

public class PixelTool {
    /**
     * dp 转 px，按屏幕密度换算
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
