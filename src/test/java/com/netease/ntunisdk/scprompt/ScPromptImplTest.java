/*
 * Tests ScPromptImpl and its helpers against a CompatServer on a fixed local port, which keeps the
 * posted bodies under CHECK, INTERVAL and REPORT. setUp clears the prompt props, switches all
 * three features off and installs a listener that parses each reply into a queue, which tests read
 * through nextReply. The cooldown record is read from the uni_sc_prompt_check shared preferences,
 * and tips dialogs are found by idling the main looper. A test that stops the server itself sets
 * the field to null so that tearDown does not stop it again.
 */
package com.netease.ntunisdk.scprompt;

import static compat.server.CompatServer.CHECK;
import static compat.server.CompatServer.INTERVAL;
import static compat.server.CompatServer.REPORT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.modules.api.ModulesManager;
import com.sun.net.httpserver.HttpServer;

import compat.server.CompatServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScPromptImplTest {

    /**
     * Must match the port in the test asset's check URL, as
     * testEnvironmentAssetPointsAtLocalServer asserts.
     */
    private static final int PORT = 18765;
    private static final String CHECK_REQUEST =
            "{\"channel\":\"system_comp_prompt\",\"methodId\":\"checkSystemCompatibility\"}";

    private final LinkedBlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
    private Activity activity;
    private SdkBase sdk;
    private ScPromptImpl scPrompt;
    private CompatServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModulesManager.getInst().init(activity);
        sdk = (SdkBase) SdkMgr.getInst();
        sdk.setPropStr("JF_GAMEID", "qrsj");
        // Empty props make the tips dialog fall back to its string resources.
        sdk.setPropStr("SYSTEM_COMP_PROMPT_TITLE", "");
        sdk.setPropStr("SYSTEM_COMP_PROMPT_CONTENT", "");
        sdk.setFeature("SC_PROMPT_DISABLE_DEFAULT_CHECK", false);
        sdk.setFeature("SC_PROMPT_DISABLE_DEFAULT_REPORT", false);
        sdk.setFeature("SC_PROMPT_TAKE_OVER_TIPS_DIALOG", false);
        sdk.setListener(new SdkBase.Listener() {
            @Override
            public void onExtendFuncCall(String json) {
                try {
                    // A reply that is not JSON throws an AssertionError from the listener call
                    // instead of entering the queue.
                    replies.add(new JSONObject(json));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onShareFinished(boolean success) {
            }
        });
        scPrompt = new ScPromptImpl(sdk);
        scPrompt.init(activity);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void startServer(Long interval, boolean upgrade) throws Exception {
        // With upgrade set, the server's rule names this device's brand, so checks answer
        // needUpgrade true; otherwise the rule names a brand that matches nothing.
        String brand = upgrade ? Build.BRAND : "no such brand";
        server = CompatServer.start(PORT, interval, new JSONObject().put("mobile_brand_type", brand));
    }

    private JSONObject nextReply() throws InterruptedException {
        // Waits up to 10 seconds and fails with "no reply" instead of returning null.
        JSONObject reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no reply", reply);
        return reply;
    }

    /** Every request goes through one queue, so the reply to a later check means earlier posts are done. */
    private JSONObject checkNow() throws InterruptedException {
        scPrompt.extendFunc(CHECK_REQUEST);
        return nextReply();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds; the final assert fails if the condition
        // never became true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private JSONObject record() throws Exception {
        String content = activity.getSharedPreferences("uni_sc_prompt_check", Context.MODE_PRIVATE)
                .getString("content", "");
        // An empty stored string means no record, which is returned as null.
        return content.isEmpty() ? null : new JSONObject(content);
    }

    private static long now() {
        // Seconds, the unit of next_check_time; a record stored at now() with a 600-second
        // cooldown ends at now() + 600.
        return System.currentTimeMillis() / 1000;
    }

    private String parameters() throws Exception {
        // The record's check_content is compared against this string, so a record counts only for
        // the same device parameters.
        return Checker.createParameters(activity).toString();
    }

    /** The dialog is posted to the main looper after the reply, from the request's thread. */
    private static Dialog shownDialog() throws InterruptedException {
        // Idles before each look, because the show is posted; after 50 tries of about 20 ms each
        // it gives up and returns null.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void loginCheckRepliesShowsTipsAndStartsCooldown() throws Exception {
        startServer(3600L, true);
        // The report is switched off, so this test sees only check and interval traffic.
        sdk.setFeature("SC_PROMPT_DISABLE_DEFAULT_REPORT", true);

        scPrompt.gameLoginSuccess();

        JSONObject reply = nextReply();
        assertEquals("system_comp_prompt", reply.getString("channel"));
        assertEquals("checkSystemCompatibility", reply.getString("methodId"));
        assertTrue(reply.getBoolean("needUpgrade"));
        assertEquals(0, reply.getInt("errorCode"));
        assertEquals(0, reply.getInt("respCode"));
        JSONObject posted = server.received(CHECK).get(0);
        assertEquals(Build.BRAND, posted.getString("mobile_brand_type"));
        assertEquals("qrsj", posted.getString("game_id"));
        assertNotNull(shownDialog());

        // The interval request and the record write happen after the reply, so both are awaited.
        await(() -> server.received(INTERVAL).size() == 1);
        await(() -> {
            try {
                return record() != null;
            } catch (Exception e) {
                return false;
            }
        });
        long next = record().getLong("next_check_time");
        // With an interval of 3600 served at now = 1000, next_check_time should be 4600; the
        // 5-second tolerance covers the time between writing the record and reading it.
        assertTrue(Math.abs(next - now() - 3600) <= 5);
        assertEquals(parameters(), record().getString("check_content"));

        scPrompt.gameLoginSuccess();
        // The second login falls inside the cooldown, so it replies false without a second check
        // request.
        assertFalse(nextReply().getBoolean("needUpgrade"));
        assertEquals(1, server.received(CHECK).size());
    }

    @Test
    public void loginReportPostsDeviceInfoOnce() throws Exception {
        startServer(3600L, false);
        sdk.setFeature("SC_PROMPT_DISABLE_DEFAULT_CHECK", true);

        scPrompt.gameLoginSuccess();
        // checkNow after each login guarantees that the login's report post has finished, so the
        // count below is final.
        checkNow();
        scPrompt.gameLoginSuccess();
        checkNow();

        // Two logins produce one report post.
        assertEquals(1, server.received(REPORT).size());
        JSONObject report = server.received(REPORT).get(0);
        assertEquals("com.netease.qrsj", report.getString("package_name"));
        assertEquals(Build.VERSION.RELEASE, report.getString("android_version"));
    }

    @Test
    public void reportFailureIsRetriedAtNextLogin() throws Exception {
        sdk.setFeature("SC_PROMPT_DISABLE_DEFAULT_CHECK", true);
        scPrompt.gameLoginSuccess();
        // With no server the report fails, and the check answers with errorMsg "request failed".
        assertEquals("request failed", checkNow().getString("errorMsg"));

        startServer(3600L, false);
        scPrompt.gameLoginSuccess();
        checkNow();
        // The failed report was not recorded as done, so the next login posts it.
        assertEquals(1, server.received(REPORT).size());
    }

    @Test
    public void extendFuncCheckIgnoresAndKeepsCooldown() throws Exception {
        startServer(3600L, true);
        // A cooldown lasting another 600 seconds, which a login check would respect.
        Checker.recordCheck(activity, parameters(), now(), now() + 600);
        String stored = record().toString();

        JSONObject reply = checkNow();

        assertTrue(reply.getBoolean("needUpgrade"));
        assertEquals(1, server.received(CHECK).size());
        assertEquals(0, server.received(INTERVAL).size());
        // An explicit check ignores the cooldown, requests no interval and leaves the stored
        // record unchanged.
        assertEquals(stored, record().toString());
    }

    @Test
    public void showTipsDialogUsesPropsAndOnlyButtonsDismissIt() throws Exception {
        sdk.setPropStr("SYSTEM_COMP_PROMPT_TITLE", "升级提示");
        sdk.setPropStr("SYSTEM_COMP_PROMPT_CONTENT", "请升级系统");

        scPrompt.extendFunc("{\"channel\":\"system_comp_prompt\",\"methodId\":\"showTipsDialog\"}");

        Dialog dialog = shownDialog();
        assertNotNull(dialog);
        assertEquals("升级提示", ((TextView) dialog.findViewById(R.id.tv_uni_scp_tips_title)).getText().toString());
        assertEquals("请升级系统", ((TextView) dialog.findViewById(R.id.tv_uni_scp_tips_content)).getText().toString());
        assertNotNull(dialog.findViewById(R.id.bt_uni_scp_tips_ok));
        // The back press is swallowed: the dialog stays up, and touching outside does not cancel
        // it either.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.findViewById(R.id.bt_uni_scp_tips_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tipsDialogDefaultsToResourcesAndCloses() throws Exception {
        scPrompt.extendFunc("{\"channel\":\"system_comp_prompt\",\"methodId\":\"showTipsDialog\"}");

        Dialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.uni_scp_tips_title),
                ((TextView) dialog.findViewById(R.id.tv_uni_scp_tips_title)).getText().toString());
        assertEquals(activity.getString(R.string.uni_scp_tips_content),
                ((TextView) dialog.findViewById(R.id.tv_uni_scp_tips_content)).getText().toString());
        dialog.findViewById(R.id.iv_uni_scp_tips_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void getSystemInfoRepliesDeviceFields() throws Exception {
        // device_id in the reply comes from the secure ANDROID_ID setting.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        scPrompt.extendFunc("{\"channel\":\"system_comp_prompt\",\"methodId\":\"getSystemInfo\",\"tag\":1}");

        JSONObject reply = nextReply();
        assertEquals(0, reply.getInt("respCode"));
        assertEquals(0, reply.getInt("errorCode"));
        // The request's tag is echoed in the reply.
        assertEquals(1, reply.getInt("tag"));
        assertEquals(Build.BRAND, reply.getString("mobile_brand_type"));
        assertEquals(Build.MODEL, reply.getString("product_model"));
        assertEquals("a1b2c3", reply.getString("device_id"));
    }

    @Test
    public void extendFuncErrors() throws Exception {
        // A server is running so that the checkNow below can be answered.
        startServer(3600L, false);
        scPrompt.extendFunc("{\"channel\":\"system_comp_prompt\",\"methodId\":\"nope\"}");
        JSONObject reply = nextReply();
        assertEquals(1, reply.getInt("respCode"));
        assertEquals("method does not exist", reply.getString("respMsg"));

        scPrompt.extendFunc("{\"channel\":\"system_comp_prompt\"}");
        assertEquals(1, nextReply().getInt("respCode"));

        scPrompt.extendFunc("{\"channel\":\"other\",\"methodId\":\"getSystemInfo\"}");
        // A request for another channel gets no reply at all; had it replied, this would have read
        // a getSystemInfo answer instead of the check's.
        assertEquals("checkSystemCompatibility", checkNow().getString("methodId"));

        ScPromptImpl notInitialised = new ScPromptImpl(sdk);
        // Never initialised, so handling fails and the reply carries respCode 999 with the
        // exception text.
        notInitialised.extendFunc("{\"channel\":\"system_comp_prompt\",\"methodId\":\"getSystemInfo\"}");
        reply = nextReply();
        assertEquals(999, reply.getInt("respCode"));
        assertTrue(reply.getString("respMsg").startsWith("exception: "));
    }

    @Test
    public void testEnvironmentAssetPointsAtLocalServer() {
        // The test asset points the check endpoint at PORT on the loopback address.
        assertEquals("http://127.0.0.1:18765/api/check_system_version", NetUtil.getCheckUrlPath(activity));
    }

    /** Logs in and waits until the cooldown refresh that a login check queues is done. */
    private boolean loginNeedsUpgrade() throws Exception {
        scPrompt.gameLoginSuccess();
        boolean needUpgrade = nextReply().getBoolean("needUpgrade");
        interval();
        return needUpgrade;
    }

    @Test
    public void cooldownRecordRules() throws Exception {
        startServer(3600L, true);
        sdk.setFeature("SC_PROMPT_DISABLE_DEFAULT_REPORT", true);

        // inside the cooldown: no request
        Checker.recordCheck(activity, parameters(), now(), now() + 600);
        // Inside the cooldown the login replies false without sending a request.
        assertFalse(loginNeedsUpgrade());
        assertEquals(0, server.received(CHECK).size());

        // a record for other device parameters is ignored
        Checker.recordCheck(activity, "{}", now(), now() + 600);
        assertTrue(loginNeedsUpgrade());
        assertEquals(1, server.received(CHECK).size());

        // expired
        Checker.recordCheck(activity, parameters(), now() - 700, now() - 100);
        assertTrue(loginNeedsUpgrade());
        assertEquals(2, server.received(CHECK).size());

        // -2: checks again
        Checker.recordCheck(activity, parameters(), now(), -2);
        assertTrue(loginNeedsUpgrade());
        assertEquals(3, server.received(CHECK).size());

        // -1: a second interval request counts from the last show time
        long lastShow = now() - 100;
        // With lastShow = now() − 100 and a served interval of 3600, the new next_check_time is
        // lastShow + 3600, which is about now() + 3500.
        Checker.recordCheck(activity, parameters(), lastShow, -1);
        int intervals = server.received(INTERVAL).size();
        scPrompt.gameLoginSuccess();
        assertFalse(nextReply().getBoolean("needUpgrade"));
        assertEquals(intervals + 1, server.received(INTERVAL).size());
        // The -1 case only refreshes the interval; the check count stays at 3.
        assertEquals(3, server.received(CHECK).size());
        assertEquals(lastShow + 3600, record().getLong("next_check_time"));

        // -1 whose interval request fails again stores -2 and skips the check
        server.stop();
        // Set to null so that tearDown does not stop the server a second time.
        server = null;
        Checker.recordCheck(activity, parameters(), lastShow, -1);
        scPrompt.gameLoginSuccess();
        JSONObject reply = nextReply();
        assertFalse(reply.getBoolean("needUpgrade"));
        assertEquals(0, reply.getInt("errorCode"));
        assertEquals(-2, record().getLong("next_check_time"));
    }

    @Test
    public void intervalRules() throws Exception {
        // A served 3600 comes back unchanged, a negative value or no value gives 0, and a failed
        // lookup gives -1.
        Long[] served = {3600L, -5L, null};
        long[] expected = {3600, 0, 0};
        for (int i = 0; i < served.length; i++) {
            server = CompatServer.start(PORT, served[i]);
            assertEquals(expected[i], interval());
            // Each server is stopped before the next one binds the same port.
            server.stop();
        }
        server = null;
        assertEquals(-1, interval());

        server = CompatServer.start(PORT, 3600L);
        sdk.setPropStr("JF_GAMEID", "");
        // Even with a server running, an empty game id makes the lookup report -1.
        assertEquals(-1, interval());
    }

    private long interval() throws Exception {
        LinkedBlockingQueue<Long> result = new LinkedBlockingQueue<>();
        // getInterval answers through a callback; the queue turns that callback into a value the
        // test can wait for.
        RefreshNextCheckTime.getInterval(activity, result::add);
        Long interval = result.poll(10, TimeUnit.SECONDS);
        assertNotNull(interval);
        return interval;
    }

    @Test
    public void checkErrorsReplyErrorCodeOne() throws Exception {
        JSONObject reply = checkNow();
        assertEquals(1, reply.getInt("errorCode"));
        assertEquals(0, reply.getInt("respCode"));
        // A transport failure still answers with respCode 0 but carries errorCode 1 and no
        // needUpgrade field.
        assertEquals("request failed", reply.getString("errorMsg"));
        assertFalse(reply.has("needUpgrade"));

        startServer(3600L, true);
        sdk.setPropStr("JF_GAMEID", "");
        reply = checkNow();
        assertEquals(1, reply.getInt("errorCode"));
        // An error from the server is passed on in the format "code: <code> ,msg: <message>".
        assertEquals("code: 2 ,msg: game_id is missing", reply.getString("errorMsg"));

        // a reply that is not JSON still answers, and the interval lookup reports a failure
        server.stop();
        server = null;
        // Binds the same loopback port that the CompatServer released just above, and answers
        // every path with a 200 and a body that is not JSON.
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        plain.createContext("/", exchange -> {
            byte[] body = "busy".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        try {
            reply = checkNow();
            assertEquals(1, reply.getInt("errorCode"));
            assertTrue(reply.getString("errorMsg").startsWith("exception: "));
            assertEquals(-1, interval());
        } finally {
            // Stopped in finally so the port is free for later tests even when an assertion fails.
            plain.stop(0);
        }
    }

    @Test
    public void featuresTurnDefaultCheckReportAndDialogOff() throws Exception {
        startServer(3600L, true);
        sdk.setFeature("SC_PROMPT_DISABLE_DEFAULT_CHECK", true);
        sdk.setFeature("SC_PROMPT_DISABLE_DEFAULT_REPORT", true);
        sdk.setFeature("SC_PROMPT_TAKE_OVER_TIPS_DIALOG", true);

        scPrompt.gameLoginSuccess();
        // With the default check off, the login sends nothing, but an explicit check still queries
        // the server.
        assertTrue(checkNow().getBoolean("needUpgrade"));

        assertEquals(1, server.received(CHECK).size());
        assertEquals(0, server.received(REPORT).size());
        assertNull(shownDialog());
        // Nothing besides the explicit check's reply reached the listener, so the login itself
        // produced no reply.
        assertTrue(replies.isEmpty());
    }
}
