package com.belvinia.toolbox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SmsManager;

import java.util.ArrayList;

/** 后台直接发送短信（无界面），用于默认短信应用收到“无界面发送”intent 的场景。 */
public class HeadlessSmsSendService extends Service {

  /**
   * Sends one text, in parts when it is long, with no sent or delivery callbacks, then stops
   * itself. START_NOT_STICKY means a killed service is not restarted.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    try {
      if (intent != null) {
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        // The system's quick reply carries the number in its data, as "smsto:123".
        if (number == null && intent.getData() != null)
          number = intent.getData().getSchemeSpecificPart();
        CharSequence textCs = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        // Nothing is sent unless both a number and the text extra are present.
        if (number != null && textCs != null) {
          SmsManager sm = SmsManager.getDefault();
          // A text longer than one SMS is sent in parts.
          ArrayList<String> parts = sm.divideMessage(textCs.toString());
          if (parts.size() > 1) sm.sendMultipartTextMessage(number, null, parts, null, null);
          else sm.sendTextMessage(number, null, textCs.toString(), null, null);
        }
      }
    } catch (Exception ignored) {}
    stopSelf();
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) { return null; }
}
