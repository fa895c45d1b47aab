/*
 * Handles incoming SMS broadcasts. It joins the parts of one delivery into a single text, writes
 * it to the system inbox as unread and unseen, then posts a notification through Notify.sms.
 * Actions other than SMS_RECEIVED and SMS_DELIVER are ignored, and any exception ends handling
 * silently.
 */
package com.belvinia.toolbox;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      if (!"android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())
          && !"android.provider.Telephony.SMS_DELIVER".equals(intent.getAction()))
        return;
      SmsMessage[] msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
      if (msgs == null || msgs.length == 0) return;
      // All parts of one message come from one sender; the first non-null part gives the address.
      String address = null;
      StringBuilder body = new StringBuilder();
      // Starts at the receive time; otherwise the last part with a positive timestamp wins.
      long ts = System.currentTimeMillis();
      for (SmsMessage m : msgs) {
        if (m == null) continue;
        if (address == null) address = m.getOriginatingAddress();
        body.append(m.getMessageBody() == null ? "" : m.getMessageBody());
        if (m.getTimestampMillis() > 0) ts = m.getTimestampMillis();
      }
      String text = body.toString();

      // 写入系统短信收件箱（消息APP可见）
      ContentValues values = new ContentValues();
      // A missing sender is stored as an empty address, while the notification uses a fallback
      // title instead.
      values.put("address", address == null ? "" : address);
      values.put("body", text);
      values.put("date", ts);
      values.put("read", 0);
      values.put("seen", 0);
      values.put("type", Telephony.Sms.MESSAGE_TYPE_INBOX);
      values.put("status", Telephony.Sms.STATUS_NONE);
      try {
        // A failed insert is ignored so the notification is still posted.
        context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
      } catch (Exception ignored) {}

      // 通知提示
      Notify.sms(context, address == null ? "短信" : address, text);
    } catch (Exception ignored) {}
  }
}
