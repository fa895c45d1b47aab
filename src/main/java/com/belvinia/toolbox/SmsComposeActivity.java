/*
 * Takes an sms-style link, uses the part after the scheme as the target number (empty if there is
 * none), and passes it to MainActivity as the sms_number extra. It then closes without showing
 * anything; for smsto:123 the number is "123".
 */
package com.belvinia.toolbox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** 接收短信链接，把号码交给主界面打开。 */
public class SmsComposeActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String target = "";
    try {
      Uri uri = getIntent() == null ? null : getIntent().getData();
      if (uri != null && uri.getSchemeSpecificPart() != null) target = uri.getSchemeSpecificPart();
    } catch (Exception ignored) {}
    Intent it = new Intent(this, MainActivity.class);
    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    it.putExtra("sms_number", target);
    startActivity(it);
    finish();
  }
}
