/*
 * Robolectric tests that drive the game through its screens the way a player would. start() fills
 * in the launcher's fields, clicks Play and builds PlayActivity from the Intent that click
 * started, and tap(), text(), picture() and score() then act on and read its views. ROLES and
 * POINTS are parallel lists: a revealed card's drawable is looked up in ROLES, and that index
 * picks its points. setUp counts the sound lengths asked for in tones and keeps the last
 * MediaPlayer made, which the mute, deal and leave tests check.
 */
package com.evdetix.chorseepahi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Order matters: ROLES[i] is worth POINTS[i], so a card showing R.drawable.mantri has index 2
     * and is worth 30.
     */
    private static final List<Integer> ROLES =
            Arrays.asList(R.drawable.chor, R.drawable.sipaahi, R.drawable.mantri, R.drawable.raja);
    private static final int[] POINTS = {-10, 10, 30, 50};
    /**
     * Any card can be tapped and the points go to whoever's turn it is, so CARDS[i] is paired with
     * player i only to follow turn order.
     */
    private static final int[] CARDS = {R.id.ivActor1, R.id.ivActor2, R.id.ivActor3, R.id.ivActor4};
    private static final int[] SCORES =
            {R.id.tvPlayer1Score, R.id.tvPlayer2Score, R.id.tvPlayer3Score, R.id.tvPlayer4Score};

    private int tones;
    private MediaPlayer lastPlayer;
    private ActivityController<PlayActivity> controller;

    @Before
    public void setUp() {
        // Robolectric decodes no audio: the host's part is to give each sound a length, here one
        // that outlasts a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            tones++;
            // The arguments are a 60 000 ms duration and no preparation delay, so no tone finishes
            // by itself during a test.
            return new ShadowMediaPlayer.MediaInfo(60_000, 0);
        });
        // Each new player overwrites this field, so after a win it holds the newest player, which
        // the leave test checks was released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
    }

    /** Starts a game the way the launcher does: names typed, rounds picked, Play. */
    private PlayActivity start(int rounds, String... names) {
        // setup() runs onCreate, which sets the picker's 1 to 10 range, so the value set below
        // must fall in that range.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] fields = {R.id.etPlayer1, R.id.etPlayer2, R.id.etPlayer3, R.id.etPlayer4};
        for (int i = 0; i < 4; i++)
            ((EditText) main.findViewById(fields[i])).setText(names[i]);
        ((NumberPicker) main.findViewById(R.id.npRound)).setValue(rounds);
        main.findViewById(R.id.btnPlay).performClick();
        // The game is built from the launcher's own Intent, so the ROUND and PLAYER extras are
        // tested as MainActivity packs them.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Kept in a field so a test can later drive pause, stop and destroy on the same activity.
        controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        return controller.get();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted for now; work posted with a delay waits for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int picture(Activity activity, int id) {
        // Gives the resource the drawable was loaded from; for a face-down card that id is not in
        // ROLES.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int score(Activity activity, int player) {
        return Integer.parseInt(text(activity, SCORES[player]));
    }

    private static void assertFaceDown(Activity activity) {
        for (int card : CARDS)
            assertEquals(-1, ROLES.indexOf(picture(activity, card)));
    }

    /** Each player in turn reveals the next card; returns the points each one got. */
    private static int[] playRound(Activity activity) {
        int[] got = new int[4];
        for (int i = 0; i < 4; i++) {
            int before = score(activity, i);
            tap(activity, CARDS[i]);
            // For example, a card that turns up R.drawable.chor has index 0, so got[i] is -10.
            got[i] = POINTS[ROLES.indexOf(picture(activity, CARDS[i]))];
            assertEquals(before + got[i], score(activity, i));
        }
        return got;
    }

    @Test
    public void startShowsNamesAndRounds() {
        PlayActivity game = start(3, "Asha", "Bina", "", "Dev");
        assertEquals("Asha", text(game, R.id.tvPlayer1));
        assertEquals("Bina", text(game, R.id.tvPlayer2));
        // A blank name is shown as "Player 3", after its seat.
        assertEquals("Player 3", text(game, R.id.tvPlayer3));
        assertEquals("Dev", text(game, R.id.tvPlayer4));
        assertEquals("Round: 3", text(game, R.id.tvRound));
        for (int i = 0; i < 4; i++)
            assertEquals(0, score(game, i));
        assertFaceDown(game);
        // layout3 only becomes visible once the game ends, as gameEndShowsTheWinnerOrATie checks.
        assertEquals(View.GONE, game.findViewById(R.id.layout3).getVisibility());
    }

    @Test
    public void revealScoresTheRoleForThePlayerWhoseTurnItIs() {
        PlayActivity game = start(2, "A", "B", "C", "D");
        tap(game, R.id.ivActor3);
        int role = ROLES.indexOf(picture(game, R.id.ivActor3));
        assertTrue(role >= 0);
        assertEquals(POINTS[role], score(game, 0));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage);
        // The toast's text is just the points, for example "-10".
        assertEquals("" + POINTS[role], toast.getText().toString());

        tap(game, R.id.ivActor3); // already revealed: scores nothing
        assertEquals(POINTS[role], score(game, 0));
        // The second tap gave nothing to player 1 either.
        assertEquals(0, score(game, 1));
    }

    @Test
    public void tapAfterFourRevealsDealsTheNextRound() {
        PlayActivity game = start(2, "A", "B", "C", "D");
        int[] got = playRound(game);
        // The counter drops when a round's first card is revealed: 2 became 1 in the first round,
        // and it becomes 0 at the tap below.
        assertEquals("Round: 1", text(game, R.id.tvRound));
        assertEquals(View.GONE, game.findViewById(R.id.layout3).getVisibility());
        int before = tones;
        // With all four cards shown, a tap deals afresh instead of revealing, and the deal plays
        // one tone.
        tap(game, R.id.ivActor2);
        assertEquals(before + 1, tones); // the dice tone of a new deal
        assertFaceDown(game);
        for (int i = 0; i < 4; i++)
            assertEquals(got[i], score(game, i));
        tap(game, R.id.ivActor4);
        assertEquals("Round: 0", text(game, R.id.tvRound));
    }

    @Test
    public void gameEndShowsTheWinnerOrATie() {
        PlayActivity game = start(2, "A", "B", "C", "D");
        boolean sawWinner = false, sawTie = false;
        // The deal is random: restart until both a single top score and a shared one are seen.
        for (int n = 0; n < 100 && !(sawWinner && sawTie); n++) {
            playRound(game);
            // This tap only deals, so the next playRound is the second and last of two rounds.
            tap(game, R.id.ivActor1);
            playRound(game);
            assertEquals(View.VISIBLE, game.findViewById(R.id.layout3).getVisibility());
            assertEquals(View.GONE, game.findViewById(R.id.layout2).getVisibility());
            int top = 0, max = Integer.MIN_VALUE;
            for (int i = 0; i < 4; i++)
                if (score(game, i) > max) {
                    max = score(game, i);
                    top = i;
                }
            int count = 0;
            for (int i = 0; i < 4; i++)
                if (score(game, i) == max) count++;
            // For example, scores -10, 60, 40, 100 give "D is Winner !!!\nScore: 100"; a second
            // 100 would give the tie text.
            String expected = count == 1
                    ? "ABCD".charAt(top) + " is Winner !!!\nScore: " + max : "Game\n Tie";
            assertEquals(expected, text(game, R.id.tvWinner));
            sawWinner |= count == 1;
            sawTie |= count > 1;
            // Restart returns to a fresh game from zero, so the loop can play it again.
            tap(game, R.id.btnRestart);
        }
        assertTrue(sawWinner && sawTie);
    }

    @Test
    public void leavingAfterAWinStopsTheBlinkAndTheTone() {
        PlayActivity game = start(1, "A", "B", "C", "D");
        playRound(game);
        // Only a win starts the blink and the winner tone, so ties are replayed until someone
        // wins.
        while (text(game, R.id.tvWinner).equals("Game\n Tie")) {
            tap(game, R.id.btnRestart);
            playRound(game);
        }
        // The blink starts from delayed main-looper work, which idleFor lets run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the blink has begun
        controller.pause().stop().destroy();
        // END is the state a MediaPlayer reaches after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer).getState());
        ImageView winner = game.findViewById(R.id.ivWinner);
        Object frame = winner.getDrawable();
        // A second of looper time in 100 ms steps with the same drawable object means no frame
        // changed after destroy.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertSame(frame, winner.getDrawable());
        }
    }

    @Test
    public void restartStartsAgainFromZero() {
        PlayActivity game = start(1, "A", "B", "C", "D");
        playRound(game);
        tap(game, R.id.btnRestart);
        for (int i = 0; i < 4; i++)
            assertEquals(0, score(game, i));
        // Restart shows the full number of rounds picked at launch again.
        assertEquals("Round: 1", text(game, R.id.tvRound));
        assertEquals(View.VISIBLE, game.findViewById(R.id.layout2).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.layout3).getVisibility());
        assertFaceDown(game);
    }

    @Test
    public void soundTogglesMute() {
        PlayActivity game = start(2, "A", "B", "C", "D");
        View sound = game.findViewById(R.id.tvSound);
        tap(game, R.id.tvSound);
        // The icon is the view's background, so the background's resource id tells the mute state.
        assertEquals(R.drawable.ic_volume_off_black_24dp,
                shadowOf(sound.getBackground()).getCreatedFromResId());
        int before = tones;
        tap(game, R.id.ivActor1);
        // While muted, a reveal loads no sound.
        assertEquals(before, tones);

        tap(game, R.id.tvSound);
        assertEquals(R.drawable.ic_volume_up_black_24dp,
                shadowOf(sound.getBackground()).getCreatedFromResId());
        tap(game, R.id.ivActor2);
        assertEquals(before + 1, tones);
    }
}
