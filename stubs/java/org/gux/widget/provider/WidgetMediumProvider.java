/*
 * Stand-in for the widget renderer's (not served) medium widget.
 */
package org.gux.widget.provider;

public abstract class WidgetMediumProvider extends BaseWidgetProvider {
}
