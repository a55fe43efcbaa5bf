/*
 * Hosts a full-screen WebView that loads the URL passed in the launching intent's "url" extra,
 * with a loading animation over it until a page finishes. onCreate inflates two layouts, shows the
 * game layout and keeps the video layout, which MyWebChromeClient swaps in while the page shows a
 * custom view and swaps out again when it ends. The URL's gOrientation query parameter picks the
 * starting orientation. Immersive system UI flags are set at creation and set again on focus
 * changes and touch releases. The back key is swallowed, so the floating button's confirm dialog,
 * whose OK button finishes the activity, is the way out.
 */
package com.valvivik.mi1134e.lw1iz8x;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Objects;

import evmetra.dspvjvtb.w8qvcl0x5.AndroidBug5497Workaround;
import evmetra.dspvjvtb.w8qvcl0x5.DragFloatActionButton;
import evmetra.dspvjvtb.w8qvcl0x5.LogUtil;
import evmetra.dspvjvtb.w8qvcl0x5.Utils;

/**
 * 游戏窗口
 */
public class GameActivity extends AppCompatActivity {
    // 双页面视频显示解决 videoView
    private View gameView;

    /**
     * Inflated once in onCreate and reused for every custom view; its flVideoContainer holds the
     * page's video view while it is shown.
     */
    private View videoView;
    private FrameLayout flVideoContainer;
    /**
     * Set to this in onCreate so the anonymous WebViewClient can call hideLoading.
     */
    public GameActivity activity;
    // 显示游戏的WebView
    public WebView webView_game;
    // 悬浮按钮
    public DragFloatActionButton float_btn;
    // 加载动画
    private AnimationDrawable animationDrawable;
    // 布局加载器
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the immersive decor-view flags right after super.onCreate; onWindowFocusChanged and
        // dispatchTouchEvent set the same flags again later.
        setFullScreenModel();
        // 去除窗口原有的标题栏，necessary to be called before any other content operation
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 去除标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        /* 设置全屏模式 */
        // 1 设置全屏，去掉信息栏，对应于xml中的@android:style/Theme.NoTitleBar.Fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 由窗口绘制系统栏背景
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 2 设置全屏，没有背景
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        // Both layouts are inflated with a null parent so either can become the content view
        // through setContentView. gameView is kept as a field so that views inside it can still be
        // found while videoView is showing.
        inflater = LayoutInflater.from(this);
        gameView = inflater.inflate(R.layout.activity_game, null);
        videoView = inflater.inflate(R.layout.activity_video, null);
        setContentView(gameView);
        LogUtil.LOG.d("oncreate......");
        //保持屏幕高亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 监控软件盘的弹出，弹出时移动大小
        AndroidBug5497Workaround.assistActivity(GameActivity.this);
        // 当前对象
        activity = this;
        // 游戏显示窗
        webView_game = findViewById(R.id.webView_game);
        // 返回主窗体按钮
        float_btn = findViewById(R.id.float_btn1);
        // 加载动画的播放
        ImageView imageView = findViewById(R.id.imageView_ani);
        // The cast requires imageView_ani's drawable to be an AnimationDrawable; the animation
        // started here is stopped in hideLoading.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        // 当前布局加载器
        inflater = LayoutInflater.from(this);
        // 悬浮按钮的点击事件
        float_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.LOG.d("点击了悬浮按钮。。。。。。。。。。");
                String title = getString(R.string.diag_title_tips);
                String ok = getString(R.string.diag_ok);
                String cancel = getString(R.string.diag_cancel);
                String contents = getString(R.string.diag_contents);
                // OK dismisses the dialog and finishes the activity, and cancel only dismisses it,
                // leaving the game running.
                MessageDialog.show(GameActivity.this, title, contents, ok, cancel)
                        .setOnOkButtonClickListener((baseDialog, v12) -> {
                            baseDialog.doDismiss();
                            GameActivity.this.finish();
                            return false;
                        }).setOnCancelButtonClickListener((baseDialog, v1) -> {
                            baseDialog.doDismiss();
                            return false;
                        });
            }
        });
        Intent intent = getIntent();
        // The page address comes only from this extra; the same string is parsed for orientation
        // and then loaded.
        String url = intent.getStringExtra("url");
        LogUtil.LOG.d("游戏URL=" + url);
        // If the string cannot be parsed as a URL, the exception is only printed and no
        // orientation is requested here.
        try {
            URL newUrl = new URL(url);
            Map<String,String> map = Utils.getQueryMap(newUrl.getQuery());
            // For example, "...?gOrientation=1" gives sensor landscape, while any other value or a
            // missing key gives sensor portrait. Objects.equals also covers a null value from the
            // map.
            if ( Objects.equals(map.get("gOrientation"), "1") ) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } catch ( MalformedURLException e) {
            e.printStackTrace();
        }

        // hideLoading is called only from the client installed by setWebViewGame. If this block
        // throws before that, the loading overlay stays visible.
        try {
            // setWebViewGame installs the client whose onPageFinished hides the loading overlay.
            webView_game.loadUrl(url);
            setWebViewGame(webView_game);
        } catch (Exception e) {
            LogUtil.LOG.e("general WebView load......");
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape forces the fullscreen flag and portrait forces the not-fullscreen flag; any
        // other orientation value leaves the window flags as they are.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: //横屏
                GameActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                GameActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:         //竖屏
                GameActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                GameActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    /**
     * The settings are applied to the parameter, but the clients are installed on the webView_game
     * field; onCreate passes that same field, so both refer to one WebView.
     */
    private void setWebViewGame(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // 使能javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置是否可用From Storage, setting this Off disables both localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        // 当特定缓存不可用时，提供文件数据缓存大小的缓存
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        // The app cache, capped at 8 * 1024 * 1024 = 8,388,608 bytes, lives under the app's
        // private cache directory.
        String appCachePath = getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        // 开启页面的file访问权限
        webSettings.setAllowFileAccess(true);
        // 使用缓存机制
        webSettings.setAppCacheEnabled(true);
        // Lets the page start media playback without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // 提供内置的缩放机制
        webSettings.setSupportZoom(true);
        // 自适应屏幕
        webSettings.setUseWideViewPort(true);
        // NEVER，安全（HTTPS）页面不加载不安全（HTTP）的资源。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setAllowFileAccessFromFileURLs(false);
        //  告诉WebView不允许file URL中的页面从任何来源加载内容（跨源）
        try {
            // The setter is found by reflection and invoked with false. Each of the four caught
            // exceptions is only printed, so on failure the setting keeps its default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Method m = webView.getSettings().getClass().getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webView.getSettings(), false);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The chrome client handles the fullscreen video swap; the view client handles SSL errors
        // and the end of loading.
        webView_game.setWebChromeClient(new MyWebChromeClient());
        webView_game.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            // 处理https请求：证书校验失败时停止加载
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request instead of proceeding, so pages with
                // failing certificates are not shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.LOG.d("webview.onPageFinished......");
                // Runs on every finished page, not only the first. Repeated calls just stop the
                // already stopped animation and set the overlay to GONE again.
                activity.hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    // 内部类
    private class MyWebChromeClient extends WebChromeClient {
        CustomViewCallback mCallback;
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The WebView is hidden, orientation is toggled, and the content view is switched to
            // videoView before flVideoContainer is looked up, because that container exists only
            // in the video layout.
            webView_game.setVisibility(View.GONE);
            fullScreen();
            setContentView(videoView);
            // 视频层
            flVideoContainer = findViewById(R.id.flVideoContainer);
            flVideoContainer.setVisibility(View.VISIBLE);
            flVideoContainer.addView(view);
            // Kept so the callback stays with the chrome client while the custom view is showing.
            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // This reverses onShowCustomView: it clears the container, puts gameView back and
            // toggles orientation again. Starting in portrait, showing a video goes to landscape
            // and hiding it goes back to portrait.
            webView_game.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            flVideoContainer.removeAllViews();
            setContentView(gameView);
            fullScreen();
            super.onHideCustomView();
        }
    }

    // 横屏、竖屏切换的控制
    private void fullScreen() {
        // The choice depends on the configuration at the moment of the call, not on what was
        // requested before.
        int screenOrientation = getResources().getConfiguration().orientation;
        // Portrait switches to landscape and anything else to portrait. Each call therefore
        // toggles, and it replaces the sensor orientation chosen in onCreate.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    //横屏
            LogUtil.LOG.d("fullScreen", "横屏");
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);     //禁止使用重力感控制 竖屏
            LogUtil.LOG.d("fullScreen", "竖屏");
        }
    }

    /**
     * 获得焦点时启用全屏模式
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setFullScreenModel();
    }

    /**
     * 设置全屏模式
     */
    private void setFullScreenModel() {
        // This hides both the status and navigation bars and lays content out behind them. The
        // sticky immersive flag lets a swipe reveal the bars only briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN  // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 触摸抬起时恢复全屏模式
     *
     * @param ev 触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger release re-applies the flags; every event, including ACTION_UP, is still
        // passed on to super for normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            setFullScreenModel();
        }
        //系统需要分发触摸事件所以需要调用系统的方法
        return super.dispatchTouchEvent(ev);
    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back consumes it, so the activity does not finish. Every other key
        // returns false without calling super, so the activity's default key handling never runs.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.LOG.d("onStart......");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.LOG.d("gameActivity.onDestroy......");

        // Teardown order: first detach the WebView from its parent and stop loading, then disable
        // JavaScript and clear state, and call destroy last, since the WebView must not be used
        // after destroy.
        if (webView_game != null) {
            if (webView_game.getParent() != null) {
                ((ViewGroup) webView_game.getParent()).removeView(webView_game);
            }
            webView_game.stopLoading();
            // 退出时调用此方法，移除绑定的服务，否则某些特定系统会报错
            webView_game.getSettings().setJavaScriptEnabled(false);
            webView_game.clearHistory();
            webView_game.clearView();
            webView_game.removeAllViews();
            webView_game.destroy();
        }
    }

    /**
     * rl_loading is looked up in gameView, so this works while videoView is the content view too.
     */
    public void hideLoading() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        RelativeLayout relativeLayout = gameView.findViewById(R.id.rl_loading);
        // Hiding rl_loading removes both the overlay and the animation inside it from view.
        relativeLayout.setVisibility(View.GONE);
    }

}
