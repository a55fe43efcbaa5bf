package com.game.client.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/** Launches AppActivity as Android does and reads what Lua got off the engine stand-in's log. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedAppTest {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** AppActivity's field name, read off owner (null for a static one). */
    protected static Object field(Object owner, String name) throws Exception {
        Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs what is due on the main looper, which is also the engine stand-in's GL thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The values that Lua function h got, in order. */
    protected static List<String> lua(int h) {
        idle();
        String prefix = "callLuaFunctionWithString " + h + " ";
        return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream()
                .map(log -> log.msg)
                .filter(msg -> msg.startsWith(prefix))
                .map(msg -> msg.substring(prefix.length()))
                .collect(Collectors.toList());
    }
}
