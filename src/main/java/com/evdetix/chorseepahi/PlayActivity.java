/*
 * Runs one four-player game screen in which the players, in a fixed turn order, each tap one of
 * four covered actor images to reveal a hidden role, and each role carries a fixed point value.
 * The click listeners do not change the game directly: they post numbered messages to the handler,
 * which reveals the tapped actor and calls updateScore to credit whichever player is next in turn.
 * Per-player and per-actor flags hold the progress of the current turn, and reset clears them.
 * Once all four players have moved, the next tap on any actor calls shuffleActors to start a new
 * turn. countRound drops by one at the start of each turn, and when it reaches zero after the
 * fourth player's move, showResults chooses a winner or a tie and starts a blinking loop that runs
 * through the handler.
 */
package com.evdetix.chorseepahi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PlayActivity extends Activity {
    /**
     * The four actor views are fixed screen positions, and position i always reveals the role
     * stored at actors.get(i).
     */
    private ImageView ivActor1, ivActor2, ivActor3, ivActor4, ivWinner;
    private TextView tvPlayer1, tvPlayer2, tvPlayer3, tvPlayer4, tvWinner, tvRound, tvSound;
    private LinearLayout layout2, layout3;

    private MediaPlayer mp;
    private Animation animBlink, animBlink2, animRotate;

    protected String TAG;
    private TextView tvPlayer1Score, tvPlayer2Score, tvPlayer3Score, tvPlayer4Score, tvMessage;
    /**
     * Holds the role drawables, one for each position. It is reshuffled before every turn, so
     * which role sits at which position changes each turn.
     */
    private ArrayList<Integer> actors = new ArrayList<>();
    /**
     * Holds the cover images shown before a reveal. reset reads indices 0 to 3, so the list must
     * hold four entries before reset is first called.
     */
    private ArrayList<Integer> actorsImages = new ArrayList<>();

    //Round of game, initially user chooses it
    public static int round, countRound;

    /**
     * The player flags mark who has already moved this turn and set the turn order. The actor
     * flags stop one image from being scored twice. isBlink keeps the winner animation going, and
     * isSound gates playTone.
     */
    private boolean isPlayer1Done = false, isPlayer2Done = false, isPlayer3Done = false, isPlayer4Done = false, isBlink = false
            , isActor1Done = false, isActor2Done = false, isActor3Done = false, isActor4Done = false, isSound = true;

    //Score of players
    private int player1Score = 0, player2Score = 0, player3Score = 0, player4Score = 0;

    //Name of players
    private String player1, player2, player3, player4;
    //Helper variable to keep track of Chor player from other players
    private String chorPlayer;

    /* A toast that shows toast message to user
     * when he scored or lost some points for
     * particular actor */
    private View toastLayout;
    /**
     * This single Toast is reused by showMessage, so a new point message replaces the custom
     * view's text instead of stacking a second toast.
     */
    private Toast toast;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread here, so all UI changes made in handleMessage run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages 1 to 4 reveal the actor with the same number, and 6 plays the dice sound.
            // The winner blink uses drawable IDs as message codes, and each such case posts its
            // partner frame while isBlink is true.
            switch (msg.what) {
                // updateScore runs before the image is swapped, so the point toast and the score
                // change happen together with the reveal.
                case 1:
                    updateScore(actors.get(0));
                    ivActor1.startAnimation(animBlink);
                    ivActor1.setImageResource(actors.get(0));
                    break;

                case 2:
                    updateScore(actors.get(1));
                    ivActor2.startAnimation(animBlink);
                    ivActor2.setImageResource(actors.get(1));
                    break;

                case 3:
                    updateScore(actors.get(2));
                    ivActor3.startAnimation(animBlink);
                    ivActor3.setImageResource(actors.get(2));
                    break;

                case 4:
                    updateScore(actors.get(3));
                    ivActor4.startAnimation(animBlink);
                    ivActor4.setImageResource(actors.get(3));
                    break;
                case 5:
                    reset();
                    break;

                case 6:
                    playTone(R.raw.dice);
                    break;

                //Blinking effect of Player 1 when he got max score
                case R.drawable.player1_0:
                    // The frames alternate with _0 held for 300 ms and _1 held for 400 ms. The
                    // loop ends only when isBlink is false or when onDestroy removes pending
                    // messages.
                    ivWinner.setImageResource(R.drawable.player1_0);
                    if (isBlink)
                        handler.sendEmptyMessageDelayed(R.drawable.player1_1, 300);
                    break;
                case R.drawable.player1_1:
                    ivWinner.setImageResource(R.drawable.player1_1);
                    if (isBlink)
                        handler.sendEmptyMessageDelayed(R.drawable.player1_0, 400);
                    break;

                //Blinking effect of Player 2 when he got max score
                case R.drawable.player2_0:
                    ivWinner.setImageResource(R.drawable.player2_0);
                    if (isBlink)
                        handler.sendEmptyMessageDelayed(R.drawable.player2_1, 300);
                    break;
                case R.drawable.player2_1:
                    ivWinner.setImageResource(R.drawable.player2_1);
                    if (isBlink)
                        handler.sendEmptyMessageDelayed(R.drawable.player2_0, 400);
                    break;

                //Blinking effect of Player 3 when he got max score
                case R.drawable.player3_0:
                    ivWinner.setImageResource(R.drawable.player3_0);
                    if (isBlink)
                        handler.sendEmptyMessageDelayed(R.drawable.player3_1, 300);
                    break;
                case R.drawable.player3_1:
                    ivWinner.setImageResource(R.drawable.player3_1);
                    if (isBlink)
                        handler.sendEmptyMessageDelayed(R.drawable.player3_0, 400);
                    break;

                //Blinking effect of Player 4 when he got max score
                case R.drawable.player4_0:
                    ivWinner.setImageResource(R.drawable.player4_0);
                    if (isBlink)
                        handler.sendEmptyMessageDelayed(R.drawable.player4_1, 300);
                    break;
                case R.drawable.player4_1:
                    ivWinner.setImageResource(R.drawable.player4_1);
                    if (isBlink)
                        handler.sendEmptyMessageDelayed(R.drawable.player4_0, 400);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color set below only takes effect when the window draws the system bar
        // backgrounds and the translucent status flag is cleared.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // finally change the color
        window.setStatusBarColor(Color.parseColor("#ff0000"));
        setContentView(R.layout.activity_play);

        actors.add(R.drawable.chor);
        actors.add(R.drawable.sipaahi);
        actors.add(R.drawable.mantri);
        actors.add(R.drawable.raja);

        actorsImages.add(R.drawable.actor1);
        actorsImages.add(R.drawable.actor2);
        actorsImages.add(R.drawable.actor3);
        actorsImages.add(R.drawable.actor4);

        Intent intent = getIntent();

        // ROUND must be a decimal integer string. Integer.parseInt throws NumberFormatException on
        // null or non-numeric text, which would stop onCreate. round keeps the chosen total, while
        // countRound counts down.
        round = Integer.parseInt(intent.getStringExtra("ROUND"));//round of game
        countRound = round;
        player1 = intent.getStringExtra("PLAYER1");//name of player 1
        player2 = intent.getStringExtra("PLAYER2");//name of player 2
        player3 = intent.getStringExtra("PLAYER3");//name of player 3
        player4 = intent.getStringExtra("PLAYER4");//name of player 4
        // An empty name falls back to a default label. A missing extra would be null, and calling
        // equals on it would throw a NullPointerException.
        player1 = player1.equals("") ? "Player 1" : player1;
        player2 = player2.equals("") ? "Player 2" : player2;
        player3 = player3.equals("") ? "Player 3" : player3;
        player4 = player4.equals("") ? "Player 4" : player4;

        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink); // for actor blink
        animBlink2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_infinite); // for player blink
        animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate); // for actor rotation
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);

        tvPlayer1 = findViewById(R.id.tvPlayer1);
        tvPlayer2 = findViewById(R.id.tvPlayer2);
        tvPlayer3 = findViewById(R.id.tvPlayer3);
        tvPlayer4 = findViewById(R.id.tvPlayer4);
        tvWinner = findViewById(R.id.tvWinner);

        tvRound = findViewById(R.id.tvRound);
        tvSound = findViewById(R.id.tvSound);
        tvRound.setText("Round: " + round); // Show round in the screen

        tvPlayer1.setText(player1);//set player 1 Name
        tvPlayer2.setText(player2);//set player 2 Name
        tvPlayer3.setText(player3);//set player 3 Name
        tvPlayer4.setText(player4);//set player 4 Name

        tvPlayer1Score = findViewById(R.id.tvPlayer1Score);
        tvPlayer2Score = findViewById(R.id.tvPlayer2Score);
        tvPlayer3Score = findViewById(R.id.tvPlayer3Score);
        tvPlayer4Score = findViewById(R.id.tvPlayer4Score);

        ivActor1 = findViewById(R.id.ivActor1);//Actor Image 1 User Choose
        ivActor2 = findViewById(R.id.ivActor2);//Actor Image 2 User Choose
        ivActor3 = findViewById(R.id.ivActor3);//Actor Image 3 User Choose
        ivActor4 = findViewById(R.id.ivActor4);//Actor Image 4 User Choose
        ivWinner = findViewById(R.id.ivWinner);//Winner Image

        //Click action for first actor
        ivActor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When all four players have moved, a tap on any actor starts a new turn instead
                // of revealing anything. Otherwise an actor is scored only on its first tap in a
                // turn, and the tap goes to the next player in order, whichever image they chose.
                if (isPlayer1Done && isPlayer2Done && isPlayer3Done && isPlayer4Done) {
                    shuffleActors();
                } else {
                    if (!isActor1Done) {
                        handler.sendEmptyMessage(1);
                        isActor1Done = true;
                    }
                }
            }
        });

        //Click action for second actor
        ivActor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayer1Done && isPlayer2Done && isPlayer3Done && isPlayer4Done) {
                    shuffleActors();
                } else {
                    if (!isActor2Done) {
                        handler.sendEmptyMessage(2);
                        isActor2Done = true;
                    }
                }
            }
        });

        //Click action for third actor
        ivActor3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayer1Done && isPlayer2Done && isPlayer3Done && isPlayer4Done) {
                    shuffleActors();
                } else {
                    if (!isActor3Done) {
                        handler.sendEmptyMessage(3);
                        isActor3Done = true;
                    }
                }
            }
        });

        //Click action for forth actor
        ivActor4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayer1Done && isPlayer2Done && isPlayer3Done && isPlayer4Done) {
                    shuffleActors();
                } else {
                    if (!isActor4Done) {
                        handler.sendEmptyMessage(4);
                        isActor4Done = true;
                    }
                }
            }
        });

        //Click action for sound
        tvSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning sound off also releases a clip that is still playing, so it stops at
                // once instead of running to its end.
                isSound = !isSound;
                if (isSound)
                    tvSound.setBackgroundResource(R.drawable.ic_volume_up_black_24dp); // sound on icon
                else {
                    tvSound.setBackgroundResource(R.drawable.ic_volume_off_black_24dp); // sound off icon
                    try {
                        if (mp != null && mp.isPlaying())
                            mp.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Both lists are shuffled before reset, so the first covers and role positions are already
        // random when they are drawn.
        Collections.shuffle(actors);
        Collections.shuffle(actorsImages);
        reset();

        tvPlayer1.startAnimation(animBlink2); // for player 1 blink again

        //Click action of restart button
        Button btnRestart = findViewById(R.id.btnRestart);
        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart clears the scores, refills countRound from round, brings back the play
                // layout and sets isBlink to false, so the next pending blink message does not
                // repost itself and the winner loop stops.
                player1Score = 0;
                player2Score = 0;
                player3Score = 0;
                player4Score = 0;
                countRound = round;
                tvRound.setText("Round: " + round); // Show round in the screen
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.GONE);
                isBlink = false;
                tvPlayer1Score.setText("" + 0);
                tvPlayer2Score.setText("" + 0);
                tvPlayer3Score.setText("" + 0);
                tvPlayer4Score.setText("" + 0);
                //When user plays the sound, if he clicks on restart, audio should be stopped
                try{
                    if (mp != null && mp.isPlaying())
                        mp.release();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // shuffleActors runs last so that a new turn starts from cleared flags and player
                // 1 highlighted.
                shuffleActors();
            }
        });

        //Initialization of toast layout, toast and toast message
        toastLayout = getLayoutInflater().inflate(R.layout.custom_toast,
                findViewById(R.id.custom_toast_layout_id));
        tvMessage = toastLayout.findViewById(R.id.tvMessage);
        // The toast shows the inflated custom layout, and tvMessage inside that layout carries the
        // text.
        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 40, 40);
        toast.setView(toastLayout);
    }

    //Method to shuffle Actors to play next turn after all players done their moves
    protected void shuffleActors() {
        // Shuffling both lists gives the next turn new cover images and new role positions.
        Collections.shuffle(actors);
        Collections.shuffle(actorsImages);
        // The message is queued, so the dice sound plays after this method returns and not before
        // reset.
        handler.sendEmptyMessage(6);
        this.reset();

        // The rotate animation runs on all four positions to show the reshuffle, and then only
        // player 1's name blinks, marking that player's turn.
        ivActor1.startAnimation(animRotate);
        ivActor2.startAnimation(animRotate);
        ivActor3.startAnimation(animRotate);
        ivActor4.startAnimation(animRotate);

        tvPlayer2.clearAnimation(); // a restart can come mid-round
        tvPlayer3.clearAnimation();
        tvPlayer4.clearAnimation();
        tvPlayer1.startAnimation(animBlink2); // for player 1 blink again
    }

    //Method to update scores
    protected void updateScore(int actor_image) {
        // The reveal tone plays first, and then points come from the role. For example, revealing
        // the mantri drawable gives 30 and the chor drawable gives -10.
        playTone(R.raw.bitten);
        //Set points for actors
        int points = 0;
        // Any drawable not matched below leaves points at 0.
        switch (actor_image) {
            case R.drawable.chor:
                points = -10;
                break;

            case R.drawable.sipaahi:
                points = 10;
                break;

            case R.drawable.mantri:
                points = 30;
                break;

            case R.drawable.raja:
                points = 50;
                break;
        }
        // The toast shows the raw value, such as "-10" or "50".
        showMessage("" + points, Toast.LENGTH_SHORT);
        // The first flag that is still false picks the player who is credited, so the order is
        // always player 1, 2, 3, then 4, whichever actor was tapped.
        if (!isPlayer1Done) {
            // The counter drops on player 1's move, so every turn counts once. With round 3 it
            // shows 2, 1, then 0 over three turns.
            tvRound.setText("Round: " + (--countRound)); // For Showing Round
            isPlayer1Done = true;
            player1Score += points; //Updating Score
            tvPlayer1Score.setText("" + player1Score); //Updating TextView
            // chorPlayer records the name of whoever revealed the -10 role this turn.
            if (points == -10)
                chorPlayer = player1;
            tvPlayer1.clearAnimation(); // Player Turn Over Blink Stop
            tvPlayer2.startAnimation(animBlink2); // Blink Next Player

            if(points==-10)
                chorPlayer = player1;
        } else if (!isPlayer2Done) {
            isPlayer2Done = true;
            player2Score += points;//Updating Score
            tvPlayer2Score.setText("" + player2Score);//Updating TextView
            if (points == -10)
                chorPlayer = player2;
            tvPlayer2.clearAnimation(); // Player Turn Over Blink Stop
            tvPlayer3.startAnimation(animBlink2); // Blink Next Player
        } else if (!isPlayer3Done) {
            isPlayer3Done = true;
            player3Score += points;//Updating Score
            tvPlayer3Score.setText("" + player3Score);//Updating TextView
            if (points == -10)
                chorPlayer = player3;
            tvPlayer3.clearAnimation(); // Player Turn Over Blink Stop
            tvPlayer4.startAnimation(animBlink2); // Blink Next Player
        } else if (!isPlayer4Done) {
            isPlayer4Done = true;
            player4Score += points;//Updating Score
            tvPlayer4Score.setText("" + player4Score);//Updating TextView
            if (points == -10)
                chorPlayer = player4;
            // Player 4 has no next player to highlight. Results appear only after player 4's move
            // in the turn that brought countRound to zero.
            tvPlayer4.clearAnimation(); // Player Turn Over Blink Stop

            // For showing result if it's the end
            if (countRound == 0) {
                showResults();
            }
        }
    }

    //Method to display results
    private void showResults() {

        // The results layout replaces the play layout, and isBlink is set before the first blink
        // message is posted, so the loop can repost itself.
        layout2.setVisibility(View.GONE);
        layout3.setVisibility(View.VISIBLE);
        isBlink = true;
        // Only a strictly greater score replaces the leader, so on equal scores the earlier player
        // is kept as the leader. The tie check below then overrides that choice.
        int maxScore = player1Score;
        String winnerName = player1;
        int winnerImage = R.drawable.player1_1;

        if (player2Score > maxScore) {
            maxScore = player2Score;
            winnerName = player2;
            winnerImage = R.drawable.player2_1;
        }
        if (player3Score > maxScore) {
            maxScore = player3Score;
            winnerName = player3;
            winnerImage = R.drawable.player3_1;
        }
        if (player4Score > maxScore) {
            maxScore = player4Score;
            winnerName = player4;
            winnerImage = R.drawable.player4_1;
        }
        // The scores are counted again against the maximum to catch ties. For scores 50, 50, 30
        // and -10, player 1 leads, winnerCount is 2, and the screen shows "Game Tie" with no
        // winner image.
        int winnerCount = 0;
        if (maxScore == player1Score) winnerCount++;
        if (maxScore == player2Score) winnerCount++;
        if (maxScore == player3Score) winnerCount++;
        if (maxScore == player4Score) winnerCount++;
        if (winnerCount == 1) {
            ivWinner.setVisibility(View.VISIBLE);
            tvWinner.setTextSize(16);
            tvWinner.setText(winnerName + " is Winner !!!\nScore: " + maxScore);
            // Posting the _1 frame starts the handler's blink loop for that player after 50 ms.
            handler.sendEmptyMessageDelayed(winnerImage, 50);
        } else {
            ivWinner.setVisibility(View.GONE);
            tvWinner.setTextSize(60);
            tvWinner.setText("Game\n Tie");
        }
        playTone(R.raw.win);
        Random rm = new Random();
        // The first draw is compared with 2, and only if it fails is a second draw compared with
        // 4, so the ad routine runs in 11 of 36 cases (1/6 + 5/6 × 1/6).
        if(rm.nextInt(6)==2 || rm.nextInt(6)==4)
            Utility.initializeInterstitialAd(this); // Show Advertisement

    }

    //Method to reset actor images and turn state
    public void reset() {
        // Every position goes back to its cover image, and the role shows again only when the
        // handler reveals it.
        ivActor1.setImageResource(actorsImages.get(0));
        ivActor2.setImageResource(actorsImages.get(1));
        ivActor3.setImageResource(actorsImages.get(2));
        ivActor4.setImageResource(actorsImages.get(3));

        ivActor1.setClickable(true);
        ivActor2.setClickable(true);
        ivActor3.setClickable(true);
        ivActor4.setClickable(true);

        // Clearing all eight flags means the next tap is treated as player 1's move on an
        // unrevealed actor.
        isPlayer1Done = false;
        isPlayer2Done = false;
        isPlayer3Done = false;
        isPlayer4Done = false;
        isActor1Done = false;
        isActor2Done = false;
        isActor3Done = false;
        isActor4Done = false;
    }

    //Method to play audio
    public void playTone(int resId) {
        // When sound is off nothing is created, so no MediaPlayer is made for that call.
        if (!isSound)
            return;
        //When player taps at the clicks, if some Audio is playing should stop it
        if (mp != null) {
            // Any earlier player is released before a new one is created, so a new tone cuts off
            // the one before it instead of overlapping it.
            mp.release();
        }
        // Each call builds a player for the given raw resource and starts it. The completion
        // listener then releases that instance once playback ends.
        mp = MediaPlayer.create(getApplicationContext(), resId);
        //Starts the audio
        mp.start();
        //Release the audio once player completes playing it
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

    }

    /**
     * It shows toast with specified message
     */
    void showMessage(String message, int duration) {
        // The text is set on the shared custom view, and then the reused toast is shown with the
        // requested duration.
        tvMessage.setText(message);
        toast.setDuration(duration);
        toast.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null); // ends the winner blink loop
        // The last player is released here, so audio does not keep playing after the activity
        // ends.
        if (mp != null)
            mp.release();
        super.onDestroy();
    }
}
