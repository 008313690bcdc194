/*
 * Checks that the launch screen starts its animated background, makes the status bar transparent,
 * and opens ChooseDifficultyActivity from its start button.
 */
package com.alleza.product.halfminute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launch screen. */
@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

    @Test
    public void launchScreenAnimatesAndStartsTheLevelChoice() {
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();

        assertTrue(((AnimationDrawable) activity.findViewById(R.id.rellayout1).getBackground()).isRunning());
        // Color.TRANSPARENT is 0, so the status bar must be fully transparent after setup.
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());

        // The click should start the level choice as the next activity.
        activity.findViewById(R.id.btn_startGame).performClick();
        assertEquals(ChooseDifficultyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
