/*
 * Shows a modal tips dialog inflated from a layout resource, with default title and content
 * strings that callers can replace. The dialog cannot be cancelled by the back key or by touching
 * outside it, so only the OK button or the close icon can dismiss it.
 */
package com.netease.ntunisdk.scprompt;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ScpTipsDialog extends Dialog {

    private static final String TAG = ScpTipsDialog.class.getSimpleName();

    /**
     * Stays null if init failed, and the setters then do nothing.
     */
    private TextView tvTitle;
    private TextView tvContent;

    public ScpTipsDialog(Context context) {
        super(context, R.style.uni_scp_tips_style);
        init();
    }

    private void init() {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View rootView = inflater.inflate(R.layout.dialog_uni_scp_tips, null, false);
            // Views are found on the inflated root view, which becomes the dialog content here.
            setContentView(rootView);

            setCancelable(false);
            setCanceledOnTouchOutside(false);

            tvTitle = rootView.findViewById(R.id.tv_uni_scp_tips_title);
            tvContent = rootView.findViewById(R.id.tv_uni_scp_tips_content);
            Button btOk = rootView.findViewById(R.id.bt_uni_scp_tips_ok);
            ImageView ivClose = rootView.findViewById(R.id.iv_uni_scp_tips_close);
            // Resource strings are the defaults; setTitle and setContent replace them afterwards
            // only with non-empty text.
            tvTitle.setText(getContext().getString(R.string.uni_scp_tips_title));
            tvContent.setText(getContext().getString(R.string.uni_scp_tips_content));

            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception e) {
            ScpLog.e2(TAG, "init", e);
        }
    }

    /**
     * A null or empty title keeps the current text, so an unset property leaves the resource
     * default showing.
     */
    public void setTitle(String title) {
        if (null != tvTitle && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    public void setContent(String content) {
        if (null != tvContent && !TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
    }

}
