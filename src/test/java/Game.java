import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game in MicroEmulator's headless launcher and reaches into the canvas it shows. */
final class Game {
    static Midlet midlet;
    static TennisCanvas canvas;

    /** Starts the MIDlet once per test JVM and waits for the title screen. */
    static TennisCanvas start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] {"--appclassloader", "system", "Midlet"});
            long end = System.currentTimeMillis() + 20000;
            while (canvas == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
                canvas = midlet == null ? null : (TennisCanvas) Display.getDisplay(midlet).getCurrent();
            }
        }
        waitFor(canvas, "state", 1);
        return canvas;
    }

    static Field field(String name) throws Exception {
        Field f = TennisCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object get(Object target, String name) throws Exception {
        return field(name).get(target);
    }

    static int getInt(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(name).set(target, value);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : TennisCanvas.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A key pressed and released, as the phone sends it. */
    static void press(TennisCanvas c, int keyCode) {
        c.keyPressed(keyCode);
        c.keyReleased(keyCode);
    }

    /** Waits up to 20 s for an int field to reach a value; fails with the last value seen. */
    static void waitFor(Object target, String name, int value) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (getInt(target, name) != value) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " stayed " + getInt(target, name) + ", expected " + value);
            }
            Thread.sleep(20);
        }
    }
}
