/*
 * Runs rounds as the signed-in player u1, "Ann", and checks what lands in Firebase: the personal
 * best under PersonalHighScores/level/uid and the sorted best-ten list under BestTenScores/level.
 * Before each test the player signs in through answerSignIn and both nodes are cleared, so every
 * test starts signed in with an empty database. Rounds are played at Toddler with every answer
 * right up to the cap, the Toddler list is seeded and read back in stored order, and the last test
 * opens the scoreboard signed in.
 */
package com.alleza.product.halfminute;

import static com.alleza.product.halfminute.GameplayActivityTest.answer;
import static com.alleza.product.halfminute.GameplayActivityTest.read;
import static com.alleza.product.halfminute.GameplayActivityTest.startRound;
import static com.alleza.product.halfminute.GameplayActivityTest.text;
import static com.alleza.product.halfminute.ScoreBoardActivityTest.BLUE;
import static com.alleza.product.halfminute.ScoreBoardActivityTest.GREY;
import static com.alleza.product.halfminute.ScoreBoardActivityTest.PINK;
import static com.alleza.product.halfminute.ScoreBoardActivityTest.answerSignIn;
import static com.alleza.product.halfminute.ScoreBoardActivityTest.colourOf;
import static com.alleza.product.halfminute.ScoreBoardActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A player who signs in: saving, the best ten and the signed-in scoreboard. */
@RunWith(RobolectricTestRunner.class)
public class SignedInTest {
    /**
     * Unlike the refused result in ScoreBoardActivityTest, this one carries an idToken, and
     * sign-in succeeds with it.
     */
    private static final Intent ANN = new Intent().putExtra("id", "u1").putExtra("displayName", "Ann").putExtra("idToken", "token-u1");

    /**
     * Kept so that the first test can check that this scoreboard finished and restarted itself.
     */
    private ScoreBoardActivity signedOutScoreBoard;

    @Before
    public void signInAndClearScores() {
        signedOutScoreBoard = answerSignIn(ANN);
        // Setting a node to null removes it, so read(...).exists() is false until a round saves
        // something.
        FirebaseDatabase.getInstance().getReference("PersonalHighScores").setValue(null);
        FirebaseDatabase.getInstance().getReference("BestTenScores").setValue(null);
    }

    /** Plays a Toddler round that ends at its cap with every answer right. */
    private static void playRound(int score) {
        // Using the score as the cap ends the round right after the last right answer, so
        // playRound(3) ends at 3/3.
        GameplayActivity activity = startRound(0, score, "Toddler");
        for (int i = 0; i < score; i++) {
            answer(activity, true);
        }
        // Lets the reads and writes started at the end of the round finish before the caller
        // checks the database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setBoard(int... scores) {
        List<TopScore> board = new ArrayList<>();
        for (int i = 0; i < scores.length; i++) {
            // Entry i gets uid "p"+i, name "P"+i, the given score, 30 questions and time i;
            // callers pass scores highest first, so the list is stored already in board order.
            board.add(new TopScore("p" + i, "P" + i, scores[i], 30, i));
        }
        FirebaseDatabase.getInstance().getReference("BestTenScores/Toddler").setValue(board);
    }

    /** The Toddler best ten, each as "uid:score". */
    private static List<String> board() {
        List<String> board = new ArrayList<>();
        // A list saved from a Java List is stored under index keys, and its children come back in
        // index order, so board order is kept.
        for (DataSnapshot entry : read("BestTenScores/Toddler").getChildren()) {
            TopScore score = entry.getValue(TopScore.class);
            board.add(score.getuID() + ":" + score.getBestScore());
        }
        return board;
    }

    private static void forgetPersonalBest() {
        // With the stored best of 31 gone, the next, lower round counts as a new personal best
        // again.
        FirebaseDatabase.getInstance().getReference("PersonalHighScores/Toddler/u1").setValue(null);
    }

    @Test
    public void signInRestartsScoreBoardSignedIn() {
        // After a successful sign-in the scoreboard finishes and starts a fresh copy of itself.
        assertTrue(signedOutScoreBoard.isFinishing());
        Intent restart = shadowOf(signedOutScoreBoard).getNextStartedActivity();
        assertEquals(ScoreBoardActivity.class.getName(), restart.getComponent().getClassName());

        ScoreBoardActivity activity = Robolectric.buildActivity(ScoreBoardActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_signIn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_personalBest).getVisibility());
        // With no round saved yet, the personal best shows "0".
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.tv_personalBest));
    }

    @Test
    public void personalBestIsSavedOnFirstRoundThenOnlyWhenHigher() {
        // Taken before the round so the saved time can be checked to be no earlier than it.
        long before = System.currentTimeMillis();
        playRound(3);
        DataSnapshot best = read("PersonalHighScores/Toddler/u1");
        assertEquals("u1", best.child("uID").getValue());
        assertEquals("Ann", best.child("userName").getValue());
        // toString is used because the database returns numbers as Long, not as the int the round
        // counted.
        assertEquals("3", best.child("bestScore").getValue().toString());
        assertEquals("3", best.child("totalQuestions").getValue().toString());
        long time = (Long) best.child("time").getValue();
        assertTrue(time >= before);

        // One wrong and then three right answers give 3/4, equal to the stored best of 3;
        // totalQuestions staying 3 shows that an equal score does not overwrite it.
        GameplayActivity equalRound = startRound(0, 4, "Toddler");
        answer(equalRound, false);
        for (int i = 0; i < 3; i++) {
            answer(equalRound, true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", read("PersonalHighScores/Toddler/u1/totalQuestions").getValue().toString());

        // 4/4 beats the stored 3, so the new best is saved.
        playRound(4);
        assertEquals("4", read("PersonalHighScores/Toddler/u1/bestScore").getValue().toString());
    }

    @Test
    public void roundWithoutAnswersSavesNothing() {
        startRound(0, 45, "Toddler");
        // 31 seconds pass the 30-second timer with no answer, and a score of 0 leaves no personal
        // best.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertFalse(read("PersonalHighScores").exists());
    }

    @Test
    public void firstRoundStartsTheBestTen() {
        playRound(5);

        assertEquals(Arrays.asList("u1:5"), board());
        assertEquals("Congrats! You made it to the best ten scores list.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortBoardTakesNewScoreAfterEqualOnes() {
        setBoard(20, 18, 10);
        // 18 ties with p1 and is placed after it, p2 moves down, and the list grows to four
        // because it holds fewer than ten.
        playRound(18);

        assertEquals(Arrays.asList("p0:20", "p1:18", "u1:18", "p2:10"), board());
    }

    @Test
    public void listedPlayerAppearsOnceAtNewPlace() {
        FirebaseDatabase.getInstance().getReference("BestTenScores/Toddler").setValue(Arrays.asList(
                new TopScore("p0", "P0", 20, 30, 0L), new TopScore("p1", "P1", 15, 30, 0L),
                new TopScore("u1", "Ann", 12, 30, 0L)));
        FirebaseDatabase.getInstance().getReference("PersonalHighScores/Toddler/u1").setValue(new TopScore("u1", "Ann", 12, 30, 0L));
        // Ann is already listed at 12, which matches her personal best; 16 moves her above p1's 15
        // and her old entry is removed, leaving three entries.
        playRound(16);

        assertEquals(Arrays.asList("p0:20", "u1:16", "p1:15"), board());
    }

    @Test
    public void fullBoardStaysTen() {
        setBoard(30, 28, 26, 24, 22, 20, 18, 16, 14, 12);
        // 31 tops a full board: it goes first and the lowest score, 12, is dropped to keep ten.
        playRound(31);
        assertEquals(Arrays.asList("u1:31", "p0:30", "p1:28", "p2:26", "p3:24", "p4:22", "p5:20", "p6:18", "p7:16", "p8:14"), board());

        setBoard(30, 28, 26, 24, 22, 20, 18, 16, 14, 12);
        forgetPersonalBest();
        // 13 beats only the last score, 12, so it takes tenth place and 12 is dropped.
        playRound(13);
        assertEquals(Arrays.asList("p0:30", "p1:28", "p2:26", "p3:24", "p4:22", "p5:20", "p6:18", "p7:16", "p8:14", "u1:13"), board());

        setBoard(30, 28, 26, 24, 22, 20, 18, 16, 14, 12);
        forgetPersonalBest();
        // 11 is below the tenth score, so the board is unchanged.
        playRound(11);
        assertEquals(Arrays.asList("p0:30", "p1:28", "p2:26", "p3:24", "p4:22", "p5:20", "p6:18", "p7:16", "p8:14", "p9:12"), board());
    }

    @Test
    public void scoreBoardShowsSavedRoundWithOwnRowsInLevelColour() {
        setBoard(20, 18, 10);
        playRound(18);
        FirebaseDatabase.getInstance().getReference("BestTenScores/Newbie").setValue(Arrays.asList(
                new TopScore("u1", "Ann", 7, 9, 0L)));

        ScoreBoardActivity activity = Robolectric.buildActivity(ScoreBoardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18", text(activity.getWindow().getDecorView(), R.id.tv_personalBest));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_scoreBoardActivity).getVisibility());
        // Ann's 18 ranks third, after P1's equal 18.
        assertEquals(Arrays.asList("1 P0 20", "2 P1 18", "3 Ann 18", "4 P2 10"), rows(activity));
        RecyclerView list = activity.findViewById(R.id.rv_topScores);
        // The player's own row takes the Toddler colour while other rows have no background.
        assertEquals(PINK, colourOf(list.getChildAt(2)));
        assertNull(list.getChildAt(1).getBackground());
        // A holder that showed the player's row loses the colour when it is reused for another.
        TopScoresAdapter.ViewHolder reused = (TopScoresAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(2));
        ((TopScoresAdapter) list.getAdapter()).bindViewHolder(reused, 1);
        assertNull(reused.itemView.getBackground());

        activity.findViewById(R.id.btn_newbie).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ann is on the Newbie board but has no Newbie personal best saved, so it reads "0", while
        // her row takes the Newbie colour.
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.tv_personalBest));
        assertEquals(Arrays.asList("1 Ann 7"), rows(activity));
        assertEquals(BLUE, colourOf(list.getChildAt(0)));
        assertEquals(GREY, colourOf(activity.findViewById(R.id.btn_toddler)));
    }
}
