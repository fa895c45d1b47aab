/*
 * Hosts the Capacitor web app. It changes WebView settings, exposes a NativeBridge to page scripts
 * as NativeToolbox, and routes back presses and resume events to the page. Back is first offered
 * to a page-defined window.__androidBack, and the activity closes only when that does not report
 * true. A new launch intent replaces the stored one, so the page can read it when it handles the
 * app-resume event fired from onResume.
 */
package com.belvinia.toolbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WebView wv = getBridge().getWebView();
    WebSettings s = wv.getSettings();
    s.setJavaScriptEnabled(true);
    s.setDomStorageEnabled(true);
    s.setAllowFileAccess(true);
    s.setAllowContentAccess(true);
    s.setLoadWithOverviewMode(true);
    s.setUseWideViewPort(true);
    // Compatibility mode lets an https page load some http content.
    s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    wv.setBackgroundColor(0xFFF4F7F5);

    // 向网页注入原生接口
    wv.addJavascriptInterface(new NativeBridge(this), "NativeToolbox");

    // 让键盘下方空间自适应（避免被键盘遮挡）
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    // 返回键：先交给网页处理，处理不了再退出
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        dispatchBackToWeb();
      }
    });
  }

  /** 询问网页是否已处理返回，已处理则不退出 */
  private void dispatchBackToWeb() {
    WebView wv = getBridge() == null ? null : getBridge().getWebView();
    // With no WebView there is no page to ask, so back just closes the activity.
    if (wv == null) { finish(); return; }
    wv.evaluateJavascript(
      "(function(){try{return window.__androidBack?window.__androidBack():'false'}catch(e){return 'false'}})()",
      new ValueCallback<String>() {
        @Override public void onReceiveValue(String v) {
          // evaluateJavascript returns the result JSON-encoded, so a string true arrives quoted;
          // contains accepts both that and a bare true. Any other result, including null, closes
          // the activity.
          if (v == null || !v.contains("true")) finish();
        }
      }
    );
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // 保留新的 intent（如短信链接的号码），网页在 app-resume 时读取
    setIntent(intent);
  }

  @Override
  public void onResume() {
    super.onResume();
    WebView wv = getBridge() == null ? null : getBridge().getWebView();
    // Runs on every resume, including the first one after onCreate.
    if (wv != null) wv.evaluateJavascript("window.dispatchEvent(new Event('app-resume'))", null);
  }
}
