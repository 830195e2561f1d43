/*
 * Starts DouYinEntryActivity under Robolectric with Intents carrying the Douyin result extras that
 * DouYinHandlerActivity reads, and records what reaches the game SDK through its listener. Share
 * results (type 4) must report success for error code 0 and failure otherwise, and must bring the
 * game activity forward. Authorization results (type 2) must send one authorize JSON call through
 * extendFuncCall. An Intent with no result must do neither. In every case the activity must
 * already be finishing once create has run.
 */
package com.netease.qrsj.douyinapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.mpay.auth.DouYinHandlerActivity;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DouYinEntryActivityTest {

    /**
     * Holds each share outcome in arrival order; JUnit makes a new test instance for each test
     * method, so each test starts with empty lists.
     */
    private final List<Boolean> shares = new ArrayList<>();
    /**
     * Holds each extendFuncCall payload, parsed as JSON.
     */
    private final List<JSONObject> calls = new ArrayList<>();

    /**
     * Replaces the listener on the single shared SdkMgr instance before each test, so callbacks
     * land in this instance's lists; the cast holds because getInst creates an SdkBase.
     */
    @Before
    public void setUp() {
        ((SdkBase) SdkMgr.getInst()).setListener(new SdkBase.Listener() {
            @Override
            public void onExtendFuncCall(String json) {
                try {
                    calls.add(new JSONObject(json));
                } catch (Exception e) {
                    // A payload that is not valid JSON fails the test where it is sent rather than
                    // being dropped.
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onShareFinished(boolean success) {
                shares.add(success);
            }
        });
    }

    /**
     * toResp turns type 4 into a share response, type 2 into an authorization response, and any
     * other type into no response. The message is derived from the code, so -2 gives "msg -2",
     * which lets a test check that it was passed through. The auth code is put in every Intent,
     * but shares never read it.
     */
    private static Intent result(int type, int errorCode) {
        return new Intent(RuntimeEnvironment.getApplication(), DouYinEntryActivity.class)
                .putExtra(DouYinHandlerActivity.EXTRA_TYPE, type)
                .putExtra(DouYinHandlerActivity.EXTRA_ERROR_CODE, errorCode)
                .putExtra(DouYinHandlerActivity.EXTRA_ERROR_MSG, "msg " + errorCode)
                .putExtra(DouYinHandlerActivity.EXTRA_AUTH_CODE, "auth-code");
    }

    /**
     * Runs only create(), so isFinishing being true shows that the activity finishes inside
     * onCreate.
     */
    private static DouYinEntryActivity start(Intent intent) {
        DouYinEntryActivity activity = Robolectric.buildActivity(DouYinEntryActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void shareSuccessReportsTrueAndBringsGameToFront() {
        DouYinEntryActivity activity = start(result(4, 0));

        assertEquals(List.of(true), shares);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("game.engine.GameActivity", next.getComponent().getClassName());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void shareWithOtherCodesReportsFalse() {
        // All three codes are non-zero, so each one counts as a failed share; the game is still
        // brought to the front each time.
        for (int code : new int[]{-1, -2, 20}) {
            DouYinEntryActivity activity = start(result(4, code));
            assertEquals("game.engine.GameActivity",
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(List.of(false, false, false), shares);
    }

    @Test
    public void authorizationSendsAuthorizeJson() throws Exception {
        start(result(2, 0));

        // get(0) throws if no call was sent, which also fails the test.
        JSONObject call = calls.get(0);
        assertEquals("authorize", call.getString("methodId"));
        assertEquals("douyinshare", call.getString("channel"));
        assertEquals("auth-code", call.getString("authCode"));
        assertEquals(0, call.getInt("errorCode"));
        assertEquals(0, call.getInt("respCode"));
        assertTrue(shares.isEmpty());
    }

    @Test
    public void failedAuthorizationLeavesOutAuthCode() throws Exception {
        // The Intent still carries "auth-code", so the assertions below show that a failed
        // authorization leaves it out rather than it being absent from the input.
        DouYinEntryActivity activity = start(result(2, -2));

        JSONObject call = calls.get(0);
        assertFalse(call.has("authCode"));
        assertEquals(-2, call.getInt("errorCode"));
        assertEquals("msg -2", call.getString("errorMsg"));
        // Unlike a share, an authorization result starts no activity, whether or not it succeeded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void intentWithoutResultOnlyFinishes() {
        // With no type extra, getIntExtra falls back to 0, so toResp gives null and the Intent
        // goes to onErrorIntent.
        start(new Intent(RuntimeEnvironment.getApplication(), DouYinEntryActivity.class));

        assertTrue(shares.isEmpty());
        assertTrue(calls.isEmpty());
    }
}
