/*
 * Checks the game's rules by calling canvas methods by name on a canvas from Game.idle, which no
 * loop drives, so each result is exactly what the called method did. The emulator is still started
 * once for the class, because idle needs the started MIDlet. Side 0 is the side whose points earn
 * the score bonus.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, called on a canvas of the game's that no loop drives. */
public class RulesTest {
    @BeforeClass
    public static void emulator() throws Exception {
        Game.start();
    }

    /**
     * Builds a canvas that has just ended a point. Hitter, code and points are set, and the score
     * is zeroed so that any bonus can be read off alone. recordResult(0) then scores the point.
     */
    private static TennisCanvas point(int lastHitter, int code, int[] points) throws Exception {
        TennisCanvas c = Game.idle();
        Game.set(c, "lastHitter", lastHitter);
        Game.set(c, "nextHitter", 1 - lastHitter);
        Game.set(c, "pointEndCode", code);
        System.arraycopy(points, 0, Game.ints(c, "gamePoints"), 0, 2);
        Game.set(c, "totalScore", 0);
        Game.call(c, "recordResult", 0);
        return c;
    }

    @Test
    public void aWinnerScoresForTheHitterAndAnErrorForTheOtherSide() throws Exception {
        TennisCanvas c = point(0, 0, new int[] {0, 0});
        assertArrayEquals(new int[] {1, 0}, Game.ints(c, "gamePoints"));
        assertEquals(2, Game.getInt(c, "totalScore"));
        // Code 0 gives the point to the hitter, while codes 1 and 2 give it to the other side. So
        // hitter 0 with code 1 takes {1, 0} to {1, 1}, and hitter 1 with code 2 takes {0, 0} to
        // {1, 0}.
        assertArrayEquals(new int[] {1, 1}, Game.ints(point(0, 1, new int[] {1, 0}), "gamePoints"));
        assertArrayEquals(new int[] {1, 0}, Game.ints(point(1, 2, new int[] {0, 0}), "gamePoints"));
    }

    @Test
    public void theScoreBonusCountsOnlyThePlayersOwnFirstFourPoints() throws Exception {
        // The bonus of 2 is paid only while side 0 has fewer than four points, whatever the other
        // side has: {0, 5} still pays 2, while {4, 0} and {4, 4} pay nothing.
        assertEquals(2, Game.getInt(point(1, 1, new int[] {0, 5}), "totalScore"));
        assertEquals(0, Game.getInt(point(1, 1, new int[] {4, 0}), "totalScore"));
        assertEquals(0, Game.getInt(point(0, 0, new int[] {4, 4}), "totalScore"));
    }

    @Test
    public void matchPointAndBreakPointAreFlagged() throws Exception {
        TennisCanvas c = Game.idle();
        Game.ints(c, "gamesWon")[0] = 1;
        Game.set(c, "lastHitter", 0);
        Game.set(c, "nextHitter", 1);
        Game.ints(c, "gamePoints")[0] = 2;
        // On a fresh canvas one game up, side 0 going from 2 to 3 points is flagged as match
        // point. Side 1 reaching 3 with no games won is flagged as break point instead.
        Game.call(c, "recordResult", 0);
        assertEquals(true, Game.get(c, "matchPoint"));
        c = point(1, 0, new int[] {0, 2});
        assertEquals(false, Game.get(c, "matchPoint"));
        assertEquals(true, Game.get(c, "breakPoint"));
    }

    @Test
    public void theGameGoesToTheSideWithMorePoints() throws Exception {
        TennisCanvas c = Game.idle();
        System.arraycopy(new int[] {4, 2}, 0, Game.ints(c, "gamePoints"), 0, 2);
        // With argument 1, recordResult gives the game to the side with more points. {4, 2} goes
        // to side 0, and {3, 5}, settled twice, goes to side 1, which gives games {1, 2}.
        Game.call(c, "recordResult", 1);
        System.arraycopy(new int[] {3, 5}, 0, Game.ints(c, "gamePoints"), 0, 2);
        Game.call(c, "recordResult", 1);
        Game.call(c, "recordResult", 1);
        assertArrayEquals(new int[] {1, 2}, Game.ints(c, "gamesWon"));
    }

    @Test
    public void theLevelFollowsTheScore() throws Exception {
        TennisCanvas c = Game.idle();
        // Each pair is a score and its level, with 0 the best. The pairs around 2600, 900 and 100
        // show that each threshold itself counts toward the better level. Scores under 100,
        // negatives included, stay at 16.
        int[][] levels = {{2600, 0}, {2599, 1}, {1500, 7}, {900, 10}, {899, 11}, {100, 15}, {99, 16}, {-5, 16}};
        for (int[] level : levels) {
            Game.set(c, "totalScore", level[0]);
            Game.call(c, "updateRank");
            assertEquals("score " + level[0], level[1], Game.ints(c, "ranks")[0]);
        }
    }

    @Test
    public void aFirstRunStoresTheDefaultsInEightRecords() throws Exception {
        // Deleting the store forces the first-run path, which writes the defaults and leaves no
        // saved progress for whichever test runs next.
        RecordStore.deleteRecordStore("tennis");
        TennisCanvas c = Game.idle();
        assertEquals(1, Game.getInt(c, "soundLevel"));
        assertEquals(0, Game.getInt(c, "savedScore"));
        assertArrayEquals(new int[] {1, 1, 0, 0, 0, 0}, Game.ints(c, "unlocked"));
        RecordStore store = RecordStore.openRecordStore("tennis", false);
        assertEquals(8, store.getNumRecords());
        // Each record is four bytes, high byte first, so a sound level of 1 reads {0, 0, 0, 1}.
        assertArrayEquals(new byte[] {0, 0, 0, 1}, store.getRecord(1));
        assertArrayEquals(new byte[] {0, 0, 0, 1}, store.getRecord(4));
        assertArrayEquals(new byte[] {0, 0, 0, 0}, store.getRecord(5));
        store.closeRecordStore();
    }

    @Test
    public void wrapTextBreaksAtAmpersandsAndKeepsLinesWithinTheWidth() {
        // Proportional face (32), plain style (0) and small size (8), as MIDP's Font constants.
        Font font = Font.getFont(32, 0, 8);
        // Each '&' ends a line, so two in a row give an empty line.
        assertArrayEquals(new String[] {"ab", "", "cd"}, TennisCanvas.wrapText(font, "ab&&cd", 83));
        String text = "Use the directional buttons to move into position to hit the ball";
        String[] lines = TennisCanvas.wrapText(font, text, 83);
        assertTrue(lines.length > 1);
        for (String line : lines) {
            assertTrue(line, font.stringWidth(line) <= 83);
        }
        // Joining with single spaces restores the text, so each break consumes exactly one space.
        assertEquals(text, String.join(" ", lines));
        String word = "Groundstroke-Groundstroke-Groundstroke";
        lines = TennisCanvas.wrapText(font, word, 83);
        // A word with no space is cut inside itself. The first piece stays at least 10 pixels
        // narrower than the width, and no characters are lost or added.
        assertTrue(font.stringWidth(lines[0]) <= 73);
        assertEquals(word, String.join("", lines));
    }

    @Test
    public void keysMapToGameActionsInMenusAndInPlay() throws Exception {
        TennisCanvas c = Game.idle();
        Game.set(c, "state", 2);
        // In menus the digit keys give MIDP game actions: UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE
        // 8. Soft keys and other keys come back unchanged.
        int[][] menu = {{'2', 1}, {'8', 6}, {'4', 2}, {'6', 5}, {'5', 8}, {-6, -6}, {-7, -7}, {'7', '7'}};
        for (int[] k : menu) {
            assertEquals("key " + k[0], k[1], Game.call(c, "mapKeyCode", k[0]));
        }
        // The device's own key codes for FIRE and UP map the same way as the digits.
        assertEquals(8, Game.call(c, "mapKeyCode", c.getKeyCode(Canvas.FIRE)));
        assertEquals(1, Game.call(c, "mapKeyCode", c.getKeyCode(Canvas.UP)));
        Game.set(c, "state", 5);
        // In state 5 the mapping is different: '5' gives 6 and '8' passes through unchanged.
        assertEquals(6, Game.call(c, "mapKeyCode", (int) '5'));
        assertEquals((int) '8', Game.call(c, "mapKeyCode", (int) '8'));
    }

    @Test
    public void clearingTheFirstTwoTournamentsOpensTheRestAndAllSixMakeAChampion() throws Exception {
        TennisCanvas c = Game.idle();
        Game.ints(c, "gamesWon")[0] = 2;
        Game.call(c, "advanceRound");
        assertEquals(7, Game.getInt(c, "state"));
        assertEquals(5, Game.getInt(c, "totalScore"));
        Game.set(c, "round", 4);
        Game.ints(c, "unlocked")[1] = 2;
        // Winning round 4 while tournament 1 is already at 2 clears the tournament. The result is
        // state 8, savedScore 55, and entries 2 to 5 going from 0 to 1.
        Game.call(c, "advanceRound");
        assertEquals(8, Game.getInt(c, "state"));
        assertEquals(55, Game.getInt(c, "savedScore"));
        assertArrayEquals(new int[] {2, 2, 1, 1, 1, 1}, Game.ints(c, "unlocked"));
        // waitTicks 21 skips the wait that holds back select presses on this screen.
        Game.set(c, "waitTicks", 21);
        Game.press(c, '5');
        assertEquals(14, Game.getInt(c, "state"));
        assertEquals(1, Game.getInt(c, "setupScreen"));
        // The set-up opens on tournament 2, the first entry at 1.
        assertEquals(2, Game.getInt(c, "tournament"));
        System.arraycopy(new int[] {2, 2, 2, 2, 2, 2}, 0, Game.ints(c, "unlocked"), 0, 6);
        Game.set(c, "state", 8);
        Game.set(c, "waitTicks", 21);
        Game.press(c, '5');
        // With all six entries at 2, the same select leads to state 9 instead.
        assertEquals(9, Game.getInt(c, "state"));
    }

    @Test
    public void courtZonesRunFromTheNetToTheBaseline() throws Exception {
        TennisCanvas c = Game.idle();
        // Side 0's zone rises with y, from 4000 to 5500. Side 1's zone rises as y falls, from 3000
        // to 1700. So the net lies between y 3000 and y 4000.
        int[][] zones = {{0, 4000, 0}, {0, 4700, 1}, {0, 5500, 2}, {1, 3000, 0}, {1, 2200, 1}, {1, 1700, 2}};
        for (int[] z : zones) {
            Game.ints(c, "posY")[z[0]] = z[1];
            assertEquals("side " + z[0] + " at " + z[1], z[2], Game.call(c, "getZoneOf", z[0]));
        }
    }
}
