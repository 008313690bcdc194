/*
 * Shows a menu where the player picks one of four difficulty levels or opens the scoreboard.
 * onCreate sets the layout, makes the status bar transparent, starts the animated background and
 * then attaches the click listeners. Each level button fills the two shared fields and starts
 * GameplayActivity with a question limit, a level number and a display label as extras. The
 * scoreboard link starts ScoreBoardActivity.
 */
package com.alleza.product.halfminute;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;

public class ChooseDifficultyActivity extends AppCompatActivity {

    Button btn_levelToddler, btn_levelEasy, btn_levelMedium, btn_levelHard;
    TextView tv_viewScoreboard;

    /**
     * The zero defaults are never sent as they stand, because every level handler sets both fields
     * before it builds its intent.
     */
    int difficultyLevel = 0, totalQuestionsMax = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_difficulty);
        StatusBarUtil.setTransparent(this);



        LinearLayout ll_chooseDifficultyActivity = findViewById(R.id.ll_chooseDifficultyActivity);
        // The layout's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable myanimDrawable = (AnimationDrawable) ll_chooseDifficultyActivity.getBackground();
        // A 3000 ms fade when each frame enters and leaves blends one background frame into the
        // next instead of cutting between them.
        myanimDrawable.setEnterFadeDuration(3000);
        myanimDrawable.setExitFadeDuration(3000);
        myanimDrawable.start();


        btn_levelToddler = findViewById(R.id.btn_levelToddler);
        btn_levelEasy = findViewById(R.id.btn_levelEasy);
        btn_levelMedium = findViewById(R.id.btn_levelMedium);
        btn_levelHard = findViewById(R.id.btn_levelHard);
        tv_viewScoreboard = findViewById(R.id.tv_viewScoreboard);

        // Lower level numbers get more questions: Toddler is 0 with 45, Newbie is 1 with 40, Pro
        // is 2 with 30 and Expert is 3 with 20. The label sent can differ from the button's id, so
        // the Easy button sends "Newbie".
        btn_levelToddler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                difficultyLevel = 0;
                totalQuestionsMax = 45;
                Intent gameplayIntent = new Intent(ChooseDifficultyActivity.this, GameplayActivity.class);
                // All four handlers use the same three extra keys, so GameplayActivity reads every
                // level the same way.
                gameplayIntent.putExtra("totalQuestionsMax",totalQuestionsMax);
                gameplayIntent.putExtra("difficultyLevel",difficultyLevel);
                gameplayIntent.putExtra("difficultyLevelString","Toddler");
                startActivity(gameplayIntent);
            }
        });

        btn_levelEasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                difficultyLevel = 1;
                totalQuestionsMax = 40;
                Intent gameplayIntent = new Intent(ChooseDifficultyActivity.this, GameplayActivity.class);
                gameplayIntent.putExtra("totalQuestionsMax",totalQuestionsMax);
                gameplayIntent.putExtra("difficultyLevel",difficultyLevel);
                gameplayIntent.putExtra("difficultyLevelString","Newbie");
                startActivity(gameplayIntent);
            }
        });

        btn_levelMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                difficultyLevel = 2;
                totalQuestionsMax = 30;
                Intent gameplayIntent = new Intent(ChooseDifficultyActivity.this, GameplayActivity.class);
                gameplayIntent.putExtra("totalQuestionsMax",totalQuestionsMax);
                gameplayIntent.putExtra("difficultyLevel",difficultyLevel);
                gameplayIntent.putExtra("difficultyLevelString","Pro");
                startActivity(gameplayIntent);
            }
        });

        btn_levelHard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                difficultyLevel = 3;
                totalQuestionsMax = 20;
                Intent gameplayIntent = new Intent(ChooseDifficultyActivity.this, GameplayActivity.class);
                gameplayIntent.putExtra("totalQuestionsMax",totalQuestionsMax);
                gameplayIntent.putExtra("difficultyLevel",difficultyLevel);
                gameplayIntent.putExtra("difficultyLevelString","Expert");
                startActivity(gameplayIntent);
            }
        });


        // The scoreboard is opened with no extras, so it does not depend on which level was last
        // chosen.
        tv_viewScoreboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentViewScoreboard = new Intent(ChooseDifficultyActivity.this, ScoreBoardActivity.class);
                startActivity(intentViewScoreboard);
            }
        });

    }
}
