/*
 * Launches MainActivity under Robolectric, runs half a second of looper time and inspects the
 * grid's laid-out rows. The first test checks the auto-fast row's label, prompt, image and hidden
 * signal views, and the two server rows that follow it. The second checks that a click highlights
 * one row and that a later click moves the highlight to another row. The helpers read a row's text
 * and the drawable resource its icon was created from.
 */
package com.velvator.galaxyvpn;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private RecyclerView rows;

    @Before
    public void start() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainLooper.run(500);
        rows = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String text(int row, int viewId) {
        return ((TextView) rows.getChildAt(row).findViewById(viewId)).getText().toString();
    }

    private int imageRes(int row) {
        ImageView icon = rows.getChildAt(row).findViewById(R.id.item_country_icon);
        // getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
        // compared with R.drawable constants.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startKeepsTheActivityAndShowsTheAutoFastRowThenEachServer() {
        // Robolectric creates the manifest's application before the activity, so XApp.onCreate has
        // already stored the context.
        assertSame(RuntimeEnvironment.getApplication(), XApp.getContext());
        assertFalse(activity.isFinishing());
        // Three rows: the auto-fast row plus the two entries of servers.json that the test sees.
        assertEquals(3, rows.getChildCount());

        assertEquals(activity.getString(R.string.auto), text(0, R.id.item_country));
        assertEquals(activity.getString(R.string.choose_fast_signal), text(0, R.id.item_ping_time));
        assertEquals(R.drawable.img_auto, imageRes(0));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.item_signal).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.item_signal_loading).getVisibility());

        assertEquals("Loopback", text(1, R.id.item_country));
        assertEquals("Localhost", text(2, R.id.item_country));
        assertEquals(R.drawable.img_unknown, imageRes(1));
    }

    @Test
    public void aClickSelectsARowAndAClickOnAnotherMovesTheSelection() throws InterruptedException {
        View first = rows.getChildAt(1);
        View second = rows.getChildAt(2);
        first.performClick();
        // Gives posted view work time to finish before the alpha and visibility are read.
        MainLooper.run(600);
        assertEquals(1f, first.findViewById(R.id.item_selected_bg).getAlpha(), 0f);
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_selected_line).getVisibility());
        assertEquals(0f, second.findViewById(R.id.item_selected_bg).getAlpha(), 0f);

        second.performClick();
        MainLooper.run(600);
        assertEquals(0f, first.findViewById(R.id.item_selected_bg).getAlpha(), 0f);
        assertEquals(1f, second.findViewById(R.id.item_selected_bg).getAlpha(), 0f);
    }
}
