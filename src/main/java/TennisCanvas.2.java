import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Full-screen canvas that also runs the game loop. run() advances the state machine one tick per
 * frameDelay milliseconds and repaints after every tick, in every state.
 */
public class TennisCanvas
        extends FullCanvas implements Runnable {

    public Midlet midlet;
    private int state;
    public final Font font;
    private int focusIndex;
    public static String[] helpLines = null;
    public static int tickCounter = 0;
    public static int helpLineCount = 0;
    private int soundLevel;
    private boolean deuce;
    private boolean inMatch;
    private boolean ballInPlay;
    private boolean ballOut;
    private boolean gameOver;
    private boolean continueToggle;
    private boolean loaded;
    private int frameDelay;

    private int delayTicks;

    private int accuracy;

    private int activeSide;

    private int focusPlayer;

    private int faultCount;

    private int ballX;
    private int ballY;
    private int centerX;
    private int breakPoints;
    private int gameCount;
    private int difficulty2;
    private int gameCount2;

    private int menuIndex;

    private int activePlayer;

    private byte[] animLengths;

    private int[] gamePoints;
    private int[] angles;
    private int[] unlocked;
    /**
     * Only row 0, columns 0 and 2, is read below, as the origin and the per-band step of player
     * 0's movement zone. Both are multiplied by 100 where used.
     */
    private static final byte[][] courtBounds = {
        {
            -2, 43, 10, -8
        }, {
            8, 25, 8, 5
        }
    };

    /**
     * Indexed by courtSurface, so courtSurface must be 0 or 1. On surface 0 the zone's left edge
     * is (-2 + 2*10)*100 = 1800 and its width (9-2-4)*10*100 = 3000. On surface 1 they are 800 and
     * 4000.
     */
    private static final byte[][] bandTable = {
        {
            1, 8
        }, {
            0, 9
        }
    };
   private byte courtSurface ;

    private int ballStartY;
    private int ballDistance;
    private int ballDepth;
    private int highestBallY;
    private int pendingTicks;
    private int animState;
    private int cooldown;
    private int[] columnX;
    private int[] energyHistory;
    private int[] pathX;
    private int[] pathY;
    private byte[][] opponentMoves;
    private int comboCount;
    private int aceCount;
    private int centerY;
    private int endSteps;
    private int bounceBonus;

    private boolean[] flags;
    private boolean[] canRally;
    private int[] cardKinds;
    private int[] actions;

    private int[] posX;
    private int[] posY;
    private int[] actionCounters;

    private int[] frameOffsets2;
    private int[] playerAces;
    private int[] opponentAces;
    private int[] actionType2;
    private int[] actionDuration;

    private byte[][] frameCounts;
    private byte[][] patternTable;


    private static final byte[] PITCH_TABLE = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    /**
     * Indexed by cardKinds[1] when player 1 finishes action 3, so cardKinds[1] must lie in 0..16.
     * A value outside that throws, and the catch in run() drops the rest of the tick.
     */
    private static final byte[] SPEED_LIMITS = {13, 13, 12, 12, 12, 11, 11, 11, 10, 10, 10, 10, 10, 9, 9, 8, 8};

    public Image backBuffer;
    private Thread gameThread;
    public RecordStore recordStore;
    private boolean initialized;
    private int pendingAction;
    private boolean animating;
    private boolean keyRightPressed;

    /**
     * Starts the loop thread once. Later calls do nothing, since run() never returns and
     * gameThread is never cleared.
     */
    public void start() {

        if (gameThread == null) {

            gameThread = new Thread(this);
            gameThread.start();
        }

    }

    /**
     * Saves before destroyApp and notifyDestroyed, so the settings and unlocked values are written
     * before the application ends.
     */
    private void exitGame() {

        saveRecords();
        midlet.destroyApp(false);
        ((MIDlet) midlet).notifyDestroyed();
    }

    /**
     * The platform calls this when the canvas leaves the screen, so play pauses instead of running
     * unseen.
     */
    public void hideNotify() {

        pauseGame();
    }

    /**
     * stopSound runs only when pendingAction is not -1. Only states 3 to 5 switch to state 15, so
     * pausing from any other state leaves it as it is.
     */
    public void pauseGame() {
        if (pendingAction != -1) {
            stopSound();
        }

        if (state >= 3 && state <= 5) {
            setState(15);
        }
    }

    /**
     * Record layout, with IDs counting from 1 in a new store: 1 = soundLevel, 2 = ballX, 3 to 8 =
     * unlocked[0..5]. Any RecordStoreException is ignored, and the fields keep whatever they held.
     */
    public void loadRecords() {
        try {
            recordStore = RecordStore.openRecordStore("tennis", true);
            byte[] buffer = new byte[4];
            // Fewer than 2 records counts as a first run, and all eight records are added with
            // defaults: sound 1, ballX 0, the first two unlocked entries 1 and the other four 0.
            // One buffer serves every record because addRecord stores the bytes as they are at the
            // call.
            if (recordStore.getNumRecords() < 2) {
                soundLevel = 1;
                intToBytes(buffer, soundLevel);
                recordStore.addRecord(buffer, 0, buffer.length);
                ballX = 0;
                intToBytes(buffer, ballX);
                recordStore.addRecord(buffer, 0, buffer.length);
                for (int i = 0; i < 2; i++) {
                    unlocked[i] = 1;
                    intToBytes(buffer, unlocked[i]);
                    recordStore.addRecord(buffer, 0, buffer.length);
                }
                for (int i = 2; i < 6; i++) {
                    unlocked[i] = 0;
                    intToBytes(buffer, unlocked[i]);
                    recordStore.addRecord(buffer, 0, buffer.length);
                }
            } else {
                soundLevel = bytesToInt(recordStore.getRecord(1));
                ballX = bytesToInt(recordStore.getRecord(2));
                // ballY is set from the loaded ballX before updateTier runs.
                ballY = ballX;
                updateTier();
                for (int i = 0; i < 6; i++) {
                    unlocked[i] = bytesToInt(recordStore.getRecord(3 + i));
                }
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Uses setRecord, so records 1 to 8 must already exist from loadRecords. If they don't,
     * setRecord throws and the save is silently skipped.
     */
    public void saveRecords() {
        try {
            recordStore = RecordStore.openRecordStore("tennis", true);
            byte[] buffer = new byte[4];
            intToBytes(buffer, soundLevel);
            recordStore.setRecord(1, buffer, 0, buffer.length);
            intToBytes(buffer, ballX);
            recordStore.setRecord(2, buffer, 0, buffer.length);
            for (int i = 0; i < 6; i++) {
                intToBytes(buffer, unlocked[i]);
                recordStore.setRecord(3 + i, buffer, 0, buffer.length);
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Big-endian decode of bytes[0..3]. The & 255 stops negative bytes from sign-extending. {0, 0,
     * 1, 44} gives 256 + 44 = 300, and {-1, -1, -1, -1} gives -1.
     */
    private int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 255) << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255);
    }

    /**
     * Big-endian encode into bytes[0..3], the inverse of bytesToInt: 300 becomes {0, 0, 1, 44}.
     * The array must hold at least four bytes.
     */
    private void intToBytes(byte[] bytes, int value) {
        bytes[0] = (byte) ((value >> 24) & 255);
        bytes[1] = (byte) ((value >> 16) & 255);
        bytes[2] = (byte) ((value >> 8) & 255);
        bytes[3] = (byte) ((value >> 0) & 255);
    }

    /**
     * An interrupt only ends the sleep early, and the loop goes on with the next tick.
     */
    public void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * The help sections are joined with "&" and wrapped with a width of 83. helpLines and the
     * counts are static, so every instance shares them.
     */
    private void loadHelpText() {

        helpLines = wrapText(font, "Test your tennis skills against different opponents across the globe, on two different court surfaces, and against a tennis superstar in Andre Agassi Examplesoft Tennis." + "&" + "[Main Menu Explanation]" + "&" + "1. Play : Choose either New Game or Continue. Use 4 and 6 keys to choose tournament, number of games and toggle deuce on and off." + "&" + "2. Instructions : Turn page - 4 (previous page) and 6 (next page). " + "&" + "3. Record : See character's match record, profile, career." + "&" + "4. Settings : Use 4 and 6 keys to toggle sound on and off." + "&" + "5. About : Find out about this game's developer. " + "&" + "[Tennis Shots]" + "&" + "1. Serve - To serve, use directional buttons (see below) to move server left or right. Then use either 7, 8, or 9 to bring up the serve power gauge; press the same button to choose desired power. The player will now automatically serve.   Use left (7), centre (8) and right (9) to decide serve direction before your player hits the ball." + "&" + "2. Groundstroke - Use directional buttons (see below) to move into position to hit the ball, then press either 7 (left direction), 8 (down the centre), or 9 (right direction) to play a groundstroke in the direction you want. Holding down either 7 or 9 will make the ball go further to the left or right and faster." + "&" + "3. Slice - Use the directional buttons (see below) to move into position to hit the ball, then press either * (left direction), 0 (down the centre), or # (right direction) to play a slice in the direction you want. Holding down either * or # will add spin to the ball and push it further left or right.  A slice will deaden the bounce of the ball, making it more difficult for your opponent to hit." + "&" + "4. Lob - Use the directional buttons (see below) to move into position, then press either 1 (lob left) or 3 (lob right). Note there is no button to lob down the centre. Hold down 1 or 3 to hit the ball more to the left or right and further." + "&" + "[Key Controls]" + "&" + "1. Move up :  Up or 2." + "&" + "2. Move down : Down or 5." + "&" + "3. Move left/right: 4 and 6." + "&" + "4. Groundstroke : 7 (left direction), 8 (down the centre), and 9 (right direction)." + "&" + "5. Slice: * (left direction), 0 (down the centre), and # (right direction)." + "&" + "6. Lob : 1 (left direction), 3 (right direction) - there is no lob for down the middle." + "&" + "7. Serve : 7 (left direction),8 (down the centre), 9 (right direction)." + "&" + "[Other]" + "&" + "1. Saving : Your game will automatically be saved when you complete a tournament." + "&" + "2. Continue : You will be given the option to play a New Game or Continue when you start the game. Selecting Continue is only possible if you have a game saved. N.B. Starting a new game will delete any saved data (a warning message will appear)." + "&" + "3. Pause : Press the right soft key to pause the game.", 83);
        // 9 lines give (9 - 1) / 4 = 2, the last index of three pages. 8 lines give 1. 0 lines
        // give 0, because integer division truncates toward zero.
        helpLineCount = helpLines.length;
        // four lines per help page
        tickCounter = (helpLineCount - 1) / 4;
    }

    /**
     * Help text and images are loaded before the first tick.
     */
    public void run() {

        loadHelpText();
        loadImages();

        while (true) {

            sleep(frameDelay);

            switch (this.state) {

                // Waits 21 ticks (delayTicks 0 to 20) before play, about 1.05 s at a 50 ms
                // frameDelay. delayTicks goes back to 0 so the next wait starts from zero.
                case 3:
                    if (this.delayTicks >= 20) {
                        this.delayTicks = 0;
                        applyKeyAction(4);
                        setState(4);
                    } else {
                        this.delayTicks++;
                    }
                    break;

                case 4:
                    // Any exception in this block ends the tick for both players, so an error
                    // while updating player 0 also skips player 1.
                    try {
                        for (int i = 0; i < 2; i++) {
                            switch (this.actions[i]) {
                                case 0: //player moves left
                                    this.actionCounters[i]++;

                                    if (i == 0) {
                                        int delta, dTemp;
                                        // Player 0's zone in hundredths, with left edge dTemp and
                                        // width delta: 1800 and 3000 on surface 0.
                                        dTemp = (courtBounds[i][0] + ((bandTable[courtSurface][0] + 1) * courtBounds[i][2])) * 100;
                                        delta = (9 - (bandTable[courtSurface][0] + 1) - 4) * courtBounds[i][2] * 100;
                                        // When activePlayer and comboCount don't match, the zone
                                        // shifts right by its own width. On surface 0 that moves
                                        // it from 1800..4800 to 4800..7800.
                                        if ((this.activePlayer == 0 && comboCount == 0) || (this.activePlayer == 1 && comboCount == 1)) {
                                            dTemp += 0;
                                        } else {
                                            dTemp += delta;
                                        }
                                        // posX is kept 500 inside the zone's left edge, and an
                                        // overshooting step is clamped back. The step truncates:
                                        // with frameCounts 6 it is 1000 / 6 = 166.
                                        if ((posX[i] - 500) > (0 + dTemp)) {
                                            posX[i] -= 1000 / frameCounts[i][0];

                                            if ((posX[i] - 500) < (0 + dTemp)) {
                                                posX[i] = 0 + dTemp + 500;
                                            }
                                        }

                                        // With deuce set, handleAction runs on every tick of the
                                        // move and the move restarts after its frame count.
                                        // Otherwise the move ends in action 2 for the active
                                        // player and 5 for the other.
                                        if (deuce == true) {
                                            if (this.actionCounters[i] >= this.frameCounts[i][0]) {
                                                this.setCardAction(i, 0);
                                            }
                                            handleAction(0, accuracy);
                                        } else {
                                            if (this.actionCounters[i] >= this.frameCounts[i][0]) {
                                                if (i == this.activePlayer) {
                                                    this.setCardAction(i, 2);
                                                } else {
                                                    this.setCardAction(i, 5);
                                                }
                                            }
                                        }
                                    } else {
                                        // Player 1 only walks back to centerX and snaps to it on
                                        // overshoot. Action 2 follows only on that snap, so a
                                        // player already at centerX stays in this action.
                                        if (posX[i] > centerX) {
                                            posX[i] -= 1000 / frameCounts[i][0];
                                            if (posX[i] < centerX) {
                                                posX[i] = centerX;
                                                setCardAction(i, 2);
                                            }
                                        }
                                    }
                                    break;

                                case 1: //player moves right
                                    this.actionCounters[i]++;

                                    if (i == 0) {
                                        int delta, dTemp;
                                        dTemp = (courtBounds[i][0] + ((bandTable[courtSurface][0] + 1) * courtBounds[i][2])) * 100;
                                        delta = (9 - (bandTable[courtSurface][0] + 1) - 4) * courtBounds[i][2] * 100;
                                        if ((this.activePlayer == 0 && comboCount == 0) || (this.activePlayer == 1 && comboCount == 1)) {
                                            dTemp += 0;
                                        } else {
                                            dTemp += delta;
                                        }
                                        // The right limit is dTemp + delta. In the unshifted
                                        // surface-0 zone, posX stops at 1800 + 3000 - 500 = 4300.
                                        if ((posX[i] + 500) < (0 + dTemp + delta)) {
                                            posX[i] += 1000 / frameCounts[i][1];

                                            if ((posX[i] + 500) > (0 + dTemp + delta)) {

                                                posX[i] = 0 + dTemp + delta - 500;
                                            }
                                        }

                                        if (this.deuce == true) {
                                            if (this.actionCounters[i] >= this.frameCounts[i][1]) {
                                                this.setCardAction(i, 1);
                                            }
                                            handleAction(1, this.accuracy);
                                        } else {
                                            if (this.actionCounters[i] >= this.frameCounts[i][1]) {
                                                if (i == this.activePlayer) {
                                                    this.setCardAction(i, 2);
                                                } else {
                                                    this.setCardAction(i, 5);
                                                }
                                            }
                                        }
                                    } else {
                                        if (posX[i] < centerX) {
                                            posX[i] += 1000 / frameCounts[i][0];

                                            if (posX[i] > centerX) {
                                                posX[i] = centerX;
                                                setCardAction(i, 2);
                                            }
                                        }
                                    }
                                    break;

                                case 2:
                                    this.actionCounters[i]++;

                                    if (i == 0) {
                                        if (this.actionCounters[i] >= this.frameCounts[i][2]) {
                                            this.setCardAction(i, 2);
                                            break;
                                        } else {
                                            if (this.deuce == true) {
                                                handleAction(2, accuracy);
                                            }
                                        }
                                    } else {
                                        // Player 1 re-centres first. It counts toward action 3
                                        // only while exactly on centerX.
                                        if (posX[i] > centerX) { //player 1 moves back to the center
                                            setCardAction(i, 0);
                                        } else if (posX[i] < centerX) {
                                            setCardAction(i, 1);
                                        } else {
                                            if (this.actionCounters[i] >= this.frameCounts[i][2]) {
                                                setCardAction(i, 3);
                                            }
                                        }
                                    }
                                    break;

                                case 3:
                                    this.actionCounters[i]++;

                                    // gameOver is set on every tick that either player spends in
                                    // action 3.
                                    gameOver = true;

                                    if (i == 0) {
                                        if (this.actionCounters[i] >= this.frameCounts[i][3]) {
                                            this.setCardAction(i, 2);
                                        }
                                    } else {
                                        // The == means state 5 is entered once, on the tick the
                                        // counter reaches the limit, 8 to 13 depending on
                                        // cardKinds[1].
                                        if (this.actionCounters[i] == SPEED_LIMITS[cardKinds[1]]) {
                                            applyKeyAction(5);
                                            setState(5);
                                        }
                                    }
                                    break;

                                case 5:
                                    this.actionCounters[i]++;
                                    if (i == 0) {
                                        if (deuce == true) {
                                            handleAction(2, accuracy);
                                        }
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;

                case 5:
                    try {
                        // A point ends once neither player is in action 4 and the ball is out.
                        // That means ballDepth below -2400 or above 11600, ballDistance above
                        // 9500, or ballOut set.
                        if ((this.actions[this.activeSide] != 4) && (this.actions[this.focusPlayer] != 4)
                                && (((this.ballDepth + 400) < -2000) || (this.ballDepth > (6000 + 5600)) || (this.ballDistance > 6000 + 3500) || this.ballOut == true)) {
                            // This runs only on a tick with delayTicks at 0. The counting below
                            // moves it off 0, so within one end of point recordResult(0) runs
                            // once.
                            if (this.delayTicks == 0) {
                                recordResult(0);
                                this.inMatch = true;
                            }

                            // The breaks in this block leave the state switch. On those ticks
                            // neither updateCarPhysics nor the player updates run, though repaint
                            // still does.
                            if (this.inMatch == false) {
                                // ballInPlay marks a finished game. If either score in angles has
                                // reached gameCount, the set is decided. Otherwise a new game
                                // starts with sides swapped and points cleared.
                                if (this.ballInPlay == true) {
                                    if (angles[0] == gameCount || angles[1] == gameCount) {
                                        // Only a strict lead for angles[0] advances. An equal or
                                        // lower score goes to state 6.
                                        if ((angles[0] - angles[1]) > 0) {
                                            this.advanceStage();
                                            break;
                                        } else {
                                            setState(6);
                                            playSound(3);
                                            break;
                                        }
                                    } else {
                                        swapSides();
                                        chooseFacing(1);
                                        gameCount2++;
                                        this.ballInPlay = false;
                                        gamePoints[1] = 0;
                                        gamePoints[0] = 0;
                                    }
                                } else {
                                    // With gameCount2 at 11, sides swap after each point that
                                    // makes the total odd, e.g. 1-0, 2-1 or 3-2, and
                                    // chooseFacing(2) replaces 0.
                                    if (gameCount2 == 11) {
                                        if (((gamePoints[0] + gamePoints[1]) % 2) == 1) {
                                            swapSides();
                                        }
                                        chooseFacing(2);
                                    } else {
                                        chooseFacing(0);
                                    }
                                }

                                // Round state and layout are rebuilt before applyKeyAction(4), so
                                // the next state-4 tick starts from the new positions.
                                resetRoundState();
                                layoutBoard();

                                applyKeyAction(4);
                                setState(4);

                                playSound(5);
                                break;
                            } else {
                                // A game is won when one side has 4 or more points and, with
                                // difficulty2 at 1, leads by two. Then 4-3 goes on and 5-3 ends.
                                // With difficulty2 at 0, 4-3 already ends. Setting ballInPlay
                                // keeps recordResult(1) to one call.
                                if (this.ballInPlay == false && (this.gamePoints[0] >= 4 || this.gamePoints[1] >= 4) && (this.difficulty2 == 0 || (this.difficulty2 == 1 && Math.abs(this.gamePoints[0] - this.gamePoints[1]) >= 2))) {
                                    recordResult(1);
                                    this.ballInPlay = true;
                                }
                                // The pause after a point lasts about 30 ticks, cut to 10 when
                                // cooldown is 3 and faultCount is 1.
                                if (this.delayTicks >= 30) {
                                    this.inMatch = false;
                                } else if (this.cooldown == 3 && this.faultCount == 1) {
                                    if (this.delayTicks >= 10) {
                                        this.inMatch = false;
                                    } else {
                                        this.delayTicks++;
                                    }
                                } else {
                                    this.delayTicks++;
                                }
                            }

                        }

                        // Runs on every state-5 tick unless a break above has left the switch.
                        updateCarPhysics();

                        for (int i = 0; i < 2; i++) {

                            if (this.actions[i] == 4) {
                                this.actionCounters[i]++;

                                if (i == 0) {
                                    // During player 0's action 4, ballStartY is parked at -10000
                                    // on tick 1. It is taken from posX once, on tick 2, and then
                                    // held.
                                    if (this.actionCounters[i] <= 1) {
                                        this.ballStartY = -10000;
                                    } else if (this.actionCounters[i] <= 9) {
                                        if (this.actionCounters[i] == 2) {
                                            this.ballStartY = posX[i];
                                        }

                                        // Ticks 2 to 9 read opponentMoves[0][0..7], so that row
                                        // needs at least 8 entries. For example 10000 - (24 + 3) *
                                        // 100 = 7300. handleInput fires on tick 9.
                                        this.ballDistance = posY[i] - (24 + this.opponentMoves[i][this.actionCounters[i] - 2]) * 100;
                                        this.ballDepth = this.ballStartY;
                                        this.highestBallY = posY[i] - 300;

                                        if (this.actionCounters[i] == 9) {
                                            handleInput(i, 4);
                                        }
                                    }
                                } else {
                                    // Player 1 waits until tick 4 and starts from posX - 300. It
                                    // reads opponentMoves[1][0..6] on ticks 4 to 10 with a base of
                                    // 16, and handleInput fires on tick 10.
                                    if (this.actionCounters[i] <= 3) {
                                        this.ballStartY = -10000;
                                    } else if (this.actionCounters[i] <= 10) {
                                        if (this.actionCounters[i] == 4) {
                                            this.ballStartY = posX[i] - 300;
                                        }

                                        this.ballDistance = posY[i] - (16 + this.opponentMoves[i][this.actionCounters[i] - 4]) * 100;
                                        this.ballDepth = this.ballStartY;
                                        this.highestBallY = posY[i];

                                        if (this.actionCounters[i] == 10) {
                                            handleInput(i, 4);
                                        }
                                    }
                                }

                                if (this.actionCounters[i] >= frameCounts[i][4]) {
                                    this.setCardAction(i, 5);
                                }
                            } else if (this.actions[i] == 14) {
                                this.actionCounters[i]++;
                                // Action 14 lasts frameCounts plus twice animLengths[breakPoints].
                                // With 6 and 2 it ends on tick 10. Tick 1 stays still, ticks 2 to
                                // 6 move 100 each and ticks 7 to 9 move 200 each, 1100 in all:
                                // leftward here, rightward in action 15.
                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + (this.animLengths[this.breakPoints] << 1))) {
                                    if (this.canRally[i] == true) {
                                        this.setCardAction(i, 10);
                                    } else {
                                        this.setCardAction(i, 5);
                                    }
                                } else if (this.actionCounters[i] == (this.frameCounts[i][this.actions[i]] + (this.animLengths[this.breakPoints] << 1) - 1)) {
                                    posX[i] -= 200;
                                } else if (this.actionCounters[i] == (this.frameCounts[i][this.actions[i]] + (this.animLengths[this.breakPoints] << 1) - 2) || this.actionCounters[i] == (this.frameCounts[i][this.actions[i]] + (this.animLengths[this.breakPoints] << 1) - 3)) {
                                    posX[i] -= 200;
                                } else if (this.actionCounters[i] >= 2) {
                                    posX[i] -= 100;
                                }
                            } else if (this.actions[i] == 15) {
                                this.actionCounters[i]++;
                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + (this.animLengths[this.breakPoints] << 1))) {
                                    if (this.canRally[i] == true) {
                                        this.setCardAction(i, 11);
                                    } else {
                                        this.setCardAction(i, 5);
                                    }
                                } else if (this.actionCounters[i] == (this.frameCounts[i][this.actions[i]] + (this.animLengths[this.breakPoints] << 1) - 1)) {
                                    posX[i] += 200;
                                } else if (this.actionCounters[i] == (this.frameCounts[i][this.actions[i]] + (this.animLengths[this.breakPoints] << 1) - 2) || this.actionCounters[i] == (this.frameCounts[i][this.actions[i]] + (this.animLengths[this.breakPoints] << 1) - 3)) {
                                    posX[i] += 200;
                                } else if (actionCounters[i] >= 2) {
                                    posX[i] += 100;
                                }
                            } else if (this.actions[i] == 10) {
                                // Actions 10 and 11 hold for their frame count, then chain to 7
                                // and 6 when canRally is set, or to 5 otherwise.
                                this.actionCounters[i]++;

                                if (this.actionCounters[i] >= this.frameCounts[i][this.actions[i]]) {
                                    if (this.canRally[i] == true) {
                                        this.setCardAction(i, 7);
                                    } else {
                                        this.setCardAction(i, 5);
                                    }
                                }
                            } else if (this.actions[i] == 11) {
                                this.actionCounters[i]++;

                                if (this.actionCounters[i] >= this.frameCounts[i][this.actions[i]]) {
                                    if (this.canRally[i] == true) {
                                        this.setCardAction(i, 6);
                                    } else {
                                        this.setCardAction(i, 5);
                                    }
                                }
                            } else if (this.actions[i] == 25) {
                                this.actionCounters[i]++;

                                // Actions 25 and 26 jump to the target in one step on tick
                                // frameOffsets2, only with flags set, and call handleInput. After
                                // that they drift 100 per tick until frameCounts plus
                                // actionDuration.
                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + this.actionDuration[i])) {
                                    this.setCardAction(i, 5);
                                } else if (this.actionCounters[i] > this.frameOffsets2[i]) {
                                    posX[i] += (-100);
                                } else if (this.actionCounters[i] == this.frameOffsets2[i] && this.flags[i] == true) {
                                    posX[i] += (aceCount - (playerAces[i] + this.patternTable[i][5] * 100));
                                    posY[i] += (centerY - (opponentAces[i] - 2 * 100));

                                    handleInput(i, this.actions[i]);
                                }
                            } else if (this.actions[i] == 26) {
                                this.actionCounters[i]++;

                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + this.actionDuration[i])) {
                                    this.setCardAction(i, 5);
                                } else if (this.actionCounters[i] > this.frameOffsets2[i]) {
                                    posX[i] += (100);
                                } else if (this.actionCounters[i] == this.frameOffsets2[i] && this.flags[i] == true) {

                                    posX[i] += (aceCount - (playerAces[i] + this.patternTable[i][6] * 100));
                                    posY[i] += (centerY - (opponentAces[i] - 2 * 100));

                                    handleInput(i, this.actions[i]);
                                }
                            } else if (this.actions[i] == 24) {
                                this.actionCounters[i]++;

                                // Actions 18 to 24 split the move to the target into frameOffsets2
                                // equal steps, and integer division drops the remainder: 1000 over
                                // 3 steps moves 333 each, 999 in all. The counter is at least 1
                                // here, so a frameOffsets2 of 0 never reaches the division.
                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + this.frameOffsets2[i] - 2 + bounceBonus)) {
                                    this.setCardAction(i, 5);
                                } else if (this.actionCounters[i] <= this.frameOffsets2[i] && this.flags[i] == true) {
                                    posX[i] += (aceCount - (playerAces[i] + this.patternTable[i][4] * 100)) / this.frameOffsets2[i];
                                    posY[i] += (centerY - (opponentAces[i] - 2 * 100)) / this.frameOffsets2[i];

                                    if (this.actionCounters[i] == this.frameOffsets2[i] && this.flags[i] == true) {
                                        handleInput(i, this.actions[i]);
                                    }
                                }
                            } else if (this.actions[i] == 18 || this.actions[i] == 20) {
                                this.actionCounters[i]++;

                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + this.frameOffsets2[i] - 2 + bounceBonus)) {
                                    this.setCardAction(i, 5);
                                } else if (this.actionCounters[i] <= this.frameOffsets2[i] && this.flags[i] == true) {
                                    // patternTable columns: 18 and 20 use 0, 19 and 21 use 1, 22
                                    // uses 2, 23 uses 3, 24 uses 4, and 25 and 26 use 5 and 6.
                                    // Each row therefore needs 7 entries.
                                    posX[i] += (aceCount - (playerAces[i] + this.patternTable[i][0] * 100)) / this.frameOffsets2[i];
                                    posY[i] += (centerY - (opponentAces[i] - 2 * 100)) / this.frameOffsets2[i];

                                    if (this.actionCounters[i] == this.frameOffsets2[i] && this.flags[i] == true) {
                                        handleInput(i, this.actions[i]);
                                    }
                                }
                            } else if (this.actions[i] == 19 || this.actions[i] == 21) {
                                this.actionCounters[i]++;

                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + this.frameOffsets2[i] - 2 + bounceBonus)) {
                                    this.setCardAction(i, 5);
                                } else if (this.actionCounters[i] <= this.frameOffsets2[i] && this.flags[i] == true) {
                                    posX[i] += (aceCount - (playerAces[i] + this.patternTable[i][1] * 100)) / this.frameOffsets2[i];
                                    posY[i] += (centerY - (opponentAces[i] - 2 * 100)) / this.frameOffsets2[i];

                                    if (this.actionCounters[i] == this.frameOffsets2[i] && this.flags[i] == true) {
                                        handleInput(i, this.actions[i]);
                                    }
                                }
                            } else if (this.actions[i] == 22) {
                                this.actionCounters[i]++;

                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + this.frameOffsets2[i] - 2 + bounceBonus)) {
                                    this.setCardAction(i, 5);
                                } else if (this.actionCounters[i] <= this.frameOffsets2[i] && this.flags[i] == true) {
                                    posX[i] += (aceCount - (playerAces[i] + this.patternTable[i][2] * 100)) / this.frameOffsets2[i];
                                    posY[i] += (centerY - (opponentAces[i] - 2 * 100)) / this.frameOffsets2[i];

                                    if (this.actionCounters[i] == this.frameOffsets2[i] && this.flags[i] == true) {
                                        handleInput(i, this.actions[i]);
                                    }
                                }
                            } else if (this.actions[i] == 23) {
                                this.actionCounters[i]++;

                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + this.frameOffsets2[i] - 2 + bounceBonus)) {
                                    this.setCardAction(i, 5);
                                } else if (this.actionCounters[i] <= this.frameOffsets2[i] && this.flags[i] == true) {
                                    posX[i] += (aceCount - (playerAces[i] + this.patternTable[i][3] * 100)) / this.frameOffsets2[i];
                                    posY[i] += (centerY - (opponentAces[i] - 2 * 100)) / this.frameOffsets2[i];

                                    if (this.actionCounters[i] == this.frameOffsets2[i] && this.flags[i] == true) {
                                        handleInput(i, this.actions[i]);
                                    }
                                }
                            }

                            // For actions 5 to 9, updateAiDriving moves player 1. Player 0 takes
                            // input, first picking a target from the path when activeSide is 0.
                            if (this.actions[i] >= 5 && this.actions[i] <= 9) {

                                if (i == 1) {
                                    updateAiDriving();
                                } else {

                                    if (this.activeSide == 0) {

                                        // Scans points 0 to energyHistory[0] + energyHistory[1] -
                                        // 2. Each point within 500 of posY[0] - 100 overwrites the
                                        // target, so the last match wins, and endSteps is its
                                        // index plus 3.
                                        for (int porg = 1; porg < (this.energyHistory[0] + this.energyHistory[1]); porg++) {
                                            if (Math.abs((posY[0] - this.pathY[porg - 1]) - 100) <= 500) {

                                                this.aceCount = pathX[porg - 1];
                                                this.centerY = pathY[porg - 1];
                                                this.endSteps = porg + 2;

                                                if (Math.abs(posX[0] - pathX[porg - 1]) <= 1000) {
                                                    this.aceCount = pathX[porg - 1];
                                                    this.centerY = pathY[porg - 1];
                                                    this.endSteps = porg + 2;
                                                }
                                            }
                                        }
                                    }

                                    applyInput();
                                }
                            }

                            if (this.actions[i] >= 5 && this.actions[i] <= 17) {
                                if (i == 0) {
                                    decidePlayer0Action();
                                } else {
                                    decidePlayer1Action();
                                }
                            }
                            // processActions runs once per player, twice per tick, while
                            // updateHoldTimers runs once per tick.
                            processActions();

                            if (i == 0) {
                                updateHoldTimers();
                            }

                            // posY[0] never drops below 4200.
                            if(posY[0] <= 42 * 100)
                                posY[0] = 42*100;
                            // aceCount and centerY become -10 once player 1 passes this line, and
                            // on every tick while a point is ending.
                            if (posY[1] >= (highestBallY + 20)*100 || inMatch == true) {
                                aceCount = -10;
                                centerY = -10;
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;

                case 6:
                    // States 6 to 9 count delayTicks up to 60 and hold it there.
                    if (this.delayTicks < 60) {
                        this.delayTicks++;
                    }
                    break;

                case 7:
                    if (this.delayTicks < 60) {
                        this.delayTicks++;
                    }
                    break;

                case 8:
                    if (this.delayTicks < 60) {
                        this.delayTicks++;
                    }
                    break;

                case 9:
                    if (this.delayTicks < 60) {
                        this.delayTicks++;
                    }
                    break;

                case 14:
                    // initGame runs only on the first tick spent in state 14.
                    if (initialized == false) {
                        initGame();
                        initialized = true;
                    }

                    if (menuIndex == 1) {
                        delayTicks++;
                    }
                    break;

                default:
                    break;
            }

            this.repaint();
        }

    }

}
