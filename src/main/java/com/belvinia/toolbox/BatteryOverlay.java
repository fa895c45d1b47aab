/*
 * Draws a battery indicator in a system overlay window above other apps, in one of three looks: a
 * full-width top strip with clock and percentage, a ring, or a rounded capsule. show builds window
 * parameters for the chosen style and then adds a new OverlayView, while hide removes it. Both
 * methods work on the shared static wm and view, so only one overlay is tracked at a time, and
 * show always calls hide first. The level and charging flag are fixed when the view is created, so
 * a new reading needs another call to show.
 */
package com.belvinia.toolbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Locale;

public class BatteryOverlay {
  /**
   * Window manager and view of the overlay now shown; view is null when none is up.
   */
  private static WindowManager wm;
  private static View view;

  /**
   * Any style other than "statusbar" or "circle" gives the capsule. If adding the window fails,
   * for example without overlay permission, the exception is swallowed, so nothing appears and the
   * caller gets no error.
   */
  public static void show(Activity activity, int pct, boolean charging, String style) {
    hide();
    wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    WindowManager.LayoutParams lp;
    // TYPE_APPLICATION_OVERLAY is needed from Android O on; older versions use TYPE_PHONE.
    int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
      ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
      : WindowManager.LayoutParams.TYPE_PHONE;
    // The overlay never takes focus or touches, so all input goes to the app below, and the layout
    // flags let it reach into the status bar area.
    int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
      | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
      | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
      | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    if ("statusbar".equals(style)) {
      int h = dp(activity, 34);
      // A full-width strip 34 dp high, pinned to the top.
      lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, h, type, flags,
        PixelFormat.TRANSLUCENT);
      lp.gravity = Gravity.TOP;
    } else {
      // The size comes from OverlayView.onMeasure.
      lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT, type, flags, PixelFormat.TRANSLUCENT);
      lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      // Moves the ring or capsule 6 dp down from the top edge.
      lp.y = dp(activity, 6);
    }
    view = new OverlayView(activity, pct, charging, style);
    try { wm.addView(view, lp); } catch (Exception ignored) {}
  }

  public static void hide() {
    // Does nothing when no overlay is up. A failed removal is ignored, and view is cleared either
    // way.
    if (view != null && wm != null) {
      try { wm.removeView(view); } catch (Exception ignored) {}
      view = null;
    }
  }

  /**
   * Converts dp to pixels and truncates: 34 dp at density 2.75 is 93.5, returned as 93.
   */
  private static int dp(Context c, int v) {
    return (int)(v * c.getResources().getDisplayMetrics().density);
  }

  /**
   * Sizes itself by style and paints everything in onDraw. p is reused for shapes and tp for text,
   * so each branch sets the paint state it needs before drawing.
   */
  static class OverlayView extends View {
    final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
    final int level;
    final boolean charging;
    final String style;

    OverlayView(Context c, int l, boolean ch, String s) {
      super(c);
      level = l; charging = ch; style = s;
      tp.setColor(Color.WHITE);
      tp.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The strip takes the full width the window offers at 34 dp high. The ring is 74 dp square,
      // and the capsule is 152 by 46 dp.
      if ("statusbar".equals(style)) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), dp(getContext(), 34));
      } else if ("circle".equals(style)) {
        setMeasuredDimension(dp(getContext(), 74), dp(getContext(), 74));
      } else {
        setMeasuredDimension(dp(getContext(), 152), dp(getContext(), 46));
      }
    }

    @Override
    protected void onDraw(Canvas c) {
      float w = getWidth(), h = getHeight();
      if ("statusbar".equals(style)) {
        // 窄条：黑底 + 时间 + 电量百分比（接近系统状态栏）
        p.setColor(Color.parseColor("#E6000000"));
        c.drawRect(0, 0, w, h, p);
        tp.setTextSize(dp(getContext(), 12));
        tp.setTextAlign(Paint.Align.LEFT);
        tp.setFakeBoldText(true);
        // Text baselines sit 4 dp below the vertical middle so the 12 dp text looks centred.
        c.drawText(time(), dp(getContext(), 14), h / 2f + dp(getContext(), 4), tp);
        // The icon spans from 46 dp to 20 dp left of the right edge; the percentage is
        // right-aligned 14 dp from that edge.
        float bx = w - dp(getContext(), 46);
        float by = h / 2f - dp(getContext(), 6);
        drawBatterySmall(c, bx, by, dp(getContext(), 26), dp(getContext(), 12));
        tp.setTextAlign(Paint.Align.RIGHT);
        c.drawText(level + "%", w - dp(getContext(), 14), h / 2f + dp(getContext(), 4), tp);
      } else if ("circle".equals(style)) {
        float cx = w / 2f, cy = h / 2f;
        // The stroke is centred on the radius, so the 4 dp inset keeps the outer edge of the 6 dp
        // ring 1 dp inside the view.
        float r = Math.min(w, h) / 2f - dp(getContext(), 4);
        // 背景环
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(dp(getContext(), 6));
        p.setColor(Color.parseColor("#33FFFFFF"));
        c.drawCircle(cx, cy, r, p);
        // 电量弧
        p.setColor(level > 20 ? Color.parseColor("#34C759") : Color.parseColor("#FF3B30"));
        // Starts at twelve o'clock (-90°) and sweeps clockwise 3.6° per percent: level 45 gives
        // 162°.
        c.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, 360f * level / 100f, false, p);
        p.setStyle(Paint.Style.FILL);
        // 中心百分比
        tp.setTextSize(dp(getContext(), 15));
        tp.setTextAlign(Paint.Align.CENTER);
        tp.setFakeBoldText(true);
        c.drawText(level + "%", cx, cy + dp(getContext(), 5), tp);
      } else {
        // 默认：圆角胶囊
        p.setColor(Color.parseColor("#E6000000"));
        // Inset 4 dp at the top and bottom, so on the 46 dp view the capsule is 38 dp tall.
        RectF rr = new RectF(0, dp(getContext(), 4), w, h - dp(getContext(), 4));
        c.drawRoundRect(rr, dp(getContext(), 12), dp(getContext(), 12), p);
        // 小电池图标
        float bx = dp(getContext(), 12), by = h / 2f - dp(getContext(), 8);
        drawBatterySmall(c, bx, by, dp(getContext(), 34), dp(getContext(), 16));
        tp.setTextSize(dp(getContext(), 13));
        tp.setTextAlign(Paint.Align.RIGHT);
        tp.setFakeBoldText(true);
        c.drawText(level + "%" + (charging ? " ⚡" : ""), w - dp(getContext(), 12), h / 2f + dp(getContext(), 5), tp);
      }
    }

    /**
     * Draws an outline of bw by bh at (x, y), a nib on its right, and a fill sized to level. All
     * insets scale with bh.
     */
    void drawBatterySmall(Canvas c, float x, float y, float bw, float bh) {
      p.setStyle(Paint.Style.FILL);
      p.setColor(Color.parseColor("#66FFFFFF"));
      RectF out = new RectF(x, y, x + bw, y + bh);
      c.drawRoundRect(out, bh * 0.28f, bh * 0.28f, p);
      p.setColor(Color.parseColor("#CCFFFFFF"));
      c.drawRoundRect(new RectF(x + bw, y + bh * 0.32f, x + bw + bh * 0.16f, y + bh * 0.68f), 2f, 2f, p);
      // The 4 % floor keeps a sliver visible at level 0.
      float f = Math.max(0.04f, level / 100f);
      // The body width minus 0.11·bh padding on each side, times the fraction: bw 34 px, bh 16 px
      // and level 50 give (34 − 3.52)·0.5 = 15.24 px.
      float innerW = (bw - bh * 0.22f) * f;
      p.setColor(level > 20 ? Color.parseColor("#34C759") : Color.parseColor("#FF3B30"));
      RectF fill = new RectF(x + bh * 0.11f, y + bh * 0.16f, x + bh * 0.11f + innerW, y + bh * 0.84f);
      c.drawRoundRect(fill, bh * 0.18f, bh * 0.18f, p);
    }

    String time() {
      Calendar cal = Calendar.getInstance();
      // 24-hour time with Locale.US so the digits stay ASCII, for example 09:05.
      return String.format(Locale.US, "%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }

    int dp(Context c, int v) {
      return (int)(v * c.getResources().getDisplayMetrics().density);
    }
  }
}
