import com.nokia.mid.ui.FullCanvas;
import java.util.Random;

import javax.microedition.lcdui.Image;

public class TennisCanvas extends FullCanvas implements Runnable {
    //当前游戏状态
    private int state;
    private int currentMenuIndex;
    public static int menuColor = 0;
    private int currentMenuColor;
    private Random random;
    private boolean rallyOver;
    private boolean paused;
    private boolean simpleAi;
    private int player0Score;
    private int player1Score;
    private int ballSide;
    private int refereeState;
    private int sideHoldTime;
    private int topHoldTime;
    private int middleHoldTime;
    private int bottomHoldTime;
    private int trackNumber;
    private byte[] trackTimeTable;
    private boolean ballLanded;
    private boolean ballOut;
    private int ballDrawY;
    private int ballDrawX;
    private int ballY;
    private int ballX;
    private int serveStep;
    private int ballHeight;
    private int shotIndex;
    private int playMode;
    private int bounceFrame;
    private int[] ballSpeedY;
    private int[] ballSpeedX;
    private int[] ballStartHeights;
    private int[] ballArcHeights;
    private int[] ballFrames;
    private int[] ballFlightFrames;
    private byte[] bounceHeights;
    private int targetY;
    private int targetX;
    private int hitPointY;
    private int hitPointX;
    private int hitFrame;
    private boolean[] shotEarly;
    private boolean[] driftStop;
    private int[] typeIds;
    private int[] actions;
    private int[] playerY;
    private int[] playerX;
    private int[] wheelCount;
    private int[] shotLead;
    private int[] shotStartY;
    private int[] shotStartX;
    private int[] shotFrame;
    /**
     * -1 means no shot is queued.
     */
    private int[] pendingShot;
    private int[] shotDuration;
    /**
     * One entry per type id, indexed by typeIds. typeIds must stay within 0..16 to index this
     * table and MOVE_TYPE_TABLE.
     */
    private static final byte[] ANGLE_TABLE = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2}; //移动速度参考表格
    /**
     * Column 0 is the percent threshold used in zone 2 and column 1 the one used in zone 0; see
     * performPendingShots.
     */
    private static final byte[][] MOVE_TYPE_TABLE = {{86, 4}, {85, 5}, {84, 6}, {83, 7}, {82, 8}, {81, 9}, {80, 10}, {79, 11},
            {78, 12}, {93, 13}, {94, 14}, {95, 15}, {96, 16}, {97, 17}, {98, 18}, {99, 19}, {100, 20}};
    public Image backBuffer;
    private boolean topLeftPressed;
    private boolean topCenterPressed;
    private boolean topRightPressed;
    private boolean middleLeftPressed;
    private boolean middleCenterPressed;
    private boolean middleRightPressed;
    private boolean bottomLeftPressed;
    private boolean bottomRightPressed;
    private boolean keyLeftPressed;
    private boolean keyRightPressed;
    private boolean keyUpPressed;
    private boolean keyDownPressed;

    //玩家按键移动控制
    private void updatePlayerInput() {
        // Keys move the player only in actions 5 to 9. Vertical steps are three times horizontal:
        // with an ANGLE_TABLE value of 2, that is 600 per frame on Y and 200 on X.
        if (actions[0] >= 5 && actions[0] <= 9) {
            //播放帧自增
            wheelCount[0]++;
            if (keyUpPressed) {
                playerY[0] -= ANGLE_TABLE[typeIds[0]] * 100 * 3;
                if (actions[0] != 6) {
                    // On a track whose trackTimeTable entry is 1, reversing from action 7 to up
                    // sets driftStop and action 15 instead of switching straight to 6. Reversing
                    // from 6 to down does the same with action 14.
                    if (trackTimeTable[trackNumber] == 1 && actions[0] == 7) {
                        driftStop[0] = true;
                        SetPlayerOldAction(0, 15);
                    } else {
                        actions[0] = 6;
                    }
                }
            }
            // Up and down are not exclusive. Holding both moves -600 and +600 in one frame, and
            // the later check sets the action.
            if (keyDownPressed) {
                playerY[0] += ANGLE_TABLE[typeIds[0]] * 100 * 3;
                if (actions[0] != 7) {
                    if (trackTimeTable[trackNumber] == 1 && actions[0] == 6) {
                        driftStop[0] = true;
                        SetPlayerOldAction(0, 14);
                    } else {
                        actions[0] = 7;
                    }
                }
            }
            // Only leftward movement is bounded, at X 4200.
            if (keyLeftPressed && playerX[0] >= 4200) {
                playerX[0] -= ANGLE_TABLE[typeIds[0]] * 100;
                if (actions[0] != 8) {
                    actions[0] = 8;
                }
            }
            if (keyRightPressed) {
                playerX[0] += ANGLE_TABLE[typeIds[0]] * 100;
                if (actions[0] != 9) {
                    actions[0] = 9;
                }
            }
        }
    }

    //到达击球帧时执行等待中的击球动作
    private void performPendingShots() {
        for (int i = 0; i < 2; i++) {
            // The shared clock is the sum of both players' ball frames. A queued shot fires only
            // on the exact frame stored in shotFrame. pendingShot is reset to -1 afterwards
            // whether or not a swing was set.
            if (pendingShot[i] != -1 && ballFrames[0] + ballFrames[1] == shotFrame[i]) {
                switch (pendingShot[i]) {
                    case 0:
                        {
                            // Player 0 picks the swing from the held key row: top row first, then
                            // middle, then bottom. With no key held nothing is swung, but the
                            // queued shot is still dropped.
                            if (i == 0) {
                                if (!topLeftPressed && !topCenterPressed && !topRightPressed) {
                                    if (!middleLeftPressed && !middleCenterPressed && !middleRightPressed) {
                                        if (!bottomLeftPressed && !bottomRightPressed) {
                                            break;
                                        }
                                        // Each pair of actions is chosen by whether playerY is at
                                        // least hitPointY or below it.
                                        if (playerY[i] - hitPointY >= 0) {
                                            SetPlayerOldAction(i, 22);
                                            break;
                                        }
                                        SetPlayerOldAction(i, 23);
                                        break;
                                    }
                                    if (playerY[i] - hitPointY >= 0) {
                                        SetPlayerOldAction(i, 20);
                                        break;
                                    }
                                    SetPlayerOldAction(i, 21);
                                    break;
                                }
                                if (playerY[i] - hitPointY >= 0) {
                                    SetPlayerOldAction(i, 18);
                                    break;
                                }
                                SetPlayerOldAction(i, 19);
                                break;
                            }
                            //电脑按概率选择击球方式
                            int chance = Math.abs(random.nextInt()) % 101;
                            // chance is 0..100 and the zone checked is player 0's. In zone 0,
                            // column 1 of MOVE_TYPE_TABLE is the threshold. For type 0 that is
                            // chance <= 4, so 5 of 101 values give 22/23.
                            if (getZone(0) == 0) {
                                if (chance <= MOVE_TYPE_TABLE[typeIds[i]][1]) {
                                    if (playerY[i] - hitPointY >= 0) {
                                        SetPlayerOldAction(i, 22);
                                        break;
                                    }
                                    SetPlayerOldAction(i, 23);
                                    break;
                                }
                                if (playerY[i] - hitPointY >= 0) {
                                    SetPlayerOldAction(i, 18);
                                    break;
                                }
                                SetPlayerOldAction(i, 19);
                                break;
                            }
                            if (getZone(0) == 2) {
                                // In zone 2, column 0 is the threshold. For type 0, chance <= 86
                                // gives 18/19 for 87 of 101 values, otherwise 20/21.
                                if (chance <= MOVE_TYPE_TABLE[typeIds[i]][0]) {
                                    if (playerY[i] - hitPointY >= 0) {
                                        SetPlayerOldAction(i, 18);
                                        break;
                                    }
                                    SetPlayerOldAction(i, 19);
                                    break;
                                }
                                if (playerY[i] - hitPointY >= 0) {
                                    SetPlayerOldAction(i, 20);
                                    break;
                                }
                                SetPlayerOldAction(i, 21);
                                break;
                            }
                            // Any other zone always gives 18/19.
                            if (playerY[i] - hitPointY >= 0) {
                                SetPlayerOldAction(i, 18);
                                break;
                            }
                            SetPlayerOldAction(i, 19);
                            break;
                        }
                    case 1:
                        if (playerY[i] - hitPointY >= 0) {
                            SetPlayerOldAction(i, 25);
                            break;
                        }
                        SetPlayerOldAction(i, 26);
                        break;
                    case 2:
                        SetPlayerOldAction(i, 24);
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
        // The top and middle row timers stop at 7 and the bottom row at 9. sideHoldTime counts
        // while any left or right key is held, with no cap. The center keys do not count toward
        // it.
        if (!topLeftPressed && !topCenterPressed && !topRightPressed) {
            topHoldTime = 0;
        } else if (topHoldTime < 7) {
            topHoldTime++;
        }
        if (!middleLeftPressed && !middleCenterPressed && !middleRightPressed) {
            middleHoldTime = 0;
        } else if (middleHoldTime < 7) {
            middleHoldTime++;
        }
        if (!bottomLeftPressed && !bottomRightPressed) {
            bottomHoldTime = 0;
        } else if (bottomHoldTime < 9) {
            bottomHoldTime++;
        }
        if (!topLeftPressed && !middleLeftPressed && !bottomLeftPressed) {
            if (!topRightPressed && !middleRightPressed && !bottomRightPressed) {
                sideHoldTime = 0;
                return;
            }
            sideHoldTime++;
            return;
        }
        sideHoldTime++;
    }

    //按抛物线计算球在某一帧的高度
    private int ballHeightAt(int frame) {
        // With zero flight frames the formula would divide by zero, so the ball is treated as on
        // the ground.
        if (ballFlightFrames[shotIndex] != 0) {
            int height;
            // Height is a straight drop from the start height to 0 plus a parabola 4*A*f*(T-f)/T²
            // that peaks at A when f = T/2. Example: start 3000, arc 2000, T 20, frame 10 gives
            // 1500 + 2000 = 3500. At frame 20 both terms are 0.
            if ((height = ballStartHeights[shotIndex] * (ballFlightFrames[shotIndex] - frame) / ballFlightFrames[shotIndex]
                    + 4 * ballArcHeights[shotIndex] * frame * (ballFlightFrames[shotIndex] - frame)
                    / (ballFlightFrames[shotIndex] * ballFlightFrames[shotIndex])) < 0) {
                // Past the last flight frame the arc term turns negative, so the height is clamped
                // to ground level.
                height = 0;
            }
            return height;
        }
        return 0;
    }

    //更新球的飞行与落地弹跳
    private void updateBall() {
        // The ball stays frozen while player 0 is in action 4 with wheelCount up to 9, or player 1
        // is in action 4 with wheelCount up to 10.
        if ((actions[0] != 4 || wheelCount[0] > 9) && (actions[1] != 4 || wheelCount[1] > 10)) {
            if (!ballLanded && !ballOut) {
                // Height is taken from the current frame, before the frame counter is advanced
                // below.
                ballHeight = ballHeightAt(ballFrames[shotIndex]);
                ballY += ballSpeedY[shotIndex];
                ballX += ballSpeedX[shotIndex];
                // In playMode 1, or in playMode 3 once serveStep is -1, the ball stops on reaching
                // X 3600 while moving into ballSide's half. Side 1 is clamped to 3600 and side 0
                // to 3200. In playMode 3 this also ends the rally.
                if ((playMode == 1 || playMode == 3 && serveStep == -1)
                        && (ballSide == 1 && ballX - 3600 <= 0 || ballSide == 0 && ballX - 3600 >= 0)) {
                    if (ballSide == 1) {
                        ballX = 3600;
                    } else if (ballSide == 0) {
                        ballX = 3200;
                    }
                    ballDrawY = ballY;
                    // Height is drawn as an offset subtracted from X.
                    ballDrawX = ballX - ballHeight;
                    bounceFrame = 0;
                    ballLanded = true;
                    if (playMode == 3) {
                        rallyOver = true;
                    }
                    onBallLanded(1);
                    return;
                }
                // At X -1000 or below the ball is out. It is pinned there and drawn at X 0 with no
                // height.
                if (ballX <= -1000) {
                    ballX = -1000;
                    ballDrawY = ballY;
                    ballDrawX = 0;
                    bounceFrame = 0;
                    ballOut = true;
                    return;
                }
                ballDrawY = ballY;
                ballDrawX = ballX - ballHeight;
                ballFrames[shotIndex]++;
                // A zero height hands control to onBallGrounded.
                if (ballHeight == 0) {
                    onBallGrounded();
                    return;
                }
            } else {
                bounceFrame++;
                // The bounce reads bounceHeights[1..19], scaled by 100, so the table needs at
                // least 20 entries. At frame 20 the arc is cleared and the rally ends.
                if (bounceFrame < 20) {
                    ballDrawX = ballX - bounceHeights[bounceFrame] * 100;
                    return;
                }
                ballArcHeights[shotIndex] = 0;
                rallyOver = true;
            }
        }
    }

    //电脑球员向目标位置移动
    private void updateNPCAction() {
        // With refereeState 1, player 1 walks toward targetX/targetY and stops within 500 on Y and
        // 100 on X. X moves at half the Y speed.
        if (refereeState == 1) {
            if (playerY[refereeState] > targetY + 500) {
                wheelCount[refereeState]++;
                playerY[refereeState] -= ANGLE_TABLE[typeIds[refereeState]] * 100;
                if (playerX[refereeState] > targetX + 100) {
                    playerX[refereeState] -= ANGLE_TABLE[typeIds[refereeState]] * 100 / 2;
                    // The action is set only when it differs from the current one.
                    if (actions[refereeState] != 6) {
                        SetPlayerOldAction(refereeState, 6);
                        return;
                    }
                } else if (playerX[refereeState] < targetX - 100) {
                    playerX[refereeState] += ANGLE_TABLE[typeIds[refereeState]] * 100 / 2;
                    if (actions[refereeState] != 6) {
                        SetPlayerOldAction(refereeState, 6);
                        return;
                    }
                } else if (actions[refereeState] != 6) {
                    SetPlayerOldAction(refereeState, 6);
                    return;
                }
            } else if (playerY[refereeState] < targetY - 500) {
                wheelCount[refereeState]++;
                playerY[refereeState] += ANGLE_TABLE[typeIds[refereeState]] * 100;
                if (playerX[refereeState] > targetX + 100) {
                    playerX[refereeState] -= ANGLE_TABLE[typeIds[refereeState]] * 100 / 2;
                    if (actions[refereeState] != 7) {
                        SetPlayerOldAction(refereeState, 7);
                        return;
                    }
                } else if (playerX[refereeState] < targetX - 100) {
                    playerX[refereeState] += ANGLE_TABLE[typeIds[refereeState]] * 100 / 2;
                    if (actions[refereeState] != 7) {
                        SetPlayerOldAction(refereeState, 7);
                        return;
                    }
                } else if (actions[refereeState] != 7) {
                    SetPlayerOldAction(refereeState, 7);
                    return;
                }
            } else {
                wheelCount[refereeState]++;
                if (playerX[refereeState] > targetX + 100) {
                    playerX[refereeState] -= ANGLE_TABLE[typeIds[refereeState]] * 100 / 2;
                    if (actions[refereeState] != 8) {
                        SetPlayerOldAction(refereeState, 8);
                        return;
                    }
                } else if (playerX[refereeState] < targetX - 100) {
                    playerX[refereeState] += ANGLE_TABLE[typeIds[refereeState]] * 100 / 2;
                    if (actions[refereeState] != 9) {
                        SetPlayerOldAction(refereeState, 9);
                        return;
                    }
                } else if (actions[refereeState] != 5) {
                    SetPlayerOldAction(refereeState, 5);
                    return;
                }
            }
        } else if (ballSide == 1 && actions[ballSide] >= 5 && actions[ballSide] <= 9) {
            wheelCount[ballSide]++;
            if (isInPlayArea(playerY[1], playerX[1])) {
                if (playerY[ballSide] > hitPointY + 1000) {
                    playerY[ballSide] -= ANGLE_TABLE[typeIds[ballSide]] * 100;
                    if (playerX[ballSide] > hitPointX + 100) {
                        playerX[ballSide] -= ANGLE_TABLE[typeIds[ballSide]] * 100 / 2;
                        if (actions[ballSide] != 6) {
                            SetPlayerOldAction(ballSide, 6);
                            return;
                        }
                    } else if (playerX[ballSide] < hitPointX - 100) {
                        playerX[ballSide] += ANGLE_TABLE[typeIds[ballSide]] * 100 / 2;
                        if (actions[ballSide] != 6) {
                            SetPlayerOldAction(ballSide, 6);
                            return;
                        }
                    } else if (actions[ballSide] != 6) {
                        SetPlayerOldAction(ballSide, 6);
                        return;
                    }
                } else if (playerY[ballSide] < hitPointY - 1000) {
                    playerY[ballSide] += ANGLE_TABLE[typeIds[ballSide]] * 100;
                    if (playerX[ballSide] > hitPointX + 100) {
                        playerX[ballSide] -= ANGLE_TABLE[typeIds[ballSide]] * 100 / 2;
                        if (actions[ballSide] != 7) {
                            SetPlayerOldAction(ballSide, 7);
                            return;
                        }
                    } else if (playerX[ballSide] < hitPointX - 100) {
                        playerX[ballSide] += ANGLE_TABLE[typeIds[ballSide]] * 100 / 2;
                        if (actions[ballSide] != 7) {
                            SetPlayerOldAction(ballSide, 7);
                            return;
                        }
                    } else if (actions[ballSide] != 7) {
                        SetPlayerOldAction(ballSide, 7);
                        return;
                    }
                } else if (playerX[ballSide] > hitPointX + 100) {
                    playerX[ballSide] -= ANGLE_TABLE[typeIds[ballSide]] * 100 / 2;
                    if (actions[ballSide] != 8) {
                        SetPlayerOldAction(ballSide, 8);
                        return;
                    }
                } else if (playerX[ballSide] < hitPointX - 100) {
                    playerX[ballSide] += ANGLE_TABLE[typeIds[ballSide]] * 100 / 2;
                    if (actions[ballSide] != 9) {
                        SetPlayerOldAction(ballSide, 9);
                        return;
                    }
                } else if (actions[ballSide] != 5) {
                    SetPlayerOldAction(ballSide, 5);
                    return;
                }
            } else if (actions[ballSide] != 5) {
                SetPlayerOldAction(ballSide, 5);
            }
        }
    }

    //记录一次等待执行的击球
    private void queueShot(int type, int player, int frame, int lead, boolean early) {
        pendingShot[player] = type;
        shotFrame[player] = frame;
        shotLead[player] = lead;
        shotStartY[player] = playerY[player];
        shotStartX[player] = playerX[player];
        shotEarly[player] = early;
        // An early volley lasts 3 frames and every other shot 5.
        if (type == 1 && early) {
            shotDuration[player] = 3;
            return;
        }
        shotDuration[player] = 5;
    }

    //玩家按下击球键时安排击球
    private void queuePlayerShot() {
        // The player can queue a shot only with a shot key held, no shot already pending, playMode
        // 0 and the ball on side 0. The frame passed is the current clock, so the shot fires as
        // soon as performPendingShots sees that frame.
        if ((topLeftPressed || topCenterPressed || topRightPressed || middleLeftPressed || middleCenterPressed
                || middleRightPressed || bottomLeftPressed || bottomRightPressed)
                && pendingShot[0] == -1 && playMode == 0 && ballSide == 0) {
            // Height two frames ahead decides between smash and ground stroke. The threshold is
            // 2000 for the player and 1500 for the computer.
            if (ballHeightAt(ballFrames[shotIndex] + 2) >= 2000) {
                if (canReachSmash(0, playerY[0], playerX[0])) {
                    if (ballFrames[0] + ballFrames[1] == hitFrame) {
                        queueShot(2, 0, ballFrames[0] + ballFrames[1], 2, false);
                        return;
                    }
                    if (ballFrames[0] + ballFrames[1] == hitFrame - 2) {
                        queueShot(2, 0, ballFrames[0] + ballFrames[1], 2, true);
                        return;
                    }
                } else if (ballFrames[0] + ballFrames[1] == hitFrame) {
                    queueShot(2, 0, ballFrames[0] + ballFrames[1], 2, false);
                    return;
                }
            } else if (canReachStroke(0, playerY[0], playerX[0])) {
                // A ground stroke may be queued on hitFrame or up to 4 frames early. When early,
                // lead equals the number of frames early; on time it is 2.
                if (ballFrames[0] + ballFrames[1] == hitFrame) {
                    queueShot(0, 0, ballFrames[0] + ballFrames[1], 2, false);
                    return;
                }
                if (ballFrames[0] + ballFrames[1] == hitFrame - 4) {
                    queueShot(0, 0, ballFrames[0] + ballFrames[1], 4, true);
                    return;
                }
                if (ballFrames[0] + ballFrames[1] == hitFrame - 3) {
                    queueShot(0, 0, ballFrames[0] + ballFrames[1], 3, true);
                    return;
                }
                if (ballFrames[0] + ballFrames[1] == hitFrame - 2) {
                    queueShot(0, 0, ballFrames[0] + ballFrames[1], 2, true);
                    return;
                }
                if (ballFrames[0] + ballFrames[1] == hitFrame - 1) {
                    queueShot(0, 0, ballFrames[0] + ballFrames[1], 1, true);
                    return;
                }
            } else if (canReachVolley(0, playerY[0], playerX[0])) {
                // A volley is accepted only exactly one frame before hitFrame.
                if (ballFrames[0] + ballFrames[1] == hitFrame - 1) {
                    queueShot(1, 0, ballFrames[0] + ballFrames[1], 1, true);
                    return;
                }
            } else if (ballFrames[0] + ballFrames[1] == hitFrame) {
                if (Math.abs(playerY[0] - ballY) < 1500) {
                    queueShot(0, 0, ballFrames[0] + ballFrames[1], 1, false);
                    return;
                }
                queueShot(1, 0, ballFrames[0] + ballFrames[1], 1, false);
            }
        }
    }

    //电脑球员安排击球
    private void queueAiShot() {
        if (playMode == 0 && ballSide == 1) {
            if (ballHeightAt(ballFrames[shotIndex] + 2) >= 1500) {
                if (canReachSmash(1, playerY[1], playerX[1])) {
                    if (ballFrames[0] + ballFrames[1] == hitFrame) {
                        queueShot(2, 1, ballFrames[0] + ballFrames[1], 2, false);
                        return;
                    }
                    if (ballFrames[0] + ballFrames[1] == hitFrame - 2) {
                        queueShot(2, 1, ballFrames[0] + ballFrames[1], 2, true);
                        return;
                    }
                } else if (ballFrames[0] + ballFrames[1] == hitFrame) {
                    queueShot(2, 1, ballFrames[0] + ballFrames[1], 2, false);
                    return;
                }
            } else if (canReachStroke(1, playerY[1], playerX[1])) {
                // The simple AI strokes only on hitFrame, never early.
                if (simpleAi) {
                    if (ballFrames[0] + ballFrames[1] == hitFrame) {
                        queueShot(0, 1, ballFrames[0] + ballFrames[1], 2, false);
                        return;
                    }
                } else {
                    if (ballFrames[0] + ballFrames[1] == hitFrame) {
                        queueShot(0, 1, ballFrames[0] + ballFrames[1], 2, false);
                        return;
                    }
                    if (ballFrames[0] + ballFrames[1] == hitFrame - 4) {
                        queueShot(0, 1, ballFrames[0] + ballFrames[1], 4, true);
                        return;
                    }
                    if (ballFrames[0] + ballFrames[1] == hitFrame - 3) {
                        queueShot(0, 1, ballFrames[0] + ballFrames[1], 3, true);
                        return;
                    }
                    if (ballFrames[0] + ballFrames[1] == hitFrame - 2) {
                        queueShot(0, 1, ballFrames[0] + ballFrames[1], 2, true);
                        return;
                    }
                    if (ballFrames[0] + ballFrames[1] == hitFrame - 1) {
                        queueShot(0, 1, ballFrames[0] + ballFrames[1], 1, true);
                        return;
                    }
                }
            } else if (canReachVolley(1, playerY[1], playerX[1])) {
                if (ballFrames[0] + ballFrames[1] == hitFrame - 1) {
                    queueShot(1, 1, ballFrames[0] + ballFrames[1], 1, true);
                    return;
                }
            } else if (ballFrames[0] + ballFrames[1] == hitFrame && isInPlayArea(playerY[1], playerX[1])) {
                if (Math.abs(playerY[1] - ballY) < 1000) {
                    queueShot(0, 1, ballFrames[0] + ballFrames[1], 1, false);
                    return;
                }
                queueShot(1, 1, ballFrames[0] + ballFrames[1], 1, false);
            }
        }
    }

    //把按键码转换为游戏动作
    private int mapKeyCode(int keyCode) {
        // A negative code whose game action is FIRE (8) is returned as 8 before the soft key
        // checks.
        if (keyCode < 0 && getGameAction(keyCode) == 8) {
            return 8;
        }
        // -6 and -7 are the FullCanvas soft key codes and pass through unchanged.
        if (keyCode == -6) {
            return -6;
        }
        if (keyCode == -7) {
            return -7;
        }
        if (keyCode < 0) {
            return getGameAction(keyCode);
        }
        // Digit keys map to MIDP game actions: '2' (50) to UP 1, '4' (52) to LEFT 2, '6' (54) to
        // RIGHT 5, '8' (56) to DOWN 6, and '5' (53) to FIRE 8.
        if (state != 4 && state != 5) {
            if (keyCode == 50) {
                return 1;
            }
            if (keyCode == 52) {
                return 2;
            }
            if (keyCode == 54) {
                return 5;
            }
            if (keyCode == 56) {
                return 6;
            }
            if (keyCode == 53) {
                return 8;
            }
        } else {
            // In states 4 and 5, '5' maps to DOWN and '8' is not mapped.
            if (keyCode == 50) {
                return 1;
            }
            if (keyCode == 52) {
                return 2;
            }
            if (keyCode == 54) {
                return 5;
            }
            if (keyCode == 53) {
                return 6;
            }
        }
        // Unmapped codes come back unchanged.
        return keyCode;
    }
}
