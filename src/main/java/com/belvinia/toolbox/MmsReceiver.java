/*
 * Answers each broadcast by posting one notification, through Notify.sms, saying that incoming MMS
 * are not supported; any exception is swallowed.
 */
package com.belvinia.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // 彩信：不入库，仅通知提示。
    try {
      Notify.sms(context, "彩信", "本应用不支持接收彩信。请到「设置 → 默认应用」把短信改回系统短信应用，以免漏收。");
    } catch (Exception ignored) {}
  }
}
