/*
 * Runs the game for the tests by starting MicroEmulator's headless launcher once and keeping the
 * MIDlet and its TennisCanvas in static fields that every test class shares. The canvas's fields
 * and methods are read, written and called by name through reflection. start must run first,
 * because idle needs the MIDlet that start stores. Key helpers call the canvas handlers on the
 * test thread while the game loop runs beside it, so the polling helpers wait for the loop to
 * reach a state rather than assume it.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Display;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game in MicroEmulator's headless launcher and reaches into the canvas it shows. */
final class Game {
    static Midlet midlet;
    static TennisCanvas canvas;

    /** Starts the MIDlet once per test JVM, waits for the title screen and puts the game back on it. */
    static TennisCanvas start() throws Exception {
        // The launch happens once per JVM. Later calls keep the same canvas and reset only the
        // menu cursor, the set-up screen and the state, so every other field carries over from
        // earlier tests.
        if (canvas == null) {
            Headless.main(new String[] {"--appclassloader", "system", "Midlet"});
            long end = System.currentTimeMillis() + 20000;
            // Polls every 20 ms for up to 20 s until the current displayable can be taken as the
            // game's canvas.
            while (canvas == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
                canvas = midlet == null ? null : (TennisCanvas) Display.getDisplay(midlet).getCurrent();
            }
            // Returns only once the loop has reached state 1, the title screen.
            waitFor(canvas, "state", 1);
        }
        set(canvas, "mainMenuIndex", 0);
        set(canvas, "setupScreen", 0);
        // The state is changed through the canvas's own setState, called by name, rather than by a
        // bare field write.
        call(canvas, "setState", 1);
        return canvas;
    }

    static Field field(String name) throws Exception {
        // Only fields declared on TennisCanvas itself are found, so the target passed to get and
        // set must be a TennisCanvas, and inherited fields are not found.
        Field f = TennisCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object get(Object target, String name) throws Exception {
        return field(name).get(target);
    }

    static int getInt(Object target, String name) throws Exception {
        // Accepts any numeric field type by unboxing it through Number.
        return ((Number) get(target, name)).intValue();
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(name).set(target, value);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        // Matches on name and argument count only and takes the first hit in getDeclaredMethods'
        // unspecified order, so overloads with the same number of parameters are not told apart.
        // Primitive results come back boxed, and a void method gives null.
        for (Method m : TennisCanvas.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A new canvas of the started MIDlet's that no thread drives: it has loaded the records, nothing more. */
    static TennisCanvas idle() {
        // midlet is null until start has run.
        return new TennisCanvas(midlet);
    }

    static int[] ints(Object target, String name) throws Exception {
        // Returns the field's own array rather than a copy, so writes through it change the
        // canvas's data, which endPoint and the tests rely on.
        return (int[]) get(target, name);
    }

    /** A key pressed and released, as the phone sends it. */
    static void press(TennisCanvas c, int keyCode) {
        // Both handlers run synchronously on the test thread, so a state change they make is
        // visible as soon as press returns.
        c.keyPressed(keyCode);
        c.keyReleased(keyCode);
    }

    /** Presses each key in turn. */
    static void keys(TennisCanvas c, int... keyCodes) {
        for (int k : keyCodes) {
            press(c, k);
        }
    }

    /** Play from the title: the set-up screens, once the loop has loaded the sprites there. */
    static void openPlay(TennisCanvas c) throws Exception {
        press(c, '5');
        // Waits with no time limit, unlike waitFor.
        while (!((Boolean) get(c, "initialized"))) {
            Thread.sleep(10);
        }
    }

    /** From the title, through New Game and the set-up screens with their defaults, into play (state 4). */
    static void startMatch(TennisCanvas c) throws Exception {
        set(c, "frameDelay", 20);
        openPlay(c);
        // Four selects accept each set-up screen's default and end on the versus screen, which the
        // loop leaves for state 4 by itself.
        keys(c, '5', '5', '5', '5');
        waitFor(c, "state", 4);
    }

    /**
     * Ends a point in play as the loop sees it: the game is held in the pause state while the ball
     * is put out, last hit by one side, with a point-end code (0 a winner, 3 a serve fault), then
     * play goes on in state 5. Waits until the loop has left state 5.
     */
    static void endPoint(TennisCanvas c, int lastHitter) throws Exception {
        endPoint(c, lastHitter, 0);
    }

    static void endPoint(TennisCanvas c, int lastHitter, int code) throws Exception {
        set(c, "state", 15);
        // Pausing first and sleeping 100 ms lets the loop finish any frame already under way
        // before the fields below are changed under it.
        Thread.sleep(100);
        ints(c, "actions")[0] = 5;
        ints(c, "actions")[1] = 5;
        set(c, "pointEndCode", code);
        set(c, "lastHitter", lastHitter);
        set(c, "nextHitter", 1 - lastHitter);
        set(c, "waitTicks", 0);
        set(c, "pointOver", false);
        set(c, "gameDecided", false);
        set(c, "rallyOver", true);
        set(c, "state", 5);
        // state 5 is written last, so the loop finds every field above already set when it takes
        // up the point. The wait then gives up silently after 20 s instead of failing.
        long end = System.currentTimeMillis() + 20000;
        while (getInt(c, "state") == 5 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** Waits up to 20 s for an int field to reach a value; fails with the last value seen. */
    static void waitFor(Object target, String name, int value) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (getInt(target, name) != value) {
            if (System.currentTimeMillis() > end) {
                // The field is read again for the message, so the value reported can differ from
                // the one just compared if the loop changed it in between.
                throw new AssertionError(name + " stayed " + getInt(target, name) + ", expected " + value);
            }
            Thread.sleep(20);
        }
    }
}
