import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TennisCanvas extends FullCanvas implements Runnable {
    public byte alpha;
    private int extraFrameIndex;
    private byte[] extraFrames;
    private int[] values;
    private boolean isPractice;
    private int state;
    private int powerRating;
    private boolean[] flags;
    private int[] actions;
    private int[] posX;
    private int[] posY;
    private int[] counter;
    private int[] frameOffsets2;
    private int[] actionDuration;
    private int[] lastActions;
    private byte[][] frameData;
    private byte[][] frameOffsets;
    private byte[][] frameCounts;
    private byte[][][] framePatterns;
    private byte[][] tables;
    public Image backgroundImage;
    public Image backBuffer;
    public char[] glyphChars;
    public int[] glyphIndices;
    private Image[] playerImages1;
    private Image[] playerImages2;
    public boolean flipX;
    public InputStream dataStream;

    private void drawPlayer(Graphics g, DirectGraphics directGraphics) {
        int i;
        int frame;
        byte frameHeight;
        byte frameWidth;
        int spriteIndex;
        int sourceX;
        int xOffset = 0;
        int yOffset = 0;
        g.setColor(0);
        spriteIndex = 0;
        if (actions[1] >= 18 && actions[1] <= 24) {
            // The cycle can run past the sprite's own frame count. Actions 18 to 24 add
            // frameOffsets2[1] - 2 + powerRating extra steps, so 6 frames, frameOffsets2 3 and
            // powerRating 1 give an 8-step cycle, 0 to 7. The divisor must stay positive or the
            // modulo throws.
            frame = counter[1] % (frameCounts[1][actions[1]] + frameOffsets2[1] - 2 + powerRating);
        } else if (actions[1] >= 25 && actions[1] <= 26) {
            frame = counter[1] % (frameCounts[1][actions[1]] + actionDuration[1]);
        } else if (actions[1] >= 14 && actions[1] <= 15) {
            frame = counter[1] % (frameCounts[1][actions[1]] + 2 * extraFrames[extraFrameIndex]);
        } else if (actions[1] == 5) {
            // Action 5 advances one step every two ticks, playing at half speed.
            frame = (counter[1] / 2) % frameCounts[1][actions[1]];
        } else {
            frame = counter[1] % frameCounts[1][actions[1]];
        }
        switch (actions[1]) {
            case 0:
                spriteIndex = 1;
                break;

            case 1:
                spriteIndex = 1;
                break;

            case 2:
                flipX = false;
                spriteIndex = 2;
                frame = framePatterns[1][1][frame];
                break;

            case 3:
                spriteIndex = 0;
                frame = 0;
                break;

            case 4:
                flipX = true;
                spriteIndex = 0;
                frame = framePatterns[1][2][frame];
                break;

            case 5:
                spriteIndex = 3;
                frame = framePatterns[1][0][frame];
                break;

            case 6:
                // In practice mode the figure is drawn mirrored, so each left and right sprite
                // pair swaps with its partner.
                if (!isPractice) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 5;
                }
                break;

            case 7:
                if (!isPractice) {
                    spriteIndex = 5;
                } else {
                    spriteIndex = 4;
                }
                break;

            case 8:
                if (!isPractice) {
                    spriteIndex = 7;
                } else {
                    spriteIndex = 7;
                }
                break;

            case 9:
                if (!isPractice) {
                    spriteIndex = 6;
                } else {
                    spriteIndex = 6;
                }
                break;

            case 10:
                if (!isPractice) {
                    spriteIndex = 5;
                } else {
                    spriteIndex = 4;
                }
                // These actions start two frames into their strip.
                frame += 2;
                break;

            case 11:
                if (!isPractice) {
                    spriteIndex = 4;
                } else {
                    spriteIndex = 5;
                }
                frame += 2;
                break;

            case 14:
                // Only the final step of the lengthened cycle switches to sprite 3. With 4 frames
                // and extraFrames 1 the cycle is 6 and step 5 switches; every other step holds
                // frame 4.
                if (frame == frameCounts[1][actions[1]] + (extraFrames[extraFrameIndex] << 1) - 1) {
                    spriteIndex = 3;
                    frame = framePatterns[1][15 + extraFrames[extraFrameIndex]][frame];
                } else if (!isPractice) {
                    spriteIndex = 14;
                    frame = 4;
                } else {
                    spriteIndex = 15;
                    frame = 4;
                }
                break;

            case 15:
                if (frame == frameCounts[1][actions[1]] + (extraFrames[extraFrameIndex] << 1) - 1) {
                    spriteIndex = 3;
                    frame = framePatterns[1][15 + extraFrames[extraFrameIndex]][frame];
                } else if (!isPractice) {
                    spriteIndex = 15;
                    frame = 4;
                } else {
                    spriteIndex = 14;
                    frame = 4;
                }
                break;

            case 18:
                // Steps at or past frameCounts + frameOffsets2 - 2 are the powerRating extra
                // steps, drawn from sprite 3. The pattern row is chosen by frameOffsets2, so
                // frameOffsets2[1] must be at least 1 and that row must be as long as the cycle.
                if (frame >= frameCounts[1][actions[1]] + frameOffsets2[1] - 2) {
                    spriteIndex = 3;
                } else if (!isPractice) {
                    spriteIndex = 8;
                } else {
                    spriteIndex = 9;
                }
                frame = framePatterns[1][3 + frameOffsets2[1] - 1][frame];
                break;

            case 19:
                if (frame >= frameCounts[1][actions[1]] + frameOffsets2[1] - 2) {
                    spriteIndex = 3;
                } else if (!isPractice) {
                    spriteIndex = 9;
                } else {
                    spriteIndex = 8;
                }
                frame = framePatterns[1][3 + frameOffsets2[1] - 1][frame];
                break;

            case 20:
                if (frame >= frameCounts[1][actions[1]] + frameOffsets2[1] - 2) {
                    spriteIndex = 3;
                } else if (!isPractice) {
                    spriteIndex = 8;
                } else {
                    spriteIndex = 9;
                }
                frame = framePatterns[1][3 + frameOffsets2[1] - 1][frame];
                break;

            case 21:
                if (frame >= frameCounts[1][actions[1]] + frameOffsets2[1] - 2) {
                    spriteIndex = 3;
                } else if (!isPractice) {
                    spriteIndex = 9;
                } else {
                    spriteIndex = 8;
                }
                frame = framePatterns[1][3 + frameOffsets2[1] - 1][frame];
                break;

            case 22:
                if (frame >= frameCounts[1][actions[1]] + frameOffsets2[1] - 2) {
                    spriteIndex = 3;
                } else if (!isPractice) {
                    spriteIndex = 10;
                } else {
                    spriteIndex = 11;
                }
                frame = framePatterns[1][7 + frameOffsets2[1] - 1][frame];
                break;

            case 23:
                if (frame >= frameCounts[1][actions[1]] + frameOffsets2[1] - 2) {
                    spriteIndex = 3;
                } else if (!isPractice) {
                    spriteIndex = 11;
                } else {
                    spriteIndex = 10;
                }
                frame = framePatterns[1][7 + frameOffsets2[1] - 1][frame];
                break;

            case 24:
                // This threshold is two below the cycle length, so only the last two steps use
                // sprite 3; with an 8-step cycle that is steps 6 and 7.
                if (frame >= frameCounts[1][actions[1]] + frameOffsets2[1] - 4 + powerRating) {
                    spriteIndex = 3;
                } else {
                    spriteIndex = 0;
                }
                frame = framePatterns[1][11 + frameOffsets2[1] - 1][frame];
                break;

            case 25:
                // flags[1] chooses row 17, whose actionDuration trailing steps use sprite 3, or
                // row 18, which never uses sprite 3. Both rows must hold frameCounts +
                // actionDuration entries.
                if (flags[1]) {
                    if (frame >= frameCounts[1][actions[1]]) {
                        spriteIndex = 3;
                    } else if (!isPractice) {
                        spriteIndex = 12;
                    } else {
                        spriteIndex = 13;
                    }
                    frame = framePatterns[1][17][frame];
                } else {
                    if (!isPractice) {
                        spriteIndex = 14;
                    } else {
                        spriteIndex = 15;
                    }
                    frame = framePatterns[1][18][frame];
                }
                break;

            case 26:
                if (flags[1]) {
                    if (frame >= frameCounts[1][actions[1]]) {
                        spriteIndex = 3;
                    } else if (!isPractice) {
                        spriteIndex = 13;
                    } else {
                        spriteIndex = 12;
                    }
                    frame = framePatterns[1][17][frame];
                } else {
                    if (!isPractice) {
                        spriteIndex = 15;
                    } else {
                        spriteIndex = 14;
                    }
                    frame = framePatterns[1][18][frame];
                }
                break;

            default:
                break;
        }
        // frameData[s] holds the frame count at [0], the height at [1] and per-frame widths from
        // [2]. Here frame is already a strip index, not a cycle step.
        frameHeight = frameData[spriteIndex][1];
        frameWidth = frameData[spriteIndex][2 + frame];
        sourceX = 0;
        // Sum the widths of the frames before this one in the strip (from the right end when mirrored)
        if (!isPractice) {
            // Widths 10, 12, 8 and frame 1 give sourceX 10 here; in the mirrored loop below only
            // frame 2 is summed, giving 8.
            for (i = 0; i < frame; i++) {
                sourceX += frameData[spriteIndex][2 + i];
            }

            // lastActions[1] holds the previously drawn frame, so the nudge is applied once when
            // the frame changes, not on every repaint. posX and posY are in hundredths of a pixel.
            if (lastActions[1] != frame) {
                posX[1] += frameOffsets[spriteIndex][frame] * 100;
            }
        } else {
            for (i = frameData[spriteIndex][0] - 1; i > frame; i--) {
                sourceX += frameData[spriteIndex][2 + i];
            }

            if (lastActions[1] != frame) {
                // Mirrored drawing moves the figure the opposite way.
                posX[1] -= frameOffsets[spriteIndex][frame] * 100;
            }
        }
        if (!isPractice) {
            try {
                Image image = playerImages2[spriteIndex];
            } catch (Exception exception) {
            }
            // The figure is centred on posX and stands on posY: posX 4800 with width 10 gives x =
            // 48 - 6 = 42.
            drawClipped(g, playerImages2[spriteIndex], xOffset + posX[1] / 100 - (frameWidth + 3) / 2, yOffset + posY[1] / 100 - frameHeight, frameWidth, frameHeight, sourceX, 0);
            System.gc();
        } else {
            drawClippedDirect(g, directGraphics, playerImages2[spriteIndex], xOffset + posX[1] / 100 - (frameWidth + 3) / 2, yOffset + posY[1] / 100 - frameHeight, frameWidth, frameHeight, sourceX, 0);
        }
        // Must stay after the nudge so the next call treats this frame as already applied.
        lastActions[1] = frame;

    }

    /**
     * Clips to one frame of a horizontal strip and shifts the strip left by ox so that frame lands
     * at x. The clip is reset to the fixed 96 by 65 area, not the canvas size. alpha is passed as
     * the anchor.
     */
    private void drawClipped(Graphics g, Image img, int x, int y, int w, int h, int ox, int oy) {
        g.setClip(x, y, w, h);
        g.drawImage(img, x - ox, y - oy, alpha);
        g.setClip(0, 0, 96, 65);
    }

    // Draws the image mirrored horizontally
    private void drawClippedDirect(Graphics g, DirectGraphics dg, Image img, int x, int y, int w, int h, int ox, int oy) {
        // The whole strip is flipped before clipping, so ox must be measured from the strip's
        // right end, as drawPlayer does.
        g.setClip(x, y, w, h);
        dg.drawImage(img, x - ox, y - oy, alpha, DirectGraphics.FLIP_HORIZONTAL);
        g.setClip(0, 0, 96, 65);
    }


    /**
     * flags 2 selects the green fill and any other value the orange one. The court lines use fixed
     * coordinates for the 96 by 65 area. Any exception is dropped, leaving the background partly
     * drawn.
     */
    public void drawBackground(Graphics g, int flags) {
        try {
            if (flags == 2) {
                g.setColor(132, 186, 142);
            } else {
                g.setColor(213, 122, 73);
            }

            g.fillRect(0, 0, getWidth(), getHeight());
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

    private static final String FONT_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int FONT_CHAR_WIDTH = 3;

    private static final int FONT_HEIGHT = 5;

    /**
     * Glyphs are 3 by 5 pixels from the top row of the chosen image, with glyph n at x = 3n.
     * Characters advance 4 pixels, leaving a 1-pixel gap. Only A to Z and 0 to 9 have glyphs.
     * glyphChars and glyphIndices must be at least as long as text; otherwise the exception is
     * swallowed and nothing is drawn.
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
                // source 0 takes glyphs from backgroundImage and 1 from backBuffer; any other
                // value draws nothing.
                if (source == 0) {
                    drawRegion(g, x + (i << 2), y, backgroundImage, glyphIndices[i] * 3, 0, FONT_CHAR_WIDTH, FONT_HEIGHT);
                } else if (source == 1) {
                    drawRegion(g, x + (i << 2), y, backBuffer, glyphIndices[i] * 3, 0, FONT_CHAR_WIDTH, FONT_HEIGHT);
                }
            }
        } catch (Exception exception) {
        }
    }

    private void drawRegion(Graphics g, int x, int y, Image img, int ox, int oy, int w, int h) {
        g.setClip(x, y, w, h);
        g.drawImage(img, x - ox, y - oy, 0x00);
        // Unlike drawClipped, this restores the clip to the full canvas size.
        g.setClip(0, 0, getWidth(), getHeight());
    }

    public void loadPrimarySprites() {
        // The resource is several PNG images joined end to end. The fifteen block sizes below sum
        // to exactly 8348, so any change to the file must update both the sizes, kept in file
        // order, and this length.
        int length1 = 8348;
        try {
            dataStream = getClass().getResourceAsStream("/player1.png");
            byte[] imageData = new byte[length1];
            dataStream.read(imageData, 0, imageData.length);
            dataStream.close();
            System.gc();
            int segmentStart = 0;

            // Image 1
            int blockSize = 474;
            // Slots do not follow file order. drawPlayer looks images up by slot, so blocks and
            // slots must move together. If a decode fails, the later slots stay unset and the
            // error is swallowed.
            playerImages1[7 + 6] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 2
            blockSize = 474;
            playerImages1[7 + 7] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 3
            blockSize = 597;
            playerImages1[7 + 8] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 4
            blockSize = 630;
            playerImages1[7 + 9] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 5
            blockSize = 510;
            playerImages1[7] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 6
            blockSize = 550;
            playerImages1[5] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 7
            blockSize = 559;
            playerImages1[6] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 8
            blockSize = 461;
            playerImages1[8] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 9
            blockSize = 1126;
            playerImages1[0] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 10
            blockSize = 499;
            playerImages1[1] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 11
            blockSize = 548;
            playerImages1[3] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 12
            blockSize = 431;
            playerImages1[2] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 13
            blockSize = 389;
            playerImages1[4] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 14
            blockSize = 570;
            playerImages1[9] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 15
            blockSize = 530;

            playerImages1[10] = Image.createImage(imageData, segmentStart, blockSize);
            // Slots 11 and 12 share the images of 9 and 10. Slot 16 is filled, so this array needs
            // at least 17 entries.
            playerImages1[11] = playerImages1[9];
            playerImages1[12] = playerImages1[10];
        } catch (Exception exception) {
        }
    }

    public void loadSecondarySprites() {
        // Same joined layout: the fourteen sizes below sum to exactly 6146.
        int length2 = 6146;
        try {
            dataStream = getClass().getResourceAsStream("/player2.png");
            byte[] imageData = new byte[length2];
            dataStream.read(imageData, 0, imageData.length);
            dataStream.close();
            System.gc();
            int segmentStart = 0;

            // Image 1
            int blockSize = 386;
            playerImages2[7 + 5] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 2
            blockSize = 384;
            playerImages2[7 + 6] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 3
            blockSize = 496;
            playerImages2[7 + 7] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 4
            blockSize = 489;
            playerImages2[7 + 8] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 5
            blockSize = 393;
            playerImages2[7 - 1] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 6
            blockSize = 432;
            playerImages2[7 - 3] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 7
            blockSize = 436;
            playerImages2[7 - 2] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 8
            blockSize = 434;
            playerImages2[7] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 9
            blockSize = 778;
            playerImages2[0] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 10
            blockSize = 400;
            playerImages2[1] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 11
            blockSize = 375;
            playerImages2[2] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 12
            blockSize = 279;
            playerImages2[3] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 13
            blockSize = 435;
            playerImages2[7 + 1] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Image 14
            blockSize = 429;
            playerImages2[7 + 2] = Image.createImage(imageData, segmentStart, blockSize);
            segmentStart += blockSize;

            // Slots 10 and 11 reuse 8 and 9, so actions 22 and 23 draw from the same images as 18
            // to 21. The highest slot filled is 15, the largest sprite index drawPlayer picks.
            playerImages2[10] = playerImages2[7 + 1];
            playerImages2[11] = playerImages2[7 + 2];
        } catch (Exception exception) {
        }
    }

}
