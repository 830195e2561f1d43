/*
 * Stand-in for the widget renderer's (not served) large widget.
 */
package org.gux.widget.provider;

public abstract class WidgetLargeProvider extends BaseWidgetProvider {
}
