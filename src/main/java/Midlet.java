import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
    private a canvas;
    public void destroyApp(boolean unconditional) {
    }
    public void pauseApp() {
        if (this.canvas != null) {
            this.canvas.v();
        }
        this.notifyPaused();
    }
    public void startApp() {
        // startApp also runs on every resume, so the canvas is built and m() called only once.
        if (this.canvas == null) {
            this.canvas = new a(this);
            Display.getDisplay(this).setCurrent(this.canvas);
            this.canvas.m();
        } else {
            Display.getDisplay(this).setCurrent(this.canvas);
        }
    }
}
