package ru.calvazo.vulkan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity as Android does, gives its window focus and lets the main looper run. */
    static MainActivity start() {
        // Focus is given after setup, as on a device, and the idle then runs whatever the start
        // posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startBuildsTheReelsAndShowsCashAndBet() {
        MainActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout).getVisibility());
        // Five reels of 1 + 7 + 1 views each make 45 children.
        assertEquals(5 * (1 + 7 + 1), ((ViewGroup) activity.findViewById(R.id.items)).getChildCount());
        // The game starts with 10000 cash and a bet of 500.
        assertEquals(activity.getString(R.string.cash_text) + 10000, text(activity, R.id.cash_text_view));
        assertEquals(activity.getString(R.string.bet_text) + 500, text(activity, R.id.bet_text_view));
    }

    /** Lets the frame loop run until the start button shows again. */
    static void runUntilButtonShows(View button) {
        // At 10 ms a step, 5000 steps give the reels up to 50 seconds of looper time before the
        // assertion below fails.
        for (int frame = 0; frame < 5000 && button.getVisibility() != View.VISIBLE; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    /** The symbols on the middle row, reel by reel, as checkResult() reads them. */
    static List<Object> middleRow(MainActivity activity) {
        ViewGroup items = activity.findViewById(R.id.items);
        List<Object> row = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            // An item is on the middle row when its top lies between half and one and a half of
            // its width. With a width of 100, that is y from 50 to 150, both ends excluded. Views
            // without a tag are not counted.
            int size = item.getLayoutParams().width;
            if (item.getTag() != null && item.getY() > size * 0.5f && item.getY() < size * 1.5f) {
                row.add(item.getTag());
            }
        }
        return row;
    }

    @Test
    public void spinTakesTheBetStopsTheReelsAndPaysEachEqualPair() {
        MainActivity activity = start();
        View button = activity.findViewById(R.id.start_button);
        int cash = 10000;
        int paid = 0;
        // about every other spin stops with an equal pair: spin until one has paid
        for (int spin = 0; spin < 20 && paid == 0; spin++) {
            button.performClick();
            assertEquals(View.GONE, button.getVisibility());
            // The bet is taken as soon as the click lands, before the reels move.
            assertEquals(activity.getString(R.string.cash_text) + (cash - 500), text(activity, R.id.cash_text_view));
            runUntilButtonShows(button);
            // After the first click the button comes back as the stop button.
            assertEquals(activity.getString(R.string.btn_stop_text), text(activity, R.id.start_button));

            button.performClick();
            assertEquals(View.GONE, button.getVisibility());
            runUntilButtonShows(button);

            List<Object> row = middleRow(activity);
            assertEquals(5, row.size());
            for (int i = 0; i < row.size() - 1; i++) {
                // Each equal neighbour pair pays 250, so five symbols give four pairs and one spin
                // pays 0 to 1000. Only the last spin of the loop pays, because the loop ends once
                // something has paid.
                paid += row.get(i).equals(row.get(i + 1)) ? 250 : 0;
            }
            cash = cash - 500 + paid;
            assertEquals(activity.getString(R.string.cash_text) + cash, text(activity, R.id.cash_text_view));
            assertEquals(activity.getString(R.string.btn_play_text), text(activity, R.id.start_button));
        }
        assertTrue(paid > 0);
    }

    @Test
    public void clickWithCashBelowTheBetShowsTheErrorAndSpinsNothing() throws Exception {
        MainActivity activity = start();
        // The private cash field is set by reflection to 499, one below the bet.
        Field cash = MainActivity.class.getDeclaredField("cash");
        cash.setAccessible(true);
        cash.setInt(activity, 499);

        activity.findViewById(R.id.start_button).performClick();
        // One second of looper time leaves any spin time to start, so an unchanged cash shows that
        // none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(activity.getString(R.string.error_cash_text), ShadowToast.getTextOfLatestToast());
        assertEquals(499, cash.getInt(activity));
        assertEquals(activity.getString(R.string.btn_play_text), text(activity, R.id.start_button));
    }

    @Test
    public void backTwiceWithinASecondExits() {
        MainActivity activity = start();

        // The first back press only warns, and the second one finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_text), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyStopsTheEndlessPulses() {
        // holds back the frames, so that the pulses of the background and the start button stay running
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, ValueAnimator.getCurrentAnimationsCount());

        // The lifecycle runs through pause and stop as on a device, and only after destroy must
        // both animators be gone.
        controller.pause().stop().destroy();

        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());
    }
}
