import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen Nokia canvas that is also the Runnable for gameThread. The constructor only loads
 * the logo and saved records and sets state 0; it does not start the thread.
 */
public class TennisCanvas extends FullCanvas implements Runnable {
    public Midlet midlet;
    /**
     * "Continue" is last, at index 6, so adding an entry before it changes its index. The array is
     * static final, but its elements can still be reassigned.
     */
    public static final String[] menuItems = { "Play", "Instructions", "Record", "Settings", "About", "Quit", "Continue" };
    public int menuSelection;
    private int state;
    private int menuIndex2;
    private int lastState;
    /**
     * These sizes are bytes, so any value above 127 would need a cast to compile; 96 and 65 fit.
     */
    public final byte screenWidth = 96;
    public final byte screenHeight = 65;
    private final byte gameWidth = 96;
    private final byte gameHeight = 65;
    private final byte baseOffsetX = 0;
    private final byte baseOffsetY = 0;
    /**
     * In MIDP's constants, Font.getFont(32, 0, 8) asks for the monospace face, plain style and
     * small size.
     */
    public final Font font = Font.getFont(32, 0, 8);
    public byte alpha = 0x14;
    /**
     * 17 is Graphics.TOP (16) plus HCENTER (1): text is placed by its top edge and centred
     * horizontally.
     */
    public byte textAnchor = 17;
    /**
     * 3 is HCENTER (1) plus VCENTER (2): images are centred on the given point.
     */
    public byte imageAnchor = 3;
    private int matchState;
    private int cursorX;
    private int mode;
    private int cameraY;
    private int cameraX;
    /**
     * Six rows, like playerTable, bonusTable and speedSteps and the six slots of unlocked and
     * animLengths; the third column is only ever 0, 1 or 2.
     */
    private byte playerStats[][] = {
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
     * The third value grows by the second from row to row: 0, then 0 + 5 = 5, then 5 + 5 = 10.
     */
    private byte bigSpriteFrames[][] = {
        {
            80, 5, 0
        }, {
            52, 5, 5
        }, {
            55, 5, 10
        }
    };
    private int courtFrame[] = {
        48, 32, 5, 0
    };
    /**
     * 17 rows, the same count as the tables from PITCH_TABLE to FATIGUE_TABLE and as frameTable.
     */
    private byte courtTable[][] = {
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
    private static final byte NET_RECTS[][] = {
        {
            -2, 43, 10, -8
        }, {
            8, 25, 8, 5
        }
    };
    private static final byte SIDE_FRAMES[][] = {
        {
            1, 8
        }, {
            0, 9
        }
    };
    private boolean deuce;
    private boolean inMatch;
    private boolean ballInPlay;
    private boolean escaping;
    private boolean ballOut;
    private boolean breakPoint;
    private boolean gameOver;
    private boolean continueToggle = true;
    private boolean loaded;
    private boolean bonusPending;
    private int frameDelay = 80;
    private int turnTimer;
    private int activeSide;
    private int focusPlayer;
    private int faultCount;
    private int aiSkill = 1;
    private int gameCount;
    private int difficulty2;
    private int matchLength;
    private int gameCount2;
    private int stamina = 20;
    private int servePower;
    private int serveAngle;
    private int rallyCount;
    private int hintTicks;
    private int bonusTicks;
    private int resetTicks;
    private int setsToWin = 2;
    private int currentSet = 1;
    private int gamesPerSet = 6;
    private int serverSide = 1;
    private int focusIndex;
    private int gamePos1;
    private int gamePos2;
    private int cameraTargetX;
    private int cameraTargetY;
    private int winnerSide;
    private int scoreTimer;
    private int pointTimer;
    private byte[] animLengths = {
        1, 0, 0, 0, 0, 1
    };
    private int gamePoints[] = new int[2];
    private int angles[] = new int[2];
    private int unlocked[] = new int[6];
    /**
     * Values fall from 12 to 0, repeat 0, then rise to 13. There are 27 entries, the same length
     * as each frameCounts row.
     */
    private byte ballTable[] = {
        12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 0, 1, 2, 
        3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13
    };
    private byte bonusTable[][] = {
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
    private byte courtSurface = 0;
    private boolean bustFlag;
    private boolean clearedFlag;
    // 0xffffd8f0 is -10000, used as "not set"
    private int ballStartY = 0xffffd8f0;
    private int ballDistance = 0xffffd8f0;
    private int ballDepth = 0xffffd8f0;
    private int highestBallY = 0xffffd8f0;
    private int ballX;
    private int ballY;
    private int ballZ;
    private int ballSpeedX;
    private int ballSpeedY;
    private int ballSpeedZ;
    private int ballFrame;
    private int pathLength;
    private int pointX[] = new int[5];
    private int columnX[] = new int[5];
    private int deltaX[] = new int[5];
    private int deltaY[] = new int[5];
    private int accelTable[] = new int[5];
    private int stepY[] = new int[5];
    private int speeds[] = new int[5];
    private int delays[] = new int[5];
    private int accuracyHistory[] = new int[5];
    private int actives[] = new int[5];
    private int energyHistory[] = new int[5];
    private int pathX[] = new int[100];
    private int pathY[] = new int[100];
    /**
     * The two rows differ in length (8 and 7), so any read must use each row's own length.
     */
    private byte opponentMoves[][] = {
        {
            3, 7, 9, 9, 10, 10, 10, 11
        }, {
            2, 5, 8, 9, 9, 10, 10
        }
    };
    private byte delayTable[] = {
        7, 5, 1, 0, 3, 4, 3, 1, 0, 2, 
        2, 1, 0, 1, 1, 1, 0, 0, 0, 0
    };
    private boolean isWaiting;
    private boolean isPractice;
    private int playerPause;
    private int comboCount;
    private int cursorX2;
    private int centerX2;
    private int aceCount;
    private int centerY;
    private int endSteps = 2;
    private boolean flags[] = new boolean[2];
    private boolean canRally[] = new boolean[2];
    private int cardKinds[] = {
        16, 16
    };
    private int actions[] = new int[2];
    private int posX[] = new int[2];
    private int posY[] = new int[2];
    private int actionCounters[] = new int[2];
    private int frameOffsets2[] = {
        1, 1
    };
    private int playerAces[] = new int[2];
    private int opponentAces[] = new int[2];
    private int courtPositions[] = new int[2];
    private int actionType2[] = {
        -1, -1
    };
    private int actionDuration[] = new int[2];
    private int lastActions[] = {
        -1, -1
    };
    /**
     * In every row the first value equals the number of entries after the second one. Row 0 has 11
     * entries after 35, and row 1 has 4 after 20. Change the count whenever entries are added or
     * removed.
     */
    private byte frameTable[][] = {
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
     * Same layout as frameTable: the first value counts the entries after the second, e.g. 3, 13,
     * then three 7s. This table has 16 rows against frameTable's 17.
     */
    private byte frameData[][] = {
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
    private byte offsetTable[][] = {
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
    private byte frameOffsets[][] = {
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
     * Both rows have 27 entries, as ballTable does.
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
     * Two sets of 19 sequences that differ only in sequences 1 and 2.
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
    private byte patternTable[][] = {
        {
            -13, 6, -14, 7, 0, -18, 13
        }, {
            -9, 6, -11, 5, -4, -16, 9
        }
    };
    /**
     * Rows 2 to 5 drop by 4 per step and stop at 0, e.g. 13, 9, 5, 1, 0. Rows 0 and 1 fall
     * unevenly and never reach 0.
     */
    private byte speedSteps[][] = {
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
     * Every one of the 17 entries is 2.
     */
    private static final byte PITCH_TABLE[] = {
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
        2, 2, 2, 2, 2, 2, 2
    };
    /**
     * In every row the first and last values are equal; they step down from 6 to 5 to 4.
     */
    private static final byte BOUNCE_TABLE[][] = {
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
    private static final byte SPIN_TABLE[] = {
        8, 7, 7, 7, 7, 7, 6, 6, 6, 6, 
        6, 5, 5, 5, 5, 5, 5
    };
    /**
     * Never rises along the table: from 13 down to 8.
     */
    private static final byte SPEED_LIMITS[] = {
        13, 13, 12, 12, 12, 11, 11, 11, 10, 10, 
        10, 10, 10, 9, 9, 8, 8
    };
    /**
     * True only at indexes 2, 6, 10 and 15.
     */
    private static final boolean SERVE_FLAGS[] = {
        false, false, true, false, false, false, true, false, false, false, 
        true, false, false, false, false, true, false
    };
    /**
     * Neither column ever rises: the first goes from 34 to 24 and the second from 16 to 12.
     */
    private static final byte POWER_RANGES[][] = {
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
     * Entry 0 is 10, below entry 1's 25; from there the values fall by 5 every four entries.
     */
    private static final byte TIMING_WINDOWS[] = {
        10, 25, 25, 25, 25, 20, 20, 20, 20, 15, 
        15, 15, 15, 10, 10, 10, 10
    };
    /**
     * In every row the first three values rise and the third is 100; row 0 is 33, 67, 100.
     */
    private static final byte serveTable[][] = {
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
     * The second column counts up by one from 4 to 20. The first column drops from 86 to 78, then
     * jumps to 93 at index 9 and climbs to 100.
     */
    private static final byte ACCURACY_TABLE[][] = {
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
     * In every row the first five values never decrease and end at 100. The last two always sum to
     * 100, e.g. 80 + 20 and 100 + 0.
     */
    private static final byte MATCH_TABLE[][] = {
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
     * The first five values follow the same rule as MATCH_TABLE; row 0 is 29, 30, 53, 77, 100.
     */
    private static final byte OPPONENT_TABLE[][] = {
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
     * Rows 1 to 8 equal the first seven columns of MATCH_TABLE; row 0 and rows 9 onward differ.
     */
    private static final byte RALLY_TABLE[][] = {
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
     * Falls by 2 in steps from 15 to 5, holding each value for two or three entries.
     */
    private static final byte FATIGUE_TABLE[] = {
        15, 15, 13, 13, 13, 11, 11, 11, 9, 9, 
        9, 7, 7, 7, 5, 5, 5
    };
    public Image backgroundImage;
    public Image backBuffer;
    public char glyphChars[] = new char[20];
    public int glyphIndices[] = new int[20];
    private Thread gameThread;
    public RecordStore recordStore;
    private boolean initialized;
    /**
     * Static, so images, sounds and loadingImage are shared by every canvas instance and outlive
     * any one of them.
     */
    private static Image images[] = new Image[63];
    private static Sound sounds[] = new Sound[10];
    /**
     * Ten IDs for the ten slots of sounds; keep both lengths equal.
     */
    private static int soundIds[] = {
        19, 17, 24, 49, 21, 30, 27, 123, 51, 26
    };
    /**
     * 17 slots, as many as frameTable has rows; opponentSprites has 16, as many as frameData has
     * rows.
     */
    private Image playerImages[] = new Image[17];
    private Image opponentSprites[] = new Image[16];
    private static Image loadingImage;
    /**
     * Like the starting entries of actionType2 and lastActions, -1 is never a valid array index.
     */
    private int pendingAction = -1;
    private boolean accelKey;
    private boolean brakeKey;
    private boolean key9Pressed;
    private boolean hasDrawn;
    private boolean boostKey;
    private boolean handbrakeKey;
    private boolean animating;
    private boolean highlighted;
    private boolean exitRequested;
    private boolean keyRightPressed;
    private boolean keyUpPressed;
    public int loadProgress;
    private boolean keyDownPressed;
    /**
     * "Tournament" appears twice, at indexes 6 and 8.
     */
    public static final String tournamentLabels[] = {
        "in Korea", "in South Africa", "in England", "in USA", "in Australia", "in France", "Tournament", "Challenger", "Tournament"
    };
    /**
     * Null at start, with helpLineCount at 0 to match.
     */
    public static String helpLines[] = null;
    public static int tickCounter = 0;
    public static int helpLineCount = 0;
    private int soundLevel;
    private int mainMenuIndex;
    private int pauseMenuIndex;
    private Random random;
    /**
     * 18 codes, all three letters long except "UK".
     */
    private String birthplaces[] = {
        "USA", "ESP", "AUS", "ARG", "GER", "FRA", "NED", "ITY", "POR", "SUI", 
        "BEL", "KOR", "ROM", "SWE", "PER", "CZE", "BRA", "UK"
    };
    public static int screenX;
    public boolean flipX;
    public InputStream dataStream;

    public TennisCanvas(Midlet midlet){
        // the logo image is optional; loading goes on without it
        try {
            // loadingImage is static, so if this fails it keeps whatever an earlier canvas loaded,
            // or stays null if none did.
            loadingImage = Image.createImage("/com2us.png");
        } catch (Exception e) {}
        this.midlet = midlet;
        // Seeded from the clock, so the random sequence differs between runs.
        random = new Random();
        loadRecords();
        setState(0);
    }
}
