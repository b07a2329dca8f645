/*
 * Robolectric tests of what happens once a crossword is fully solved: the end window's result
 * level, its rating, share and mail actions, and how the random crossword (level -1) is
 * regenerated. Each test opens a CrosswordPage through CrosswordPageTest.open and solves it with
 * solveAll. It then reads the page's fields and the shared GameStateStore singleton, so a value
 * written in one step is what a later assert reads. Started activities are taken from the
 * Robolectric shadow in order, one intent per getNextStartedActivity call.
 */
package com.solmevel.crossword_ro_integrame;

import static com.solmevel.crossword_ro_integrame.CrosswordPageTest.idle;
import static com.solmevel.crossword_ro_integrame.CrosswordPageTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.Constants;
import game.CrosswordGame;
import gamestate.cache.GameStateStore;

@RunWith(RobolectricTestRunner.class)
public class GameEndTest {

    /**
     * Selects each word and reveals its answer, then idles the main looper for 500 ms so the
     * delayed end-of-game work has run before the caller asserts.
     */
    static void solveAll(final CrosswordGame game) {
        for (int i = 0; i < game.crossword.words.length; ++i) {
            game.selectWord(i, false);
            game.revealAnswer();
        }
        idle(500);
    }

    @Test
    public void theRatingRequestShowsWhenItsCountIsPassedAndMovesOn() {
        // Opening and finishing level 0 once leaves the app and GameStateStore.instance ready
        // before the store is written directly below.
        CrosswordPageTest.open(0).finish();
        final GameStateStore store = GameStateStore.instance;
        // Both counters are preset to 5 so that solving level 8 reaches the point where the rating
        // request is shown.
        store.putString("cCG", "5");
        store.putString("cNR", "5");
        final CrosswordPage page = open(8);
        solveAll(page.game);
        assertEquals(2, page.gameEndWindow.resultLevel);
        assertEquals("Dă-ne un rating", ((Button) page.findViewById(R.id.game_end_button)).getText().toString());
        assertEquals("Sari peste", ((TextView) page.findViewById(R.id.game_end_contact_us)).getText().toString());
        assertEquals("1", store.getString("cRC"));
        // cNR no longer holds the preset 5; it must equal rateInterval(1) + 6, where 1 is the
        // request count just asserted for cRC.
        assertEquals(Integer.toString(Constants.rateInterval(1) + 6), store.getString("cNR"));
        assertTrue(page.gameEndWindow.score < 0.5f);

        // Tapping the end-screen button must write cRD = Y and a cNAT value, and open the app's
        // store page. Tapping the image opens the same page again.
        page.OnClickOnEndScreenButton(null);
        assertEquals("Y", store.getString("cRD"));
        assertNotNull(store.getString("cNAT"));
        final String storePage = "market://details?id=com.solmevel.crossword_ro_integrame";
        assertEquals(storePage, shadowOf(page).getNextStartedActivity().getDataString());
        page.GameEndImageClick(null);
        assertEquals(storePage, shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void theEndWindowSharesAndWritesToTheDeveloper() {
        final CrosswordPage page = open(9);
        solveAll(page.game);
        assertEquals(1, page.gameEndWindow.resultLevel);
        // Sharing must start a chooser that wraps an ACTION_SEND intent, and the bottom text must
        // start a mailto intent.
        page.OnOpenShareDialog(null);
        final Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        page.OnClickGameEndBottomText(null);
        final Intent mail = shadowOf(page).getNextStartedActivity();
        assertTrue(mail.getDataString().startsWith("mailto:"));
    }

    @Test
    public void theRandomCrosswordRegeneratesEmpty() {
        // Level -1 is the random crossword, the case where regeneration is enabled and the regen
        // button is visible.
        final CrosswordPage page = open(-1);
        final GameStateStore store = GameStateStore.instance;
        final CrosswordGame game = page.game;
        assertTrue(game.regenEnabled);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cp_regen_button).getVisibility());
        final int generatorLevel = store.getGeneratorLevel();
        game.selectWord(0, false);
        game.revealAnswer();
        // Revealing one word leaves a nonzero state for -1, so the zero check after regenerating
        // shows that the state was cleared.
        assertTrue(store.memoryCache.getInt(-1) != 0);

        page.NewRandomCrossword(null);
        idle(100);
        // Generator levels cycle over offsets.length - 1 entries, because n + 1 offsets bound n
        // levels. With 31 offsets there are 30 levels, and level 29 wraps to 0.
        final int count = generatorOffsetCount() - 1;
        assertEquals((generatorLevel + 1) % count, store.getGeneratorLevel());
        // The shift by 4 checks only the bits above the low four, which must be zero after
        // regeneration; the low four bits are not checked.
        assertEquals(0, store.memoryCache.getInt(-1) >>> 4);
    }

    @Test
    public void aSolvedRandomCrosswordMovesOnWhenOpenedAgain() {
        final CrosswordPage page = open(-1);
        final GameStateStore store = GameStateStore.instance;
        final int generatorLevel = store.getGeneratorLevel();
        solveAll(page.game);
        // After solving, the low two bits of -1's state must be 1, the value StartPageTest writes
        // for a solved level.
        assertEquals(1, store.memoryCache.getInt(-1) & 3);
        final View regen = page.findViewById(R.id.game_end_regen_btn);
        assertEquals(View.VISIBLE, regen.getVisibility());

        // On a fresh StartPage, a click on the random tile after a solve must advance the
        // generator level and start a CrosswordPage. Built from that intent, the page must show a
        // different crossword with no words done.
        final StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();
        start.onLevelClick(-1);
        assertEquals((generatorLevel + 1) % (generatorOffsetCount() - 1), store.getGeneratorLevel());
        final CrosswordPage next = Robolectric.buildActivity(CrosswordPage.class, shadowOf(start).getNextStartedActivity()).setup().get();
        assertNotSame(page.game.crossword, next.game.crossword);
        assertEquals(0, next.game.doneMask);
    }

    /**
     * Counts the offsets in the generator table, which is one more than the number of generator
     * levels.
     */
    static int generatorOffsetCount() {
        return crossword.game.LevelSource.loader.generatorData.offsets.length;
    }
}
