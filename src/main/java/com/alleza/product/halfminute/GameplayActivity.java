package com.alleza.product.halfminute;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jaeger.library.StatusBarUtil;

import java.text.DecimalFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GameplayActivity extends Activity {

    //Define my variables
    CountDownTimer countDownTimer;
    DateTimeFormatter dateTimeFormatter;
    TextView timertv;
    TextView qtv;
    TextView jtv;
    TextView ptv;
    Button btn_playAgain;
    ImageView iv_share;
    DecimalFormat decimalFormat;

    int totalQuestionsMax;
    int difficultyLevel;
    String difficultyLevelString;

    Button option1;
    Button option2;
    Button option3;
    Button option4;
    ArrayList<Integer> ans = new ArrayList<Integer>();
    int correctloc;
    int score = 0;
    int tquestions = 0;
    boolean gameisactive = true;
    private AdView mAdView;

    FirebaseDatabase dbInstance;
    DatabaseReference dbRef;
    FirebaseAuth mAuth;
    FirebaseUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gameplay);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        decimalFormat = new DecimalFormat("0.00000");

        //Initialize firebase variables
        dbInstance = FirebaseDatabase.getInstance();
        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();

        //Get total questions and difficulty level from previous activity via intents
        totalQuestionsMax = getIntent().getIntExtra("totalQuestionsMax", 0);
        // 0, 1 and 3 select their own question sets. Any other value uses the same ranges as 2.
        difficultyLevel = getIntent().getIntExtra("difficultyLevel", 0);
        difficultyLevelString = "Toddler";
        difficultyLevelString = getIntent().getStringExtra("difficultyLevelString");

        //Link variables with screen views
        btn_playAgain = findViewById(R.id.btn_playAgain);
        iv_share = findViewById(R.id.iv_share);

        StatusBarUtil.setTransparent(this); //Make status bar color transparent

        //Link button views with variables
        option1 = findViewById(R.id.qb1);
        option2 = findViewById(R.id.qb2);
        option3 = findViewById(R.id.qb3);
        option4 = findViewById(R.id.qb4);

        //Link textviews with variables
        qtv = findViewById(R.id.qtv);
        ptv = findViewById(R.id.ptv);
        timertv = findViewById(R.id.timertv);
        jtv = findViewById(R.id.jtv);

        //Play the game
        // playGame does not read the view argument.
        playGame(new View(this),difficultyLevel);

        //On clicking playAgain button play game again
        btn_playAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timer is created on each play. The button is visible only after onFinish,
                // so the previous timer has already ended by then.
                playGame(view,difficultyLevel);
            }
        });

        //Allow to share on social media
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Beat my new score '" + score + "' in '" + difficultyLevelString + "' mode.\n You can download 'Half Minute' by clicking this link https://app-link.example/download";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Challenge! ");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });

        //On clicking any button that is an answer option
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button text always comes from Integer.toString, negatives included, so it parses
                // back to the same value.
                answerChosen(Integer.parseInt(option1.getText().toString()));
            }
        });

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerChosen(Integer.parseInt(option2.getText().toString()));
            }
        });

        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerChosen(Integer.parseInt(option3.getText().toString()));
            }
        });

        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerChosen(Integer.parseInt(option4.getText().toString()));
            }
        });

        //Link layout to screen views
        ConstraintLayout constraintLayout;
        constraintLayout = findViewById(R.id.rv_gamePlayActivity);
        // The layout background must be an AnimationDrawable, otherwise this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) constraintLayout.getBackground();
        animationDrawable.setEnterFadeDuration(4000);
        animationDrawable.setExitFadeDuration(4000);
        animationDrawable.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a round left with back runs on and saves its score after the screen is gone.
        countDownTimer.cancel();
    }

    public void playGame(View view,int difficulty) {
        gameisactive = true;
        tquestions = 0;
        score = 0;

        //Set views to '0' to prevent showing previous score while playing again before beginning next game
        ptv.setText("0" + "/" + "0");
        timertv.setText("30s");
        jtv.setText("");

        //Make button 'Play Again', and social share icon invisible during game play
        btn_playAgain.setVisibility(View.INVISIBLE);
        iv_share.setVisibility(View.INVISIBLE);

        generateQuestion(difficulty);   //Call the method to generate question

        // The extra 100 ms makes the first tick read 30s rather than 29s: 30100 / 1000 = 30 on the
        // first tick, then 29, 28 and so on. The last tick shows 1s, and onFinish sets 0s.
        countDownTimer = new CountDownTimer(30100, 1000) { //Start the timer

            public void onTick(long millisUntilFinished) {

                // Integer division drops the remainder, so 29999 ms shows as 29s.
                timertv.setText(String.valueOf(millisUntilFinished / 1000) + "s");

            }

            public void onFinish() {
                // This finish time is stored with both the personal and the leaderboard record.
                long timeee = System.currentTimeMillis();
                System.out.println("timeee >>>>>>>>>>>> "+timeee);

                timertv.setText("0s");
                btn_playAgain.setVisibility(View.VISIBLE);  //Button 'Play Again' is visible after game ends
                iv_share.setVisibility(View.VISIBLE);   //Button 'Share' is visible after game ends

                //Show score to user after game ends
                jtv.setText(String.valueOf(score) + "/" + String.valueOf(tquestions));

                //Update/write firebase
                if ((currentUser != null) & (tquestions != 0)) {
                    writeNewPersonalHighScores(score, tquestions, timeee);
                }

                gameisactive = false;
            }

        }.start();
    }


    public void generateQuestion(int difficulty) {
        Random rand = new Random();
        int a; int b;
        int limitRandomQ;
        int loopLimit;
        if (difficulty==3){
            generateQuestionHard();
        }
        else{
            if(difficulty==0){
                limitRandomQ = 6;
                loopLimit = 11;
            }
            else if(difficulty==1) {
                limitRandomQ = 21;
                loopLimit = 41;
            }
            else{
                limitRandomQ = 31;
                loopLimit = 61;
            }

            // The operands and the wrong answers share the range of the sum. For 0: operands 0 to
            // 5, sum 0 to 10, wrong answers 0 to 10 (nextInt(11)). For 1: 0 to 20 and 0 to 40.
            // Otherwise: 0 to 30 and 0 to 60.
            a = rand.nextInt(limitRandomQ);
            b = rand.nextInt(limitRandomQ);
            qtv.setText(a + "+" + b);

            ans.clear();
            correctloc = rand.nextInt(4);

            for (int i = 0; i < 4; i++) {
                if (i == correctloc) {
                    ans.add(a + b);
                } else {
                    // A wrong answer is only kept from equalling the correct sum. Two wrong
                    // answers may still match each other.
                    int wrong = rand.nextInt(loopLimit);
                    while (wrong == a + b) {
                        wrong = rand.nextInt(loopLimit);
                    }
                    ans.add(wrong);
                }
            }

            option1.setText(Integer.toString(ans.get(0)));
            option2.setText(Integer.toString(ans.get(1)));
            option3.setText(Integer.toString(ans.get(2)));
            option4.setText(Integer.toString(ans.get(3)));
        }
    }

    private void generateQuestionHard() {
        Random rand = new Random();
        int a; int b;int c; int correctAns = 0; int loopLimit = 31;
        ans.clear();
        correctloc = rand.nextInt(4);
        // The two booleans pick one of four equally likely forms: a+b+c, a+b-c, a-b+c or a-b-c.
        boolean firstIsPlus = rand.nextBoolean();
        boolean secondIsPlus = rand.nextBoolean();

        // The correct slot is filled first, so every wrong answer is drawn once correctAns and
        // loopLimit are set. The rotate after the loop moves it from index 0 to correctloc.
        for(int i = correctloc; i<correctloc + 4; i++) {

            if (i == correctloc) {

                if (firstIsPlus & secondIsPlus) {                //If both booleans are 'true'
                    loopLimit = 35;
                    // Each operand is 0 to 16, so a+b+c is 0 to 48.
                    a = rand.nextInt(17);
                    b = rand.nextInt(17);
                    c = rand.nextInt(17);
                    qtv.setText(a + "+" + b + "+" + c );
                    correctAns = a + b + c;
                    ans.add(correctAns);
                } else if (firstIsPlus & !secondIsPlus) {  //If only the first boolean is 'true'
                    loopLimit = 20;
                    a = rand.nextInt(17);
                    b = rand.nextInt(17);
                    c = rand.nextInt(17);
                    qtv.setText(a + "+"+ b + "-" + c);
                    correctAns = a + b - c;
                    ans.add(correctAns);
                } else if (!firstIsPlus & secondIsPlus) {
                    loopLimit = 20;
                    a = rand.nextInt(17);
                    b = rand.nextInt(17);
                    c = rand.nextInt(17);
                    qtv.setText(a + "-" + b + "+" + c );
                    correctAns = a - b + c;
                    ans.add(correctAns);
                } else {                                    //If both booleans are 'false'
                    loopLimit = -16;
                    // Operands are 0 to 10 here, so a-b-c is -20 to 10.
                    a = rand.nextInt(11);
                    b = rand.nextInt(11);
                    c = rand.nextInt(11);
                    qtv.setText(a + "-"+ b + "-" + c );
                    correctAns = a - b - c;
                    ans.add(correctAns);
                }
            } else {
                // Only the value 35 selects wrong answers from 0 to 34. The flags 20 and -16
                // select -16 to 15.
                if (loopLimit == 35){
                    int wrong = rand.nextInt(loopLimit);
                    while (wrong == correctAns) {
                        wrong = rand.nextInt(loopLimit);
                    }
                    ans.add(wrong);
                }
                else {
                    int wrong;
                    // nextInt(32) - 16 gives -16 to 15.
                    wrong = rand.nextInt(32) - 16;
                    while (wrong == correctAns) {
                        wrong = rand.nextInt(32) - 16;
                    }
                    ans.add(wrong);
                }
            }

        }
        Collections.rotate(ans, correctloc);

        option1.setText(Integer.toString(ans.get(0)));
        option2.setText(Integer.toString(ans.get(1)));
        option3.setText(Integer.toString(ans.get(2)));
        option4.setText(Integer.toString(ans.get(3)));

    }

    public void answerChosen(int chosenAnswer) {
        // The option buttons stay enabled after time runs out. This flag makes late taps do
        // nothing.
        if (gameisactive) {
            // Wrong options never equal the correct value, so matching by value identifies the
            // correct button.
            if (chosenAnswer == ans.get(correctloc)) {      //When user picks the right answer
                score++;
                jtv.setText("Correct!");
                System.out.println(chosenAnswer + " - " + String.valueOf(ans.get(correctloc)) + "  CORRECT");
            } else {                                //When user picks a wrong answer
                jtv.setText("Wrong!");
                System.out.println(chosenAnswer + " - " + String.valueOf(ans.get(correctloc)) + "  WRONG");
            }
            tquestions += 1;
            ptv.setText(String.valueOf(score) + "/" + String.valueOf(tquestions));   //Show score to user
            if (tquestions < totalQuestionsMax) {       //If total questions reached is less than maximum questions allowed
                generateQuestion(difficultyLevel);      //Generate next question
            } else {                                    //If total questions reached is equal to maximum questions allowed
                countDownTimer.cancel();                //Cancel timer
                // This ends the round early once the question limit is reached. cancel() stops
                // further ticks, so this is the only onFinish call for this timer. It saves the
                // score and clears gameisactive exactly as a timeout would.
                countDownTimer.onFinish();              //Directly call 'onFinish'
            }

        }
    }

    private void writeNewBestTenScores(final int bestScore, final int totalQuestions, final long timee) {

        final String bestScoreStr = String.valueOf(bestScore);
        dbRef = dbInstance.getReference("BestTenScores").child(difficultyLevelString);

        //Get entire BestTenScores branch of specific difficulty mode
        dbRef.orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                List<TopScore> topTenList = new ArrayList<>();

                // currentUser is non-null here because the save path runs only when the check
                // in onFinish passes.
                TopScore score = new TopScore(currentUser.getUid(), currentUser.getDisplayName(), bestScore, totalQuestions, timee); //Create a new user object
                System.out.println(">>>>> CREATING NEW TEMPORARY LIST");
                List<TopScore> newTopTenList = new ArrayList<>();   //Create a new temporary list of users to check if new use should be added to best ten list

                //Printing the best ten scores to show previous positions, before adding the new best ten score
                System.out.println(">>>>> PREVIOUS POSITIONS LIST");
                for (DataSnapshot userRecord : dataSnapshot.getChildren()) {
                    TopScore userScore = userRecord.getValue(TopScore.class);
                    topTenList.add(userScore);
                    System.out.println(userScore.getUserName() + " " + userScore.getBestScore());

                }

                //FINDING THE PREVIOUS POSITION OF USER IN BEST TEN SCORES
                System.out.println(">>>>> FINDING PREVIOUS POSITION IN TOP TEN LIST FOR YOUR NEW HIGH SCORE");
                // 99 means the user has no current entry. Any indexNew below 10 then passes
                // the check further down.
                int indexPrev = 99;  //Initialize a dummy variable

                // Both scans read the whole stored list, which holds at most ten entries.
                // Setting i to 10 acts as a break.
                for (int i = 0; i < topTenList.size(); i++) {

                    if (topTenList.get(i).getuID().equalsIgnoreCase(score.getuID())) {
                        indexPrev = i;           //This stores the index position where user's score was previously listed
                        i = 10;                   //Exit the loop
                    }
                }
                System.out.println(">>>>> PREVIOUS POSITION : " + indexPrev);

                //FINDING THE NEW POSITION OF USER IN BEST TEN SCORES
                System.out.println(">>>>> FINDING POSITION IN TOP TEN LIST FOR YOUR NEW HIGH SCORE");
                // A score that beats none still goes at the end of a list shorter than ten. On a
                // full list that is 10, which means "does not place".
                int indexNew = topTenList.size();  //Initialize a dummy variable

                for (int i = 0; i < topTenList.size(); i++) {

                    // A strict comparison puts the new score after any equal scores already
                    // listed. For example, with 20, 18, 18 at the top, a new 18 gets index 3.
                    if (bestScore > topTenList.get(i).getBestScore()) {
                        indexNew = i;           //This stores the new index position where user's score was inserted
                        i = 10;                   //The index position is altered only when new score is more than an old score
                    }
                    //else indexNew remains unchanged, implying user's score is not the new best ten score
                    System.out.println(">>>>> NEW POSITION : " + indexNew);
                }

                System.out.println(">>>>> CHECKING IF NEW POSITION CAN BE IN TOP 10 ");
                // The list changes only if the new position is at or above the user's old one.
                // So the user's old entry, if any, lies at indexNew or later and never among
                // the entries copied before it.
                if ((indexNew < 10) & (indexNew <= indexPrev)) {  //Proceed with database change only when new score is more than old score...
                    // ... and new index is within 10
                    System.out.println(">>>>> YES, NEW POSITION CAN BE IN TOP 10 ");
                    Toast.makeText(GameplayActivity.this, "Congrats! You made it to the best ten scores list.", Toast.LENGTH_SHORT).show();

                    if (indexNew == 0) {    //If the user score needs to be placed ahead of all other scores

                        System.out.println(">>>>> ADDING NEW SCORE RECORD TO INDEX:0 ");
                        // The user's old entry is skipped while copying, so the user appears
                        // only once.
                        newTopTenList.add(0, score); //Insert new score into best ten leaderboard at the beginning

                        //Now update the newTopTenList with older data...
                        System.out.println(">>>>> RECORDS AFTER NEW POSITION");
                        System.out.println(">>>>> CREATING A NEW TEMPORARY ARRAYLIST FOR RECORDS AFTER NEW POSITION");
                        List<TopScore> temp = new ArrayList<>();
                        for (int i = indexNew; i < topTenList.size(); i++) {

                            if (topTenList.get(i).getuID().equalsIgnoreCase(score.getuID())) {
                                System.out.println("USER WAS ALREADY ON TOP TEN LIST SKIPPING RECORD");
                                continue;
                            }
                            temp.add(topTenList.get(i));
                        }
                        for (int i = 0; i < temp.size(); i++) {
                            System.out.println(">>>>> ADDING RECORD OF POSITION : " + i);
                            newTopTenList.add(temp.get(i));
                        }
                    } else if (indexNew == 9) { //If user score should be inserted into the last index position
                        System.out.println(">>>>> ADDING NEW SCORE RECORD TO INDEX:9 ");
                        // Here indexPrev is 9 or 99, so putting the score after the first nine
                        // either replaces the user's own entry, drops the previous tenth place or
                        // ends a list of nine.
                        newTopTenList.addAll(topTenList.subList(0, 9));
                        newTopTenList.add(score);    //Set user score to position 9
                        System.out.println(">>>>> NO NEED OF ALTERING OTHER POSITIONS");


                    } else {                            //If index is any other position
                        System.out.println(">>>>> RECORDS BEFORE NEW POSITION");
                        for (int i = 0; i < indexNew; i++) {
                            System.out.println(">>>>> ADDING RECORD OF POSITION : " + i);
                            newTopTenList.add(topTenList.get(i));
                        }
                        System.out.println(">>>>> ADDING NEW SCORE RECORD TO INDEX:" + indexNew);
                        // At this point the list holds exactly indexNew items, so this add
                        // appends.
                        newTopTenList.add(indexNew, score);

                        System.out.println(">>>>> RECORDS AFTER NEW POSITION");
                        System.out.println(">>>>> CREATING A NEW TEMPORARY ARRAYLIST FOR RECORDS AFTER NEW POSITION");
                        List<TopScore> temp = new ArrayList<>();
                        for (int i = indexNew; i < topTenList.size(); i++) {

                            if (topTenList.get(i).getuID().equalsIgnoreCase(score.getuID())) {
                                System.out.println("USER WAS ALREADY ON TOP TEN LIST SKIPPING RECORD");
                                continue;
                            }
                            temp.add(topTenList.get(i));
                        }
                        for (int i = 0; i < temp.size(); i++) {
                            System.out.println(">>>>> ADDING RECORD OF POSITION : " + i);
                            newTopTenList.add(temp.get(i));
                        }
                    }
                    //Now that new records are added trim the record at index 10
                    System.out.println(">>>>> TRIMMING LIST TO TEN ITEMS ONLY ");
                    // The list has 11 items when a full list took a user who was not listed
                    // before. Otherwise it has ten or fewer, and remove(10) throws, which is
                    // caught here.
                    try{
                        newTopTenList.remove(10);
                    }
                    catch (Exception e){
                        System.out.println("NO NEED TO TRIM MAIN TEMP LIST");
                    }

                    System.out.println(">>>>> NEW POSITION LIST ");
                    for(int i = 0; i<newTopTenList.size(); i++){
                        System.out.println(">>>>> NEW POSITION : "+newTopTenList.get(i).getUserName()+" "+newTopTenList.get(i).getBestScore());
                    }

                    try {
                        //Update database of best ten scores with changes
                        dbRef.setValue(newTopTenList);
                    }
                    catch (Exception e){
                        System.out.println(">>>>> "+e);
                        Toast.makeText(GameplayActivity.this, "Something went wrong. Score not updated.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    System.out.println(">>>>> NO, NEW POSITION CANNOT BE IN TOP 10 ");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void writeNewPersonalHighScores(final int bestScore, final int totalQuestions, final long timee) {


        dbRef = dbInstance.getReference("PersonalHighScores").child(difficultyLevelString).child(currentUser.getUid());

        //Read user data in personal high scores database once
        dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChildren()) {                                                   //If snapshot has child, user was previously listed
                    System.out.println("BEST SCORE YET >>>>>>>>>>>>> " + dataSnapshot.child("bestScore").getValue());
                    // Only a strictly higher score replaces the stored one. An equal score leaves
                    // both the personal record and the leaderboard untouched.
                    if ((Integer.parseInt(dataSnapshot.child("bestScore").getValue().toString()) < (bestScore))) {      //If user's previous score is less than new user score,
                        // proceed with changes to database.
                        TopScore score = new TopScore(currentUser.getUid(), currentUser.getDisplayName(), bestScore, totalQuestions,timee); //Create a new user object
                        dbRef.setValue(score);                          //Add the user object to firebase
                        // dbRef must be written first: writeNewBestTenScores reassigns the shared
                        // dbRef field to the leaderboard path, so any later dbRef.setValue here
                        // would go there.
                        writeNewBestTenScores(bestScore,totalQuestions,timee);  //Proceed to check if user should get into best ten score list

                    }
                } else {                                        //If snapshot has no child, then user was not listed in database
                    // A first game in this mode always writes a personal record and then goes on
                    // to the leaderboard check.
                    System.out.println(">>>>> NO USER ENTRY EXISTS IN DATABASE");
                    TopScore score = new TopScore(currentUser.getUid(), currentUser.getDisplayName(), bestScore, totalQuestions,timee); //Create a new user object
                    dbRef.setValue(score);                          //Add the user object to firebase
                    writeNewBestTenScores(bestScore,totalQuestions,timee);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }
}
