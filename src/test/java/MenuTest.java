/*
 * Walks the title and the main menu with key presses on the live canvas. It checks the state each
 * entry opens and the paging inside those screens. -6 opens the menu from the title, and -7 goes
 * back one level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Main menu, Instructions, Record and About: reached from the title with the phone's keys. */
public class MenuTest {
    @Test
    public void leftSoftKeyOpensMainMenuWhichCyclesOverSixEntries() throws Exception {
        TennisCanvas c = Game.start();
        Game.press(c, -6);
        assertEquals(2, Game.getInt(c, "state"));
        // Five downs from entry 0 reach the last entry, 5. One more wraps to 0, and an up from 0
        // wraps back to 5.
        Game.keys(c, '8', '8', '8', '8', '8');
        assertEquals(5, Game.getInt(c, "mainMenuIndex"));
        Game.press(c, '8');
        assertEquals(0, Game.getInt(c, "mainMenuIndex"));
        Game.press(c, '2');
        assertEquals(5, Game.getInt(c, "mainMenuIndex"));
        Game.press(c, -7);
        assertEquals(1, Game.getInt(c, "state"));
    }

    @Test
    public void instructionsArePagedAndWrapAround() throws Exception {
        TennisCanvas c = Game.start();
        Game.keys(c, -6, '8', '5');
        assertEquals(10, Game.getInt(c, "state"));
        int lastPage = TennisCanvas.lastHelpPage;
        // A page holds four help lines, so with 13 lines the last page is (13 - 1) / 4 = 3, and
        // pages run from 0 to 3.
        assertEquals((TennisCanvas.helpLineCount - 1) / 4, lastPage);
        Game.press(c, '6');
        assertEquals(1, Game.getInt(c, "helpPage"));
        // Left from page 1 reaches page 0, and left again wraps to the last page.
        Game.keys(c, '4', '4');
        assertEquals(lastPage, Game.getInt(c, "helpPage"));
        Game.press(c, -7);
        assertEquals(2, Game.getInt(c, "state"));
    }

    @Test
    public void recordFlipsBetweenTwoRankingPages() throws Exception {
        TennisCanvas c = Game.start();
        Game.keys(c, -6, '8', '8', '5');
        assertEquals(11, Game.getInt(c, "state"));
        Game.press(c, '6');
        assertEquals(1, Game.getInt(c, "rankingPage"));
        Game.press(c, '4');
        assertEquals(0, Game.getInt(c, "rankingPage"));
        Game.press(c, -7);
        assertEquals(2, Game.getInt(c, "state"));
    }

    @Test
    public void aboutIsShownAndLeftBack() throws Exception {
        TennisCanvas c = Game.start();
        // Two ups from entry 0 wrap through 5 to 4, the About entry, which shows state 13.
        Game.keys(c, -6, '2', '2', '5');
        assertEquals(13, Game.getInt(c, "state"));
        Game.press(c, '5');
        assertEquals(2, Game.getInt(c, "state"));
        // Leaving About sets image slot 29 back to null.
        assertNull(((Object[]) Game.get(c, "images"))[29]);
    }
}
