/*
 * Supplies its inherited large-widget provider with an app id, a JSON file name matching the class
 * suffix, and a default layout resource.
 */
package com.netease.qrsj;

import org.gux.widget.provider.WidgetLargeProvider;

public class WidgetProvider3422799247 extends WidgetLargeProvider {
  @Override
  public String getAppId() {
    return "";
  }

  @Override
  public String getFigmaFilePath() {
    return "3422799247.json";
  }

  @Override
  public int getDefaultLayout() {
    return R.layout.widget_snapshot_3422799247;
  }
}
