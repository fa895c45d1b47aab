package com.belvinia.toolbox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SmsManager;

/** 后台直接发送短信（无界面），用于默认短信应用收到“无界面发送”intent 的场景。 */
public class HeadlessSmsSendService extends Service {

  /**
   * Sends one text with no sent or delivery callbacks, then stops itself. START_NOT_STICKY means a
   * killed service is not restarted.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    try {
      if (intent != null) {
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        CharSequence textCs = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        // Nothing is sent unless both the number and the text extras are present.
        if (number != null && textCs != null) {
          SmsManager sm = SmsManager.getDefault();
          sm.sendTextMessage(number, null, textCs.toString(), null, null);
        }
      }
    } catch (Exception ignored) {}
    stopSelf();
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) { return null; }
}
