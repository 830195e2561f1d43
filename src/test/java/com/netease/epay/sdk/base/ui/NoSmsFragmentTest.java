/*
 * Tests NoSmsFragment under Robolectric by showing each help type on a fresh FragmentActivity,
 * reading its title and content views and clicking the ClickableSpans inside the content.
 * Controllers registered in ControllerRouter under modifyPhone, face and risk record what they are
 * handed and answer with a fixed result. SdkExitKeeper's callback collects any exit into a list.
 * setUp resets the static BaseData fields and the router before every test, since those values
 * would otherwise carry over from one test to the next. Several tests register a controller only
 * after the fragment is shown, because the router is read both when the text is built and when a
 * link is clicked.
 */
package com.netease.epay.sdk.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.core.UserCredentialsInternal.LoginType;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoSmsFragmentTest {

    /**
     * The two tip texts below are the alternatives the epay-send help shows; which one appears
     * depends on the login type and on whether a modifyPhone controller exists.
     */
    private static final String SERVICE_PHONE = "400-123-4567";
    private static final String MODIFY_TIP = "若手机已停用，请前往修改";
    private static final String NO_MODIFY_TEXT = "「安全设置」页面更换手机号码";

    /**
     * Receives each result passed to SdkExitKeeper.exitCallback; an empty list means the fragment
     * reported no exit.
     */
    private final List<ControllerResult> exits = new ArrayList<>();
    private FragmentActivity activity;

    /** Answers every route with its result and keeps what it was handed. */
    private static class Controller extends BaseController {
        final ControllerResult answer;
        JSONObject params;
        BaseEvent event;

        Controller(ControllerResult answer) {
            this.answer = answer;
        }

        /**
         * Calls back synchronously, so the route, and anything the fragment does with the result,
         * is finished before the clicked span's onClick returns; answer may be null where a test
         * only needs the controller to exist.
         */
        @Override
        public void start(Context context, JSONObject params, ControllerCallback callback) {
            this.params = params;
            callback.dealResult(answer);
        }

        @Override
        public void deal(BaseEvent event) {
            this.event = event;
        }
    }

    @Before
    public void setUp() {
        BaseData.servicePhone = SERVICE_PHONE;
        BaseData.accountMobile = "13800000000";
        BaseData.appNameFromSelf = "钱包";
        // With no bus there is no login type, which picks the first row of the epay-send table.
        BaseData.bus = null;
        for (String name : new String[]{"modifyPhone", "face", "risk"}) {
            // Registering null removes the name, so by default no route has a controller.
            ControllerRouter.register(name, null);
        }
        SdkExitKeeper.exitCallback = exits::add;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private NoSmsFragment show(NoSmsFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), "noSms");
        // Idling commits the show transaction; without it the fragment has no dialog to read.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static TextView view(NoSmsFragment fragment, int id) {
        return fragment.getDialog().findViewById(id);
    }

    private static String content(NoSmsFragment fragment) {
        return view(fragment, R.id.tvContent).getText().toString();
    }

    private static String title(NoSmsFragment fragment) {
        return view(fragment, R.id.tv_title).getText().toString();
    }

    private static void click(NoSmsFragment fragment, String link) {
        TextView tv = view(fragment, R.id.tvContent);
        Spanned text = (Spanned) tv.getText();
        // Finds the link by its text and requires exactly one ClickableSpan starting there. For
        // example, in the text ending "…请前往修改", the span must begin at the index of "前往修改".
        // onClick is called directly with the content TextView.
        int at = text.toString().indexOf(link);
        ClickableSpan[] spans = text.getSpans(at, at + link.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(at, text.getSpanStart(spans[0]));
        spans[0].onClick(tv);
    }

    @Test
    public void bankTypeShowsBankHelpWithLinkedServicePhone() {
        NoSmsFragment fragment = show(NoSmsFragment.getInstance(NoSmsFragment.TYPE_BANKSEND, "13900000000"));

        String text = content(fragment);
        assertTrue(text.startsWith("1.请确认当前是否为银行预留手机号"));
        assertTrue(text.endsWith("\n" + SERVICE_PHONE));
        assertEquals(View.VISIBLE, view(fragment, R.id.tvHint).getVisibility());
        assertEquals("收不到验证码", title(fragment));
        Spanned spanned = (Spanned) view(fragment, R.id.tvContent).getText();
        // One clickable span covers the service phone at the end of the text.
        assertEquals(1, spanned.getSpans(text.indexOf(SERVICE_PHONE), text.length(), ClickableSpan.class).length);
        float density = activity.getResources().getDisplayMetrics().density;
        // The dialog width is 300 dp converted to pixels; at density 1.5 that is Math.round(450.0)
        // = 450.
        assertEquals(Math.round(300 * density), fragment.getDialog().getWindow().getAttributes().width);

        fragment.getDialog().findViewById(R.id.btn_nosms_confirm_c).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the confirm button has dismissed the dialog and the looper has run, the fragment no
        // longer holds a dialog.
        assertNull(fragment.getDialog());
    }

    @Test
    public void modifyLinkRoutesModifyPhoneAndExitsUnlessKept() throws Exception {
        Controller modify = new Controller(new ControllerResult("FC0001", "cancel", false));
        // The controller is registered only after showing; registered before, a null bus would
        // give the text without the modify link.
        NoSmsFragment fragment = show(NoSmsFragment.getInstance(NoSmsFragment.TYPE_EPAYSEND, "13900000000"));
        ControllerRouter.register("modifyPhone", modify);

        click(fragment, "前往修改");

        // The phone passed to getInstance becomes the verifyPhone parameter of the route.
        assertEquals("13900000000", modify.params.getString("verifyPhone"));
        assertEquals(1, exits.size());
        // A result whose flag is false produces one exit with the fragment's own code and message,
        // not the controller's FC0001.
        assertEquals("FC0000", exits.get(0).code);
        assertEquals("用户手动退出该业务", exits.get(0).msg);
    }

    @Test
    public void modifyLinkFallsBackToAccountMobileAndStaysOn090070() throws Exception {
        Controller modify = new Controller(new ControllerResult("090070", "changed", true));
        // With a null phone, the route falls back to BaseData.accountMobile from setUp.
        NoSmsFragment fragment = show(NoSmsFragment.getInstance(NoSmsFragment.TYEP_VOICE_MOBLIE, null));
        ControllerRouter.register("modifyPhone", modify);

        click(fragment, "前往修改");

        assertEquals("13800000000", modify.params.getString("verifyPhone"));
        // With result code 090070 and a true flag, no exit is reported.
        assertTrue(exits.isEmpty());
    }

    @Test
    public void typeTextsAndTitles() {
        NoSmsFragment fragment = show(NoSmsFragment.getInstance(NoSmsFragment.TYPE_NEW_PHONE_NUM, null));
        assertTrue(content(fragment).contains("2.请确保手机未欠费"));
        // The new-phone type hides the hint that the bank type shows.
        assertEquals(View.GONE, view(fragment, R.id.tvHint).getVisibility());

        fragment = show(NoSmsFragment.getInstance(NoSmsFragment.TYPE_URSSMS, null));
        assertEquals(NoSmsFragment.URSSMS_TEXT_PATTERN, content(fragment));

        fragment = show(NoSmsFragment.getInstance(NoSmsFragment.TYPE_DCEP, null));
        assertTrue(content(fragment).endsWith("请确认钱包绑定手机号是否为当前手机号。"));
        assertEquals("支付帮助", title(fragment));

        fragment = show(NoSmsFragment.getInstance(NoSmsFragment.TYEP_VOICE_QP, null));
        assertTrue(content(fragment).startsWith("网易免费电话已拨打至你的银行预留手机号"));
        assertTrue(content(fragment).endsWith(SERVICE_PHONE));
        assertEquals("收不到语音验证码", title(fragment));

        fragment = show(NoSmsFragment.getInstance(NoSmsFragment.TYEP_VOICE_MOBLIE, null));
        assertTrue(content(fragment).contains("2、若手机已停用，请前往修改\n3、切换为人脸验证。立即人脸验证"));
        assertEquals("收不到语音验证码", title(fragment));

        fragment = show(NoSmsFragment.getInstance(NoSmsFragment.TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE, null));
        assertTrue(content(fragment).contains(NO_MODIFY_TEXT));

        // The single-string factory shows the given text as the whole content under the default
        // title.
        fragment = show(NoSmsFragment.getInstance("自定义说明"));
        assertEquals("自定义说明", content(fragment));
        assertEquals("收不到验证码", title(fragment));
    }

    @Test
    public void epaySendTextFollowsLoginTypeAndModifyController() {
        // Each row gives a login type, the text expected with a modifyPhone controller and the
        // text expected without one; a null type leaves BaseData.bus empty.
        String[][] expected = {
                // login type, with a modifyPhone controller, without one
                {null, NO_MODIFY_TEXT, MODIFY_TIP},
                {"CHANNELWALLET", "当前藏宝阁APP-我的钱包", "当前藏宝阁APP-我的钱包"},
                {"THIRD_PARTY", "网易藏宝阁APP-我的-我的钱包", MODIFY_TIP},
                {"MARKET", "游好铺", MODIFY_TIP},
                {"POPO", "网易popo", MODIFY_TIP},
                {"ACCOUNT", "2.获取更多帮助，请拨打客服电话", MODIFY_TIP},
        };
        for (String[] row : expected) {
            BaseData.bus = row[0] == null ? null : new UserCredentialsInternal(LoginType.valueOf(row[0]));
            // Both shows in a row use the same login type and differ only in the router, so any
            // difference in text comes from the controller.
            ControllerRouter.register("modifyPhone", new Controller(null));
            String with = content(show(NoSmsFragment.getInstance(NoSmsFragment.TYPE_EPAYSEND, null)));
            ControllerRouter.register("modifyPhone", null);
            String without = content(show(NoSmsFragment.getInstance(NoSmsFragment.TYPE_EPAYSEND, null)));
            // The message names the login type and the actual text, so a failing row can be
            // identified.
            assertTrue(row[0] + ": " + with, with.contains(row[1]));
            assertTrue(row[0] + ": " + without, without.contains(row[2]));
        }
    }

    @Test
    public void faceLinkRoutesFaceAndHandsResultToRisk() throws Exception {
        // The face controller's result is what the fragment passes on to the risk controller.
        Controller face = new Controller(new ControllerResult("000000", "ok", true));
        Controller risk = new Controller(null);
        ControllerRouter.register("face", face);
        ControllerRouter.register("risk", risk);

        click(show(NoSmsFragment.getInstance(NoSmsFragment.TYEP_VOICE_QP, null)), "立即人脸验证");

        assertEquals("risk", face.params.getString("bizType"));
        // The risk controller receives the face result's code, plus a JSON object naming the
        // verify item before the switch and after it.
        assertEquals("000000", risk.event.code);
        JSONObject extra = (JSONObject) risk.event.obj;
        assertEquals("sms_qp_vvc", extra.getString("beforeSwitchVerifyItem"));
        assertEquals("faceDetect", extra.getString("afterSwitchVerifyItem"));

        ControllerRouter.register("face", null);
        click(show(NoSmsFragment.getInstance(NoSmsFragment.TYEP_VOICE_MOBLIE, null)), "立即人脸验证");
        // Without a face controller, risk still gets an event, coded FC0001 and carrying no
        // object.
        assertEquals("FC0001", risk.event.code);
        assertNull(risk.event.obj);

        ControllerRouter.register("face", face);
        ControllerRouter.register("risk", null);
        // Cleared so the next assertion proves this click started the face route again.
        face.params = null;
        click(show(NoSmsFragment.getInstance(NoSmsFragment.TYEP_VOICE_MOBLIE, null)), "立即人脸验证");
        assertEquals("risk", face.params.getString("bizType"));
        // With no risk controller the face result goes nowhere, and still no exit is reported.
        assertTrue(exits.isEmpty());
    }

    @Test
    public void ursLinkOpensUrsPage() {
        click(show(NoSmsFragment.getInstance(NoSmsFragment.TYPE_URSSMS, null)), "前往更换");

        // Clicking the link starts WebViewActivity; building that activity from the very intent
        // that was started checks that the URL extra survives the round trip.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        // The content frame's first child is the WebView that onCreate set as the content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://m.reg.163.com", shadowOf(webView).getLastLoadedUrl());
    }
}
