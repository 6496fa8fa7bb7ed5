import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TennisCanvas extends FullCanvas implements Runnable {
    private static Image[] images;
    private int state;
    private int menuIndex2;
    public final Font font;
    public byte alpha;
    public byte textAnchor;
    public byte imageAnchor;
    private int focusIndex;
    private int hintTicks;
    private int bonusTicks;
    private byte[][] playerStats;
    private byte[][] bigSpriteFrames;
    private int[] courtFrame;
    public static final String[] tournamentLabels;
    public static int tickCounter;
    private int soundLevel;
    private boolean loaded;
    private int frameDelay;
    private int delayTicks;
    private int faultCount;
    private int ballX;

    private int aiSkill;
    private int breakPoints;
    private int failCount;
    private int gameCount;
    private int difficulty2;
    private int gameCount2;

    private int cursorX;
    private byte[] animLengths;
    private int[] gamePoints;
    private int[] unlocked;
    private byte[][] courtTable;
    private int ballStartY;

    private int ballDistance;
    private int ballDepth;
    private int highestBallY;
    private int animState;
    private int ballX2;
    private int cursorX2;
    private int[] cardKinds;
    private int[] actionType2;
    private static final byte[] PITCH_TABLE;

    public Image backBuffer;

    private boolean pressedY2;
    private boolean animating;

    public int countryIndex;
    private String[] birthplaces;

    static {
        // There are 63 image slots shared by all screens. Most screens load their images on
        // demand, draw them, then null those slots and call System.gc().
        images = new Image[63];
        tournamentLabels = new String[] {"in Korea", "in South Africa", "in England", "in USA", "in Australia",
                "in France", "Tournament", "Challenger", "Tournament"};
        TennisCanvas.tickCounter = 0;
        PITCH_TABLE = new byte[] {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    }

    private void drawRankingPage(final Graphics lInstance) {
        drawPanelHeader(lInstance, 2);
        // Any non-zero hintTicks shows the trophy page; zero shows name, points and position.
        if (this.hintTicks != 0) {
            lInstance.setFont(this.font);
            lInstance.setColor(16248586);
            lInstance.drawString("Trophies", 6, 16, this.alpha);
            int n = 0;
            // Each of the first 6 unlocked entries equal to 2 earns a trophy. Trophies are drawn
            // 10 pixels apart from x 5, so 3 trophies land at 5, 15 and 25.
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
                    lInstance.drawImage(TennisCanvas.images[39], 5 + 10 * j, 26, this.alpha);
                }
            }
            lInstance.setColor(16777215);
            lInstance.drawString(new StringBuffer().append("< ").append(this.hintTicks + 1).append(" >").toString(), 48, 48, 0x11);
            // The trophy slot is cleared after every frame, so it is reloaded on the next paint.
            TennisCanvas.images[39] = null;
            System.gc();
        }
        else {
            lInstance.setFont(this.font);
            lInstance.setColor(16248586);
            lInstance.drawString("Name", 6, 16, this.alpha);
            lInstance.drawString("Points", 6, 26, this.alpha);
            lInstance.drawString("Position", 6, 36, this.alpha);
            lInstance.setColor(16777215);
            // Index 17 is the last entry playerName knows.
            lInstance.drawString(this.playerName(17), 50, 16, this.alpha);
            lInstance.drawString(String.valueOf(this.ballX), 50, 26, this.alpha);
            // cardKinds[0] holds the player's position counted from 0 and is shown counted from 1.
            lInstance.drawString(String.valueOf(this.cardKinds[0] + 1), 6 + this.font.stringWidth("Position") + 4, 36, this.alpha);
            lInstance.drawString(new StringBuffer().append("< ").append(this.hintTicks + 1).append(" >").toString(), 48, 48, 0x11);
        }
        this.drawSoftKeys(lInstance, 1);
    }

    private void drawSoundPage(final Graphics lInstance, final DirectGraphics directGraphics) {
        try {
            if (TennisCanvas.images[40] == null) {
                TennisCanvas.images[40] = Image.createImage("/sound2.png");
            }
        }
        catch (Exception ex) {}
        this.drawPanelHeader(lInstance, 3);
        if (TennisCanvas.images[40] != null) {
            // Each sound level moves the sprite 18 pixels left and raises the offset passed to
            // drawClipped by 18. For example, level 2 draws at x 14 with offset 36.
            this.drawClipped(lInstance, TennisCanvas.images[40], 50 - 18 * this.soundLevel, 20, 18, 18, 18 * this.soundLevel, 0);
        }
        // The arrows sit just outside the centred "Sound" label on the 96-pixel-wide screen. For a
        // label 30 pixels wide, the left arrow lands at x 24 and the right one at x 68.
        lInstance.drawImage(TennisCanvas.images[31], (96 - this.font.stringWidth("Sound")) / 2 - 9, 34, this.alpha);
        this.drawClippedDirect(lInstance, directGraphics, TennisCanvas.images[31], (96 + this.font.stringWidth("Sound")) / 2 + 5, 34, 3, 5, 0, 0);
        lInstance.setFont(this.font);
        lInstance.setColor(16248586);
        lInstance.drawString("Sound", 48, 32, this.textAnchor);
        this.drawSoftKeys(lInstance, 1);
        TennisCanvas.images[40] = null;
        System.gc();
    }

    private void drawAboutPage(final Graphics lInstance) {
        // The about image is not released after drawing, so it is loaded only once.
        if (TennisCanvas.images[29] == null) {
            try {
                TennisCanvas.images[29] = Image.createImage("/about.png");
            }
            catch (Exception ex) {}
        }
        this.drawPanelHeader(lInstance, 4);
        if (TennisCanvas.images[29] != null) {
            lInstance.drawImage(TennisCanvas.images[29], 48, 34, this.imageAnchor);
        }
        this.drawSoftKeys(lInstance, 1);
    }

    private void drawOpponentInfo(final Graphics lInstance, final DirectGraphics directGraphics) {
        this.drawPanelHeader(lInstance, 5);
        lInstance.drawImage(TennisCanvas.images[31], 8, 32, this.alpha);
        lInstance.setFont(this.font);
        lInstance.setColor(16777215);
        // breakPoints 0 and 1 get the two-line "Challenger Tournament" heading, and higher values
        // get the single "Tournament" label. In both cases breakPoints then indexes a place label,
        // so values 6 to 8 would print a heading instead of a place.
        if (this.breakPoints < 2) {
            lInstance.drawString(TennisCanvas.tournamentLabels[7], 48, 20, this.textAnchor);
            lInstance.drawString(TennisCanvas.tournamentLabels[8], 48, 30, this.textAnchor);
            lInstance.drawString(TennisCanvas.tournamentLabels[this.breakPoints], 48, 40, this.textAnchor);
        }
        else {
            lInstance.drawString(TennisCanvas.tournamentLabels[6], 48, 25, this.textAnchor);
            lInstance.drawString(TennisCanvas.tournamentLabels[this.breakPoints], 48, 35, this.textAnchor);
        }
        this.drawClippedDirect(lInstance, directGraphics, TennisCanvas.images[31], 88, 32, 3, 5, 0, 0);
        // menuIndex2 8 selects soft-key set 3 (left label only); any other value selects set 2.
        if (this.menuIndex2 != 8) {
            this.drawSoftKeys(lInstance, 2);
        }
        else {
            this.drawSoftKeys(lInstance, 3);
        }
    }

    private void drawMatchSettings(final Graphics lInstance, final DirectGraphics directGraphics) {
        this.drawPanelHeader(lInstance, 6);
        lInstance.setFont(this.font);
        lInstance.setColor(0);
        lInstance.setColor(16248586);
        lInstance.drawString("No.of Games", 48, 14, this.textAnchor);
        lInstance.drawString("Deuce", 49, 37, this.textAnchor);
        lInstance.setColor(16777215);
        lInstance.drawImage(TennisCanvas.images[31], 13, 26, this.textAnchor);
        lInstance.drawString(new StringBuffer().append("").append(this.gameCount).toString(), 20, 25, this.alpha);
        lInstance.drawString("Game[s]", 40, 25, this.alpha);
        this.drawClippedDirect(lInstance, directGraphics, TennisCanvas.images[31], 30, 26, 3, 5, 0, 0);
        lInstance.drawImage(TennisCanvas.images[31], 36, 49, this.textAnchor);
        // difficulty2 0 shows OFF and any other value shows ON.
        lInstance.drawString((this.difficulty2 == 0) ? "OFF" : "ON", 48, 48, this.textAnchor);
        this.drawClippedDirect(lInstance, directGraphics, TennisCanvas.images[31], 58, 49, 3, 5, 0, 0);
        // Selection marker next to the focused option
        if (this.cursorX == 0) {
            lInstance.drawImage(TennisCanvas.images[28], (96 - this.font.stringWidth("No.of Games")) / 2 - 7, 17, this.alpha);
        }
        else {
            lInstance.drawImage(TennisCanvas.images[28], (96 - this.font.stringWidth("Deuce")) / 2 - 7, 39, this.alpha);
        }
        // Here menuIndex2 6 selects the left-label-only set.
        if (this.menuIndex2 != 6) {
            this.drawSoftKeys(lInstance, 2);
        }
        else {
            this.drawSoftKeys(lInstance, 3);
        }
    }

    /**
     * A failed load is swallowed and leaves the slot as it was. The 20 ms pause follows only a
     * successful load.
     */
    private void loadImage(final int n, final String str) {
        try {
            TennisCanvas.images[n] = Image.createImage(new StringBuffer().append("/").append(str).append(".png").toString());
            Thread.sleep(20L);
        }
        catch (Exception ex) {}
    }

    private void drawPlayerRecord(final Graphics lInstance) {
        try {
            this.drawPanelHeader(lInstance, 7);
            if (this.bonusTicks == 0) {
                lInstance.setFont(this.font);
                lInstance.setColor(16248586);
                lInstance.drawString("Name", 6, 15, this.alpha);
                lInstance.drawString("Birthplace", 6, 25, this.alpha);
                lInstance.setColor(16777215);
                final String name = this.playerName(this.cardKinds[1]);
                System.out.println(new StringBuffer().append("Name1 : ").append(name).toString());
                lInstance.drawString(name, 31, 15, this.alpha);
                // cardKinds[1] indexes the names, birthplaces and courtTable alike. An index out
                // of range is caught below, which skips the rest of this frame.
                lInstance.drawString(this.birthplaces[this.cardKinds[1]], 51, 35, this.alpha);
                lInstance.drawString(new StringBuffer().append("< ").append(this.bonusTicks + 1).append(" >").toString(), 48, 48, 0x11);
            }
            else {
                lInstance.setFont(this.font);
                lInstance.setColor(16248586);
                lInstance.drawString("Position", 6, 15, this.alpha);
                lInstance.drawString("Record", 6, 25, this.alpha);
                lInstance.setColor(16777215);
                lInstance.drawString(String.valueOf(this.cardKinds[1] + 1), 8 + this.font.stringWidth("Position"), 15, this.alpha);
                // In each courtTable row, column 0 is wins and column 1 losses, so {12, 3} prints
                // "12 W 3 L".
                lInstance.drawString(new StringBuffer().append(this.courtTable[this.cardKinds[1]][0]).append(" ").append("W").append(" ").append(this.courtTable[this.cardKinds[1]][1]).append(" ").append("L").toString(), 48, 35, this.textAnchor);
                lInstance.drawString(new StringBuffer().append("< ").append(this.bonusTicks + 1).append(" >").toString(), 48, 48, 0x11);
            }
            // menuIndex2 6 or 7 selects the left-label-only set.
            if (this.menuIndex2 != 6 && this.menuIndex2 != 7) {
                this.drawSoftKeys(lInstance, 2);
            }
            else {
                this.drawSoftKeys(lInstance, 3);
            }
        }
        catch (Exception obj) {
            System.out.println(new StringBuffer().append("errrooor 6659").append(obj).toString());
        }
    }

    private void drawConfirmReset(final Graphics lInstance) {
        this.drawPanelHeader(lInstance, 0);
        lInstance.setColor(16777215);
        lInstance.setFont(this.font);
        lInstance.drawString("Selecting new", 6, 15, this.alpha);
        lInstance.drawString("game will delete", 6, 25, this.alpha);
        lInstance.drawString("all saved data.", 6, 35, this.alpha);
        lInstance.drawString("Proceed?", 6, 45, this.alpha);
        this.drawSoftKeys(lInstance, 8);
    }

    private void drawVersusScreen(final Graphics lInstance, final DirectGraphics directGraphics) {
        try {
            TennisCanvas.images[21] = Image.createImage("/tier18.png");
            // The opponent portrait goes in slot 4 + cardKinds[1], and its file number is one
            // higher than cardKinds[1]. For example, cardKinds[1] = 5 fills slot 9 from
            // "/tier6.png". If the first load throws, this load is skipped as well, and only slot
            // 21 is retried below.
            TennisCanvas.images[4 + this.cardKinds[1]] = Image.createImage(new StringBuffer().append("/tier").append(4 + this.cardKinds[1] - 3).append(".png").toString());
        }
        catch (Exception ex) {}
        // countryIndex is set to the fixed slot 21 on every call.
        this.countryIndex = 21;
        if (TennisCanvas.images[this.countryIndex] == null) {
            this.loadImage(this.countryIndex, "tier18");
        }
        this.drawCourtBackground(lInstance, directGraphics);
        lInstance.setColor(16248586);
        lInstance.fillRect(10, 15, 30, 30);
        lInstance.fillRect(60, 15, 30, 30);
        lInstance.setColor(0);
        lInstance.drawRect(33, 79, 1, 45);
        lInstance.drawImage(TennisCanvas.images[21], 14, 16, this.alpha);
        lInstance.setColor(16248586);
        lInstance.fillRect(78, 74, 44, 10);
        lInstance.fillRect(78, 79, 48, 45);
        lInstance.setColor(0);
        lInstance.drawRect(111, 80, 1, 44);
        lInstance.drawImage(TennisCanvas.images[4 + this.cardKinds[1]], 66, 16, this.alpha);
        this.drawOutlinedText(lInstance, this.roundName(this.failCount), 48, 50, 16777215, 0, this.textAnchor, this.font);
        this.drawOutlinedText(lInstance, "VS", 49, 20, 16777215, 0, this.textAnchor, this.font);
        // Both portraits are released after every frame, so each repaint of this screen loads them
        // again.
        TennisCanvas.images[21] = null;
        TennisCanvas.images[4 + this.cardKinds[1]] = null;
        System.gc();
    }

    /**
     * Rounds 0 to 4 have names, and any other value yields an empty string.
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

    private void drawLoseScreen(final Graphics lInstance, final DirectGraphics directGraphics) {
        this.drawCourtBackground(lInstance, directGraphics);
        this.drawPlayer(lInstance, directGraphics);
        this.drawNet(lInstance);
        this.drawPlayer2(lInstance, directGraphics);
        this.drawOutlinedText(lInstance, "YOU LOSE", 48, 27, 16777215, 0, this.textAnchor, this.font);
        // No soft keys appear until delayTicks passes aiSkill.
        if (this.delayTicks > this.aiSkill) {
            this.drawSoftKeys(lInstance, 7);
        }
    }

    private void drawWinScreen(final Graphics lInstance, final DirectGraphics directGraphics) {
        this.drawCourtBackground(lInstance, directGraphics);
        this.drawPlayer(lInstance, directGraphics);
        this.drawNet(lInstance);
        this.drawPlayer2(lInstance, directGraphics);
        this.drawOutlinedText(lInstance, "YOU WIN", 48, 27, 16777215, 0, this.textAnchor, this.font);
        if (this.delayTicks > this.aiSkill) {
            this.drawSoftKeys(lInstance, 5);
        }
    }

    private void drawRankIncreased(final Graphics lInstance) {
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
        this.drawGrid(lInstance);
        // The background is clipped to the band from y 15 to 50. The clip is then restored to the
        // full 96 x 65 screen before the overlays are drawn.
        lInstance.setClip(0, 15, 96, 35);
        this.drawBackground(lInstance, 2 + this.animLengths[this.breakPoints]);
        lInstance.setClip(0, 0, 96, 65);
        lInstance.drawImage(TennisCanvas.images[41], 3, 5, this.alpha);
        lInstance.drawImage(TennisCanvas.images[42], 50, 15, this.alpha);
        lInstance.setColor(16777215);
        lInstance.setFont(this.font);
        lInstance.drawString("Your rank has", 48, 35, this.textAnchor);
        lInstance.drawString(new StringBuffer().append("increased to").append(this.cardKinds[0] + 1).toString(), 48, 45, this.textAnchor);
        lInstance.setColor(16248586);
        lInstance.drawString("WINNER", 6, 22, this.alpha);
        if (this.delayTicks > this.aiSkill) {
            this.drawSoftKeys(lInstance, 4);
        }
        // Slots 3 and 34 stay loaded for the court screens; only 41 and 42 are dropped.
        TennisCanvas.images[41] = null;
        TennisCanvas.images[42] = null;
        System.gc();
    }

    private void drawChampionScreen(final Graphics lInstance) {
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
        this.drawGrid(lInstance);
        lInstance.setClip(0, 0, 96, 35);
        this.drawBackground(lInstance, 2 + this.animLengths[this.breakPoints]);
        lInstance.setClip(0, 0, 96, 65);
        lInstance.drawImage(TennisCanvas.images[42], 50, 0, this.alpha);
        lInstance.setColor(16248586);
        lInstance.setFont(this.font);
        lInstance.drawString("WINNER", 22, 22, this.alpha);
        // Animated sequence: trophies appear one by one, then the cup, then the title text
        if (this.delayTicks >= 0 && this.delayTicks <= 27) {
            for (int i = 0; i < this.delayTicks / 4; ++i) {
                lInstance.drawImage(TennisCanvas.images[39], 12 + 12 * i, 40, this.alpha);
            }
        }
        else if (this.delayTicks >= 0 && this.delayTicks <= 47) {
            lInstance.drawImage(TennisCanvas.images[41], 48, 40, this.textAnchor);
        }
        else {
            lInstance.setColor(16777215);
            lInstance.drawString("You are the", 48, 38, this.textAnchor);
            lInstance.drawString("world champion!", 48, 48, this.textAnchor);
        }
        // Soft keys appear only after tick 50, a few ticks after the title text starts at 48.
        if (this.delayTicks > 50) {
            this.drawSoftKeys(lInstance, 5);
        }
        TennisCanvas.images[41] = null;
        TennisCanvas.images[39] = null;
        TennisCanvas.images[42] = null;
        System.gc();
    }

    /**
     * Valid indices run from 0 to 17, and anything else gives an empty string. Keep this list in
     * the same order as playerNameCaps so an index names the same player in both.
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

    private void drawGameScreen(final Graphics lInstance, final DirectGraphics directGraphics) {
        try {
            // Drawing order sets the layering: the first player goes behind the net, then ball,
            // second player, effect and score go on top. An exception skips the remaining layers
            // for this frame.
            this.drawCourtBackground(lInstance, directGraphics);
            this.drawPlayer(lInstance, directGraphics);
            this.drawNet(lInstance);
            this.drawBall(lInstance);
            this.drawPlayer2(lInstance, directGraphics);
            this.drawHitEffect(lInstance);
            this.drawScore(lInstance);
        }
        catch (Exception obj) {
            System.out.println(new StringBuffer().append("game screen").append(obj).toString());
        }
    }

    private void drawCourtBackground(final Graphics lInstance, final DirectGraphics directGraphics) {
        try {
            if (TennisCanvas.images[3] == null) {
                TennisCanvas.images[3] = Image.createImage("/umpire1.png");
            }
            if (TennisCanvas.images[34] == null) {
                TennisCanvas.images[34] = Image.createImage("/umpire2.png");
            }
            lInstance.setColor(16777215);
            lInstance.fillRect(0, 0, 96, 65);
            // The same per-tournament animLengths value sets the background index here and the net
            // slot in drawNet, so both follow breakPoints together.
            this.drawBackground(lInstance, 2 + this.animLengths[this.breakPoints]);
            // Side figures swap sides (drawn mirrored) depending on the game/point count
            if (this.gameCount2 == 11) {
                // While gameCount2 is 11, the layout depends on the total points of both players.
                // The first branch is used when more than 4 points have been played and the total
                // modulo 12 is below 11. For example, 7 points take the first branch, while 4 or
                // 11 points take the second.
                if (this.gamePoints[0] + this.gamePoints[1] > 4 && ((this.gamePoints[0] + this.gamePoints[1]) % 12 < 11 || (this.gamePoints[0] + this.gamePoints[1]) % 12 > 16)) {
                    this.drawClippedDirect(lInstance, directGraphics, TennisCanvas.images[34], 3, 28, 19, 28, 0, 0);
                    this.drawClippedDirect(lInstance, directGraphics, TennisCanvas.images[3], 86, -3, 21, 63, 0, 0);
                }
                else {
                    lInstance.drawImage(TennisCanvas.images[3], 1, -3, this.alpha);
                    lInstance.drawImage(TennisCanvas.images[34], 83, 28, this.alpha);
                }
            }
            else if (this.gameCount2 % 4 == 1 || this.gameCount2 % 4 == 0) {
                lInstance.drawImage(TennisCanvas.images[3], 0, 6, this.alpha);
                lInstance.drawImage(TennisCanvas.images[34], 86, 22, this.alpha);
            }
            else {
                this.drawClippedDirect(lInstance, directGraphics, TennisCanvas.images[34], 3, 22, 19, 28, 0, 0);
                this.drawClippedDirect(lInstance, directGraphics, TennisCanvas.images[3], 86, 6, 21, 63, 0, 0);
            }
        }
        catch (Exception obj) {
            System.out.println(new StringBuffer().append("eror play game background").append(obj).toString());
        }
    }

    private void drawNet(final Graphics lInstance) {
        try {
            if (TennisCanvas.images[43] == null) {
                TennisCanvas.images[43] = Image.createImage("/hard_net.png");
            }
            if (TennisCanvas.images[44] == null) {
                TennisCanvas.images[44] = Image.createImage("/clay_net.png");
            }
        }
        catch (Exception ex) {}
        // animLengths[breakPoints] picks the net: 0 gives slot 43 (hard_net) and 1 gives slot 44
        // (clay_net). Other values reach slots this method never fills, and the null check then
        // skips the net.
        if (TennisCanvas.images[43 + this.animLengths[this.breakPoints]] != null) {
            lInstance.drawImage(TennisCanvas.images[43 + this.animLengths[this.breakPoints]], 13, 29, this.alpha);
        }
    }

    // Draws the framed menu panel and the title sprite selected by n
    private void drawPanelHeader(final Graphics graphics, final int n) {
        this.drawGrid(graphics);
        graphics.setColor(16777215);
        graphics.drawRect(2, 2, 90, 0);
        graphics.drawRect(2, 12, 90, 0);
        graphics.drawRect(2, 2, 0, 16);
        graphics.drawRect(2, 12, 0, 65);
        graphics.setColor(11508667);
        graphics.fillRect(3, 3, 90, 4);
        graphics.fillRect(3, 6, 90, 4);
        // From 5 up, n reads bigSpriteFrames[n - 5] as width, height and the last drawClipped
        // offset. From 1 to 4 it reads playerStats[n] as width, the first offset and a row number
        // multiplied by the 6-pixel strip height. 0 reads courtFrame, and a negative n draws only
        // the frame. Every title is centred on x 48, so a width of 40 starts at x 28.
        if (n >= 5) {
            this.drawClipped(graphics, TennisCanvas.images[38], 48 - this.bigSpriteFrames[n - 5][0] / 2, 4, this.bigSpriteFrames[n - 5][0], this.bigSpriteFrames[n - 5][1], 0, this.bigSpriteFrames[n - 5][2]);
        }
        else if (n > 0) {
            this.drawClipped(graphics, TennisCanvas.images[27], 48 - this.playerStats[n][0] / 2, 4, this.playerStats[n][0], 6, this.playerStats[n][1], this.playerStats[n][2] * 6);
        }
        else if (n == 0) {
            this.drawClipped(graphics, TennisCanvas.images[38], 48 - this.courtFrame[0] / 2, 4, this.courtFrame[0], this.courtFrame[2], this.courtFrame[1], this.courtFrame[3]);
        }
    }

    // Draws the soft key labels; n selects the left/right label combination
    private void drawSoftKeys(final Graphics lInstance, final int n) {
        // Nothing is drawn until images[30] is loaded. All labels are cut from that one strip,
        // left labels start at x 5, and right labels end at x 92. An unlisted n draws nothing.
        if (TennisCanvas.images[30] != null) {
            switch (n) {
                case 0: {
                    this.drawClipped(lInstance, TennisCanvas.images[30], 5, 59, 31, 8, 0, 0);
                    this.drawClipped(lInstance, TennisCanvas.images[30], 71, 59, 21, 8, 81, 0);
                    break;
                }
                case 1: {
                    this.drawClipped(lInstance, TennisCanvas.images[30], 71, 59, 21, 8, 60, 0);
                    break;
                }
                case 2: {
                    this.drawClipped(lInstance, TennisCanvas.images[30], 5, 59, 29, 8, 31, 0);
                    this.drawClipped(lInstance, TennisCanvas.images[30], 71, 59, 21, 8, 60, 0);
                    break;
                }
                case 3: {
                    this.drawClipped(lInstance, TennisCanvas.images[30], 5, 59, 29, 8, 31, 0);
                    break;
                }
                case 4: {
                    this.drawClipped(lInstance, TennisCanvas.images[30], 5, 59, 31, 8, 0, 0);
                    this.drawClipped(lInstance, TennisCanvas.images[30], 71, 59, 21, 8, 102, 0);
                    break;
                }
                case 5: {
                    this.drawClipped(lInstance, TennisCanvas.images[30], 71, 59, 21, 8, 102, 0);
                    break;
                }
                case 6: {
                    this.drawClipped(lInstance, TennisCanvas.images[30], 5, 59, 31, 8, 0, 0);
                    break;
                }
                case 7: {
                    this.drawClipped(lInstance, TennisCanvas.images[30], 5, 59, 31, 8, 0, 0);
                    this.drawClipped(lInstance, TennisCanvas.images[30], 67, 59, 25, 8, 123, 0);
                    break;
                }
                case 8: {
                    this.drawClipped(lInstance, TennisCanvas.images[30], 5, 59, 17, 8, 148, 0);
                    this.drawClipped(lInstance, TennisCanvas.images[30], 80, 59, 12, 8, 165, 0);
                    break;
                }
            }
        }
    }

    // Positions are kept in hundredths of a pixel
    private void drawBall(final Graphics graphics) {
        // When highestBallY equals ballDistance and animState is 1, a 2 x 1 piece of images[35]
        // replaces both sprites. Its offset steps by 5 per animLengths value, against 2 for
        // images[0].
        if (this.highestBallY - this.ballDistance == 0 && this.animState == 1) {
            this.drawClipped(graphics, TennisCanvas.images[35], 0 + this.ballStartY / 100, 0 + this.ballDistance / 100, 2, 1, this.animLengths[this.breakPoints] * 5, 0);
        }
        else {
            graphics.drawImage(TennisCanvas.images[1], 0 + this.ballDepth / 100, 0 + this.highestBallY / 100, this.alpha);
            this.drawClipped(graphics, TennisCanvas.images[0], 0 + this.ballStartY / 100, 0 + this.ballDistance / 100, 2, 2, this.animLengths[this.breakPoints] << 1, 0);
        }
    }
}
