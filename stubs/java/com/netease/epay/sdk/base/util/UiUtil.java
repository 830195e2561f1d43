/*
 * Stand-in for the payment SDK's (not served) UI helpers.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtil {

    private static final Pattern PHONE = Pattern.compile("\\d[\\d-]{5,}\\d");

    /**
     * Makes each phone number in the text a dial link in the given colour; spans already set stay.
     */
    public static void optimizeTextViewLinkify(TextView tv, int color) {
        SpannableString text = new SpannableString(tv.getText());
        Matcher matcher = PHONE.matcher(text);
        while (matcher.find()) {
            final String phone = matcher.group();
            text.setSpan(new EpayClickableSpan(false, color) {
                @Override
                public void onClick(View view) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(text);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
