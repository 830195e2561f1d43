package com.netease.epay.sdk.base.ui;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the payment SDK's dialogs.
 */
public class SdkFragment extends DialogFragment {
}
