import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J3: Play leads through New Game, tournament, match settings and the player record to the versus screen and play. */
public class PlaySetupTest {
    @Test
    public void playLeadsThroughTheSetUpIntoTheMatch() throws Exception {
        TennisCanvas c = Game.start();
        Game.set(c, "frameDelay", 20);
        Game.openPlay(c);
        assertEquals(14, Game.getInt(c, "state"));
        assertEquals(true, Game.get(c, "loaded"));
        Game.press(c, '5');
        assertEquals(1, Game.getInt(c, "focusIndex"));
        for (int i = 0; i < 3; i++) {
            Game.press(c, '6');
            assertEquals(1, Game.ints(c, "unlocked")[Game.getInt(c, "bonusTicks")]);
        }
        Game.press(c, '5');
        assertEquals(2, Game.getInt(c, "focusIndex"));
        Game.keys(c, '6', '8', '6');
        assertEquals(3, Game.getInt(c, "setsToWin"));
        assertEquals(0, Game.getInt(c, "currentSet"));
        Game.press(c, '5');
        assertEquals(3, Game.getInt(c, "focusIndex"));
        Game.press(c, '5');
        assertEquals(3, Game.getInt(c, "state"));
        Game.waitFor(c, "state", 4);
        assertEquals(0, Game.getInt(c, "pointTimer"));
    }

    @Test
    public void newGameOverSavedProgressAsksFirstThenResetsIt() throws Exception {
        TennisCanvas c = Game.start();
        int[] unlocked = Game.ints(c, "unlocked");
        unlocked[0] = 2;
        unlocked[2] = 1;
        Game.set(c, "difficulty2", 900);
        Game.press(c, '5');
        assertEquals(false, Game.get(c, "loaded"));
        Game.keys(c, '8', '5');
        assertEquals(4, Game.getInt(c, "focusIndex"));
        Game.press(c, -6);
        assertEquals(1, Game.getInt(c, "focusIndex"));
        assertEquals(0, Game.getInt(c, "difficulty2"));
        TennisCanvas restarted = new TennisCanvas(Game.midlet);
        assertEquals("[1, 1, 0, 0, 0, 0]", java.util.Arrays.toString(Game.ints(restarted, "unlocked")));
    }
}
