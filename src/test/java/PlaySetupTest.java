/*
 * Drives the set-up screens of state 14 key by key. setupScreen counts from the New Game choice
 * (0) through tournament (1), match settings (2) and player record (3). Screen 4 is the question
 * asked before saved progress is discarded.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Play leads through New Game, tournament, match settings and the player record to the versus screen and play. */
public class PlaySetupTest {
    @Test
    public void playLeadsThroughTheSetUpIntoTheMatch() throws Exception {
        TennisCanvas c = Game.start();
        Game.set(c, "frameDelay", 20);
        Game.openPlay(c);
        assertEquals(14, Game.getInt(c, "state"));
        assertEquals(true, Game.get(c, "newGameSelected"));
        Game.press(c, '5');
        assertEquals(1, Game.getInt(c, "setupScreen"));
        // Each right press lands on a tournament whose unlocked entry is 1.
        for (int i = 0; i < 3; i++) {
            Game.press(c, '6');
            assertEquals(1, Game.ints(c, "unlocked")[Game.getInt(c, "tournament")]);
        }
        Game.press(c, '5');
        assertEquals(2, Game.getInt(c, "setupScreen"));
        // Right, down, right on the settings screen leave gamesToWin at 3 and deuce off.
        Game.keys(c, '6', '8', '6');
        assertEquals(3, Game.getInt(c, "gamesToWin"));
        assertEquals(0, Game.getInt(c, "deuceOn"));
        Game.press(c, '5');
        assertEquals(3, Game.getInt(c, "setupScreen"));
        Game.press(c, '5');
        // The versus screen, state 3, shows first, and the loop then moves into play by itself.
        assertEquals(3, Game.getInt(c, "state"));
        Game.waitFor(c, "state", 4);
        assertEquals(0, Game.getInt(c, "server"));
    }

    @Test
    public void newGameOverSavedProgressAsksFirstThenResetsIt() throws Exception {
        TennisCanvas c = Game.start();
        int[] unlocked = Game.ints(c, "unlocked");
        unlocked[0] = 2;
        unlocked[2] = 1;
        Game.set(c, "savedScore", 900);
        // Saved progress makes continuing the default, so newGameSelected is false and a down is
        // needed to reach New Game, which then asks on screen 4.
        Game.press(c, '5');
        assertEquals(false, Game.get(c, "newGameSelected"));
        Game.keys(c, '8', '5');
        assertEquals(4, Game.getInt(c, "setupScreen"));
        // -6 confirms. The score is cleared and the reset is written to the store at once, since a
        // freshly built canvas reads the first-run unlocked list.
        Game.press(c, -6);
        assertEquals(1, Game.getInt(c, "setupScreen"));
        assertEquals(0, Game.getInt(c, "savedScore"));
        TennisCanvas restarted = new TennisCanvas(Game.midlet);
        assertEquals("[1, 1, 0, 0, 0, 0]", java.util.Arrays.toString(Game.ints(restarted, "unlocked")));
    }
}
