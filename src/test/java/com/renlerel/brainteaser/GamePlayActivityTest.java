/*
 * Drives the game through Robolectric the way a player would. start seeds level and coins in the
 * shared preferences, launches whichever activity the launch intent names, and drains the main
 * looper. The helpers then tap views and turn the grid and the answer slots into strings: "" marks
 * a hidden tile, "_" an empty slot and "*" a slot marked for a reveal. Tests rely on the bundled
 * puzzles: the level-0 answer has five letters, the level-2 answer has six characters with a space
 * second, and saved level 5 counts as all levels solved.
 */
package com.renlerel.brainteaser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game as a player plays it, from the launcher activity that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {

    /**
     * Writes the seed values with commit, so they are stored synchronously before the activity is
     * built. The launcher class comes from the manifest's launch intent, so the final cast fails
     * with ClassCastException if that activity is not GamePlayActivity. setup() runs the activity
     * up to resumed, and the idle that follows runs work posted meanwhile, such as the rewarded-ad
     * load, so every test begins with an ad loaded.
     */
    static GamePlayActivity start(int level, int coins) throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        app.getPrefs().edit().putInt("level", level).putInt("coins", coins).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();
        return (GamePlayActivity) activity;
    }

    /**
     * Runs every task due now on the paused main looper; delayed tasks stay queued until idleFor
     * moves the clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the looper after the click so posted UI changes land before the next assertion.
     */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /**
     * The cast works for buttons too, since Button extends TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The tiles shown in the grid, with the text of each, or "" where it is hidden. */
    static List<String> tiles(GamePlayActivity activity) {
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < activity.optionsGrid.getChildCount(); i++) {
            Button tile = (Button) activity.optionsGrid.getChildAt(i);
            // Hidden tiles stay in the list as "", so list index i always matches grid child i and
            // indexOf skips letters already placed.
            tiles.add(tile.getVisibility() == View.VISIBLE ? tile.getText().toString() : "");
        }
        return tiles;
    }

    static void tapTile(GamePlayActivity activity, char letter) {
        // Taps the first visible tile showing the letter. If no visible tile shows it, indexOf
        // gives -1, getChildAt(-1) returns null, and tap throws NullPointerException.
        tap(activity.optionsGrid.getChildAt(tiles(activity).indexOf("" + letter)));
    }

    /**
     * Spaces are dropped because they have no tile; their slots are disabled instead.
     */
    static void tapTiles(GamePlayActivity activity, String letters) {
        for (char letter : letters.replace(" ", "").toCharArray())
            tapTile(activity, letter);
    }

    /**
     * Joins the slot texts in slotButtons order, so a space slot contributes " ", as in "______
     * _____".
     */
    static String slots(GamePlayActivity activity) {
        StringBuilder slots = new StringBuilder();
        for (Button slot : activity.slotButtons)
            slots.append(slot.getText());
        return slots.toString();
    }

    /**
     * -1 means the key was never written.
     */
    static int prefs(String key) {
        return App.getInstance().getPrefs().getInt(key, -1);
    }

    /**
     * Level 0 is shown as "Level 1". The question must match row 0 read through a fresh
     * DatabaseAdapter, and the grid must hold 8 tiles. replaceAll(".", "_") turns every character
     * into one underscore, so the check expects all slots empty.
     */
    @Test
    public void launchShowsFirstLevel() throws Exception {
        GamePlayActivity activity = start(0, 100);

        Question first = new DatabaseAdapter(activity).open().getQuestionAt(0);
        assertEquals("Level 1", text(activity, R.id.level));
        assertEquals(first.getQuestion(), text(activity, R.id.question));
        assertEquals("100", text(activity, R.id.coins));
        assertEquals(8, tiles(activity).size());
        assertEquals(first.getAnswer().replaceAll(".", "_"), slots(activity));
    }

    /**
     * Edits row id 3 in the file the first start left on disk. The second start, at level 2, must
     * show that edit, which proves an existing database is kept rather than decrypted again, and
     * it must take level and coins from the new seed. Level 2 reaches id 3 only because
     * getQuestionAt is an offset in id order and the ids here run 1, 2, 3.
     */
    @Test
    public void secondStartReadsTheDatabaseThereAndTheSavedProgress() throws Exception {
        start(0, 100);
        String path = RuntimeEnvironment.getApplication().getDatabasePath(DatabaseHelper.DB_NAME).getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE tbl_brainteasures SET question = ? WHERE id = ?", new Object[]{"Kept?", 3});
        db.close();

        GamePlayActivity activity = start(2, 70);

        assertEquals("Level 3", text(activity, R.id.level));
        assertEquals("Kept?", text(activity, R.id.question));
        assertEquals("70", text(activity, R.id.coins));
    }

    /**
     * Level 2's answer has a space at index 1, whose slot is disabled and drawn at alpha 0.5.
     * Tapping the letters at index 0 and then index 2 fills slots 0 and 2 and skips the space,
     * giving answer[0..2] followed by "___". The first tile used is hidden; tapping slot 0 empties
     * it and shows that tile again at its old grid index.
     */
    @Test
    public void tilesFillTheFirstEmptySlotAndComeBackFromIt() throws Exception {
        GamePlayActivity activity = start(2, 100);
        String answer = activity.puzzle.getAnswer();
        assertEquals(' ', answer.charAt(1));
        Button space = activity.slotButtons.get(1);
        assertFalse(space.isEnabled());
        assertEquals(0.5f, space.getAlpha(), 0);

        String first = "" + answer.charAt(0);
        int tile = tiles(activity).indexOf(first);
        tapTile(activity, answer.charAt(0));
        tapTile(activity, answer.charAt(2));
        assertEquals(answer.substring(0, 3) + "___", slots(activity));
        assertEquals("", tiles(activity).get(tile));

        tap(activity.slotButtons.get(0));
        assertEquals("_" + answer.substring(1, 3) + "___", slots(activity));
        assertEquals(first, tiles(activity).get(tile));
    }

    /**
     * Solving level 0 saves level 1 and 110 coins, a reward of 10, before the winner screen opens
     * with the answer in its "answer" extra.
     */
    @Test
    public void rightAnswerSavesProgressAndOpensTheWinnerScreen() throws Exception {
        GamePlayActivity activity = start(0, 100);
        String answer = activity.puzzle.getAnswer();
        tapTiles(activity, answer);

        assertEquals(1, prefs("level"));
        assertEquals(110, prefs("coins"));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(WinnerActivity.class.getName(), shown.getComponent().getClassName());
        WinnerActivity winner = Robolectric.buildActivity(WinnerActivity.class, shown).setup().get();
        assertEquals(answer, text(winner, R.id.answer));
        tap(winner, R.id.next);
        assertEquals(Activity.RESULT_OK, shadowOf(winner).getResultCode());
        assertTrue(winner.isFinishing());

        // Feeds the winner's result back by hand. RESULT_OK moves to the saved level, shown as
        // "Level 2", with the coins label at 110. RESULT_CANCELED, what back on the winner screen
        // leaves, finishes the game.
        shadowOf(activity).receiveResult(shown, Activity.RESULT_OK, null);
        assertEquals("Level 2", text(activity, R.id.level));
        assertEquals("110", text(activity, R.id.coins));

        shadowOf(activity).receiveResult(shown, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    /**
     * Entering the reversed answer fills every slot wrongly, as long as the level-0 answer is not
     * a palindrome. Every slot turns red, the grid goes invisible and the saved level stays 0.
     */
    @Test
    public void wrongFullAnswerTurnsRedThenGoesBackToTheGrid() throws Exception {
        GamePlayActivity activity = start(0, 100);
        String answer = activity.puzzle.getAnswer();
        tapTiles(activity, new StringBuilder(answer).reverse().toString());

        for (Button slot : activity.slotButtons)
            assertEquals(Color.RED, slot.getCurrentTextColor());
        assertEquals(View.INVISIBLE, activity.optionsGrid.getVisibility());
        assertEquals(0, prefs("level"));

        // Moves the paused clock one second so the delayed reset runs; the test only bounds that
        // delay from above. After it the slots are empty and every tile shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(answer.replaceAll(".", "_"), slots(activity));
        assertEquals(View.VISIBLE, activity.optionsGrid.getVisibility());
        assertFalse(tiles(activity).contains(""));
    }

    /**
     * Confirming straight after reveal one reveals slot 0, where the "*" starts, so answer[0] is
     * filled and slot 1 is the space. Placing answer[2..3] then gives four filled slots. Reset
     * must clear only those two, keeping the revealed letter and the space. Exactly one tile stays
     * hidden: the one used up by the reveal.
     */
    @Test
    public void resetSendsPlacedLettersBackAndKeepsRevealedOnesAndSpaces() throws Exception {
        GamePlayActivity activity = start(2, 100);
        String answer = activity.puzzle.getAnswer();
        tap(activity, R.id.hint);
        tap(activity, R.id.reveal_one);
        tap(activity, R.id.confirm);
        tapTiles(activity, answer.substring(2, 4));
        assertEquals(answer.substring(0, 4) + "__", slots(activity));

        tap(activity, R.id.reset);
        assertEquals(answer.substring(0, 2) + "____", slots(activity));
        assertEquals(1, java.util.Collections.frequency(tiles(activity), ""));
    }

    /**
     * Places two letters, then shuffles up to six times in all until the order differs, since one
     * shuffle can by chance leave the same order. A shuffle must send the placed letters back and
     * empty the slots. After it, the tile now at index 7 must still fill slot 0 and return to
     * index 7 when that slot is tapped.
     */
    @Test
    public void shuffleReordersTilesThatStillFillAndEmptyRight() throws Exception {
        GamePlayActivity activity = start(0, 100);
        tapTiles(activity, activity.puzzle.getAnswer().substring(0, 2));
        List<String> before = tiles(activity);

        tap(activity, R.id.shuffle);
        for (int i = 0; i < 5 && tiles(activity).equals(before); i++)
            tap(activity, R.id.shuffle);
        assertNotEquals(before, tiles(activity));
        assertFalse(tiles(activity).contains(""));
        assertEquals("_____", slots(activity));

        String last = tiles(activity).get(7);
        tap(activity.optionsGrid.getChildAt(7));
        assertEquals(last + "____", slots(activity));
        assertEquals("", tiles(activity).get(7));
        tap(activity.slotButtons.get(0));
        assertEquals(last, tiles(activity).get(7));
    }

    /**
     * The hint panel shows the coin count, and the cross makes it GONE. Back while the panel is
     * open only closes it: it shows no exit toast and does not finish.
     */
    @Test
    public void hintPanelShowsCoinsAndClosesByCrossOrBack() throws Exception {
        GamePlayActivity activity = start(0, 100);
        tap(activity, R.id.hint);
        assertEquals(View.VISIBLE, visibility(activity, R.id.hint_layout));
        assertEquals("YOU HAVE : 100 COINS", text(activity, R.id.hint_coins));
        tap(activity, R.id.cross);
        assertEquals(View.GONE, visibility(activity, R.id.hint_layout));

        tap(activity, R.id.hint);
        activity.onBackPressed();
        assertFalse(activity.findViewById(R.id.hint_layout).isShown());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * Reveal one marks the first slot with "*" and hides the grid behind a confirmation panel, and
     * tapping slot 2 moves the mark there. Confirm writes answer[2] into slot 2, disables it,
     * takes 50 coins (100 to 50) and hides one tile. Cancel leaves slots and coins alone.
     */
    @Test
    public void revealOneMarksMovesAndFillsOneLetterForFiftyCoins() throws Exception {
        GamePlayActivity activity = start(0, 100);
        String answer = activity.puzzle.getAnswer();
        tap(activity, R.id.hint);
        tap(activity, R.id.reveal_one);
        assertEquals("*____", slots(activity));
        assertEquals(View.INVISIBLE, activity.optionsGrid.getVisibility());
        assertEquals(View.VISIBLE, visibility(activity, R.id.confirmation_layout));

        tap(activity.slotButtons.get(2));
        assertEquals("__*__", slots(activity));
        tap(activity, R.id.confirm);
        assertEquals("__" + answer.charAt(2) + "__", slots(activity));
        assertFalse(activity.slotButtons.get(2).isEnabled());
        assertEquals(50, prefs("coins"));
        assertEquals("50", text(activity, R.id.coins));
        assertEquals(View.VISIBLE, activity.optionsGrid.getVisibility());
        assertEquals(View.GONE, visibility(activity, R.id.confirmation_layout));
        assertEquals(1, java.util.Collections.frequency(tiles(activity), ""));

        tap(activity, R.id.reveal_one);
        tap(activity, R.id.cancel);
        assertEquals("__" + answer.charAt(2) + "__", slots(activity));
        assertEquals(50, prefs("coins"));

        // Coins are written straight to prefs, so the refusal shows the price check reads prefs at
        // tap time; 49 is one below the 50-coin price.
        App.getInstance().getPrefs().edit().putInt("coins", 49).commit();
        tap(activity, R.id.reveal_one);
        assertEquals("Don't Have Enough Coins", ShadowToast.getTextOfLatestToast());
        assertEquals("__" + answer.charAt(2) + "__", slots(activity));
    }

    /**
     * With 250 coins, reveal answer fills every slot, costs 200 (leaving 50), saves level 1 and
     * shows the move-to-next panel, and confirm_play shows "Level 2". At 50 coins a second reveal
     * is refused and the saved level stays 1.
     */
    @Test
    public void revealAnswerForTwoHundredCoinsMovesOn() throws Exception {
        GamePlayActivity activity = start(0, 250);
        String answer = activity.puzzle.getAnswer();
        tap(activity, R.id.hint);
        tap(activity, R.id.reveal_answer);
        assertEquals(answer, slots(activity));
        assertEquals(50, prefs("coins"));
        assertEquals(1, prefs("level"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.move_to_next));

        tap(activity, R.id.confirm_play);
        assertEquals("Level 2", text(activity, R.id.level));
        assertEquals(View.GONE, visibility(activity, R.id.move_to_next));

        tap(activity, R.id.hint);
        tap(activity, R.id.reveal_answer);
        assertEquals("Don't Have Enough Coins", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs("level"));
    }

    /**
     * The ad stub finished loading during start's idle, so the button starts enabled. Showing the
     * ad runs its callbacks at once and pays 30 coins (100 to 130), and both coin labels update.
     */
    @Test
    public void watchVideoRewardsThirtyCoinsOnceLoaded() throws Exception {
        GamePlayActivity activity = start(0, 100);
        assertTrue(activity.findViewById(R.id.watch_video).isEnabled());
        tap(activity, R.id.hint);
        // Clicked without idling, so any reload stays queued and no ad is loaded for the second
        // click. That click toasts "Loading" and disables the button until the next idle runs the
        // queued load.
        activity.findViewById(R.id.watch_video).performClick();
        assertEquals(130, prefs("coins"));
        assertEquals("130", text(activity, R.id.coins));
        assertEquals("YOU HAVE : 130 COINS", text(activity, R.id.hint_coins));

        activity.findViewById(R.id.watch_video).performClick();
        assertEquals("Loading", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.watch_video).isEnabled());
        idle();
        assertTrue(activity.findViewById(R.id.watch_video).isEnabled());
    }

    /**
     * Calls the failure callback directly; error code 3 is simply passed through. The video button
     * must then give way to the wheel button.
     */
    @Test
    public void luckyWheelReplacesTheVideoWhenNoAdAndPaysItsPrize() throws Exception {
        GamePlayActivity activity = start(0, 40);
        activity.onRewardedVideoAdFailedToLoad(3);
        assertEquals(View.VISIBLE, visibility(activity, R.id.show_wheel));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.watch_video));

        tap(activity, R.id.show_wheel);
        assertEquals(View.VISIBLE, visibility(activity, R.id.spinner_layout));
        assertEquals(View.GONE, visibility(activity, R.id.claim));
        tap(activity, R.id.spin);
        // The wheel stub animates for 3000 ms, so four simulated seconds let it stop and show
        // claim.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, visibility(activity, R.id.claim));

        tap(activity, R.id.claim);
        // The prize is read back from the toast text; it must be a multiple of 5 from 5 to 30 and
        // be added to the 40 starting coins.
        int prize = Integer.parseInt(ShadowToast.getTextOfLatestToast().toString().replace(" Coins Added", ""));
        assertTrue(prize >= 5 && prize <= 30 && prize % 5 == 0);
        assertEquals(40 + prize, prefs("coins"));
        assertEquals(View.GONE, visibility(activity, R.id.spinner_layout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.watch_video));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.show_wheel));

        tap(activity, R.id.show_wheel);
        tap(activity, R.id.close);
        assertEquals(View.GONE, visibility(activity, R.id.spinner_layout));
    }

    /**
     * Share starts an ACTION_SEND text/plain intent whose text holds the question and "Answer has
     * N Letters", where N is getAnswer().length().
     */
    @Test
    public void shareSendsTheQuestionAndAnswerLength() throws Exception {
        GamePlayActivity activity = start(0, 100);
        tap(activity, R.id.share);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        String body = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains(activity.puzzle.getQuestion()));
        assertTrue(body.contains("Answer has " + activity.puzzle.getAnswer().length() + " Letters"));
    }

    /**
     * The first press toasts. After 2001 ms the window has passed, so the second press only toasts
     * again. A third press right after the second one leaves.
     */
    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        GamePlayActivity activity = start(0, 100);
        activity.onBackPressed();
        assertEquals("Press Again to Exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Starting at saved level 5 counts as every level solved, so the activity finishes with
     * RESULT_OK during start.
     */
    @Test
    public void lastLevelSolvedFinishesWithOk() throws Exception {
        GamePlayActivity activity = start(5, 100);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Calls buildLetterOptions directly with answers of 7, 8 and 16 letters; the last has 18
     * characters, two of them spaces. The counts 8, 16 and 24 are the next multiple of eight
     * strictly above the letter count. Removing each letter once proves every letter, repeats
     * included, has its own tile.
     */
    @Test
    public void tilesAreTheNextMultipleOfEightAboveTheLettersAndHoldThemAll() throws Exception {
        GamePlayActivity activity = start(0, 100);
        String[] answers = {"ABCDEFG", "ABCDEFGH", "THE PUBLIC LIBRARY"};
        int[] counts = {8, 16, 24};
        for (int i = 0; i < answers.length; i++) {
            activity.puzzle.setAnswer(answers[i]);
            List<String> tiles = new ArrayList<>();
            for (LetterOption option : activity.buildLetterOptions())
                tiles.add(option.getText());
            assertEquals(counts[i], tiles.size());
            for (char letter : answers[i].replace(" ", "").toCharArray())
                assertTrue(tiles.remove("" + letter));
        }
    }

    /**
     * Eight characters fit one row and leave the second row GONE. "ABCDEF GHIJK" has 12
     * characters, so it shows the second row, and its 12 slots, the space slot included, are split
     * across the two rows.
     */
    @Test
    public void answerSlotsTakeOneRowUpToEightCharactersAndTwoAboveThat() throws Exception {
        GamePlayActivity activity = start(0, 100);
        activity.puzzle.setAnswer("ABCDEFGH");
        activity.buildAnswerSlots();
        assertEquals(8, activity.firstRow.getChildCount());
        assertEquals(View.GONE, activity.secondRow.getVisibility());

        activity.puzzle.setAnswer("ABCDEF GHIJK");
        activity.buildAnswerSlots();
        assertEquals("______ _____", slots(activity));
        assertEquals(12, activity.firstRow.getChildCount() + activity.secondRow.getChildCount());
        assertEquals(View.VISIBLE, activity.secondRow.getVisibility());
    }
}
