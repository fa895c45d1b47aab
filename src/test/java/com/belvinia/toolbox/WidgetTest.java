/*
 * Tests the three home-screen widgets by writing JSON into the "widgets" preferences and then
 * adding a widget, which calls its provider's onUpdate to render the stored data. The cases cover
 * normal, zero and missing values, the check-in progress, and a tap that opens MainActivity. A
 * last case checks that a page call through NativeToolbox redraws a widget already on the home
 * screen.
 */
package com.belvinia.toolbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
  final Application context = RuntimeEnvironment.getApplication();
  final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

  void save(String kind, String json) {
    // commit() returns only after the write, so the provider reads this value when the next widget
    // is added.
    context.getSharedPreferences("widgets", Context.MODE_PRIVATE).edit().putString(kind, json).commit();
  }

  /** Adds a widget of the provider to the home screen, which calls its onUpdate. */
  View add(Class<? extends AppWidgetProvider> provider, int layout) {
    // createWidget returns the new widget's id, and getViewFor returns the view its provider drew
    // for that id.
    return widgets.getViewFor(widgets.createWidget(provider, layout));
  }

  static String text(View widget, int id) {
    return ((TextView) widget.findViewById(id)).getText().toString();
  }

  static String texts(View widget) {
    // Joins the four text fields with "|" so one assertion covers them all, and an empty field
    // shows as nothing between two bars.
    return text(widget, R.id.w_title) + "|" + text(widget, R.id.w_value) + "|" + text(widget, R.id.w_unit)
        + "|" + text(widget, R.id.w_sub);
  }

  @Test
  public void anniversary() {
    save("anniv", "{\"name\":\"结婚纪念日\",\"days\":128}");
    assertEquals("纪念日|128|天|结婚纪念日", texts(add(AnnivWidget.class, R.layout.widget_anniv)));
    // A new widget is added after each save so that onUpdate renders the newly saved JSON.
    save("anniv", "{\"name\":\"结婚纪念日\",\"days\":0}");
    assertEquals("纪念日|今天||结婚纪念日 🎉", texts(add(AnnivWidget.class, R.layout.widget_anniv)));
    // Days is set but the name is missing, and the placeholder must still show.
    save("anniv", "{\"days\":3}");
    assertEquals("纪念日|—||去 App 添加一个纪念日", texts(add(AnnivWidget.class, R.layout.widget_anniv)));
  }

  @Test
  public void note() {
    save("note", "{\"text\":\"买牛奶\"}");
    View widget = add(NoteWidget.class, R.layout.widget_note);
    assertEquals("随手笔记", text(widget, R.id.w_title));
    assertEquals("买牛奶", text(widget, R.id.w_body));
    // An empty text string must count as no note and show the prompt.
    save("note", "{\"text\":\"\"}");
    assertEquals("还没有笔记，去 App 里记一条吧", text(add(NoteWidget.class, R.layout.widget_note), R.id.w_body));
  }

  @Test
  public void checkin() {
    save("checkin", "{\"streak\":5,\"today\":2,\"total\":3}");
    View widget = add(CheckinWidget.class, R.layout.widget_checkin);
    assertEquals("习惯打卡|5|天连续|今日 2/3 已完成", texts(widget));
    // Progress is today over total as a percent: 2 of 3 is 66.7%, asserted as 67, so the value
    // must not be truncated.
    assertEquals(67, ((ProgressBar) widget.findViewById(R.id.w_prog)).getProgress());
    save("checkin", "{\"streak\":0,\"today\":0,\"total\":0}");
    widget = add(CheckinWidget.class, R.layout.widget_checkin);
    // With total 0 the progress must be 0 and the text must show the not-yet-checked-in message.
    assertEquals("习惯打卡|0|天连续|今天还没有打卡", texts(widget));
    assertEquals(0, ((ProgressBar) widget.findViewById(R.id.w_prog)).getProgress());
  }

  @Test
  public void tapOpensTheApp() {
    // Clicking the root view fires its pending intent, which Robolectric records as the next
    // started activity.
    add(NoteWidget.class, R.layout.widget_note).findViewById(R.id.w_root).performClick();
    assertEquals(MainActivity.class.getName(),
        shadowOf(context).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void pageUpdatesAnExistingWidget() {
    View widget = add(NoteWidget.class, R.layout.widget_note);
    MainActivity activity = MainActivityTest.launch(null).get();
    // The page call stores the JSON and has WidgetUpdater redraw the note widget, so the view
    // added earlier changes without another add.
    MainActivityTest.nativeToolbox(activity).updateWidget("note", "{\"text\":\"周五交报告\"}");
    assertEquals("周五交报告", text(widget, R.id.w_body));
  }
}
