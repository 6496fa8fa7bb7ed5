/*
 * Plays points through the running loop. Each test enters a match with startMatch, then either
 * serves for real or forges a point end with endPoint, and checks the state the loop lands in, the
 * score and the pause handling.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The match, its end and pause: played through the running game loop. */
public class MatchTest {
    @Test
    public void serveWithTheGaugePutsTheBallInPlayAndThePointChangesTheScore() throws Exception {
        TennisCanvas c = Game.start();
        Game.startMatch(c);
        // This is the field's own array, read on each pass, so the loop condition sees points as
        // the game adds them, as long as the game keeps this array.
        int[] points = Game.ints(c, "gamePoints");
        boolean gauge = false;
        boolean served = false;
        long end = System.currentTimeMillis() + 60000;
        while (points[0] + points[1] == 0 && System.currentTimeMillis() < end) {
            int action = Game.ints(c, "actions")[0];
            if (Game.getInt(c, "state") == 4 && (action == 2 || action == 3)) {
                Game.press(c, '8');
            }
            gauge |= (Boolean) Game.get(c, "gaugeVisible");
            served |= Game.getInt(c, "state") == 5 && Game.ints(c, "segmentLengths")[0] > 0
                    && Game.getInt(c, "rallyHits") > 0;
            Thread.sleep(30);
        }
        assertTrue("the power gauge came up", gauge);
        assertTrue("the serve put the ball in play", served);
        // Exactly one point, because polling stops as soon as either side scores.
        assertEquals(1, points[0] + points[1]);
    }

    @Test
    public void winningTheDecidingGameLeadsToTheWinScreenAndOnToTheNextRound() throws Exception {
        TennisCanvas c = Game.start();
        Game.startMatch(c);
        // One game up with three points, side 0 takes the match with the next winner, and the loop
        // moves on to the win screen, state 7.
        Game.ints(c, "gamesWon")[0] = 1;
        Game.ints(c, "gamePoints")[0] = 3;
        int score = Game.getInt(c, "totalScore");
        Game.endPoint(c, 0);
        assertEquals(7, Game.getInt(c, "state"));
        assertTrue(Game.getInt(c, "totalScore") > score);
        // The first select comes too soon and is ignored. The 1 s sleep lets the loop count down
        // the wait that RulesTest skips by setting waitTicks to 21.
        Game.press(c, '5');
        assertEquals("keys wait on the win screen", 7, Game.getInt(c, "state"));
        Thread.sleep(1000);
        Game.press(c, '5');
        assertEquals(14, Game.getInt(c, "state"));
        // Back at the set-up screens in state 14, the round has moved on to 1.
        assertEquals(1, Game.getInt(c, "round"));
    }

    @Test
    public void losingTheDecidingGameLeadsToTheLoseScreen() throws Exception {
        TennisCanvas c = Game.start();
        Game.startMatch(c);
        Game.ints(c, "gamesWon")[1] = 1;
        Game.ints(c, "gamePoints")[1] = 3;
        Game.endPoint(c, 1);
        assertEquals(6, Game.getInt(c, "state"));
    }

    @Test
    public void rightSoftKeyAndHidingPauseThePlayAndBackResumesIt() throws Exception {
        TennisCanvas c = Game.start();
        Game.startMatch(c);
        // -7 is the right soft key, and it toggles between play (4) and the pause state 15.
        Game.press(c, -7);
        assertEquals(15, Game.getInt(c, "state"));
        Game.press(c, -7);
        assertEquals(4, Game.getInt(c, "state"));
        // hideNotify, called when the screen is covered, pauses in the same way.
        c.hideNotify();
        assertEquals(15, Game.getInt(c, "state"));
        // From the pause, '5' opens the instructions in state 10, and two -7 presses then lead
        // back to play.
        Game.press(c, '5');
        assertEquals(10, Game.getInt(c, "state"));
        Game.keys(c, -7, -7);
        assertEquals(4, Game.getInt(c, "state"));
        // Pausing, moving up one entry and selecting ends the match at the title screen.
        Game.keys(c, -7, '2', '5');
        assertEquals(1, Game.getInt(c, "state"));
    }
}
