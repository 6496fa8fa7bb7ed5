import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Image;

public class TennisCanvas extends FullCanvas implements Runnable {
    private int state;
    public static String[] helpLines;
    private int soundLevel;
    private Random random;
    private boolean inMatch,  ballInPlay,  escaping,  ballOut,  breakPoint,  gameOver,  loaded,  bonusPending;
    private int frameDelay,  delayTicks,  lastEnergy,  hitCount,  activeSide,  focusPlayer,  faultCount,  ballY,  centerX,  boardSize,
            bonusLevel,  netHeight,  brakeTicks,  breakPoints,  failCount,  gameCount,  difficulty2,  gameCount2,  cameraY,  cameraX,
            mode,  activePlayer;
    private byte[] animLengths;
    private int[] gamePoints,  gameCount1,  unlocked;
    private byte[][] tennisCards,  bonusTable;
    private static final byte[][] courtBounds = new byte[][]{{-2, 43, 10, -8}, {8, 25, 8, 5}};
    private static final byte[][] bandTable = new byte[][]{{1, 8}, {0, 9}};
    private byte courtSurface;
    private boolean bustFlag,  clearedFlag;
    private int ballStartY,  ballDistance,  ballDepth,  highestBallY,  actionType,  columnSeed,  activeCount,  animState,  cooldown;
    private int[] pointX,  columnX,  deltaX,  deltaY,  accelTable,  stepY,  speeds,  delays,  accuracyHistory,  actives,  energyHistory,  pathX,  pathY;
    private boolean isPractice;
    private int comboCount,  cursorX2,  centerX2,  aceCount,  centerY,  endSteps;
    private boolean[] flags,  canRally;
    private int[] cardKinds,  actions,  posX,  posY,  actionCounters,  frameOffsets,  lastActions;
    private byte[][] courtZones;
    private static final byte[] PITCH_TABLE = new byte[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    private static final boolean[] SERVE_FLAGS = new boolean[]{false, false, true, false, false, false, true, false, false, false, true, false, false, false, false, true, false};
    private static final byte[] TIMING_WINDOWS = new byte[]{10, 25, 25, 25, 25, 20, 20, 20, 20, 15, 15, 15, 15, 10, 10, 10, 10};
    private static final byte[] FATIGUE_TABLE = new byte[]{15, 15, 13, 13, 13, 11, 11, 11, 9, 9, 9, 7, 7, 7, 5, 5, 5};
    public Image backBuffer;
    private static Sound[] sounds = new Sound[10];
    private int pendingAction;
    private boolean accelKey,  brakeKey,  key9Pressed,  hasDrawn,  boostKey,  handbrakeKey,  animating,  highlighted,  exitRequested,
            keyRightPressed,  keyUpPressed,  keyDownPressed;

    // Computes the ball's flight segments for a shot and where the receiver should head for it.
    private void planShot(int player, int shotType) {
        activeCount = 0;
        animState = 0;
        // Court values are stored in whole units and scaled by 100. For side 0 this gives minX
        // -200, spanX 1000, baseY 4300 and spanY -800.
        int minX = courtBounds[activeSide][0] * 100;
        int spanX = courtBounds[activeSide][2] * 100;
        int baseY = courtBounds[activeSide][1] * 100;
        int negSpanY = courtBounds[activeSide][3] * -1 * 100;
        int spanY = courtBounds[activeSide][3] * 100;
        int dirY = spanY > 0 ? 1 : -1;
        pointX[activeCount] = minX + spanX * columnSeed + Math.abs(random.nextInt()) % spanX;
        // On side 1, shots 20-23 set their depth from netHeight or brakeTicks instead of at
        // random. brakeTicks of 8 or more also sets cooldown to 2, which marks the ball out on its
        // first bounce.
        if (activeSide == 1 && (shotType == 20 || shotType == 21)) {
            columnX[activeCount] = baseY + negSpanY * actionType + spanY * (1 + netHeight / 2) / 4;
        } else if (activeSide == 1 && (shotType == 22 || shotType == 23)) {
            columnX[activeCount] = baseY + negSpanY * (actionType - 1) - spanY * (1 + brakeTicks / 2) / 4;
            if (brakeTicks >= 8) {
                cooldown = 2;
            }
        } else {
            // Java's remainder takes the sign of the dividend, so the result stays in 0..|spanY|-1
            // even when spanY is negative. dirY then turns it toward the correct side.
            columnX[activeCount] = baseY + negSpanY * actionType + Math.abs(random.nextInt()) % spanY * dirY;
        }
        switch (shotType) {
            case 4:
                speeds[activeCount] = BOUNCE_TABLE[cardKinds[activePlayer]][0] * 100;
                // The serve gets an extra 100 speed and sets bonusPending when a roll of 0..100 is
                // at or under FATIGUE_TABLE for the server's kind. That applies only to player 0
                // in mode 0.
                if (mode == 0 && player == 0 && Math.abs(random.nextInt()) % 101 <= FATIGUE_TABLE[cardKinds[player]]) {
                    speeds[activeCount] += 100;
                    bonusPending = true;
                }
                break;
            case 18:
            case 19:
                if (activeSide == 1) {
                    speeds[activeCount] = (BOUNCE_TABLE[cardKinds[player]][1] + (1 + bonusLevel / 2) / 3) * 100;
                } else {
                    if (cardKinds[player] == 0 && countPairs() >= 3 && countPairs() <= 4) {
                        speeds[activeCount] = (BOUNCE_TABLE[cardKinds[player]][1] - 1 + frameOffsets[player] / 3) * 100;
                    } else {
                        speeds[activeCount] = (BOUNCE_TABLE[cardKinds[player]][1] + frameOffsets[player] / 3) * 100;
                    }
                    if (getZoneOf(focusPlayer) == 0) {
                        speeds[activeCount] -= 100;
                    }
                }
                if (player == 0) {
                    speeds[activeCount] += 100;
                }
                break;
            case 20:
            case 21:
                speeds[activeCount] = BOUNCE_TABLE[cardKinds[player]][2] * 100;
                break;
            case 22:
            case 23:
                speeds[activeCount] = BOUNCE_TABLE[cardKinds[player]][3] * 100;
                break;
            case 24:
                if (activeSide == 1) {
                    speeds[activeCount] = (BOUNCE_TABLE[cardKinds[player]][4] + (1 + bonusLevel / 2) / 3) * 100;
                } else {
                    speeds[activeCount] = (BOUNCE_TABLE[cardKinds[player]][4] + frameOffsets[player] / 3) * 100;
                }
                break;
            case 25:
            case 26:
                speeds[activeCount] = BOUNCE_TABLE[cardKinds[player]][2] * 100;
                if (player == 0) {
                    speeds[activeCount] += 100;
                }
                break;
        }
        // Speed is floored at 300 so the step counts derived from dist/speed stay small and each
        // tick still moves the ball.
        if (speeds[activeCount] < 300) {
            speeds[activeCount] = 300;
        }
        int dist = distance(ballDepth, highestBallY, pointX[activeCount], columnX[activeCount]);
        accelTable[activeCount] = speeds[activeCount] * (pointX[activeCount] - ballDepth) / dist;
        stepY[activeCount] = speeds[activeCount] * (columnX[activeCount] - highestBallY) / dist;
        actives[activeCount] = 1;
        // The tick count is rounded up by one so the steps reach or pass the planned target. The
        // later checks may take one tick back off.
        energyHistory[activeCount] = dist / speeds[activeCount] + 1;
        if (delays[activeCount] == 0) {
            delays[activeCount] = 100;
        }
        switch (shotType) {
            case 4:
                delays[activeCount] = 3000;
                accuracyHistory[activeCount] = 100;
                // For a serve, the flight loses a tick if its landing would cross the baseline y
                // for this side. Side 1 moves toward smaller y and side 0 toward larger y, which
                // is why the comparisons differ.
                if (activeSide == 1 && highestBallY + energyHistory[activeCount] * stepY[activeCount] < courtBounds[activeSide][1] * 100) {
                    energyHistory[activeCount]--;
                } else if (activeSide == 0 && highestBallY + energyHistory[activeCount] * stepY[activeCount] > courtBounds[activeSide][1] * 100) {
                    energyHistory[activeCount]--;
                }
                break;
            case 18:
            case 19:
                delays[activeCount] = highestBallY - ballDistance;
                if (actionType == 3) {
                    accuracyHistory[activeCount] = 1400;
                } else {
                    if (getZoneOf(focusPlayer) == 0) {
                        accuracyHistory[activeCount] = 700;
                    } else {
                        accuracyHistory[activeCount] = 1400;
                    }
                }
                // The limit is (baseY - 2*spanY)*100, which is 5900 for side 0 and 1500 for side
                // 1. Crossing it pulls the landing back one tick.
                if (activeSide == 1 && highestBallY + energyHistory[activeCount] * stepY[activeCount] < (courtBounds[activeSide][1] - (courtBounds[activeSide][3] << 1)) * 100) {
                    energyHistory[activeCount]--;
                } else if (activeSide == 0 && highestBallY + energyHistory[activeCount] * stepY[activeCount] > (courtBounds[activeSide][1] - (courtBounds[activeSide][3] << 1)) * 100) {
                    energyHistory[activeCount]--;
                }
                break;
            case 20:
            case 21:
                delays[activeCount] = highestBallY - ballDistance;
                if (actionType == 3) {
                    accuracyHistory[activeCount] = 1400;
                } else {
                    if (getZoneOf(focusPlayer) == 0) {
                        accuracyHistory[activeCount] = 700;
                    } else {
                        accuracyHistory[activeCount] = 1000;
                    }
                }
                break;
            case 22:
            case 23:
                delays[activeCount] = highestBallY - ballDistance;
                accuracyHistory[activeCount] = 2500;
                // When cooldown is 2 (a deep shot from side 1), the pull-back is skipped so the
                // ball is allowed to land long. advanceStep then marks it out on the first bounce.
                if (activeSide == 1 && cooldown != 2 && highestBallY + energyHistory[activeCount] * stepY[activeCount] < (courtBounds[activeSide][1] - (courtBounds[activeSide][3] << 1)) * 100) {
                    energyHistory[activeCount]--;
                } else if (activeSide == 0 && highestBallY + energyHistory[activeCount] * stepY[activeCount] > (courtBounds[activeSide][1] - (courtBounds[activeSide][3] << 1)) * 100) {
                    energyHistory[activeCount]--;
                }
                break;
            case 24:
                delays[activeCount] = highestBallY - ballDistance;
                accuracyHistory[activeCount] = 100;
                if (activeSide == 1 && highestBallY + energyHistory[activeCount] * stepY[activeCount] < (courtBounds[activeSide][1] - (courtBounds[activeSide][3] << 1)) * 100) {
                    energyHistory[activeCount]--;
                } else if (activeSide == 0 && highestBallY + energyHistory[activeCount] * stepY[activeCount] > (courtBounds[activeSide][1] - (courtBounds[activeSide][3] << 1)) * 100) {
                    energyHistory[activeCount]--;
                }
                break;
            case 25:
            case 26:
                delays[activeCount] = highestBallY - ballDistance;
                if (actionType == 3) {
                    accuracyHistory[activeCount] = 1400;
                } else if (getZoneOf(focusPlayer) == 0) {
                    accuracyHistory[activeCount] = 700;
                } else {
                    if (cooldown != 1) {
                        accuracyHistory[activeCount] = 1400;
                    } else {
                        accuracyHistory[activeCount] = 700;
                    }
                }
                if (activeSide == 1 && highestBallY + energyHistory[activeCount] * stepY[activeCount] < (courtBounds[activeSide][1] - (courtBounds[activeSide][3] << 1)) * 100) {
                    energyHistory[activeCount]--;
                } else if (activeSide == 0 && highestBallY + energyHistory[activeCount] * stepY[activeCount] > (courtBounds[activeSide][1] - (courtBounds[activeSide][3] << 1)) * 100) {
                    energyHistory[activeCount]--;
                }
                break;
        }
        // If the landing x falls outside the column band chosen by courtSurface, the flight is cut
        // short by one tick. With side 0 and surface 0 the band runs from (-2 + 2*10)*100 = 1800
        // to (-2 + 7*10)*100 = 6800.
        if (ballDepth + energyHistory[activeCount] * accelTable[activeCount] < (courtBounds[activeSide][0] + (bandTable[courtSurface][0] + 1) * courtBounds[activeSide][2]) * 100 || ballDepth + energyHistory[activeCount] * accelTable[activeCount] > (courtBounds[activeSide][0] + (bandTable[courtSurface][1] - 1) * courtBounds[activeSide][2]) * 100) {
            energyHistory[activeCount]--;
        }
        // The landing point is recomputed as a whole number of steps from the start, so the
        // per-tick path ends exactly on it. For example, dist 1000 at speed 300 gives 4 ticks, and
        // the landing moves to 4 times the step.
        pointX[activeCount] = ballDepth + accelTable[activeCount] * energyHistory[activeCount];
        columnX[activeCount] = highestBallY + stepY[activeCount] * energyHistory[activeCount];
        deltaX[activeCount] = pointX[activeCount] - ballDepth;
        deltaY[activeCount] = columnX[activeCount] - highestBallY;
        // Bounces are added while the last landing point stays inside the playfield window (x from
        // -2000 to 11200, y from 500 to 6100) and at most 4 extra segments are made, so every
        // per-segment array needs at least 5 entries.
        while (pointX[activeCount] > -2000 && pointX[activeCount] + 400 < 11600 && columnX[activeCount] > 500 && columnX[activeCount] + 400 < 6500 && activeCount < 4) {
            activeCount++;
            delays[activeCount] = 0;
            if (activeSide == 1) {
                // Side 1 halves the speed on each bounce, with a floor of 200. Side 0 keeps the
                // speed, except shots 20/21, which keep two thirds.
                speeds[activeCount] = speeds[activeCount - 1] / 2;
                if (speeds[activeCount] < 200) {
                    speeds[activeCount] = 200;
                }
                if (shotType == 4) {
                    // A serve's bounce accuracy comes from the previous segment's delay. The first
                    // bounce gets 3000/4 = 750 on side 1 or 3000/3 = 1000 on side 0. Later bounces
                    // read the 0 that was stored for the new segment.
                    accuracyHistory[activeCount] = delays[activeCount - 1] / 4;
                } else {
                    accuracyHistory[activeCount] = accuracyHistory[activeCount - 1] / 2;
                }
            } else {
                if (shotType == 20 || shotType == 21) {
                    speeds[activeCount] = (speeds[activeCount - 1] << 1) / 3;
                    if (speeds[activeCount] < 200) {
                        speeds[activeCount] = 200;
                    }
                } else {
                    speeds[activeCount] = speeds[activeCount - 1];
                }
                if (shotType == 4) {
                    accuracyHistory[activeCount] = delays[activeCount - 1] / 3;
                } else {
                    accuracyHistory[activeCount] = (accuracyHistory[activeCount - 1] << 1) / 3;
                }
            }
            if (activeCount == 1 && (shotType == 4 || shotType == 18 || shotType == 19 || shotType == 24)) {
                // On the first bounce of these shots, the speed changes by (1 - animLengths)*100.
                // A value of 0 adds 100, 1 leaves it unchanged and 2 removes 100.
                speeds[activeCount] += (1 - animLengths[breakPoints]) * 100;
            }
            // Each bounce travels half the previous x delta. In y it travels (3 - activeSide)/3 of
            // the previous delta, which is the full delta for side 0 and two thirds for side 1.
            pointX[activeCount] = pointX[activeCount - 1] + deltaX[activeCount - 1] / 2;
            if (shotType == 20 || shotType == 21) {
                columnX[activeCount] = columnX[activeCount - 1] + (deltaY[activeCount - 1] * (3 - activeSide) << 1) / 9;
            } else {
                columnX[activeCount] = columnX[activeCount - 1] + deltaY[activeCount - 1] * (3 - activeSide) / 3;
            }
            deltaX[activeCount] = pointX[activeCount] - pointX[activeCount - 1];
            deltaY[activeCount] = columnX[activeCount] - columnX[activeCount - 1];
            int segDist = distance(pointX[activeCount - 1], columnX[activeCount - 1], pointX[activeCount], columnX[activeCount]);
            accelTable[activeCount] = speeds[activeCount] * (pointX[activeCount] - pointX[activeCount - 1]) / segDist;
            stepY[activeCount] = speeds[activeCount] * (columnX[activeCount] - columnX[activeCount - 1]) / segDist;
            energyHistory[activeCount] = segDist / speeds[activeCount] + 1;
            actives[activeCount] = 1;
        }
        // pathX/pathY hold the per-tick positions of the first two segments back to back. They
        // must be long enough for energyHistory[0] + energyHistory[1] entries.
        for (int idx = 0; idx < energyHistory[0]; idx++) {
            pathX[idx] = ballDepth + accelTable[0] * (idx + 1);
            pathY[idx] = highestBallY + stepY[0] * (idx + 1);
        }
        for (int idx = energyHistory[0]; idx < energyHistory[0] + energyHistory[1]; idx++) {
            pathX[idx] = pointX[0] + accelTable[1] * (idx - energyHistory[0] + 1);
            pathY[idx] = columnX[0] + stepY[1] * (idx - energyHistory[0] + 1);
        }
        int roll = Math.abs(random.nextInt()) % 101;
        // The receiver starts escaping when a roll of 0..100 is at or under TIMING_WINDOWS for its
        // kind and it is either deep or far off to the side. A window of 25 gives a chance of 26
        // in 101.
        if (!escaping && roll <= TIMING_WINDOWS[cardKinds[1]] && (posY[1] > (0 + courtBounds[1][1] - courtBounds[1][3]) * 100 || Math.abs(posX[0] - aceCount) > (courtBounds[0][2] << 2) * 100)) {
            escaping = true;
        }
        if (escaping) {
            if (shotType == 22 || shotType == 23) {
                aceCount = pointX[0] - 4 * accelTable[0];
                centerY = columnX[0] - 4 * stepY[0];
                endSteps = energyHistory[0] - 4 + 2;
            } else {
                if (posY[1] > columnX[0]) {
                    // This counts the steps needed to walk back along the first segment from the
                    // landing point to the receiver's y. The intercept and its tick count (+2
                    // margin) follow from that.
                    int steps = Math.abs((posY[1] - columnX[0]) / stepY[0]);
                    aceCount = pointX[0] - steps * accelTable[0];
                    centerY = columnX[0] - steps * stepY[0];
                    endSteps = energyHistory[0] - steps + 2;
                } else {
                    int steps = Math.abs((posY[1] - columnX[0]) / stepY[1]);
                    aceCount = pointX[0] + steps * accelTable[1];
                    centerY = columnX[0] + steps * stepY[1];
                    endSteps = energyHistory[0] + steps + 2;
                }
            }
        } else if (shotType == 4) {
            int steps = Math.abs(((courtBounds[activeSide][1] - (courtBounds[activeSide][3] << 1)) * 100 - columnX[0]) / stepY[1]);
            aceCount = pointX[0] + steps * accelTable[1];
            centerY = columnX[0] + steps * stepY[1];
            endSteps = energyHistory[0] + steps + 2;
        } else if (shotType == 22 || shotType == 23) {
            int steps = Math.abs(((courtBounds[activeSide][1] - courtBounds[activeSide][3] / 2) * 100 - columnX[0]) / stepY[0]);
            aceCount = pointX[0] - steps * accelTable[0];
            centerY = columnX[0] - steps * stepY[0];
            endSteps = energyHistory[0] - steps + 2;
        } else if (shotType == 20 || shotType == 21) {
            aceCount = pointX[0] + 4 * accelTable[1];
            centerY = columnX[0] + 4 * stepY[1];
            endSteps = energyHistory[0] + 4 + 2;
        } else {
            int steps = Math.abs(((courtBounds[activeSide][1] - (courtBounds[activeSide][3] << 1)) * 100 - columnX[0]) / stepY[1]);
            aceCount = pointX[0] + steps * accelTable[1];
            centerY = columnX[0] + steps * stepY[1];
            endSteps = energyHistory[0] + steps + 2;
        }
    }

    private void playSound(int index) {
        try {
            if (soundLevel == 1) {
                // Any sound already started is stopped before the new one plays. Exceptions are
                // swallowed so that a sound failure cannot interrupt the game.
                if (pendingAction != -1) {
                    stopSound();
                }
                if (pendingAction != index) {
                    pendingAction = index;
                }
                sounds[pendingAction].play(1);
            }
        } catch (Exception e) {
        }
    }

    private void stopSound() {
        try {
            sounds[pendingAction].stop();
        } catch (Exception e) {
        }
    }

    private void advanceStep() {
        // animState is capped at activeCount, so calls after the last bounce leave it unchanged.
        if (animState < activeCount) {
            animState++;
        }
        if (animState == 1) {
            if (cooldown == 2 || cooldown == 3) {
                // The ballOut check means the out sound plays only once per rally.
                if (!ballOut) {
                    playSound(1);
                }
                ballOut = true;
            }
        } else if (animState == 2) {
            if (cooldown == 0 || cooldown == 4) {
                ballOut = true;
                if (flags[activeSide]) {
                    flags[activeSide] = false;
                }
            }
        }
    }

    private int distance(int x1, int y1, int x2, int y2) {
        // distance(0, 0, 300, 400) returns 500.
        return isqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    // Integer square root, computed bit by bit.
    public static int isqrt(int value) {
        int result = 0;
        // Computes floor(sqrt(value)) one bit pair at a time, starting from 2^28, which covers
        // every non-negative int.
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

    private void initLevel() {
        // The opponent's kind indexes the 17-entry tables, so courtZones values must be in 0..16.
        cardKinds[1] = courtZones[breakPoints][failCount];
        isPractice = SERVE_FLAGS[cardKinds[1]];
        activePlayer = 0;
        activeSide = 0;
        focusPlayer = 1;
        comboCount = 1;
        gameCount2 = 1;
        gamePoints[1] = 0;
        gamePoints[0] = 0;
        gameCount1[1] = 0;
        gameCount1[0] = 0;
        // Round state must be cleared before layoutBoard places the players, because layout reads
        // activePlayer, which the reset copies into activeSide.
        resetRoundState();
        layoutBoard();
    }

    private void swapSides() {
        focusPlayer = activePlayer;
        activePlayer = activePlayer == 0 ? 1 : 0;
        activeSide = activePlayer;
    }

    private void recordResult(int kind) {
        if (kind == 0) {
            // When cooldown is 3 and there are fewer than 2 faults, no point is given. Otherwise
            // cooldown 0 gives the point to focusPlayer, and any other value gives it to
            // activeSide.
            if (cooldown != 3 || faultCount >= 2) {
                if (cooldown == 0) {
                    gamePoints[focusPlayer]++;
                    if (focusPlayer == 0) {
                        if (gamePoints[focusPlayer] <= 4) {
                            // The ballY bonus is added only for the first four points.
                            ballY += bonusTable[breakPoints][0];
                        }
                        playSound(6);
                    } else {
                        playSound(9);
                    }
                } else {
                    gamePoints[activeSide]++;
                    if (activeSide == 0) {
                        if (gamePoints[focusPlayer] <= 4) {
                            ballY += bonusTable[breakPoints][0];
                        }
                        playSound(6);
                    } else {
                        playSound(9);
                    }
                }
                // A game ends when either player reaches 3 points. With difficulty2 set to 1, the
                // scores must also differ.
                if ((difficulty2 == 0 && (gamePoints[0] >= 3 || gamePoints[1] >= 3))
                        || ((difficulty2 == 1 && (gamePoints[0] >= 3 || gamePoints[1] >= 3) && Math.abs(gamePoints[0] - gamePoints[1]) >= 1))) {
                    // The match is over when a player who is one game short of gameCount wins this
                    // game.
                    if ((gameCount1[0] == gameCount - 1 && gamePoints[0] >= gamePoints[1])
                            || (gameCount1[1] == gameCount - 1 && gamePoints[0] <= gamePoints[1])) {
                        gameOver = true;
                    } else if (gamePoints[(activePlayer + 1) % 2] > gamePoints[activePlayer]) {
                        breakPoint = true;
                    }
                }
            }
        } else if (gamePoints[0] > gamePoints[1]) {
            gameCount1[0]++;
        } else {
            gameCount1[1]++;
        }
    }

    private void chooseFacing(int choice) {
        if (choice == 0) {
            // The toggle is skipped while a fault is pending, so a repeated serve keeps the same
            // facing.
            if (cooldown != 3 || faultCount >= 2) {
                comboCount = comboCount == 0 ? 1 : 0;
            }
        } else if (choice == 1) {
            if (activePlayer == 0) {
                comboCount = 1;
            } else {
                comboCount = 0;
            }
        } else if ((gamePoints[0] + gamePoints[1]) % 6 == 1
                || (gamePoints[0] + gamePoints[1]) % 6 == 4
                || (gamePoints[0] + gamePoints[1]) % 6 == 0) {
            comboCount = 1;
        } else {
            comboCount = 0;
        }
    }

    private void resetRoundState() {
        // faultCount is kept only while cooldown is 3 and fewer than 2 faults have been made. This
        // test must run before cooldown is cleared below.
        if (cooldown != 3 || faultCount >= 2) {
            faultCount = 0;
        }
        activeSide = activePlayer;
        focusPlayer = activeSide == 0 ? 1 : 0;
        cooldown = 0;
        bustFlag = false;
        clearedFlag = false;
        hitCount = 0;
        escaping = false;
        // -10000 places these positions off court until the next shot sets them.
        ballStartY = -10000;
        ballDistance = -10000;
        ballDepth = -10000;
        highestBallY = -10000;
        actionCounters[0] = 0;
        actionCounters[1] = 0;
        ballOut = false;
        inMatch = false;
        ballInPlay = false;
        delayTicks = 0;
        bonusPending = false;
        loaded = false;
        if (breakPoint) {
            breakPoint = false;
        }
        if (gameOver) {
            gameOver = false;
        }
        accelKey = false;
        brakeKey = false;
        key9Pressed = false;
        hasDrawn = false;
        boostKey = false;
        handbrakeKey = false;
        animating = false;
        highlighted = false;
        exitRequested = false;
        keyRightPressed = false;
        keyUpPressed = false;
        keyDownPressed = false;
        boardSize = 0;
    }

    private void layoutBoard() {
        if ((activePlayer == 0 && comboCount == 1) || (activePlayer == 1 && comboCount == 0)) {
            // Players stand in one of three random columns within a band. For side 0 in band 6
            // that is (-2 + 60)*100 = 5800 plus 0, 1000 or 2000.
            posX[0] = (courtBounds[0][0] + 6 * courtBounds[0][2]) * 100 + courtBounds[0][2] * 100 * (Math.abs(random.nextInt()) % 3);
            posX[1] = (courtBounds[1][0] + (bandTable[courtSurface][0] + 1) * courtBounds[1][2]) * 100 + courtBounds[1][2] * 100;
            centerX = (courtBounds[1][0] + (bandTable[courtSurface][0] + 1) * courtBounds[1][2]) * 100 + courtBounds[1][2] * 100 * (Math.abs(random.nextInt()) % 3);
        } else if ((activePlayer == 0 && comboCount == 0) || (activePlayer == 1 && comboCount == 1)) {
            posX[0] = (courtBounds[0][0] + (bandTable[courtSurface][0] + 1) * courtBounds[0][2]) * 100 + courtBounds[0][2] * 100 * (Math.abs(random.nextInt()) % 3);
            posX[1] = (courtBounds[1][0] + 6 * courtBounds[1][2]) * 100 + courtBounds[1][2] * 100;
            centerX = (courtBounds[1][0] + 6 * courtBounds[1][2]) * 100 + courtBounds[1][2] * 100 * (Math.abs(random.nextInt()) % 3);
        }
        // Side 0 stands at (43 + 16 + 6)*100 = 6500 and side 1 at (25 - 10 - 1)*100 = 1400.
        posY[0] = (courtBounds[0][1] - (courtBounds[0][3] << 1) + 6) * 100;
        posY[1] = (courtBounds[1][1] - (courtBounds[1][3] << 1) - 1) * 100;
        cursorX2 = posX[1];
        centerX2 = posY[1];
    }

    private void applyKeyAction(int key) {
        try {
            if (key == 4) {
                if (activePlayer == 0) {
                    setCardAction(0, 2);
                    setCardAction(1, 5);
                } else {
                    setCardAction(0, 5);
                    setCardAction(1, 2);
                }
            } else if (key == 5) {
                if (activePlayer == 0) {
                    setCardAction(0, 4);
                    setCardAction(1, 5);
                } else {
                    setCardAction(1, 4);
                    setCardAction(0, 5);
                }
            }
        } catch (Exception e) {
        }
    }

    private int countPairs() {
        int i, count;
        // Only the first six entries of unlocked are counted, so it must have at least 6 entries.
        for (i = 0, count = 0; i < 6; i++) {
            if (unlocked[i] == 2) {
                count++;
            }
        }
        return count;
    }

    private void setCardAction(int idx, int card) {
        try {
            switch (card) {
                case 0:
                case 1:
                    ballStartY = -10000;
                    ballDistance = -10000;
                    break;
                case 3:
                    cameraY = posX[activePlayer] + 1000;
                    cameraX = posY[activePlayer];
                    if (activePlayer == 1) {
                        cameraX += 1000;
                    }
                    break;
                case 5:
                    // Cases 5-7 switch to action 14 or 15 when the current opposite action has run
                    // for more than 10 ticks. They return early so the redirected action is not
                    // overwritten by the original card. The recursion ends because 14 and 15 have
                    // no case here.
                    if (animLengths[breakPoints] == 1 && actions[idx] == 6 && actionCounters[idx] > 10) {
                        canRally[idx] = false;
                        setCardAction(idx, 14);
                        return;
                    }
                    if (animLengths[breakPoints] == 1 && actions[idx] == 7 && actionCounters[idx] > 10) {
                        canRally[idx] = false;
                        setCardAction(idx, 15);
                        return;
                    }
                    break;
                case 6:
                    if (animLengths[breakPoints] == 1 && actions[idx] == 7 && actionCounters[idx] > 10) {
                        canRally[idx] = true;
                        setCardAction(idx, 15);
                        return;
                    }
                    break;
                case 7:
                    if (animLengths[breakPoints] == 1 && actions[idx] == 6 && actionCounters[idx] > 10) {
                        canRally[idx] = true;
                        setCardAction(idx, 14);
                        return;
                    }
            }
            actions[idx] = card;
            actionCounters[idx] = 0;
            lastActions[idx] = -1;
        } catch (Exception e) {
        }
    }

    private void handleAction(int idx, int card) {
        if (card == 2) {
            if (idx != 0) {
                setCardAction(0, 0);
            }
        } else if (card == 5) {
            if (idx != 1) {
                setCardAction(0, 1);
            }
        }
    }

}
