/*
 * Resizes an activity's content view when the soft keyboard shows or hides, by listening for
 * global layout passes and setting the first child of the content frame to the currently visible
 * window height. assistActivity attaches one instance per call, and the content view must already
 * be set so that getChildAt(0) finds a child; the instance stays reachable through the layout
 * listener it registers.
 */
package evmetra.dspvjvtb.w8qvcl0x5;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    private View mChildOfContent;

    private int usableHeightPrevious;

    private android.widget.FrameLayout.LayoutParams frameLayoutParams;



    public static void assistActivity(Activity activity) {

        new AndroidBug5497Workaround(activity);

    }



    private AndroidBug5497Workaround(Activity activity) {

        FrameLayout content = activity

                .findViewById(android.R.id.content);

        mChildOfContent = content.getChildAt(0);



        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override

                    public void onGlobalLayout() {

                        possiblyResizeChildOfContent();

                    }



                });

        frameLayoutParams = (android.widget.FrameLayout.LayoutParams) mChildOfContent

                .getLayoutParams();

    }



    private void possiblyResizeChildOfContent() {

        int usableHeightNow = computeUsableHeight();

        LogUtil.LOG.d( "usableHeightNow =" + usableHeightNow);

        // usableHeightPrevious starts at 0, so the first layout pass always runs this block; later
        // passes act only when the visible height changes.
        if (usableHeightNow != usableHeightPrevious) {

            int usableHeightSansKeyboard = mChildOfContent.getRootView()

                    .getHeight();

            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            LogUtil.LOG.d( "heightDifference =" + heightDifference+",usableHeightSansKeyboard ="+usableHeightSansKeyboard);
            // A drop of more than a quarter of the root height is taken as the keyboard: with a
            // 2000 px root and 1200 px visible, the difference of 800 exceeds 500 and the child is
            // sized to 1200, while a 50 px gap from system bars keeps the full 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {

                // keyboard probably just became visible

                frameLayoutParams.height = usableHeightSansKeyboard-heightDifference;

            } else {

                // keyboard probably just became hidden

                frameLayoutParams.height = usableHeightSansKeyboard;

            }

            mChildOfContent.requestLayout();

            usableHeightPrevious = usableHeightNow;

        }

    }



    private int computeUsableHeight() {

        Rect r = new Rect();

        mChildOfContent.getWindowVisibleDisplayFrame(r);

        return (r.bottom - r.top);


    }



}
