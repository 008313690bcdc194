/*
 * Checks ScoreBoardActivity with no player signed in: it lists each level's best ten from
 * BestTenScores in a RecyclerView, colours the chosen level's button, hides the personal best and
 * hides its progress bar once loading is done. It also drives Google sign-in to two failures, a
 * cancelled result and a result whose credential is refused. The helpers and colour constants are
 * reused by SignedInTest.
 */
package com.alleza.product.halfminute;

import static com.alleza.product.halfminute.GameplayActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The scoreboard signed out, and the sign-in attempts that fail. */
@RunWith(RobolectricTestRunner.class)
public class ScoreBoardActivityTest {
    /**
     * ARGB colours as the tests read them: pink for Toddler when chosen, blue for Newbie when
     * chosen, grey for a level button not chosen; own rows in SignedInTest take the level's colour
     * too.
     */
    static final int PINK = 0xFFF48FB1, BLUE = 0xFF64B5F6, GREY = 0xFFBDBDBD;

    static ScoreBoardActivity openScoreBoard() {
        ScoreBoardActivity activity = Robolectric.buildActivity(ScoreBoardActivity.class).setup().get();
        // Idling lets the Firebase listeners deliver their data before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static int colourOf(View view) {
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    /** The rows shown, each as "rank name score". */
    static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_topScores);
        // A RecyclerView creates no rows until it is measured and laid out, so an exact 1000 by
        // 4000 area is given; only rows that fit in it are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tv_position) + " " + text(row, R.id.tv_userName) + " " + text(row, R.id.tv_bestScore));
        }
        return rows;
    }

    /** Answers the scoreboard's sign-in intent as the sign-in service would. */
    static ScoreBoardActivity answerSignIn(Intent result) {
        ScoreBoardActivity activity = openScoreBoard();
        ((ViewGroup) activity.findViewById(R.id.btn_signIn)).getChildAt(0).performClick();
        Intent signInIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signInIntent.getAction());
        // A null result stands for a cancelled sign-in and is returned as RESULT_CANCELED with no
        // data; any other result returns RESULT_OK with its extras.
        shadowOf(activity).receiveResult(signInIntent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void signedOutScoreBoardShowsEachLevelsTopTen() {
        // Rows show the rank from list position, the name and the best score, so these two entries
        // should read "1 Ann 20" and "2 Bob 18".
        FirebaseDatabase.getInstance().getReference("BestTenScores").child("Toddler").setValue(Arrays.asList(
                new TopScore("a", "Ann", 20, 25, 1L), new TopScore("b", "Bob", 18, 20, 2L)));
        FirebaseDatabase.getInstance().getReference("BestTenScores").child("Newbie").setValue(Arrays.asList(
                new TopScore("c", "Cy", 9, 12, 3L)));

        ScoreBoardActivity activity = openScoreBoard();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_signIn).getVisibility());
        // Signed out, the personal best is hidden and its title asks the player to sign in.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_personalBest).getVisibility());
        assertEquals("Sign In to save your score", text(activity.getWindow().getDecorView(), R.id.tv_personalBestTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_scoreBoardActivity).getVisibility());
        assertEquals(Arrays.asList("1 Ann 20", "2 Bob 18"), rows(activity));
        assertEquals(PINK, colourOf(activity.findViewById(R.id.btn_toddler)));

        activity.findViewById(R.id.btn_newbie).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1 Cy 9"), rows(activity));
        assertEquals(GREY, colourOf(activity.findViewById(R.id.btn_toddler)));
        assertEquals(BLUE, colourOf(activity.findViewById(R.id.btn_newbie)));

        activity.findViewById(R.id.btn_expert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Expert has no data, so the list is empty and the progress bar is still hidden once
        // loading ends.
        assertEquals(Arrays.asList(), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_scoreBoardActivity).getVisibility());
    }

    @Test
    public void cancelledSignInIsLoggedAndLeavesPlayerSignedOut() {
        ScoreBoardActivity activity = answerSignIn(null);

        assertTrue(ShadowLog.getLogsForTag("Login").stream().anyMatch(log -> log.msg.equals("Google sign in failed")));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // A failed sign-in leaves the player on the scoreboard without starting any other screen.
        assertTrue(!activity.isFinishing() && shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void refusedCredentialShowsAuthFailed() {
        // This result carries no idToken extra, the one difference from the result SignedInTest
        // signs in with.
        ScoreBoardActivity activity = answerSignIn(new Intent().putExtra("id", "u2").putExtra("displayName", "Dee"));

        assertEquals("Auth Failed", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(!activity.isFinishing() && shadowOf(activity).getNextStartedActivity() == null);
    }
}
