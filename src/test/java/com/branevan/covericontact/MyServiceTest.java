/*
 * Exercises MyService's floating button under Robolectric: where it appears from the saved key_x
 * and key_y, how a long press and drag move it and snap it to a side, how a swipe opens
 * ActivityContact, and how a tap slides the arrow out and back. Windows are read from the shadow
 * window manager and touches go to layoutOpen. Expected positions are worked out from the screen
 * size and the open layout's size read from resources.
 */
package com.branevan.covericontact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branevan.covericontact.service.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences =
            context.getSharedPreferences(MyService.MY_SHAREDPREFERENCES, Context.MODE_PRIVATE);
    /**
     * Screen and open-layout sizes in pixels, used to work out the expected right-edge x and the y
     * limits.
     */
    private final int width = context.getResources().getDisplayMetrics().widthPixels;
    private final int height = context.getResources().getDisplayMetrics().heightPixels;
    private final int widthOpen = (int) context.getResources().getDimension(R.dimen.width_layout_open);
    private final int heightOpen = (int) context.getResources().getDimension(R.dimen.height_layout_open);

    /** The service's windows: the one shown while moving, then the button. */
    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private ServiceController<MyService> start(int x, int y) {
        // The position is stored before create, so the service reads it as it builds its windows.
        preferences.edit().putInt("key_x", x).putInt("key_y", y).apply();
        return Robolectric.buildService(MyService.class).create();
    }

    private View layoutOpen() {
        return windows().get(1).findViewById(R.id.layoutOpen);
    }

    private ImageView arrow() {
        return (ImageView) windows().get(1).findViewById(R.id.imClick);
    }

    private int arrowMargin() {
        return ((RelativeLayout.LayoutParams) arrow().getLayoutParams()).leftMargin;
    }

    private void touch(int action, int x, int y) {
        layoutOpen().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void drag(int x, int y) {
        // Long press first, as in the drag test, then a move and a release at the same point.
        layoutOpen().performLongClick();
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    @Test
    public void showsAtTheSavedPositionWithTheArrowOfItsSideUntilDestroyed() {
        // x 0 is the left edge, so the left arrow shows; the moving window stays hidden.
        ServiceController<MyService> service = start(0, 40);
        assertEquals(2, windows().size());
        assertEquals(0, params(windows().get(1)).x);
        assertEquals(40, params(windows().get(1)).y);
        assertEquals(View.GONE, windows().get(0).getVisibility());
        assertEquals(R.drawable.shape_im_click_left, shadowOf(arrow().getDrawable()).getCreatedFromResId());
        service.destroy();
        // Destroying the service removes both windows.
        assertEquals(0, windows().size());

        // x width - widthOpen puts the button at the right edge, which gets the right arrow.
        start(width - widthOpen, -10);
        assertEquals(width - widthOpen, params(windows().get(1)).x);
        assertEquals(R.drawable.shape_im_click_right, shadowOf(arrow().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void longPressThenDragFollowsSnapsToTheNearerSideAndIsSavedForTheNextStart() {
        ServiceController<MyService> service = start(0, 40);
        layoutOpen().performLongClick();
        assertEquals(View.VISIBLE, windows().get(0).getVisibility());
        // While moving, the moving window's x is the touch x and its y is the touch y plus the
        // start y less heightOpen: 100 + 40 - heightOpen.
        touch(MotionEvent.ACTION_MOVE, 200, 100);
        assertEquals(200, params(windows().get(0)).x);
        assertEquals(100 + 40 - heightOpen, params(windows().get(0)).y);

        touch(MotionEvent.ACTION_UP, 200, 100);
        // On release the button snaps to the right edge, keeps that y, shows layoutOpen again and
        // hides the moving window.
        assertEquals(width - widthOpen, params(windows().get(1)).x);
        assertEquals(100 + 40 - heightOpen, params(windows().get(1)).y);
        assertEquals(View.VISIBLE, layoutOpen().getVisibility());
        assertEquals(View.GONE, windows().get(0).getVisibility());
        assertEquals(R.drawable.shape_im_click_right, shadowOf(arrow().getDrawable()).getCreatedFromResId());

        service.destroy();
        // The saved key_x and key_y bring the button back at the same place on the next start.
        start(preferences.getInt("key_x", 0), preferences.getInt("key_y", 0));
        assertEquals(width - widthOpen, params(windows().get(1)).x);
        assertEquals(100 + 40 - heightOpen, params(windows().get(1)).y);
    }

    @Test
    public void dropSnapsLeftFromTheLeftHalfAndClampsY() {
        start(width - widthOpen, 0);
        // A drop left of the middle snaps to x 0 with the left arrow, and a y of 1000 is held at
        // (height - heightOpen) / 2.
        drag(-width / 2 - 10, 1000);
        assertEquals(0, params(windows().get(1)).x);
        assertEquals((height - heightOpen) / 2, params(windows().get(1)).y);
        assertEquals(R.drawable.shape_im_click_left, shadowOf(arrow().getDrawable()).getCreatedFromResId());
        drag(0, -1000);
        // The upward drop is read from the saved key_y rather than from the window.
        assertEquals(-530, preferences.getInt("key_y", 0));
    }

    @Test
    public void swipeOverFiftyPixelsOpensTheScreenInANewTask() {
        start(0, 0);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // A 50 pixel swipe is not enough; one of 51 opens the screen.
        touch(MotionEvent.ACTION_UP, 60, 10);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 61, 10);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityContact.class.getName(), intent.getComponent().getClassName());
        // The service starts the activity with FLAG_ACTIVITY_NEW_TASK, which Android needs when an
        // activity is started from outside an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void tapSlidesTheArrowOutAndBackThenHidesIt() {
        ServiceController<MyService> service = start(0, 0);
        layoutOpen().performClick();
        // After 50 ms the arrow is showing, 8 pixels out from its hidden margin of -80.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, arrow().getVisibility());
        assertEquals(-72, arrowMargin());
        int widest = -80;
        // Steps of 35 ms, at most 40, record the widest margin until the arrow hides; it reaches 0
        // before sliding back to -80.
        for (int step = 0; step < 40 && arrow().getVisibility() == View.VISIBLE; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(35));
            widest = Math.max(widest, arrowMargin());
        }
        assertEquals(0, widest);
        assertEquals(View.GONE, arrow().getVisibility());
        assertEquals(-80, arrowMargin());

        // A tap just before destroy, then idling, checks that animation steps still pending after
        // destroy do not fail the test.
        layoutOpen().performClick();
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
    }
}
