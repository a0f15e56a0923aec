/*
 * Robolectric tests of the game screen, reached as a player reaches it: each test opens the start
 * screen, clicks play and builds WordActivity from the intent that click fires. Expected answers
 * come from the "exercises" asset, one exercise per line with semicolon-separated fields: the
 * sentence with a nine-underscore blank, the root word, the answer and, on some lines, an
 * alternative answer. shown() finds the line on screen, answer() submits a word, and every
 * MediaPlayer the game creates is captured in creation order in players, so tests can check which
 * sound was loaded and its state.
 */
package com.velriria.wordformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {
    /**
     * Background colours the answer field takes for a right and a wrong answer.
     */
    private static final int GREEN = Color.rgb(18, 212, 116);
    private static final int RED = Color.rgb(237, 45, 44);

    /**
     * Index 0 is the first player the game makes during the current test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private WordActivity activity;

    /**
     * The listeners are set before either activity is built, so no player escapes capture; every
     * sound reports a 300 ms duration, which the sound test later idles for.
     */
    @Before
    public void reachTheGameFromTheStartScreen() {
        // the host knows the app's sounds, and each MediaPlayer the game makes is kept
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        InitialActivity start = Robolectric.buildActivity(InitialActivity.class).setup().get();
        start.findViewById(R.id.game).performClick();
        Intent game = shadowOf(start).getNextStartedActivity();
        // Building from the fired intent passes along whatever extras the start screen put on it.
        activity = Robolectric.buildActivity(WordActivity.class, game).setup().get();
    }

    private List<String> exercises() throws IOException {
        // Reads the whole asset as UTF-8 and splits on newlines; split drops trailing empty lines.
        return Arrays.asList(new String(activity.getAssets().open("exercises").readAllBytes(), "UTF-8").split("\n"));
    }

    /** The file's line whose sentence and root word the game screen shows. */
    private String[] shown() throws IOException {
        // The trailing ";" after the root stops a longer root with the same prefix from matching.
        String sentence = text(R.id.word_formation);
        String root = text(R.id.root_word);
        for (String line : exercises())
            if (line.startsWith(sentence + ";" + root + ";"))
                return line.split(";");
        // Reached, for example, after a right answer has filled the blank, since the sentence then
        // differs from the file.
        throw new AssertionError("not a line of the file: " + sentence + " / " + root);
    }

    private String text(int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    private EditText field() {
        return activity.findViewById(R.id.word_inserted);
    }

    private void answer(String word) {
        field().setText(word);
        // Clicking the root-word button is what submits the typed word.
        activity.findViewById(R.id.root_word).performClick();
    }

    private int fieldColour() {
        // The cast only holds once an answer has set a colour; before that the background is the
        // gray drawable.
        return ((ColorDrawable) field().getBackground()).getColor();
    }

    private static DataSource sound(int id) {
        // The android.resource URI for a raw sound, equal to the data source the game gives its
        // player.
        return DataSource.toDataSource("android.resource://com.velriria.wordformation/" + id);
    }

    @Test
    public void anExerciseOfTheFileIsShown() throws IOException {
        // A round takes eight exercises without repeats, so the file needs more than eight lines.
        assertTrue(exercises().size() > 8);
        String[] fields = shown();
        assertTrue(fields[0].contains("_________"));
    }

    @Test
    public void aRightAnswerTurnsGreenFillsTheBlankLocksTheFieldAndShowsNext() throws IOException {
        String[] fields = shown();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next_button).getVisibility());

        // Surrounding spaces and upper case show that answers are trimmed and compared ignoring
        // case.
        answer("  " + fields[2].toUpperCase() + " ");

        assertEquals(GREEN, fieldColour());
        assertEquals(fields[0].replace("_________", fields[2]), text(R.id.word_formation));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next_button).getVisibility());
        assertFalse(field().isFocusable());
        // With the volume off by default, a player holding the yes sound is still made.
        assertEquals(sound(R.raw.yes), players.get(0).getDataSource());
    }

    @Test
    public void theAlternativeAnswerCountsAsRightAndTheBlankTakesTheMainOne() throws IOException {
        // the file has fewer than 8 lines without an alternative, so a round reaches one
        String[] fields = shown();
        // Moves on with right answers until a four-field line appears; i runs 1 to 7, so at most
        // seven Next clicks stay inside one round of eight.
        for (int i = 1; fields.length < 4 && i < 8; i++) {
            answer(fields[2]);
            activity.findViewById(R.id.next_button).performClick();
            fields = shown();
        }
        assertEquals(4, fields.length);

        // The alternative is accepted, yet the blank is filled with the main answer, fields[2].
        answer(fields[3]);

        assertEquals(GREEN, fieldColour());
        assertEquals(fields[0].replace("_________", fields[2]), text(R.id.word_formation));
    }

    @Test
    public void aWrongAnswerTurnsRedAndPicksNo() {
        answer("wrongword");

        assertEquals(RED, fieldColour());
        assertEquals(sound(R.raw.no), players.get(0).getDataSource());
    }

    @Test
    public void anEmptyAnswerShowsTheMessageAndChangesNothingElse() {
        String sentence = text(R.id.word_formation);

        answer("");

        assertEquals(activity.getString(R.string.message), ShadowToast.getTextOfLatestToast());
        assertEquals(sentence, text(R.id.word_formation));
        // The field keeps its gray drawable, so no colour was applied.
        assertEquals(R.drawable.gray_button, shadowOf(field().getBackground()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next_button).getVisibility());
        assertTrue(field().isFocusable());
        // No player is created for an empty answer.
        assertTrue(players.isEmpty());
    }

    @Test
    public void doneOnTheKeyboardValidatesAsTheButtonDoes() throws IOException {
        field().setText(shown()[2]);

        // Sending Done runs the field's editor action, which must validate just as the button
        // does.
        field().onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(GREEN, fieldColour());
    }

    @Test
    public void theSoundPlaysOnlyWithVolumeOnAndOncePerExerciseAndEachPlayerIsReleased() throws IOException {
        answer(shown()[2]);
        // With the volume off the player is released at once without playing.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        activity.findViewById(R.id.next_button).performClick();
        // Stored after the screen was built, so it only takes effect if the game reads the
        // preference when an answer is given or on Next.
        activity.getSharedPreferences(WordActivity.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("volume", "on").commit();
        answer(shown()[2]);
        // A second answer on the same exercise makes a player that ends without starting: one
        // sound per exercise.
        answer("wrongword");

        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
        // Advancing the looper by the 300 ms duration lets the playing sound complete, after which
        // its player is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void nextClearsTheFieldAndLoadsUnusedExercisesThenTheRoundEnds() throws IOException {
        Set<String> seen = new HashSet<>();
        for (int exercise = 1; exercise <= 8; exercise++) {
            // add returns false on a repeat, so each sentence in the round must be new.
            assertTrue(seen.add(shown()[0]));
            answer("wrongword");
            activity.findViewById(R.id.next_button).performClick();
            // After the eighth Next the round has ended, so the field is not checked then.
            if (exercise < 8) {
                assertEquals("", field().getText().toString());
                assertEquals(R.drawable.gray_button, shadowOf(field().getBackground()).getCreatedFromResId());
                assertTrue(field().isFocusable());
            }
        }

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitialActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBackKeyOpensTheStartScreen() {
        // Both down and up are sent because back handling fires on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitialActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuHoldsSettingsAndSelectingItIsHandled() {
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(1, menu.size());
        // The title is checked only on the start screen.
        assertNotNull(menu.findItem(R.id.action_settings));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
    }
}
