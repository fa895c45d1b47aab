/*
 * Tests MainActivity as the WebView host. The launcher must open it, the local page must load with
 * JavaScript and NativeToolbox, and back presses and resumes must reach the page as evaluated
 * JavaScript. The static helpers launch and nativeToolbox are shared with the other test classes,
 * which need a running activity and the page's bridge object.
 */
package com.belvinia.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  Intent launcher;
  ActivityController<MainActivity> controller;
  MainActivity activity;
  ShadowWebView web;

  /** Starts MainActivity with the given intent, on a device that has a WebView package. */
  static ActivityController<MainActivity> launch(Intent intent) {
    PackageInfo info = new PackageInfo();
    info.packageName = "com.google.android.webview";
    info.versionName = "120.0.6099.230";
    // The WebView package is set first so that it is in place when setup() runs create, start and
    // resume.
    ShadowWebView.setCurrentWebViewPackage(info);
    // A null intent is accepted, which the other tests use to start the activity without a
    // messaging link.
    return Robolectric.buildActivity(MainActivity.class, intent).setup();
  }

  /** The page's NativeToolbox object. */
  static NativeBridge nativeToolbox(MainActivity activity) {
    // Reads the object registered under the page's name from the shadow of the activity's WebView.
    // The cast fails if some other type was registered.
    return (NativeBridge) shadowOf(activity.getBridge().getWebView()).getJavascriptInterface("NativeToolbox");
  }

  @Before
  public void start() {
    // The intent is resolved from the manifest, so the first test can also check which activity
    // the launcher opens.
    launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.belvinia.toolbox");
    controller = launch(launcher);
    activity = controller.get();
    web = shadowOf(activity.getBridge().getWebView());
  }

  @Test
  public void loadsTheLocalPageWithNativeToolbox() {
    assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
    assertEquals("https://localhost", web.getLastLoadedUrl());
    assertTrue(web.getJavascriptInterface("NativeToolbox") instanceof NativeBridge);
    assertTrue(activity.getBridge().getWebView().getSettings().getJavaScriptEnabled());
    assertEquals(0xFFF4F7F5, web.getBackgroundColor());
    // Only the adjust bits of softInputMode are compared, masked away from the state bits, so
    // other flags set on the window do not affect the check.
    assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
        activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
  }

  @Test
  public void backKeyAsksThePage() {
    activity.getOnBackPressedDispatcher().onBackPressed();
    // Back is not handled natively. The page's __androidBack script is evaluated, and its result
    // decides the outcome.
    assertTrue(web.getLastEvaluatedJavascript().contains("__androidBack"));
    // The recorded callback is called by hand with the page's answer: "true" must keep the
    // activity, and the later "false" must finish it.
    web.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
    assertFalse(activity.isFinishing());
    web.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
    assertTrue(activity.isFinishing());
  }

  @Test
  public void resumeFiresAppResume() {
    // Pausing and then resuming runs onResume again, and the last script evaluated must be exactly
    // the app-resume event dispatch.
    controller.pause().resume();
    assertEquals("window.dispatchEvent(new Event('app-resume'))", web.getLastEvaluatedJavascript());
  }
}
