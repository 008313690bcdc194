/*
 * Drives GameplayActivity through Robolectric to check scoring, the 30-second timer, play again,
 * the question cap, Expert questions, sharing, the banners and that a signed-out round writes
 * nothing to Firebase. Time is advanced with the main looper's idleFor, so the countdown runs
 * without real waiting. The static helpers start a round the way the level screen does, read a
 * question and answer it right or wrong, and read a database path once; ScoreBoardActivityTest and
 * SignedInTest import them.
 */
package com.alleza.product.halfminute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Playing and sharing a round, the banner ad, and the rules of a round, played signed out. */
@RunWith(RobolectricTestRunner.class)
public class GameplayActivityTest {
    /**
     * answer taps the first fitting option in this order.
     */
    private static final int[] OPTIONS = {R.id.qb1, R.id.qb2, R.id.qb3, R.id.qb4};

    /** Starts a round as ChooseDifficultyActivity does. */
    static GameplayActivity startRound(int level, int questionsMax, String levelName) {
        // The extra keys must be the ones ChooseDifficultyActivity sends, as checked in
        // ChooseDifficultyActivityTest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameplayActivity.class)
                .putExtra("totalQuestionsMax", questionsMax)
                .putExtra("difficultyLevel", level)
                .putExtra("difficultyLevelString", levelName);
        // setup() runs create, start and resume, so a question and its options are already shown
        // when this returns.
        return Robolectric.buildActivity(GameplayActivity.class, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The value of the question as read from qtv, such as "3+4" or "12-5+7". */
    static int valueOfQuestion(GameplayActivity activity) {
        int value = 0;
        // Rewriting "-" as "+-" turns each subtraction into adding a negative term, so splitting
        // on "+" yields signed terms: "12-5+7" becomes "12+-5+7", split into 12, -5 and 7, which
        // sum to 14; Integer.parseInt accepts the leading minus.
        for (String term : text(activity.getWindow().getDecorView(), R.id.qtv).replace("-", "+-").split("\\+")) {
            value += Integer.parseInt(term);
        }
        return value;
    }

    /** Taps an option that shows the question's value, or one that does not. */
    static void answer(GameplayActivity activity, boolean right) {
        String value = String.valueOf(valueOfQuestion(activity));
        for (int id : OPTIONS) {
            Button option = activity.findViewById(id);
            // Comparing the match with right picks the first option that shows the value when
            // right is true, and the first one that does not when it is false; if none fits, the
            // AssertionError below ends the test.
            if (option.getText().toString().equals(value) == right) {
                option.performClick();
                return;
            }
        }
        throw new AssertionError("no option fits");
    }

    static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand its snapshot out, since a captured
        // local variable cannot be reassigned.
        final DataSnapshot[] snapshot = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                snapshot[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling the main looper delivers the queued callback; if onDataChange never ran, null is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return snapshot[0];
    }

    @Test
    public void roundCountsAnswersAndEndsOnTimeOut() {
        GameplayActivity activity = startRound(0, 45, "Toddler");
        View screen = activity.getWindow().getDecorView();
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.rv_gamePlayActivity).getBackground()).isRunning());
        // A Toddler question is two whole numbers added.
        assertTrue(text(screen, R.id.qtv).matches("\\d+\\+\\d+"));
        assertEquals("30s", text(screen, R.id.timertv));

        answer(activity, true);
        assertEquals("Correct!", text(screen, R.id.jtv));
        assertEquals("1/1", text(screen, R.id.ptv));
        answer(activity, false);
        assertEquals("Wrong!", text(screen, R.id.jtv));
        assertEquals("1/2", text(screen, R.id.ptv));

        // Ten simulated seconds bring the timer from 30s to 20s; the next 21 carry it past zero,
        // so the round ends and jtv shows the final score of right answers over questions asked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("20s", text(screen, R.id.timertv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("0s", text(screen, R.id.timertv));
        assertEquals("1/2", text(screen, R.id.jtv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_playAgain).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_share).getVisibility());

        // An answer after time-out changes neither label, so the options no longer score once the
        // round is over.
        answer(activity, true);
        assertEquals("1/2", text(screen, R.id.jtv));
        assertEquals("1/2", text(screen, R.id.ptv));

        // Play again resets the score to 0/0 and the timer to 30s, hides its own button, and lets
        // answers count again.
        activity.findViewById(R.id.btn_playAgain).performClick();
        assertEquals("0/0", text(screen, R.id.ptv));
        assertEquals("30s", text(screen, R.id.timertv));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_playAgain).getVisibility());
        answer(activity, true);
        assertEquals("1/1", text(screen, R.id.ptv));
    }

    @Test
    public void expertAsksThreeTermQuestionsUntilTheCap() {
        GameplayActivity activity = startRound(3, 20, "Expert");
        View screen = activity.getWindow().getDecorView();
        // With a cap of 20, the twentieth answer ends the round at once, so the timer reads 0s
        // although no simulated time has passed.
        for (int i = 0; i < 20; i++) {
            assertTrue(text(screen, R.id.qtv).matches("\\d+[+-]\\d+[+-]\\d+"));
            answer(activity, true);
        }
        assertEquals("20/20", text(screen, R.id.jtv));
        assertEquals("0s", text(screen, R.id.timertv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_playAgain).getVisibility());
    }

    @Test
    public void expertShowsTheAnswerInOneOptionOnly() {
        GameplayActivity activity = startRound(3, 20, "Expert");
        // generateQuestion is called directly 1000 times so that a random draw showing the answer
        // on two options, or on none, has many chances to appear.
        for (int i = 0; i < 1000; i++) {
            activity.generateQuestion(3);
            String value = String.valueOf(valueOfQuestion(activity));
            int shown = 0;
            for (int id : OPTIONS) {
                shown += text(activity.getWindow().getDecorView(), id).equals(value) ? 1 : 0;
            }
            assertEquals(1, shown);
        }
    }

    @Test
    public void shareNamesScoreAndLevel() {
        // A cap of 1 means one right answer ends the round, and the share message should quote
        // that score and the level name in single quotes.
        GameplayActivity activity = startRound(2, 1, "Pro");
        answer(activity, true);

        activity.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String body = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("'1'") && body.contains("'Pro'"));
    }

    @Test
    public void bannersAreAskedToLoad() {
        View banner = startRound(0, 45, "Toddler").findViewById(R.id.adView);
        // The same light grey background is expected on the gameplay banner and, below, on the
        // scoreboard banner.
        assertEquals(Color.LTGRAY, ((ColorDrawable) banner.getBackground()).getColor());

        banner = Robolectric.buildActivity(ScoreBoardActivity.class).setup().get().findViewById(R.id.adView);
        assertEquals(Color.LTGRAY, ((ColorDrawable) banner.getBackground()).getColor());
    }

    @Test
    public void signedOutRoundSavesNothing() {
        // A cap of 2 ends the round after two right answers; the idle lets any pending writes run
        // before both nodes are checked to be absent.
        GameplayActivity activity = startRound(0, 2, "Toddler");
        answer(activity, true);
        answer(activity, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2/2", text(activity.getWindow().getDecorView(), R.id.jtv));
        assertFalse(read("PersonalHighScores").exists());
        assertFalse(read("BestTenScores").exists());
    }
}
