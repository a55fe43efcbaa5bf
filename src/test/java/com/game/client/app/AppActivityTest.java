/*
 * Drives AppActivity through the static entry points Lua calls and the Android events it reacts
 * to. It then asserts on views, registered receivers, started intents and the values handed back
 * to Lua handlers. Each test gets a freshly launched activity from the base class. UI work that
 * the code posts happens only once the main looper is idled, so most checks idle before asserting;
 * lua(h) idles by itself before reading the bridge log.
 */
package com.game.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvivik.mi1134e.lw1iz8x.GameActivity;
import com.valvivik.mi1134e.lw1iz8x.GameApplication;
import com.valvivik.mi1134e.lw1iz8x.R;

import common.SDKBridge;

import org.cocos2dx.lib.ResizeLayout;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import evmetra.dspvjvtb.w8qvcl0x5.DragFloatActionButton;
import evmetra.dspvjvtb.w8qvcl0x5.SPSingleton;

public class AppActivityTest extends LaunchedAppTest {
    /**
     * The float button is found as the frame's last child, so any view added above it would make
     * every helper caller pick the wrong view.
     */
    private static DragFloatActionButton floatButton() {
        ResizeLayout frame = AppActivity.m_sFrameLayout;
        return (DragFloatActionButton) frame.getChildAt(frame.getChildCount() - 1);
    }

    /** Runs a hiding Lua call off the main thread, as the engine does: the button changes on the UI thread only. */
    private static void onGlThread(Runnable call) throws Exception {
        // get blocks until the call has finished on the other thread and rethrows anything it
        // threw.
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Thread(task).start();
        task.get();
        // The button must be visible before the call; the check right after get proves the hide
        // was only queued, and idling is what applies it.
        assertEquals(View.VISIBLE, floatButton().getVisibility());
        idle();
        assertEquals(View.INVISIBLE, floatButton().getVisibility());
    }

    private boolean screenReceiverRegistered(Application app) throws Exception {
        // Reads the static receiver field by reflection and matches that exact object among the
        // application's registered receivers; another instance would not count.
        Object receiver = field(null, "abr");
        return shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == receiver);
    }

    private boolean messageReceiverRegistered(Application app) throws Exception {
        // androidx offers no public list of receivers, so its private mReceivers map, keyed by
        // receiver, is read by reflection; this check depends on that field's name.
        Field receivers = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        Map<?, ?> registered = (Map<?, ?>) receivers.get(androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app));
        return registered.containsKey(field(activity, "mMessageReceiver"));
    }

    @Test
    public void appStartShowsSplashHiddenFloatButtonAndRegistersReceivers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        // The splash must sit at index 0, beneath everything added later, and hold the video
        // surface view.
        assertSame(AppActivity.splashView, AppActivity.m_sFrameLayout.getChildAt(0));
        assertNotNull(AppActivity.splashView.findViewById(R.id.surfaceView));
        assertEquals(View.INVISIBLE, floatButton().getVisibility());
        int windowFlags = activity.getWindow().getAttributes().flags;
        // Masking each flag checks that it is set, whatever other window flags are present.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, windowFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, windowFlags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(activity.getPackageName(), SPSingleton.getPackageName());
        assertTrue(screenReceiverRegistered(app));
        assertTrue(messageReceiverRegistered(app));

        // Pausing, stopping and destroying the activity must unregister both receivers.
        controller.pause().stop().destroy();
        assertFalse(screenReceiverRegistered(app));
        assertFalse(messageReceiverRegistered(app));
    }

    @Test
    public void touchReappliesImmersiveFlags() {
        View decor = activity.getWindow().getDecorView();
        // The flags are absent before the touch, so the later assertion proves the touch applied
        // them.
        assertNotEquals(3842, decor.getSystemUiVisibility());
        activity.getCurrentFocus().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(3842, decor.getSystemUiVisibility());
    }

    @Test
    public void screenOnBringsBackLandscapeThroughOnResume() {
        // Orientation type 1 with no URL must switch to portrait, which the screen-on broadcast
        // below is expected to undo.
        AppActivity.setOrientationType(1, null, 11);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The broadcast goes to the application; sensor landscape only appears after idling,
        // through the activity's onResume path.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void channelIdComesFromWalleBlockElseDefault() throws Exception {
        // With no channel block in the installed APK, the default channel ID is returned.
        assertEquals(5520000, SDKBridge.getChannelId());

        byte[] value = "{\"channel\":\"1234\"}".getBytes(StandardCharsets.UTF_8);
        // The block size counts everything after its own 8-byte field: the pair's 8-byte length,
        // the 4-byte ID, the 18-byte JSON value, the trailing 8-byte size and the 16-byte magic,
        // so 8+4+18+8+16 = 54.
        long blockSize = 8 + 4 + value.length + 8 + 16;
        // 64 zero bytes, the 8-byte leading size, the 54-byte block and a 22-byte
        // end-of-central-directory record give 148 bytes, little-endian as the ZIP and APK formats
        // require.
        ByteBuffer apk = ByteBuffer.allocate(64 + 8 + (int) blockSize + 22).order(ByteOrder.LITTLE_ENDIAN);
        // Written in signing-block order: leading size, pair length (4-byte ID plus value, here
        // 22), ID, value, trailing size, magic.
        apk.put(new byte[64]).putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value)
                .putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory offset, 126 here, points just past the magic, which is where a
        // reader expects the signing block to end.
        int centralDirOffset = apk.position();
        // The record holds the signature, eight zero bytes for disk numbers and entry counts, a
        // zero directory size, the offset and a zero comment length: 4+8+4+4+2 = 22 bytes.
        apk.putInt(0x06054b50).putLong(0).putInt(0).putInt(centralDirOffset).putShort((short) 0);
        File file = new File(activity.getCacheDir(), "walle.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk.array());
        }
        // Pointing sourceDir at the written file makes getChannelId parse it and return 1234 from
        // the JSON value.
        activity.getApplicationContext().getApplicationInfo().sourceDir = file.getPath();
        assertEquals(1234, SDKBridge.getChannelId());
    }

    @Test
    public void floatButtonShowsOrHidesAsLuaAsks() throws Exception {
        // With "0" as the URL, state 1 shows the button once the looper runs.
        AppActivity.setFloatBtnVisible("0", 1, 31);
        idle();
        assertEquals(View.VISIBLE, floatButton().getVisibility());

        // With "0", state 2 hides it from another thread.
        onGlThread(() -> AppActivity.setFloatBtnVisible("0", 2, 31));
        // Called on the test's own thread, the show is already in place when onGlThread first
        // checks for a visible button.
        AppActivity.setFloatBtnVisible("0", 1, 31);
        // A real URL with state 1 also hides the button, and nothing is sent to Lua.
        onGlThread(() -> AppActivity.setFloatBtnVisible("https://game.test/", 1, 31));
        assertTrue(lua(31).isEmpty());

        // A real URL with state 2 makes Lua get closeWebView instead.
        AppActivity.setFloatBtnVisible("https://game.test/", 2, 31);
        assertEquals(List.of("closeWebView"), lua(31));
    }

    @Test
    public void floatButtonTapAsksBeforeClosingTheGame() {
        AppActivity.setFloatBtnVisible("0", 1, 32);
        idle();

        // A tap opens the tips dialog; cancelling closes it and leaves both the button and Lua
        // untouched.
        floatButton().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.diag_title_tips), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getString(R.string.diag_contents), ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(activity.getString(R.string.diag_cancel), ((TextView) dialog.findViewById(R.id.btn_negative)).getText().toString());
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, floatButton().getVisibility());
        assertTrue(lua(32).isEmpty());

        // Confirming on a second tap hides the button and sends closeWebView to handler 32.
        floatButton().performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.diag_ok), ((TextView) dialog.findViewById(R.id.btn_positive)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(View.INVISIBLE, floatButton().getVisibility());
        assertEquals(List.of("closeWebView"), lua(32));
    }

    @Test
    public void floatButtonDragMovesItWithoutClick() {
        AppActivity.setFloatBtnVisible("0", 1, 33);
        idle();
        DragFloatActionButton button = floatButton();
        float startX = button.getX();
        float startY = button.getY();
        // DOWN at (20,20) then MOVE to (120,150) gives offsets of 100 and 130, well past the slop.
        // With no location offset, raw coordinates equal x and y, and the frame is large enough
        // that no clamping applies, so the view moves by exactly those offsets.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 150, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 150, 0));
        assertEquals(startX + 100, button.getX(), 0.01);
        assertEquals(startY + 130, button.getY(), 0.01);
        // A drag ends without a click, so no dialog was ever opened.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void h5GameOpensFromLauncherAndItsReturnClosesTheWebView() {
        // Starting the web game opens GameActivity for a result with request code 1010 and the URL
        // in the url extra.
        AppActivity.startH5Game("https://game.test/a", 1, 51);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1010, started.requestCode);
        assertEquals(GameActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("https://game.test/a", started.intent.getStringExtra("url"));

        // Given a URL, setOrientationType launches the web game the same way.
        AppActivity.setOrientationType(1, "https://game.test/b", 51);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1010, started.requestCode);
        assertEquals("https://game.test/b", started.intent.getStringExtra("url"));

        AppActivity.setFloatBtnVisible("0", 1, 51);
        idle();
        // Even a cancelled result for that request hides the float button and sends closeWebView
        // to handler 51.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.INVISIBLE, floatButton().getVisibility());
        assertEquals(List.of("closeWebView"), lua(51));
    }

    @Test
    public void sdkBridgeResultReachesLuaOnceAsJson() throws Exception {
        // Before a callback ID is set, a result is not delivered to handler 0.
        SDKBridge.onResult(3, "{\"a\":0}");
        assertTrue(lua(0).isEmpty());
        Field pending = SDKBridge.class.getDeclaredField("ResultCallbackId");
        pending.setAccessible(true);
        // The private static ResultCallbackId is set by reflection so that handler 7 is waiting
        // for a result.
        pending.set(null, 7);
        // Non-JSON text is dropped. The first valid result reaches handler 7 with the code added
        // as both errCode and errorCode. The later result for code 4 reaches neither handler 7 nor
        // handler 0.
        SDKBridge.onResult(3, "not json");
        SDKBridge.onResult(3, "{\"a\":1}");
        SDKBridge.onResult(4, "{\"a\":2}");
        assertTrue(lua(0).isEmpty());
        List<String> got = lua(7);
        assertEquals(1, got.size());
        JSONObject result = new JSONObject(got.get(0));
        assertEquals(1, result.getInt("a"));
        assertEquals(3, result.getInt("errCode"));
        assertEquals(3, result.getInt("errorCode"));
    }

    @Test
    public void luaCallsSkipMinusOneAndToastsShow() {
        // Handler -1 means no callback: none of the three paths logs a call for it.
        AppActivity.toLuaFunC(-1, "x");
        AppActivity.toStaticLuaFunC(-1, "x");
        SDKBridge.executeScriptHandler(-1, "x", false);
        assertTrue(lua(-1).isEmpty());

        // An ordinary call passes the value and also releases handler 41, as the bridge log shows.
        AppActivity.toLuaFunC(41, "a");
        activity.toLuaGlobalFunC("g_NativeToast", "{}");
        assertEquals(List.of("a"), lua(41));
        List<String> bridge = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream().map(log -> log.msg).toList();
        assertTrue(bridge.contains("releaseLuaFunction 41"));
        assertTrue(bridge.contains("callLuaGlobalFunctionWithString g_NativeToast {}"));

        // Each toast helper shows its own text, so the latest toast is checked after each call.
        SDKBridge.showToast("from bridge");
        assertEquals("from bridge", ShadowToast.getTextOfLatestToast());
        AppActivity.showToast("from activity");
        assertEquals("from activity", ShadowToast.getTextOfLatestToast());
    }
}
