/*
 * Answers each system update request for these widgets by passing the "anniv" key to
 * WidgetUpdater; the given widget ids are not passed on.
 */
package com.belvinia.toolbox;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class AnnivWidget extends AppWidgetProvider {
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    WidgetUpdater.update(context, "anniv");
  }
}
