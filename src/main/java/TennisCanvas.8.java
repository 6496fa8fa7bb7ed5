import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Canvas of the tennis game: score display, hit effect and player animation frames.
public class TennisCanvas extends FullCanvas implements Runnable
{
    private static Image[] images = new Image[63];
    private int state;
    public final Font font;
    public byte alpha;
    public byte textAnchor;
    public static int tickCounter = 0;
    private boolean inMatch;
    private boolean ballInPlay;
    private boolean ballOut;
    private boolean breakPoint;
    private boolean gameOver;
    private boolean loaded;
    private int delayTicks;
    private int faultCount;
    private int breakPoints;
    private int gameCount;
    private int difficulty2;
    private int matchLength;
    private int gameCount2;
    private int cameraY;
    private int cameraX;
    private int mode;
    private int serveSide;
    private int flashTimer;
    private int activePlayer;
    private byte[] animLengths;
    private int[] gamePoints;
    private int[] angles;
    private byte[] ballTable;
    private int shotCount;
    private int cooldown;
    private boolean isWaiting;
    private int bounceBonus;
    private boolean[] flags;
    private int[] cardKinds;
    private int[] actions;
    /**
     * Player positions are kept in hundredths of a pixel, and drawing divides by 100.
     */
    private int[] posX;
    private int[] posY;
    private int[] actionCounters;
    private int[] frameOffsets2;
    private int[] actionDuration;
    private int[] lastActions;
    private byte[][] frameTable;
    private byte[][] offsetTable;
    private byte[][] frameCounts;
    private byte[][][] animationFrames;
    public Image backBuffer;
    private Image[] playerImages;
    private boolean animating;
    private boolean keyRightPressed;
    /**
     * Left edge in pixels of player 0's last unmirrored sprite. drawScore compares it with 47 to
     * choose the board side.
     */
    public static int screenX;
    /**
     * Set by action 4 and cleared by action 2.
     */
    public boolean flipX;

    /**
     * Drawn only while loaded is set. Coordinates are hundredths of a pixel: cameraY gives the
     * horizontal position and cameraX the vertical one.
     */
    private void drawHitEffect(Graphics graphics) {
        if (loaded) {
            graphics.setColor(5144704);
            graphics.drawRect(0 + cameraY / 100 - 3, 0 + cameraX / 100 - 37 + 17, 7, 15);
            graphics.drawImage(images[22], 0 + cameraY / 100 - 1, 0 + cameraX / 100 - 37 + 18, alpha);
            graphics.setColor(16777215);
            graphics.drawRect(0 + cameraY / 100 - 2, 0 + cameraX / 100 - 37 + 18, 5, 13);
            if (actions[activePlayer] == 3) {
                mode = ballTable[actionCounters[activePlayer]];
                // Rises then falls around a counter of 13: a counter of 10 gives 4, 13 gives 7,
                // and 16 gives 4 again.
                serveSide = (actionCounters[activePlayer] > 6 + 7) ? (20 - actionCounters[activePlayer]) : (actionCounters[activePlayer] - 6);
                if (mode == 0) {
                    serveSide += 2;
                }
            }
            graphics.setColor(0);
            // mode is a field and only changes during action 3, so the bar keeps its last height
            // otherwise.
            graphics.fillRect(0 + cameraY / 100 - 1, 0 + cameraX / 100 - 37 + 19, 4, mode);
            // Blinks by drawing only on even counters.
            if (actions[activePlayer] == 4 && mode == 0 && actionCounters[activePlayer] % 2 == 0) {
                graphics.drawImage(images[23], 0 + cameraY / 100 - 4, 0 + cameraX / 100 - 47 + 25, alpha);
            }
            flashTimer++;
            // Clears after 28 ticks, or as soon as state is 5 and player activePlayer leaves
            // action 4.
            if (flashTimer >= 8 + 10 + 10 || (state == 5 && actions[activePlayer] != 4)) {
                flashTimer = 0;
                loaded = false;
            }
        }
    }

    private void drawScore(Graphics graphics) {
        if (inMatch) {
            // A cooldown other than 2 or 3 draws nothing. Every path in this block returns, so the
            // point score is also hidden while it applies.
            if (ballOut && delayTicks <= 10) {
                switch (cooldown) {
                    case 2:
                        drawOutlinedText(graphics, "OUT", 48, 32, 0xFFFFFF, 0, textAnchor, font);
                        return;
                    case 3:
                        if (faultCount == 1) {
                            drawOutlinedText(graphics, "FAULT", 48, 32, 0xFFFFFF, 0, textAnchor, font);
                        } else {
                            drawOutlinedText(graphics, "DOUBLE FAULT", 48, 32, 0xFFFFFF, 0, textAnchor, font);
                        }
                        return;
                }
                return;
            } else if (ballInPlay) {
                // Level game counts show no banner.
                if (gamePoints[0] > gamePoints[1]) {
                    drawOutlinedText(graphics, "Game " + playerName(17), 48, 32, 0xFFFFFF, 0, textAnchor, font);
                } else if (gamePoints[0] < gamePoints[1]) {
                    drawOutlinedText(graphics, "Game " + playerName(cardKinds[1]), 48, 32, 0xFFFFFF, 0, textAnchor, font);
                    System.out.println("Name2 : " + playerName(cardKinds[1]));
                }
                if (angles[0] != gameCount && angles[1] != gameCount) {
                    drawOutlinedText(graphics, "Position Change", 48, 42, 0xFFFFFF, 0, textAnchor, font);
                }
                graphics.setFont(font);
                drawClipped(graphics, images[37], 0, 0, 2, 8, 0, 0);
                drawClipped(graphics, images[37], 2, 0, 50 - 11, 8, 4, 0);
                for (int i = 0; i < matchLength; i++) {
                    // Each game box is 8 pixels wide starting at x=40: box 3 sits at 64. Unplayed
                    // games get a second overlay, and games won so far a third.
                    drawClipped(graphics, images[37], 29 + 11 + ((i << 2) << 1), 0, 8 - 0, 7, 43, 0);
                    if (i >= gameCount) {
                        drawClipped(graphics, images[37], 29 + 11 + ((i << 2) << 1), 0, 8 - 0, 7, 52, 0);
                    }
                    if (i < angles[0]) {
                        drawClipped(graphics, images[37], 29 + 11 + ((i << 2) << 1), 0, 8 - 0, 7, 63, 0);
                    }
                }
                drawText(graphics, (short) 0, playerNameCaps(17), 2 + 3 * 1, 2);
                drawClipped(graphics, images[37], 0, 8, 2, 8 - 1, 2, 0);
                drawClipped(graphics, images[37], 2, 8, 50 - 0, 8 - 1, 4, 0);
                int i;
                for (i = 0; i < matchLength; i++) {
                    drawClipped(graphics, images[37], 29 + 11 + ((i << 2) << 1), 8, 8, 8 - 1, 43, 0);
                    if (i >= gameCount) {
                        drawClipped(graphics, images[37], 29 + 11 + ((i << 2) << 1), 8, 8, 8 - 1, 52, 0);
                    }
                    if (i < angles[1]) {
                        drawClipped(graphics, images[37], 29 + 11 + ((i << 2) << 1), 8, 8, 8 - 1, 63, 0);
                    }
                }
                drawText(graphics, (short) 0, playerNameCaps(cardKinds[1]), 2 + 3 * 1, 9);
                // Returns here, so the point score is not drawn beneath the game board.
                return;
            } else if (gameOver) {
                drawOutlinedText(graphics, "Match Point", 48, 17, 0xFFFFFF, 0, textAnchor, font);
            } else if (breakPoint) {
                drawOutlinedText(graphics, "Break Point", 48, 17, 0xFFFFFF, 0, textAnchor, font);
            }
            // With difficulty2 equal to 1, once both players reach 3 points, any lead shows as
            // advantage and a tie as deuce.
            if (difficulty2 == 1 && gamePoints[0] >= 3 && gamePoints[1] >= 3) {
                if (gamePoints[0] < gamePoints[1]) {
                    drawOutlinedText(graphics, "Adv " + playerName(cardKinds[1]), 48, 32, 0xFFFFFF, 0, textAnchor, font);
                    System.out.println("Name3: " + playerName(cardKinds[1]));
                } else if (gamePoints[0] > gamePoints[1]) {
                    drawOutlinedText(graphics, "Adv " + playerName(17), 48, 32, 0xFFFFFF, 0, textAnchor, font);
                } else {
                    drawOutlinedText(graphics, "DEUCE", 48, 32, 0xFFFFFF, 0, textAnchor, font);
                }
            } else if (gameCount2 == 11) {
                // When gameCount2 is 11, raw point counts are shown instead of tennis values.
                drawOutlinedText(graphics, gamePoints[activePlayer] + "-" + gamePoints[(activePlayer + 1) % 2], 48, 32, 0xFFFFFF, 0, textAnchor, font);
            } else {
                // Scores are listed from activePlayer's side first.
                drawOutlinedText(graphics, pointValue(gamePoints[activePlayer]) + "-" + pointValue(gamePoints[(activePlayer + 1) % 2]), 48, 32, 0xFFFFFF, 0, textAnchor, font);
            }
        } else {
            // Score board sprites, placed on the side away from the player
            if (screenX < 47 && !flipX) {
                drawClipped(graphics, images[36], 4, 3, 19, 10 - 3, 0, 0);
                drawClipped(graphics, images[36], 4, 8 + 8 - 3, 19, 8 + 8 - 9, 19, 0);
                if (difficulty2 == 0) {
                    // Each score cell is 12 pixels wide: 2 points reads from x=62. Counts of 4 or
                    // more leave that cell blank.
                    if (gamePoints[1] < 4) {
                        drawClipped(graphics, images[36], 26, 3, 38 - 26, 10 - 3, 38 + gamePoints[1] * 12, 0);
                    }
                    if (gamePoints[0] < 4) {
                        drawClipped(graphics, images[36], 26, 8 + 8 - 3, 38 - 26, 8 + 8 - 9, 38 + gamePoints[0] * 12, 0);
                    }
                } else {
                    if (gamePoints[1] < 4 && gamePoints[0] < 4) {
                        // At 3-3 both cells stay blank.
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
            } else if (screenX >= 47 && !flipX) {
                drawClipped(graphics, images[36], 60, 3, 19, 10 - 3, 0, 0);
                drawClipped(graphics, images[36], 60, 8 + 8 - 3, 19, 8 + 8 - 9, 19, 0);
                if (difficulty2 == 0) {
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
     * Draws the text four times in the shadow colour, offset one pixel each way, then once in the
     * main colour. The font stays set on the Graphics afterwards.
     */
    private void drawOutlinedText(Graphics graphics, String text, int x, int y, int color, int shadowColor, int anchor, Font font) {
        graphics.setFont(font);
        graphics.setColor(shadowColor);
        graphics.drawString(text, 0 + x - 1, 0 + y, anchor);
        graphics.drawString(text, 0 + x + 1, 0 + y, anchor);
        graphics.drawString(text, 0 + x, 0 + y - 1, anchor);
        graphics.drawString(text, 0 + x, 0 + y + 1, anchor);
        // The main pass must come last so it covers the centre of the outline.
        graphics.setColor(color);
        graphics.drawString(text, 0 + x, 0 + y, anchor);
    }

    private void drawPlayer2(Graphics graphics, DirectGraphics directGraphics) {
        // Only player 0 is animated here.
        final int playerIndex = 0;
        int frameIndex;
        // Actions 14–15 and 18–26 use a longer cycle than the frame count. The extra frames at the
        // end are drawn from sheet 4. Every modulus here must be nonzero, or the division throws
        // ArithmeticException.
        if (actions[playerIndex] >= 18 && actions[playerIndex] <= 24) {
            frameIndex = actionCounters[playerIndex] % (frameCounts[playerIndex][actions[playerIndex]] + frameOffsets2[playerIndex] - 2 + bounceBonus);
        } else if (actions[playerIndex] >= 25 && actions[playerIndex] <= 26) {
            frameIndex = actionCounters[playerIndex] % (frameCounts[playerIndex][actions[playerIndex]] + actionDuration[playerIndex]);
        } else if (actions[playerIndex] >= 14 && actions[playerIndex] <= 15) {
            frameIndex = actionCounters[playerIndex] % (frameCounts[playerIndex][actions[playerIndex]] + (animLengths[breakPoints] << 1));
        } else if (actions[playerIndex] == 5) {
            // Action 5 plays at half speed: a counter of 7 shows frame 3.
            frameIndex = (actionCounters[playerIndex] / 2) % frameCounts[playerIndex][actions[playerIndex]];
        } else {
            frameIndex = actionCounters[playerIndex] % frameCounts[playerIndex][actions[playerIndex]];
        }
        // Actions with no case below (12, 13, 16, 17) draw sheet 0 with the raw cycle frame.
        int animationFrame = 0;
        switch (actions[playerIndex]) {
            case 0:
                // Each paired action swaps its two sheets when isWaiting.
                if (!isWaiting) {
                    animationFrame = 1;
                } else {
                    animationFrame = 2;
                }
                break;
            case 1:
                if (!isWaiting) {
                    animationFrame = 2;
                } else {
                    animationFrame = 1;
                }
                break;
            case 2:
                flipX = false;
                animationFrame = 3;
                frameIndex = animationFrames[playerIndex][1][frameIndex];
                break;
            case 3:
                animationFrame = 0;
                frameIndex = 0;
                break;
            case 4:
                flipX = true;
                // The last three frames of action 4 come from sheet 4: with a count of 10, that is
                // frames 7, 8 and 9.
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
                if (!isWaiting) {
                    animationFrame = 5;
                } else {
                    animationFrame = 6;
                }
                break;
            case 7:
                if (!isWaiting) {
                    animationFrame = 6;
                } else {
                    animationFrame = 5;
                }
                break;
            case 8:
                if (!isWaiting) {
                    animationFrame = 8;
                } else {
                    animationFrame = 8;
                }
                break;
            case 9:
                if (!isWaiting) {
                    animationFrame = 7;
                } else {
                    animationFrame = 7;
                }
                break;
            case 10:
                if (!isWaiting) {
                    animationFrame = 6;
                } else {
                    animationFrame = 5;
                }
                // The shift skips the first two frames without table remapping, so the sheet row
                // needs two more widths than the cycle length.
                frameIndex += 2;
                break;
            case 11:
                if (!isWaiting) {
                    animationFrame = 5;
                } else {
                    animationFrame = 6;
                }
                frameIndex += 2;
                break;
            case 14:
                // Only the final frame of the extended cycle switches to sheet 4. Every other
                // frame holds frame 4 of sheet 15 or 16.
                if (frameIndex == frameCounts[playerIndex][actions[playerIndex]] + (animLengths[breakPoints] << 1) - 1) {
                    animationFrame = 4;
                    frameIndex = animationFrames[playerIndex][15 + animLengths[breakPoints]][frameIndex];
                } else if (!isWaiting) {
                    animationFrame = 15;
                    frameIndex = 4;
                } else {
                    animationFrame = 16;
                    frameIndex = 4;
                }
                break;
            case 15:
                if (frameIndex == frameCounts[playerIndex][actions[playerIndex]] + (animLengths[breakPoints] << 1) - 1) {
                    animationFrame = 4;
                    frameIndex = animationFrames[playerIndex][15 + animLengths[breakPoints]][frameIndex];
                } else if (!isWaiting) {
                    animationFrame = 16;
                    frameIndex = 4;
                } else {
                    animationFrame = 15;
                    frameIndex = 4;
                }
                break;
            case 18: {
                // With no bounceBonus the threshold equals the cycle length and is never reached.
                // For example, a count of 8, an offset of 2 and a bonus of 2 give a 10-frame cycle
                // whose frames 8–9 come from sheet 4.
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] + frameOffsets2[playerIndex] - 3 + 1) {
                    animationFrame = 4;
                } else {
                    if (!isWaiting) {
                        animationFrame = 9;
                    } else {
                        animationFrame = 10;
                    }
                }
                // The set is 2 + frameOffsets2, so an offset of 2 selects set 4.
                int animationSet = 3 + frameOffsets2[playerIndex] - 2 + 1;
                frameIndex = animationFrames[playerIndex][animationSet][frameIndex];
                break;
            }
            case 19: {
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] + frameOffsets2[playerIndex] - 3 + 1) {
                    animationFrame = 4;
                } else {
                    if (!isWaiting) {
                        animationFrame = 10;
                    } else {
                        animationFrame = 9;
                    }
                }
                int animationSet = 3 + frameOffsets2[playerIndex] - 2 + 1;
                frameIndex = animationFrames[playerIndex][animationSet][frameIndex];
                break;
            }
            case 20: {
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] + frameOffsets2[playerIndex] - 3 + 1) {
                    animationFrame = 4;
                } else {
                    if (!isWaiting) {
                        animationFrame = 9;
                    } else {
                        animationFrame = 10;
                    }
                }
                int animationSet = 3 + frameOffsets2[playerIndex] - 2 + 1;
                frameIndex = animationFrames[playerIndex][animationSet][frameIndex];
                break;
            }
            case 21: {
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] + frameOffsets2[playerIndex] - 3 + 1) {
                    animationFrame = 4;
                } else {
                    if (!isWaiting) {
                        animationFrame = 10;
                    } else {
                        animationFrame = 9;
                    }
                }
                int animationSet = 3 + frameOffsets2[playerIndex] - 2 + 1;
                frameIndex = animationFrames[playerIndex][animationSet][frameIndex];
                break;
            }
            case 22: {
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] + frameOffsets2[playerIndex] - 3 + 1) {
                    animationFrame = 4;
                } else {
                    if (!isWaiting) {
                        animationFrame = 11;
                    } else {
                        animationFrame = 12;
                    }
                }
                int animationSet = 7 + frameOffsets2[playerIndex] - 1;
                frameIndex = animationFrames[playerIndex][animationSet][frameIndex];
                break;
            }
            case 23: {
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] + frameOffsets2[playerIndex] - 3 + 1) {
                    animationFrame = 4;
                } else {
                    if (!isWaiting) {
                        animationFrame = 12;
                    } else {
                        animationFrame = 11;
                    }
                }
                int animationSet = 7 + frameOffsets2[playerIndex] - 1;
                frameIndex = animationFrames[playerIndex][animationSet][frameIndex];
                break;
            }
            case 24: {
                // The threshold is two less than this action's cycle length, so its last two
                // frames use sheet 4.
                if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]] + frameOffsets2[playerIndex] - 4 + bounceBonus) {
                    animationFrame = 4;
                } else {
                    animationFrame = 0;
                }
                // The set is 10 + frameOffsets2, so an offset of 2 selects set 12.
                int animationSet = 3 * 3 + 2 + frameOffsets2[playerIndex] - 2 + 1;
                frameIndex = animationFrames[playerIndex][animationSet][frameIndex];
                break;
            }
            case 25: {
                // The set is 17 when flags is set, otherwise 18. Only the flagged set ever
                // switches to sheet 4.
                if (flags[playerIndex]) {
                    if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]]) {
                        animationFrame = 4;
                    } else {
                        if (!isWaiting) {
                            animationFrame = 13;
                        } else {
                            animationFrame = 14;
                        }
                    }
                    frameIndex = animationFrames[playerIndex][17][frameIndex];
                } else {
                    if (!isWaiting) {
                        animationFrame = 15;
                    } else {
                        animationFrame = 16;
                    }
                    frameIndex = animationFrames[playerIndex][18][frameIndex];
                }
                break;
            }
            case 26: {
                if (flags[playerIndex]) {
                    if (frameIndex >= frameCounts[playerIndex][actions[playerIndex]]) {
                        animationFrame = 4;
                    } else {
                        if (!isWaiting) {
                            animationFrame = 14;
                        } else {
                            animationFrame = 13;
                        }
                    }
                    frameIndex = animationFrames[playerIndex][17][frameIndex];
                } else {
                    if (!isWaiting) {
                        animationFrame = 16;
                    } else {
                        animationFrame = 15;
                    }
                    frameIndex = animationFrames[playerIndex][18][frameIndex];
                }
                break;
            }
        }
        // Row layout: index 0 is the frame count, index 1 is subtracted from the vertical
        // position, and index 2 onward holds each frame's width.
        int srcWidth = frameTable[animationFrame][1];
        int srcHeight = frameTable[animationFrame][2 + frameIndex];
        int srcOffset = 0;
        if (!isWaiting) {
            // Frames sit side by side in one strip, so the source offset is the sum of the widths
            // of the earlier frames.
            for (int i = 0; i < frameIndex; i++) {
                srcOffset += frameTable[animationFrame][2 + i];
            }
            // The step offset is applied only when the frame changes, so redrawing a held frame
            // does not keep moving the player. When isWaiting, the step goes the other way.
            if (lastActions[playerIndex] != frameIndex) {
                posX[playerIndex] += offsetTable[animationFrame][frameIndex] * 100;
            }
        } else {
            // When isWaiting, the offset sums the frames after this one, counting from the strip's
            // far end. With widths 10,12,12,10 and frame 1, the normal offset is 10 and this one
            // is 12+10=22.
            for (int i = frameTable[animationFrame][0] - 1; i > frameIndex; i--) {
                srcOffset += frameTable[animationFrame][2 + i];
            }
            if (lastActions[playerIndex] != frameIndex) {
                posX[playerIndex] -= offsetTable[animationFrame][frameIndex] * 100;
            }
        }
        if (!isWaiting) {
            try {
                Image targetImage = playerImages[animationFrame];
            } catch (Exception e) {
            }
            // Centres the frame on posX, rounding half up: a width of 13 shifts left by 7. Only
            // this branch updates screenX, so while isWaiting it keeps the last unmirrored value.
            screenX = 0 + posX[playerIndex] / 100 - (srcHeight + 2 - 1) / 2;
            drawClipped(graphics, playerImages[animationFrame], 0 + posX[playerIndex] / 100 - (srcHeight + 2 - 1) / 2, 0 + posY[playerIndex] / 100 - srcWidth, srcHeight, srcWidth, srcOffset, 0);
            System.gc();
        } else {
            drawClippedDirect(graphics, directGraphics, playerImages[animationFrame], 0 + posX[playerIndex] / 100 - (srcHeight + 2 - 1) / 2, 0 + posY[playerIndex] / 100 - srcWidth, srcHeight, srcWidth, srcOffset, 0);
        }
        // Must stay after the move above. If it ran earlier, the comparison would always match and
        // no step would ever be applied.
        lastActions[playerIndex] = frameIndex;
    }

}
