import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TennisCanvas extends FullCanvas implements java.lang.Runnable {

    /**
     * Fixed screen size in pixels. paint and drawGrid use the literals 96 and 65 as well, so
     * change them together.
     */
    private static final int CANVAS_WIDTH         = 96;
    private static final int CANVAS_HEIGHT        = 65;
    private static final int CANVAS_HALF_WIDTH    = CANVAS_WIDTH >> 1;

    private static Image loadingImage;

    // ── Images ────────────────────────────────────────────────────────────
    private static Image[] images = new Image[63];

    // ── Game state fields ─────────────────────────────────────────────────
    private int state;
    private int menuIndex2;
    public final Font font;
    public byte alpha;
    public byte textAnchor;
    private int focusIndex;
    private int hintTicks;
    private int recordPage;
    private int resetTicks;

    // ── Help text ─────────────────────────────────────────────────────────
    public static String[] helpLines = null;
    /**
     * The instructions page treats this as the last page index focusIndex can reach.
     */
    public static int pageCount = 0;
    public static int helpLineCount = 0;

    private int soundLevel;
    private int mainMenuIndex;
    private int pauseMenuIndex;
    private boolean deuce;
    private boolean continueToggle;
    private boolean loaded;
    private int frameDelay;
    private int delayTicks;
    private int lastKeyCode;
    private int slowTimer;
    private int ballX;
    private int ballY;
    private int aiSkill;
    private int breakPoints;
    private int failCount;
    private int gameCount;
    private int difficulty2;
    private int matchLength;
    private int menuIndex;
    private int cursorX;
    /**
     * Read at indices 0 to 5. Slot i is selectable when its entry is 1.
     */
    private int[] unlocked;
    private byte[][] levelData;
    private int ballStartY;
    private int cardSpeed;
    private int dayNightY;
    private int ballSpeed;
    private int[] actions;
    public Image backBuffer;

    // Key flags
    private boolean accelKey;        // 7
    private boolean brakeKey;        // 8
    private boolean key9Pressed;     // 9
    private boolean starKeyPressed;  // *
    private boolean boostKey;        // 0
    private boolean handbrakeKey;    // #
    private boolean animating;       // 1
    private boolean highlighted;     // 3
    private boolean keyLeftPressed;
    private boolean keyRightPressed;
    private boolean keyUpPressed;
    private boolean keyDownPressed;

    public int loadProgress;

    // ── Static menu label array ───────────────────────────────────────────
    public static final String[] menuItems = {
            "Play", "Instructions", "Record", "Settings", "About", "Quit", "Continue"
    };

    /**
     * Dispatches one mapped key according to state. In play, mapped 1, 2, 5 and 6 are left, up,
     * down and right. The values 35, 42 and 48 to 57 are the character codes of '#', '*' and '0'
     * to '9'. -6 usually picks, and -7 or -10 usually leave.
     */
    public void keyPressed(int keyCode) {
        int key = this.mapKeyCode(keyCode);
        switch (this.state) {
            case 1:
                if (key == -6) {
                    this.setState(2);
                    playSound(2);
                } else if (key == 8 || key == -7 || key == -10) {
                    this.menuIndex = 0;
                    this.setState(14);
                    playSound(2);
                }
                break;

            case 2:
                if (key == 1) {
                    this.mainMenuIndex--;
                    if (this.mainMenuIndex < 0) {
                        // Cycles over menuItems 0 to 5, so "Continue" at index 6 is never reached
                        // from this menu.
                        this.mainMenuIndex = 5;
                    }
                    this.playSound(4);
                }
                else if (key == 6) {
                    this.mainMenuIndex++;
                    if (this.mainMenuIndex > 5) {
                        this.mainMenuIndex = 0;
                    }
                    this.playSound(4);
                }
                else if (key == 8 || key == -6) {
                    switch(this.mainMenuIndex) {
                        case 0:
                            this.menuIndex = 0;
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
                this.delayTicks = 20;
                break;
            case 4:
                this.lastKeyCode = key;
                if (key == -7 || key == -10) {
                    this.setState(15);
                }
                // The digit keys 7, 8 and 9 move the opening action from 2 to 3, with ballStartY
                // parked at -10000. From 3 they go straight to state 5.
                if (this.actions[0] == 2) {
                    if (key == 55 || key == 56 || key == 57) {
                        this.ballStartY = -10000;
                        this.setCardAction(0, 3);
                    }
                }
                else if (this.actions[0] == 3) {
                    if (key == 55 || key == 56 || key == 57) {
                        this.applyKeyAction(5);
                        this.setState(5);
                        // Leaving here skips the direction flags and deuce below, so the key that
                        // starts play is not also recorded as a held direction.
                        break;
                    }
                }
                switch(key) {
                    case 5:
                        this.keyDownPressed = true;
                        break;
                    case 2:
                        this.keyUpPressed = true;
                }
                // deuce stays true while a key is down. keyReleased clears it on any release.
                this.deuce = true;
                break;
            case 5:
                if (key == -7 || key == -10) {
                    this.setState(15);
                }

                this.lastKeyCode = key;
                switch(key) {
                    case 1:
                        this.keyLeftPressed = true;
                        break;
                    case 5:
                        this.keyDownPressed = true;
                        break;
                    case 2:
                        this.keyUpPressed = true;
                        break;
                    case 6:
                        this.keyRightPressed = true;
                        break;
                    case 48:
                        this.boostKey = true;
                        break;
                    case 55:
                        this.accelKey = true;
                        break;
                    case 56:
                        this.brakeKey = true;
                        break;
                    case 57:
                        this.key9Pressed = true;
                        break;
                    case 35:
                        this.handbrakeKey = true;
                        break;
                    case 42:
                        this.starKeyPressed = true;
                        break;
                    case 49:
                        this.animating = true;
                        break;
                    case 51:
                        this.highlighted = true;
                }

                this.deuce = true;
                break;
            case 6:
                // Keys are ignored until delayTicks exceeds aiSkill, so this screen cannot be left
                // before then.
                if (this.delayTicks > this.aiSkill) {
                    if (key == -6) {
                        this.setState(15);
                        this.playSound(2);
                    } else if (key == 8 || key == -7 || key == -10) {
                        this.initLevel();
                        this.delayTicks = 0;
                        this.setState(14);
                        this.playSound(2);
                    }
                }
                break;
            case 7:
                if (this.delayTicks > this.aiSkill) {
                    if (key == 8 || key == -7 || key == -10) {
                        // Incremented on each retry from this screen. It is reset to 0 when play
                        // starts from the continue or reset sub-screens.
                        ++this.failCount;
                        this.initLevel();
                        this.delayTicks = 0;
                        this.setState(14);
                        this.playSound(2);
                    }
                }
                break;
            case 8:
                if (this.delayTicks > this.aiSkill) {
                    if (key == -6) {
                        this.setState(15);
                        this.playSound(2);
                        return;
                    }

                    if (key == 8 || key == -7 || key == -10) {

                        // At exactly 6 this leads to state 9. Above 6 the key does nothing.
                        if (!(this.countPairs() < 6)) {
                            if (this.countPairs() == 6) {
                                this.delayTicks = 0;
                                this.setState(9);
                            }
                            return;
                        }

                        // Steps breakPoints cyclically over 0 to 5 to the next slot whose unlocked
                        // entry is 1. unlocked must hold a 1 in that range, or this loop never
                        // ends.
                        do {
                            ++this.breakPoints;
                            if (this.breakPoints > 5) {
                                this.breakPoints = 0;
                            }
                        } while (this.unlocked[this.breakPoints] != 1);

                        this.menuIndex = 1;
                        this.delayTicks = 0;
                        this.setState(14);
                        this.playSound(2);
                    }
                }
                break;
            case 9:
                // Waits for more than 50 ticks here, not aiSkill.
                if ((key == 8 || key == -7 || key == -10) && this.delayTicks > 50) {
                    this.delayTicks = 0;
                    this.setState(1);
                }
                break;
            case 10:
                if (key == 2) {
                    if (focusIndex > 0) {
                        focusIndex--;
                    } else if (focusIndex == 0) {
                        // focusIndex wraps over 0 to pageCount inclusive.
                        focusIndex = pageCount;
                    }
                } else if (key == 5) {
                    if (focusIndex < pageCount) {
                        focusIndex++;
                    } else if (focusIndex == pageCount) {
                        focusIndex = 0;
                    }
                } else if (key == 8 || key == -7 || key == -10) {
                    this.setState(16);
                    this.playSound(2);
                }
                break;
            case 11:
                if (key == 8 || key == -7 || key == -10) {
                    this.setState(16);
                    this.playSound(2);
                } else if (key == 2 || key == 5) {
                    // Flips between the two ranking pages.
                    this.hintTicks = this.hintTicks == 0 ? 1 : 0;
                }
                break;
            case 12:
                if (key == 2) {
                    --this.soundLevel;
                    if (this.soundLevel < 0) {
                        this.soundLevel = 1;
                    }

                    this.playSound(4);
                } else if (key == 5) {
                    ++this.soundLevel;
                    if (this.soundLevel > 1) {
                        this.soundLevel = 0;
                    }

                    this.playSound(4);
                } else if (key == 8 || key == -7 || key == -10) {
                    // The sound choice is stored only when leaving this page.
                    this.saveRecords();
                    this.setState(16);
                    this.playSound(2);
                }
                break;
            case 13:
                if (key == 8 || key == -7 || key == -10) {
                    // Empties the about image slot when leaving the page.
                    images[29] = null;
                    this.setState(16);
                    this.playSound(2);
                }
                break;
            case 14:

                switch(this.menuIndex) {
                    case 0:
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

                            // continueToggle true marks "New Game" (see drawContinueMenu). With
                            // progress present, that first asks for confirmation in sub-screen 4.
                            // Otherwise play moves on to sub-screen 1.
                            if (this.continueToggle && this.countPairs() > 0) {
                                this.menuIndex = 4;
                                this.playSound(2);
                                return;
                            } else {
                                ++this.menuIndex;

                                // This loop also stops once countPairs() reaches 6, so it ends
                                // then even with no unlocked slot.
                                do {
                                    ++this.breakPoints;
                                    if (this.breakPoints > 5) {
                                        this.breakPoints = 0;
                                    }
                                } while (this.unlocked[this.breakPoints] != 1 && this.countPairs() < 6);

                                this.failCount = 0;
                                this.playSound(2);
                                return;
                            }
                        } else {
                            // The choice can only be toggled while 0 < countPairs() < 6, which is
                            // the same range in which "Continue" is drawn active.
                            if (this.countPairs() <= 0 || this.countPairs() >= 6) {
                                break;
                            }

                            this.continueToggle = !this.continueToggle;
                            this.playSound(4);
                            return;
                        }
                    case 1:
                        if (key == 2) {
                            do {
                                --this.breakPoints;
                                if (this.breakPoints < 0) {
                                    this.breakPoints = 5;
                                }
                            } while (this.unlocked[this.breakPoints] != 1);

                            this.playSound(4);
                            return;
                        }

                        if (key == 5) {
                            do {
                                ++this.breakPoints;
                                if (this.breakPoints > 5) {
                                    this.breakPoints = 0;
                                }
                            } while (this.unlocked[this.breakPoints] != 1);

                            this.playSound(4);
                            return;
                        }

                        if (key == 8 || key == -6) {
                            this.delayTicks = 0;
                            ++this.menuIndex;
                            this.playSound(2);
                            return;
                        }

                        // Backing out is blocked when menuIndex2 is 8. The later sub-screens block
                        // on 6, and on 6 or 7.
                        if ((key == -7 || key == -10) && this.menuIndex2 != 8) {
                            this.menuIndex--;
                            this.playSound(2);
                            return;
                        }
                        break;
                    case 2:
                        if (key == 1) {
                            --this.cursorX;
                            if (this.cursorX < 0) {
                                this.cursorX = 1;
                            }

                            this.playSound(4);
                        } else if (key == 6) {
                            ++this.cursorX;
                            if (this.cursorX > 1) {
                                this.cursorX = 0;
                            }

                            this.playSound(4);
                        } else {
                            if (key == 2) {
                                switch(this.cursorX) {
                                    case 0:
                                        --this.gameCount;
                                        if (this.gameCount < 1) {
                                            // gameCount cycles 1 to matchLength. cursorX and
                                            // difficulty2 each toggle between 0 and 1.
                                            this.gameCount = this.matchLength;
                                        }
                                        break;
                                    case 1:
                                        --this.difficulty2;
                                        if (this.difficulty2 < 0) {
                                            this.difficulty2 = 1;
                                        }
                                }

                                this.playSound(4);
                            } else if (key == 5) {
                                switch(this.cursorX) {
                                    case 0:
                                        ++this.gameCount;
                                        if (this.gameCount > this.matchLength) {
                                            this.gameCount = 1;
                                        }
                                        break;
                                    case 1:
                                        ++this.difficulty2;
                                        if (this.difficulty2 > 1) {
                                            this.difficulty2 = 0;
                                        }
                                }

                                this.playSound(4);
                            }
                        }

                        if (key == 8 || key == -6) {
                            // The level is set up before the record sub-screen, which then starts
                            // the match through state 3.
                            this.initLevel();
                            ++this.menuIndex;
                            this.playSound(2);
                            return;
                        }

                        if ((key == -7 || key == -10) && this.menuIndex2 != 6) {
                            this.menuIndex--;
                            this.playSound(2);
                            return;
                        }
                        break;
                    case 3:
                        if (key == 8 || key == -6) {
                            this.setState(3);
                            this.playSound(2);
                            return;
                        }

                        if (key == -7 || key == -10) {
                            if (this.menuIndex2 == 6 || this.menuIndex2 == 7) {
                                break;
                            }

                            this.menuIndex--;
                            this.playSound(2);
                            return;
                        }

                        if (key == 2 || key == 5) {
                            this.recordPage = this.recordPage == 0 ? 1 : 0;
                        }
                        break;
                    case 4:
                        if (key == -6) {
                            // Reset clears ballX and ballY, leaves only slots 0 and 1 unlocked,
                            // and saves this at once before picking the first unlocked slot.
                            this.ballX = 0;
                            this.ballY = this.ballX;
                            this.updateTier();

                            for (int i = 0; i < 2; ++i) {
                                this.unlocked[i] = 1;
                            }

                            for (int i = 2; i < 6; ++i) {
                                this.unlocked[i] = 0;
                            }

                            this.saveRecords();
                            this.menuIndex = 1;

                            do {
                                ++this.breakPoints;
                                if (this.breakPoints > 5) {
                                    this.breakPoints = 0;
                                }
                            } while (this.unlocked[this.breakPoints] != 1 && this.countPairs() < 6);

                            this.failCount = 0;
                            this.playSound(2);
                            return;
                        }

                        if (key == 8 || key == -7 || key == -10) {
                            this.menuIndex = 0;
                            this.playSound(2);
                            return;
                        }

                        if (key == 2 || key == 5) {
                            this.resetTicks = this.resetTicks == 0 ? 1 : 0;
                        }
                }

                return;
            case 15:
                if (key == 1) {
                    --this.pauseMenuIndex;
                    // The pause menu cycles over indices 1 to 5, skipping "Play" and "Continue".
                    // Here 5 ("Quit") returns to the title instead of exiting.
                    if (this.pauseMenuIndex < 1) {
                        this.pauseMenuIndex = 5;
                    }

                    this.playSound(4);
                } else if (key == 6) {
                    ++this.pauseMenuIndex;
                    if (this.pauseMenuIndex > 5) {
                        this.pauseMenuIndex = 1;
                    }

                    this.playSound(4);
                } else if (key == 8 || key == -6) {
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
                    // Back goes to state 16, like the other sub-pages.
                    this.setState(16);
                    this.playSound(2);
                }
        }

    }

    public void keyReleased(int keyCode) {
        // Any release clears deuce, even while other keys are still down.
        this.deuce = false;
        switch(this.mapKeyCode(keyCode)) {
            case 1:
                this.keyLeftPressed = false;
                break;
            case 2:
                this.keyUpPressed = false;
                break;
            case 5:
                this.keyDownPressed = false;
                break;
            case 6:
                this.keyRightPressed = false;
                break;
            case 35:
                this.handbrakeKey = false;
                break;
            case 42:
                this.starKeyPressed = false;
                break;
            case 48:
                this.boostKey = false;
                break;
            case 49:
                this.animating = false;
                break;
            case 51:
                this.highlighted = false;
                break;
            case 55:
                this.accelKey = false;
                break;
            case 56:
                this.brakeKey = false;
                break;
            case 57:
                this.key9Pressed = false;
        }

        // Actions 6 to 9 fall back to action 5 once no direction key is held, and repaint at once.
        switch(this.actions[0]) {
            case 6:
            case 7:
            case 8:
            case 9:
                if (!this.keyUpPressed && !this.keyDownPressed && !this.keyLeftPressed && !this.keyRightPressed) {
                    this.setCardAction(0, 5);
                    this.repaint();
                }
        }
    }

    public void paint(Graphics G) {
        // Clears the full 96 x 65 screen to black before any state draws.
        G.setColor(0);
        G.fillRect(0, 0, 96, 65);

        DirectGraphics dg = DirectUtils.getDirectGraphics(G);
        switch(this.state) {
            case 0:
                this.drawLoading(G);
                break;
            case 1:
                this.drawTitle(G);
                break;
            case 2:
                this.drawMainMenu(G);
                break;
            case 3:
                this.drawVersusScreen(G, dg);
                break;
            case 4:
            case 5:
                this.drawGameScreen(G, dg);
                break;
            case 6:
                this.drawLoseScreen(G, dg);
                break;
            case 7:
                this.drawWinScreen(G, dg);
                break;
            case 8:
                this.drawRankIncreased(G);
                break;
            case 9:
                this.drawChampionScreen(G);
                break;
            case 10:
                this.drawTextPage(G);
                break;
            case 11:
                this.drawRankingPage(G);
                break;
            case 12:
                this.drawSoundPage(G, dg);
                break;
            case 13:
                this.drawAboutPage(G);
                break;
            case 14:
                // State 14 has its own sub-screens, chosen by menuIndex.
                switch (this.menuIndex) {
                    case 0:
                        this.drawContinueMenu(G);
                        break;
                    case 1:
                        this.drawOpponentInfo(G, dg);
                        break;
                    case 2:
                        this.drawMatchSettings(G, dg);
                        break;
                    case 3:
                        this.drawPlayerRecord(G);
                        break;
                    case 4:
                        this.drawConfirmReset(G);
                        break;
                }
                break;
            case 15:
                this.drawPauseMenu(G);
        }
    }

    /**
     * Sleeps 300 ms twice per frame and requests another repaint itself, so this screen keeps
     * redrawing for as long as state is 0.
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
        // Centres the 80-pixel bar: (96 - 80) / 2 = 8.
        barX = x + (CANVAS_WIDTH - loadW) / 2;
        barY = 40;
        g.drawRect(barX, barY, loadW + barThickness, barH);

        g.setColor(255, 0, 0);
        // The fill is loadProgress pixels wide and starts one pixel inside the outline, which
        // spans 82 pixels. Any value up to 80 stays inside it.
        g.fillRect(barX + barThickness, barY + barThickness, this .loadProgress, barH - (2 * barThickness) + 1);
        sleep(300);

        repaint();
    }

    private void drawGrid(Graphics G) {
        G.setColor(0);
        G.fillRect(0, 0, 96, 65);

        // drawRect with height 1 outlines two pixel rows. Rows 0-1 take the first colour, rows 2-3
        // the second, and the pattern repeats down the screen.
        for(int a = 0; a < 96; ++a) {
            if (a % 4 == 0) {
                G.setColor(3416638);
                G.drawRect(0, a, 96, 1);
            } else if (a % 4 == 2) {
                G.setColor(5061198);
                G.drawRect(0, a, 96, 1);
            }
        }

    }

    private void drawTitle(Graphics g) {
        // Loaded on first paint. If loading fails, images[24] stays null, the art is skipped, and
        // loading is tried again on the next paint.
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
            g.drawImage(images[24], 15, 47, alpha);
            g.drawImage(images[25], CANVAS_HALF_WIDTH, 19, textAnchor);
        }

        drawSoftKeys(g, 0);
    }

    private void drawMainMenu(Graphics g) {
        drawGrid(g);
        g.drawImage(images[25], CANVAS_HALF_WIDTH, -1, textAnchor);

        // The neighbours wrap like the key handler, so index 0 shows "Quit" above and
        // "Instructions" below.
        int prevIndex = mainMenuIndex - 1 >= 0 ? mainMenuIndex - 1 : 5;
        int nextIndex = mainMenuIndex + 1 <= 5 ? mainMenuIndex + 1 : 0;

        g.setFont(font);
        g.setColor(16248586);
        g.drawString(menuItems[prevIndex], CANVAS_HALF_WIDTH, 28, textAnchor);
        g.drawString(menuItems[nextIndex], CANVAS_HALF_WIDTH, 48, textAnchor);
        g.setColor(0, 255, 0);
        g.drawString(menuItems[mainMenuIndex], CANVAS_HALF_WIDTH, 38, textAnchor);

        g.drawImage(images[28], 7, 40, alpha);
        g.drawImage(images[28], CANVAS_WIDTH - 12, 40, alpha);

        drawSoftKeys(g, 2);
    }

    // ── Pause menu ────────────────────────────────────────────────────────────

    private void drawPauseMenu(Graphics g) {
        drawGrid(g);
        g.drawImage(images[25], CANVAS_HALF_WIDTH, 1, textAnchor);

        // Wraps within 1 to 5, matching the pause key handler.
        int prevIndex = pauseMenuIndex - 1 >= 1 ? pauseMenuIndex - 1 : 5;
        int nextIndex = pauseMenuIndex + 1 <= 5 ? pauseMenuIndex + 1 : 1;

        g.setFont(font);
        g.setColor(16248586);
        g.drawString(menuItems[prevIndex], CANVAS_HALF_WIDTH, 28, textAnchor);
        g.drawString(menuItems[nextIndex], CANVAS_HALF_WIDTH, 48, textAnchor);
        g.setColor(0, 255, 0);
        g.drawString(menuItems[pauseMenuIndex], CANVAS_HALF_WIDTH, 38, textAnchor);

        g.drawImage(images[28], 7, 40, alpha);
        g.drawImage(images[28], CANVAS_WIDTH - 12, 40, alpha);

        drawSoftKeys(g, 2);
    }

    // ── Continue menu ─────────────────────────────────────────────────────────

    private void drawContinueMenu(Graphics g) {
        drawPanelHeader(g, 0);
        g.setFont(font);

        // row 1: New Game
        g.setColor(0);
        // Each label is drawn first in black one pixel lower, as a shadow.
        g.drawString("New Game", CANVAS_HALF_WIDTH, 25, textAnchor);
        // row 2: Continue
        g.drawString("Continue", CANVAS_HALF_WIDTH, 40, textAnchor);

        g.setColor(16248586);
        g.drawString("New Game", CANVAS_HALF_WIDTH, 24, textAnchor);
        // "Continue" is greyed out when countPairs() is 0 or 6, the values for which the key
        // handler refuses to toggle.
        if (countPairs() == 0 || countPairs() == 6) {
            g.setColor(12632256);
        }

        g.drawString("Continue", CANVAS_HALF_WIDTH, 39, textAnchor);

        // The marker sits 7 pixels left of the centred label it points at.
        if (this.continueToggle) {
            g.drawImage(images[28], (CANVAS_WIDTH - font.stringWidth("New Game")) / 2 - 7, 25, this.alpha);
        } else {
            g.drawImage(images[28], (CANVAS_WIDTH - font.stringWidth("Continue")) / 2 - 7, 40, this.alpha);
        }

        drawSoftKeys(g, 2);
    }

    // ── Text wrapping (static utility) ────────────────────────────────────────

    public static String[] wrapText(Font font, String text, int maxWidth) {
        int textLen   = text.length();
        // Starts with three times the number of maxWidth-wide lines the text spans unwrapped, and
        // never fewer than 10. For example, a 600-pixel text with maxWidth 80 gives 7 * 3 = 21
        // slots. The array grows below if this runs out.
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
        // With no '&' the marker is parked at textLen, so reaching the end of the text counts as a
        // manual break and flushes the final line. An empty string therefore yields one empty
        // line.
        if (-1 == ampPos) {
            ampPos = textLen;
        }

        do {
            // A space or a '~' ends a word, whichever comes first.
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
                // The next '&' also cuts the following word short, so a line is never measured
                // past a manual break.
                if (ampPos != textLen) {
                    int ampNext = text.indexOf('&', wordStart + 1);
                    if (ampNext < wordEnd) {
                        wordEnd = ampNext;
                    }
                }
            }

            // Reaching the marker forces a break there, and the marker moves on to the next '&',
            // or to textLen when there is none.
            if (ampPos <= wordStart) {
                forceBreak = true;
                wordStart  = ampPos;
                ampPos     = text.indexOf('&', ampPos + 1);
                if (-1 == ampPos) {
                    ampPos = textLen;
                }
            }

            if (forceBreak || maxWidth < font.substringWidth(text, lineStart, wordEnd - lineStart)) {
                forceBreak = false;
                // A run wider than maxWidth with no separator in it is cut one character at a time
                // until it fits within maxWidth - 10, leaving a 10-pixel margin.
                if (maxWidth < font.substringWidth(text, lineStart, wordStart - lineStart)) {
                    do {
                        --wordStart;
                    } while (maxWidth - 10 < font.substringWidth(text, lineStart, wordStart - lineStart));

                    result[lineCount] = text.substring(lineStart, wordStart);
                    // Steps back one so the increment below resumes the next line at the first
                    // character that was cut off, instead of skipping it like a separator.
                    --wordStart;
                } else {
                    result[lineCount] = text.substring(lineStart, wordStart);
                    // Only the first '~' in the line is dropped. It marks a break point that is
                    // never drawn.
                    int hitchPos = result[lineCount].indexOf('~');
                    if (hitchPos != -1) {
                        result[lineCount] = result[lineCount].substring(0, hitchPos)
                                + result[lineCount].substring(hitchPos + 1);
                    }
                }

                // Doubles the capacity when full, for example from 10 slots to 20, and keeps the
                // lines so far.
                if (++lineCount >= estLines) {
                    String[] old = new String[estLines];
                    System.arraycopy(result, 0, old, 0, estLines);
                    estLines = estLines << 1;
                    result   = new String[estLines];
                    System.arraycopy(old, 0, result, 0, old.length);
                }

                // Skips the separator (space, '~' or '&') so it does not begin the next line.
                lineStart = ++wordStart;
            }

        } while (wordStart < textLen);

        // Returns exactly lineCount entries, with no trailing nulls.
        String[] trimmed = new String[lineCount];
        System.arraycopy(result, 0, trimmed, 0, lineCount);
        return trimmed;
    }

    // ── Instructions page ─────────────────────────────────────────────────────

    private void drawTextPage(Graphics g) {
        drawPanelHeader(g, 1);
        g.setFont(font);
        g.setColor(16777215);

        // four help lines per page
        int start = focusIndex << 2;
        int end   = start + 4 >= helpLineCount ? helpLineCount : start + 4;
        for (int i = start; i < end; i = i + 1) {
            // i % 4 is the row within the page, so every page starts at y = 15.
            g.drawString(helpLines[i], 6, 15 + (font.getHeight() * (i % 4)), 0);
        }

        // The page number shown counts from 1.
        g.drawString("< " + (focusIndex + 1) + " >",
                CANVAS_HALF_WIDTH, 63 - font.getHeight(),
                17);

        drawSoftKeys(g, 1);
    }
}
