// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: the engine and its GL surface are not
// rebuilt here. It gives AppActivity the frame layout, a focused view standing for the GL
// surface, and a "GL thread" that is the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxActivity extends Activity {
    protected ResizeLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new ResizeLayout(this);
        View glSurfaceView = new View(this);
        glSurfaceView.setFocusable(true);
        glSurfaceView.setFocusableInTouchMode(true);
        mFrameLayout.addView(glSurfaceView);
        setContentView(mFrameLayout);
        glSurfaceView.requestFocus();
    }

    @Override
    public View getCurrentFocus() {
        // The window's focused view, as Activity gives it on a device.
        return getWindow().getCurrentFocus();
    }

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
