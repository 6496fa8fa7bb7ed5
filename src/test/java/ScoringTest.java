/*
 * Sets the score just before a deciding point, forges the point end with Game.endPoint, and checks
 * what the loop's state-5 code made of it. @Before enters a new match each time, so every test
 * begins in play with the default settings.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** Points, games, deuce on and off and the change of ends, as the state-5 code of the loop runs them. */
public class ScoringTest {
    private TennisCanvas c;

    @Before
    public void play() throws Exception {
        c = Game.start();
        Game.startMatch(c);
    }

    @Test
    public void withDeuceOnAGameNeedsTwoPointsLeadThenTheServerAndEndsChange() throws Exception {
        Game.ints(c, "gamePoints")[0] = 3;
        Game.ints(c, "gamePoints")[1] = 3;
        int end = Game.getInt(c, "serveCourt");
        // At 3-3 with deuce on, one point only gives advantage at {4, 3}. Play resumes, and the
        // serve moves to the other court.
        Game.endPoint(c, 0);
        assertEquals(4, Game.getInt(c, "state"));
        assertArrayEquals(new int[] {4, 3}, Game.ints(c, "gamePoints"));
        assertArrayEquals(new int[] {0, 0}, Game.ints(c, "gamesWon"));
        assertEquals(1 - end, Game.getInt(c, "serveCourt"));
        // The next point wins the game: points reset, the serve passes to side 1, and gameNumber
        // counts up to 2.
        Game.endPoint(c, 0);
        assertArrayEquals(new int[] {1, 0}, Game.ints(c, "gamesWon"));
        assertArrayEquals(new int[] {0, 0}, Game.ints(c, "gamePoints"));
        assertEquals(1, Game.getInt(c, "server"));
        assertEquals(2, Game.getInt(c, "gameNumber"));
    }

    @Test
    public void withDeuceOffFourPointsWinTheGame() throws Exception {
        Game.set(c, "deuceOn", 0);
        Game.ints(c, "gamePoints")[0] = 3;
        Game.ints(c, "gamePoints")[1] = 3;
        // With deuce off, 3-3 is settled by the very next point.
        Game.endPoint(c, 1);
        assertArrayEquals(new int[] {0, 1}, Game.ints(c, "gamesWon"));
    }

    @Test
    public void aFirstServeFaultIsServedAgainFromTheSameEndAndADoubleFaultLosesThePoint() throws Exception {
        int end = Game.getInt(c, "serveCourt");
        // With serveFaults at 1, code 3 replays the serve from the same court and leaves the count
        // at 1. At 2 it is a double fault, and side 1 wins the point.
        Game.set(c, "serveFaults", 1);
        Game.endPoint(c, 0, 3);
        assertArrayEquals(new int[] {0, 0}, Game.ints(c, "gamePoints"));
        assertEquals(end, Game.getInt(c, "serveCourt"));
        assertEquals(1, Game.getInt(c, "serveFaults"));
        Game.set(c, "serveFaults", 2);
        Game.endPoint(c, 0, 3);
        assertArrayEquals(new int[] {0, 1}, Game.ints(c, "gamePoints"));
    }
}
