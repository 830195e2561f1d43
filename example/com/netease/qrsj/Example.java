/*
 * Runs the hosts under Robolectric in a fixed order and prints what each host sees. First it
 * starts a local compat server whose rules flag this device's brand and builds a GameActivity. It
 * then drives the system-compatibility prompt through the game SDK, waiting on the listener's
 * replies and on any tips dialog. After that it shows a NoSmsFragment and prints its texts, and
 * creates DouYinEntryActivity twice with result extras. Last, it matches each widget provider's
 * view to a snapshot layout by background colour. The GameActivity serves as the Context for every
 * later step.
 */
package com.netease.qrsj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.NoSmsFragment;
import com.netease.mpay.auth.DouYinHandlerActivity;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.modules.api.ModulesManager;
import com.netease.ntunisdk.scprompt.ScPromptImpl;
import com.netease.qrsj.douyinapi.DouYinEntryActivity;

import compat.server.CompatServer;

import game.engine.GameActivity;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The hosts' part, under Robolectric: the game SDK, a payment screen, the Douyin app and the
 * launcher. Started by README.md's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Filled by the SDK listener's onExtendFuncCall on whatever thread makes that call; gameSdk
     * only polls it to wait for each asynchronous reply and discards the values.
     */
    private final LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<>();

    @Test
    public void run() throws Exception {
        // the compat server's rules: this device's brand needs an upgrade
        CompatServer server = CompatServer.start(18765, 86400L,
                new JSONObject().put("mobile_brand_type", Build.BRAND));
        // setup() takes the activity through create, start and resume, so it can host dialogs and
        // act as the Context for the later steps.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        try {
            // Only the SDK part talks to the compat server, so the server is stopped as soon as it
            // is done, and in a finally block so port 18765 is released even if this throws.
            gameSdk(game);
        } finally {
            server.stop();
        }
        paymentScreen();
        douyinApp(game);
        launcher(game);
    }

    private void gameSdk(GameActivity game) throws Exception {
        // The modules manager is initialised with the activity before the SDK instance is
        // configured and handed to ScPromptImpl.
        ModulesManager.getInst().init(game);
        SdkBase sdk = (SdkBase) SdkMgr.getInst();
        // The game id is posted with each compatibility check; the two prompt props below supply
        // the tips dialog's title and text.
        sdk.setPropStr("JF_GAMEID", "qrsj");
        sdk.setPropStr("SYSTEM_COMP_PROMPT_TITLE", "系统升级提示");
        sdk.setPropStr("SYSTEM_COMP_PROMPT_CONTENT", "当前系统版本过低，请升级后再进入游戏。");
        sdk.setListener(new SdkBase.Listener() {
            @Override
            public void onExtendFuncCall(String json) {
                System.out.println("game SDK listener: extendFuncCall " + json);
                replies.add(json);
            }

            @Override
            public void onShareFinished(boolean success) {
                System.out.println("game SDK listener: shareFinished(" + success + ")");
            }
        });

        ScPromptImpl scPrompt = new ScPromptImpl(sdk);
        // init must come before extendFunc; an instance that was never initialised answers with
        // respCode 999 and an exception message instead of doing the work.
        scPrompt.init(game);
        System.out.println("gameLoginSuccess()");
        // Unless a feature turns it off, a login queues a compatibility check whose reply reaches
        // the listener later.
        scPrompt.gameLoginSuccess();
        // Waits at most 10 seconds; a missing reply only makes poll return null, and the run
        // continues to printDialog.
        replies.poll(10, TimeUnit.SECONDS);
        printDialog();
        for (String methodId : new String[]{"getSystemInfo", "checkSystemCompatibility", "showTipsDialog"}) {
            System.out.println("extendFunc " + methodId);
            scPrompt.extendFunc("{\"channel\":\"system_comp_prompt\",\"methodId\":\"" + methodId + "\"}");
            // Only the two calls that reply are waited on; for showTipsDialog the polling inside
            // printDialog does the waiting.
            if (!methodId.equals("showTipsDialog")) {
                replies.poll(10, TimeUnit.SECONDS);
            }
            printDialog();
        }
    }

    /** A check's dialog is posted to the main looper after its reply: wait a little for it. */
    private static void printDialog() throws InterruptedException {
        Dialog dialog = null;
        boolean showing = false;
        // At most 50 rounds of 20 ms, so about one second before it reports false.
        for (int i = 0; i < 50 && !showing; i++) {
            Thread.sleep(20);
            // Runs whatever the SDK posted to the main looper, which is where the dialog gets
            // shown.
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            showing = dialog != null && dialog.isShowing();
        }
        System.out.println("  tips dialog showing: " + showing);
        if (showing) {
            // Dismissing matters because getLatestDialog keeps returning this dialog; left
            // showing, it would make the next round report true even when no new dialog appeared.
            dialog.dismiss();
        }
    }

    private static void paymentScreen() {
        // Set before the fragment is created, because the bank-send text ends with this service
        // phone.
        BaseData.servicePhone = "400-000-0000";
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NoSmsFragment fragment = NoSmsFragment.getInstance(NoSmsFragment.TYPE_BANKSEND, "13800000000");
        fragment.show(screen.getSupportFragmentManager(), "noSms");
        // show() only schedules a fragment transaction; idling the main looper commits it, so that
        // getDialog() returns the created dialog instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.getDialog();
        System.out.println("NoSmsFragment title: "
                + ((TextView) dialog.findViewById(com.netease.epay.sdk.base.R.id.tv_title)).getText());
        System.out.println("NoSmsFragment body:\n"
                + ((TextView) dialog.findViewById(com.netease.epay.sdk.base.R.id.tvContent)).getText());
    }

    private static void douyinApp(Context context) {
        System.out.println("Douyin returns a share result");
        // Only create() is run, so the activity handles the extras in onCreate and goes no
        // further; type 4 is the one the printed line calls a share result.
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent(context, DouYinEntryActivity.class)
                .putExtra(DouYinHandlerActivity.EXTRA_TYPE, 4)
                .putExtra(DouYinHandlerActivity.EXTRA_ERROR_CODE, 0)).create();
        System.out.println("Douyin returns an authorization result");
        // Type 2 with an auth code and error code 0 is the case the printed line calls an
        // authorization result.
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent(context, DouYinEntryActivity.class)
                .putExtra(DouYinHandlerActivity.EXTRA_TYPE, 2)
                .putExtra(DouYinHandlerActivity.EXTRA_ERROR_CODE, 0)
                .putExtra(DouYinHandlerActivity.EXTRA_AUTH_CODE, "douyin-auth-code")).create();
    }

    /**
     * The unchecked warning comes from casting the Class.forName result to an AppWidgetProvider
     * class.
     */
    @SuppressWarnings("unchecked")
    private static void launcher(Context context) throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Each suffix names both a WidgetProvider class and a widget_snapshot layout, so the same
        // array drives the outer and the inner loop.
        String[] suffixes = {"3422799236", "3422799241", "3422799247", "3831444868", "3831483692",
                "3842619003", "3843967406"};
        for (String suffix : suffixes) {
            Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>)
                    Class.forName("com.netease.qrsj.WidgetProvider" + suffix);
            // The shadow creates the widget with a placeholder layout; getViewFor then returns the
            // view that the widget actually shows.
            View shown = widgets.getViewFor(widgets.createWidget(provider, android.R.layout.simple_list_item_1));
            // Printed when no snapshot's background colour equals the shown view's.
            String layout = "another layout";
            // Every snapshot is compared, and the last one that matches wins, so two snapshots
            // with the same colour report the later name.
            for (String name : suffixes) {
                int id = context.getResources().getIdentifier("widget_snapshot_" + name, "layout",
                        context.getPackageName());
                // Backgrounds that are not a ColorDrawable count as 0, so two such views compare
                // equal.
                if (color(LayoutInflater.from(context).inflate(id, null)) == color(shown)) {
                    layout = "widget_snapshot_" + name;
                }
            }
            System.out.println("widget " + provider.getSimpleName() + " shows " + layout);
        }
    }

    private static int color(View view) {
        return view.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }
}
