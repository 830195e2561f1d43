/*
 * Supplies its inherited large-widget provider with an app id and a JSON file name, both matching
 * the class suffix, plus a default layout resource.
 */
package com.netease.qrsj;

import org.gux.widget.provider.WidgetLargeProvider;

public class WidgetProvider3843967406 extends WidgetLargeProvider {
  @Override
  public String getAppId() {
    return "3843967406";
  }

  @Override
  public String getFigmaFilePath() {
    return "3843967406.json";
  }

  @Override
  public int getDefaultLayout() {
    return R.layout.widget_snapshot_3843967406;
  }
}
