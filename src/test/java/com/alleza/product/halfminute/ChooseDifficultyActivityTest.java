/*
 * Checks with Robolectric that the level-choice screen starts its animated background, that each
 * of its four level buttons starts GameplayActivity carrying a level index, a question cap and a
 * level name as extras, and that the scoreboard link starts ScoreBoardActivity.
 */
package com.alleza.product.halfminute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing a level. */
@RunWith(RobolectricTestRunner.class)
public class ChooseDifficultyActivityTest {

    @Test
    public void eachLevelButtonStartsGameplayWithItsLevel() {
        ChooseDifficultyActivity activity = Robolectric.buildActivity(ChooseDifficultyActivity.class).setup().get();
        // The animation must already be running once setup() has taken the activity through
        // create, start and resume.
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.ll_chooseDifficultyActivity).getBackground()).isRunning());

        int[] buttons = {R.id.btn_levelToddler, R.id.btn_levelEasy, R.id.btn_levelMedium, R.id.btn_levelHard};
        // The three arrays are parallel by index, so level 0 pairs btn_levelToddler with a cap of
        // 45 and the name "Toddler", and the level extra is expected to equal that index.
        int[] caps = {45, 40, 30, 20};
        String[] names = {"Toddler", "Newbie", "Pro", "Expert"};
        for (int level = 0; level < 4; level++) {
            activity.findViewById(buttons[level]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // before the next one is made.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(GameplayActivity.class.getName(), intent.getComponent().getClassName());
            // The default of -1 makes a missing extra fail instead of passing as level 0.
            assertEquals(level, intent.getIntExtra("difficultyLevel", -1));
            assertEquals(caps[level], intent.getIntExtra("totalQuestionsMax", -1));
            assertEquals(names[level], intent.getStringExtra("difficultyLevelString"));
        }

        activity.findViewById(R.id.tv_viewScoreboard).performClick();
        assertEquals(ScoreBoardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
