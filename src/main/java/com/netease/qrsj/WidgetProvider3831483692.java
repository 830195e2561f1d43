/*
 * Supplies its inherited medium-widget provider with an app id and a JSON file name, both matching
 * the class suffix, plus a default layout resource.
 */
package com.netease.qrsj;

import org.gux.widget.provider.WidgetMediumProvider;

public class WidgetProvider3831483692 extends WidgetMediumProvider {
  @Override
  public String getAppId() {
    return "3831483692";
  }

  @Override
  public String getFigmaFilePath() {
    return "3831483692.json";
  }

  @Override
  public int getDefaultLayout() {
    return R.layout.widget_snapshot_3831483692;
  }
}
