/*
 * Stand-in for the widget renderer (not served): shows each widget's default layout for every id
 * that it is asked to update.
 */
package org.gux.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    public abstract String getAppId();

    public abstract String getFigmaFilePath();

    public abstract int getDefaultLayout();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appWidgetManager.updateAppWidget(appWidgetIds,
                new RemoteViews(context.getPackageName(), getDefaultLayout()));
    }
}
