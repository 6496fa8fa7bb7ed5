/*
 * Checks that start reached the title with loading at 80, its final progress, and image 25 loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The MIDlet loads, shows the loading screen's work done and reaches the title screen. */
public class StartTest {
    @Test
    public void loadsAndReachesTitle() throws Exception {
        TennisCanvas c = Game.start();
        assertEquals(1, Game.getInt(c, "state"));
        assertEquals(80, Game.getInt(c, "loadProgress"));
        assertNotNull(((Object[]) Game.get(c, "images"))[25]);
    }
}
