package com.evdetix.chorseepahi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * Launcher screen: takes the four player names and the number of rounds, and starts PlayActivity
 * with them.
 */
public class MainActivity extends Activity {
    private EditText etPlayer1, etPlayer2, etPlayer3, etPlayer4;
    private NumberPicker npRound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        etPlayer1 = findViewById(R.id.etPlayer1);
        etPlayer2 = findViewById(R.id.etPlayer2);
        etPlayer3 = findViewById(R.id.etPlayer3);
        etPlayer4 = findViewById(R.id.etPlayer4);
        npRound = findViewById(R.id.npRound);
        // Only whole numbers from 1 can be picked, so PlayActivity can always parse ROUND.
        npRound.setMinValue(1);
        npRound.setMaxValue(10);

        //Click action of play button
        Button btnPlay = findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PlayActivity.class);
                intent.putExtra("ROUND", String.valueOf(npRound.getValue()));
                intent.putExtra("PLAYER1", etPlayer1.getText().toString());
                intent.putExtra("PLAYER2", etPlayer2.getText().toString());
                intent.putExtra("PLAYER3", etPlayer3.getText().toString());
                intent.putExtra("PLAYER4", etPlayer4.getText().toString());
                startActivity(intent);
            }
        });
    }
}
