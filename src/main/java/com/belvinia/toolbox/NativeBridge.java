package com.belvinia.toolbox;

import android.app.Activity;

/** 网页通过 NativeToolbox 调用的原生接口 */
public class NativeBridge {
  private final Activity activity;

  public NativeBridge(Activity activity) {
    this.activity = activity;
  }
}
