/*
 * Stand-in for the widget renderer's (not served) small widget.
 */
package org.gux.widget.provider;

public abstract class WidgetSmallProvider extends BaseWidgetProvider {
}
