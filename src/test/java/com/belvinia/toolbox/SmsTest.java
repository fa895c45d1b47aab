/*
 * Tests the app's messaging roles. A delivered two-part SMS must be joined, stored in the inbox
 * and notified, and an MMS push must be notified. Quick replies must go out through SmsManager,
 * and messaging links must pass their number to the page. The pdu builder makes the incoming parts
 * by hand. Before each test an ISms binder is registered and the shared SmsManager's last sent
 * text is cleared, so no test sees another test's send.
 */
package com.belvinia.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
  final Application context = RuntimeEnvironment.getApplication();
  /**
   * This is the send time the pdu's timestamp encodes, and the stored "date" must equal it in
   * epoch milliseconds.
   */
  static final long SENT = Instant.parse("2026-12-16T10:30:00Z").toEpochMilli();

  /** A 3GPP SMS-DELIVER pdu from 10086, sent at SENT: part seq of 2 of one UCS-2 message. */
  static byte[] pdu(int seq, String text) {
    // The UCS-2 user data is the text's UTF-16BE bytes, two per character, e.g. "为 88 元" has 6
    // characters and gives 12 bytes.
    byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The user data length counts the six header bytes on the last row plus the text bytes, e.g. 6
    // + 12 = 18 for "您的话费余额". Both parts share one reference, so the receiver can join them in seq
    // order.
    out.writeBytes(new byte[] {
      0x00,                                   // no SMSC address
      0x44,                                   // SMS-DELIVER, with a user data header
      0x05, (byte) 0x81, 0x01, (byte) 0x80, (byte) 0xF6, // originating address 10086
      0x00, 0x08,                             // protocol id, UCS-2
      0x62, 0x21, 0x61, 0x01, 0x03, 0x00, 0x00, // 26-12-16 10:30:00 +0
      (byte) (6 + ud.length),
      0x05, 0x00, 0x03, 0x2A, 0x02, (byte) seq // concatenated, reference 42
    });
    // The text bytes follow the header directly, so the length byte above must match what is
    // written here.
    out.writeBytes(ud);
    return out.toByteArray();
  }

  static Intent deliver(String action) {
    // Both parts go into "pdus" in order, with the "3gpp" format, and together they read "您的话费余额为
    // 88 元", the body the inbox test expects.
    return new Intent(action)
        .putExtra("pdus", new Object[] {pdu(1, "您的话费余额"), pdu(2, "为 88 元")})
        .putExtra("format", "3gpp");
  }

  /**
   * A phone's SMS service, which SmsManager.divideMessage asks for its subscription.
   * SmsManager.getDefault() is one instance for all tests, so its last sent text is cleared.
   */
  @Before
  public void phoneSendsSms() {
    // createDeepProxy supplies an ISms object for the "isms" name without a phone service behind
    // it.
    ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
    shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
  }

  List<Notification> notifications() {
    return shadowOf((NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE))
        .getAllNotifications();
  }

  @Test
  public void incomingSmsGoesToTheInboxAndIsNotified() throws Exception {
    context.sendBroadcast(deliver("android.provider.Telephony.SMS_DELIVER"));
    // sendBroadcast only queues delivery on the main looper, and idle() runs the receiver before
    // the assertions.
    shadowOf(Looper.getMainLooper()).idle();

    List<ShadowContentResolver.InsertStatement> inserts =
        shadowOf(context.getContentResolver()).getInsertStatements();
    // Exactly one insert is expected, so the two parts must be stored as a single message.
    assertEquals(1, inserts.size());
    assertEquals(Uri.parse("content://sms/inbox"), inserts.get(0).getUri());
    ContentValues v = inserts.get(0).getContentValues();
    assertEquals("10086", v.getAsString("address"));
    assertEquals("您的话费余额为 88 元", v.getAsString("body"));
    assertEquals(SENT, (long) v.getAsLong("date"));
    // In the Telephony SMS columns, read 0 marks the message unread and type 1 is the inbox type.
    assertEquals(0, (int) v.getAsInteger("read"));
    assertEquals(1, (int) v.getAsInteger("type"));

    Notification n = notifications().get(0);
    assertEquals("10086", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("您的话费余额为 88 元", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // Sending the notification's PendingIntent is recorded as a started activity, which must be
    // MainActivity.
    n.contentIntent.send();
    assertEquals(MainActivity.class.getName(),
        shadowOf(context).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void anotherActionWritesAndPostsNothing() {
    // The receiver is called directly with a non-delivery action, which isolates its action check:
    // it must insert and post nothing.
    new SmsReceiver().onReceive(context, deliver("android.intent.action.VIEW"));
    assertTrue(shadowOf(context.getContentResolver()).getInsertStatements().isEmpty());
    assertTrue(notifications().isEmpty());
  }

  @Test
  public void incomingMmsIsNotified() {
    // Robolectric registers the manifest's receivers by their actions alone, so the push is sent
    // without the MMS mime type that a device gives it.
    context.sendBroadcast(new Intent("android.provider.Telephony.WAP_PUSH_DELIVER"));
    // The push is delivered on the main looper like the SMS broadcast, so idle() runs it before
    // the title is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("彩信", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
  }

  @Test
  public void quickReplySendsTheText() {
    ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
    Intent reply = new Intent("android.intent.action.RESPOND_VIA_MESSAGE", Uri.parse("smsto:10086"))
        .putExtra(Intent.EXTRA_PHONE_NUMBER, "10086");
    // The first start carries a number but no EXTRA_TEXT, and nothing may be sent. The second
    // start uses a new start id on a freshly built service.
    Robolectric.buildService(HeadlessSmsSendService.class, reply).startCommand(0, 1);
    assertNull(sms.getLastSentTextMessageParams());
    reply.putExtra(Intent.EXTRA_TEXT, "在开会，稍后回电");
    // The same intent now carries text, so one message goes to the EXTRA_PHONE_NUMBER address.
    Robolectric.buildService(HeadlessSmsSendService.class, reply).startCommand(0, 2);
    assertEquals("10086", sms.getLastSentTextMessageParams().getDestinationAddress());
    assertEquals("在开会，稍后回电", sms.getLastSentTextMessageParams().getText());
  }

  @Test
  public void systemQuickReplyTakesTheNumberFromItsLinkAndSendsLongTextInParts() {
    ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
    // This intent has no EXTRA_PHONE_NUMBER, so the destination must come from the number after
    // "smsto:" in the link.
    Intent reply = new Intent("android.intent.action.RESPOND_VIA_MESSAGE", Uri.parse("smsto:95588"))
        .putExtra(Intent.EXTRA_TEXT, "在开会");
    Robolectric.buildService(HeadlessSmsSendService.class, reply).startCommand(0, 1);
    assertEquals("95588", sms.getLastSentTextMessageParams().getDestinationAddress());
    // Ten copies of a 9-character line give 90 characters, more than the 70 a single UCS-2 message
    // holds. The text is therefore sent as a multipart message, and its parts must join back to
    // the original.
    String text = "在开会，稍后回电。".repeat(10);
    reply.putExtra(Intent.EXTRA_TEXT, text);
    Robolectric.buildService(HeadlessSmsSendService.class, reply).startCommand(0, 2);
    assertEquals("95588", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
    assertEquals(text, String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
  }

  /** Opens the link as the system does and returns the intent that SmsComposeActivity starts. */
  Intent compose(String link) {
    // setup() runs the activity's creation, where it starts MainActivity. The shadow records that
    // start instead of launching it.
    Robolectric.buildActivity(SmsComposeActivity.class, new Intent(Intent.ACTION_SENDTO, Uri.parse(link))).setup();
    return shadowOf(context).getNextStartedActivity();
  }

  @Test
  public void smsLinkHandsTheNumberToThePage() {
    Intent open = compose("smsto:10086");
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    // Starting MainActivity with the recorded intent lets getSmsNumber read the number it carries.
    MainActivity activity = MainActivityTest.launch(open).get();
    assertEquals("10086", MainActivityTest.nativeToolbox(activity).getSmsNumber());

    // The activity is started without a link and must report "". It then gets each later link
    // through newIntent, and the number must follow each one, with a bare "sms:" clearing it back
    // to "".
    ActivityController<MainActivity> running = MainActivityTest.launch(null);
    assertEquals("", MainActivityTest.nativeToolbox(running.get()).getSmsNumber());
    running.newIntent(compose("sms:10010"));
    assertEquals("10010", MainActivityTest.nativeToolbox(running.get()).getSmsNumber());
    running.newIntent(compose("sms:"));
    assertEquals("", MainActivityTest.nativeToolbox(running.get()).getSmsNumber());
  }
}
