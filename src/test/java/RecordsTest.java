/*
 * Checks what reaches the record store named tennis. A canvas built with Game.idle reads the
 * records as they stand, so comparing one before and after an action shows when the game writes
 * them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.rms.RecordStore;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Settings, Quit, records across a restart, and sound effects. */
public class RecordsTest {
    @Test
    public void soundTurnedOffInSettingsIsStoredWhenLeaving() throws Exception {
        TennisCanvas c = Game.start();
        Game.keys(c, -6, '8', '8', '8', '5');
        assertEquals(12, Game.getInt(c, "state"));
        Game.press(c, '6');
        // The change takes effect at once but is not stored yet: a new canvas still reads 1 until
        // Settings is left with -7.
        assertEquals(0, Game.getInt(c, "soundLevel"));
        assertEquals(1, Game.getInt(Game.idle(), "soundLevel"));
        Game.press(c, -7);
        assertEquals(2, Game.getInt(c, "state"));
        assertEquals(0, Game.getInt(Game.idle(), "soundLevel"));
    }

    @Test
    public void soundEffectsPlayOnlyWhileSoundIsOn() throws Exception {
        TennisCanvas c = Game.start();
        Game.set(c, "soundLevel", 0);
        Game.set(c, "currentSound", -1);
        Game.keys(c, -6, '8');
        // With sound off, a menu move leaves currentSound at -1. With sound on, the same move
        // selects effect 4.
        assertEquals(-1, Game.getInt(c, "currentSound"));
        Game.set(c, "soundLevel", 1);
        Game.press(c, '8');
        assertEquals(4, Game.getInt(c, "currentSound"));
    }

    @Test
    public void soundScoreAndUnlockedTournamentsSurviveARestart() throws Exception {
        Game.start();
        TennisCanvas before = Game.idle();
        Game.set(before, "soundLevel", 0);
        Game.set(before, "savedScore", 1500);
        System.arraycopy(new int[] {2, 2, 1, 1, 0, 1}, 0, Game.ints(before, "unlocked"), 0, 6);
        before.saveRecords();
        TennisCanvas after = Game.idle();
        assertEquals(0, Game.getInt(after, "soundLevel"));
        // The stored score comes back as totalScore, and 1500 gives rank 7, the level RulesTest
        // lists for it.
        assertEquals(1500, Game.getInt(after, "totalScore"));
        assertEquals(7, Game.ints(after, "ranks")[0]);
        assertEquals("[2, 2, 1, 1, 0, 1]", java.util.Arrays.toString(Game.ints(after, "unlocked")));
    }

    @Test
    public void quitStoresTheRecordsAndEndsTheMidlet() throws Exception {
        TennisCanvas c = Game.start();
        Game.set(c, "savedScore", 1234);
        // Up from entry 0 wraps to the last entry, Quit.
        Game.keys(c, -6, '2', '5');
        assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
        RecordStore store = RecordStore.openRecordStore("tennis", false);
        byte[] saved = store.getRecord(2);
        store.closeRecordStore();
        // Bytes 2 and 3 of record 2 hold the score high byte first: 1234 is stored as 4 and 210,
        // and (4 << 8) | 210 = 1234.
        assertEquals(1234, ((saved[2] & 255) << 8) | (saved[3] & 255));
    }
}
