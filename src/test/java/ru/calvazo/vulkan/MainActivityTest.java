package ru.calvazo.vulkan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity as Android does, gives its window focus and lets the main looper run. */
    static MainActivity start() {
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
        assertEquals(5 * (1 + 7 + 1), ((ViewGroup) activity.findViewById(R.id.items)).getChildCount());
        assertEquals(activity.getString(R.string.cash_text) + 10000, text(activity, R.id.cash_text_view));
        assertEquals(activity.getString(R.string.bet_text) + 500, text(activity, R.id.bet_text_view));
    }
}
