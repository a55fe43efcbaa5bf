/*
 * Checks AppActivity's calls into outside SDKs and the network, and that each outcome reaches the
 * Lua handler the call named. Some results arrive from other threads, so awaitLua polls the bridge
 * log until enough values appear; others arrive once the main looper is idled. PayTask.answerPaid
 * and JShareInterface.signIn set what the next payment or authorization returns.
 */
package com.game.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;

import com.alipay.sdk.app.PayTask;
import com.sun.net.httpserver.HttpServer;
import com.valvivik.mi1134e.lw1iz8x.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ServicesTest extends LaunchedAppTest {
    /**
     * The account JSON lacks its closing brace, so a test can append a unionid field or just close
     * it; the nickname carries escaped quotes to check they survive.
     */
    private static final String ACCOUNT = "{\"openid\":\"o-1\",\"nickname\":\"Ann \\\"A\\\"\","
            + "\"headimgurl\":\"https://img.test/a.png\",\"sex\":2";

    /** What Lua function h got, once at least count values came from other threads or the looper. */
    private static List<String> awaitLua(int h, int count) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds. Each lua call also idles
        // the looper. Whatever arrived is returned even if short of count, so the assertion
        // reports the shortfall.
        for (int i = 0; i < 500 && lua(h).size() < count; i++) {
            Thread.sleep(10);
        }
        return lua(h);
    }

    @Test
    public void rtmpStreamPlaysOnTheSplashAndReportsToLua() throws Exception {
        // Playback uses the splash's surface view and reports "play" to the handler.
        AppActivity.playRtmpStream("rtmp://localhost/live/x", 71);
        assertEquals(List.of("play"), lua(71));
        assertSame(AppActivity.splashView.findViewById(R.id.surfaceView), AppActivity.surfaceView);

        // The private info listener is called directly; codes 701 and 702 must report "buffing"
        // and "buffingend".
        IMediaPlayer.OnInfoListener info = (IMediaPlayer.OnInfoListener) field(null, "mInfoListener");
        info.onInfo(null, 701, 0);
        info.onInfo(null, 702, 0);
        assertEquals(List.of("play", "buffing", "buffingend"), lua(71));

        View oldSplash = AppActivity.splashView;
        // Resetting puts a new splash at index 0, detaches the old one and clears the player.
        AppActivity.resetVideoPlayer();
        idle();
        assertSame(AppActivity.splashView, AppActivity.m_sFrameLayout.getChildAt(0));
        assertNotSame(oldSplash, AppActivity.splashView);
        assertNull(oldSplash.getParent());
        assertNull(field(null, "mMediaPlayer"));

        // A URL without a scheme reports "error", and clearRTMP leaves no player behind.
        AppActivity.playRtmpStream("no-scheme", 72);
        assertEquals(List.of("error"), lua(72));
        AppActivity.clearRTMP();
        assertNull(field(null, "mMediaPlayer"));
    }

    @Test
    public void alipayResultReachesLua() throws Exception {
        // By default the payment reports status 4000 with that memo, in PayResult's string format;
        // it arrives from another thread, hence awaitLua.
        AppActivity.payByAlipay("order-1", 73);
        assertEquals(List.of("resultStatus={4000};memo={Alipay is not available here};result={}"), awaitLua(73, 1));

        // answerPaid(true) makes the next payment report 9000; finally resets it so other tests
        // keep the default.
        PayTask.answerPaid(true);
        try {
            AppActivity.payByAlipay("order-2", 74);
            assertTrue(awaitLua(74, 1).get(0).startsWith("resultStatus={9000}"));
        } finally {
            PayTask.answerPaid(false);
        }
    }

    @Test
    public void wechatLoginGivesLuaTheUserJson() throws Exception {
        AppActivity.initShareSdk("key", "wx-app", "secret");
        // Before any sign-in, authorization gives Lua an empty string.
        AppActivity.authorizeWechat(75);
        assertEquals(List.of(""), lua(75));

        // After sign-in the Lua JSON maps headimgurl to iconurl, sex to gender as a string and
        // nickname to name, with the quotes intact. It also adds the token as accessToken and
        // keeps unionid.
        JShareInterface.signIn("Wechat", "token-1", ACCOUNT + ",\"unionid\":\"u-1\"}");
        AppActivity.authorizeWechat(76);
        JSONObject user = new JSONObject(lua(76).get(0));
        assertEquals("o-1", user.getString("openid"));
        assertEquals("https://img.test/a.png", user.getString("iconurl"));
        assertEquals("2", user.getString("gender"));
        assertEquals("u-1", user.getString("unionid"));
        assertEquals("token-1", user.getString("accessToken"));
        assertEquals("Ann \"A\"", user.getString("name"));

        JShareInterface.signIn("Wechat", "token-2", ACCOUNT + "}");
        AppActivity.authorizeWechat(77);
        // Without a unionid in the account, the result still carries one, the fixed value asserted
        // here.
        assertEquals("44", new JSONObject(lua(77).get(0)).getString("unionid"));

        AppActivity.shareToPlatform(78, 3, "Wechat", "title", "text", "https://share.test/", "");
        // Sharing is checked through the share SDK's log line, which carries the title and URL.
        assertTrue(ShadowLog.getLogsForTag("JShareInterface").stream()
                .anyMatch(log -> log.msg.equals("share to Wechat: title https://share.test/")));

        // Removing authorization brings authorize back to the empty result.
        AppActivity.removeAuthorize("Wechat");
        AppActivity.authorizeWechat(79);
        assertEquals(List.of(""), lua(79));
    }

    @Test
    public void miniProgramRequestGoesToTheWechatSdk() {
        // The request goes through the SDK's sendReq, which fails here; no activity is started
        // directly.
        AppActivity.launchMiniProgram("wx-app", "gh_user", "pages/index", 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.tag.startsWith("MicroMsg.SDK")
                && log.msg.startsWith("sendReq failed")));
    }

    @Test
    public void wechatDeepLinkIsFetchedWithRefererAndSentToLua() throws Exception {
        AtomicReference<String> referer = new AtomicReference<>();
        // A local server on a free port serves a page with a deep link at /link and one without
        // elsewhere, recording the Referer it receives.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            referer.set(exchange.getRequestHeaders().getFirst("Referer"));
            byte[] body = (exchange.getRequestURI().getPath().equals("/link")
                    ? "<a href=\"weixin://dl/business/?t=abc\">open</a>" : "<p>nothing</p>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            AppActivity.requestWeChatDeepLink("{\"Url\":\"" + base + "/link\",\"Referer\":\"https://r.test/\"}", 80);
            // Waiting for two values while expecting one runs the full poll, so a second delivery
            // would be caught. The link is taken from the page's href, and the request carried the
            // given Referer.
            assertEquals(List.of("weixin://dl/business/?t=abc"), awaitLua(80, 2));
            assertEquals("https://r.test/", referer.get());

            AppActivity.requestWeChatDeepLink("{\"Url\":\"" + base + "/none\",\"Referer\":\"https://r.test/\"}", 81);
            // A page with no deep link gives Lua an empty string.
            assertEquals(List.of(""), awaitLua(81, 1));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0);
        }
    }
}
