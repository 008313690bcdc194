/*
 * Shows the signed-in player's best score and a leaderboard of up to ten top scores for a chosen
 * difficulty level, all read from Firebase Realtime Database. Each load starts in
 * readPersonalBest, which shows the progress bar, reads the personal score only when a Firebase
 * user exists, and then always chains into readtopScoresList, which rebuilds the list and adapter
 * and hides the bar. The four level buttons change the shared difficultyLevelName and restart that
 * chain. Google sign-in goes through signIn, onActivityResult and firebaseAuthWithGoogle, and a
 * successful login recreates the activity so that onCreate reads the new user.
 */
package com.alleza.product.halfminute;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScoreBoardActivity extends AppCompatActivity {
    private TextView tv_personalBest, tv_personalBestTitle;
    FirebaseDatabase dbInstance;
    FirebaseAuth mAuth;
    FirebaseUser currentUser;
    DatabaseReference dbRef;
    SignInButton btn_signIn;
    /**
     * Reset to 0 whenever the chosen level has no saved entry, so a score never carries over from
     * another level.
     */
    private int personalBest;
    private Button btn_toddler, btn_newbie, btn_pro, btn_expert;
    /**
     * Level read on first display; the click handlers change it before each reload.
     */
    private String difficultyLevelName = "Toddler";
    private RecyclerView.LayoutManager layoutManagerTopScores;

    /**
     * Cleared when the level changes and replaced by a new list after each successful load.
     */
    private List<TopScore> topScoresList;

    private RecyclerView rv_topScores;
    private RecyclerView.Adapter adapterTopScores;
    private ProgressBar pb_scoreBoardActivity;

    //Google Sign In functionality
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code checked in onActivityResult to recognise the result of the Google sign-in
     * screen.
     */
    private int RC_SIGN_IN = 7;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_board);

        // The completion callback is empty, so the banner request below is sent without waiting
        // for initialisation.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The banner that loads the ad is the one declared in the layout.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        tv_personalBest = findViewById(R.id.tv_personalBest);
        tv_personalBestTitle = findViewById(R.id.tv_personalBestTitle);
        btn_toddler = findViewById(R.id.btn_toddler);
        btn_newbie = findViewById(R.id.btn_newbie);
        btn_pro = findViewById(R.id.btn_pro);
        btn_expert = findViewById(R.id.btn_expert);
        btn_signIn = findViewById(R.id.btn_signIn);
        pb_scoreBoardActivity = findViewById(R.id.pb_scoreBoardActivity);

        // Stays hidden until readPersonalBest decides whether a user is signed in.
        btn_signIn.setVisibility(View.INVISIBLE);

        StatusBarUtil.setTransparent(ScoreBoardActivity.this);

        dbInstance = FirebaseDatabase.getInstance();
        mAuth = FirebaseAuth.getInstance();
        // Read once here; the only later change is after a successful login, which also restarts
        // the activity.
        currentUser = mAuth.getCurrentUser();
        personalBest = 0;

        // Starts the async chain; its database callbacks run after onCreate has finished, by which
        // point topScoresList and rv_topScores exist.
        readPersonalBest(difficultyLevelName);

        //---------GOOGLE SIGN IN---------//
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // The ID token requested in these options is what firebaseAuthWithGoogle turns into a
        // Firebase credential.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        btn_signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        //--------------------------------//

        final Drawable drawable_pink_rounded_button = getResources().getDrawable(R.drawable.pink_rounded_button);
        final Drawable drawable_blue_rounded_button = getResources().getDrawable(R.drawable.blue_rounded_button);
        final Drawable drawable_yellow_rounded_button = getResources().getDrawable(R.drawable.yellow_rounded_button);
        final Drawable drawable_red_rounded_button = getResources().getDrawable(R.drawable.red_rounded_button);
        final Drawable drawable_grey_rounded_button = getResources().getDrawable(R.drawable.grey_rounded_button);

        // Each level button first empties the shown rows so the previous level's scores vanish
        // while loading. The adapter is non-null whenever the list is non-empty, because both are
        // set together after a load. It then stores the level, reloads, and gives itself its own
        // colour while the other three turn grey.
        btn_toddler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!topScoresList.isEmpty()) {
                    topScoresList.clear();
                    adapterTopScores.notifyDataSetChanged();
                }
                difficultyLevelName = "Toddler";
                readPersonalBest(difficultyLevelName);
                btn_toddler.setBackground(drawable_pink_rounded_button);
                btn_newbie.setBackground(drawable_grey_rounded_button);
                btn_pro.setBackground(drawable_grey_rounded_button);
                btn_expert.setBackground(drawable_grey_rounded_button);
            }
        });
        btn_newbie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!topScoresList.isEmpty()) {
                    topScoresList.clear();
                    adapterTopScores.notifyDataSetChanged();
                }
                difficultyLevelName = "Newbie";
                readPersonalBest(difficultyLevelName);
                btn_toddler.setBackground(drawable_grey_rounded_button);
                btn_newbie.setBackground(drawable_blue_rounded_button);
                btn_pro.setBackground(drawable_grey_rounded_button);
                btn_expert.setBackground(drawable_grey_rounded_button);
            }
        });
        btn_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!topScoresList.isEmpty()) {
                    topScoresList.clear();
                    adapterTopScores.notifyDataSetChanged();
                }
                difficultyLevelName = "Pro";
                readPersonalBest(difficultyLevelName);
                btn_toddler.setBackground(drawable_grey_rounded_button);
                btn_newbie.setBackground(drawable_grey_rounded_button);
                btn_pro.setBackground(drawable_yellow_rounded_button);
                btn_expert.setBackground(drawable_grey_rounded_button);
            }
        });
        btn_expert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!topScoresList.isEmpty()) {
                    topScoresList.clear();
                    adapterTopScores.notifyDataSetChanged();
                }
                difficultyLevelName = "Expert";
                readPersonalBest(difficultyLevelName);
                btn_toddler.setBackground(drawable_grey_rounded_button);
                btn_newbie.setBackground(drawable_grey_rounded_button);
                btn_pro.setBackground(drawable_grey_rounded_button);
                btn_expert.setBackground(drawable_red_rounded_button);
            }
        });

        // Created after the listeners are registered; the handlers and database callbacks only use
        // it after onCreate returns.
        topScoresList = new ArrayList<>();
        rv_topScores = findViewById(R.id.rv_topScores);
        layoutManagerTopScores = new LinearLayoutManager(this);
        rv_topScores.setLayoutManager(layoutManagerTopScores);
    }

    /**
     * Shadows the field with the same name, so the callbacks use the level from the moment of the
     * call, not any later button press.
     */
    private void readPersonalBest(final String difficultyLevelName) {
        //show ProgressBar
        pb_scoreBoardActivity.setVisibility(View.VISIBLE);
        // Signed-out users get the sign-in button and a prompt instead of a score, but still see
        // the leaderboard.
        if (currentUser == null) {
            //not signed in
            btn_signIn.setVisibility(View.VISIBLE);
            tv_personalBest.setVisibility(View.INVISIBLE);
            tv_personalBestTitle.setText("Sign In to save your score");
            readtopScoresList(difficultyLevelName);
        } else {
            //have signed in
            btn_signIn.setVisibility(View.INVISIBLE);
            tv_personalBest.setVisibility(View.VISIBLE);

            // Path is PersonalHighScores/<level>/<uid>; the shared dbRef field is overwritten
            // again by readtopScoresList.
            dbRef = dbInstance.getReference("PersonalHighScores").child(difficultyLevelName).child(currentUser.getUid());
            dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    System.out.println(">>>>> " + snapshot);
                    if (snapshot.exists()) {
                        // Expects a bestScore child holding a whole number; for example a stored
                        // 42 comes back as a Long whose text "42" parses to 42.
                        personalBest = Integer.parseInt(snapshot.child("bestScore").getValue().toString());
                        System.out.println(">>>>> PERSONAL BEST SCORE OF " + currentUser.getUid() + " : " + personalBest);
                    } else {
                        //no score saved for this level yet
                        personalBest = 0;
                    }
                    tv_personalBest.setText(String.valueOf(personalBest));
                    // Loading the leaderboard only after the personal score means the progress bar
                    // is hidden just once, at the end of the chain.
                    readtopScoresList(difficultyLevelName);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // On a cancelled read the leaderboard still loads, and the personal score text
                    // keeps whatever it showed before.
                    readtopScoresList(difficultyLevelName);
                }
            });
        }
    }

    private void readtopScoresList(final String difficultyLevelName) {
        // Path is BestTenScores/<level>.
        dbRef = dbInstance.getReference("BestTenScores").child(difficultyLevelName);
        // limitToLast(10) keeps the ten children with the greatest keys, in ascending key order;
        // with twelve children keyed a to l, only c to l arrive.
        dbRef.orderByKey().limitToLast(10).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Results are gathered in a new list so the shown list is swapped in one step.
                List<TopScore> topScoresListTemp = new ArrayList<>();

                if (snapshot.exists()) {
                    System.out.println(snapshot.getValue().toString());
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        // Firebase maps each child's fields onto a TopScore object.
                        TopScore topScore = ds.getValue(TopScore.class);
                        topScoresListTemp.add(topScore);
                        System.out.println(topScore.getUserName() + " " + topScore.getBestScore());
                    }

                    // Only reached when the level has data; with no data, the list that the click
                    // handler emptied stays shown.
                    topScoresList = topScoresListTemp;
                    // A new adapter is made on every load and is given the level name along with
                    // the rows.
                    adapterTopScores = new TopScoresAdapter(getApplicationContext(), topScoresList, difficultyLevelName);
                    rv_topScores.setAdapter(adapterTopScores);
                }
                //hide ProgressBar
                pb_scoreBoardActivity.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                pb_scoreBoardActivity.setVisibility(View.GONE);
                Toast.makeText(ScoreBoardActivity.this, "Could not load the top scores.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reverses the given list in place and returns the same object, so the caller's list is
     * changed too.
     */
    public List<TopScore> convertToDescendingOrder(List<TopScore> topScoresList) {
        Collections.reverse(topScoresList);
        return topScoresList;
    }

    public void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back through onActivityResult with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    // Build A Sign-in Flow
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // getResult throws when sign-in failed or was cancelled; the catch only logs it, so
            // the screen stays signed out.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult();
                firebaseAuthWithGoogle(account);
            } catch (Exception e) {
                Log.w("Login", "Google sign in failed", e);
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        Log.d("Login", "firebaseAuthWithGoogle: " + account.getId());
        // Only the Google ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d("Login", "signInWithCredential:success");
                    // Updated before the restart, but the new instance reads the user again in its
                    // own onCreate.
                    currentUser = mAuth.getCurrentUser();

                    // Recreating the activity reruns onCreate, which shows the signed-in state and
                    // resets the level to Toddler.
                    finish();
                    startActivity(new Intent(ScoreBoardActivity.this, ScoreBoardActivity.class));
                } else {
                    Log.w("Login", "signInWithCredential:failure", task.getException());
                    Toast.makeText(ScoreBoardActivity.this, "Auth Failed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
