/*
 * Shows the launch screen, whose background plays a looping cross-fade animation, and opens
 * ChooseDifficultyActivity when the start button is tapped.
 */
package com.alleza.product.halfminute;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.jaeger.library.StatusBarUtil;

public class StartingActivity extends Activity {
    Button btn_startGame;
    FirebaseUser currentUser;
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting);

        btn_startGame = findViewById(R.id.btn_startGame);
        btn_startGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGame();
            }
        });

        StatusBarUtil.setTransparent(StartingActivity.this);

        RelativeLayout rellayout = findViewById(R.id.rellayout1);
        AnimationDrawable animationDrawable;
        // The layout background must be an AnimationDrawable; any other drawable type makes this
        // cast throw.
        animationDrawable = (AnimationDrawable) rellayout.getBackground();
        // Each frame fades in and out over 3000 ms, so frame changes blend instead of switching
        // abruptly.
        animationDrawable.setEnterFadeDuration(3000);
        animationDrawable.setExitFadeDuration(3000);
        animationDrawable.start();
    }

    public void startGame() {
        // This activity stays on the back stack, so pressing back returns to this screen.
        startActivity(new Intent(StartingActivity.this, ChooseDifficultyActivity.class));
    }
}
