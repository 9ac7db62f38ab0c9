/*
 * Plays the game screen under Robolectric by clicking its card views and reading them from
 * outside: which drawable resource each background was made from, and its alpha. The helpers share
 * the cards array and the seen record, which tap updates after every click. Later picks use seen
 * to choose a known partner, or else a card not yet turned. matchPair, win and the tests all
 * repeat one turn: tap a face-down card, choose a second, then tap it. findCards must run again
 * after recreate, because the activity then has new views.
 */
package com.talderen.moonlike.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.talderen.moonlike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * The snapshot entry of a face-down card at full alpha, twelve times, so equality with a
     * snapshot means a freshly dealt board.
     */
    private static final List<String> BACKS = Collections.nCopies(12, R.drawable.backcard + " 1.0");

    private ActivityController<GameActivity> controller;
    private View[] cards;
    /** What each card showed when last turned up. */
    private int[] seen;

    private void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talderen.moonlike");
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(GameActivity.class, launch).setup();
        findCards();
    }

    private void findCards() {
        // Every sibling of R.id.button is taken as a card, and the grid's child order fixes the
        // indices the tests use.
        ViewGroup grid = (ViewGroup) controller.get().findViewById(R.id.button).getParent();
        cards = new View[grid.getChildCount()];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = grid.getChildAt(i);
        }
        // A zero entry means never seen; second relies on this, and Android resource ids are never
        // zero.
        seen = new int[cards.length];
    }

    private int shown(int i) {
        return shadowOf(cards[i].getBackground()).getCreatedFromResId();
    }

    private List<String> snapshot() {
        List<String> state = new ArrayList<>();
        for (int i = 0; i < cards.length; i++) {
            state.add(shown(i) + " " + cards[i].getAlpha());
        }
        return state;
    }

    private boolean matched(int i) {
        // Exact float comparison: a matched card is recognised only by alpha set to exactly 0.6f.
        return cards[i].getAlpha() == 0.6f;
    }

    private void tap(int i) {
        cards[i].performClick();
        // Recorded after the click, so seen holds what the card showed once turned, or the back if
        // the click was refused.
        seen[i] = shown(i);
    }

    private int faceDown() {
        int i = 0;
        // Returns the lowest index still showing the back; with no such card the scan runs off the
        // array and throws.
        while (shown(i) != R.drawable.backcard) {
            i++;
        }
        return i;
    }

    /** The unmatched card seen with the same image as the first one, else one not seen yet. */
    private int second(int first) {
        int unseen = -1;
        // Scanning down from the end, a seen unmatched card with the first card's image returns at
        // once, while unseen ends as the lowest never-seen index. Example: first 0 shows A and
        // seen[7] is A, so 7 is returned.
        for (int j = cards.length - 1; j >= 0; j--) {
            if (j != first && seen[j] == seen[first] && !matched(j)) {
                return j;
            }
            if (j != first && seen[j] == 0) {
                unseen = j;
            }
        }
        return unseen;
    }

    /** Picks until one more pair matches; returns that pair. */
    private int[] matchPair() {
        // Capping tries at the card count makes a board that never matches fail instead of
        // looping.
        for (int picks = 0; picks < cards.length; picks++) {
            int first = faceDown();
            tap(first);
            int second = second(first);
            tap(second);
            // Only the second card is tested, because a matched pair is dimmed together.
            if (matched(second)) {
                return new int[] {first, second};
            }
        }
        throw new AssertionError("no pair matched");
    }

    /** Plays the round out: no dialog shows before the sixth pair, the dialog after it. */
    private Dialog win() {
        for (int pairs = 1; pairs < 6; pairs++) {
            matchPair();
            // This is null until any dialog has been created, hence the null check below.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertFalse(dialog != null && dialog.isShowing());
        }
        matchPair();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void startsFullScreenWithTwelveCardBacks() {
        start();
        assertEquals(BACKS, snapshot());
        assertNull(controller.get().getSupportActionBar());
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(immersive, controller.get().getWindow().getDecorView().getSystemUiVisibility() & immersive);
    }

    @Test
    public void matchedPairStaysUpDimmedAndMismatchTurnsDownOnNextPick() {
        // The deal may put a pair at 0 and 1, so it restarts until those two are a mismatch.
        do {
            start();
            tap(0);
            tap(1);
        } while (matched(1));
        assertNotEquals(R.drawable.backcard, seen[0]);
        assertNotEquals(R.drawable.backcard, seen[1]);
        assertEquals(seen[0] + " 1.0", snapshot().get(0));

        // Picking a third card turns the mismatched pair back down before the new card shows.
        tap(2);
        assertEquals(R.drawable.backcard, shown(0));
        assertEquals(R.drawable.backcard, shown(1));
        // Finishes this turn so matchPair starts on a fresh pick.
        tap(second(2));

        int[] pair = matchPair();
        // One more pick shows that a matched pair, unlike a mismatch, stays up afterwards.
        tap(faceDown());
        for (int i : pair) {
            // Both cards are compared with pair[0]'s image, since a pair shares one image.
            assertEquals(seen[pair[0]] + " 0.6", snapshot().get(i));
        }
    }

    @Test
    public void faceUpCardIsRejectedWithToast() {
        start();
        tap(0);
        List<String> before = snapshot();
        // A second tap on the same face-up card must be refused.
        tap(0);
        assertEquals("Choose another card", ShadowToast.getTextOfLatestToast());
        assertEquals(before, snapshot());

        tap(second(0));
        int[] pair = matchPair();
        // Clearing old toasts makes the next assertion see only the toast from this tap.
        ShadowToast.reset();
        before = snapshot();
        tap(pair[1]);
        assertEquals("Choose another card", ShadowToast.getTextOfLatestToast());
        assertEquals(before, snapshot());
    }

    @Test
    public void sixthPairOpensDialogThatDealsANewRound() {
        start();
        Dialog dialog = win();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(Gravity.CENTER, dialog.getWindow().getAttributes().gravity);

        dialog.findViewById(R.id.playAgainButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(BACKS, snapshot());
        // The new deal may move images, so the memory of the last round would mislead second.
        seen = new int[cards.length];
        // Winning the next round must show a different dialog instance.
        assertNotEquals(dialog, win());
    }

    @Test
    public void recreatedActivityDealsAWholeNewRound() {
        start();
        matchPair();
        controller.recreate();
        // recreate replaced the views, so the card references are taken again.
        findCards();
        assertEquals(BACKS, snapshot());
        win();
    }
}
