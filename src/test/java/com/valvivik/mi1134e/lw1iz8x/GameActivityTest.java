/*
 * Robolectric tests that drive GameActivity through its lifecycle and fire its WebView and chrome
 * client callbacks by hand through the WebView shadow. The open helper builds a fresh activity
 * from a url extra. The tests check the WebView settings, the orientation taken from the url's
 * gOrientation parameter, the loading overlay, fullscreen video swapping, and back-key and
 * float-button exit handling through the MessageDialog stub. They also check the dialog defaults
 * GameApplication sets and the log lines of the two example screens.
 */
package com.valvivik.mi1134e.lw1iz8x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.kongzue.dialog.util.DialogSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * The tests expect gOrientation=1 to give sensor landscape; a url with 2 must give sensor
     * portrait.
     */
    private static final String LANDSCAPE_URL = "https://game.test/play?gOrientation=1";

    /**
     * The url goes in under the extra key "url". setup() has already run create, start and resume
     * when the activity is returned, and each call builds a new activity.
     */
    private static GameActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    @Test
    public void h5GameLoadsUrlWithSettingsAndOrientation() {
        GameActivity activity = open(LANDSCAPE_URL);
        // The shadow records the last url given to loadUrl and exposes the clients the activity
        // installed, so the tests can call those clients' callbacks directly.
        ShadowWebView webView = shadowOf(activity.webView_game);
        assertEquals(LANDSCAPE_URL, webView.getLastLoadedUrl());
        assertTrue(activity.webView_game.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView_game.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView_game.getSettings().getMixedContentMode());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                open("https://game.test/play?gOrientation=2").getRequestedOrientation());

        // The loading overlay must be visible right after setup and gone once the client's
        // onPageFinished has run.
        View loading = activity.findViewById(R.id.rl_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        webView.getWebViewClient().onPageFinished(activity.webView_game, LANDSCAPE_URL);
        assertEquals(View.GONE, loading.getVisibility());

        // The one-element array lets the anonymous handler record that it was called. An SSL error
        // is expected to cancel the load rather than proceed. The SslError argument is null, so
        // the client must not read it.
        boolean[] cancelled = {false};
        webView.getWebViewClient().onReceivedSslError(activity.webView_game, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void videoGoesFullScreenAndBackTwice() {
        GameActivity activity = open(LANDSCAPE_URL);
        WebChromeClient chrome = shadowOf(activity.webView_game).getWebChromeClient();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the game layout; after each fullscreen round it
        // must be back in that same slot.
        View gameView = content.getChildAt(0);
        // Two rounds check that showing and hiding video works more than once, not just on the
        // first try.
        for (int i = 0; i < 2; i++) {
            View video = new View(activity);
            chrome.onShowCustomView(video, () -> { });
            ViewGroup container = activity.findViewById(R.id.flVideoContainer);
            assertSame(container, video.getParent());
            assertEquals(View.VISIBLE, container.getVisibility());
            assertEquals(View.GONE, activity.webView_game.getVisibility());
            // A page finishing while the video is shown must still leave the loading overlay
            // hidden, which is checked after the loop.
            shadowOf(activity.webView_game).getWebViewClient().onPageFinished(activity.webView_game, LANDSCAPE_URL);

            // Hiding the custom view must restore the game view as the content's first child and
            // make the WebView visible again.
            chrome.onHideCustomView();
            assertSame(gameView, content.getChildAt(0));
            assertEquals(View.VISIBLE, activity.webView_game.getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
    }

    @Test
    public void backIsSwallowedAndFloatButtonAsksBeforeLeaving() {
        GameActivity activity = open(LANDSCAPE_URL);
        // A true result means the back press was consumed, and the activity must not start
        // finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // Each float-button click opens a new dialog through the MessageDialog stub. That stub
        // builds a plain AlertDialog, so the latest shadowed AlertDialog is the one just shown.
        activity.float_btn.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.diag_title_tips), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.diag_contents), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.diag_cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel must close the dialog and keep the game running. The stub's buttons bypass
        // AlertDialog's own dismissal, so the activity's listener has to close it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.float_btn.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.diag_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // OK must close the dialog and finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applicationSetsDialogDefaultsAndRunsInMainProcess() {
        // Robolectric creates the manifest's application class before each test, so its onCreate
        // has already set the DialogSettings statics that these asserts read.
        GameApplication application = (GameApplication) RuntimeEnvironment.getApplication();
        assertTrue(DialogSettings.modalDialog);
        assertEquals(DialogSettings.STYLE.STYLE_IOS, DialogSettings.style);
        assertEquals(DialogSettings.THEME.LIGHT, DialogSettings.theme);
        assertEquals(DialogSettings.THEME.LIGHT, DialogSettings.tipTheme);
        assertFalse(DialogSettings.cancelable);
        assertFalse(DialogSettings.cancelableTipDialog);
        assertTrue(DialogSettings.DEBUGMODE);
        assertEquals("取消", DialogSettings.defaultCancelButtonText);
        assertTrue(DialogSettings.autoShowInputKeyboard);
        // The test runs in Robolectric's single process, which the application must treat as its
        // main process.
        assertTrue(application.isMainProcess());
    }

    /**
     * Returns the message text of every entry logged under the tag, in logged order. ShadowLog
     * gathers these entries across all activities in the test.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).toList();
    }

    @Test
    public void exampleScreensShowTheirLayoutsAndLog() {
        // Both screens are set up side by side and then torn down with pause, stop and destroy, so
        // each logs from both onCreate and onDestroy.
        ActivityController<ExampleActivity> example = Robolectric.buildActivity(ExampleActivity.class).setup();
        ActivityController<SecondExampleActivity> second = Robolectric.buildActivity(SecondExampleActivity.class).setup();
        // Each screen must put exactly one root view into the content frame.
        assertEquals(1, ((ViewGroup) example.get().findViewById(android.R.id.content)).getChildCount());
        assertEquals(1, ((ViewGroup) second.get().findViewById(android.R.id.content)).getChildCount());
        example.pause().stop().destroy();
        second.pause().stop().destroy();
        // The lists must match exactly, so any extra log line under these tags makes the test
        // fail; only ExampleActivity logs "ddd" between create and destroy.
        assertEquals(List.of("onCreate", "ddd", "onDestroy"), logs("ExampleActivity"));
        assertEquals(List.of("onCreate", "onDestroy"), logs("SecondExampleActivity"));
    }
}
