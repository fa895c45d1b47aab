/*
 * Implements the NativeToolbox object that the WebView page calls. Widget JSON is stored in the
 * private "widgets" preferences before the widget of that kind is redrawn. The number is read from
 * whatever intent the activity currently holds, and overlay calls are posted to the main thread.
 */
package com.belvinia.toolbox;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

/** 网页通过 NativeToolbox 调用的原生接口 */
public class NativeBridge {
  private final Activity activity;

  public NativeBridge(Activity activity) {
    this.activity = activity;
  }

  /** 网页保存 widget 数据（kind: anniv/note/checkin），存入 "widgets" 后刷新桌面 */
  @JavascriptInterface
  public void updateWidget(String kind, String json) {
    // apply() updates the in-memory preferences at once and writes to disk later, so a read right
    // after this line already sees the new JSON.
    activity.getSharedPreferences("widgets", Context.MODE_PRIVATE).edit().putString(kind, json).apply();
    WidgetUpdater.update(activity, kind);
  }

  /** 短信链接带来的号码（SmsComposeActivity 放入 "sms_number"），没有则为 "" */
  @JavascriptInterface
  public String getSmsNumber() {
    String number = activity.getIntent().getStringExtra("sms_number");
    // With no "sms_number" extra the page gets an empty string instead of null.
    return number == null ? "" : number;
  }

  /** 显示电量悬浮窗（style: statusbar、circle，其他为胶囊）；网页的调用在后台线程，切到主线程执行 */
  @JavascriptInterface
  public void showBatteryOverlay(int pct, boolean charging, String style) {
    activity.runOnUiThread(() -> BatteryOverlay.show(activity, pct, charging, style));
  }

  @JavascriptInterface
  public void hideBatteryOverlay() {
    activity.runOnUiThread(BatteryOverlay::hide);
  }
}
