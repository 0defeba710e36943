/*
 * Before each test, shows the rate dialog from DialogFactory.showRateDialog on a fresh activity,
 * then drives it with clicks. The stars fill up to the one clicked. Fewer than five stars report
 * to the not-now listener and close the dialog between 500 and 600 ms later, while five stars
 * report to the five-star listener. Back does not dismiss the dialog, and the not-now button
 * dismisses it at once.
 */
package com.velvator.galaxyvpn.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.velvator.galaxyvpn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {
    /**
     * Mockito mocks record each onClick so the tests can check which listener got which view.
     */
    private final View.OnClickListener notNowListener = mock(View.OnClickListener.class);
    private final View.OnClickListener fiveStarListener = mock(View.OnClickListener.class);
    private Dialog dialog;

    @Before
    public void showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogFactory.showRateDialog(activity, notNowListener, fiveStarListener);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    private int backgroundRes(int viewId) {
        // Reads the drawable resource a star's background was created from, to tell filled stars
        // from empty ones.
        return shadowOf(dialog.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aStarFillsUpToItselfCallsNotNowOnceAndClosesLater() {
        View star3 = dialog.findViewById(R.id.star3);
        star3.performClick();
        // Only the first star click counts: the repeat and the later star5 click change neither
        // the stars nor the listener calls.
        star3.performClick();
        dialog.findViewById(R.id.star5).performClick();
        assertEquals(R.drawable.ic_star_y, backgroundRes(R.id.star1));
        assertEquals(R.drawable.ic_star_y, backgroundRes(R.id.star2));
        assertEquals(R.drawable.ic_star_y, backgroundRes(R.id.star3));
        assertNotEquals(R.drawable.ic_star_y, backgroundRes(R.id.star4));
        verify(notNowListener).onClick(star3);
        verifyNoInteractions(fiveStarListener);

        // The close is delayed: after 500 ms of looper time the dialog is still showing, and after
        // 600 ms it is gone.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fiveStarsCallTheFiveStarListener() {
        View star5 = dialog.findViewById(R.id.star5);
        star5.performClick();
        assertEquals(R.drawable.ic_star_y, backgroundRes(R.id.star4));
        verify(fiveStarListener).onClick(star5);
        verify(notNowListener, never()).onClick(star5);
    }

    @Test
    public void backLeavesItOpenAndNotNowClosesIt() {
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        View notNow = dialog.findViewById(R.id.notnow_btn);
        notNow.performClick();
        verify(notNowListener).onClick(notNow);
        assertFalse(dialog.isShowing());
    }
}
