/*
 * Shows a help dialog that explains why an SMS or voice verification code may not arrive and what
 * the user can do about it. One of two factories stores either a ready-made text or a type code
 * plus phone number in the arguments. onCreateView reads them and picks the help text from the
 * type and, for the SMS types, from the current login type and whether a "modifyPhone" controller
 * is registered. Some texts carry clickable spans that start the modify-phone or face-verification
 * flow through ControllerRouter. onStart fixes the dialog width, and the confirm button closes it.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.EpayClickableSpan;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class NoSmsFragment extends SdkFragment implements View.OnClickListener {
    // 终端通知
    public static final int TYPE_EPAYSEND = 0x01;
    // 银行通知
    public static final int TYPE_BANKSEND = 0x02;
    /**
     * Selects the account-phone text whose trailing link opens a web page; it has no service-phone
     * line.
     */
    public static final int TYPE_URSSMS = 0x03;
    public static final int TYPE_NEW_PHONE_NUM = 0x05;
    // 终端通知，无法修改手机号
    public static final int TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE = 0x04;
    /**
     * Decimal values continue the hex sequence above; each type code must stay distinct because
     * onCreateView and setupTitle compare them with ==.
     */
    public static final int TYPE_DCEP = 6;
    public static final int TYEP_VOICE_MOBLIE = 7;
    public static final int TYEP_VOICE_QP = 8;

    public static final String URSSMS_TEXT_PATTERN =
            "1.请确认当前是否在使用该手机号\n" +
            "2.请检查短信是否被手机安全软件拦截\n" +
            "3.若手机号已停用，请进入网易账号中信更换手机号，前往更换";
    /**
     * Instance fields, so BaseData.getSerivcePhone() is read each time a fragment is constructed,
     * not once per class load.
     */
    private final String BANK_SEND_TEXT =
            "1.请确认当前是否为银行预留手机号\n"
                    + "2.请检查短信是否被手机安全软件拦截\n" +
                    "3.若预留手机已停用，请联系银行客服\n" +
                    "4.若您已联系银行更换手机号码，请重新绑定该银行卡再使用\n" +
                    "5.获取更多帮助，请拨打客服电话\n" + BaseData.getSerivcePhone();
    private final String MODIFY_RIGHT_NOW = "前往修改";
    /**
     * Plain text used when a modify-phone controller is present or the type forbids changing the
     * phone.
     */
    private final String NOT_BANK_SEND_TEXT_PATTERN =
            "1.请检查短信是否被手机安全软件拦截\n" +
            "2.若手机已停用，请至网易支付APP「我的」-「设置」-「安全设置」页面更换手机号码\n" +
            "3.获取更多帮助，请拨打客服电话\n" + BaseData.getSerivcePhone();
    /**
     * The %s is filled by getModifyTip with the clickable MODIFY_RIGHT_NOW label.
     */
    private final String NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE =
            "1.请检查短信是否被手机安全软件拦截\n"
                    + "2.若手机已停用，请%s\n" +
                    "3.获取更多帮助，请拨打客服电话\n" + BaseData.getSerivcePhone();

    private final String CBG_SE_MOBILE_TEXT_PATTERN =
            "1.请检查短信是否被手机安全软件拦截\n"
                    + "2.若手机已停用，请至当前藏宝阁APP-我的钱包-安全设置中修改安全手机号即可更换为最新的手机号码\n" +
                    "3.获取更多帮助，请拨打客服电话\n" + BaseData.getSerivcePhone();

    private final String THIRD_PARTY_SE_MOBILE_TEXT_PATTERN =
            "1.请检查短信是否被手机安全软件拦截\n"
                    + "2.若手机已停用，请至网易藏宝阁APP-我的-我的钱包-支付管理-修改安全手机号，更换为最新的手机号码\n"
                    + "3.获取更多帮助，请拨打客服电话\n" + BaseData.getSerivcePhone();

    private final String MARKET_SE_MOBILE_TEXT_PATTERN =
            "1.请检查短信是否被手机安全软件拦截\n"
                    + "2.若手机已停用，请至网易藏宝阁APP-游好铺-我的-我的游好铺钱包-支付管理-修改安全手机号即可更换为最新的手机号码\n"
                    + "3.获取更多帮助，请拨打客服电话\n" + BaseData.getSerivcePhone();

    private final String POPO_SE_MOBILE_TEXT_PATTERN =
            "1.请检查短信是否被手机安全软件拦截\n"
                    + "2.若手机已停用，请至网易popo-我的-我的钱包-安全设置-修改安全手机号即可更换为最新的手机号码\n"
                    + "3.获取更多帮助，请拨打客服电话\n" + BaseData.getSerivcePhone();

    private final String OUTER_SE_MOBILE_TEXT_PATTERN =
            "1.请检查短信是否被手机安全软件拦截\n" +
                    "2.获取更多帮助，请拨打客服电话\n" + BaseData.getSerivcePhone();

    private final String NEW_PHONE_WARNING =
            "1.请检查短信是否被手机安全软件拦截\n" +
                    "2.请确保手机未欠费\n" +
                    "3.若该手机号验证短信获取不到，请重新绑定手机号";

    /**
     * The %s is replaced with BaseData.appNameFromSelf in onCreateView.
     */
    private final String DCEP_SMS_HELP = "因运营商网络拥堵，可能存在短信延迟，建议稍后再试\n" +
            "1、因安装了第三方软件将短信拦截，建议暂时关闭或卸载第三方拦截软件后重试；\n" +
            "2、若双卡双待手机，请检查副卡短信情况；\n" +
            "3、若使用银行卡支付，请确认银行预留手机号是否为当前手机号，若已停用或变更，请联系银行客服处理；\n" +
            "4、若使用数字人民币支付，请确认%s绑定手机号是否为当前手机号。";

    /**
     * Factory for typed help; type and phone number go into the arguments so they are restored
     * when the fragment is recreated.
     */
    public static NoSmsFragment getInstance(int type, String phoneNum) {

        NoSmsFragment fragment = new NoSmsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("phoneNum", phoneNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String phoneNum;
    /**
     * Formats pattern with MODIFY_RIGHT_NOW and makes the first occurrence of that label
     * clickable; the pattern must contain exactly one %s or String.format fails or leaves the
     * label out, and then indexOf returns -1.
     */
    private CharSequence getModifyTip(String pattern) {
        String formatStr = String.format(pattern, MODIFY_RIGHT_NOW);
        int startIndex = formatStr.indexOf(MODIFY_RIGHT_NOW);
        //clickSpan
        SpannableString spannableString = new SpannableString(formatStr);
        spannableString.setSpan(new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_v2_text_link)) {
            @Override
            public void onClick(View view) {
                JSONObject obj = new JSONObject();
                // Falls back to the account mobile and stores it in the field, so later taps reuse
                // the same number.
                if(TextUtils.isEmpty(phoneNum))
                    phoneNum = BaseData.accountMobile;
                LogicUtil.jsonPut(obj, "verifyPhone", phoneNum);
                ControllerRouter.route("modifyPhone", getContext(), obj, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        // Result "090070" leaves the dialog and flow as they are; any other result
                        // code ends the SDK business as a failure.
                        if ("090070".equals(result.code)) {
                        } else {
                            SdkExitKeeper.callExitFailed("FC0000", "用户手动退出该业务");
                        }
                    }
                });
            }
        }, startIndex, startIndex + MODIFY_RIGHT_NOW.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;

    }

    /**
     * Contains one %s for the modify link and the face-verification label, so it must pass through
     * getModifyTip before getVoiceVerifyTip.
     */
    private final String VOICE_MOBILE_TEXT = "网易免费电话已拨打至你的手机号\n" +
            "1、请检查电话是否被手机安全软件拦截\n" +
            "2、若手机已停用，请%s\n" +
            "3、切换为人脸验证。立即人脸验证\n" +
            "4、获取更多帮助，请拨打客服电话"+BaseData.getSerivcePhone();
    private final String VOICE_QP_TEXT = "网易免费电话已拨打至你的银行预留手机号\n" +
            "1、请确认当前是否为银行预留手机号\n" +
            "2、请检查电话是否被手机安全软件拦截\n" +
            "3、若预留手机已停用，请联系银行客服\n" +
            "4、若您已联系银行更换手机号码，请重新绑定该银行卡再使用\n" +
            "5、切换为人脸验证。立即人脸验证\n" +
            "6、获取更多帮助，请拨打客服电话"+BaseData.getSerivcePhone();

    private final String VERIFY_FACE_RIGHT_NOW = "立即人脸验证";

    /**
     * Adds a clickable span on VERIFY_FACE_RIGHT_NOW; if tip is already a SpannableString it is
     * reused, so a modify-phone span added earlier by getModifyTip is kept rather than lost in a
     * copy.
     */
    private CharSequence getVoiceVerifyTip(CharSequence tip) {
        // Searches for the full label, so the earlier "人脸验证" in the same line, which lacks the
        // "立即" prefix, is not matched.
        int startIndex = tip.toString().indexOf(VERIFY_FACE_RIGHT_NOW);
        SpannableString spannableString = tip instanceof SpannableString ? ((SpannableString) tip) : new SpannableString(tip);
        spannableString.setSpan(new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_v2_text_link)) {
            @Override
            public void onClick(View view) {
                JSONObject obj = new JSONObject();
                LogicUtil.jsonPut(obj, "bizType", "risk");
                // The face result is forwarded to the "risk" controller; nothing happens if that
                // controller is not registered.
                ControllerRouter.route("face", getContext(), obj, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        BaseController baseController = ControllerRouter.getController("risk");
                        if (baseController != null) {
                            BaseEvent event = new BaseEvent(result.code, result.msg);
                            // Only a successful face check reports the switch from the voice item
                            // that matches the current type to face detection; failures pass just
                            // the code and message.
                            if(result.isSuccess){
                                JSONObject extraObj = new JSONObject();
                                if(type == TYEP_VOICE_QP)
                                    LogicUtil.jsonPut(extraObj, "beforeSwitchVerifyItem", "sms_qp_vvc");
                                else if(type == TYEP_VOICE_MOBLIE)
                                    LogicUtil.jsonPut(extraObj, "beforeSwitchVerifyItem", "sms_mobile_vvc");
                                LogicUtil.jsonPut(extraObj, "afterSwitchVerifyItem", "faceDetect");
                                event.obj = extraObj;
                            }
                            baseController.deal(event);
                        }
                    }
                });
            }
        }, startIndex, startIndex + VERIFY_FACE_RIGHT_NOW.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Factory for free text; no type is stored, so onCreateView's getInt returns 0 and only the
     * content is shown.
     */
    public static NoSmsFragment getInstance(String content) {
        NoSmsFragment fragment = new NoSmsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps this default only when the fragment has no arguments at all.
     */
    private int type = TYPE_EPAYSEND;

    /**
     * Overrides the layout's title only for voice and DCEP types; every other type keeps the title
     * from the layout.
     */
    private void setupTitle(TextView tv, int type){
        switch (type){
            case TYEP_VOICE_QP:
            case TYEP_VOICE_MOBLIE:
                tv.setText("收不到语音验证码");
                break;
            case TYPE_DCEP:
                tv.setText("支付帮助");
                break;
            default:

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.epaysdk_frag_no_sms, null);
        TextView tvContent = root.findViewById(R.id.tvContent);
        String content = null;
        // With arguments from getInstance(String), type becomes 0 here, which matches no branch
        // below and no title case.
        if (getArguments() != null) {
            content = getArguments().getString("content");
            type = getArguments().getInt("type");
            phoneNum = getArguments().getString("phoneNum");
        }
        // Explicit content wins over any type; if content is empty and type matches nothing,
        // tvContent keeps its layout text.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        } else if (type == TYPE_BANKSEND) {
            root.findViewById(R.id.tvHint).setVisibility(View.VISIBLE);
            tvContent.setText(BANK_SEND_TEXT);// 银行通道
        } else if (type == TYPE_NEW_PHONE_NUM) {
            tvContent.setText(NEW_PHONE_WARNING);
        } else if (type == TYPE_URSSMS) {
            // 末尾的“前往更换”可点击
            SpannableString spannableString = new SpannableString(URSSMS_TEXT_PATTERN);
            // The span start and end are fixed character offsets into URSSMS_TEXT_PATTERN, so
            // editing that text moves the clickable range.
            spannableString.setSpan(new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_text_link)) {
                @Override
                public void onClick(View view) {
                    WebViewActivity.launch(getContext(), "https://m.reg.163.com");
                }
            }, 61
                    , 65
                    , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvContent.setText(spannableString);
        } else if (type == TYPE_EPAYSEND || type == TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE) {
            // True when a controller is registered under "modifyPhone", which decides between the
            // login-specific text and the clickable modify tip.
            boolean modifyPhoneFlag =
                    (ControllerRouter.getController("modifyPhone") != null);
            //针对不同通道有不同的文案展示
            //cbg通道
            if (BaseData.getBus() != null
                    && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.CHANNELWALLET) {
                // The channel-wallet login always gets its own text, regardless of modifyPhoneFlag
                // or TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE.
                tvContent.setText(CBG_SE_MOBILE_TEXT_PATTERN);
            } else if (BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.THIRD_PARTY) {
                tvContent.setText(modifyPhoneFlag ? THIRD_PARTY_SE_MOBILE_TEXT_PATTERN : getModifyTip(NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE));
            } else if (BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.MARKET) {
                tvContent.setText(modifyPhoneFlag ? MARKET_SE_MOBILE_TEXT_PATTERN : getModifyTip(NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE));
            } else if (BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.POPO) {
                tvContent.setText(modifyPhoneFlag ? POPO_SE_MOBILE_TEXT_PATTERN : getModifyTip(NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE));
            } else if (BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.ACCOUNT) {
                tvContent.setText(modifyPhoneFlag ? OUTER_SE_MOBILE_TEXT_PATTERN : getModifyTip(NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE));
            } else {
                // Only in this default branch does TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE force the
                // plain text; the login-specific branches above do not consult the type.
                if(!modifyPhoneFlag && type != TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE)
                    tvContent.setText(getModifyTip(NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE));
                else
                    tvContent.setText(NOT_BANK_SEND_TEXT_PATTERN);
            }
        } else if (type == TYPE_DCEP) {
            tvContent.setText(String.format(DCEP_SMS_HELP, BaseData.appNameFromSelf));
        }else if(type == TYEP_VOICE_QP){
            tvContent.setText(getVoiceVerifyTip(VOICE_QP_TEXT));
        }else if(type == TYEP_VOICE_MOBLIE){
            // getModifyTip runs first to resolve %s and add its span, then the face span is added
            // to the same SpannableString.
            tvContent.setText(getVoiceVerifyTip(getModifyTip(VOICE_MOBILE_TEXT)));
        }

        setupTitle(root.findViewById(R.id.tv_title), this.type);

        // Without LinkMovementMethod the TextView would not dispatch taps to the ClickableSpans
        // set above.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        UiUtil.optimizeTextViewLinkify(tvContent, getResources().getColor(R.color.epaysdk_text_link));
        root.findViewById(R.id.btn_nosms_confirm_c).setOnClickListener(this);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is set to 300dp only when the fragment is shown as a dialog with a window; height
        // wraps the text.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 300), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_nosms_confirm_c) {

            // Dismissing while allowing state loss avoids the IllegalStateException a normal
            // dismiss throws after the host has saved its state.
            dismissAllowingStateLoss();
        }

    }
}
