/*
 * Supplies its inherited small-widget provider with an app id and a JSON file name, both matching
 * the class suffix, plus a default layout resource.
 */
package com.netease.qrsj;

import org.gux.widget.provider.WidgetSmallProvider;

public class WidgetProvider3831444868 extends WidgetSmallProvider {
  @Override
  public String getAppId() {
    return "3831444868";
  }

  @Override
  public String getFigmaFilePath() {
    return "3831444868.json";
  }

  @Override
  public int getDefaultLayout() {
    return R.layout.widget_snapshot_3831444868;
  }
}
