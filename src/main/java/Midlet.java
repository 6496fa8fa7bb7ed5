import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
    private TennisCanvas canvas;
    public void destroyApp(boolean unconditional) {
    }
    public void pauseApp() {
        if (this.canvas != null) {
            this.canvas.pauseGame();
        }
        this.notifyPaused();
    }
    public void startApp() {
        // startApp also runs on every resume, so the canvas is built and start() called only once.
        if (this.canvas == null) {
            this.canvas = new TennisCanvas(this);
            Display.getDisplay(this).setCurrent(this.canvas);
            this.canvas.start();
        } else {
            Display.getDisplay(this).setCurrent(this.canvas);
        }
    }
}
