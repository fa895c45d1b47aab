/*
 * Checks that overlay calls from the page's background thread keep at most one battery overlay
 * window, sized and placed by style, and that hide removes it. The activity and its NativeToolbox
 * object are built once per test instance. Each page call runs on its own thread, and then the
 * main looper is drained so the work the call posted has run before any assertion.
 */
package com.belvinia.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class BatteryOverlayTest {
  final MainActivity activity = MainActivityTest.launch(null).get();
  final NativeBridge page = MainActivityTest.nativeToolbox(activity);

  /** Calls NativeToolbox on a background thread, as the page's calls arrive. */
  void fromPage(Runnable call) throws InterruptedException {
    // join() waits until the call has posted its work, and idle() then runs that work on the main
    // looper.
    Thread t = new Thread(call);
    t.start();
    t.join();
    shadowOf(Looper.getMainLooper()).idle();
  }

  List<View> overlays() {
    ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(WindowManager.class));
    // Only overlay views are counted, so other windows the activity added do not change the sizes
    // asserted.
    return wm.getViews().stream().filter(v -> v instanceof BatteryOverlay.OverlayView).collect(Collectors.toList());
  }

  static WindowManager.LayoutParams params(View v) {
    return (WindowManager.LayoutParams) v.getLayoutParams();
  }

  @Test
  public void pageShowsAndHidesOneOverlay() throws Exception {
    fromPage(() -> page.showBatteryOverlay(80, true, "statusbar"));
    assertEquals(1, overlays().size());
    View statusbar = overlays().get(0);
    WindowManager.LayoutParams bar = params(statusbar);
    assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, bar.type);
    assertEquals(WindowManager.LayoutParams.MATCH_PARENT, bar.width);
    // The status-bar height is 34dp converted with the display density and truncated by the int
    // cast, e.g. density 2.625 gives 89.25, asserted as 89.
    assertEquals((int) (34 * activity.getResources().getDisplayMetrics().density), bar.height);
    assertEquals(Gravity.TOP, bar.gravity);

    // Showing again with another style must replace the window: one overlay remains, and it is a
    // different view instance.
    fromPage(() -> page.showBatteryOverlay(15, false, "circle"));
    assertEquals(1, overlays().size());
    View circle = overlays().get(0);
    assertTrue(circle != statusbar);
    assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, params(circle).width);
    assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, params(circle).height);
    assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params(circle).gravity);

    // After hide no overlay view may remain in the window manager.
    fromPage(page::hideBatteryOverlay);
    assertTrue(overlays().isEmpty());
  }
}
