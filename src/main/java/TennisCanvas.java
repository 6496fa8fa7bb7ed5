import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One object is both the screen and the game loop: start() hands it to a new Thread, whose run()
 * updates the same fields that keyPressed, keyReleased and paint read and write.
 */
public class TennisCanvas extends FullCanvas implements Runnable {
    /**
     * Used only by exitGame, which saves first and then asks the MIDlet to destroy itself.
     */
    public Midlet midlet;
    /**
     * The main menu wraps its selection over entries 0 to 5 and the pause menu over 1 to 5; both
     * draw the entries just before and after the selected one from this array.
     */
    public static final String[] menuItems = { "Play", "Instructions", "Record", "Settings", "About", "Quit", "Continue" };
    public int menuSelection;
    /**
     * Current screen code read by run, keyPressed and paint: 0 loading, 1 title, 2 main menu, 3
     * pre-match wait, 4 before the serve, 5 ball in play, 6 match lost, 7 match won, 8 tournament
     * won, 9 champion, 10 help, 11 ranking, 12 sound, 13 about, 14 setup sub-screens, 15 pause. 16
     * is never stored; setState treats it as a back command.
     */
    private int state;
    /**
     * Two-deep history kept by setState. The setup sub-screens also read previousState to tell
     * that they were reached from result screen 6, 7 or 8, and then refuse to step back.
     */
    private int previousState;
    private int earlierState;
    public final byte screenWidth = 96;
    public final byte screenHeight = 65;
    private final byte gameWidth = 96;
    private final byte gameHeight = 65;
    private final byte baseOffsetX = 0;
    private final byte baseOffsetY = 0;
    /**
     * Small monospace system font used for every drawString and for the width measurements that
     * centre the selection markers and wrap the help text.
     */
    public final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public byte topLeftAnchor = Graphics.TOP | Graphics.LEFT;
    /**
     * Text is placed by its top edge and centred horizontally.
     */
    public byte textAnchor = Graphics.TOP | Graphics.HCENTER;
    /**
     * Images are centred on the given point.
     */
    public byte imageAnchor = Graphics.HCENTER | Graphics.VCENTER;
    /**
     * Help page shown in state 10, from 0 to lastHelpPage; setState sets it back to 0 on every
     * entry to that state.
     */
    private int helpPage;
    /**
     * 0 shows name, points and position in state 11, and any other value shows the trophies; LEFT
     * and RIGHT toggle it and setState resets it on entry.
     */
    private int rankingPage;
    /**
     * Same two-page toggle for the opponent record sub-screen; setState resets it when state 14 is
     * entered with setupScreen 3.
     */
    private int recordPage;
    /**
     * Toggled by LEFT and RIGHT on the reset confirmation sub-screen and set back to 0 by setState
     * when that sub-screen is entered.
     */
    private int resetChoice;
    private int cameraX;
    /**
     * Six rows, like playerTable, scoreBonuses and opponentRanks and the six slots of unlocked and
     * tournamentSurfaces; the third column is only ever 0, 1 or 2.
     */
    private byte menuTitleFrames[][] = {
        {
            0x11, 0x0, 0
        }, {
            0x2f, 0x0, 1
        }, {
            0x18, 0x0, 2
        }, {
            0x20, 0x18, 2
        }, {
            0x14, 0x11, 0
        }, {
            0xe, 0x25, 0
        }
    };
    private byte playerTable[][] = {
        {
            42, 29
        }, {
            13, 45
        }, {
            6, 22
        }, {
            80, 28
        }, {
            50, 45
        }, {
            12, 27
        }
    };
    /**
     * Rows for drawPanelHeader titles 5, 6 and 7, each giving width, height and vertical source
     * offset inside images[38]; the horizontal source offset is always 0 for them.
     */
    private byte setupTitleFrames[][] = {
        {
            80, 5, 0
        }, {
            52, 5, 5
        }, {
            55, 5, 10
        }
    };
    /**
     * Title 0 in drawPanelHeader: width 48, horizontal source offset 32, height 5 and vertical
     * source offset 0 inside images[38].
     */
    private int playTitleFrame[] = {
        48, 32, 5, 0
    };
    /**
     * 17 rows, the same count as the tables from MOVE_SPEEDS to FAST_SERVE_CHANCES and as playerFrames.
     */
    private byte careerRecords[][] = {
        {
            44, 8
        }, {
            63, 24
        }, {
            32, 18
        }, {
            25, 22
        }, {
            34, 19
        }, {
            31, 23
        }, {
            24, 15
        }, {
            28, 27
        }, {
            28, 24
        }, {
            27, 24
        }, {
            18, 17
        }, {
            17, 22
        }, {
            14, 10
        }, {
            10, 20
        }, {
            8, 17
        }, {
            5, 9
        }, {
            6, 17
        }
    };
    /**
     * Court geometry per side in pixels: column 0 is the x where lane 0 starts, column 1 a base y,
     * column 2 the lane width and column 3 a signed depth step, negative for side 0 so that deeper
     * means larger y there. Code multiplies each value by 100 to get positions; for side 0, lane 2
     * starts at (-2 + 2 * 10) * 100 = 1800.
     */
    private static final byte COURT_SIDES[][] = {
        {
            -2, 43, 10, -8
        }, {
            8, 25, 8, 5
        }
    };
    /**
     * Per courtSurface, the lane just below and just above the playable range: row 0 allows lanes
     * 2 to 7 and row 1 lanes 1 to 8. rollStrokeError moves an out shot aimed at an edge lane onto
     * one of these bound lanes, outside that range.
     */
    private static final byte LANE_BOUNDS[][] = {
        {
            1, 8
        }, {
            0, 9
        }
    };
    /**
     * Set by any key press in states 4 and 5 and cleared by any release; in state 4 it lets a held
     * LEFT or RIGHT keep restarting player 0's walk through applyHeldKey.
     */
    private boolean keyHeld;
    /**
     * True from the tick the point is scored by recordResult(0) until the post-point pause has run
     * out; drawScore shows the point overlay instead of the scoreboard while it is set.
     */
    private boolean pointOver;
    /**
     * Set once a game is won so that recordResult(1) counts that game only once; the next
     * end-of-pause pass in run then either ends the match or starts a new game.
     */
    private boolean gameDecided;
    /**
     * Set by planShot when the computer receiver decides to retreat; it changes where the
     * intercept point is taken and where player 1 walks back to after its own hit. resetRoundState
     * clears it for each point.
     */
    private boolean escaping;
    /**
     * Set when the ball is dead for this point: stopped at the net line, landed out, bounced a
     * second time or finished its stop-bounce animation. run ends the point once this holds and
     * neither player is in the serve action.
     */
    private boolean rallyOver;
    /**
     * Only change the text drawScore shows between points; recordResult sets one of them and
     * resetRoundState clears both.
     */
    private boolean breakPoint;
    private boolean matchPoint;
    /**
     * Shows the serve power gauge. run sets it on every tick a player spends in action 3,
     * drawServeGauge turns it off again and resetRoundState clears it.
     */
    private boolean gaugeVisible = true;
    /**
     * Which row of the New Game / Continue sub-screen is marked. setState picks Continue when some
     * but not all six tournaments are won and New Game otherwise; keyPressed toggles it only in
     * that same range.
     */
    private boolean newGameSelected;
    /**
     * Set by planShot when player 0's serve gets the extra speed; queueAiShot then lets the
     * computer return it only on interceptTick, never early.
     */
    private boolean fastServe;
    /**
     * Milliseconds slept at the top of every run loop pass, so one game tick lasts this long plus
     * the time the update and repaint request take.
     */
    private int frameDelay = 80;
    /**
     * General tick counter whose meaning depends on state: the pre-match wait in 3, the post-point
     * pause in 5, the key lock and animation timing on result screens 6 to 9, and a counter on
     * setup sub-screen 1. Code that enters those states sets it back to 0.
     */
    private int waitTicks;
    /**
     * Last mapped key pressed in states 4 and 5. chooseTargetLane reads it for the direction of
     * player 0's shots and serves, and applyHeldKey for the direction of a held walk.
     */
    private int lastKey;
    /**
     * Hits in the current point, the serve included. hitBall increments it; canChaseBall can set
     * it to 100, which lifts rollStrokeError's rally penalty for the computer to at least (100 -
     * 8) * 10 = 920 per mille, making its next stroke an error in most rolls.
     */
    private int rallyHits;
    /**
     * Side whose turn it is to hit, 0 for the human and 1 for the computer. hitBall accepts a hit
     * only from this side and then swaps it with lastHitter; initMatch, changeServer and
     * resetRoundState also leave the two different.
     */
    private int nextHitter;
    private int lastHitter = 1;
    /**
     * Serve faults in the current point. A first fault (pointEndCode 3 with a count of 1) replays
     * the serve without a point, and the count survives resetRoundState; the second one is scored.
     */
    private int serveFaults;
    /**
     * Score kept in record 2 and shown on the ranking page; advanceRound copies totalScore into it
     * only when a tournament is cleared.
     */
    private int savedScore;
    /**
     * Running score that sets ranks[0] through updateRank; the per-point, per-match and tournament
     * bonuses from scoreBonuses are added to it.
     */
    private int totalScore;
    /**
     * X in hundredths where player 1 stands before serving or receiving; placePlayers picks it at
     * random from three lane positions and the state-4 walk actions snap player 1 onto it.
     */
    private int player1HomeX;
    /**
     * Ticks a result screen waits before it accepts keys and shows its soft keys.
     */
    private int keyLockTicks = 20;
    /**
     * Held-key tick counters updated once per state-5 tick by updateShotKeyTimers. sideKeyHold
     * widens player 0's aim in chooseTargetLane; the other three raise speed or depth in planShot.
     */
    private int sideKeyHold;
    private int strokeKeyHold;
    private int sliceKeyHold;
    private int lobKeyHold;
    /**
     * Tournament slot 0 to 5; it indexes unlocked, tournamentSurfaces, scoreBonuses, opponentRanks
     * and tournamentLabels.
     */
    private int tournament;
    /**
     * Round within the tournament, 0 to 4; it picks the opponent from opponentRanks and the
     * heading from roundName.
     */
    private int round;
    /**
     * Games needed to win a match, cycled from 1 to maxGames on setup sub-screen 2.
     */
    private int gamesToWin = 2;
    /**
     * Toggled between 0 and 1 on setup sub-screen 2; read by the game-won test in run, by
     * recordResult's break and match point test and by drawScore.
     */
    private int deuceOn = 1;
    private int maxGames = 6;
    /**
     * Game count in the match, starting at 1. At 11 the score is shown as raw point counts, the
     * serve changes after the first point and then every two points, and the umpire figures follow
     * the point total.
     */
    private int gameNumber = 1;
    /**
     * Sub-screen of state 14: 0 New Game or Continue, 1 tournament choice, 2 match settings, 3
     * opponent record, 4 reset confirmation.
     */
    private int setupScreen;
    /**
     * Focused row on setup sub-screen 2: 0 for games to win, 1 for deuce.
     */
    private int settingsCursor;
    /**
     * Gauge anchor in hundredths, set 1000 to the right of the server when it enters action 3, and
     * 1000 lower for player 1.
     */
    private int gaugeX;
    private int gaugeY;
    /**
     * Bar height in pixels, read from gaugeLevels while the server holds action 3 and kept after
     * that. A value of 0 means the serve was timed at the bottom of the gauge, which planShot
     * requires for a fast serve.
     */
    private int gaugeValue;
    private int serveStrength;
    private int gaugeTicks;
    /**
     * Side serving the current game; changeServer flips it between games and, at game 11, during
     * the game.
     */
    private int server;
    /**
     * Per tournament, 0 or 1. It picks the court colour through drawBackground, the net in
     * drawNet, the ball sprite offsets, whether players slide (actions 14 and 15 only when 1) and
     * the speed change on a shot's first bounce.
     */
    private byte[] tournamentSurfaces = {
        1, 0, 0, 0, 0, 1
    };
    /**
     * Points in the current game, [0] for the human and [1] for the computer.
     */
    private int gamePoints[] = new int[2];
    /**
     * Games won in the current match, compared with gamesToWin to end it.
     */
    private int gamesWon[] = new int[2];
    /**
     * Per tournament: 0 locked, 1 playable, 2 won. Stored as records 3 to 8 and counted by
     * countWonTournaments.
     */
    private int unlocked[] = new int[6];
    /**
     * Bar heights indexed by the server's action counter during action 3: the bar shrinks from 12
     * to 0 over counters 0 to 12, stays 0 at 13 and grows back to 13 at 26. Player 0's action 3
     * ends at counter 27, so these entries cover every counter drawn.
     */
    private byte gaugeLevels[] = {
        12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 0, 1, 2, 
        3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13
    };
    /**
     * Per tournament: column 0 is added for each of the human's first four points in a game, the
     * column matching the winning margin is added when a match is won, and column 7 is added once
     * when the tournament is cleared.
     */
    private byte scoreBonuses[][] = {
        {
            2, 4, 5, 6, 7, 8, 9, 45
        }, {
            2, 4, 5, 6, 7, 8, 9, 45
        }, {
            4, 6, 7, 8, 9, 10, 11, 55
        }, {
            3, 5, 6, 7, 8, 9, 10, 50
        }, {
            3, 5, 6, 7, 8, 9, 10, 50
        }, {
            3, 5, 6, 7, 8, 9, 10, 50
        }
    };
    /**
     * Row of LANE_BOUNDS; it fixes the playable lane range for every lane, zone and placement
     * computation.
     */
    private byte courtSurface = 0;
    /**
     * Set when the ball stops at the net line; updateBall then plays bounceHeights in place
     * instead of moving it.
     */
    private boolean ballInNet;
    /**
     * Set when the ball passes Y -1000; updateBall then plays the same stop-bounce sequence at
     * that spot.
     */
    private boolean ballOffCourt;
    // -10000 is "not set": off court
    private int ballX = -10000;
    private int ballY = -10000;
    private int shadowX = -10000;
    private int shadowY = -10000;
    /**
     * Player 0's aim: 0 for the left keys 7, * and 1, 2 for the right keys 9, # and 3, and 1
     * otherwise.
     */
    private int shotDirection;
    /**
     * Depth band for planShot: 0 to 2 move the landing spot one depth step each from the receiving
     * side's base line, -1 puts it one step toward the net, and 3 sends it long. classifyStroke
     * sets it from the stroke type and rollStrokeError may overwrite it.
     */
    private int strokeClass;
    /**
     * Height of the ball above its shadow, in hundredths, for the current tick.
     */
    private int ballHeight;
    /**
     * Lane the shot is aimed at; planShot puts the landing x at a random point inside it.
     */
    private int targetLane;
    /**
     * Index of the last bounce segment planned for the current shot, at most 4.
     */
    private int lastSegment;
    /**
     * Segment the ball is travelling on now; advanceStep moves it on at each bounce and stops at
     * lastSegment.
     */
    private int segment;
    /**
     * How the point is going: 0 live, 1 into the net, 2 out, 3 serve fault, 4 serve returned
     * before its first bounce. recordResult gives the point to lastHitter only for 0 and to
     * nextHitter for any other code.
     */
    private int pointEndCode;
    /**
     * Tick of the stop-bounce sequence; updateBall reads bounceHeights with it while it is below
     * 20.
     */
    private int bounceFrame;
    /**
     * Per-segment flight data for indexes 0 to lastSegment: end point, displacement, per-tick
     * step, speed, start height, arc height, ticks travelled and length in ticks, all in
     * hundredths where they are distances.
     */
    private int segmentEndX[] = new int[5];
    private int segmentEndY[] = new int[5];
    private int deltaX[] = new int[5];
    private int deltaY[] = new int[5];
    private int stepX[] = new int[5];
    private int stepY[] = new int[5];
    private int speeds[] = new int[5];
    private int startHeights[] = new int[5];
    private int arcHeights[] = new int[5];
    private int segmentTicks[] = new int[5];
    private int segmentLengths[] = new int[5];
    /**
     * Per-tick positions of the first two segments written by planShot; run scans them for player
     * 0's intercept point.
     */
    private int pathX[] = new int[100];
    private int pathY[] = new int[100];
    /**
     * One row per player; the serve branch of run adds one entry per toss tick to a base height.
     */
    private byte tossHeights[][] = {
        {
            3, 7, 9, 9, 10, 10, 10, 11
        }, {
            2, 5, 8, 9, 9, 10, 10
        }
    };
    /**
     * Pixel heights of the short bounce played after the ball stops at the net or off court;
     * updateBall reads entries 1 to 19.
     */
    private byte bounceHeights[] = {
        7, 5, 1, 0, 3, 4, 3, 1, 0, 2, 
        2, 1, 0, 1, 1, 1, 0, 0, 0, 0
    };
    private boolean playerMirrored;
    private boolean opponentMirrored;
    /**
     * Court half the serve is played from, 0 or 1. It shifts the serve target lanes by 3, decides
     * where placePlayers puts both players and bounds player 0's walk in state 4.
     */
    private int serveCourt;
    /**
     * Point player 1 walks back to after it has hit; hitBall sets it and updateNPCAction steers
     * toward it.
     */
    private int player1ReturnX;
    private int player1ReturnY;
    /**
     * Point on the ball path, in hundredths, where the receiver should meet the ball;
     * interceptTick is the value of segmentTicks[0] + segmentTicks[1] at which it gets there. run
     * sets the point to -10 once it is past.
     */
    private int interceptX;
    private int interceptY;
    private int interceptTick;
    /**
     * Extra frames added after the hit in actions 18 to 24 before they return to action 5, and in
     * their animation cycle.
     */
    private int endSteps = 2;
    /**
     * Per player, true when the queued shot was timed early enough to reach the ball. Only then do
     * the swing actions move the player onto the intercept point and call hitBall.
     */
    private boolean earlyShot[] = new boolean[2];
    /**
     * Per player: when a slide (action 14 or 15) ends, true chains into another run (actions 10
     * and 11) and false returns to action 5.
     */
    private boolean keepMoving[] = new boolean[2];
    /**
     * Rank per player, 0 best and 16 worst, used as the row into every 17-row table. ranks[0]
     * comes from totalScore and ranks[1] from opponentRanks.
     */
    private int ranks[] = {
        16, 16
    };
    /**
     * Per-player action code, changed through setPlayerAction, which also zeroes the counter;
     * run's state-4 and state-5 branches give each code its movement and drawPlayer0 and
     * drawPlayer1 its animation.
     */
    private int actions[] = new int[2];
    /**
     * Positions in hundredths of a pixel; each sprite is drawn with its bottom edge at posY and
     * centred on posX.
     */
    private int posX[] = new int[2];
    private int posY[] = new int[2];
    private int actionCounters[] = new int[2];
    /**
     * Ticks between queuing a shot and its hit, 1 to 4. It also picks the swing's animation row
     * and the lanes an angled computer shot adds.
     */
    private int shotLead[] = {
        1, 1
    };
    /**
     * Position when the shot was queued, so the swing can move the player from there to the
     * hitting spot in equal steps.
     */
    private int shotStartX[] = new int[2];
    private int shotStartY[] = new int[2];
    /**
     * Clock value (segmentTicks[0] + segmentTicks[1]) at which performPendingShots turns the
     * queued shot into a swing action.
     */
    private int shotFrame[] = new int[2];
    /**
     * Queued shot per player: -1 none, 0 ground shot, 1 volley, 2 smash.
     */
    private int pendingShot[] = {
        -1, -1
    };
    /**
     * Ticks after the hit that volley actions 25 and 26 last: 3 for an early volley, otherwise 5.
     */
    private int actionDuration[] = new int[2];
    /**
     * Strip frame drawn last per player; -1 makes the next draw apply that frame's sideways step.
     */
    private int lastFrames[] = {
        -1, -1
    };
    /**
     * Per player sheet, indexed like playerImages: [0] is the number of frames, [1] the drawn
     * height and each later entry one frame's width in pixels. drawPlayer0 adds widths to find a
     * frame's x inside the strip.
     */
    private byte playerFrames[][] = {
        {
            11, 35, 9, 11, 13, 10, 11, 8, 9, 8, 
            9, 11, 13
        }, {
            4, 20, 10, 10, 11, 9
        }, {
            3, 20, 12, 9, 10
        }, {
            5, 21, 9, 10, 9, 11, 10
        }, {
            3, 18, 10, 9, 9
        }, {
            4, 18, 17, 16, 16, 14
        }, {
            4, 18, 14, 18, 15, 15
        }, {
            4, 17, 13, 13, 11, 11
        }, {
            4, 18, 9, 8, 9, 9
        }, {
            4, 23, 10, 15, 14, 9
        }, {
            4, 24, 12, 10, 13, 9
        }, {
            4, 23, 10, 15, 14, 9
        }, {
            4, 24, 12, 10, 13, 9
        }, {
            3, 23, 11, 22, 9
        }, {
            3, 20, 9, 21, 11
        }, {
            5, 18, 16, 22, 17, 10, 
            10
        }, {
            5, 22, 14, 21, 13, 11, 
            10
        }
    };
    /**
     * Same layout as playerFrames: the first value counts the entries after the second, e.g. 3, 13,
     * then three 7s. This table has 16 rows against playerFrames's 17.
     */
    private byte opponentFrames[][] = {
        {
            11, 26, 7, 7, 8, 8, 9, 10, 7, 7, 
            7, 6, 8
        }, {
            4, 16, 9, 7, 7, 8
        }, {
            4, 15, 7, 7, 8, 9
        }, {
            3, 13, 7, 7, 7
        }, {
            4, 13, 11, 13, 12, 12
        }, {
            4, 13, 13, 12, 13, 10
        }, {
            4, 14, 8, 7, 9, 8
        }, {
            4, 15, 12, 11, 11, 9
        }, {
            4, 17, 8, 10, 10, 7
        }, {
            4, 19, 8, 7, 10, 8
        }, {
            4, 17, 8, 10, 10, 7
        }, {
            4, 19, 8, 7, 10, 8
        }, {
            3, 13, 11, 16, 9
        }, {
            3, 16, 8, 14, 8
        }, {
            5, 13, 15, 17, 14, 8, 
            7
        }, {
            5, 18, 10, 14, 10, 8, 
            7
        }
    };
    /**
     * Per sheet and strip frame, pixels drawPlayer0 moves player 0 sideways once when that frame
     * first appears; the step is negated when the player is mirrored.
     */
    private byte playerFrameSteps[][] = {
        {
            0, -1, -2, 2, 1, 0, 2, -1, 1, -1, 
            2
        }, {
            0, 0, 0, 1
        }, {
            0, 0, 0
        }, {
            0, 0, 0, 0, 0
        }, {
            0, 0, 0, 0
        }, {
            0, -2, 0, 2
        }, {
            0, 3, -2, 1
        }, {
            0, -2, -2, 0
        }, {
            0, 1, 0, 0
        }, {
            0, 0, 2, -1
        }, {
            0, 0, -1, 1
        }, {
            0, -1, 0, 2
        }, {
            0, 0, 0, 0
        }, {
            0, -2, -1, 0, 2
        }, {
            0, 2, 2, -2, -2
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, -6, -2, -4, 0, 0
        }, {
            0, 7, 1, 3, 0, 0
        }
    };
    /**
     * Same per-frame sideways steps for player 1, applied by drawPlayer1.
     */
    private byte opponentFrameSteps[][] = {
        {
            0, 0, 0, 0, -1, 0, 2, 0, 0, 0, 
            0
        }, {
            0, 0, 0, 0
        }, {
            0, 0, 0, 0
        }, {
            0, 0, 0, 0
        }, {
            0, -2, 2, -1
        }, {
            0, 2, 0, -2
        }, {
            0, -2, 2, 2
        }, {
            0, 0, -1, -3
        }, {
            0, 0, -2, 1
        }, {
            0, 0, 0, 2
        }, {
            0, -2, 0, 2
        }, {
            0, 0, 0, -1
        }, {
            0, -2, 0, 0, 2
        }, {
            0, 2, 2, -2, 0
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, -3, -2, -2, 0, 0
        }, {
            0, 4, 0, 2, 2, 0
        }
    };
    /**
     * Both rows have 27 entries, as gaugeLevels does.
     */
    private byte frameCounts[][] = {
        {
            4, 3, 14, 27, 16, 4, 4, 4, 4, 4, 
            2, 2, 2, 2, 5, 5, 2, 2, 5, 5, 
            5, 5, 6, 6, 5, 5, 5
        }, {
            4, 4, 12, 27, 13, 4, 4, 4, 4, 4, 
            2, 2, 1, 1, 5, 5, 1, 1, 5, 5, 
            5, 5, 6, 6, 5, 5, 5
        }
    };
    /**
     * Per player and animation set, the strip frame to draw at each step of an action's cycle. Set
     * 0 is action 5, 1 action 2, 2 the serve, 3 to 6 ground strokes and slices by shotLead, 7 to
     * 10 lobs, 11 to 14 smashes, 15 and 16 the last step of a slide by surface, 17 and 18 volleys.
     */
    private byte animationFrames[][][] = {
        {
            {
                0, 1, 2, 1
            }, {
                0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 
                0, 0, 0, 0
            }, {
                0, 1, 2, 3, 3, 3, 4, 5, 6, 7, 
                8, 9, 10, 0, 1, 2
            }, {
                1, 2, 3, 3, 0, 0
            }, {
                0, 1, 2, 3, 3, 0, 0
            }, {
                0, 1, 1, 2, 3, 3, 0, 0
            }, {
                0, 0, 1, 1, 2, 3, 3, 0, 0
            }, {
                0, 1, 2, 3, 3, 0, 0
            }, {
                0, 0, 1, 2, 3, 3, 0, 0
            }, {
                0, 0, 0, 1, 2, 3, 3, 0, 0
            }, {
                0, 0, 0, 0, 1, 2, 3, 3, 0, 0
            }, {
                7, 8, 9, 10, 0, 0
            }, {
                6, 7, 8, 9, 10, 0, 0
            }, {
                6, 7, 7, 8, 9, 10, 0, 0
            }, {
                6, 6, 7, 7, 8, 9, 10, 0, 0
            }, {
                0, 1, 0, 0, 0
            }, {
                0, 1, 1, 1, 0, 0, 0
            }, {
                0, 1, 2, 2, 2, 0, 0, 0
            }, {
                0, 1, 2, 3, 3, 4, 4, 4, 4, 4
            }
        }, {
            {
                0, 1, 2, 1
            }, {
                0, 0, 1, 1, 2, 2, 3, 3, 0, 0, 
                0, 0
            }, {
                0, 1, 2, 3, 4, 5, 6, 6, 6, 7, 
                8, 9, 10
            }, {
                1, 2, 3, 3, 0, 0
            }, {
                0, 1, 2, 3, 3, 0, 0
            }, {
                0, 1, 1, 2, 3, 3, 0, 0
            }, {
                0, 0, 1, 1, 2, 3, 3, 0, 0
            }, {
                0, 1, 2, 3, 3, 0, 0
            }, {
                0, 0, 1, 2, 3, 3, 0, 0
            }, {
                0, 0, 0, 1, 2, 3, 3, 0, 0
            }, {
                0, 0, 0, 0, 1, 2, 3, 3, 0, 0
            }, {
                7, 8, 9, 10, 0, 0
            }, {
                6, 7, 8, 9, 10, 0, 0
            }, {
                6, 7, 7, 8, 9, 10, 0, 0
            }, {
                6, 6, 7, 7, 8, 9, 10, 0, 0
            }, {
                0, 1, 0, 0, 0
            }, {
                0, 1, 1, 1, 0, 0, 0
            }, {
                0, 1, 2, 2, 2, 0, 0, 0
            }, {
                0, 1, 2, 3, 3, 4, 4, 4, 4, 4
            }
        }
    };
    /**
     * Per player, x offsets in pixels from the player's position to the hitting point of each
     * swing; the swing moves the player until position plus offset * 100 reaches interceptX.
     */
    private byte reachOffsets[][] = {
        {
            -13, 6, -14, 7, 0, -18, 13
        }, {
            -9, 6, -11, 5, -4, -16, 9
        }
    };
    /**
     * Per tournament and round, the opponent's rank, stored into ranks[1] by initMatch; rows 2 to
     * 5 end with rank 0 in the final.
     */
    private byte opponentRanks[][] = {
        {
            15, 13, 10, 9, 7
        }, {
            16, 14, 12, 10, 8
        }, {
            13, 9, 5, 1, 0
        }, {
            14, 10, 6, 2, 0
        }, {
            15, 11, 7, 3, 0
        }, {
            16, 12, 8, 4, 0
        }
    };
    /**
     * Per rank, movement speed in pixels per tick; player 0 moves three times this sideways, and
     * the computer half of it vertically.
     */
    private static final byte MOVE_SPEEDS[] = {
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2
    };
    /**
     * Per rank, base ball speed in pixels per tick for serve, ground stroke, slice, lob and smash;
     * planShot multiplies by 100 and adjusts for key holds and zone.
     */
    private static final byte SHOT_SPEEDS[][] = {
        {
            6, 3, 3, 3, 6
        }, {
            5, 3, 3, 3, 5
        }, {
            5, 3, 3, 3, 5
        }, {
            5, 3, 3, 3, 5
        }, {
            5, 3, 3, 3, 5
        }, {
            5, 2, 3, 3, 5
        }, {
            5, 2, 3, 3, 5
        }, {
            5, 2, 3, 3, 5
        }, {
            5, 2, 3, 3, 5
        }, {
            4, 2, 3, 3, 4
        }, {
            4, 2, 3, 3, 4
        }, {
            4, 2, 3, 3, 4
        }, {
            4, 2, 3, 3, 4
        }, {
            4, 2, 3, 3, 4
        }, {
            4, 2, 3, 3, 4
        }, {
            4, 2, 3, 3, 4
        }, {
            4, 2, 3, 3, 4
        }
    };
    /**
     * Per rank, rally length after which rollStrokeError adds 10 per mille of error chance per
     * extra hit, for the computer only.
     */
    private static final byte RALLY_LENGTHS[] = {
        8, 7, 7, 7, 7, 7, 6, 6, 6, 6, 
        6, 5, 5, 5, 5, 5, 5
    };
    /**
     * Per rank, ticks player 1 stays in action 3 before it starts its toss.
     */
    private static final byte SERVE_WAITS[] = {
        13, 13, 12, 12, 12, 11, 11, 11, 10, 10, 
        10, 10, 10, 9, 9, 8, 8
    };
    /**
     * Per rank, whether the opponent sprite is drawn mirrored; initMatch copies the entry into
     * opponentMirrored.
     */
    private static final boolean MIRRORED_RANKS[] = {
        false, false, true, false, false, false, true, false, false, false, 
        true, false, false, false, false, true, false
    };
    /**
     * Per rank, half-width and half-height in pixels of the box in which the computer reaches the
     * ball without a forced-error roll; row 0 is also the outer limit of any reach.
     */
    private static final byte REACH_BOXES[][] = {
        {
            34, 16
        }, {
            33, 15
        }, {
            32, 15
        }, {
            31, 15
        }, {
            30, 15
        }, {
            29, 15
        }, {
            29, 15
        }, {
            28, 14
        }, {
            28, 14
        }, {
            27, 14
        }, {
            27, 14
        }, {
            26, 13
        }, {
            26, 13
        }, {
            25, 13
        }, {
            25, 12
        }, {
            24, 12
        }, {
            24, 12
        }
    };
    /**
     * Per rank, the 0-to-100 window in which the computer receiver starts escaping.
     */
    private static final byte ESCAPE_CHANCES[] = {
        10, 25, 25, 25, 25, 20, 20, 20, 20, 15, 
        15, 15, 15, 10, 10, 10, 10
    };
    /**
     * Per rank: columns 0 to 2 are cumulative 0-to-100 thresholds for aiming a computer serve at
     * lanes 2, 3 and 4, and columns 3 and 4 cumulative per-mille thresholds for a net fault and a
     * long fault. Rank 16 faults into the net on rolls 0 to 6 of 0 to 1000 and long on 7 to 11.
     */
    private static final byte SERVE_TABLE[][] = {
        {
            33, 67, 100, 1, 2
        }, {
            30, 70, 100, 2, 4
        }, {
            29, 71, 100, 2, 4
        }, {
            28, 72, 100, 3, 5
        }, {
            27, 73, 100, 3, 5
        }, {
            26, 74, 100, 3, 6
        }, {
            25, 75, 100, 3, 6
        }, {
            24, 76, 100, 4, 7
        }, {
            23, 77, 100, 4, 7
        }, {
            22, 78, 100, 4, 8
        }, {
            21, 79, 100, 4, 8
        }, {
            20, 80, 100, 5, 9
        }, {
            19, 81, 100, 5, 9
        }, {
            18, 82, 100, 5, 10
        }, {
            17, 83, 100, 5, 10
        }, {
            16, 84, 100, 6, 11
        }, {
            15, 85, 100, 6, 11
        }
    };
    /**
     * Per rank, 0-to-100 thresholds for the computer's stroke choice: column 0 is the chance of a
     * ground stroke rather than a slice while player 0 stands deep, column 1 the chance of a lob
     * while player 0 stands near the net.
     */
    private static final byte STROKE_CHOICES[][] = {
        {
            86, 4
        }, {
            85, 5
        }, {
            84, 6
        }, {
            83, 7
        }, {
            82, 8
        }, {
            81, 9
        }, {
            80, 10
        }, {
            79, 11
        }, {
            78, 12
        }, {
            93, 13
        }, {
            94, 14
        }, {
            95, 15
        }, {
            96, 16
        }, {
            97, 17
        }, {
            98, 18
        }, {
            99, 19
        }, {
            100, 20
        }
    };
    /**
     * Per rank: columns 0 to 4 are cumulative 0-to-100 thresholds for aiming an angled shot, at
     * the human's lane, at lanes 2-3, 4-5 or 6-7; columns 5 and 6 are cumulative per-mille
     * thresholds for a net error and an out error. Rank 16 always aims at the human's lane except
     * on a roll of 0.
     */
    private static final byte GROUNDSTROKE_TABLE[][] = {
        {
            50, 57, 60, 87, 100, 1, 2, 80, 20
        }, {
            40, 54, 66, 88, 100, 2, 3, 85, 15
        }, {
            33, 48, 61, 87, 100, 2, 3, 86, 14
        }, {
            26, 42, 56, 86, 100, 2, 4, 87, 13
        }, {
            19, 36, 51, 85, 100, 2, 4, 88, 12
        }, {
            16, 34, 48, 84, 100, 3, 5, 89, 11
        }, {
            13, 32, 47, 87, 100, 3, 5, 90, 10
        }, {
            10, 30, 44, 86, 100, 3, 6, 91, 9
        }, {
            9, 30, 43, 87, 100, 3, 6, 92, 8
        }, {
            2, 72, 77, 95, 100, 4, 7, 93, 7
        }, {
            2, 92, 94, 98, 100, 4, 7, 94, 6
        }, {
            0, 90, 92, 98, 100, 4, 8, 95, 5
        }, {
            0, 95, 96, 99, 100, 4, 8, 96, 4
        }, {
            0, 95, 96, 99, 100, 5, 9, 97, 3
        }, {
            0, 100, 100, 100, 100, 5, 9, 98, 2
        }, {
            0, 100, 100, 100, 100, 5, 10, 99, 1
        }, {
            0, 100, 100, 100, 100, 5, 10, 100, 0
        }
    };
    /**
     * The first five values follow the same rule as GROUNDSTROKE_TABLE; row 0 is 29, 30, 53, 77, 100.
     */
    private static final byte LOB_TABLE[][] = {
        {
            29, 30, 53, 77, 100, 2, 2
        }, {
            16, 30, 50, 80, 100, 5, 6
        }, {
            15, 30, 49, 81, 100, 10, 11
        }, {
            14, 30, 48, 82, 100, 15, 16
        }, {
            13, 30, 47, 83, 100, 20, 21
        }, {
            12, 30, 46, 84, 100, 25, 27
        }, {
            11, 30, 46, 84, 100, 30, 32
        }, {
            10, 30, 44, 86, 100, 35, 37
        }, {
            9, 30, 43, 87, 100, 40, 42
        }, {
            8, 30, 42, 88, 100, 45, 48
        }, {
            7, 30, 41, 89, 100, 50, 53
        }, {
            6, 30, 40, 90, 100, 55, 58
        }, {
            5, 30, 39, 91, 100, 60, 63
        }, {
            4, 30, 38, 92, 100, 65, 68
        }, {
            3, 30, 37, 93, 100, 70, 73
        }, {
            2, 30, 36, 94, 100, 75, 79
        }, {
            1, 30, 35, 95, 100, 80, 84
        }
    };
    /**
     * Rows 1 to 8 equal the first seven columns of GROUNDSTROKE_TABLE; row 0 and rows 9 onward differ.
     */
    private static final byte SMASH_TABLE[][] = {
        {
            59, 60, 73, 87, 100, 1, 2
        }, {
            40, 54, 66, 88, 100, 2, 3
        }, {
            33, 48, 61, 87, 100, 2, 3
        }, {
            26, 42, 56, 86, 100, 2, 4
        }, {
            19, 36, 51, 85, 100, 2, 4
        }, {
            16, 34, 48, 84, 100, 3, 5
        }, {
            13, 32, 47, 87, 100, 3, 5
        }, {
            10, 30, 44, 86, 100, 3, 6
        }, {
            9, 30, 43, 87, 100, 3, 6
        }, {
            8, 30, 42, 88, 100, 4, 7
        }, {
            7, 30, 41, 89, 100, 4, 7
        }, {
            6, 30, 40, 90, 100, 4, 8
        }, {
            5, 30, 39, 91, 100, 4, 8
        }, {
            4, 30, 38, 92, 100, 5, 9
        }, {
            3, 30, 37, 93, 100, 5, 9
        }, {
            2, 30, 36, 94, 100, 5, 10
        }, {
            1, 30, 35, 95, 100, 5, 10
        }
    };
    /**
     * Per rank, the 0-to-100 window for the extra 100 speed on player 0's serve when it was timed
     * at gauge 0.
     */
    private static final byte FAST_SERVE_CHANCES[] = {
        15, 15, 13, 13, 13, 11, 11, 11, 9, 9, 
        9, 7, 7, 7, 5, 5, 5
    };
    /**
     * Glyph strips for drawText, one 3-pixel-wide glyph per character of FONT_CHARACTERS in that
     * order.
     */
    public Image whiteFont;
    public Image yellowFont;
    /**
     * Scratch buffers for drawText; a text longer than 20 characters throws inside drawText, whose
     * catch then draws nothing.
     */
    public char glyphChars[] = new char[20];
    public int glyphIndices[] = new int[20];
    /**
     * Game loop thread; start() creates and starts it only once.
     */
    private Thread gameThread;
    /**
     * Opened at the start of loadRecords and saveRecords and closed by closeRecords at the end of
     * both.
     */
    public RecordStore recordStore;
    private boolean initialized;
    /**
     * Shared image slots. loadImages fills some once; several draw methods load others on demand
     * and set them back to null after drawing so their memory can be collected.
     */
    private static Image images[] = new Image[63];
    /**
     * One Sound per resource /0.ott to /9.ott, built by loadSounds; playSound indexes it.
     */
    private static Sound sounds[] = new Sound[10];
    /**
     * Exact byte length of each sound resource; readResource reads exactly this many bytes.
     */
    private static int soundSizes[] = {
        19, 17, 24, 49, 21, 30, 27, 123, 51, 26
    };
    /**
     * 17 slots, as many as playerFrames has rows; opponentSprites has 16, as many as opponentFrames has
     * rows.
     */
    private Image playerImages[] = new Image[17];
    private Image opponentSprites[] = new Image[16];
    /**
     * Logo drawn on the loading screen; loaded in the constructor before anything else, and the
     * loading screen still draws if it is missing.
     */
    private static Image loadingImage;
    /**
     * Like the starting entries of pendingShot and lastFrames, -1 is never a valid array index.
     */
    private int currentSound = -1;
    /**
     * Held state of each play key, set in keyPressed (the arrows in states 4 and 5, the shot keys
     * in state 5) and cleared in keyReleased and resetRoundState; queuePlayerShot,
     * performPendingShots and updateShotKeyTimers read them.
     */
    private boolean key7Pressed;
    private boolean key8Pressed;
    private boolean key9Pressed;
    private boolean keyStarPressed;
    private boolean key0Pressed;
    private boolean keyPoundPressed;
    private boolean key1Pressed;
    private boolean key3Pressed;
    private boolean keyUpPressed;
    private boolean keyDownPressed;
    private boolean keyLeftPressed;
    /**
     * Width in pixels of the red fill on the 80-pixel loading bar, raised by loadImages in steps
     * to 80.
     */
    public int loadProgress;
    private boolean keyRightPressed;
    /**
     * Entries 0 to 5 name the tournament places; 6 to 8 are the headings drawTournamentChoice
     * prints above them.
     */
    public static final String tournamentLabels[] = {
        "in Korea", "in South Africa", "in England", "in USA", "in Australia", "in France", "Tournament", "Challenger", "Tournament"
    };
    /**
     * Help text wrapped to 83 pixels by loadHelpText before the images load; drawHelpPage reads
     * four lines per page from it.
     */
    public static String helpLines[] = null;
    public static int lastHelpPage = 0;
    public static int helpLineCount = 0;
    /**
     * 1 plays sounds and 0 mutes them; stored as record 1 and toggled on the sound page.
     */
    private int soundLevel;
    /**
     * Selected row of the main menu, 0 to 5; pauseMenuIndex is the pause menu's row, 1 to 5.
     */
    private int mainMenuIndex;
    private int pauseMenuIndex;
    /**
     * One generator for every random choice in play: aim, errors, speeds, escapes and starting
     * positions.
     */
    private Random random;
    /**
     * Indexed by ranks[1] on the opponent record screen, in the same order as playerName.
     */
    private String birthplaces[] = {
        "USA", "ESP", "AUS", "ARG", "GER", "FRA", "NED", "ITY", "POR", "SUI", 
        "BEL", "KOR", "ROM", "SWE", "PER", "CZE", "BRA", "UK"
    };
    /**
     * Left edge in pixels of player 0's last unmirrored frame; drawScore puts the scoreboard on
     * the other half of the screen.
     */
    public static int playerScreenX;
    /**
     * Set by drawPlayer0 or drawPlayer1 while drawing a player in action 4 and cleared in action
     * 2; drawScore skips the scoreboard while it is set.
     */
    public boolean scoreBoardHidden;
    /**
     * Stream used while reading bundled PNG data; each loader closes it after reading its bytes.
     */
    public InputStream dataStream;

    /**
     * Leaves the object in state 0 with records loaded; nothing else runs until start() is called,
     * and run then loads the help text and images.
     */
    public TennisCanvas(Midlet midlet){
        // the logo image is optional; loading goes on without it
        try {
            loadingImage = Image.createImage("/com2us.png");
        } catch (Exception e) {}
        this.midlet = midlet;
        random = new Random();
        // Records are read before the first setState, so soundLevel and the rank are known before
        // any sound or screen.
        loadRecords();
        setState(0);
    }
    /**
     * Fixed screen size in pixels.
     */
    private static final int CANVAS_WIDTH         = 96;
    private static final int CANVAS_HEIGHT        = 65;
    private static final int CANVAS_HALF_WIDTH    = CANVAS_WIDTH >> 1;
    private static final String FONT_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int FONT_CHAR_WIDTH = 3;
    private static final int FONT_HEIGHT = 5;

    /**
     * A second call finds gameThread set and does nothing, so the loop never runs twice.
     */
    public void start() {

        if (gameThread == null) {

            gameThread = new Thread(this);
            gameThread.start();
        }

    }

    /**
     * Saves progress before asking the MIDlet to shut down.
     */
    private void exitGame() {

        saveRecords();
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
    }

    /**
     * Called when the canvas leaves the screen; a match in progress goes to the pause menu.
     */
    public void hideNotify() {

        pauseGame();
    }

    /**
     * stopSound runs only when currentSound is not -1. Only states 3 to 5 switch to state 15, so
     * pausing from any other state leaves it as it is.
     */
    public void pauseGame() {
        if (currentSound != -1) {
            stopSound();
        }

        if (state >= 3 && state <= 5) {
            setState(15);
        }
    }

    /**
     * Record layout, with IDs counting from 1 in a new store: 1 = soundLevel, 2 = savedScore, 3 to 8 =
     * unlocked[0..5]. Any RecordStoreException is ignored, and the fields keep whatever they held.
     */
    public void loadRecords() {
        try {
            recordStore = RecordStore.openRecordStore("tennis", true);
            byte[] buffer = new byte[4];
            // Fewer than 2 records counts as a first run, and all eight records are added with
            // defaults: sound 1, savedScore 0, the first two unlocked entries 1 and the other four 0.
            // One buffer serves every record because addRecord stores the bytes as they are at the
            // call.
            if (recordStore.getNumRecords() < 2) {
                soundLevel = 1;
                intToBytes(buffer, soundLevel);
                recordStore.addRecord(buffer, 0, buffer.length);
                savedScore = 0;
                intToBytes(buffer, savedScore);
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
                // Records are read by ID: 1 for soundLevel, 2 for savedScore and 3 to 8 for the
                // unlocked entries, each as four bytes.
                soundLevel = bytesToInt(recordStore.getRecord(1));
                savedScore = bytesToInt(recordStore.getRecord(2));
                // totalScore is set from the loaded savedScore before updateRank runs.
                totalScore = savedScore;
                updateRank();
                for (int i = 0; i < 6; i++) {
                    unlocked[i] = bytesToInt(recordStore.getRecord(3 + i));
                }
            }
        } catch (RecordStoreException e) {
        } finally {
            closeRecords();
        }
    }

    /**
     * Overwrites records 1 to 8 in place, in the layout loadRecords created; a failed write ends
     * the loop, and the failure is ignored.
     */
    public void saveRecords() {
        try {
            recordStore = RecordStore.openRecordStore("tennis", true);
            byte[] buffer = new byte[4];
            intToBytes(buffer, soundLevel);
            recordStore.setRecord(1, buffer, 0, buffer.length);
            intToBytes(buffer, savedScore);
            recordStore.setRecord(2, buffer, 0, buffer.length);
            for (int i = 0; i < 6; i++) {
                intToBytes(buffer, unlocked[i]);
                recordStore.setRecord(3 + i, buffer, 0, buffer.length);
            }
        } catch (RecordStoreException e) {
        } finally {
            closeRecords();
        }
    }

    /**
     * Closes the store after loadRecords and saveRecords, even when a read or write threw. A store
     * that never opened throws here, and that is ignored too.
     */
    private void closeRecords() {
        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Big-endian: {0, 0, 1, 2} gives 1 * 256 + 2 = 258, and a first byte of 255 gives a negative
     * value.
     */
    private int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 255) << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255);
    }

    /**
     * Inverse of bytesToInt: 258 fills {0, 0, 1, 2}; the buffer must hold at least four bytes.
     */
    private void intToBytes(byte[] bytes, int value) {
        bytes[0] = (byte) ((value >> 24) & 255);
        bytes[1] = (byte) ((value >> 16) & 255);
        bytes[2] = (byte) ((value >> 8) & 255);
        bytes[3] = (byte) ((value >> 0) & 255);
    }

    /**
     * Interruptions are ignored, so a call can end early but never throws.
     */
    public void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Each '&' in the text makes wrapText start a new line, so every heading and numbered item
     * begins on its own line.
     */
    private void loadHelpText() {

        helpLines = wrapText(font, "Test your tennis skills against different opponents across the globe, on two different court surfaces, and against a tennis superstar in Andre Agassi Examplesoft Tennis." + "&" + "[Main Menu Explanation]" + "&" + "1. Play : Choose either New Game or Continue. Use 4 and 6 keys to choose tournament, number of games and toggle deuce on and off." + "&" + "2. Instructions : Turn page - 4 (previous page) and 6 (next page). " + "&" + "3. Record : See character's match record, profile, career." + "&" + "4. Settings : Use 4 and 6 keys to toggle sound on and off." + "&" + "5. About : Find out about this game's developer. " + "&" + "[Tennis Shots]" + "&" + "1. Serve - To serve, use directional buttons (see below) to move server left or right. Then use either 7, 8, or 9 to bring up the serve power gauge; press the same button to choose desired power. The player will now automatically serve.   Use left (7), centre (8) and right (9) to decide serve direction before your player hits the ball." + "&" + "2. Groundstroke - Use directional buttons (see below) to move into position to hit the ball, then press either 7 (left direction), 8 (down the centre), or 9 (right direction) to play a groundstroke in the direction you want. Holding down either 7 or 9 will make the ball go further to the left or right and faster." + "&" + "3. Slice - Use the directional buttons (see below) to move into position to hit the ball, then press either * (left direction), 0 (down the centre), or # (right direction) to play a slice in the direction you want. Holding down either * or # will add spin to the ball and push it further left or right.  A slice will deaden the bounce of the ball, making it more difficult for your opponent to hit." + "&" + "4. Lob - Use the directional buttons (see below) to move into position, then press either 1 (lob left) or 3 (lob right). Note there is no button to lob down the centre. Hold down 1 or 3 to hit the ball more to the left or right and further." + "&" + "[Key Controls]" + "&" + "1. Move up :  Up or 2." + "&" + "2. Move down : Down or 5." + "&" + "3. Move left/right: 4 and 6." + "&" + "4. Groundstroke : 7 (left direction), 8 (down the centre), and 9 (right direction)." + "&" + "5. Slice: * (left direction), 0 (down the centre), and # (right direction)." + "&" + "6. Lob : 1 (left direction), 3 (right direction) - there is no lob for down the middle." + "&" + "7. Serve : 7 (left direction),8 (down the centre), 9 (right direction)." + "&" + "[Other]" + "&" + "1. Saving : Your game will automatically be saved when you complete a tournament." + "&" + "2. Continue : You will be given the option to play a New Game or Continue when you start the game. Selecting Continue is only possible if you have a game saved. N.B. Starting a new game will delete any saved data (a warning message will appear)." + "&" + "3. Pause : Press the right soft key to pause the game.", 83);
        helpLineCount = helpLines.length;
        // four lines per help page
        lastHelpPage = (helpLineCount - 1) / 4;
    }

    /**
     * Loads the help text and then the images, the last of which sets state 1; after that the loop
     * runs forever, each pass sleeping, updating the current state and requesting a repaint.
     */
    public void run() {

        loadHelpText();
        loadImages();

        // The loop has no exit condition; it stops only when the application is destroyed.
        while (true) {

            sleep(frameDelay);

            switch (this.state) {

                // Waits 21 ticks (waitTicks 0 to 20) before play, about 1.05 s at a 50 ms
                // frameDelay. waitTicks goes back to 0 so the next wait starts from zero.
                case 3:
                    if (this.waitTicks >= 20) {
                        this.waitTicks = 0;
                        // setOpeningActions(4) puts the server into its stance before the switch,
                        // so the first state-4 tick already runs that stance.
                        setOpeningActions(4);
                        setState(4);
                    } else {
                        this.waitTicks++;
                    }
                    break;

                // Before the serve: actions 0 and 1 walk player 0 inside its serve zone or walk
                // player 1 back home, action 2 is the stance and action 3 runs the gauge. An
                // exception skips the rest of this tick.
                case 4:
                    try {
                        for (int i = 0; i < 2; i++) {
                            switch (this.actions[i]) {
                                case 0: //player moves left
                                    this.actionCounters[i]++;

                                    if (i == 0) {
                                        int zoneWidth, zoneLeft;
                                        // Player 0's zone in hundredths, with left edge zoneLeft and
                                        // width zoneWidth: 1800 and 3000 on surface 0.
                                        zoneLeft = (COURT_SIDES[i][0] + ((LANE_BOUNDS[courtSurface][0] + 1) * COURT_SIDES[i][2])) * 100;
                                        zoneWidth = (9 - (LANE_BOUNDS[courtSurface][0] + 1) - 4) * COURT_SIDES[i][2] * 100;
                                        // When server and serveCourt don't match, the zone
                                        // shifts right by its own width. On surface 0 that moves
                                        // it from 1800..4800 to 4800..7800.
                                        if ((this.server == 0 && serveCourt == 0) || (this.server == 1 && serveCourt == 1)) {
                                            zoneLeft += 0;
                                        } else {
                                            zoneLeft += zoneWidth;
                                        }
                                        if ((posX[i] - 500) > zoneLeft) {
                                            // Each step is 1000 / frameCounts[0][0], 250 per tick
                                            // for player 0's four-tick left walk; the right walk
                                            // below uses frameCounts[0][1] and moves 333.
                                            posX[i] -= 1000 / frameCounts[i][0];

                                            // On overshoot the player is snapped back so its left
                                            // half-width of 500 stops at the zone edge.
                                            if ((posX[i] - 500) < zoneLeft) {
                                                posX[i] = zoneLeft + 500;
                                            }
                                        }

                                        // With keyHeld set, applyHeldKey runs on every tick of the
                                        // move and the move restarts after its frame count.
                                        // Otherwise the move ends in action 2 for the active
                                        // player and 5 for the other.
                                        if (keyHeld == true) {
                                            if (this.actionCounters[i] >= this.frameCounts[i][0]) {
                                                this.setPlayerAction(i, 0);
                                            }
                                            applyHeldKey(0, lastKey);
                                        } else {
                                            if (this.actionCounters[i] >= this.frameCounts[i][0]) {
                                                if (i == this.server) {
                                                    this.setPlayerAction(i, 2);
                                                } else {
                                                    this.setPlayerAction(i, 5);
                                                }
                                            }
                                        }
                                    } else {
                                        // Player 1 only walks back to player1HomeX and snaps to it on
                                        // overshoot. Action 2 follows once it reaches or passes
                                        // player1HomeX.
                                        if (posX[i] > player1HomeX) {
                                            // Player 1 walks at 1000 / frameCounts[1][0], 250 per
                                            // tick.
                                            posX[i] -= 1000 / frameCounts[i][0];
                                            if (posX[i] <= player1HomeX) {
                                                posX[i] = player1HomeX;
                                                setPlayerAction(i, 2);
                                            }
                                        }
                                    }
                                    break;

                                case 1: //player moves right
                                    this.actionCounters[i]++;

                                    if (i == 0) {
                                        int zoneWidth, zoneLeft;
                                        zoneLeft = (COURT_SIDES[i][0] + ((LANE_BOUNDS[courtSurface][0] + 1) * COURT_SIDES[i][2])) * 100;
                                        zoneWidth = (9 - (LANE_BOUNDS[courtSurface][0] + 1) - 4) * COURT_SIDES[i][2] * 100;
                                        if ((this.server == 0 && serveCourt == 0) || (this.server == 1 && serveCourt == 1)) {
                                            zoneLeft += 0;
                                        } else {
                                            zoneLeft += zoneWidth;
                                        }
                                        // The right limit is zoneLeft + zoneWidth. In the unshifted
                                        // surface-0 zone, posX stops at 1800 + 3000 - 500 = 4300.
                                        if ((posX[i] + 500) < (zoneLeft + zoneWidth)) {
                                            posX[i] += 1000 / frameCounts[i][1];

                                            if ((posX[i] + 500) > (zoneLeft + zoneWidth)) {

                                                posX[i] = zoneLeft + zoneWidth - 500;
                                            }
                                        }

                                        if (this.keyHeld == true) {
                                            if (this.actionCounters[i] >= this.frameCounts[i][1]) {
                                                this.setPlayerAction(i, 1);
                                            }
                                            applyHeldKey(1, this.lastKey);
                                        } else {
                                            if (this.actionCounters[i] >= this.frameCounts[i][1]) {
                                                if (i == this.server) {
                                                    this.setPlayerAction(i, 2);
                                                } else {
                                                    this.setPlayerAction(i, 5);
                                                }
                                            }
                                        }
                                    } else {
                                        if (posX[i] < player1HomeX) {
                                            posX[i] += 1000 / frameCounts[i][0];

                                            if (posX[i] >= player1HomeX) {
                                                posX[i] = player1HomeX;
                                                setPlayerAction(i, 2);
                                            }
                                        }
                                    }
                                    break;

                                case 2:
                                    this.actionCounters[i]++;

                                    if (i == 0) {
                                        // Player 0 leaves the stance only by pressing 7, 8 or 9
                                        // (see keyPressed); here the stance animation just
                                        // restarts every frameCounts[0][2] ticks, 14.
                                        if (this.actionCounters[i] >= this.frameCounts[i][2]) {
                                            this.setPlayerAction(i, 2);
                                            break;
                                        } else {
                                            if (this.keyHeld == true) {
                                                applyHeldKey(2, lastKey);
                                            }
                                        }
                                    } else {
                                        // Player 1 re-centres first. It counts toward action 3
                                        // only while exactly on player1HomeX.
                                        if (posX[i] > player1HomeX) { //player 1 moves back to the center
                                            setPlayerAction(i, 0);
                                        } else if (posX[i] < player1HomeX) {
                                            setPlayerAction(i, 1);
                                        } else {
                                            if (this.actionCounters[i] >= this.frameCounts[i][2]) {
                                                setPlayerAction(i, 3);
                                            }
                                        }
                                    }
                                    break;

                                case 3:
                                    this.actionCounters[i]++;

                                    // gaugeVisible is set on every tick that either player spends in
                                    // action 3.
                                    gaugeVisible = true;

                                    if (i == 0) {
                                        // With no second press within 27 ticks the gauge closes
                                        // and player 0 returns to the stance, so the serve must be
                                        // timed inside that window.
                                        if (this.actionCounters[i] >= this.frameCounts[i][3]) {
                                            this.setPlayerAction(i, 2);
                                        }
                                    } else {
                                        // The == means state 5 is entered once, on the tick the
                                        // counter reaches the limit, 8 to 13 depending on
                                        // ranks[1].
                                        if (this.actionCounters[i] == SERVE_WAITS[ranks[1]]) {
                                            setOpeningActions(5);
                                            setState(5);
                                        }
                                    }
                                    break;

                                // The receiver waits here; a held key can still start a new walk
                                // for player 0.
                                case 5:
                                    this.actionCounters[i]++;
                                    if (i == 0) {
                                        if (keyHeld == true) {
                                            applyHeldKey(2, lastKey);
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

                // Ball in play: first test whether the point has ended and handle the pause and
                // the next point, then move the ball and run each player's action.
                case 5:
                    try {
                        // A point ends once neither player is in action 4 and the ball is out.
                        // That means shadowX below -2400 or above 11600, ballY above
                        // 9500, or rallyOver set.
                        if ((this.actions[this.nextHitter] != 4) && (this.actions[this.lastHitter] != 4)
                                && (((this.shadowX + 400) < -2000) || (this.shadowX > (6000 + 5600)) || (this.ballY > 6000 + 3500) || this.rallyOver == true)) {
                            // This runs only on a tick with waitTicks at 0. The counting below
                            // moves it off 0, so within one end of point recordResult(0) runs
                            // once.
                            if (this.waitTicks == 0) {
                                recordResult(0);
                                this.pointOver = true;
                            }

                            // The breaks in this block leave the state switch. On those ticks
                            // neither updateBall nor the player updates run, though repaint
                            // still does.
                            if (this.pointOver == false) {
                                // gameDecided marks a finished game. If either score in gamesWon has
                                // reached gamesToWin, the match is decided. Otherwise a new game
                                // starts with the server changed and points cleared.
                                if (this.gameDecided == true) {
                                    if (gamesWon[0] == gamesToWin || gamesWon[1] == gamesToWin) {
                                        // Only a strict lead for gamesWon[0] advances. An equal or
                                        // lower score goes to state 6.
                                        if ((gamesWon[0] - gamesWon[1]) > 0) {
                                            // advanceRound enters state 7 or 8 itself; the break
                                            // only ends this tick.
                                            this.advanceRound();
                                            break;
                                        } else {
                                            setState(6);
                                            playSound(3);
                                            break;
                                        }
                                    } else {
                                        // A new game: the serve passes to the other side,
                                        // serveCourt follows the new server and the points restart
                                        // at 0-0.
                                        changeServer();
                                        chooseServeCourt(1);
                                        gameNumber++;
                                        this.gameDecided = false;
                                        gamePoints[1] = 0;
                                        gamePoints[0] = 0;
                                    }
                                } else {
                                    // With gameNumber at 11, the server changes after each
                                    // point that makes the total odd, e.g. 1-0, 2-1 or 3-2,
                                    // and chooseServeCourt(2) replaces 0.
                                    if (gameNumber == 11) {
                                        if (((gamePoints[0] + gamePoints[1]) % 2) == 1) {
                                            changeServer();
                                        }
                                        chooseServeCourt(2);
                                    } else {
                                        chooseServeCourt(0);
                                    }
                                }

                                // Round state and layout are rebuilt before setOpeningActions(4), so
                                // the next state-4 tick starts from the new positions.
                                resetRoundState();
                                placePlayers();

                                setOpeningActions(4);
                                setState(4);

                                playSound(5);
                                break;
                            } else {
                                // A game is won when one side has 4 or more points and, with
                                // deuceOn at 1, leads by two. Then 4-3 goes on and 5-3 ends.
                                // With deuceOn at 0, 4-3 already ends. Setting gameDecided
                                // keeps recordResult(1) to one call.
                                if (this.gameDecided == false && (this.gamePoints[0] >= 4 || this.gamePoints[1] >= 4) && (this.deuceOn == 0 || (this.deuceOn == 1 && Math.abs(this.gamePoints[0] - this.gamePoints[1]) >= 2))) {
                                    recordResult(1);
                                    this.gameDecided = true;
                                }
                                // The pause after a point lasts about 30 ticks, cut to 10 when
                                // pointEndCode is 3 and serveFaults is 1.
                                if (this.waitTicks >= 30) {
                                    this.pointOver = false;
                                } else if (this.pointEndCode == 3 && this.serveFaults == 1) {
                                    if (this.waitTicks >= 10) {
                                        this.pointOver = false;
                                    } else {
                                        this.waitTicks++;
                                    }
                                } else {
                                    this.waitTicks++;
                                }
                            }

                        }

                        // The ball moves before the players act, so reach tests and swings on this
                        // tick see its new position.
                        updateBall();

                        for (int i = 0; i < 2; i++) {

                            if (this.actions[i] == 4) {
                                this.actionCounters[i]++;

                                if (i == 0) {
                                    // During player 0's action 4, ballX is parked at -10000
                                    // on tick 1. It is taken from posX once, on tick 2, and then
                                    // held.
                                    if (this.actionCounters[i] <= 1) {
                                        this.ballX = -10000;
                                    } else if (this.actionCounters[i] <= 9) {
                                        if (this.actionCounters[i] == 2) {
                                            this.ballX = posX[i];
                                        }

                                        // Ticks 2 to 9 read tossHeights[0][0..7], so that row
                                        // needs at least 8 entries. For example 10000 - (24 + 3) *
                                        // 100 = 7300. hitBall fires on tick 9.
                                        this.ballY = posY[i] - (24 + this.tossHeights[i][this.actionCounters[i] - 2]) * 100;
                                        this.shadowX = this.ballX;
                                        this.shadowY = posY[i] - 300;

                                        if (this.actionCounters[i] == 9) {
                                            hitBall(i, 4);
                                        }
                                    }
                                } else {
                                    // Player 1 waits until tick 4 and starts from posX - 300. It
                                    // reads tossHeights[1][0..6] on ticks 4 to 10 with a base of
                                    // 16, and hitBall fires on tick 10.
                                    if (this.actionCounters[i] <= 3) {
                                        this.ballX = -10000;
                                    } else if (this.actionCounters[i] <= 10) {
                                        if (this.actionCounters[i] == 4) {
                                            this.ballX = posX[i] - 300;
                                        }

                                        this.ballY = posY[i] - (16 + this.tossHeights[i][this.actionCounters[i] - 4]) * 100;
                                        this.shadowX = this.ballX;
                                        this.shadowY = posY[i];

                                        if (this.actionCounters[i] == 10) {
                                            hitBall(i, 4);
                                        }
                                    }
                                }

                                // After the toss, action 4 ends in action 5 at frameCounts[i][4]
                                // ticks: 16 for player 0 and 13 for player 1.
                                if (this.actionCounters[i] >= frameCounts[i][4]) {
                                    this.setPlayerAction(i, 5);
                                }
                            } else if (this.actions[i] == 14) {
                                this.actionCounters[i]++;
                                // Action 14 lasts frameCounts plus twice tournamentSurfaces[tournament].
                                // With 6 and 2 it ends on tick 10. Tick 1 stays still, ticks 2 to
                                // 6 move 100 each and ticks 7 to 9 move 200 each, 1100 in all:
                                // leftward here, rightward in action 15.
                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + (this.tournamentSurfaces[this.tournament] << 1))) {
                                    if (this.keepMoving[i] == true) {
                                        this.setPlayerAction(i, 10);
                                    } else {
                                        this.setPlayerAction(i, 5);
                                    }
                                } else if (this.actionCounters[i] == (this.frameCounts[i][this.actions[i]] + (this.tournamentSurfaces[this.tournament] << 1) - 1)) {
                                    posX[i] -= 200;
                                } else if (this.actionCounters[i] == (this.frameCounts[i][this.actions[i]] + (this.tournamentSurfaces[this.tournament] << 1) - 2) || this.actionCounters[i] == (this.frameCounts[i][this.actions[i]] + (this.tournamentSurfaces[this.tournament] << 1) - 3)) {
                                    posX[i] -= 200;
                                } else if (this.actionCounters[i] >= 2) {
                                    posX[i] -= 100;
                                }
                            } else if (this.actions[i] == 15) {
                                this.actionCounters[i]++;
                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + (this.tournamentSurfaces[this.tournament] << 1))) {
                                    if (this.keepMoving[i] == true) {
                                        this.setPlayerAction(i, 11);
                                    } else {
                                        this.setPlayerAction(i, 5);
                                    }
                                } else if (this.actionCounters[i] == (this.frameCounts[i][this.actions[i]] + (this.tournamentSurfaces[this.tournament] << 1) - 1)) {
                                    posX[i] += 200;
                                } else if (this.actionCounters[i] == (this.frameCounts[i][this.actions[i]] + (this.tournamentSurfaces[this.tournament] << 1) - 2) || this.actionCounters[i] == (this.frameCounts[i][this.actions[i]] + (this.tournamentSurfaces[this.tournament] << 1) - 3)) {
                                    posX[i] += 200;
                                } else if (actionCounters[i] >= 2) {
                                    posX[i] += 100;
                                }
                            } else if (this.actions[i] == 10) {
                                // Actions 10 and 11 hold for their frame count, then chain to 7
                                // and 6 when keepMoving is set, or to 5 otherwise.
                                this.actionCounters[i]++;

                                if (this.actionCounters[i] >= this.frameCounts[i][this.actions[i]]) {
                                    if (this.keepMoving[i] == true) {
                                        this.setPlayerAction(i, 7);
                                    } else {
                                        this.setPlayerAction(i, 5);
                                    }
                                }
                            } else if (this.actions[i] == 11) {
                                this.actionCounters[i]++;

                                if (this.actionCounters[i] >= this.frameCounts[i][this.actions[i]]) {
                                    if (this.keepMoving[i] == true) {
                                        this.setPlayerAction(i, 6);
                                    } else {
                                        this.setPlayerAction(i, 5);
                                    }
                                }
                            } else if (this.actions[i] == 25) {
                                this.actionCounters[i]++;

                                // Actions 25 and 26 jump to the target in one step on tick
                                // shotLead, only with earlyShot set, and call hitBall. After
                                // that they drift 100 per tick until frameCounts plus
                                // actionDuration.
                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + this.actionDuration[i])) {
                                    this.setPlayerAction(i, 5);
                                } else if (this.actionCounters[i] > this.shotLead[i]) {
                                    // After its hit the volleying player drifts 100 per tick, left
                                    // in action 25 and right in 26.
                                    posX[i] += (-100);
                                } else if (this.actionCounters[i] == this.shotLead[i] && this.earlyShot[i] == true) {
                                    // One jump puts the hitting point (shotStartX plus the
                                    // column-5 offset) on interceptX and the player 200 below
                                    // interceptY.
                                    posX[i] += (interceptX - (shotStartX[i] + this.reachOffsets[i][5] * 100));
                                    posY[i] += (interceptY - (shotStartY[i] - 2 * 100));

                                    hitBall(i, this.actions[i]);
                                }
                            } else if (this.actions[i] == 26) {
                                this.actionCounters[i]++;

                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + this.actionDuration[i])) {
                                    this.setPlayerAction(i, 5);
                                } else if (this.actionCounters[i] > this.shotLead[i]) {
                                    posX[i] += (100);
                                } else if (this.actionCounters[i] == this.shotLead[i] && this.earlyShot[i] == true) {

                                    posX[i] += (interceptX - (shotStartX[i] + this.reachOffsets[i][6] * 100));
                                    posY[i] += (interceptY - (shotStartY[i] - 2 * 100));

                                    hitBall(i, this.actions[i]);
                                }
                            } else if (this.actions[i] == 24) {
                                this.actionCounters[i]++;

                                // Actions 18 to 24 split the move to the target into shotLead
                                // equal steps, and integer division drops the remainder: 1000 over
                                // 3 steps moves 333 each, 999 in all. The counter is at least 1
                                // here, so a shotLead of 0 never reaches the division.
                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + this.shotLead[i] - 2 + endSteps)) {
                                    this.setPlayerAction(i, 5);
                                } else if (this.actionCounters[i] <= this.shotLead[i] && this.earlyShot[i] == true) {
                                    // Each of the shotLead steps moves 1/shotLead of the way from
                                    // the queued position to the hitting spot; the last step calls
                                    // hitBall.
                                    posX[i] += (interceptX - (shotStartX[i] + this.reachOffsets[i][4] * 100)) / this.shotLead[i];
                                    posY[i] += (interceptY - (shotStartY[i] - 2 * 100)) / this.shotLead[i];

                                    if (this.actionCounters[i] == this.shotLead[i] && this.earlyShot[i] == true) {
                                        hitBall(i, this.actions[i]);
                                    }
                                }
                            } else if (this.actions[i] == 18 || this.actions[i] == 20) {
                                this.actionCounters[i]++;

                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + this.shotLead[i] - 2 + endSteps)) {
                                    this.setPlayerAction(i, 5);
                                } else if (this.actionCounters[i] <= this.shotLead[i] && this.earlyShot[i] == true) {
                                    // reachOffsets columns: 18 and 20 use 0, 19 and 21 use 1, 22
                                    // uses 2, 23 uses 3, 24 uses 4, and 25 and 26 use 5 and 6.
                                    // Each row therefore needs 7 entries.
                                    posX[i] += (interceptX - (shotStartX[i] + this.reachOffsets[i][0] * 100)) / this.shotLead[i];
                                    posY[i] += (interceptY - (shotStartY[i] - 2 * 100)) / this.shotLead[i];

                                    if (this.actionCounters[i] == this.shotLead[i] && this.earlyShot[i] == true) {
                                        hitBall(i, this.actions[i]);
                                    }
                                }
                            } else if (this.actions[i] == 19 || this.actions[i] == 21) {
                                this.actionCounters[i]++;

                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + this.shotLead[i] - 2 + endSteps)) {
                                    this.setPlayerAction(i, 5);
                                } else if (this.actionCounters[i] <= this.shotLead[i] && this.earlyShot[i] == true) {
                                    posX[i] += (interceptX - (shotStartX[i] + this.reachOffsets[i][1] * 100)) / this.shotLead[i];
                                    posY[i] += (interceptY - (shotStartY[i] - 2 * 100)) / this.shotLead[i];

                                    if (this.actionCounters[i] == this.shotLead[i] && this.earlyShot[i] == true) {
                                        hitBall(i, this.actions[i]);
                                    }
                                }
                            } else if (this.actions[i] == 22) {
                                this.actionCounters[i]++;

                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + this.shotLead[i] - 2 + endSteps)) {
                                    this.setPlayerAction(i, 5);
                                } else if (this.actionCounters[i] <= this.shotLead[i] && this.earlyShot[i] == true) {
                                    posX[i] += (interceptX - (shotStartX[i] + this.reachOffsets[i][2] * 100)) / this.shotLead[i];
                                    posY[i] += (interceptY - (shotStartY[i] - 2 * 100)) / this.shotLead[i];

                                    if (this.actionCounters[i] == this.shotLead[i] && this.earlyShot[i] == true) {
                                        hitBall(i, this.actions[i]);
                                    }
                                }
                            } else if (this.actions[i] == 23) {
                                this.actionCounters[i]++;

                                if (this.actionCounters[i] >= (this.frameCounts[i][this.actions[i]] + this.shotLead[i] - 2 + endSteps)) {
                                    this.setPlayerAction(i, 5);
                                } else if (this.actionCounters[i] <= this.shotLead[i] && this.earlyShot[i] == true) {
                                    posX[i] += (interceptX - (shotStartX[i] + this.reachOffsets[i][3] * 100)) / this.shotLead[i];
                                    posY[i] += (interceptY - (shotStartY[i] - 2 * 100)) / this.shotLead[i];

                                    if (this.actionCounters[i] == this.shotLead[i] && this.earlyShot[i] == true) {
                                        hitBall(i, this.actions[i]);
                                    }
                                }
                            }

                            // For actions 5 to 9, updateNPCAction moves player 1. Player 0 takes
                            // input, first picking a target from the path when nextHitter is 0.
                            if (this.actions[i] >= 5 && this.actions[i] <= 9) {

                                if (i == 1) {
                                    updateNPCAction();
                                } else {

                                    if (this.nextHitter == 0) {

                                        // Scans points 0 to segmentLengths[0] + segmentLengths[1] -
                                        // 2. Each point within 500 of posY[0] - 100 overwrites the
                                        // target, so the last match wins, and interceptTick is its
                                        // index plus 3.
                                        for (int tick = 1; tick < (this.segmentLengths[0] + this.segmentLengths[1]); tick++) {
                                            if (Math.abs((posY[0] - this.pathY[tick - 1]) - 100) <= 500) {

                                                this.interceptX = pathX[tick - 1];
                                                this.interceptY = pathY[tick - 1];
                                                this.interceptTick = tick + 2;

                                                if (Math.abs(posX[0] - pathX[tick - 1]) <= 1000) {
                                                    this.interceptX = pathX[tick - 1];
                                                    this.interceptY = pathY[tick - 1];
                                                    this.interceptTick = tick + 2;
                                                }
                                            }
                                        }
                                    }

                                    updatePlayerInput();
                                }
                            }

                            // Either side in a waiting, walking or sliding action (5 to 17) may
                            // queue a shot; the queue methods check whose turn it is.
                            if (this.actions[i] >= 5 && this.actions[i] <= 17) {
                                if (i == 0) {
                                    queuePlayerShot();
                                } else {
                                    queueAiShot();
                                }
                            }
                            // performPendingShots runs once per player, twice per tick, while
                            // updateShotKeyTimers runs once per tick.
                            performPendingShots();

                            if (i == 0) {
                                updateShotKeyTimers();
                            }

                            // updatePlayerInput tests Y 4200 before moving up, so a step can reach
                            // 4000; this clamp pulls player 0 back to 4200.
                            if(posY[0] <= 42 * 100)
                                posY[0] = 42*100;
                            // interceptX and interceptY become -10 once player 1 passes this line, and
                            // on every tick while a point is ending.
                            if (posY[1] >= shadowY + 20 * 100 || pointOver == true) {
                                interceptX = -10;
                                interceptY = -10;
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;

                case 6:
                    // States 6 to 9 count waitTicks up to 60 and hold it there.
                    if (this.waitTicks < 60) {
                        this.waitTicks++;
                    }
                    break;

                case 7:
                    if (this.waitTicks < 60) {
                        this.waitTicks++;
                    }
                    break;

                case 8:
                    if (this.waitTicks < 60) {
                        this.waitTicks++;
                    }
                    break;

                case 9:
                    if (this.waitTicks < 60) {
                        this.waitTicks++;
                    }
                    break;

                // Both sprite sheets are loaded on the first tick spent in state 14, before any
                // match can start.
                case 14:
                    if (initialized == false) {
                        initGame();
                        initialized = true;
                    }

                    if (setupScreen == 1) {
                        waitTicks++;
                    }
                    break;

                default:
                    break;
            }

            this.repaint();
        }

    }

    /**
     * Called from run when player 0 wins the match. saveRecords runs in both branches, but
     * savedScore itself changes only when the tournament is cleared.
     */
    private void advanceRound(){
        // The score gap indexes the tournament's bonus row, so it must be between 0 and the row
        // length minus 1. Column 7 is the extra bonus for clearing the tournament.
        totalScore += scoreBonuses[tournament][gamesWon[0] - gamesWon[1]];
        updateRank();
        // Below round 4 the tournament continues; at exactly 4 it is cleared. Above 4, only the
        // score and rank change.
        if (round < 4){
            resetRoundState();
            saveRecords();
            setState(7);
            playSound(8);
        }
        else if (round == 4) {
            totalScore += scoreBonuses[tournament][7];
            updateRank();
            savedScore = totalScore;
            // The round goes back to 0 so the next tournament starts at its first round.
            round = 0;
            unlocked[tournament] = 2;

            //once the first two tournaments are cleared, the remaining ones are opened.
            if( unlocked[0] == 2 && unlocked[1] == 2 && unlocked[2] == 0 && unlocked[3] == 0 && unlocked[4] == 0 && unlocked[5] == 0 )
            {
                unlocked[2] = 1;
                unlocked[3] = 1;
                unlocked[4] = 1;
                unlocked[5] = 1;
            }

            resetRoundState();
            saveRecords();
            setState(8);
            playSound(7);
        }
    }

    //derive the player's rank from the total score.
    private void updateRank(){
        // A higher score gives a lower rank index, and 0 is the best. For example, 1500 gives 7.
        // A negative score leaves the rank unchanged.
        if( totalScore >= 2600 )
        {
            ranks[0] = 0;
        }
        else if( totalScore >= 2440 )
        {
            ranks[0] = 1;
        }
        else if( totalScore >= 2280 )
        {
            ranks[0] = 2;
        }
        else if( totalScore >= 2120 )
        {
            ranks[0] = 3;
        }
        else if( totalScore >= 1960 )
        {
            ranks[0] = 4;
        }
        else if( totalScore >= 1800 )
        {
            ranks[0] = 5;
        }
        else if( totalScore >= 1640 )
        {
            ranks[0] = 6;
        }
        else if( totalScore >= 1480 )
        {
            ranks[0] = 7;
        }
        else if( totalScore >= 1320 )
        {
            ranks[0] = 8;
        }
        else if( totalScore >= 1160 )
        {
            ranks[0] = 9;
        }
        else if( totalScore >= 900 )
        {
            ranks[0] = 10;
        }
        else if( totalScore >= 740 )
        {
            ranks[0] = 11;
        }
        else if( totalScore >= 480 )
        {
            ranks[0] = 12;
        }
        else if( totalScore >= 320 )
        {
            ranks[0] = 13;
        }
        else if( totalScore >= 260 )
        {
            ranks[0] = 14;
        }
        else if( totalScore >= 100 )
        {
            ranks[0] = 15;
        }
        else if( totalScore >= 0 )
        {
            ranks[0] = 16;
        }
    }

    //check whether the ball is within reach of the player.
    private boolean canReachStroke(int side, int x, int y)
    {
        // Reach box centred 100 units below interceptY: ±1500 across for direction 0, otherwise
        // ±1000, and ±500 vertically.
        if (side == 0)
        {
            if (Math.abs(x - interceptX ) <= 1500 && Math.abs(y - interceptY - 100) <= 500)
                return true;
        }
        else if (Math.abs(x - interceptX ) <= 1000 && Math.abs(y - interceptY - 100) <= 500)
            return true;

        return false;
    }

    /**
     * Volley reach box centred 100 below interceptY: ±3000 across for side 0, ±2200 for side 1 and
     * ±900 vertically. It is wider than the stroke box, so the queue methods try the stroke test
     * first.
     */
    private boolean canReachVolley(int side, int x, int y){

        if (side == 0)
        {
            if (Math.abs(x - interceptX ) <= 3000 && Math.abs(interceptY + 100 - y) <= 900)
                return true;
        }
        else if (Math.abs(x - interceptX ) <= 2200 && Math.abs(interceptY + 100 - y) <= 900)
            return true;
        return false;
    }

    private boolean canReachSmash(int side, int x, int y){

        if (side == 0)
        {
            // Like canReachVolley's narrower box, but the ball's flight height on the next step must
            // also lie in a band: 2000 to 4000 for direction 0, otherwise 1600 to 3500.
            if (Math.abs(x - interceptX) <= 1500 && Math.abs(interceptY + 100 - y) <= 900 && ballHeightAt(segmentTicks[segment] + 2) >= 2000 && ballHeightAt(segmentTicks[segment] + 2) <= 4000)
                return true;
        }
        else if (Math.abs(x - interceptX) <= 1000 && Math.abs(interceptY + 100 - y) <= 900 && ballHeightAt(segmentTicks[segment] + 2) >= 1600 && ballHeightAt(segmentTicks[segment] + 2) <= 3500)
            return true;
        return false;
    }

    private boolean canChaseBall(int x, int y){
        // Outer box from the widest row. For example, {34, 16} gives ±3400 across and ±1600
        // vertically, around interceptY + 100 - 500, since 16 / 3 is 5.
        if( ( Math.abs( x - interceptX ) <= ( REACH_BOXES[0][0] * 100 ) ) && ( Math.abs( ( interceptY + 100 - ( ( REACH_BOXES[0][1] / 3 ) * 100 ) ) - y ) <= ( REACH_BOXES[0][1] * 100 ) ) )
        {
            // Inside the outer box but outside this level's box, the ball still counts as reached,
            // but it may be marked as failed through rallyHits = 100.
            if( ( Math.abs( x - interceptX ) > ( REACH_BOXES[ ranks[1] ][0] * 100 ) ) || ( Math.abs( ( interceptY + 100 - ( ( REACH_BOXES[ ranks[1] ][1] / 3 ) * 100 ) ) - y ) > ( REACH_BOXES[ ranks[1] ][1] * 100 ) ) )
            {
                // Forced-error roll: a value from 0 to 100 at or below 48 + ranks[1] sets
                // rallyHits to 100. For rank 10 that is 59 of the 101 values.
                if( ( Math.abs( random.nextInt() ) % 101 ) <= ( 50 + ( ranks[1] - 2 ) ) )
                    rallyHits = 100;
            }
            return true;
        }
        return false;
    }

    //zone of the court the ball of the given side is in.
    private int getZoneOf(int side)
    {
        // All comparisons are strict, so a ball exactly on a boundary falls through to zone 2.
        if (side == 0)
        {
            if (posY[side] > 3600  && posY[side] < COURT_SIDES[side][1] * 100)
                return 0;
            else if (posY[side] > COURT_SIDES[side][1] * 100 && posY[side] < (COURT_SIDES[side][1] - COURT_SIDES[side][3]) * 100)
                return 1;
            else if (posY[side] > (COURT_SIDES[side][1] - COURT_SIDES[side][3]) * 100 && posY[side] < (COURT_SIDES[side][1] - (COURT_SIDES[side][3] << 1)) * 100)
                return 2;
        }
        else
        {
            if (posY[side] < 3600  && posY[side] > COURT_SIDES[side][1] * 100)
                return 0;
            else if (posY[side] < COURT_SIDES[side][1] * 100 && posY[side] > (COURT_SIDES[side][1] - COURT_SIDES[side][3]) * 100)
                return 1;
            else if (posY[side] < (COURT_SIDES[side][1] - COURT_SIDES[side][3]) * 100 && posY[side] > (COURT_SIDES[side][1] - (COURT_SIDES[side][3] << 1)) * 100)
                return 2;
        }
        return 2;
    }

    //change game state; 16 returns to the previous state.
    private void setState(int newState){
        // Only two earlier states are kept. A second "back" in a row returns to earlierState, and
        // earlierState is not cleared.
        if (newState == 16){
            state = previousState;
            previousState = earlierState;
        }
        else{
            earlierState = previousState;
            previousState = state;
            state = newState;
        }

        // currentSound -1 means keep the current sound playing across the change.
        if (currentSound != -1) stopSound();
        // Entering a state resets its selection: help and ranking pages go to 0, setup sub-screen
        // 0 picks New Game or Continue, sub-screens 3 and 4 reset their toggles and pause selects
        // its first row.
        switch (state){
            case 10:
                helpPage = 0;
                break;
            case 11:
                rankingPage = 0;
                break;
            case 14:
                if( setupScreen == 0 )
                {
                    if( countWonTournaments() > 0 && countWonTournaments() < 6 )
                    {
                        newGameSelected = false;
                    }
                    else
                    {
                        newGameSelected = true;
                    }
                }
                else if( setupScreen == 3 )
                    recordPage = 0;

                else if( setupScreen == 4 )
                    resetChoice = 0;
                break;

            case 15:		//pause
                pauseMenuIndex = 1;
                break;

            default:
                break;
        }

        repaint();
    }

    /**
     * Builds each Sound from its resource read at its exact size; a failure ends the loop, leaving
     * the remaining slots null, and playSound's catch then hides their absence.
     */
    private void loadSounds(){
        try{
            for (int i = 0; i < 10; i++)
                sounds[i] = new Sound(readResource("/" + i + ".ott", soundSizes[i]), 1);
        }catch(Exception ex){
        }
    }

    /**
     * Each progress step is repainted and followed by a loadPause sleep so the bar visibly
     * advances. Any failure skips the remaining images, but sounds still load and the title state
     * is still entered.
     */
    private void loadImages(){

        int loadPause = 30;

        try
        {
            loadProgress = 0;
            repaint();
            System.gc();

            images[25] = Image.createImage( "/title_str.png" );
            // CommonImg.png holds nine PNG files back to back, 1362 bytes in all; each createImage
            // below takes one by offset and length, every offset being the previous offset plus
            // the previous length (0, 104, 205, 289 and so on).
            dataStream = getClass().getResourceAsStream( "/CommonImg.png" );

            byte[] joined = new byte[1362];
            new DataInputStream(dataStream).readFully( joined , 0 , 1362);
            dataStream.close();
            System.gc();


            images[31] = Image.createImage( joined , 0 , 104);
            images[0] = Image.createImage( joined , 104 , 101);
            images[1] = Image.createImage( joined , 205 , 84);
            loadProgress = 10;
            repaint();
            sleep(loadPause);

            images[32] = Image.createImage( joined , 289 , 490);
            images[35] = Image.createImage( joined , 779 , 91);
            images[22] = Image.createImage( joined , 870 ,140);
            loadProgress = 30;
            repaint();
            sleep(loadPause);

            images[23] = Image.createImage( joined , 1010 , 107);
            images[28] = Image.createImage( joined , 1117 , 137);
            images[33] = Image.createImage( joined , 1254 , 108);
            loadProgress = 40;
            repaint();
            sleep(loadPause);

            yellowFont= Image.createImage( "/Mixed_Yellow.png" );
            whiteFont= Image.createImage( "/Mixed_White.png" );

            images[30] = Image.createImage( "/button.png" );
            images[36] = Image.createImage( "/game_score_num.png" );
            images[38] = Image.createImage( "/submenu_str.png" );
            loadProgress = 50;
            repaint();
            sleep(loadPause);

            images[37] = Image.createImage( "/game_score.png" );
            images[26] = Image.createImage( "/menu_str.png" );
            images[27] = Image.createImage( "/menu_sel_str.png" );
            loadProgress = 60;
            repaint();
            sleep(loadPause);

        }catch (Exception ex){
            System.out.println("*****Error occured while image loading " + ex.getMessage());
        }

        loadSounds();
        loadProgress = 80;
        repaint();
        sleep(loadPause);

        // Entering state 1 ends the loading screen; run's loop starts after this returns.
        setState(1);
    }

    //init canvas.
    private void initGame(){
        loadPrimarySprites();
        loadSecondarySprites();
    }

    private byte[] readResource(String fileName, int fileLen){
        // Exactly fileLen bytes are read, so the length must match the resource. A longer file is
        // cut short, and a shorter one gives null.
        byte[] content = new byte[fileLen];

        try{
            InputStream iStream = getClass().getResourceAsStream(fileName);
            new DataInputStream(iStream).readFully(content);
            iStream.close();
            return content;
        }catch(Exception ex){
            return null;
        }
    }

    //handle a hit by the given side when it is that side's turn.
    private void hitBall(int hitter, int stroke){
        // A hit counts only on that side's turn and while the point is still live (pointEndCode
        // 0).
        if ((hitter == nextHitter) && (pointOver == false) && (pointEndCode == 0)){
            playSound(0);
            // rallyHits 1 means only the serve has been hit, and segment 0 that it has not bounced
            // yet: returning it in the air sets code 4, which gives the point to the server.
            if (rallyHits == 1 && segment == 0)
                pointEndCode = 4;
            lastHitter = nextHitter;
            nextHitter = (hitter == 0) ? 1 : 0;
            rallyHits++;
            chooseTargetLane(hitter, stroke);

            // The order matters. chooseTargetLane picks the lane, classifyStroke sets the animation, and
            // rollStrokeError may then override both and end the point. planShot uses the final
            // values.
            classifyStroke(stroke);
            rollStrokeError(hitter, stroke);
            planShot(hitter, stroke);

            if (lastHitter == 1){
                // Return position for side 1. With COURT_SIDES[1], escaping gives (25 + 10 - 2) *
                // 100 = 3300, otherwise (25 - 10 - 2) * 100 = 1300.
                player1ReturnX = 4800;
                if (escaping )
                    player1ReturnY = (COURT_SIDES[1][1] + (COURT_SIDES[1][3] << 1) - 2) * 100;
                else
                    player1ReturnY = (COURT_SIDES[1][1] - (COURT_SIDES[1][3] << 1) - 2) * 100;
            }
        }
    }

    //lane of the given side's ball position.
    private int findLane(int side){
        // Lane i spans COURT_SIDES[side][0] + i * width to the next lane, times 100. For side 1,
        // lane 2 is 2400 to 3199.
        for (int i = LANE_BOUNDS[courtSurface][0] + 1; i < LANE_BOUNDS[courtSurface][1] ; i++){
            if ((COURT_SIDES[side][0] + i * COURT_SIDES[side][2]) * 100 <= posX[side] && (COURT_SIDES[side][0] + (i + 1)* COURT_SIDES[side][2]) * 100 > posX[side])
                return i;
        }

        if ((COURT_SIDES[side][0] + (LANE_BOUNDS[courtSurface][0] + 1) * COURT_SIDES[side][2]) * 100 > posX[side])
            return (LANE_BOUNDS[courtSurface][0] + 1);
        if ((COURT_SIDES[side][0] + LANE_BOUNDS[courtSurface][1] * COURT_SIDES[side][2]) * 100 <= posX[side])
            return LANE_BOUNDS[courtSurface][1] - 1;
        // With the positive widths in COURT_SIDES the checks above cover every position, so this 0
        // is not reached.
        return 0;
    }

    //choose the lane the ball is aimed at.
    private void chooseTargetLane(int hitter, int stroke){
        if (hitter == 0){
            //keys 1, 7 and * pick direction 0, keys 3, 9 and # direction 2.
            if (lastKey == KEY_NUM7 || lastKey == KEY_STAR || lastKey == KEY_NUM1)
                shotDirection = 0;
            else if (lastKey == KEY_NUM9 || lastKey == KEY_POUND || lastKey == KEY_NUM3)
                shotDirection = 2;
            else
                shotDirection = 1;

            // Player serve: lanes 2 to 4, shifted to 5 to 7 when serveCourt is 0.
            if (stroke == 4){
                targetLane = shotDirection + 2;
                if (serveCourt == 0)
                    targetLane += 3;
            }
            else{
                int lane = 0;
                if (shotDirection == 0)
                    lane = 3;
                else if (shotDirection == 1)
                    lane = 4 + (Math.abs(random.nextInt()) % 2);
                else if (shotDirection == 2)
                    lane = 6;
                // The lane spreads with sideKeyHold. With sideKeyHold 3 the offset is (shotDirection - 1)
                // * 2, so the left aim 3 - 2 = 1 is raised to 2 in zone 0.
                targetLane = lane + (shotDirection - 1) * (((sideKeyHold << 1) / 3));
                if (targetLane < (LANE_BOUNDS[courtSurface][0] + 1))
                    targetLane = (LANE_BOUNDS[courtSurface][0] + 1);
                else if (targetLane > (LANE_BOUNDS[courtSurface][1] - 1))
                    targetLane = (LANE_BOUNDS[courtSurface][1] - 1);
            }
        }
        else{
            // For the computer one roll from 0 to 100 is compared with the cumulative thresholds
            // of its rank's row, and the first threshold it does not exceed picks the aim. For
            // rank 0 ground strokes, 40 aims angled, 55 at the human's lane and 70 at lane 4 or 5.
            int randomInt = (Math.abs(random.nextInt()) % 101);

            int hitterLane = findLane( 1 );
            int receiverLane = findLane( 0 );

            switch (stroke){
                case 4:
                    if (randomInt <= SERVE_TABLE[ranks[hitter]][0])
                        targetLane = 2;
                    else if (randomInt <= SERVE_TABLE[ranks[hitter]][1])
                        targetLane = 3;
                    else if (randomInt <= SERVE_TABLE[ranks[hitter]][2])
                        targetLane = 4;
                    if (serveCourt == 0)
                        targetLane += 3;
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                case 25:
                case 26:
                    if (randomInt <= GROUNDSTROKE_TABLE[ranks[hitter]][0]){
                        // Near an edge lane, aim shotLead lanes back toward the middle. From a
                        // middle lane, aim off the other side's lane toward its nearer edge.
                        if (receiverLane < 4)
                            targetLane = receiverLane + shotLead[hitter];
                        else if (receiverLane > 5)
                            targetLane = receiverLane - shotLead[hitter];
                        else{
                            if (hitterLane < 5)
                                targetLane = hitterLane - shotLead[hitter];
                            else
                                targetLane = hitterLane + shotLead[hitter];
                        }
                    }
                    else if (randomInt <= GROUNDSTROKE_TABLE[ranks[hitter]][1])
                        targetLane = receiverLane;
                    else if (randomInt <= GROUNDSTROKE_TABLE[ranks[hitter]][2])
                        targetLane = 2 + (Math.abs(random.nextInt()) % 2);
                    else if (randomInt <= GROUNDSTROKE_TABLE[ranks[hitter]][3])
                        targetLane = 4 + (Math.abs(random.nextInt()) % 2);
                    else if (randomInt <= GROUNDSTROKE_TABLE[ranks[hitter]][4])
                        targetLane = 6 + (Math.abs(random.nextInt()) % 2);
                    break;
                case 22:
                case 23:
                    if (randomInt <= LOB_TABLE[ranks[hitter]][0]){
                        if (receiverLane < 4)
                            targetLane = receiverLane + shotLead[hitter];
                        else if (receiverLane > 5)
                            targetLane = receiverLane - shotLead[hitter];
                        else{
                            if (hitterLane < 5)
                                targetLane = hitterLane - shotLead[hitter];
                            else
                                targetLane = hitterLane + shotLead[hitter];
                        }
                    }
                    else if (randomInt <= LOB_TABLE[ranks[hitter]][1])
                        targetLane = receiverLane;
                    else if (randomInt <= LOB_TABLE[ranks[hitter]][2])
                        targetLane = 2 + (Math.abs(random.nextInt()) % 2);
                    else if (randomInt <= LOB_TABLE[ranks[hitter]][3])
                        targetLane = 4 + (Math.abs(random.nextInt()) % 2);
                    else if (randomInt <= LOB_TABLE[ranks[hitter]][4])
                        targetLane = 6 + (Math.abs(random.nextInt()) % 2);
                    break;
                case 24:
                    if (randomInt <= SMASH_TABLE[ranks[hitter]][0]){
                        if (receiverLane < 4)
                            targetLane = receiverLane + shotLead[hitter];
                        else if (receiverLane > 5)
                            targetLane = receiverLane - shotLead[hitter];
                        else{
                            if (hitterLane < 5)
                                targetLane = hitterLane - shotLead[hitter];
                            else
                                targetLane = hitterLane + shotLead[hitter];
                        }
                    }
                    else if (randomInt <= SMASH_TABLE[ranks[hitter]][1])
                        targetLane = receiverLane;
                    else if (randomInt <= SMASH_TABLE[ranks[hitter]][2])
                        targetLane = 2 + (Math.abs(random.nextInt()) % 2);
                    else if (randomInt <= SMASH_TABLE[ranks[hitter]][3])
                        targetLane = 4 + (Math.abs(random.nextInt()) % 2);
                    else if (randomInt <= SMASH_TABLE[ranks[hitter]][4])
                        targetLane = 6 + (Math.abs(random.nextInt()) % 2);
                    break;
                default:
                    break;
            }
            // The final clamp keeps every computer aim inside the playable lanes, whatever
            // shotLead added or subtracted.
            if (targetLane < (LANE_BOUNDS[courtSurface][0] + 1))
                targetLane = (LANE_BOUNDS[courtSurface][0] + 1);
            else if (targetLane > (LANE_BOUNDS[courtSurface][1] - 1))
                targetLane = (LANE_BOUNDS[courtSurface][1] - 1);
        }
    }

    //classify stroketype for animation.
    private void classifyStroke(int stroke){
        // Stroke types not listed leave strokeClass unchanged.
        switch (stroke){
            case 4:
            case 20:
            case 21:
                strokeClass = 0;
                break;
            case 18:
            case 19:
            case 25:
            case 26:
                strokeClass = 1;
                break;
            case 22:
            case 23:
            case 24:
                strokeClass = 2;
                break;
            default:
                break;
        }
    }

    //decide whether the stroke fails; the chance grows with long rallies for the computer side.
    private void rollStrokeError(int hitter, int stroke){

        // One roll from 0 to 1000 decides both error bands: the first ends at column 5 plus half
        // the rally penalty, the second at column 6 plus the whole penalty. Rank 16 ground strokes
        // with no penalty go into the net on 0 to 5 and out on 6 to 10.
        int roll = (Math.abs(random.nextInt()) % 1001);
        int rallyPenalty = 0;

        // Past the level's rally length, each extra hit adds 10 per mille. Example: level 16
        // (threshold 5) at rallyHits 9 gives 40. This applies only to the computer side.
        if (rallyHits >= RALLY_LENGTHS[ranks[hitter]]){
            rallyPenalty = (rallyHits - RALLY_LENGTHS[ranks[hitter]]) * 10;
            if (hitter == 0)
                rallyPenalty = 0;
        }
        switch (stroke){
            // Serve: a roll inside column 3 goes into the net (strokeClass -1) and one inside
            // column 4 goes long (strokeClass 2); both set code 3 and count a fault.
            case 4:
                if (roll <= SERVE_TABLE[ranks[hitter]][3]){
                    strokeClass = -1;
                    pointEndCode = 3;
                    serveFaults++;
                }
                else if (roll <= SERVE_TABLE[ranks[hitter]][4]){
                    strokeClass = 2;
                    pointEndCode = 3;
                    serveFaults++;
                }
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 25:
            case 26:
                if (roll <= (GROUNDSTROKE_TABLE[ranks[hitter]][5] + (rallyPenalty / 2))){
                    strokeClass = -1;
                    pointEndCode = 1;
                }
                else if (roll <= (GROUNDSTROKE_TABLE[ranks[hitter]][6] + rallyPenalty)){
                    // An out error aimed at an edge lane moves the aim one lane outside the
                    // playable range; from any other lane it keeps the lane and sends the ball
                    // long with strokeClass 3.
                    if (targetLane == (LANE_BOUNDS[courtSurface][0] + 1))
                        targetLane = LANE_BOUNDS[courtSurface][0];
                    else if (targetLane == (LANE_BOUNDS[courtSurface][1] - 1))
                        targetLane = LANE_BOUNDS[courtSurface][1];
                    else
                        strokeClass = 3;
                    pointEndCode = 2;
                }
                break;
            case 22:
            case 23:
                // The lob's first band only shortens the lob to strokeClass 1 and leaves the point
                // live.
                if (roll <= (LOB_TABLE[ranks[hitter]][5] + (rallyPenalty / 2))){
                    strokeClass = 1;
                }
                else if (roll <= (LOB_TABLE[ranks[hitter]][6] + rallyPenalty)){
                    if (targetLane == (LANE_BOUNDS[courtSurface][0] + 1))
                        targetLane = LANE_BOUNDS[courtSurface][0];
                    else if (targetLane == (LANE_BOUNDS[courtSurface][1] - 1))
                        targetLane = LANE_BOUNDS[courtSurface][1];
                    else
                        strokeClass = 3;
                    pointEndCode = 2;
                }
                break;
            case 24:
                if (roll <= (SMASH_TABLE[ranks[hitter]][5] + (rallyPenalty / 2))){
                    strokeClass = -1;
                    pointEndCode = 1;
                }
                else if (roll <= (SMASH_TABLE[ranks[hitter]][6] + rallyPenalty)){
                    if (targetLane == (LANE_BOUNDS[courtSurface][0] + 1))
                        targetLane = LANE_BOUNDS[courtSurface][0];
                    else if (targetLane == (LANE_BOUNDS[courtSurface][1] - 1))
                        targetLane = LANE_BOUNDS[courtSurface][1];
                    else
                        strokeClass = 3;
                    pointEndCode = 2;
                }
                break;
            default:
                break;
        }
    }

    // Computes the ball's flight segments for a shot and where the receiver should head for it.
    private void planShot(int player, int shotType) {
        lastSegment = 0;
        segment = 0;
        // Landing geometry of the receiving side in hundredths: lane origin, lane width, base line
        // and the depth step with both signs. dirY makes the random depth spread point toward the
        // net on either side.
        int minX = COURT_SIDES[nextHitter][0] * 100;
        int spanX = COURT_SIDES[nextHitter][2] * 100;
        int baseY = COURT_SIDES[nextHitter][1] * 100;
        int negSpanY = COURT_SIDES[nextHitter][3] * -1 * 100;
        int spanY = COURT_SIDES[nextHitter][3] * 100;
        int dirY = spanY > 0 ? 1 : -1;
        // x is the start of targetLane plus a random offset inside the lane; for side 0, lane 4
        // gives 3800 to 4799.
        segmentEndX[lastSegment] = minX + spanX * targetLane + Math.abs(random.nextInt()) % spanX;
        // On side 1, shots 20-23 set their depth from sliceKeyHold or lobKeyHold instead of at
        // random. lobKeyHold of 8 or more also sets pointEndCode to 2, which marks the ball out on its
        // first bounce.
        if (nextHitter == 1 && (shotType == 20 || shotType == 21)) {
            segmentEndY[lastSegment] = baseY + negSpanY * strokeClass + spanY * (1 + sliceKeyHold / 2) / 4;
        } else if (nextHitter == 1 && (shotType == 22 || shotType == 23)) {
            segmentEndY[lastSegment] = baseY + negSpanY * (strokeClass - 1) - spanY * (1 + lobKeyHold / 2) / 4;
            if (lobKeyHold >= 8) {
                pointEndCode = 2;
            }
        } else {
            // Other shots land in strokeClass depth bands: for side 1, class 0 lands at Y 2500 to
            // 2999, class 1 at 2000 to 2499 and class -1 at 3000 to 3499.
            segmentEndY[lastSegment] = baseY + negSpanY * strokeClass + Math.abs(random.nextInt()) % spanY * dirY;
        }
        switch (shotType) {
            case 4:
                // The serve speed comes from the server's rank.
                speeds[lastSegment] = SHOT_SPEEDS[ranks[server]][0] * 100;
                // The serve gets an extra 100 speed and sets fastServe when a roll of 0..100 is
                // at or under FAST_SERVE_CHANCES for the server's rank. That applies only to player 0
                // while gaugeValue is 0.
                if (gaugeValue == 0 && player == 0 && Math.abs(random.nextInt()) % 101 <= FAST_SERVE_CHANCES[ranks[player]]) {
                    speeds[lastSegment] += 100;
                    fastServe = true;
                }
                break;
            case 18:
            case 19:
                if (nextHitter == 1) {
                    // Player 0's strokes gain (1 + strokeKeyHold / 2) / 3 pixels per tick from
                    // holding the key: nothing for holds below 4 ticks and 1 from 4 ticks on.
                    speeds[lastSegment] = (SHOT_SPEEDS[ranks[player]][1] + (1 + strokeKeyHold / 2) / 3) * 100;
                } else {
                    // The computer's stroke gains shotLead / 3, one pixel per tick for a lead of 3
                    // or 4; a rank-0 computer loses one while three or four tournaments are won.
                    if (ranks[player] == 0 && countWonTournaments() >= 3 && countWonTournaments() <= 4) {
                        speeds[lastSegment] = (SHOT_SPEEDS[ranks[player]][1] - 1 + shotLead[player] / 3) * 100;
                    } else {
                        speeds[lastSegment] = (SHOT_SPEEDS[ranks[player]][1] + shotLead[player] / 3) * 100;
                    }
                    // lastHitter is the hitter by now, so a computer stroke made from its zone 0,
                    // nearest the net, is 100 slower.
                    if (getZoneOf(lastHitter) == 0) {
                        speeds[lastSegment] -= 100;
                    }
                }
                // Player 0's ground strokes always get another 100.
                if (player == 0) {
                    speeds[lastSegment] += 100;
                }
                break;
            case 20:
            case 21:
                speeds[lastSegment] = SHOT_SPEEDS[ranks[player]][2] * 100;
                break;
            case 22:
            case 23:
                speeds[lastSegment] = SHOT_SPEEDS[ranks[player]][3] * 100;
                break;
            case 24:
                if (nextHitter == 1) {
                    speeds[lastSegment] = (SHOT_SPEEDS[ranks[player]][4] + (1 + strokeKeyHold / 2) / 3) * 100;
                } else {
                    speeds[lastSegment] = (SHOT_SPEEDS[ranks[player]][4] + shotLead[player] / 3) * 100;
                }
                break;
            case 25:
            case 26:
                speeds[lastSegment] = SHOT_SPEEDS[ranks[player]][2] * 100;
                if (player == 0) {
                    speeds[lastSegment] += 100;
                }
                break;
        }
        // A floor of 300 per tick keeps every shot moving and bounds its number of ticks.
        if (speeds[lastSegment] < 300) {
            speeds[lastSegment] = 300;
        }
        // dist is in hundredths. Each step has length close to the speed, and segmentLengths adds
        // one tick: a distance of 3000 at speed 500 takes 7 ticks.
        int dist = distance(shadowX, shadowY, segmentEndX[lastSegment], segmentEndY[lastSegment]);
        stepX[lastSegment] = speeds[lastSegment] * (segmentEndX[lastSegment] - shadowX) / dist;
        stepY[lastSegment] = speeds[lastSegment] * (segmentEndY[lastSegment] - shadowY) / dist;
        segmentTicks[lastSegment] = 1;
        segmentLengths[lastSegment] = dist / speeds[lastSegment] + 1;
        if (startHeights[lastSegment] == 0) {
            startHeights[lastSegment] = 100;
        }
        switch (shotType) {
            case 4:
                // The serve starts 3000 above the ground, 30 pixels, with a flat arc of 100.
                startHeights[lastSegment] = 3000;
                arcHeights[lastSegment] = 100;
                // If the last whole step would carry the serve past the base line, Y 2500 on side
                // 1 or 4300 on side 0, one tick is dropped so it lands on the net side of it.
                if (nextHitter == 1 && shadowY + segmentLengths[lastSegment] * stepY[lastSegment] < COURT_SIDES[nextHitter][1] * 100) {
                    segmentLengths[lastSegment]--;
                } else if (nextHitter == 0 && shadowY + segmentLengths[lastSegment] * stepY[lastSegment] > COURT_SIDES[nextHitter][1] * 100) {
                    segmentLengths[lastSegment]--;
                }
                break;
            case 18:
            case 19:
                // Ground strokes start from the ball's current height above its shadow.
                startHeights[lastSegment] = shadowY - ballY;
                if (strokeClass == 3) {
                    arcHeights[lastSegment] = 1400;
                } else {
                    if (getZoneOf(lastHitter) == 0) {
                        arcHeights[lastSegment] = 700;
                    } else {
                        arcHeights[lastSegment] = 1400;
                    }
                }
                if (nextHitter == 1 && shadowY + segmentLengths[lastSegment] * stepY[lastSegment] < (COURT_SIDES[nextHitter][1] - (COURT_SIDES[nextHitter][3] << 1)) * 100) {
                    segmentLengths[lastSegment]--;
                } else if (nextHitter == 0 && shadowY + segmentLengths[lastSegment] * stepY[lastSegment] > (COURT_SIDES[nextHitter][1] - (COURT_SIDES[nextHitter][3] << 1)) * 100) {
                    segmentLengths[lastSegment]--;
                }
                break;
            case 20:
            case 21:
                startHeights[lastSegment] = shadowY - ballY;
                if (strokeClass == 3) {
                    arcHeights[lastSegment] = 1400;
                } else {
                    if (getZoneOf(lastHitter) == 0) {
                        arcHeights[lastSegment] = 700;
                    } else {
                        arcHeights[lastSegment] = 1000;
                    }
                }
                break;
            case 22:
            case 23:
                startHeights[lastSegment] = shadowY - ballY;
                arcHeights[lastSegment] = 2500;
                // When pointEndCode is 2 (a deep shot from side 1), the pull-back is skipped so the
                // ball is allowed to land long. advanceStep then marks it out on the first bounce.
                if (nextHitter == 1 && pointEndCode != 2 && shadowY + segmentLengths[lastSegment] * stepY[lastSegment] < (COURT_SIDES[nextHitter][1] - (COURT_SIDES[nextHitter][3] << 1)) * 100) {
                    segmentLengths[lastSegment]--;
                } else if (nextHitter == 0 && shadowY + segmentLengths[lastSegment] * stepY[lastSegment] > (COURT_SIDES[nextHitter][1] - (COURT_SIDES[nextHitter][3] << 1)) * 100) {
                    segmentLengths[lastSegment]--;
                }
                break;
            case 24:
                startHeights[lastSegment] = shadowY - ballY;
                arcHeights[lastSegment] = 100;
                if (nextHitter == 1 && shadowY + segmentLengths[lastSegment] * stepY[lastSegment] < (COURT_SIDES[nextHitter][1] - (COURT_SIDES[nextHitter][3] << 1)) * 100) {
                    segmentLengths[lastSegment]--;
                } else if (nextHitter == 0 && shadowY + segmentLengths[lastSegment] * stepY[lastSegment] > (COURT_SIDES[nextHitter][1] - (COURT_SIDES[nextHitter][3] << 1)) * 100) {
                    segmentLengths[lastSegment]--;
                }
                break;
            case 25:
            case 26:
                startHeights[lastSegment] = shadowY - ballY;
                if (strokeClass == 3) {
                    arcHeights[lastSegment] = 1400;
                } else if (getZoneOf(lastHitter) == 0) {
                    arcHeights[lastSegment] = 700;
                } else {
                    if (pointEndCode != 1) {
                        arcHeights[lastSegment] = 1400;
                    } else {
                        arcHeights[lastSegment] = 700;
                    }
                }
                if (nextHitter == 1 && shadowY + segmentLengths[lastSegment] * stepY[lastSegment] < (COURT_SIDES[nextHitter][1] - (COURT_SIDES[nextHitter][3] << 1)) * 100) {
                    segmentLengths[lastSegment]--;
                } else if (nextHitter == 0 && shadowY + segmentLengths[lastSegment] * stepY[lastSegment] > (COURT_SIDES[nextHitter][1] - (COURT_SIDES[nextHitter][3] << 1)) * 100) {
                    segmentLengths[lastSegment]--;
                }
                break;
        }
        // Dropping one tick here also keeps the landing x inside the outermost playable lanes.
        if (shadowX + segmentLengths[lastSegment] * stepX[lastSegment] < (COURT_SIDES[nextHitter][0] + (LANE_BOUNDS[courtSurface][0] + 1) * COURT_SIDES[nextHitter][2]) * 100 || shadowX + segmentLengths[lastSegment] * stepX[lastSegment] > (COURT_SIDES[nextHitter][0] + (LANE_BOUNDS[courtSurface][1] - 1) * COURT_SIDES[nextHitter][2]) * 100) {
            segmentLengths[lastSegment]--;
        }
        // End points are recomputed from whole steps so the path the ball really follows matches
        // segmentEndX and segmentEndY.
        segmentEndX[lastSegment] = shadowX + stepX[lastSegment] * segmentLengths[lastSegment];
        segmentEndY[lastSegment] = shadowY + stepY[lastSegment] * segmentLengths[lastSegment];
        deltaX[lastSegment] = segmentEndX[lastSegment] - shadowX;
        deltaY[lastSegment] = segmentEndY[lastSegment] - shadowY;
        // More bounce segments are added while the previous landing stays inside the box x -1999
        // to 11199, y 501 to 6099, up to segment index 4.
        while (segmentEndX[lastSegment] > -2000 && segmentEndX[lastSegment] + 400 < 11600 && segmentEndY[lastSegment] > 500 && segmentEndY[lastSegment] + 400 < 6500 && lastSegment < 4) {
            lastSegment++;
            startHeights[lastSegment] = 0;
            if (nextHitter == 1) {
                // Toward side 1 each bounce halves speed, to no less than 200, and halves the arc;
                // a serve's second segment arcs at a quarter of its start height, 750.
                speeds[lastSegment] = speeds[lastSegment - 1] / 2;
                if (speeds[lastSegment] < 200) {
                    speeds[lastSegment] = 200;
                }
                if (shotType == 4) {
                    arcHeights[lastSegment] = startHeights[lastSegment - 1] / 4;
                } else {
                    arcHeights[lastSegment] = arcHeights[lastSegment - 1] / 2;
                }
            } else {
                // Toward side 0 speed is kept except for slices, which lose a third, and the arc
                // keeps two thirds; a serve's second segment arcs at a third of its start height,
                // 1000.
                if (shotType == 20 || shotType == 21) {
                    speeds[lastSegment] = (speeds[lastSegment - 1] << 1) / 3;
                    if (speeds[lastSegment] < 200) {
                        speeds[lastSegment] = 200;
                    }
                } else {
                    speeds[lastSegment] = speeds[lastSegment - 1];
                }
                if (shotType == 4) {
                    arcHeights[lastSegment] = startHeights[lastSegment - 1] / 3;
                } else {
                    arcHeights[lastSegment] = (arcHeights[lastSegment - 1] << 1) / 3;
                }
            }
            if (lastSegment == 1 && (shotType == 4 || shotType == 18 || shotType == 19 || shotType == 24)) {
                // On the first bounce of these shots, the speed changes by (1 - tournamentSurfaces)*100.
                // A value of 0 adds 100, 1 leaves it unchanged and 2 removes 100.
                speeds[lastSegment] += (1 - tournamentSurfaces[tournament]) * 100;
            }
            // Each bounce travels half the previous x delta. In y it travels (3 - nextHitter)/3 of
            // the previous delta, which is the full delta for side 0 and two thirds for side 1.
            segmentEndX[lastSegment] = segmentEndX[lastSegment - 1] + deltaX[lastSegment - 1] / 2;
            if (shotType == 20 || shotType == 21) {
                segmentEndY[lastSegment] = segmentEndY[lastSegment - 1] + (deltaY[lastSegment - 1] * (3 - nextHitter) << 1) / 9;
            } else {
                segmentEndY[lastSegment] = segmentEndY[lastSegment - 1] + deltaY[lastSegment - 1] * (3 - nextHitter) / 3;
            }
            deltaX[lastSegment] = segmentEndX[lastSegment] - segmentEndX[lastSegment - 1];
            deltaY[lastSegment] = segmentEndY[lastSegment] - segmentEndY[lastSegment - 1];
            int segDist = distance(segmentEndX[lastSegment - 1], segmentEndY[lastSegment - 1], segmentEndX[lastSegment], segmentEndY[lastSegment]);
            stepX[lastSegment] = speeds[lastSegment] * (segmentEndX[lastSegment] - segmentEndX[lastSegment - 1]) / segDist;
            stepY[lastSegment] = speeds[lastSegment] * (segmentEndY[lastSegment] - segmentEndY[lastSegment - 1]) / segDist;
            segmentLengths[lastSegment] = segDist / speeds[lastSegment] + 1;
            segmentTicks[lastSegment] = 1;
        }
        // pathX/pathY hold the per-tick positions of the first two segments back to back. They
        // must be long enough for segmentLengths[0] + segmentLengths[1] entries.
        for (int idx = 0; idx < segmentLengths[0]; idx++) {
            pathX[idx] = shadowX + stepX[0] * (idx + 1);
            pathY[idx] = shadowY + stepY[0] * (idx + 1);
        }
        for (int idx = segmentLengths[0]; idx < segmentLengths[0] + segmentLengths[1]; idx++) {
            pathX[idx] = segmentEndX[0] + stepX[1] * (idx - segmentLengths[0] + 1);
            pathY[idx] = segmentEndY[0] + stepY[1] * (idx - segmentLengths[0] + 1);
        }
        int roll = Math.abs(random.nextInt()) % 101;
        // The receiver starts escaping when a roll of 0..100 is at or under ESCAPE_CHANCES for its
        // rank and it is either deep or far off to the side. A window of 25 gives a chance of 26
        // in 101.
        if (!escaping && roll <= ESCAPE_CHANCES[ranks[1]] && (posY[1] > (COURT_SIDES[1][1] - COURT_SIDES[1][3]) * 100 || Math.abs(posX[0] - interceptX) > (COURT_SIDES[0][2] << 2) * 100)) {
            escaping = true;
        }
        // With escaping set, the intercept is taken where the path reaches player 1's current Y,
        // before or after the first bounce, so the computer meets the ball near where it stands.
        if (escaping) {
            if (shotType == 22 || shotType == 23) {
                // A lob escape meets the ball 4 ticks before its first bounce.
                interceptX = segmentEndX[0] - 4 * stepX[0];
                interceptY = segmentEndY[0] - 4 * stepY[0];
                // interceptTick is a clock value of segmentTicks[0] + segmentTicks[1], which is 2
                // when the shot is planned; after moving, the ball sits at pathX[clock - 3], so
                // the first bounce is clock segmentLengths[0] + 2 and points before or after it
                // shift that by their tick distance.
                interceptTick = segmentLengths[0] - 4 + 2;
            } else {
                if (posY[1] > segmentEndY[0]) {
                    int steps = Math.abs((posY[1] - segmentEndY[0]) / stepY[0]);
                    interceptX = segmentEndX[0] - steps * stepX[0];
                    interceptY = segmentEndY[0] - steps * stepY[0];
                    interceptTick = segmentLengths[0] - steps + 2;
                } else {
                    int steps = Math.abs((posY[1] - segmentEndY[0]) / stepY[1]);
                    interceptX = segmentEndX[0] + steps * stepX[1];
                    interceptY = segmentEndY[0] + steps * stepY[1];
                    interceptTick = segmentLengths[0] + steps + 2;
                }
            }
        } else if (shotType == 4) {
            // Without escaping, a serve is met after its bounce where it crosses the line two
            // depth steps behind the base: Y 1500 on side 1 and 5900 on side 0.
            int steps = Math.abs(((COURT_SIDES[nextHitter][1] - (COURT_SIDES[nextHitter][3] << 1)) * 100 - segmentEndY[0]) / stepY[1]);
            interceptX = segmentEndX[0] + steps * stepX[1];
            interceptY = segmentEndY[0] + steps * stepY[1];
            interceptTick = segmentLengths[0] + steps + 2;
        } else if (shotType == 22 || shotType == 23) {
            // Lobs are met on the way down, where the path crosses half a depth step in front of
            // the base line.
            int steps = Math.abs(((COURT_SIDES[nextHitter][1] - COURT_SIDES[nextHitter][3] / 2) * 100 - segmentEndY[0]) / stepY[0]);
            interceptX = segmentEndX[0] - steps * stepX[0];
            interceptY = segmentEndY[0] - steps * stepY[0];
            interceptTick = segmentLengths[0] - steps + 2;
        } else if (shotType == 20 || shotType == 21) {
            // Slices are met 4 ticks after their first bounce.
            interceptX = segmentEndX[0] + 4 * stepX[1];
            interceptY = segmentEndY[0] + 4 * stepY[1];
            interceptTick = segmentLengths[0] + 4 + 2;
        } else {
            int steps = Math.abs(((COURT_SIDES[nextHitter][1] - (COURT_SIDES[nextHitter][3] << 1)) * 100 - segmentEndY[0]) / stepY[1]);
            interceptX = segmentEndX[0] + steps * stepX[1];
            interceptY = segmentEndY[0] + steps * stepY[1];
            interceptTick = segmentLengths[0] + steps + 2;
        }
    }

    /**
     * Plays only with soundLevel 1. Any sound still named by currentSound is stopped first, then
     * sounds[index] plays once; a null slot throws into the catch and nothing plays.
     */
    private void playSound(int index) {
        try {
            if (soundLevel == 1) {
                if (currentSound != -1) {
                    stopSound();
                }
                if (currentSound != index) {
                    currentSound = index;
                }
                sounds[currentSound].play(1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops the sound named by currentSound; currentSound keeps its value, so later calls to
     * setState and pauseGame stop it again.
     */
    private void stopSound() {
        try {
            sounds[currentSound].stop();
        } catch (Exception e) {
        }
    }

    private void advanceStep() {
        // segment is capped at lastSegment, so calls after the last bounce leave it unchanged.
        if (segment < lastSegment) {
            segment++;
        }
        if (segment == 1) {
            if (pointEndCode == 2 || pointEndCode == 3) {
                // The rallyOver check means the out sound plays only once per rally.
                if (!rallyOver) {
                    playSound(1);
                }
                rallyOver = true;
            }
        } else if (segment == 2) {
            if (pointEndCode == 0 || pointEndCode == 4) {
                rallyOver = true;
                if (earlyShot[nextHitter]) {
                    earlyShot[nextHitter] = false;
                }
            }
        }
    }

    /**
     * Euclidean distance in the same hundredths units, rounded down by isqrt.
     */
    private int distance(int x1, int y1, int x2, int y2) {
        return isqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    // Integer square root, computed bit by bit.
    public static int isqrt(int value) {
        int result = 0;
        for (int bit = 1 << 28; bit != 0; bit >>= 2) {
            int trial = result + bit;
            result >>= 1;
            if (trial <= value) {
                value -= trial;
                result += bit;
            }
        }
        return result;
    }

    private void initMatch() {
        // The opponent's rank indexes the 17-entry tables, so opponentRanks values must be in 0..16.
        ranks[1] = opponentRanks[tournament][round];
        opponentMirrored = MIRRORED_RANKS[ranks[1]];
        // Player 0 serves the first game, from serve court 1.
        server = 0;
        nextHitter = 0;
        lastHitter = 1;
        serveCourt = 1;
        gameNumber = 1;
        gamePoints[1] = 0;
        gamePoints[0] = 0;
        gamesWon[1] = 0;
        gamesWon[0] = 0;
        // Round state must be cleared before placePlayers places the players, because layout reads
        // server, which the reset copies into nextHitter.
        resetRoundState();
        placePlayers();
    }

    /**
     * Hands the serve to the other side: the new server becomes the next hitter and the old one
     * the last hitter.
     */
    private void changeServer() {
        lastHitter = server;
        server = server == 0 ? 1 : 0;
        nextHitter = server;
    }

    /**
     * kind 0 scores the point just ended and may set the break or match point flag; kind 1 credits
     * the game to the side with more points, a tie going to player 1.
     */
    private void recordResult(int kind) {
        if (kind == 0) {
            // When pointEndCode is 3 and there are fewer than 2 faults, no point is given. Otherwise
            // pointEndCode 0 gives the point to lastHitter, and any other value gives it to
            // nextHitter.
            if (pointEndCode != 3 || serveFaults >= 2) {
                if (pointEndCode == 0) {
                    gamePoints[lastHitter]++;
                    if (lastHitter == 0) {
                        if (gamePoints[lastHitter] <= 4) {
                            // The totalScore bonus is added only for the first four points.
                            totalScore += scoreBonuses[tournament][0];
                        }
                        playSound(6);
                    } else {
                        playSound(9);
                    }
                } else {
                    gamePoints[nextHitter]++;
                    if (nextHitter == 0) {
                        if (gamePoints[nextHitter] <= 4) {
                            totalScore += scoreBonuses[tournament][0];
                        }
                        playSound(6);
                    } else {
                        playSound(9);
                    }
                }
                // A game ends when either player reaches 3 points. With deuceOn set to 1, the
                // scores must also differ.
                if ((deuceOn == 0 && (gamePoints[0] >= 3 || gamePoints[1] >= 3))
                        || ((deuceOn == 1 && (gamePoints[0] >= 3 || gamePoints[1] >= 3) && Math.abs(gamePoints[0] - gamePoints[1]) >= 1))) {
                    // The match is over when a player who is one game short of gamesToWin wins this
                    // game.
                    if ((gamesWon[0] == gamesToWin - 1 && gamePoints[0] >= gamePoints[1])
                            || (gamesWon[1] == gamesToWin - 1 && gamePoints[0] <= gamePoints[1])) {
                        matchPoint = true;
                    } else if (gamePoints[(server + 1) % 2] > gamePoints[server]) {
                        breakPoint = true;
                    }
                }
            }
        } else if (gamePoints[0] > gamePoints[1]) {
            gamesWon[0]++;
        } else {
            gamesWon[1]++;
        }
    }

    /**
     * choice 0 alternates courts after a scored point but keeps the court after a first fault; 1
     * starts a game from court 1 when player 0 serves and from court 0 otherwise; 2 is used at
     * game 11.
     */
    private void chooseServeCourt(int choice) {
        if (choice == 0) {
            if (pointEndCode != 3 || serveFaults >= 2) {
                serveCourt = serveCourt == 0 ? 1 : 0;
            }
        } else if (choice == 1) {
            if (server == 0) {
                serveCourt = 1;
            } else {
                serveCourt = 0;
            }
        } else if ((gamePoints[0] + gamePoints[1]) % 6 == 1
                || (gamePoints[0] + gamePoints[1]) % 6 == 4
                || (gamePoints[0] + gamePoints[1]) % 6 == 0) {
            serveCourt = 1;
        } else {
            serveCourt = 0;
        }
    }

    private void resetRoundState() {
        // serveFaults is kept only while pointEndCode is 3 and fewer than 2 faults have been made. This
        // test must run before pointEndCode is cleared below.
        if (pointEndCode != 3 || serveFaults >= 2) {
            serveFaults = 0;
        }
        // The server always opens the point, and the ball and shadow are parked off screen at
        // -10000.
        nextHitter = server;
        lastHitter = nextHitter == 0 ? 1 : 0;
        pointEndCode = 0;
        ballInNet = false;
        ballOffCourt = false;
        rallyHits = 0;
        escaping = false;
        ballX = -10000;
        ballY = -10000;
        shadowX = -10000;
        shadowY = -10000;
        actionCounters[0] = 0;
        actionCounters[1] = 0;
        rallyOver = false;
        pointOver = false;
        gameDecided = false;
        waitTicks = 0;
        fastServe = false;
        gaugeVisible = false;
        if (breakPoint) {
            breakPoint = false;
        }
        if (matchPoint) {
            matchPoint = false;
        }
        key7Pressed = false;
        key8Pressed = false;
        key9Pressed = false;
        keyStarPressed = false;
        key0Pressed = false;
        keyPoundPressed = false;
        key1Pressed = false;
        key3Pressed = false;
        keyUpPressed = false;
        keyDownPressed = false;
        keyLeftPressed = false;
        keyRightPressed = false;
        sideKeyHold = 0;
    }

    /**
     * Puts the server on its serving half and the receiver on the opposite half, each at one of
     * three random lane positions; Y is fixed at 6500 for player 0 and 1400 for player 1.
     */
    private void placePlayers() {
        if ((server == 0 && serveCourt == 1) || (server == 1 && serveCourt == 0)) {
            // On surface 0 this puts player 0 at 5800, 6800 or 7800, player 1 at 3200 and player
            // 1's home at 2400, 3200 or 4000.
            posX[0] = (COURT_SIDES[0][0] + 6 * COURT_SIDES[0][2]) * 100 + COURT_SIDES[0][2] * 100 * (Math.abs(random.nextInt()) % 3);
            posX[1] = (COURT_SIDES[1][0] + (LANE_BOUNDS[courtSurface][0] + 1) * COURT_SIDES[1][2]) * 100 + COURT_SIDES[1][2] * 100;
            player1HomeX = (COURT_SIDES[1][0] + (LANE_BOUNDS[courtSurface][0] + 1) * COURT_SIDES[1][2]) * 100 + COURT_SIDES[1][2] * 100 * (Math.abs(random.nextInt()) % 3);
        } else if ((server == 0 && serveCourt == 0) || (server == 1 && serveCourt == 1)) {
            // The mirrored layout: player 0 at 1800, 2800 or 3800, player 1 at 6400 and its home
            // at 5600, 6400 or 7200.
            posX[0] = (COURT_SIDES[0][0] + (LANE_BOUNDS[courtSurface][0] + 1) * COURT_SIDES[0][2]) * 100 + COURT_SIDES[0][2] * 100 * (Math.abs(random.nextInt()) % 3);
            posX[1] = (COURT_SIDES[1][0] + 6 * COURT_SIDES[1][2]) * 100 + COURT_SIDES[1][2] * 100;
            player1HomeX = (COURT_SIDES[1][0] + 6 * COURT_SIDES[1][2]) * 100 + COURT_SIDES[1][2] * 100 * (Math.abs(random.nextInt()) % 3);
        }
        posY[0] = (COURT_SIDES[0][1] - (COURT_SIDES[0][3] << 1) + 6) * 100;
        posY[1] = (COURT_SIDES[1][1] - (COURT_SIDES[1][3] << 1) - 1) * 100;
        player1ReturnX = posX[1];
        player1ReturnY = posY[1];
    }

    /**
     * For state 4 the server takes its stance and the receiver waits; for state 5 the server
     * starts its toss.
     */
    private void setOpeningActions(int forState) {
        try {
            if (forState == 4) {
                if (server == 0) {
                    setPlayerAction(0, 2);
                    setPlayerAction(1, 5);
                } else {
                    setPlayerAction(0, 5);
                    setPlayerAction(1, 2);
                }
            } else if (forState == 5) {
                if (server == 0) {
                    setPlayerAction(0, 4);
                    setPlayerAction(1, 5);
                } else {
                    setPlayerAction(1, 4);
                    setPlayerAction(0, 5);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Counts tournaments marked 2 in unlocked, from 0 to 6.
     */
    private int countWonTournaments() {
        int i, count;
        for (i = 0, count = 0; i < 6; i++) {
            if (unlocked[i] == 2) {
                count++;
            }
        }
        return count;
    }

    /**
     * Every completed change zeroes the action's counter and clears lastFrames so the next draw
     * applies its frame step. Actions 0 and 1 also park the ball, and action 3 places the gauge
     * beside the server.
     */
    private void setPlayerAction(int player, int action) {
        try {
            switch (action) {
                case 0:
                case 1:
                    ballX = -10000;
                    ballY = -10000;
                    break;
                case 3:
                    gaugeX = posX[server] + 1000;
                    gaugeY = posY[server];
                    if (server == 1) {
                        gaugeY += 1000;
                    }
                    break;
                case 5:
                    // Cases 5-7 switch to action 14 or 15 when the current opposite action has run
                    // for more than 10 ticks. They return early so the redirected action is not
                    // overwritten by the original action. The recursion ends because 14 and 15 have
                    // no case here.
                    if (tournamentSurfaces[tournament] == 1 && actions[player] == 6 && actionCounters[player] > 10) {
                        keepMoving[player] = false;
                        setPlayerAction(player, 14);
                        return;
                    }
                    if (tournamentSurfaces[tournament] == 1 && actions[player] == 7 && actionCounters[player] > 10) {
                        keepMoving[player] = false;
                        setPlayerAction(player, 15);
                        return;
                    }
                    break;
                case 6:
                    if (tournamentSurfaces[tournament] == 1 && actions[player] == 7 && actionCounters[player] > 10) {
                        keepMoving[player] = true;
                        setPlayerAction(player, 15);
                        return;
                    }
                    break;
                case 7:
                    if (tournamentSurfaces[tournament] == 1 && actions[player] == 6 && actionCounters[player] > 10) {
                        keepMoving[player] = true;
                        setPlayerAction(player, 14);
                        return;
                    }
            }
            actions[player] = action;
            actionCounters[player] = 0;
            lastFrames[player] = -1;
        } catch (Exception e) {
        }
    }

    /**
     * Keeps player 0 walking the held way: LEFT starts action 0 unless the current move is already
     * 0, RIGHT starts action 1 unless it is already 1.
     */
    private void applyHeldKey(int move, int key) {
        if (key == LEFT) {
            if (move != 0) {
                setPlayerAction(0, 0);
            }
        } else if (key == RIGHT) {
            if (move != 1) {
                setPlayerAction(0, 1);
            }
        }
    }

    //玩家按键移动控制
    private void updatePlayerInput() {
        // Keys move the player only in actions 5 to 9. Horizontal steps are three times vertical:
        // with a MOVE_SPEEDS value of 2, that is 600 per frame on X and 200 on Y.
        if (actions[0] >= 5 && actions[0] <= 9) {
            //播放帧自增
            actionCounters[0]++;
            if (keyLeftPressed) {
                posX[0] -= MOVE_SPEEDS[ranks[0]] * 100 * 3;
                if (actions[0] != 6) {
                    // On a court whose tournamentSurfaces entry is 1, reversing from action 7 to left
                    // sets keepMoving and action 15 instead of switching straight to 6. Reversing
                    // from 6 to right does the same with action 14.
                    if (tournamentSurfaces[tournament] == 1 && actions[0] == 7) {
                        keepMoving[0] = true;
                        setPlayerAction(0, 15);
                    } else {
                        actions[0] = 6;
                    }
                }
            }
            // Left and right are not exclusive. Holding both moves -600 and +600 in one frame, and
            // the later check sets the action.
            if (keyRightPressed) {
                posX[0] += MOVE_SPEEDS[ranks[0]] * 100 * 3;
                if (actions[0] != 7) {
                    if (tournamentSurfaces[tournament] == 1 && actions[0] == 6) {
                        keepMoving[0] = true;
                        setPlayerAction(0, 14);
                    } else {
                        actions[0] = 7;
                    }
                }
            }
            // Only upward movement is bounded, at Y 4200.
            if (keyUpPressed && posY[0] >= 4200) {
                posY[0] -= MOVE_SPEEDS[ranks[0]] * 100;
                if (actions[0] != 8) {
                    actions[0] = 8;
                }
            }
            if (keyDownPressed) {
                posY[0] += MOVE_SPEEDS[ranks[0]] * 100;
                if (actions[0] != 9) {
                    actions[0] = 9;
                }
            }
        }
    }

    //到达击球帧时执行等待中的击球动作
    private void performPendingShots() {
        for (int i = 0; i < 2; i++) {
            if (pendingShot[i] != -1 && segmentTicks[0] + segmentTicks[1] == shotFrame[i]) {
                switch (pendingShot[i]) {
                    case 0:
                        {
                            if (i == 0) {
                                // Player 0's held keys pick the swing in this priority: 7, 8 or 9
                                // a ground stroke, *, 0 or # a slice, 1 or 3 a lob; with none held
                                // the queued shot is dropped.
                                if (!key7Pressed && !key8Pressed && !key9Pressed) {
                                    if (!keyStarPressed && !key0Pressed && !keyPoundPressed) {
                                        if (!key1Pressed && !key3Pressed) {
                                            break;
                                        }
                                        // Each pair of actions is chosen by whether posX is at
                                        // least interceptX or below it.
                                        if (posX[i] - interceptX >= 0) {
                                            setPlayerAction(i, 22);
                                            break;
                                        }
                                        setPlayerAction(i, 23);
                                        break;
                                    }
                                    if (posX[i] - interceptX >= 0) {
                                        setPlayerAction(i, 20);
                                        break;
                                    }
                                    setPlayerAction(i, 21);
                                    break;
                                }
                                if (posX[i] - interceptX >= 0) {
                                    setPlayerAction(i, 18);
                                    break;
                                }
                                setPlayerAction(i, 19);
                                break;
                            }
                            //电脑按概率选择击球方式
                            int chance = Math.abs(random.nextInt()) % 101;
                            // chance is 0..100 and the zone checked is player 0's. In zone 0,
                            // column 1 of STROKE_CHOICES is the threshold. For type 0 that is
                            // chance <= 4, so 5 of 101 values give 22/23.
                            if (getZoneOf(0) == 0) {
                                if (chance <= STROKE_CHOICES[ranks[i]][1]) {
                                    if (posX[i] - interceptX >= 0) {
                                        setPlayerAction(i, 22);
                                        break;
                                    }
                                    setPlayerAction(i, 23);
                                    break;
                                }
                                if (posX[i] - interceptX >= 0) {
                                    setPlayerAction(i, 18);
                                    break;
                                }
                                setPlayerAction(i, 19);
                                break;
                            }
                            if (getZoneOf(0) == 2) {
                                if (chance <= STROKE_CHOICES[ranks[i]][0]) {
                                    if (posX[i] - interceptX >= 0) {
                                        setPlayerAction(i, 18);
                                        break;
                                    }
                                    setPlayerAction(i, 19);
                                    break;
                                }
                                if (posX[i] - interceptX >= 0) {
                                    setPlayerAction(i, 20);
                                    break;
                                }
                                setPlayerAction(i, 21);
                                break;
                            }
                            if (posX[i] - interceptX >= 0) {
                                setPlayerAction(i, 18);
                                break;
                            }
                            setPlayerAction(i, 19);
                            break;
                        }
                    // A volley becomes action 25 or 26 by which side of interceptX the player
                    // stands; a smash is always action 24.
                    case 1:
                        if (posX[i] - interceptX >= 0) {
                            setPlayerAction(i, 25);
                            break;
                        }
                        setPlayerAction(i, 26);
                        break;
                    case 2:
                        setPlayerAction(i, 24);
                        break;
                    default:
                        break;
                }
                pendingShot[i] = -1;
            }
        }
    }

    //统计击球键按住的时间
    private void updateShotKeyTimers() {
        // The top and middle row timers stop at 7 and the bottom row at 9. sideKeyHold counts
        // while any left or right key is held, with no cap. The center keys do not count toward
        // it.
        if (!key7Pressed && !key8Pressed && !key9Pressed) {
            strokeKeyHold = 0;
        } else if (strokeKeyHold < 7) {
            strokeKeyHold++;
        }
        if (!keyStarPressed && !key0Pressed && !keyPoundPressed) {
            sliceKeyHold = 0;
        } else if (sliceKeyHold < 7) {
            sliceKeyHold++;
        }
        if (!key1Pressed && !key3Pressed) {
            lobKeyHold = 0;
        } else if (lobKeyHold < 9) {
            lobKeyHold++;
        }
        if (!key7Pressed && !keyStarPressed && !key1Pressed) {
            if (!key9Pressed && !keyPoundPressed && !key3Pressed) {
                sideKeyHold = 0;
                return;
            }
            sideKeyHold++;
            return;
        }
        sideKeyHold++;
    }

    //按抛物线计算球在某一帧的高度
    private int ballHeightAt(int frame) {
        if (segmentLengths[segment] != 0) {
            int height;
            if ((height = startHeights[segment] * (segmentLengths[segment] - frame) / segmentLengths[segment]
                    + 4 * arcHeights[segment] * frame * (segmentLengths[segment] - frame)
                    / (segmentLengths[segment] * segmentLengths[segment])) < 0) {
                height = 0;
            }
            return height;
        }
        return 0;
    }

    //更新球的飞行与落地弹跳
    private void updateBall() {
        // The ball stays frozen while player 0 is in action 4 with actionCounters up to 9, or player 1
        // is in action 4 with actionCounters up to 10.
        if ((actions[0] != 4 || actionCounters[0] > 9) && (actions[1] != 4 || actionCounters[1] > 10)) {
            if (!ballInNet && !ballOffCourt) {
                // Height is taken before the tick counter moves on, so the tick that reaches
                // segmentLengths reports 0 and triggers advanceStep.
                ballHeight = ballHeightAt(segmentTicks[segment]);
                shadowX += stepX[segment];
                shadowY += stepY[segment];
                // In pointEndCode 1, or in pointEndCode 3 once strokeClass is -1, the ball stops on
                // reaching Y 3600 while moving into nextHitter's half. Side 1 is clamped to 3600 and
                // side 0 to 3200. In pointEndCode 3 this also ends the rally.
                if ((pointEndCode == 1 || pointEndCode == 3 && strokeClass == -1)
                        && (nextHitter == 1 && shadowY - 3600 <= 0 || nextHitter == 0 && shadowY - 3600 >= 0)) {
                    if (nextHitter == 1) {
                        shadowY = 3600;
                    } else if (nextHitter == 0) {
                        shadowY = 3200;
                    }
                    ballX = shadowX;
                    // Height is drawn as an offset subtracted from Y.
                    ballY = shadowY - ballHeight;
                    bounceFrame = 0;
                    ballInNet = true;
                    if (pointEndCode == 3) {
                        rallyOver = true;
                    }
                    playSound(1);
                    return;
                }
                // At Y -1000 or below the ball is out. It is pinned there and drawn at Y 0 with no
                // height.
                if (shadowY <= -1000) {
                    shadowY = -1000;
                    ballX = shadowX;
                    ballY = 0;
                    bounceFrame = 0;
                    ballOffCourt = true;
                    return;
                }
                ballX = shadowX;
                ballY = shadowY - ballHeight;
                segmentTicks[segment]++;
                // A zero height hands control to advanceStep.
                if (ballHeight == 0) {
                    advanceStep();
                    return;
                }
            } else {
                // A stopped ball plays bounceHeights on ticks 1 to 19 and then marks the rally
                // over.
                bounceFrame++;
                if (bounceFrame < 20) {
                    ballY = shadowY - bounceHeights[bounceFrame] * 100;
                    return;
                }
                arcHeights[segment] = 0;
                rallyOver = true;
            }
        }
    }

    //电脑球员向目标位置移动
    private void updateNPCAction() {
        // With lastHitter 1, player 1 walks toward player1ReturnX/player1ReturnY and stops within
        // 500 on X and 100 on Y. Y moves at half the X speed.
        if (lastHitter == 1) {
            if (posX[lastHitter] > player1ReturnX + 500) {
                actionCounters[lastHitter]++;
                posX[lastHitter] -= MOVE_SPEEDS[ranks[lastHitter]] * 100;
                if (posY[lastHitter] > player1ReturnY + 100) {
                    posY[lastHitter] -= MOVE_SPEEDS[ranks[lastHitter]] * 100 / 2;
                    if (actions[lastHitter] != 6) {
                        setPlayerAction(lastHitter, 6);
                        return;
                    }
                } else if (posY[lastHitter] < player1ReturnY - 100) {
                    posY[lastHitter] += MOVE_SPEEDS[ranks[lastHitter]] * 100 / 2;
                    if (actions[lastHitter] != 6) {
                        setPlayerAction(lastHitter, 6);
                        return;
                    }
                } else if (actions[lastHitter] != 6) {
                    setPlayerAction(lastHitter, 6);
                    return;
                }
            } else if (posX[lastHitter] < player1ReturnX - 500) {
                actionCounters[lastHitter]++;
                posX[lastHitter] += MOVE_SPEEDS[ranks[lastHitter]] * 100;
                if (posY[lastHitter] > player1ReturnY + 100) {
                    posY[lastHitter] -= MOVE_SPEEDS[ranks[lastHitter]] * 100 / 2;
                    if (actions[lastHitter] != 7) {
                        setPlayerAction(lastHitter, 7);
                        return;
                    }
                } else if (posY[lastHitter] < player1ReturnY - 100) {
                    posY[lastHitter] += MOVE_SPEEDS[ranks[lastHitter]] * 100 / 2;
                    if (actions[lastHitter] != 7) {
                        setPlayerAction(lastHitter, 7);
                        return;
                    }
                } else if (actions[lastHitter] != 7) {
                    setPlayerAction(lastHitter, 7);
                    return;
                }
            } else {
                actionCounters[lastHitter]++;
                if (posY[lastHitter] > player1ReturnY + 100) {
                    posY[lastHitter] -= MOVE_SPEEDS[ranks[lastHitter]] * 100 / 2;
                    if (actions[lastHitter] != 8) {
                        setPlayerAction(lastHitter, 8);
                        return;
                    }
                } else if (posY[lastHitter] < player1ReturnY - 100) {
                    posY[lastHitter] += MOVE_SPEEDS[ranks[lastHitter]] * 100 / 2;
                    if (actions[lastHitter] != 9) {
                        setPlayerAction(lastHitter, 9);
                        return;
                    }
                } else if (actions[lastHitter] != 5) {
                    setPlayerAction(lastHitter, 5);
                    return;
                }
            }
        } else if (nextHitter == 1 && actions[nextHitter] >= 5 && actions[nextHitter] <= 9) {
            actionCounters[nextHitter]++;
            if (canChaseBall(posX[1], posY[1])) {
                if (posX[nextHitter] > interceptX + 1000) {
                    posX[nextHitter] -= MOVE_SPEEDS[ranks[nextHitter]] * 100;
                    if (posY[nextHitter] > interceptY + 100) {
                        posY[nextHitter] -= MOVE_SPEEDS[ranks[nextHitter]] * 100 / 2;
                        if (actions[nextHitter] != 6) {
                            setPlayerAction(nextHitter, 6);
                            return;
                        }
                    } else if (posY[nextHitter] < interceptY - 100) {
                        posY[nextHitter] += MOVE_SPEEDS[ranks[nextHitter]] * 100 / 2;
                        if (actions[nextHitter] != 6) {
                            setPlayerAction(nextHitter, 6);
                            return;
                        }
                    } else if (actions[nextHitter] != 6) {
                        setPlayerAction(nextHitter, 6);
                        return;
                    }
                } else if (posX[nextHitter] < interceptX - 1000) {
                    posX[nextHitter] += MOVE_SPEEDS[ranks[nextHitter]] * 100;
                    if (posY[nextHitter] > interceptY + 100) {
                        posY[nextHitter] -= MOVE_SPEEDS[ranks[nextHitter]] * 100 / 2;
                        if (actions[nextHitter] != 7) {
                            setPlayerAction(nextHitter, 7);
                            return;
                        }
                    } else if (posY[nextHitter] < interceptY - 100) {
                        posY[nextHitter] += MOVE_SPEEDS[ranks[nextHitter]] * 100 / 2;
                        if (actions[nextHitter] != 7) {
                            setPlayerAction(nextHitter, 7);
                            return;
                        }
                    } else if (actions[nextHitter] != 7) {
                        setPlayerAction(nextHitter, 7);
                        return;
                    }
                } else if (posY[nextHitter] > interceptY + 100) {
                    posY[nextHitter] -= MOVE_SPEEDS[ranks[nextHitter]] * 100 / 2;
                    if (actions[nextHitter] != 8) {
                        setPlayerAction(nextHitter, 8);
                        return;
                    }
                } else if (posY[nextHitter] < interceptY - 100) {
                    posY[nextHitter] += MOVE_SPEEDS[ranks[nextHitter]] * 100 / 2;
                    if (actions[nextHitter] != 9) {
                        setPlayerAction(nextHitter, 9);
                        return;
                    }
                } else if (actions[nextHitter] != 5) {
                    setPlayerAction(nextHitter, 5);
                    return;
                }
            } else if (actions[nextHitter] != 5) {
                setPlayerAction(nextHitter, 5);
            }
        }
    }

    //记录一次等待执行的击球
    private void queueShot(int type, int player, int frame, int lead, boolean early) {
        pendingShot[player] = type;
        shotFrame[player] = frame;
        shotLead[player] = lead;
        shotStartX[player] = posX[player];
        shotStartY[player] = posY[player];
        earlyShot[player] = early;
        if (type == 1 && early) {
            actionDuration[player] = 3;
            return;
        }
        actionDuration[player] = 5;
    }

    //玩家按下击球键时安排击球
    private void queuePlayerShot() {
        // The player can queue a shot only with a shot key held, no shot already pending, pointEndCode
        // 0 and the ball on side 0. The frame passed is the current clock, so the shot fires as
        // soon as performPendingShots sees that frame.
        if ((key7Pressed || key8Pressed || key9Pressed || keyStarPressed || key0Pressed
                || keyPoundPressed || key1Pressed || key3Pressed)
                && pendingShot[0] == -1 && pointEndCode == 0 && nextHitter == 0) {
            // A ball that will be at least 2000 high two ticks ahead can only be smashed: in reach
            // on interceptTick or two ticks early, or as a swing on interceptTick.
            if (ballHeightAt(segmentTicks[segment] + 2) >= 2000) {
                if (canReachSmash(0, posX[0], posY[0])) {
                    if (segmentTicks[0] + segmentTicks[1] == interceptTick) {
                        queueShot(2, 0, segmentTicks[0] + segmentTicks[1], 2, false);
                        return;
                    }
                    if (segmentTicks[0] + segmentTicks[1] == interceptTick - 2) {
                        queueShot(2, 0, segmentTicks[0] + segmentTicks[1], 2, true);
                        return;
                    }
                } else if (segmentTicks[0] + segmentTicks[1] == interceptTick) {
                    queueShot(2, 0, segmentTicks[0] + segmentTicks[1], 2, false);
                    return;
                }
            } else if (canReachStroke(0, posX[0], posY[0])) {
                // A ground stroke may be queued on interceptTick or up to 4 frames early. When early,
                // lead equals the number of frames early; on time it is 2.
                if (segmentTicks[0] + segmentTicks[1] == interceptTick) {
                    queueShot(0, 0, segmentTicks[0] + segmentTicks[1], 2, false);
                    return;
                }
                if (segmentTicks[0] + segmentTicks[1] == interceptTick - 4) {
                    queueShot(0, 0, segmentTicks[0] + segmentTicks[1], 4, true);
                    return;
                }
                if (segmentTicks[0] + segmentTicks[1] == interceptTick - 3) {
                    queueShot(0, 0, segmentTicks[0] + segmentTicks[1], 3, true);
                    return;
                }
                if (segmentTicks[0] + segmentTicks[1] == interceptTick - 2) {
                    queueShot(0, 0, segmentTicks[0] + segmentTicks[1], 2, true);
                    return;
                }
                if (segmentTicks[0] + segmentTicks[1] == interceptTick - 1) {
                    queueShot(0, 0, segmentTicks[0] + segmentTicks[1], 1, true);
                    return;
                }
            } else if (canReachVolley(0, posX[0], posY[0])) {
                // A volley is accepted only exactly one frame before interceptTick.
                if (segmentTicks[0] + segmentTicks[1] == interceptTick - 1) {
                    queueShot(1, 0, segmentTicks[0] + segmentTicks[1], 1, true);
                    return;
                }
            } else if (segmentTicks[0] + segmentTicks[1] == interceptTick) {
                if (Math.abs(posX[0] - shadowX) < 1500) {
                    queueShot(0, 0, segmentTicks[0] + segmentTicks[1], 1, false);
                    return;
                }
                queueShot(1, 0, segmentTicks[0] + segmentTicks[1], 1, false);
            }
        }
    }

    //电脑球员安排击球
    private void queueAiShot() {
        // The computer uses the same timing rules as queuePlayerShot, with side 1's smaller reach
        // boxes, a smash height of 1500, and canChaseBall also required for its last-resort swing.
        if (pointEndCode == 0 && nextHitter == 1) {
            if (ballHeightAt(segmentTicks[segment] + 2) >= 1500) {
                if (canReachSmash(1, posX[1], posY[1])) {
                    if (segmentTicks[0] + segmentTicks[1] == interceptTick) {
                        queueShot(2, 1, segmentTicks[0] + segmentTicks[1], 2, false);
                        return;
                    }
                    if (segmentTicks[0] + segmentTicks[1] == interceptTick - 2) {
                        queueShot(2, 1, segmentTicks[0] + segmentTicks[1], 2, true);
                        return;
                    }
                } else if (segmentTicks[0] + segmentTicks[1] == interceptTick) {
                    queueShot(2, 1, segmentTicks[0] + segmentTicks[1], 2, false);
                    return;
                }
            } else if (canReachStroke(1, posX[1], posY[1])) {
                // After a fast serve the computer strokes only on interceptTick, never early.
                if (fastServe) {
                    if (segmentTicks[0] + segmentTicks[1] == interceptTick) {
                        queueShot(0, 1, segmentTicks[0] + segmentTicks[1], 2, false);
                        return;
                    }
                } else {
                    if (segmentTicks[0] + segmentTicks[1] == interceptTick) {
                        queueShot(0, 1, segmentTicks[0] + segmentTicks[1], 2, false);
                        return;
                    }
                    if (segmentTicks[0] + segmentTicks[1] == interceptTick - 4) {
                        queueShot(0, 1, segmentTicks[0] + segmentTicks[1], 4, true);
                        return;
                    }
                    if (segmentTicks[0] + segmentTicks[1] == interceptTick - 3) {
                        queueShot(0, 1, segmentTicks[0] + segmentTicks[1], 3, true);
                        return;
                    }
                    if (segmentTicks[0] + segmentTicks[1] == interceptTick - 2) {
                        queueShot(0, 1, segmentTicks[0] + segmentTicks[1], 2, true);
                        return;
                    }
                    if (segmentTicks[0] + segmentTicks[1] == interceptTick - 1) {
                        queueShot(0, 1, segmentTicks[0] + segmentTicks[1], 1, true);
                        return;
                    }
                }
            } else if (canReachVolley(1, posX[1], posY[1])) {
                if (segmentTicks[0] + segmentTicks[1] == interceptTick - 1) {
                    queueShot(1, 1, segmentTicks[0] + segmentTicks[1], 1, true);
                    return;
                }
            } else if (segmentTicks[0] + segmentTicks[1] == interceptTick && canChaseBall(posX[1], posY[1])) {
                if (Math.abs(posX[1] - shadowX) < 1000) {
                    queueShot(0, 1, segmentTicks[0] + segmentTicks[1], 1, false);
                    return;
                }
                queueShot(1, 1, segmentTicks[0] + segmentTicks[1], 1, false);
            }
        }
    }

    //把按键码转换为游戏动作
    private int mapKeyCode(int keyCode) {
        // A negative code whose game action is FIRE is returned as FIRE before the soft key
        // checks.
        if (keyCode < 0 && getGameAction(keyCode) == FIRE) {
            return FIRE;
        }
        if (keyCode == -6) {
            return -6;
        }
        if (keyCode == -7) {
            return -7;
        }
        // Other negative codes become game actions (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8); key
        // codes are 35 ('#') or more, so the two ranges never collide.
        if (keyCode < 0) {
            return getGameAction(keyCode);
        }
        // Outside play 8 moves down and 5 selects; in play 8 stays a shot key, so 5 moves down
        // instead.
        if (state != 4 && state != 5) {
            if (keyCode == KEY_NUM2) {
                return UP;
            }
            if (keyCode == KEY_NUM4) {
                return LEFT;
            }
            if (keyCode == KEY_NUM6) {
                return RIGHT;
            }
            if (keyCode == KEY_NUM8) {
                return DOWN;
            }
            if (keyCode == KEY_NUM5) {
                return FIRE;
            }
        } else {
            if (keyCode == KEY_NUM2) {
                return UP;
            }
            if (keyCode == KEY_NUM4) {
                return LEFT;
            }
            if (keyCode == KEY_NUM6) {
                return RIGHT;
            }
            if (keyCode == KEY_NUM5) {
                return DOWN;
            }
        }
        return keyCode;
    }

    /**
     * Dispatches one mapped key according to state. In play, UP, LEFT, RIGHT and DOWN move the
     * player, and the unmapped digit, star and pound keys come as their key codes. -6 usually
     * picks, and -7 or -10 usually leave.
     */
    public void keyPressed(int keyCode) {
        int key = this.mapKeyCode(keyCode);
        switch (this.state) {
            case 1:
                // -6 opens the main menu; FIRE, -7 or -10 go straight to setup sub-screen 0.
                if (key == -6) {
                    this.setState(2);
                    playSound(2);
                } else if (key == FIRE || key == -7 || key == -10) {
                    this.setupScreen = 0;
                    this.setState(14);
                    playSound(2);
                }
                break;

            case 2:
                // UP and DOWN wrap the selection over the six main menu rows.
                if (key == UP) {
                    this.mainMenuIndex--;
                    if (this.mainMenuIndex < 0) {
                        this.mainMenuIndex = 5;
                    }
                    this.playSound(4);
                }
                else if (key == DOWN) {
                    this.mainMenuIndex++;
                    if (this.mainMenuIndex > 5) {
                        this.mainMenuIndex = 0;
                    }
                    this.playSound(4);
                }
                else if (key == FIRE || key == -6) {
                    switch(this.mainMenuIndex) {
                        case 0:
                            this.setupScreen = 0;
                            this.setState(14);
                            this.playSound(2);
                            break;
                        case 1:
                            this.setState(10);
                            this.playSound(2);
                            break;
                        case 2:
                            this.setState(11);
                            this.playSound(2);
                            break;
                        case 3:
                            this.setState(12);
                            this.playSound(2);
                            break;
                        case 4:
                            this.setState(13);
                            this.playSound(2);
                            break;
                        case 5:
                            this.exitGame();
                    }
                }
                else if (key == -7 || key == -10) {
                    this.setState(1);
                }
                break;
            case 3:
                // Any key cuts the pre-match wait short; run starts the serve on its next tick.
                this.waitTicks = 20;
                break;
            case 4:
                // Stored first so that chooseTargetLane sees the key that opened the gauge or
                // started the serve, unless another key follows during the toss.
                this.lastKey = key;
                if (key == -7 || key == -10) {
                    this.setState(15);
                }
                // The digit keys 7, 8 and 9 move the opening action from 2 to 3, with ballX
                // parked at -10000. From 3 they go straight to state 5.
                if (this.actions[0] == 2) {
                    if (key == KEY_NUM7 || key == KEY_NUM8 || key == KEY_NUM9) {
                        this.ballX = -10000;
                        this.setPlayerAction(0, 3);
                    }
                }
                else if (this.actions[0] == 3) {
                    if (key == KEY_NUM7 || key == KEY_NUM8 || key == KEY_NUM9) {
                        this.setOpeningActions(5);
                        this.setState(5);
                        // Leaving here skips the direction flags and keyHeld below, so the key that
                        // starts play is not also recorded as a held direction.
                        break;
                    }
                }
                switch(key) {
                    case RIGHT:
                        this.keyRightPressed = true;
                        break;
                    case LEFT:
                        this.keyLeftPressed = true;
                }
                // keyHeld stays true while a key is down. keyReleased clears it on any release.
                this.keyHeld = true;
                break;
            case 5:
                if (key == -7 || key == -10) {
                    this.setState(15);
                }

                this.lastKey = key;
                switch(key) {
                    case UP:
                        this.keyUpPressed = true;
                        break;
                    case RIGHT:
                        this.keyRightPressed = true;
                        break;
                    case LEFT:
                        this.keyLeftPressed = true;
                        break;
                    case DOWN:
                        this.keyDownPressed = true;
                        break;
                    case KEY_NUM0:
                        this.key0Pressed = true;
                        break;
                    case KEY_NUM7:
                        this.key7Pressed = true;
                        break;
                    case KEY_NUM8:
                        this.key8Pressed = true;
                        break;
                    case KEY_NUM9:
                        this.key9Pressed = true;
                        break;
                    case KEY_POUND:
                        this.keyPoundPressed = true;
                        break;
                    case KEY_STAR:
                        this.keyStarPressed = true;
                        break;
                    case KEY_NUM1:
                        this.key1Pressed = true;
                        break;
                    case KEY_NUM3:
                        this.key3Pressed = true;
                }

                this.keyHeld = true;
                break;
            case 6:
                // Keys are ignored until waitTicks exceeds keyLockTicks, so this screen cannot be left
                // before then.
                if (this.waitTicks > this.keyLockTicks) {
                    if (key == -6) {
                        this.setState(15);
                        this.playSound(2);
                    } else if (key == FIRE || key == -7 || key == -10) {
                        // Retrying replays the same round with the same opponent; setupScreen
                        // still holds 3 from the last match start, so play resumes on the opponent
                        // record sub-screen.
                        this.initMatch();
                        this.waitTicks = 0;
                        this.setState(14);
                        this.playSound(2);
                    }
                }
                break;
            case 7:
                if (this.waitTicks > this.keyLockTicks) {
                    if (key == FIRE || key == -7 || key == -10) {
                        // The next round also resumes on the opponent record sub-screen, where
                        // backing out is refused because previousState is 7.
                        ++this.round;
                        this.initMatch();
                        this.waitTicks = 0;
                        this.setState(14);
                        this.playSound(2);
                    }
                }
                break;
            case 8:
                if (this.waitTicks > this.keyLockTicks) {
                    if (key == -6) {
                        this.setState(15);
                        this.playSound(2);
                        return;
                    }

                    if (key == FIRE || key == -7 || key == -10) {

                        // With all six tournaments won the champion screen follows; otherwise the
                        // next playable tournament is picked and setup resumes at the tournament
                        // choice.
                        if (!(this.countWonTournaments() < 6)) {
                            if (this.countWonTournaments() == 6) {
                                this.waitTicks = 0;
                                this.setState(9);
                            }
                            return;
                        }

                        // Steps tournament cyclically over 0 to 5 to the next slot whose unlocked
                        // entry is 1. unlocked must hold a 1 in that range, or this loop never
                        // ends.
                        do {
                            ++this.tournament;
                            if (this.tournament > 5) {
                                this.tournament = 0;
                            }
                        } while (this.unlocked[this.tournament] != 1);

                        this.setupScreen = 1;
                        this.waitTicks = 0;
                        this.setState(14);
                        this.playSound(2);
                    }
                }
                break;
            case 9:
                // Waits for more than 50 ticks here, not keyLockTicks.
                if ((key == FIRE || key == -7 || key == -10) && this.waitTicks > 50) {
                    this.waitTicks = 0;
                    this.setState(1);
                }
                break;
            case 10:
                if (key == LEFT) {
                    if (helpPage > 0) {
                        helpPage--;
                    } else if (helpPage == 0) {
                        // helpPage wraps over 0 to lastHelpPage inclusive.
                        helpPage = lastHelpPage;
                    }
                } else if (key == RIGHT) {
                    if (helpPage < lastHelpPage) {
                        helpPage++;
                    } else if (helpPage == lastHelpPage) {
                        helpPage = 0;
                    }
                } else if (key == FIRE || key == -7 || key == -10) {
                    this.setState(16);
                    this.playSound(2);
                }
                break;
            case 11:
                if (key == FIRE || key == -7 || key == -10) {
                    this.setState(16);
                    this.playSound(2);
                } else if (key == LEFT || key == RIGHT) {
                    this.rankingPage = this.rankingPage == 0 ? 1 : 0;
                }
                break;
            case 12:
                if (key == LEFT) {
                    // soundLevel toggles between 0 and 1 with either key; the choice is saved when
                    // the page is left.
                    --this.soundLevel;
                    if (this.soundLevel < 0) {
                        this.soundLevel = 1;
                    }

                    this.playSound(4);
                } else if (key == RIGHT) {
                    ++this.soundLevel;
                    if (this.soundLevel > 1) {
                        this.soundLevel = 0;
                    }

                    this.playSound(4);
                } else if (key == FIRE || key == -7 || key == -10) {
                    this.saveRecords();
                    this.setState(16);
                    this.playSound(2);
                }
                break;
            case 13:
                if (key == FIRE || key == -7 || key == -10) {
                    // The about image is dropped on leaving so its memory can be collected.
                    images[29] = null;
                    this.setState(16);
                    this.playSound(2);
                }
                break;
            case 14:

                switch(this.setupScreen) {
                    case 0:
                        // Here 1 and 6 are the game actions UP and DOWN and 8 is FIRE, the values
                        // mapKeyCode returns for the navigation keys.
                        if (key != 1 && key != 6) {
                            if (key != 8 && key != -6) {
                                if (key == -7 || key == -10) {
                                    this.setState(16);
                                    if (this.state != 1) {
                                        this.playSound(2);
                                    }
                                }
                                break;
                            }

                            // newGameSelected true marks "New Game" (see drawContinueMenu). With
                            // progress present, that first asks for confirmation in sub-screen 4.
                            // Otherwise play moves on to sub-screen 1.
                            if (this.newGameSelected && this.countWonTournaments() > 0) {
                                this.setupScreen = 4;
                                this.playSound(2);
                                return;
                            } else {
                                ++this.setupScreen;

                                // This loop also stops once countWonTournaments() reaches 6, so it ends
                                // then even with no unlocked slot.
                                do {
                                    ++this.tournament;
                                    if (this.tournament > 5) {
                                        this.tournament = 0;
                                    }
                                } while (this.unlocked[this.tournament] != 1 && this.countWonTournaments() < 6);

                                this.round = 0;
                                this.playSound(2);
                                return;
                            }
                        } else {
                            // The choice can only be toggled while 0 < countWonTournaments() < 6, which is
                            // the same range in which "Continue" is drawn active.
                            if (this.countWonTournaments() <= 0 || this.countWonTournaments() >= 6) {
                                break;
                            }

                            this.newGameSelected = !this.newGameSelected;
                            this.playSound(4);
                            return;
                        }
                    case 1:
                        // LEFT and RIGHT step cyclically to the previous or next tournament whose
                        // unlocked entry is 1; such an entry must exist or the loop never ends.
                        if (key == LEFT) {
                            do {
                                --this.tournament;
                                if (this.tournament < 0) {
                                    this.tournament = 5;
                                }
                            } while (this.unlocked[this.tournament] != 1);

                            this.playSound(4);
                            return;
                        }

                        if (key == RIGHT) {
                            do {
                                ++this.tournament;
                                if (this.tournament > 5) {
                                    this.tournament = 0;
                                }
                            } while (this.unlocked[this.tournament] != 1);

                            this.playSound(4);
                            return;
                        }

                        if (key == FIRE || key == -6) {
                            this.waitTicks = 0;
                            ++this.setupScreen;
                            this.playSound(2);
                            return;
                        }

                        // Backing out is blocked when previousState is 8. The later sub-screens block
                        // on 6, and on 6 or 7.
                        if ((key == -7 || key == -10) && this.previousState != 8) {
                            this.setupScreen--;
                            this.playSound(2);
                            return;
                        }
                        break;
                    case 2:
                        if (key == UP) {
                            --this.settingsCursor;
                            if (this.settingsCursor < 0) {
                                this.settingsCursor = 1;
                            }

                            this.playSound(4);
                        } else if (key == DOWN) {
                            ++this.settingsCursor;
                            if (this.settingsCursor > 1) {
                                this.settingsCursor = 0;
                            }

                            this.playSound(4);
                        } else {
                            if (key == LEFT) {
                                switch(this.settingsCursor) {
                                    case 0:
                                        --this.gamesToWin;
                                        if (this.gamesToWin < 1) {
                                            // gamesToWin cycles 1 to maxGames. settingsCursor and
                                            // deuceOn each toggle between 0 and 1.
                                            this.gamesToWin = this.maxGames;
                                        }
                                        break;
                                    case 1:
                                        --this.deuceOn;
                                        if (this.deuceOn < 0) {
                                            this.deuceOn = 1;
                                        }
                                }

                                this.playSound(4);
                            } else if (key == RIGHT) {
                                switch(this.settingsCursor) {
                                    case 0:
                                        ++this.gamesToWin;
                                        if (this.gamesToWin > this.maxGames) {
                                            this.gamesToWin = 1;
                                        }
                                        break;
                                    case 1:
                                        ++this.deuceOn;
                                        if (this.deuceOn > 1) {
                                            this.deuceOn = 0;
                                        }
                                }

                                this.playSound(4);
                            }
                        }

                        if (key == FIRE || key == -6) {
                            // The match is set up before the record sub-screen, which then starts
                            // the match through state 3.
                            this.initMatch();
                            ++this.setupScreen;
                            this.playSound(2);
                            return;
                        }

                        if ((key == -7 || key == -10) && this.previousState != 6) {
                            this.setupScreen--;
                            this.playSound(2);
                            return;
                        }
                        break;
                    case 3:
                        // Confirming here runs the pre-match wait of state 3 for the match
                        // initMatch has already set up.
                        if (key == FIRE || key == -6) {
                            this.setState(3);
                            this.playSound(2);
                            return;
                        }

                        if (key == -7 || key == -10) {
                            if (this.previousState == 6 || this.previousState == 7) {
                                break;
                            }

                            this.setupScreen--;
                            this.playSound(2);
                            return;
                        }

                        if (key == LEFT || key == RIGHT) {
                            this.recordPage = this.recordPage == 0 ? 1 : 0;
                        }
                        break;
                    case 4:
                        if (key == -6) {
                            // Reset clears savedScore and totalScore, leaves only slots 0 and 1 unlocked,
                            // and saves this at once before picking the first unlocked slot.
                            this.savedScore = 0;
                            this.totalScore = this.savedScore;
                            this.updateRank();

                            for (int i = 0; i < 2; ++i) {
                                this.unlocked[i] = 1;
                            }

                            for (int i = 2; i < 6; ++i) {
                                this.unlocked[i] = 0;
                            }

                            this.saveRecords();
                            this.setupScreen = 1;

                            do {
                                ++this.tournament;
                                if (this.tournament > 5) {
                                    this.tournament = 0;
                                }
                            } while (this.unlocked[this.tournament] != 1 && this.countWonTournaments() < 6);

                            this.round = 0;
                            this.playSound(2);
                            return;
                        }

                        if (key == FIRE || key == -7 || key == -10) {
                            this.setupScreen = 0;
                            this.playSound(2);
                            return;
                        }

                        if (key == LEFT || key == RIGHT) {
                            this.resetChoice = this.resetChoice == 0 ? 1 : 0;
                        }
                }

                return;
            case 15:
                // The pause menu wraps over rows 1 to 5; row 5 returns to the title screen.
                if (key == UP) {
                    --this.pauseMenuIndex;
                    if (this.pauseMenuIndex < 1) {
                        this.pauseMenuIndex = 5;
                    }

                    this.playSound(4);
                } else if (key == DOWN) {
                    ++this.pauseMenuIndex;
                    if (this.pauseMenuIndex > 5) {
                        this.pauseMenuIndex = 1;
                    }

                    this.playSound(4);
                } else if (key == FIRE || key == -6) {
                    switch(this.pauseMenuIndex) {
                        case 1:
                            this.setState(10);
                            this.playSound(2);
                            break;
                        case 2:
                            this.setState(11);
                            this.playSound(2);
                            break;
                        case 3:
                            this.setState(12);
                            this.playSound(2);
                            break;
                        case 4:
                            this.setState(13);
                            this.playSound(2);
                            break;
                        case 5:
                            this.setState(1);
                    }
                } else if (key == -7 || key == -10) {
                    // Back resumes the state the pause interrupted, through setState's history.
                    this.setState(16);
                    this.playSound(2);
                }
        }

    }

    public void keyReleased(int keyCode) {
        // Any release clears keyHeld, even while other keys are still down.
        this.keyHeld = false;
        switch(this.mapKeyCode(keyCode)) {
            case UP:
                this.keyUpPressed = false;
                break;
            case LEFT:
                this.keyLeftPressed = false;
                break;
            case RIGHT:
                this.keyRightPressed = false;
                break;
            case DOWN:
                this.keyDownPressed = false;
                break;
            case KEY_POUND:
                this.keyPoundPressed = false;
                break;
            case KEY_STAR:
                this.keyStarPressed = false;
                break;
            case KEY_NUM0:
                this.key0Pressed = false;
                break;
            case KEY_NUM1:
                this.key1Pressed = false;
                break;
            case KEY_NUM3:
                this.key3Pressed = false;
                break;
            case KEY_NUM7:
                this.key7Pressed = false;
                break;
            case KEY_NUM8:
                this.key8Pressed = false;
                break;
            case KEY_NUM9:
                this.key9Pressed = false;
        }

        // A walk in actions 6 to 9 ends in action 5 once no direction flag is left set.
        switch(this.actions[0]) {
            case 6:
            case 7:
            case 8:
            case 9:
                if (!this.keyLeftPressed && !this.keyRightPressed && !this.keyUpPressed && !this.keyDownPressed) {
                    this.setPlayerAction(0, 5);
                    this.repaint();
                }
        }
    }

    /**
     * Clears to black, then draws the current state; DirectGraphics is passed to the screens that
     * draw mirrored sprites.
     */
    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);

        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        switch(this.state) {
            case 0:
                this.drawLoading(g);
                break;
            case 1:
                this.drawTitle(g);
                break;
            case 2:
                this.drawMainMenu(g);
                break;
            case 3:
                this.drawVersusScreen(g, dg);
                break;
            case 4:
            case 5:
                this.drawGameScreen(g, dg);
                break;
            case 6:
                this.drawLoseScreen(g, dg);
                break;
            case 7:
                this.drawWinScreen(g, dg);
                break;
            case 8:
                this.drawRankIncreased(g);
                break;
            case 9:
                this.drawChampionScreen(g);
                break;
            case 10:
                this.drawHelpPage(g);
                break;
            case 11:
                this.drawRankingPage(g);
                break;
            case 12:
                this.drawSoundPage(g, dg);
                break;
            case 13:
                this.drawAboutPage(g);
                break;
            case 14:
                // State 14 has its own sub-screens, chosen by setupScreen.
                switch (this.setupScreen) {
                    case 0:
                        this.drawContinueMenu(g);
                        break;
                    case 1:
                        this.drawTournamentChoice(g, dg);
                        break;
                    case 2:
                        this.drawMatchSettings(g, dg);
                        break;
                    case 3:
                        this.drawPlayerRecord(g);
                        break;
                    case 4:
                        this.drawConfirmReset(g);
                        break;
                }
                break;
            case 15:
                this.drawPauseMenu(g);
        }
    }

    /**
     * Blocks paint for about 600 ms in two sleeps and then requests another repaint, so this
     * screen keeps redrawing itself while state stays 0.
     */
    private void drawLoading(Graphics g) {

        sleep(300);
        int barThickness = 1;
        int loadW = 80,x = 0;
        int barH = 10;

        // filling with background.
        g.setColor(0xffffff);
        g.fillRect(x, 0, CANVAS_WIDTH, CANVAS_HEIGHT);

        g.drawImage(loadingImage, CANVAS_HALF_WIDTH, 17, this.textAnchor);

        g.setColor(0);
        g.setFont(this.font);
        g.drawString("Loading...", CANVAS_HALF_WIDTH, 17 + 10, this.textAnchor);

        int barX, barY;
        // The 80-pixel bar is centred at x 8, and loadProgress is the width of its fill.
        barX = x + (CANVAS_WIDTH - loadW) / 2;
        barY = 40;
        g.drawRect(barX, barY, loadW + barThickness, barH);

        g.setColor(255, 0, 0);
        g.fillRect(barX + barThickness, barY + barThickness, this.loadProgress, barH - (2 * barThickness) + 1);
        sleep(300);

        repaint();
    }

    /**
     * Black fill with one-pixel stripes on rows whose index mod 4 is 0 or 2, alternating two
     * colours.
     */
    private void drawGrid(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);

        for(int y = 0; y < 96; ++y) {
            if (y % 4 == 0) {
                g.setColor(3416638);
                g.drawRect(0, y, CANVAS_WIDTH, 1);
            } else if (y % 4 == 2) {
                g.setColor(5061198);
                g.drawRect(0, y, CANVAS_WIDTH, 1);
            }
        }

    }

    /**
     * Both title images are loaded on first use and kept in slots 24 and 25.
     */
    private void drawTitle(Graphics g) {
        if (images[24] == null) {
            try {
                images[24] = Image.createImage("/title_bg.png");
                images[25] = Image.createImage("/title_str.png");
            } catch (Exception ex) {
                // ignore
            }
        }

        if (images[24] != null) {
            g.setColor(0x000000);
            g.drawImage(images[24], 15, 47, topLeftAnchor);
            g.drawImage(images[25], CANVAS_HALF_WIDTH, 19, textAnchor);
        }

        drawSoftKeys(g, 0);
    }

    /**
     * Shows three rows: the previous and next entries at y 28 and 48 around the selected entry at
     * 38, with images[28] markers on both sides.
     */
    private void drawMainMenu(Graphics g) {
        drawGrid(g);
        g.drawImage(images[25], CANVAS_HALF_WIDTH, -1, textAnchor);

        // Neighbours wrap, so selection 0 shows entry 5 above it.
        int prevIndex = mainMenuIndex - 1 >= 0 ? mainMenuIndex - 1 : 5;
        int nextIndex = mainMenuIndex + 1 <= 5 ? mainMenuIndex + 1 : 0;

        g.setFont(font);
        g.setColor(16248586);
        g.drawString(menuItems[prevIndex], CANVAS_HALF_WIDTH, 28, textAnchor);
        g.drawString(menuItems[nextIndex], CANVAS_HALF_WIDTH, 48, textAnchor);
        g.setColor(0, 255, 0);
        g.drawString(menuItems[mainMenuIndex], CANVAS_HALF_WIDTH, 38, textAnchor);

        g.drawImage(images[28], 7, 40, topLeftAnchor);
        g.drawImage(images[28], CANVAS_WIDTH - 12, 40, topLeftAnchor);

        drawSoftKeys(g, 2);
    }

    // ── Pause menu ────────────────────────────────────────────────────────────

    private void drawPauseMenu(Graphics g) {
        drawGrid(g);
        g.drawImage(images[25], CANVAS_HALF_WIDTH, 1, textAnchor);

        // Neighbours wrap within 1 to 5, so selection 1 shows entry 5 above it.
        int prevIndex = pauseMenuIndex - 1 >= 1 ? pauseMenuIndex - 1 : 5;
        int nextIndex = pauseMenuIndex + 1 <= 5 ? pauseMenuIndex + 1 : 1;

        g.setFont(font);
        g.setColor(16248586);
        g.drawString(menuItems[prevIndex], CANVAS_HALF_WIDTH, 28, textAnchor);
        g.drawString(menuItems[nextIndex], CANVAS_HALF_WIDTH, 48, textAnchor);
        g.setColor(0, 255, 0);
        g.drawString(menuItems[pauseMenuIndex], CANVAS_HALF_WIDTH, 38, textAnchor);

        g.drawImage(images[28], 7, 40, topLeftAnchor);
        g.drawImage(images[28], CANVAS_WIDTH - 12, 40, topLeftAnchor);

        drawSoftKeys(g, 2);
    }

    // ── Continue menu ─────────────────────────────────────────────────────────

    private void drawContinueMenu(Graphics g) {
        drawPanelHeader(g, 0);
        g.setFont(font);

        // row 1: New Game
        g.setColor(0);
        g.drawString("New Game", CANVAS_HALF_WIDTH, 25, textAnchor);
        // row 2: Continue
        g.drawString("Continue", CANVAS_HALF_WIDTH, 40, textAnchor);

        // Each label was drawn in black one pixel lower first, so the coloured text sits on a
        // shadow.
        g.setColor(16248586);
        g.drawString("New Game", CANVAS_HALF_WIDTH, 24, textAnchor);
        // "Continue" is greyed out when countWonTournaments() is 0 or 6, the values for which the key
        // handler refuses to toggle.
        if (countWonTournaments() == 0 || countWonTournaments() == 6) {
            g.setColor(12632256);
        }

        g.drawString("Continue", CANVAS_HALF_WIDTH, 39, textAnchor);

        // The marker sits 7 pixels left of the marked label's left edge, on its shadow row.
        if (this.newGameSelected) {
            g.drawImage(images[28], (CANVAS_WIDTH - font.stringWidth("New Game")) / 2 - 7, 25, this.topLeftAnchor);
        } else {
            g.drawImage(images[28], (CANVAS_WIDTH - font.stringWidth("Continue")) / 2 - 7, 40, this.topLeftAnchor);
        }

        drawSoftKeys(g, 2);
    }

    // ── Text wrapping (static utility) ────────────────────────────────────────

    public static String[] wrapText(Font font, String text, int maxWidth) {
        int textLen   = text.length();
        int estLines  = (font.stringWidth(text) / maxWidth) * 3;
        if (estLines < 10) {
            estLines = 10;
        }

        String[] result    = new String[estLines];
        boolean  forceBreak = false;
        int      lineCount  = 0;
        int      lineStart  = 0;
        int      wordStart  = 0;
        int      wordEnd    = 0;

        // Find first '&' manual-break marker
        int ampPos = text.indexOf('&');
        if (-1 == ampPos) {
            ampPos = textLen;
        }

        do {
            int spacePos  = text.indexOf(' ', wordStart + 1);
            int tildePos  = text.indexOf("~", wordStart + 1);

            if(spacePos == -1){
                spacePos = textLen;
            }

            if (tildePos != -1 && tildePos < spacePos) {
                spacePos = tildePos;
            }

            wordStart = spacePos;

            if (-1 != wordStart) {
                int nextTilde = text.indexOf("~", wordStart + 1);
                wordEnd = text.indexOf(' ', wordStart + 1);
                if (-1 == wordEnd) {
                    wordEnd = textLen;
                }
                if (nextTilde != -1 && nextTilde < wordEnd) {
                    wordEnd = nextTilde;
                }
                if (ampPos != textLen) {
                    int ampNext = text.indexOf('&', wordStart + 1);
                    if (ampNext < wordEnd) {
                        wordEnd = ampNext;
                    }
                }
            }

            if (ampPos <= wordStart) {
                forceBreak = true;
                wordStart  = ampPos;
                ampPos     = text.indexOf('&', ampPos + 1);
                if (-1 == ampPos) {
                    ampPos = textLen;
                }
            }

            // A line is emitted on a forced break or when adding the next word would exceed
            // maxWidth; it runs from lineStart to the break before that word.
            if (forceBreak || maxWidth < font.substringWidth(text, lineStart, wordEnd - lineStart)) {
                forceBreak = false;
                if (maxWidth < font.substringWidth(text, lineStart, wordStart - lineStart)) {
                    do {
                        --wordStart;
                    } while (maxWidth - 10 < font.substringWidth(text, lineStart, wordStart - lineStart));

                    result[lineCount] = text.substring(lineStart, wordStart);
                    --wordStart;
                } else {
                    result[lineCount] = text.substring(lineStart, wordStart);
                    int hitchPos = result[lineCount].indexOf('~');
                    if (hitchPos != -1) {
                        result[lineCount] = result[lineCount].substring(0, hitchPos)
                                + result[lineCount].substring(hitchPos + 1);
                    }
                }

                if (++lineCount >= estLines) {
                    String[] old = new String[estLines];
                    System.arraycopy(result, 0, old, 0, estLines);
                    estLines = estLines << 1;
                    result   = new String[estLines];
                    System.arraycopy(old, 0, result, 0, old.length);
                }

                // The break character itself is skipped by starting the next line one past it.
                lineStart = ++wordStart;
            }

        } while (wordStart < textLen);

        String[] trimmed = new String[lineCount];
        System.arraycopy(result, 0, trimmed, 0, lineCount);
        return trimmed;
    }

    // ── Instructions page ─────────────────────────────────────────────────────

    private void drawHelpPage(Graphics g) {
        drawPanelHeader(g, 1);
        g.setFont(font);
        g.setColor(16777215);

        // four help lines per page
        int start = helpPage << 2;
        int end   = start + 4 >= helpLineCount ? helpLineCount : start + 4;
        for (int i = start; i < end; i = i + 1) {
            // Lines sit one font height apart from y 15; i % 4 gives the slot within the page.
            g.drawString(helpLines[i], 6, 15 + (font.getHeight() * (i % 4)), 0);
        }

        // Page numbers are shown counting from 1.
        g.drawString("< " + (helpPage + 1) + " >",
                CANVAS_HALF_WIDTH, 63 - font.getHeight(),
                textAnchor);

        drawSoftKeys(g, 1);
    }

    private void drawRankingPage(final Graphics g) {
        drawPanelHeader(g, 2);
        // Any non-zero rankingPage shows the trophy page; zero shows name, points and position.
        if (this.rankingPage != 0) {
            g.setFont(this.font);
            g.setColor(16248586);
            g.drawString("Trophies", 6, 16, this.topLeftAnchor);
            int n = 0;
            // One trophy per tournament marked 2, drawn 10 pixels apart from x 5.
            for (int i = 0; i < 6; ++i) {
                if (this.unlocked[i] == 2) {
                    ++n;
                }
            }
            try {
                if (TennisCanvas.images[39] == null) {
                    TennisCanvas.images[39] = Image.createImage("/trophy.png");
                }
            }
            catch (Exception ex) {}
            for (int j = 0; j < n; ++j) {
                if (TennisCanvas.images[39] != null) {
                    g.drawImage(TennisCanvas.images[39], 5 + 10 * j, 26, this.topLeftAnchor);
                }
            }
            g.setColor(16777215);
            g.drawString("< " + (this.rankingPage + 1) + " >", 48, 48, this.textAnchor);
            // The trophy image is loaded each time this page is drawn and released again after.
            TennisCanvas.images[39] = null;
            System.gc();
        }
        else {
            g.setFont(this.font);
            g.setColor(16248586);
            g.drawString("Name", 6, 16, this.topLeftAnchor);
            g.drawString("Points", 6, 26, this.topLeftAnchor);
            g.drawString("Position", 6, 36, this.topLeftAnchor);
            g.setColor(16777215);
            g.drawString(this.playerName(17), 50, 16, this.topLeftAnchor);
            g.drawString(String.valueOf(this.savedScore), 50, 26, this.topLeftAnchor);
            // ranks[0] holds the player's position counted from 0 and is shown counted from 1.
            g.drawString(String.valueOf(this.ranks[0] + 1), 6 + this.font.stringWidth("Position") + 4, 36, this.topLeftAnchor);
            g.drawString("< " + (this.rankingPage + 1) + " >", 48, 48, this.textAnchor);
        }
        this.drawSoftKeys(g, 1);
    }

    /**
     * The icon frame comes from an 18-pixel strip chosen by soundLevel: level 0 draws source x 0
     * at x 50, level 1 source x 18 at x 32. Arrows from images[31], the right one mirrored,
     * bracket the word Sound.
     */
    private void drawSoundPage(final Graphics g, final DirectGraphics directGraphics) {
        try {
            if (TennisCanvas.images[40] == null) {
                TennisCanvas.images[40] = Image.createImage("/sound2.png");
            }
        }
        catch (Exception ex) {}
        this.drawPanelHeader(g, 3);
        if (TennisCanvas.images[40] != null) {
            this.drawClipped(g, TennisCanvas.images[40], 50 - 18 * this.soundLevel, 20, 18, 18, 18 * this.soundLevel, 0);
        }
        g.drawImage(TennisCanvas.images[31], (CANVAS_WIDTH - this.font.stringWidth("Sound")) / 2 - 9, 34, this.topLeftAnchor);
        this.drawClippedMirrored(g, directGraphics, TennisCanvas.images[31], (CANVAS_WIDTH + this.font.stringWidth("Sound")) / 2 + 5, 34, 3, 5, 0, 0);
        g.setFont(this.font);
        g.setColor(16248586);
        g.drawString("Sound", 48, 32, this.textAnchor);
        this.drawSoftKeys(g, 1);
        TennisCanvas.images[40] = null;
        System.gc();
    }

    /**
     * The about image stays loaded until keyPressed clears slot 29 on leaving the page.
     */
    private void drawAboutPage(final Graphics g) {
        if (TennisCanvas.images[29] == null) {
            try {
                TennisCanvas.images[29] = Image.createImage("/about.png");
            }
            catch (Exception ex) {}
        }
        this.drawPanelHeader(g, 4);
        if (TennisCanvas.images[29] != null) {
            g.drawImage(TennisCanvas.images[29], 48, 34, this.imageAnchor);
        }
        this.drawSoftKeys(g, 1);
    }

    private void drawTournamentChoice(final Graphics g, final DirectGraphics directGraphics) {
        this.drawPanelHeader(g, 5);
        g.drawImage(TennisCanvas.images[31], 8, 32, this.topLeftAnchor);
        g.setFont(this.font);
        g.setColor(16777215);
        // tournament 0 and 1 get the two-line "Challenger Tournament" heading, and higher values
        // get the single "Tournament" label. In both cases tournament then indexes a place label,
        // so values 6 to 8 would print a heading instead of a place.
        if (this.tournament < 2) {
            g.drawString(TennisCanvas.tournamentLabels[7], 48, 20, this.textAnchor);
            g.drawString(TennisCanvas.tournamentLabels[8], 48, 30, this.textAnchor);
            g.drawString(TennisCanvas.tournamentLabels[this.tournament], 48, 40, this.textAnchor);
        }
        else {
            g.drawString(TennisCanvas.tournamentLabels[6], 48, 25, this.textAnchor);
            g.drawString(TennisCanvas.tournamentLabels[this.tournament], 48, 35, this.textAnchor);
        }
        this.drawClippedMirrored(g, directGraphics, TennisCanvas.images[31], 88, 32, 3, 5, 0, 0);
        // previousState 8 selects soft-key set 3 (left label only); any other value selects set 2.
        if (this.previousState != 8) {
            this.drawSoftKeys(g, 2);
        }
        else {
            this.drawSoftKeys(g, 3);
        }
    }

    private void drawMatchSettings(final Graphics g, final DirectGraphics directGraphics) {
        this.drawPanelHeader(g, 6);
        g.setFont(this.font);
        g.setColor(0);
        g.setColor(16248586);
        g.drawString("No.of Games", 48, 14, this.textAnchor);
        g.drawString("Deuce", 49, 37, this.textAnchor);
        g.setColor(16777215);
        // The arrow images[31] and a mirrored copy bracket each of the two values.
        g.drawImage(TennisCanvas.images[31], 13, 26, this.textAnchor);
        g.drawString("" + this.gamesToWin, 20, 25, this.topLeftAnchor);
        g.drawString("Game[s]", 40, 25, this.topLeftAnchor);
        this.drawClippedMirrored(g, directGraphics, TennisCanvas.images[31], 30, 26, 3, 5, 0, 0);
        g.drawImage(TennisCanvas.images[31], 36, 49, this.textAnchor);
        // deuceOn 0 shows OFF and any other value shows ON.
        g.drawString((this.deuceOn == 0) ? "OFF" : "ON", 48, 48, this.textAnchor);
        this.drawClippedMirrored(g, directGraphics, TennisCanvas.images[31], 58, 49, 3, 5, 0, 0);
        // Selection marker next to the focused option
        if (this.settingsCursor == 0) {
            g.drawImage(TennisCanvas.images[28], (CANVAS_WIDTH - this.font.stringWidth("No.of Games")) / 2 - 7, 17, this.topLeftAnchor);
        }
        else {
            g.drawImage(TennisCanvas.images[28], (CANVAS_WIDTH - this.font.stringWidth("Deuce")) / 2 - 7, 39, this.topLeftAnchor);
        }
        // Here previousState 6 selects the left-label-only set.
        if (this.previousState != 6) {
            this.drawSoftKeys(g, 2);
        }
        else {
            this.drawSoftKeys(g, 3);
        }
    }

    /**
     * Loads /name.png into the slot and pauses 20 ms; a failure leaves the slot as it was.
     */
    private void loadImage(final int slot, final String name) {
        try {
            TennisCanvas.images[slot] = Image.createImage("/" + name + ".png");
            Thread.sleep(20L);
        }
        catch (Exception ex) {}
    }

    private void drawPlayerRecord(final Graphics g) {
        try {
            this.drawPanelHeader(g, 7);
            if (this.recordPage == 0) {
                g.setFont(this.font);
                g.setColor(16248586);
                g.drawString("Name", 6, 15, this.topLeftAnchor);
                g.drawString("Birthplace", 6, 25, this.topLeftAnchor);
                g.setColor(16777215);
                final String name = this.playerName(this.ranks[1]);
                System.out.println("Name1 : " + name);
                g.drawString(name, 31, 15, this.topLeftAnchor);
                // ranks[1] indexes the names, birthplaces and careerRecords alike. An index out
                // of range is caught below, which skips the rest of this frame.
                g.drawString(this.birthplaces[this.ranks[1]], 51, 35, this.topLeftAnchor);
                g.drawString("< " + (this.recordPage + 1) + " >", 48, 48, this.textAnchor);
            }
            else {
                g.setFont(this.font);
                g.setColor(16248586);
                g.drawString("Position", 6, 15, this.topLeftAnchor);
                g.drawString("Record", 6, 25, this.topLeftAnchor);
                g.setColor(16777215);
                g.drawString(String.valueOf(this.ranks[1] + 1), 8 + this.font.stringWidth("Position"), 15, this.topLeftAnchor);
                // In each careerRecords row, column 0 is wins and column 1 losses, so {12, 3} prints
                // "12 W 3 L".
                g.drawString(this.careerRecords[this.ranks[1]][0] + " W " + this.careerRecords[this.ranks[1]][1] + " L", 48, 35, this.textAnchor);
                g.drawString("< " + (this.recordPage + 1) + " >", 48, 48, this.textAnchor);
            }
            // previousState 6 or 7 selects the left-label-only set.
            if (this.previousState != 6 && this.previousState != 7) {
                this.drawSoftKeys(g, 2);
            }
            else {
                this.drawSoftKeys(g, 3);
            }
        }
        catch (Exception obj) {
            System.out.println("errrooor 6659" + obj);
        }
    }

    private void drawConfirmReset(final Graphics g) {
        this.drawPanelHeader(g, 0);
        g.setColor(16777215);
        g.setFont(this.font);
        g.drawString("Selecting new", 6, 15, this.topLeftAnchor);
        g.drawString("game will delete", 6, 25, this.topLeftAnchor);
        g.drawString("all saved data.", 6, 35, this.topLeftAnchor);
        g.drawString("Proceed?", 6, 45, this.topLeftAnchor);
        // Soft-key set 8 shows the two labels for this question, -6 confirming the reset.
        this.drawSoftKeys(g, 8);
    }

    /**
     * Loads both portraits on every paint and releases them at the end, so their memory is held
     * only while drawing.
     */
    private void drawVersusScreen(final Graphics g, final DirectGraphics directGraphics) {
        try {
            TennisCanvas.images[21] = Image.createImage("/tier18.png");
            // The opponent portrait goes in slot 4 + ranks[1], and its file number is one
            // higher than ranks[1]. For example, ranks[1] = 5 fills slot 9 from
            // "/tier6.png". If the first load throws, this load is skipped as well, and only slot
            // 21 is retried below.
            TennisCanvas.images[4 + this.ranks[1]] = Image.createImage("/tier" + (4 + this.ranks[1] - 3) + ".png");
        }
        catch (Exception ex) {}
        if (TennisCanvas.images[21] == null) {
            this.loadImage(21, "tier18");
        }
        this.drawCourtBackground(g, directGraphics);
        g.setColor(16248586);
        g.fillRect(10, 15, 30, 30);
        g.fillRect(60, 15, 30, 30);
        g.setColor(0);
        g.drawRect(33, 79, 1, 45);
        g.drawImage(TennisCanvas.images[21], 14, 16, this.topLeftAnchor);
        g.setColor(16248586);
        g.fillRect(78, 74, 44, 10);
        g.fillRect(78, 79, 48, 45);
        g.setColor(0);
        g.drawRect(111, 80, 1, 44);
        g.drawImage(TennisCanvas.images[4 + this.ranks[1]], 66, 16, this.topLeftAnchor);
        this.drawOutlinedText(g, this.roundName(this.round), 48, 50, 16777215, 0, this.textAnchor, this.font);
        this.drawOutlinedText(g, "VS", 49, 20, 16777215, 0, this.textAnchor, this.font);
        TennisCanvas.images[21] = null;
        TennisCanvas.images[4 + this.ranks[1]] = null;
        System.gc();
    }

    /**
     * 0 to 4 name the rounds; any other value gives an empty string.
     */
    private String roundName(final int n) {
        if (n == 0) {
            return "1st Round";
        }
        if (n == 1) {
            return "2nd Round";
        }
        if (n == 2) {
            return "3rd Round";
        }
        if (n == 3) {
            return "Semi-finals";
        }
        if (n == 4) {
            return "Finals";
        }
        return "";
    }

    /**
     * Shows the court as it stood when the match ended: background, far player, net and near
     * player, with the result text on top.
     */
    private void drawLoseScreen(final Graphics g, final DirectGraphics directGraphics) {
        this.drawCourtBackground(g, directGraphics);
        this.drawPlayer1(g, directGraphics);
        this.drawNet(g);
        this.drawPlayer0(g, directGraphics);
        this.drawOutlinedText(g, "YOU LOSE", 48, 27, 16777215, 0, this.textAnchor, this.font);
        // No soft keys appear until waitTicks passes keyLockTicks.
        if (this.waitTicks > this.keyLockTicks) {
            this.drawSoftKeys(g, 7);
        }
    }

    private void drawWinScreen(final Graphics g, final DirectGraphics directGraphics) {
        this.drawCourtBackground(g, directGraphics);
        this.drawPlayer1(g, directGraphics);
        this.drawNet(g);
        this.drawPlayer0(g, directGraphics);
        this.drawOutlinedText(g, "YOU WIN", 48, 27, 16777215, 0, this.textAnchor, this.font);
        if (this.waitTicks > this.keyLockTicks) {
            this.drawSoftKeys(g, 5);
        }
    }

    /**
     * Shows the tournament win and the new rank counted from 1; the umpire images loaded here are
     * kept for the court screens, while the two win images are freed after drawing.
     */
    private void drawRankIncreased(final Graphics g) {
        try {
            if (TennisCanvas.images[41] == null) {
                TennisCanvas.images[41] = Image.createImage("/win1.png");
            }
            if (TennisCanvas.images[42] == null) {
                TennisCanvas.images[42] = Image.createImage("/win3.png");
            }
            if (TennisCanvas.images[3] == null) {
                TennisCanvas.images[3] = Image.createImage("/umpire1.png");
            }
            if (TennisCanvas.images[34] == null) {
                TennisCanvas.images[34] = Image.createImage("/umpire2.png");
            }
        }
        catch (Exception ex) {}
        this.drawGrid(g);
        g.setClip(0, 15, CANVAS_WIDTH, 35);
        this.drawBackground(g, 2 + this.tournamentSurfaces[this.tournament]);
        g.setClip(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
        g.drawImage(TennisCanvas.images[41], 3, 5, this.topLeftAnchor);
        g.drawImage(TennisCanvas.images[42], 50, 15, this.topLeftAnchor);
        g.setColor(16777215);
        g.setFont(this.font);
        g.drawString("Your rank has", 48, 35, this.textAnchor);
        g.drawString("increased to " + (this.ranks[0] + 1), 48, 45, this.textAnchor);
        g.setColor(16248586);
        g.drawString("WINNER", 6, 22, this.topLeftAnchor);
        if (this.waitTicks > this.keyLockTicks) {
            this.drawSoftKeys(g, 4);
        }
        TennisCanvas.images[41] = null;
        TennisCanvas.images[42] = null;
        System.gc();
    }

    private void drawChampionScreen(final Graphics g) {
        try {
            if (TennisCanvas.images[41] == null) {
                TennisCanvas.images[41] = Image.createImage("/win1.png");
            }
            if (TennisCanvas.images[42] == null) {
                TennisCanvas.images[42] = Image.createImage("/win3.png");
            }
            if (TennisCanvas.images[3] == null) {
                TennisCanvas.images[3] = Image.createImage("/umpire1.png");
            }
            if (TennisCanvas.images[34] == null) {
                TennisCanvas.images[34] = Image.createImage("/umpire2.png");
            }
            if (TennisCanvas.images[39] == null) {
                TennisCanvas.images[39] = Image.createImage("/trophy.png");
            }
        }
        catch (Exception ex) {}
        this.drawGrid(g);
        g.setClip(0, 0, CANVAS_WIDTH, 35);
        this.drawBackground(g, 2 + this.tournamentSurfaces[this.tournament]);
        g.setClip(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
        g.drawImage(TennisCanvas.images[42], 50, 0, this.topLeftAnchor);
        g.setColor(16248586);
        g.setFont(this.font);
        g.drawString("WINNER", 22, 22, this.topLeftAnchor);
        // Animated sequence: trophies appear one by one, then the cup, then the title text
        if (this.waitTicks >= 0 && this.waitTicks <= 27) {
            // One trophy per 4 ticks, so six trophies by tick 24, 12 pixels apart.
            for (int i = 0; i < this.waitTicks / 4; ++i) {
                g.drawImage(TennisCanvas.images[39], 12 + 12 * i, 40, this.topLeftAnchor);
            }
        }
        else if (this.waitTicks >= 0 && this.waitTicks <= 47) {
            g.drawImage(TennisCanvas.images[41], 48, 40, this.textAnchor);
        }
        else {
            g.setColor(16777215);
            g.drawString("You are the", 48, 38, this.textAnchor);
            g.drawString("world champion!", 48, 48, this.textAnchor);
        }
        // Soft keys appear only after tick 50, the same wait keyPressed requires in state 9.
        if (this.waitTicks > 50) {
            this.drawSoftKeys(g, 5);
        }
        TennisCanvas.images[41] = null;
        TennisCanvas.images[39] = null;
        TennisCanvas.images[42] = null;
        System.gc();
    }

    /**
     * 17 is the human player's name; 0 to 16 name the opponents by rank, in the same order as
     * birthplaces and careerRecords.
     */
    private String playerName(final int n) {
        if (n == 0) {
            return "Agassi";
        }
        if (n == 1) {
            return "Garcia";
        }
        if (n == 2) {
            return "Crow";
        }
        if (n == 3) {
            return "Montegro";
        }
        if (n == 4) {
            return "Hoffman";
        }
        if (n == 5) {
            return "Coste";
        }
        if (n == 6) {
            return "Krijger";
        }
        if (n == 7) {
            return "Bruno";
        }
        if (n == 8) {
            return "Matos";
        }
        if (n == 9) {
            return "Keller";
        }
        if (n == 10) {
            return "Debo";
        }
        if (n == 11) {
            return "Chay";
        }
        if (n == 12) {
            return "Dogar";
        }
        if (n == 13) {
            return "Johansson";
        }
        if (n == 14) {
            return "Padilla";
        }
        if (n == 15) {
            return "Zatloukal";
        }
        if (n == 16) {
            return "Martinez";
        }
        if (n == 17) {
            return "Lewis";
        }
        return "";
    }

    /**
     * Upper-case copy for drawText, whose FONT_CHARACTERS holds only capitals and digits.
     */
    private String playerNameCaps(final int n) {
        if (n == 0) {
            return "AGASSI";
        }
        if (n == 1) {
            return "GARCIA";
        }
        if (n == 2) {
            return "CROW";
        }
        if (n == 3) {
            return "MONTEGRO";
        }
        if (n == 4) {
            return "HOFFMAN";
        }
        if (n == 5) {
            return "COSTE";
        }
        if (n == 6) {
            return "KRIJGER";
        }
        if (n == 7) {
            return "BRUNO";
        }
        if (n == 8) {
            return "MATOS";
        }
        if (n == 9) {
            return "KELLER";
        }
        if (n == 10) {
            return "DEBO";
        }
        if (n == 11) {
            return "CHAY";
        }
        if (n == 12) {
            return "DOGAR";
        }
        if (n == 13) {
            return "JOHANSSON";
        }
        if (n == 14) {
            return "PADILLA";
        }
        if (n == 15) {
            return "ZATLOUKAL";
        }
        if (n == 16) {
            return "MARTINEZ";
        }
        if (n == 17) {
            return "LEWIS";
        }
        return "";
    }

    /**
     * Later draws cover earlier ones, so the far player is drawn before the net and the ball
     * before the near player; gauge and score go on top.
     */
    private void drawGameScreen(final Graphics g, final DirectGraphics directGraphics) {
        try {
            this.drawCourtBackground(g, directGraphics);
            this.drawPlayer1(g, directGraphics);
            this.drawNet(g);
            this.drawBall(g);
            this.drawPlayer0(g, directGraphics);
            this.drawServeGauge(g);
            this.drawScore(g);
        }
        catch (Exception obj) {
            System.out.println("game screen" + obj);
        }
    }

    private void drawCourtBackground(final Graphics g, final DirectGraphics directGraphics) {
        try {
            if (TennisCanvas.images[3] == null) {
                TennisCanvas.images[3] = Image.createImage("/umpire1.png");
            }
            if (TennisCanvas.images[34] == null) {
                TennisCanvas.images[34] = Image.createImage("/umpire2.png");
            }
            g.setColor(16777215);
            g.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
            // The same per-tournament tournamentSurfaces value sets the background index here and the net
            // slot in drawNet, so both follow tournament together.
            this.drawBackground(g, 2 + this.tournamentSurfaces[this.tournament]);
            // Side figures swap sides (drawn mirrored) depending on the game/point count
            if (this.gameNumber == 11) {
                // While gameNumber is 11, the layout depends on the total points of both players.
                // The first branch is used when more than 4 points have been played and the total
                // modulo 12 is below 11. For example, 7 points take the first branch, while 4 or
                // 11 points take the second.
                if (this.gamePoints[0] + this.gamePoints[1] > 4 && ((this.gamePoints[0] + this.gamePoints[1]) % 12 < 11 || (this.gamePoints[0] + this.gamePoints[1]) % 12 > 16)) {
                    this.drawClippedMirrored(g, directGraphics, TennisCanvas.images[34], 3, 28, 19, 28, 0, 0);
                    this.drawClippedMirrored(g, directGraphics, TennisCanvas.images[3], 86, -3, 21, 63, 0, 0);
                }
                else {
                    g.drawImage(TennisCanvas.images[3], 1, -3, this.topLeftAnchor);
                    g.drawImage(TennisCanvas.images[34], 83, 28, this.topLeftAnchor);
                }
            }
            else if (this.gameNumber % 4 == 1 || this.gameNumber % 4 == 0) {
                g.drawImage(TennisCanvas.images[3], 0, 6, this.topLeftAnchor);
                g.drawImage(TennisCanvas.images[34], 86, 22, this.topLeftAnchor);
            }
            else {
                this.drawClippedMirrored(g, directGraphics, TennisCanvas.images[34], 3, 22, 19, 28, 0, 0);
                this.drawClippedMirrored(g, directGraphics, TennisCanvas.images[3], 86, 6, 21, 63, 0, 0);
            }
        }
        catch (Exception obj) {
            System.out.println("eror play game background" + obj);
        }
    }

    private void drawNet(final Graphics g) {
        try {
            if (TennisCanvas.images[43] == null) {
                TennisCanvas.images[43] = Image.createImage("/hard_net.png");
            }
            if (TennisCanvas.images[44] == null) {
                TennisCanvas.images[44] = Image.createImage("/clay_net.png");
            }
        }
        catch (Exception ex) {}
        // tournamentSurfaces[tournament] picks the net: 0 gives slot 43 (hard_net) and 1 gives slot 44
        // (clay_net). Other values reach slots this method never fills, and the null check then
        // skips the net.
        if (TennisCanvas.images[43 + this.tournamentSurfaces[this.tournament]] != null) {
            g.drawImage(TennisCanvas.images[43 + this.tournamentSurfaces[this.tournament]], 13, 29, this.topLeftAnchor);
        }
    }

    // Draws the framed menu panel and the title sprite selected by n
    private void drawPanelHeader(final Graphics graphics, final int n) {
        // Frame lines and a two-band title bar drawn over the striped grid.
        this.drawGrid(graphics);
        graphics.setColor(16777215);
        graphics.drawRect(2, 2, 90, 0);
        graphics.drawRect(2, 12, 90, 0);
        graphics.drawRect(2, 2, 0, 16);
        graphics.drawRect(2, 12, 0, 65);
        graphics.setColor(11508667);
        graphics.fillRect(3, 3, 90, 4);
        graphics.fillRect(3, 6, 90, 4);
        // From 5 up, n reads setupTitleFrames[n - 5] as width, height and the last drawClipped
        // offset. From 1 to 4 it reads menuTitleFrames[n] as width, the first offset and a row number
        // multiplied by the 6-pixel strip height. 0 reads playTitleFrame, and a negative n draws only
        // the frame. Every title is centred on x 48, so a width of 40 starts at x 28.
        if (n >= 5) {
            this.drawClipped(graphics, TennisCanvas.images[38], 48 - this.setupTitleFrames[n - 5][0] / 2, 4, this.setupTitleFrames[n - 5][0], this.setupTitleFrames[n - 5][1], 0, this.setupTitleFrames[n - 5][2]);
        }
        else if (n > 0) {
            this.drawClipped(graphics, TennisCanvas.images[27], 48 - this.menuTitleFrames[n][0] / 2, 4, this.menuTitleFrames[n][0], 6, this.menuTitleFrames[n][1], this.menuTitleFrames[n][2] * 6);
        }
        else if (n == 0) {
            this.drawClipped(graphics, TennisCanvas.images[38], 48 - this.playTitleFrame[0] / 2, 4, this.playTitleFrame[0], this.playTitleFrame[2], this.playTitleFrame[1], this.playTitleFrame[3]);
        }
    }

    // Draws the soft key labels; n selects the left/right label combination
    private void drawSoftKeys(final Graphics g, final int n) {
        // Each label comes from the images[30] strip at a fixed source x; the sets place a left
        // label at x 5 and a right label at x 71, or 67 and 80 for sets 7 and 8. Nothing is drawn
        // until the strip has loaded.
        if (TennisCanvas.images[30] != null) {
            switch (n) {
                case 0: {
                    this.drawClipped(g, TennisCanvas.images[30], 5, 59, 31, 8, 0, 0);
                    this.drawClipped(g, TennisCanvas.images[30], 71, 59, 21, 8, 81, 0);
                    break;
                }
                case 1: {
                    this.drawClipped(g, TennisCanvas.images[30], 71, 59, 21, 8, 60, 0);
                    break;
                }
                case 2: {
                    this.drawClipped(g, TennisCanvas.images[30], 5, 59, 29, 8, 31, 0);
                    this.drawClipped(g, TennisCanvas.images[30], 71, 59, 21, 8, 60, 0);
                    break;
                }
                case 3: {
                    this.drawClipped(g, TennisCanvas.images[30], 5, 59, 29, 8, 31, 0);
                    break;
                }
                case 4: {
                    this.drawClipped(g, TennisCanvas.images[30], 5, 59, 31, 8, 0, 0);
                    this.drawClipped(g, TennisCanvas.images[30], 71, 59, 21, 8, 102, 0);
                    break;
                }
                case 5: {
                    this.drawClipped(g, TennisCanvas.images[30], 71, 59, 21, 8, 102, 0);
                    break;
                }
                case 6: {
                    this.drawClipped(g, TennisCanvas.images[30], 5, 59, 31, 8, 0, 0);
                    break;
                }
                case 7: {
                    this.drawClipped(g, TennisCanvas.images[30], 5, 59, 31, 8, 0, 0);
                    this.drawClipped(g, TennisCanvas.images[30], 67, 59, 25, 8, 123, 0);
                    break;
                }
                case 8: {
                    this.drawClipped(g, TennisCanvas.images[30], 5, 59, 17, 8, 148, 0);
                    this.drawClipped(g, TennisCanvas.images[30], 80, 59, 12, 8, 165, 0);
                    break;
                }
            }
        }
    }

    // Positions are kept in hundredths of a pixel
    private void drawBall(final Graphics graphics) {
        // When shadowY equals ballY and segment is 1, a 2 x 1 piece of images[35]
        // replaces both sprites. Its offset steps by 5 per tournamentSurfaces value, against 2 for
        // images[0].
        if (this.shadowY - this.ballY == 0 && this.segment == 1) {
            this.drawClipped(graphics, TennisCanvas.images[35], this.ballX / 100, this.ballY / 100, 2, 1, this.tournamentSurfaces[this.tournament] * 5, 0);
        }
        else {
            // The shadow sprite goes at the ground point and the 2 by 2 ball at its height, ballY
            // being the shadow Y minus ballHeight.
            graphics.drawImage(TennisCanvas.images[1], this.shadowX / 100, this.shadowY / 100, this.topLeftAnchor);
            this.drawClipped(graphics, TennisCanvas.images[0], this.ballX / 100, this.ballY / 100, 2, 2, this.tournamentSurfaces[this.tournament] << 1, 0);
        }
    }

    /**
     * Drawn only while gaugeVisible is set. Coordinates are hundredths of a pixel: gaugeX gives the
     * horizontal position and gaugeY the vertical one.
     */
    private void drawServeGauge(Graphics graphics) {
        if (gaugeVisible) {
            graphics.setColor(5144704);
            graphics.drawRect(gaugeX / 100 - 3, gaugeY / 100 - 37 + 17, 7, 15);
            graphics.drawImage(images[22], gaugeX / 100 - 1, gaugeY / 100 - 37 + 18, topLeftAnchor);
            graphics.setColor(16777215);
            graphics.drawRect(gaugeX / 100 - 2, gaugeY / 100 - 37 + 18, 5, 13);
            // While the server is in action 3 the bar height follows its counter, and a counter of
            // 12 or 13 gives height 0.
            if (actions[server] == 3) {
                gaugeValue = gaugeLevels[actionCounters[server]];
                serveStrength = (actionCounters[server] > 6 + 7) ? (20 - actionCounters[server]) : (actionCounters[server] - 6);
                if (gaugeValue == 0) {
                    serveStrength += 2;
                }
            }
            graphics.setColor(0);
            // gaugeValue is a field and only changes during action 3, so the bar keeps its last height
            // otherwise.
            graphics.fillRect(gaugeX / 100 - 1, gaugeY / 100 - 37 + 19, 4, gaugeValue);
            if (actions[server] == 4 && gaugeValue == 0 && actionCounters[server] % 2 == 0) {
                graphics.drawImage(images[23], gaugeX / 100 - 4, gaugeY / 100 - 47 + 25, topLeftAnchor);
            }
            gaugeTicks++;
            // Clears after 28 ticks, or as soon as state is 5 and the server leaves
            // action 4.
            if (gaugeTicks >= 8 + 10 + 10 || (state == 5 && actions[server] != 4)) {
                gaugeTicks = 0;
                gaugeVisible = false;
            }
        }
    }

    private void drawScore(Graphics graphics) {
        if (pointOver) {
            // A pointEndCode other than 2 or 3 draws nothing. Every path in this block returns, so the
            // point score is also hidden while it applies.
            if (rallyOver && waitTicks <= 10) {
                switch (pointEndCode) {
                    case 2:
                        drawOutlinedText(graphics, "OUT", 48, 32, 0xFFFFFF, 0, textAnchor, font);
                        return;
                    case 3:
                        if (serveFaults == 1) {
                            drawOutlinedText(graphics, "FAULT", 48, 32, 0xFFFFFF, 0, textAnchor, font);
                        } else {
                            drawOutlinedText(graphics, "DOUBLE FAULT", 48, 32, 0xFFFFFF, 0, textAnchor, font);
                        }
                        return;
                }
                return;
            } else if (gameDecided) {
                if (gamePoints[0] > gamePoints[1]) {
                    drawOutlinedText(graphics, "Game " + playerName(17), 48, 32, 0xFFFFFF, 0, textAnchor, font);
                } else if (gamePoints[0] < gamePoints[1]) {
                    drawOutlinedText(graphics, "Game " + playerName(ranks[1]), 48, 32, 0xFFFFFF, 0, textAnchor, font);
                    System.out.println("Name2 : " + playerName(ranks[1]));
                }
                if (gamesWon[0] != gamesToWin && gamesWon[1] != gamesToWin) {
                    drawOutlinedText(graphics, "Position Change", 48, 42, 0xFFFFFF, 0, textAnchor, font);
                }
                graphics.setFont(font);
                drawClipped(graphics, images[37], 0, 0, 2, 8, 0, 0);
                drawClipped(graphics, images[37], 2, 0, 50 - 11, 8, 4, 0);
                for (int i = 0; i < maxGames; i++) {
                    // Boxes are 8 pixels apart starting at x 40.
                    drawClipped(graphics, images[37], 29 + 11 + ((i << 2) << 1), 0, 8, 7, 43, 0);
                    if (i >= gamesToWin) {
                        drawClipped(graphics, images[37], 29 + 11 + ((i << 2) << 1), 0, 8, 7, 52, 0);
                    }
                    if (i < gamesWon[0]) {
                        drawClipped(graphics, images[37], 29 + 11 + ((i << 2) << 1), 0, 8, 7, 63, 0);
                    }
                }
                drawText(graphics, (short) 0, playerNameCaps(17), 2 + 3 * 1, 2);
                drawClipped(graphics, images[37], 0, 8, 2, 8 - 1, 2, 0);
                drawClipped(graphics, images[37], 2, 8, 50, 8 - 1, 4, 0);
                int i;
                for (i = 0; i < maxGames; i++) {
                    drawClipped(graphics, images[37], 29 + 11 + ((i << 2) << 1), 8, 8, 8 - 1, 43, 0);
                    if (i >= gamesToWin) {
                        drawClipped(graphics, images[37], 29 + 11 + ((i << 2) << 1), 8, 8, 8 - 1, 52, 0);
                    }
                    if (i < gamesWon[1]) {
                        drawClipped(graphics, images[37], 29 + 11 + ((i << 2) << 1), 8, 8, 8 - 1, 63, 0);
                    }
                }
                drawText(graphics, (short) 0, playerNameCaps(ranks[1]), 2 + 3 * 1, 9);
                return;
            } else if (matchPoint) {
                drawOutlinedText(graphics, "Match Point", 48, 17, 0xFFFFFF, 0, textAnchor, font);
            } else if (breakPoint) {
                drawOutlinedText(graphics, "Break Point", 48, 17, 0xFFFFFF, 0, textAnchor, font);
            }
            // With deuceOn equal to 1, once both players reach 3 points, any lead shows as
            // advantage and a tie as deuce.
            if (deuceOn == 1 && gamePoints[0] >= 3 && gamePoints[1] >= 3) {
                if (gamePoints[0] < gamePoints[1]) {
                    drawOutlinedText(graphics, "Adv " + playerName(ranks[1]), 48, 32, 0xFFFFFF, 0, textAnchor, font);
                    System.out.println("Name3: " + playerName(ranks[1]));
                } else if (gamePoints[0] > gamePoints[1]) {
                    drawOutlinedText(graphics, "Adv " + playerName(17), 48, 32, 0xFFFFFF, 0, textAnchor, font);
                } else {
                    drawOutlinedText(graphics, "DEUCE", 48, 32, 0xFFFFFF, 0, textAnchor, font);
                }
            } else if (gameNumber == 11) {
                // When gameNumber is 11, raw point counts are shown instead of tennis values.
                drawOutlinedText(graphics, gamePoints[server] + "-" + gamePoints[(server + 1) % 2], 48, 32, 0xFFFFFF, 0, textAnchor, font);
            } else {
                // Scores are listed from server's side first.
                drawOutlinedText(graphics, pointValue(gamePoints[server]) + "-" + pointValue(gamePoints[(server + 1) % 2]), 48, 32, 0xFFFFFF, 0, textAnchor, font);
            }
        } else {
            // Score board sprites, placed on the side away from the player
            if (playerScreenX < 47 && !scoreBoardHidden) {
                drawClipped(graphics, images[36], 4, 3, 19, 10 - 3, 0, 0);
                drawClipped(graphics, images[36], 4, 8 + 8 - 3, 19, 8 + 8 - 9, 19, 0);
                if (deuceOn == 0) {
                    if (gamePoints[1] < 4) {
                        drawClipped(graphics, images[36], 26, 3, 38 - 26, 10 - 3, 38 + gamePoints[1] * 12, 0);
                    }
                    if (gamePoints[0] < 4) {
                        drawClipped(graphics, images[36], 26, 8 + 8 - 3, 38 - 26, 8 + 8 - 9, 38 + gamePoints[0] * 12, 0);
                    }
                } else {
                    // With deuce on, 3-3 shows no point frames; the between-points overlay shows
                    // DEUCE instead.
                    if (gamePoints[1] < 4 && gamePoints[0] < 4) {
                        if (gamePoints[1] != 3 || gamePoints[0] != 3) {
                            drawClipped(graphics, images[36], 26, 3, 38 - 26, 10 - 3, 38 + gamePoints[1] * 12, 0);
                            drawClipped(graphics, images[36], 26, 8 + 8 - 3, 38 - 26, 8 + 8 - 9, 38 + gamePoints[0] * 12, 0);
                        }
                    } else if (gamePoints[1] > gamePoints[0]) {
                        drawClipped(graphics, images[36], 26, 3, 38 - 26, 10 - 3, 38 + 4 * 12, 0);
                        return;
                    } else {
                        if (gamePoints[1] < gamePoints[0]) {
                            drawClipped(graphics, images[36], 26, 8 + 8 - 3, 38 - 26, 8 + 8 - 9, 38 + 4 * 12, 0);
                        }
                        return;
                    }
                }
            } else if (playerScreenX >= 47 && !scoreBoardHidden) {
                drawClipped(graphics, images[36], 60, 3, 19, 10 - 3, 0, 0);
                drawClipped(graphics, images[36], 60, 8 + 8 - 3, 19, 8 + 8 - 9, 19, 0);
                if (deuceOn == 0) {
                    if (gamePoints[1] < 4) {
                        drawClipped(graphics, images[36], 80, 3, 38 - 26, 10 - 3, 38 + gamePoints[1] * 12, 0);
                    }
                    if (gamePoints[0] < 4) {
                        drawClipped(graphics, images[36], 80, 8 + 8 - 3, 38 - 26, 8 + 8 - 9, 38 + gamePoints[0] * 12, 0);
                    }
                } else {
                    if (gamePoints[1] < 4 && gamePoints[0] < 4) {
                        if (gamePoints[1] != 3 || gamePoints[0] != 3) {
                            drawClipped(graphics, images[36], 80, 3, 38 - 26, 10 - 3, 38 + gamePoints[1] * 12, 0);
                            drawClipped(graphics, images[36], 80, 8 + 8 - 3, 38 - 26, 8 + 8 - 9, 38 + gamePoints[0] * 12, 0);
                        }
                    } else if (gamePoints[1] > gamePoints[0]) {
                        drawClipped(graphics, images[36], 80, 3, 38 - 26, 10 - 3, 38 + 4 * 12, 0);
                        return;
                    } else {
                        if (gamePoints[1] < gamePoints[0]) {
                            drawClipped(graphics, images[36], 80, 8 + 8 - 3, 38 - 26, 8 + 8 - 9, 38 + 4 * 12, 0);
                        }
                        return;
                    }
                }
            } else {
                return;
            }
        }
    }

    // Maps a point count to its tennis score (0, 15, 30, 40)
    private int pointValue(int value) {
        int pointValue = 0;
        if (value == 0) {
            pointValue = 0;
        } else if (value == 1) {
            pointValue = 15;
        } else if (value == 2) {
            pointValue = 30;
        } else if (value == 3) {
            pointValue = 40;
        }
        return pointValue;
    }

    /**
     * Draws the text four times in shadowColor, one pixel off in each direction, then once in
     * color on top.
     */
    private void drawOutlinedText(Graphics graphics, String text, int x, int y, int color, int shadowColor, int anchor, Font font) {
        graphics.setFont(font);
        graphics.setColor(shadowColor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Turns player 0's action and counter into a drawn frame: first the step in the action's
     * cycle, then the sheet and strip frame, then the source x and the one-time sideways step,
     * then the draw, and finally it remembers the frame.
     */
    private void drawPlayer0(Graphics graphics, DirectGraphics directGraphics) {
        final int playerIndex = 0;
        int frameIndex;
        if (actions[playerIndex] >= 18 && actions[playerIndex] <= 24) {
            frameIndex = actionCounters[playerIndex] % (frameCounts[playerIndex][actions[playerIndex]] + shotLead[playerIndex] - 2 + endSteps);
        } else if (actions[playerIndex] >= 25 && actions[playerIndex] <= 26) {
            frameIndex = actionCounters[playerIndex] % (frameCounts[playerIndex][actions[playerIndex]] + actionDuration[playerIndex]);
        } else if (actions[playerIndex] >= 14 && actions[playerIndex] <= 15) {
            frameIndex = actionCounters[playerIndex] % (frameCounts[playerIndex][actions[playerIndex]] + (tournamentSurfaces[tournament] << 1));
        } else if (actions[playerIndex] == 5) {
            // The ready stance of action 5 advances only every second tick.
            frameIndex = (actionCounters[playerIndex] / 2) % frameCounts[playerIndex][actions[playerIndex]];
        } else {
            frameIndex = actionCounters[playerIndex] % frameCounts[playerIndex][actions[playerIndex]];
        }
        int animationFrame = 0;
        switch (actions[playerIndex]) {
            case 0:
                // Each paired action swaps its two sheets when playerMirrored.
                if (!playerMirrored) {
                    animationFrame = 1;
                } else {
                    animationFrame = 2;
                }
                break;
            case 1:
                if (!playerMirrored) {
                    animationFrame = 2;
                } else {
                    animationFrame = 1;
                }
                break;
            case 2:
                scoreBoardHidden = false;
                animationFrame = 3;
                frameIndex = animationFrames[playerIndex][1][frameIndex];
                break;
            case 3:
                animationFrame = 0;
                frameIndex = 0;
                break;
            case 4:
                scoreBoardHidden = true;
                // The last 3 ticks of the serve are drawn from sheet 4.
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] - 3) {
                    animationFrame = 4;
                } else {
                    animationFrame = 0;
                }
                frameIndex = animationFrames[playerIndex][2][frameIndex];
                break;
            case 5:
                animationFrame = 4;
                frameIndex = animationFrames[playerIndex][0][frameIndex];
                break;
            case 6:
                if (!playerMirrored) {
                    animationFrame = 5;
                } else {
                    animationFrame = 6;
                }
                break;
            case 7:
                if (!playerMirrored) {
                    animationFrame = 6;
                } else {
                    animationFrame = 5;
                }
                break;
            case 8:
                if (!playerMirrored) {
                    animationFrame = 8;
                } else {
                    animationFrame = 8;
                }
                break;
            case 9:
                if (!playerMirrored) {
                    animationFrame = 7;
                } else {
                    animationFrame = 7;
                }
                break;
            case 10:
                if (!playerMirrored) {
                    animationFrame = 6;
                } else {
                    animationFrame = 5;
                }
                // Actions 10 and 11 start two frames into the run sheets.
                frameIndex += 2;
                break;
            case 11:
                if (!playerMirrored) {
                    animationFrame = 5;
                } else {
                    animationFrame = 6;
                }
                frameIndex += 2;
                break;
            case 14:
                if (frameIndex == frameCounts[playerIndex][actions[playerIndex]] + (tournamentSurfaces[tournament] << 1) - 1) {
                    animationFrame = 4;
                    frameIndex = animationFrames[playerIndex][15 + tournamentSurfaces[tournament]][frameIndex];
                } else if (!playerMirrored) {
                    animationFrame = 15;
                    frameIndex = 4;
                } else {
                    animationFrame = 16;
                    frameIndex = 4;
                }
                break;
            case 15:
                if (frameIndex == frameCounts[playerIndex][actions[playerIndex]] + (tournamentSurfaces[tournament] << 1) - 1) {
                    animationFrame = 4;
                    frameIndex = animationFrames[playerIndex][15 + tournamentSurfaces[tournament]][frameIndex];
                } else if (!playerMirrored) {
                    animationFrame = 16;
                    frameIndex = 4;
                } else {
                    animationFrame = 15;
                    frameIndex = 4;
                }
                break;
            case 18: {
                // With no endSteps the threshold equals the cycle length and is never reached.
                // For example, a count of 8, an offset of 2 and a bonus of 2 give a 10-frame cycle
                // whose frames 8–9 come from sheet 4.
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] + shotLead[playerIndex] - 3 + 1) {
                    animationFrame = 4;
                } else {
                    if (!playerMirrored) {
                        animationFrame = 9;
                    } else {
                        animationFrame = 10;
                    }
                }
                // The set is 2 + shotLead, so an offset of 2 selects set 4.
                int animationSet = 3 + shotLead[playerIndex] - 2 + 1;
                frameIndex = animationFrames[playerIndex][animationSet][frameIndex];
                break;
            }
            case 19: {
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] + shotLead[playerIndex] - 3 + 1) {
                    animationFrame = 4;
                } else {
                    if (!playerMirrored) {
                        animationFrame = 10;
                    } else {
                        animationFrame = 9;
                    }
                }
                int animationSet = 3 + shotLead[playerIndex] - 2 + 1;
                frameIndex = animationFrames[playerIndex][animationSet][frameIndex];
                break;
            }
            case 20: {
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] + shotLead[playerIndex] - 3 + 1) {
                    animationFrame = 4;
                } else {
                    if (!playerMirrored) {
                        animationFrame = 9;
                    } else {
                        animationFrame = 10;
                    }
                }
                int animationSet = 3 + shotLead[playerIndex] - 2 + 1;
                frameIndex = animationFrames[playerIndex][animationSet][frameIndex];
                break;
            }
            case 21: {
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] + shotLead[playerIndex] - 3 + 1) {
                    animationFrame = 4;
                } else {
                    if (!playerMirrored) {
                        animationFrame = 10;
                    } else {
                        animationFrame = 9;
                    }
                }
                int animationSet = 3 + shotLead[playerIndex] - 2 + 1;
                frameIndex = animationFrames[playerIndex][animationSet][frameIndex];
                break;
            }
            case 22: {
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] + shotLead[playerIndex] - 3 + 1) {
                    animationFrame = 4;
                } else {
                    if (!playerMirrored) {
                        animationFrame = 11;
                    } else {
                        animationFrame = 12;
                    }
                }
                int animationSet = 7 + shotLead[playerIndex] - 1;
                frameIndex = animationFrames[playerIndex][animationSet][frameIndex];
                break;
            }
            case 23: {
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] + shotLead[playerIndex] - 3 + 1) {
                    animationFrame = 4;
                } else {
                    if (!playerMirrored) {
                        animationFrame = 12;
                    } else {
                        animationFrame = 11;
                    }
                }
                int animationSet = 7 + shotLead[playerIndex] - 1;
                frameIndex = animationFrames[playerIndex][animationSet][frameIndex];
                break;
            }
            case 24: {
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] + shotLead[playerIndex] - 4 + endSteps) {
                    animationFrame = 4;
                } else {
                    animationFrame = 0;
                }
                // The set is 10 + shotLead, so an offset of 2 selects set 12.
                int animationSet = 3 * 3 + 2 + shotLead[playerIndex] - 2 + 1;
                frameIndex = animationFrames[playerIndex][animationSet][frameIndex];
                break;
            }
            case 25: {
                // The set is 17 when earlyShot is set, otherwise 18. Only the flagged set ever
                // switches to sheet 4.
                if (earlyShot[playerIndex]) {
                    if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]]) {
                        animationFrame = 4;
                    } else {
                        if (!playerMirrored) {
                            animationFrame = 13;
                        } else {
                            animationFrame = 14;
                        }
                    }
                    frameIndex = animationFrames[playerIndex][17][frameIndex];
                } else {
                    if (!playerMirrored) {
                        animationFrame = 15;
                    } else {
                        animationFrame = 16;
                    }
                    frameIndex = animationFrames[playerIndex][18][frameIndex];
                }
                break;
            }
            case 26: {
                if (earlyShot[playerIndex]) {
                    if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]]) {
                        animationFrame = 4;
                    } else {
                        if (!playerMirrored) {
                            animationFrame = 14;
                        } else {
                            animationFrame = 13;
                        }
                    }
                    frameIndex = animationFrames[playerIndex][17][frameIndex];
                } else {
                    if (!playerMirrored) {
                        animationFrame = 16;
                    } else {
                        animationFrame = 15;
                    }
                    frameIndex = animationFrames[playerIndex][18][frameIndex];
                }
                break;
            }
        }
        // srcWidth holds the drawn height from entry 1 and srcHeight the frame width from entry 2
        // + frameIndex; the drawClipped calls below use them that way.
        int srcWidth = playerFrames[animationFrame][1];
        int srcHeight = playerFrames[animationFrame][2 + frameIndex];
        int srcOffset = 0;
        if (!playerMirrored) {
            for (int i = 0; i < frameIndex; i++) {
                srcOffset += playerFrames[animationFrame][2 + i];
            }
            // The step offset is applied only when the frame changes, so redrawing a held frame
            // does not keep moving the player. When playerMirrored, the step goes the other way.
            if (lastFrames[playerIndex] != frameIndex) {
                posX[playerIndex] += playerFrameSteps[animationFrame][frameIndex] * 100;
            }
        } else {
            // When playerMirrored, the offset sums the frames after this one, counting from the strip's
            // far end. With widths 10,12,12,10 and frame 1, the normal offset is 10 and this one
            // is 12+10=22.
            for (int i = playerFrames[animationFrame][0] - 1; i > frameIndex; i--) {
                srcOffset += playerFrames[animationFrame][2 + i];
            }
            if (lastFrames[playerIndex] != frameIndex) {
                posX[playerIndex] -= playerFrameSteps[animationFrame][frameIndex] * 100;
            }
        }
        if (!playerMirrored) {
            // Centres the frame on posX, rounding half up: a width of 13 shifts left by 7. Only
            // this branch updates playerScreenX, so while playerMirrored it keeps the last unmirrored value.
            playerScreenX = posX[playerIndex] / 100 - (srcHeight + 2 - 1) / 2;
            drawClipped(graphics, playerImages[animationFrame], posX[playerIndex] / 100 - (srcHeight + 2 - 1) / 2, posY[playerIndex] / 100 - srcWidth, srcHeight, srcWidth, srcOffset, 0);
            System.gc();
        } else {
            drawClippedMirrored(graphics, directGraphics, playerImages[animationFrame], posX[playerIndex] / 100 - (srcHeight + 2 - 1) / 2, posY[playerIndex] / 100 - srcWidth, srcHeight, srcWidth, srcOffset, 0);
        }
        lastFrames[playerIndex] = frameIndex;
    }

    private void drawPlayer1(Graphics g, DirectGraphics directGraphics) {
        int i;
        int frame;
        byte frameHeight;
        byte frameWidth;
        int spriteIndex;
        int sourceX;
        g.setColor(0);
        spriteIndex = 0;
        if (actions[1] >= 18 && actions[1] <= 24) {
            // The cycle can run past the sprite's own frame count. Actions 18 to 24 add
            // shotLead[1] - 2 + endSteps extra steps, so 6 frames, shotLead 3 and
            // endSteps 1 give an 8-step cycle, 0 to 7. The divisor must stay positive or the
            // modulo throws.
            frame = actionCounters[1] % (frameCounts[1][actions[1]] + shotLead[1] - 2 + endSteps);
        } else if (actions[1] >= 25 && actions[1] <= 26) {
            frame = actionCounters[1] % (frameCounts[1][actions[1]] + actionDuration[1]);
        } else if (actions[1] >= 14 && actions[1] <= 15) {
            frame = actionCounters[1] % (frameCounts[1][actions[1]] + 2 * tournamentSurfaces[tournament]);
        } else if (actions[1] == 5) {
            frame = (actionCounters[1] / 2) % frameCounts[1][actions[1]];
        } else {
            frame = actionCounters[1] % frameCounts[1][actions[1]];
        }
        switch (actions[1]) {
            case 0:
                spriteIndex = 1;
                break;

            case 1:
                spriteIndex = 1;
                break;

            case 2:
                scoreBoardHidden = false;
                spriteIndex = 2;
                frame = animationFrames[1][1][frame];
                break;

            case 3:
                spriteIndex = 0;
                frame = 0;
                break;

            case 4:
                scoreBoardHidden = true;
                spriteIndex = 0;
                frame = animationFrames[1][2][frame];
                break;

            case 5:
                spriteIndex = 3;
                frame = animationFrames[1][0][frame];
                break;

            case 6:
                // When opponentMirrored is set the figure is drawn mirrored, so each left and right
                // sprite pair swaps with its partner.
                if (!opponentMirrored) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 5;
                }
                break;

            case 7:
                if (!opponentMirrored) {
                    spriteIndex = 5;
                } else {
                    spriteIndex = 4;
                }
                break;

            case 8:
                if (!opponentMirrored) {
                    spriteIndex = 7;
                } else {
                    spriteIndex = 7;
                }
                break;

            case 9:
                if (!opponentMirrored) {
                    spriteIndex = 6;
                } else {
                    spriteIndex = 6;
                }
                break;

            case 10:
                if (!opponentMirrored) {
                    spriteIndex = 5;
                } else {
                    spriteIndex = 4;
                }
                frame += 2;
                break;

            case 11:
                if (!opponentMirrored) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 5;
                }
                frame += 2;
                break;

            case 14:
                // Only the final step of the lengthened cycle switches to sprite 3. With 4 frames
                // and tournamentSurfaces 1 the cycle is 6 and step 5 switches; every other step holds
                // frame 4.
                if (frame == frameCounts[1][actions[1]] + (tournamentSurfaces[tournament] << 1) - 1) {
                    spriteIndex = 3;
                    frame = animationFrames[1][15 + tournamentSurfaces[tournament]][frame];
                } else if (!opponentMirrored) {
                    spriteIndex = 14;
                    frame = 4;
                } else {
                    spriteIndex = 15;
                    frame = 4;
                }
                break;

            case 15:
                if (frame == frameCounts[1][actions[1]] + (tournamentSurfaces[tournament] << 1) - 1) {
                    spriteIndex = 3;
                    frame = animationFrames[1][15 + tournamentSurfaces[tournament]][frame];
                } else if (!opponentMirrored) {
                    spriteIndex = 15;
                    frame = 4;
                } else {
                    spriteIndex = 14;
                    frame = 4;
                }
                break;

            case 18:
                // Steps at or past frameCounts + shotLead - 2 are the endSteps extra
                // steps, drawn from sprite 3. The pattern row is chosen by shotLead, so
                // shotLead[1] must be at least 1 and that row must be as long as the cycle.
                if (frame >= frameCounts[1][actions[1]] + shotLead[1] - 2) {
                    spriteIndex = 3;
                } else if (!opponentMirrored) {
                    spriteIndex = 8;
                } else {
                    spriteIndex = 9;
                }
                frame = animationFrames[1][3 + shotLead[1] - 1][frame];
                break;

            case 19:
                if (frame >= frameCounts[1][actions[1]] + shotLead[1] - 2) {
                    spriteIndex = 3;
                } else if (!opponentMirrored) {
                    spriteIndex = 9;
                } else {
                    spriteIndex = 8;
                }
                frame = animationFrames[1][3 + shotLead[1] - 1][frame];
                break;

            case 20:
                if (frame >= frameCounts[1][actions[1]] + shotLead[1] - 2) {
                    spriteIndex = 3;
                } else if (!opponentMirrored) {
                    spriteIndex = 8;
                } else {
                    spriteIndex = 9;
                }
                frame = animationFrames[1][3 + shotLead[1] - 1][frame];
                break;

            case 21:
                if (frame >= frameCounts[1][actions[1]] + shotLead[1] - 2) {
                    spriteIndex = 3;
                } else if (!opponentMirrored) {
                    spriteIndex = 9;
                } else {
                    spriteIndex = 8;
                }
                frame = animationFrames[1][3 + shotLead[1] - 1][frame];
                break;

            case 22:
                if (frame >= frameCounts[1][actions[1]] + shotLead[1] - 2) {
                    spriteIndex = 3;
                } else if (!opponentMirrored) {
                    spriteIndex = 10;
                } else {
                    spriteIndex = 11;
                }
                frame = animationFrames[1][7 + shotLead[1] - 1][frame];
                break;

            case 23:
                if (frame >= frameCounts[1][actions[1]] + shotLead[1] - 2) {
                    spriteIndex = 3;
                } else if (!opponentMirrored) {
                    spriteIndex = 11;
                } else {
                    spriteIndex = 10;
                }
                frame = animationFrames[1][7 + shotLead[1] - 1][frame];
                break;

            case 24:
                if (frame >= frameCounts[1][actions[1]] + shotLead[1] - 4 + endSteps) {
                    spriteIndex = 3;
                } else {
                    spriteIndex = 0;
                }
                frame = animationFrames[1][11 + shotLead[1] - 1][frame];
                break;

            case 25:
                // earlyShot[1] chooses row 17, whose actionDuration trailing steps use sprite 3, or
                // row 18, which never uses sprite 3. Both rows must hold frameCounts +
                // actionDuration entries.
                if (earlyShot[1]) {
                    if (frame >= frameCounts[1][actions[1]]) {
                        spriteIndex = 3;
                    } else if (!opponentMirrored) {
                        spriteIndex = 12;
                    } else {
                        spriteIndex = 13;
                    }
                    frame = animationFrames[1][17][frame];
                } else {
                    if (!opponentMirrored) {
                        spriteIndex = 14;
                    } else {
                        spriteIndex = 15;
                    }
                    frame = animationFrames[1][18][frame];
                }
                break;

            case 26:
                if (earlyShot[1]) {
                    if (frame >= frameCounts[1][actions[1]]) {
                        spriteIndex = 3;
                    } else if (!opponentMirrored) {
                        spriteIndex = 13;
                    } else {
                        spriteIndex = 12;
                    }
                    frame = animationFrames[1][17][frame];
                } else {
                    if (!opponentMirrored) {
                        spriteIndex = 15;
                    } else {
                        spriteIndex = 14;
                    }
                    frame = animationFrames[1][18][frame];
                }
                break;

            default:
                break;
        }
        // opponentFrames[s] holds the frame count at [0], the height at [1] and per-frame widths from
        // [2]. Here frame is already a strip index, not a cycle step.
        frameHeight = opponentFrames[spriteIndex][1];
        frameWidth = opponentFrames[spriteIndex][2 + frame];
        sourceX = 0;
        // Sum the widths of the frames before this one in the strip (from the right end when mirrored)
        if (!opponentMirrored) {
            for (i = 0; i < frame; i++) {
                sourceX += opponentFrames[spriteIndex][2 + i];
            }

            // lastFrames[1] holds the previously drawn frame, so the nudge is applied once when
            // the frame changes, not on every repaint. posX and posY are in hundredths of a pixel.
            if (lastFrames[1] != frame) {
                posX[1] += opponentFrameSteps[spriteIndex][frame] * 100;
            }
        } else {
            for (i = opponentFrames[spriteIndex][0] - 1; i > frame; i--) {
                sourceX += opponentFrames[spriteIndex][2 + i];
            }

            if (lastFrames[1] != frame) {
                posX[1] -= opponentFrameSteps[spriteIndex][frame] * 100;
            }
        }
        if (!opponentMirrored) {
            // Player 1 is centred with (frameWidth + 3) / 2, two pixels further left than player
            // 0's (width + 1) / 2 rounding for the same width.
            drawClipped(g, opponentSprites[spriteIndex], posX[1] / 100 - (frameWidth + 3) / 2, posY[1] / 100 - frameHeight, frameWidth, frameHeight, sourceX, 0);
            System.gc();
        } else {
            drawClippedMirrored(g, directGraphics, opponentSprites[spriteIndex], posX[1] / 100 - (frameWidth + 3) / 2, posY[1] / 100 - frameHeight, frameWidth, frameHeight, sourceX, 0);
        }
        lastFrames[1] = frame;

    }

    /**
     * Clips to one frame of a horizontal strip and shifts the strip left by ox so that frame lands
     * at x. The clip is reset to the fixed 96 by 65 area, not the canvas size. topLeftAnchor is
     * passed as the anchor.
     */
    private void drawClipped(Graphics g, Image img, int x, int y, int w, int h, int ox, int oy) {
        g.setClip(x, y, w, h);
        g.drawImage(img, x - ox, y - oy, topLeftAnchor);
        g.setClip(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
    }

    // Draws the image mirrored horizontally
    private void drawClippedMirrored(Graphics g, DirectGraphics dg, Image img, int x, int y, int w, int h, int ox, int oy) {
        // The whole strip is flipped before clipping, so ox must be measured from the strip's
        // right end, as drawPlayer1 does.
        g.setClip(x, y, w, h);
        dg.drawImage(img, x - ox, y - oy, topLeftAnchor, DirectGraphics.FLIP_HORIZONTAL);
        g.setClip(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
    }

    /**
     * surface 2 selects the green fill and any other value the orange one. The court lines use fixed
     * coordinates for the 96 by 65 area. Any exception is dropped, leaving the background partly
     * drawn.
     */
    public void drawBackground(Graphics g, int surface) {
        try {
            if (surface == 2) {
                g.setColor(132, 186, 142);
            } else {
                g.setColor(213, 122, 73);
            }

            g.fillRect(0, 0, getWidth(), getHeight());
            // White court lines: far and near lines at y 15 and 59, outer and inner sidelines
            // converging toward the top, two cross lines at y 24 and 45 joined at x 48, and short
            // marks at both ends of that centre.
            g.setColor(255, 255, 255);
            g.drawLine(19, 15, 77, 15);
            g.drawLine(4, 59, 91, 59);
            g.drawLine(19, 15, 4, 59);
            g.drawLine(77, 15, 91, 59);
            g.drawLine(25, 15, 15, 59);
            g.drawLine(71, 15, 80, 59);
            g.drawLine(23, 24, 72, 24);
            g.drawLine(18, 45, 77, 45);
            g.drawLine(48, 24, 48, 45);
            g.drawLine(48, 16, 48, 17);
            g.drawLine(48, 57, 48, 58);
        } catch (Exception exception) {
        }
    }

    /**
     * Copies the text into glyphChars, looks each of the 20 buffered characters up in
     * FONT_CHARACTERS, then draws one 3 by 5 glyph per character of the text, 4 pixels apart. A
     * character not found keeps the index that position held before.
     */
    private void drawText(Graphics g, short source, String text, int x, int y) {
        try {
            for (int i = 0; i < text.length(); i++) {
                glyphChars[i] = text.charAt(i);
            }

            for (int i = 0; i < glyphChars.length; i++) {
                for (int j = 0; j < FONT_CHARACTERS.length(); j++) {
                    if (FONT_CHARACTERS.charAt(j) == glyphChars[i]) {
                        glyphIndices[i] = FONT_CHARACTERS.indexOf(FONT_CHARACTERS.charAt(j));
                    }
                }

            }

            for (int i = 0; i < text.length(); i++) {
                // source 0 takes glyphs from whiteFont and 1 from yellowFont; any other
                // value draws nothing.
                if (source == 0) {
                    drawRegion(g, x + (i << 2), y, whiteFont, glyphIndices[i] * 3, 0, FONT_CHAR_WIDTH, FONT_HEIGHT);
                } else if (source == 1) {
                    drawRegion(g, x + (i << 2), y, yellowFont, glyphIndices[i] * 3, 0, FONT_CHAR_WIDTH, FONT_HEIGHT);
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Like drawClipped, but with anchor 0, which MIDP treats as TOP | LEFT, and with the clip
     * reset to the canvas size.
     */
    private void drawRegion(Graphics g, int x, int y, Image img, int ox, int oy, int w, int h) {
        g.setClip(x, y, w, h);
        g.drawImage(img, x - ox, y - oy, 0x00);
        g.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * player1.png holds 15 PNG files back to back; the block sizes below add up to exactly 8348,
     * so each image takes the next block in turn.
     */
    public void loadPrimarySprites() {
        int length1 = 8348;
        try {
            dataStream = getClass().getResourceAsStream("/player1.png");
            byte[] imageData = new byte[length1];
            new DataInputStream(dataStream).readFully(imageData, 0, imageData.length);
            dataStream.close();
            System.gc();
            int segmentStart = 0;

            // Image 1
            int blockSize = 474;
            // Slots do not follow file order. drawPlayer0 looks images up by slot, so blocks and
            // slots must move together. If a decode fails, the later slots stay unset and the
            // error is swallowed.
            playerImages[7 + 6] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 2
            blockSize = 474;
            playerImages[7 + 7] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 3
            blockSize = 597;
            playerImages[7 + 8] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 4
            blockSize = 630;
            playerImages[7 + 9] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 5
            blockSize = 510;
            playerImages[7] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 6
            blockSize = 550;
            playerImages[5] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 7
            blockSize = 559;
            playerImages[6] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 8
            blockSize = 461;
            playerImages[8] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 9
            blockSize = 1126;
            playerImages[0] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 10
            blockSize = 499;
            playerImages[1] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 11
            blockSize = 548;
            playerImages[3] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 12
            blockSize = 431;
            playerImages[2] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 13
            blockSize = 389;
            playerImages[4] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 14
            blockSize = 570;
            playerImages[9] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 15
            blockSize = 530;

            playerImages[10] = Image.createImage(imageData, segmentStart, blockSize);
            // Slots 11 and 12 share the images of slots 9 and 10, so all 17 slots end up set.
            playerImages[11] = playerImages[9];
            playerImages[12] = playerImages[10];
        } catch (Exception exception) {
        }
    }

    /**
     * player2.png uses the same packing: 14 blocks adding up to exactly 6146 bytes fill slots 0 to
     * 9 and 12 to 15.
     */
    public void loadSecondarySprites() {
        int length2 = 6146;
        try {
            dataStream = getClass().getResourceAsStream("/player2.png");
            byte[] imageData = new byte[length2];
            new DataInputStream(dataStream).readFully(imageData, 0, imageData.length);
            dataStream.close();
            System.gc();
            int segmentStart = 0;

            // Image 1
            int blockSize = 386;
            opponentSprites[7 + 5] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 2
            blockSize = 384;
            opponentSprites[7 + 6] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 3
            blockSize = 496;
            opponentSprites[7 + 7] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 4
            blockSize = 489;
            opponentSprites[7 + 8] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 5
            blockSize = 393;
            opponentSprites[7 - 1] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 6
            blockSize = 432;
            opponentSprites[7 - 3] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 7
            blockSize = 436;
            opponentSprites[7 - 2] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 8
            blockSize = 434;
            opponentSprites[7] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 9
            blockSize = 778;
            opponentSprites[0] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 10
            blockSize = 400;
            opponentSprites[1] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 11
            blockSize = 375;
            opponentSprites[2] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 12
            blockSize = 279;
            opponentSprites[3] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 13
            blockSize = 435;
            opponentSprites[7 + 1] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 14
            blockSize = 429;
            opponentSprites[7 + 2] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Slots 10 and 11 reuse 8 and 9, so actions 22 and 23 draw from the same images as 18
            // to 21. The highest slot filled is 15, the largest sprite index drawPlayer1 picks.
            opponentSprites[10] = opponentSprites[7 + 1];
            opponentSprites[11] = opponentSprites[7 + 2];
        } catch (Exception exception) {
        }
    }
}
