/*
 * Checks, under Robolectric, that each listed widget provider is registered as an app-widget
 * update receiver with provider meta-data, and that updating one of its widgets shows that
 * provider's own snapshot layout. The providers and layouts arrays are paired by index. Each
 * widget is first created showing a different layout, so the colours match only when the
 * provider's onUpdate has replaced it. Layouts are told apart by the colour of their root view's
 * ColorDrawable background.
 */
package com.netease.qrsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    /**
     * Casts the background to ColorDrawable, so a layout whose root has any other background fails
     * the test with ClassCastException.
     */
    private int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Inflates with no parent only to read the root view's background, which gives the colour a
     * widget should show for this layout.
     */
    private int colorOf(int layout) {
        return color(LayoutInflater.from(context).inflate(layout, null));
    }

    @Test
    public void eachDeclaredProviderShowsItsSnapshotOnUpdate() {
        // Must stay in the same order as layouts below; adding a provider means adding its layout
        // at the same index.
        Class<?>[] providers = {
                WidgetProvider3422799236.class, WidgetProvider3422799241.class,
                WidgetProvider3422799247.class, WidgetProvider3831444868.class,
                WidgetProvider3831483692.class, WidgetProvider3842619003.class,
                WidgetProvider3843967406.class};
        int[] layouts = {
                R.layout.widget_snapshot_3422799236, R.layout.widget_snapshot_3422799241,
                R.layout.widget_snapshot_3422799247, R.layout.widget_snapshot_3831444868,
                R.layout.widget_snapshot_3831483692, R.layout.widget_snapshot_3842619003,
                R.layout.widget_snapshot_3843967406};
        List<String> receivers = new ArrayList<>();
        // GET_META_DATA makes the package manager fill activityInfo.metaData; without it metaData
        // is null and the next assertion throws instead of failing cleanly.
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE), PackageManager.GET_META_DATA)) {
            // Applies to every receiver of the update action, not only the listed providers.
            assertTrue(info.activityInfo.metaData.containsKey(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            receivers.add(info.activityInfo.name);
        }
        for (int i = 0; i < providers.length; i++) {
            assertTrue(receivers.contains(providers[i].getName()));
            // created with another widget's layout, so only the provider's update shows its own
            @SuppressWarnings("unchecked")
            int id = widgets.createWidget((Class<? extends AppWidgetProvider>) providers[i],
                    layouts[(i + 1) % layouts.length]);
            // The provider's simple name is the failure message. For example, for the last
            // provider (i = 6) the widget starts with layouts[0], since (6 + 1) % 7 = 0, and only
            // the provider's update can turn its colour into that of layouts[6].
            assertEquals(providers[i].getSimpleName(), colorOf(layouts[i]), color(widgets.getViewFor(id)));
        }
    }
}
