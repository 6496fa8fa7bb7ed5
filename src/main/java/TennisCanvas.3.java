import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

public class TennisCanvas extends FullCanvas implements Runnable {

    private static Image[] images = new Image[63];

    private int state;

    private int lastState;

    private int prvState;

    private int currOption;

    private int subOption;

    private int animLength;

    private int serveBonusPower;

    public  static String[] strHelp = null;

    private int currHlpTxtIdx;

    private int currSoundStatus;

    private Random random;

    private boolean isMatchMode;

    private boolean isEscaping;

    private boolean firstTimeEnter;

    private boolean isStopping;

    private boolean firstInitEnter;

    //key code of the last pressed key.
    private int lastKeyCode;

    //number of hits in the current rally.
    private int hitCount;

    //side whose turn it is to hit.
    private int currCourt;

    //side that hit last.
    private int lastServeByte;

    private int faultCount;

    private int savedScore;

    private int totalScore;

    private int boardSize;

    //current stage index.
    private int msDown;

    private int p1MissCount;

    private int currState;

    private int[] gamePoints;

    private int[] stageStatus;

    private byte[][] levelData;

    private byte[][] bonusTable;

    /**
     * Per side: index 0 is the lane origin and 2 the lane width (used by findLane); 1 and 3 set
     * the zone bands and the serve position. Positions elsewhere are these values times 100.
     */
    private static final byte[][] courtBounds = { {-2, 43, 10, -8}, {8, 25, 8, 5}};

    /**
     * Per court zone, the outer lane bounds; the lanes in play lie strictly between them, so zone
     * 0 allows lanes 2 to 7.
     */
    private static final byte[][] bandTable = {{1, 8}, {0, 9}};

    private byte currCourtZone;

    private int diffLevel;

    private int lastStroke;

    //lane the ball is aimed at.
    private int targetLane;

    private int flightStep;

    private int currPointEnd;

    private int[] ballTrack;

    private int[] flightOffsets;

    private int serveTurn;

    private int p1ServXPos;

    private int p1ServYPos;

    private int positionX;

    private int currOptionY;

    private int[] playerLevel;

    private int[] landY;

    private int[] landX;

    private int[] aimOffset;

    private byte[][] spriteData;

    /**
     * Per player level (0 to 16): the rally length after which the computer side's failure chance
     * starts to grow.
     */
    private static final byte[] stateReflBytes = {8, 7, 7, 7, 7, 7, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5};

    /**
     * Per player level: reach half-width and half-height, scaled by 100 in midBall4. Row 0 is the
     * widest and no later row is wider.
     */
    private static final byte[][] p1AreaBytes = {{34, 16}, {33, 15}, {32, 15}, {31, 15}, {30, 15}, {29, 15}, {29, 15}, {28, 14},
            {28, 14}, {27, 14}, {27, 14}, {26, 13}, {26, 13}, {25, 13}, {25, 12}, {24, 12}, {24, 12}};

    public Image ballTailImg;

    public Image yellowStr;

    private static Sound[] sounds = new Sound[10];

    //byte sizes of the sound resources /0.ott to /9.ott.
    private static int[] soundSizes = {19, 17, 24, 49, 21, 30, 27, 123, 51, 26};

    private int nxtState;

    private boolean isRunning;

    private boolean isPaused;

    public int loadProgress;

    //image file stream.
    public InputStream dataStream;

    private void advanceStage(){
        // The score gap indexes the stage's bonus row, so it must be between 0 and the row length
        // minus 1. Column 7 is the extra bonus for clearing the stage.
        totalScore += bonusTable[msDown][gamePoints[0] - gamePoints[1]];
        updateLevel();
        // Below 4 the stage continues; at exactly 4 it is cleared. Above 4, only the score and
        // level change.
        if (p1MissCount < 4){
            initBall();
            save();
            setState(7);
            playSound(8);
        }
        else if (p1MissCount == 4) {
            totalScore += bonusTable[msDown][7];
            updateLevel();
            savedScore = totalScore;
            p1MissCount = 0;
            stageStatus[msDown] = 2;

            //once the first two stages are cleared, the remaining ones are opened.
            if( stageStatus[0] == 2 && stageStatus[1] == 2 && stageStatus[2] == 0 && stageStatus[3] == 0 && stageStatus[4] == 0 && stageStatus[5] == 0 )
            {
                stageStatus[2] = 1;
                stageStatus[3] = 1;
                stageStatus[4] = 1;
                stageStatus[5] = 1;
            }

            saveRecords();
            initBall();
            save();
            setState(8);
            playSound(7);
        }
    }

    //derive the player's level from the total score.
    private void updateLevel(){
        // A higher score gives a lower level index, and 0 is the best. For example, 1500 gives 7.
        // A negative score leaves the level unchanged.
        if( totalScore >= 2600 )
        {
            playerLevel[0] = 0;
        }
        else if( totalScore >= 2440 )
        {
            playerLevel[0] = 1;
        }
        else if( totalScore >= 2280 )
        {
            playerLevel[0] = 2;
        }
        else if( totalScore >= 2120 )
        {
            playerLevel[0] = 3;
        }
        else if( totalScore >= 1960 )
        {
            playerLevel[0] = 4;
        }
        else if( totalScore >= 1800 )
        {
            playerLevel[0] = 5;
        }
        else if( totalScore >= 1640 )
        {
            playerLevel[0] = 6;
        }
        else if( totalScore >= 1480 )
        {
            playerLevel[0] = 7;
        }
        else if( totalScore >= 1320 )
        {
            playerLevel[0] = 8;
        }
        else if( totalScore >= 1160 )
        {
            playerLevel[0] = 9;
        }
        else if( totalScore >= 900 )
        {
            playerLevel[0] = 10;
        }
        else if( totalScore >= 740 )
        {
            playerLevel[0] = 11;
        }
        else if( totalScore >= 480 )
        {
            playerLevel[0] = 12;
        }
        else if( totalScore >= 320 )
        {
            playerLevel[0] = 13;
        }
        else if( totalScore >= 260 )
        {
            playerLevel[0] = 14;
        }
        else if( totalScore >= 100 )
        {
            playerLevel[0] = 15;
        }
        else if( totalScore >= 0 )
        {
            playerLevel[0] = 16;
        }
    }

    //check whether the ball is within reach of the player.
    private boolean midBall(int targetDir, int p_x, int p_y)
    {
        // Reach box centred 100 units below currOptionY: ±1500 across for direction 0, otherwise
        // ±1000, and ±500 vertically.
        if (targetDir == 0)
        {
            if (Math.abs(p_x - positionX ) <= 1500 && Math.abs(p_y - currOptionY - 100) <= 500)
                return true;
        }
        else if (Math.abs(p_x - positionX ) <= 1000 && Math.abs(p_y - currOptionY - 100) <= 500)
            return true;

        return false;
    }

    private boolean midBall2(int targetDir, int p_x, int p_y){

        if (targetDir == 0)
        {
            if (Math.abs(p_x - positionX ) <= 3000 && Math.abs(currOptionY + 100 - p_y) <= 900)
                return true;
        }
        else if (Math.abs(p_x - positionX ) <= 2200 && Math.abs(currOptionY + 100 - p_y) <= 900)
            return true;
        return false;
    }

    private boolean midBall3(int targetDir, int p_x, int p_y){

        if (targetDir == 0)
        {
            // Like midBall2's narrower box, but the ball's flight height on the next step must
            // also lie in a band: 2000 to 4000 for direction 0, otherwise 1600 to 3500.
            if (Math.abs(p_x - positionX) <= 1500 && Math.abs(currOptionY + 100 - p_y) <= 900 && getFlightHeight(flightOffsets[flightStep] + 2) >= 2000 && getFlightHeight(flightOffsets[flightStep] + 2) <= 4000)
                return true;
        }
        else if (Math.abs(p_x - positionX) <= 1000 && Math.abs(currOptionY + 100 - p_y) <= 900 && getFlightHeight(flightOffsets[flightStep] + 2) >= 1600 && getFlightHeight(flightOffsets[flightStep] + 2) <= 3500)
            return true;
        return false;
    }

    private boolean midBall4(int p_x, int p_y){
        // Outer box from the widest row. For example, {34, 16} gives ±3400 across and ±1600
        // vertically, around currOptionY + 100 - 500, since 16 / 3 is 5.
        if( ( Math.abs( p_x - positionX ) <= ( p1AreaBytes[0][0] * 100 ) ) && ( Math.abs( ( currOptionY + 100 - ( ( p1AreaBytes[0][1] / 3 ) * 100 ) ) - p_y ) <= ( p1AreaBytes[0][1] * 100 ) ) )
        {
            // Inside the outer box but outside this level's box, the ball still counts as reached,
            // but it may be marked as failed through hitCount = 100.
            if( ( Math.abs( p_x - positionX ) > ( p1AreaBytes[ playerLevel[1] ][0] * 100 ) ) || ( Math.abs( ( currOptionY + 100 - ( ( p1AreaBytes[ playerLevel[1] ][1] / 3 ) * 100 ) ) - p_y ) > ( p1AreaBytes[ playerLevel[1] ][1] * 100 ) ) )
            {
                // The chance rises with the level. At level 16 it is 0..64 of 0..100, so 65 in
                // 101.
                if( ( Math.abs( random.nextInt() ) % 101 ) <= ( 50 + ( playerLevel[1] - 2 ) ) )
                    hitCount = 100;
            }
            return true;
        }
        return false;
    }

    //zone of the court the ball of the given side is in.
    private int getZoneOf(int iIdx)
    {
        // Zone bands start at an offset of 0. All comparisons are strict, so a ball exactly on a
        // boundary falls through to zone 2.
        int i_cy_play = 0;

        if (iIdx == 0)
        {
            if (landX[iIdx] > 3600  && landX[iIdx] < (i_cy_play + courtBounds[iIdx][1]) * 100)
                return 0;
            else if (landX[iIdx] > (i_cy_play + courtBounds[iIdx][1]) * 100 && landX[iIdx] < (i_cy_play + courtBounds[iIdx][1] + courtBounds[iIdx][3]) * 100)
                return 1;
            else if (landX[iIdx] > (i_cy_play + courtBounds[iIdx][1] + courtBounds[iIdx][3]) * 100 && landX[iIdx] < (i_cy_play + courtBounds[iIdx][1] + (courtBounds[iIdx][3] << 1)) * 100)
                return 2;
        }
        else
        {
            if (landX[iIdx] < 3600  && landX[iIdx] > (i_cy_play + courtBounds[iIdx][1]) * 100)
                return 0;
            else if (landX[iIdx] < (i_cy_play + courtBounds[iIdx][1]) * 100 && landX[iIdx] > (i_cy_play + courtBounds[iIdx][1] + courtBounds[iIdx][3]) * 100)
                return 1;
            else if (landX[iIdx] < (i_cy_play + courtBounds[iIdx][1] + courtBounds[iIdx][3]) * 100 && landX[iIdx] > (i_cy_play + courtBounds[iIdx][1] + (courtBounds[iIdx][3] << 1)) * 100)
                return 2;
        }
        // Any position outside every band counts as zone 2.
        return 2;
    }

    //change game state; 16 returns to the previous state.
    private void setState(int newState){
        // Only two earlier states are kept. A second "back" in a row returns to prvState, and
        // prvState is not cleared.
        if (newState == 16){
            state = lastState;
            lastState = prvState;
        }
        else{
            prvState = lastState;
            lastState = state;
            state = newState;
        }

        // nxtState -1 means keep the current sound playing across the change.
        if (nxtState != -1) stopSound();
        switch (state){
            case 10:
                currOption = 0;
                break;
            case 11:
                subOption = 0;
                break;
            case 14:
                if( currState == 0 )
                {
                    if( getMatchCount() > 0 && getMatchCount() < 6 )
                    {
                        isStopping = false;
                    }
                    else
                    {
                        isStopping = true;
                    }
                }
                else if( currState == 3 )
                    animLength = 0;

                else if( currState == 4 )
                    serveBonusPower = 0;
                break;

            case 15:		//pause
                currSoundStatus = 1;
                break;

            default:
                break;
        }

        repaint();
    }

    private void loadSounds(){
        try{
            // Format 1 is the Nokia tone format of the .ott files. Any failure stops the loop and
            // leaves the later slots null.
            for (int i = 0; i < 10; i++)
                sounds[i] = new Sound(readResource("/" + i + ".ott", soundSizes[i]), 1);
        }catch(Exception ex){
        }
    }

    private void loadImages(){

        int avg = 30;

        try
        {
            loadProgress = 0;
            repaint();
            System.gc();

            images[25] = Image.createImage( "/title_str.png" );
            dataStream = getClass().getResourceAsStream( "/CommonImg.png" );

            // CommonImg.png holds nine PNGs back to back. Each offset is the previous offset plus
            // its length: 0+104, 104+101, ... 1254+108 = 1362, the buffer size.
            byte[] readyToDrawBtyes = new byte[1362];
            dataStream.read( readyToDrawBtyes , 0 , 1362);
            dataStream.close();
            System.gc();


            // Changing one length shifts every following offset.
            images[31] = Image.createImage( readyToDrawBtyes , 0 , 104);
            images[0] = Image.createImage( readyToDrawBtyes , 104 , 101);
            images[1] = Image.createImage( readyToDrawBtyes , 205 , 84);
            loadProgress = 10;
            repaint();
            sleep(avg);

            images[32] = Image.createImage( readyToDrawBtyes , 289 , 490);
            images[35] = Image.createImage( readyToDrawBtyes , 779 , 91);
            images[22] = Image.createImage( readyToDrawBtyes , 870 ,140);
            loadProgress = 30;
            repaint();
            sleep(avg);

            images[23] = Image.createImage( readyToDrawBtyes , 1010 , 107);
            images[28] = Image.createImage( readyToDrawBtyes , 1117 , 137);
            images[33] = Image.createImage( readyToDrawBtyes , 1254 , 108);
            loadProgress = 40;
            repaint();
            sleep(avg);

            yellowStr= Image.createImage( "/Mixed_Yellow.png" );
            ballTailImg= Image.createImage( "/Mixed_White.png" );

            images[30] = Image.createImage( "/button.png" );
            images[36] = Image.createImage( "/game_score_num.png" );
            images[38] = Image.createImage( "/submenu_str.png" );
            loadProgress = 50;
            repaint();
            sleep(avg);

            images[37] = Image.createImage( "/game_score.png" );
            images[26] = Image.createImage( "/menu_str.png" );
            images[27] = Image.createImage( "/menu_sel_str.png" );
            loadProgress = 60;
            repaint();
            sleep(avg);

        }catch (Exception ex){
            System.out.println("*****Error occured while image loading " + ex.getMessage());
        }

        // These run even if image loading failed partway, so the title state is still reached.
        loadSounds();
        loadProgress = 80;
        repaint();
        sleep(avg);

        setState(1);
    }

    //init canvas.
    private void initGame(){
        loadPrimarySprites();
        loadSecondarySprites();
    }

    private byte[] readResource(String fileName, int fileLen){
        // Exactly fileLen bytes are read, so the length must match the resource. A longer file is
        // cut short.
        byte[] content = new byte[fileLen];

        try{
            InputStream iStream = getClass().getResourceAsStream(fileName);
            iStream.read(content);
            iStream.close();
            return content;
        }catch(Exception ex){
            // Any failure, including a missing resource, gives null rather than an exception.
            return null;
        }
    }

    //handle a hit by the given side when it is that side's turn.
    private void handleInput(int nervFrom, int strokeTyp){
        // A hit counts only on that side's turn and while the point is still live (currPointEnd
        // 0).
        if ((nervFrom == currCourt) && (isMatchMode == false) && (currPointEnd == 0)){
            playSound(0);
            // The first hit of the rally, before the ball has moved, ends the point with code 4.
            if (hitCount == 1 && flightStep == 0)
                currPointEnd = 4;
            lastServeByte = currCourt;
            currCourt = (nervFrom == 0) ? 1 : 0;
            hitCount++;
            baseResp(nervFrom, strokeTyp);

            // The order matters. baseResp picks the lane, classifyAction sets the animation, and
            // resolveAction may then override both and end the point. planShot uses the final
            // values.
            classifyAction(strokeTyp);
            resolveAction(nervFrom, strokeTyp);
            planShot(nervFrom, strokeTyp);

            if (lastServeByte == 1){
                // Return position for side 1. With courtBounds[1], escaping gives (25 + 10 - 2) *
                // 100 = 3300, otherwise (25 - 10 - 2) * 100 = 1300.
                p1ServXPos = 4800;
                if (isEscaping )
                    p1ServYPos = (0 + courtBounds[1][1] + (courtBounds[1][3] << 1) - 2) * 100;
                else
                    p1ServYPos = (0 + courtBounds[1][1] - (courtBounds[1][3] << 1) - 2) * 100;
            }
        }
    }

    //lane of the given side's ball position.
    private int findLane(int side){
        // Lane i spans courtBounds[side][0] + i * width to the next lane, times 100. For side 1,
        // lane 2 is 2400 to 3199.
        for (int i = bandTable[currCourtZone][0] + 1; i < bandTable[currCourtZone][1] ; i++){
            if ((courtBounds[side][0] + i * courtBounds[side][2]) * 100 <= landY[side] && (courtBounds[side][0] + (i + 1)* courtBounds[side][2]) * 100 > landY[side])
                return i;
        }

        // Positions below the first lane or beyond the last are clamped to the end lanes.
        if ((courtBounds[side][0] + (bandTable[currCourtZone][0] + 1) * courtBounds[side][2]) * 100 > landY[side])
            return (bandTable[currCourtZone][0] + 1);
        if ((courtBounds[side][0] + bandTable[currCourtZone][1] * courtBounds[side][2]) * 100 <= landY[side])
            return bandTable[currCourtZone][1] - 1;
        // With the positive widths in courtBounds the checks above cover every position, so this 0
        // is not reached.
        return 0;
    }

    //choose the lane the ball is aimed at.
    private void baseResp(int nervFrom, int strokeTyp){
        if (nervFrom == 0){
            //keys 1, 7 and * pick direction 0, keys 3, 9 and # direction 2.
            if (lastKeyCode == 55 || lastKeyCode == 42 || lastKeyCode == 49)
                diffLevel = 0;
            else if (lastKeyCode == 57 || lastKeyCode == 35 || lastKeyCode == 51)
                diffLevel = 2;
            else
                diffLevel = 1;

            // Player serve: lanes 2 to 4, shifted to 5 to 7 when serveTurn is 0.
            if (strokeTyp == 4){
                targetLane = diffLevel + 2;
                if (serveTurn == 0)
                    targetLane += 3;
            }
            else{
                int tmp = 0;
                if (diffLevel == 0)
                    tmp = 3;
                else if (diffLevel == 1)
                    tmp = 4 + (Math.abs(random.nextInt()) % 2);
                else if (diffLevel == 2)
                    tmp = 6;
                // The lane spreads with boardSize. With boardSize 3 the offset is (diffLevel - 1)
                // * 2, so the left aim 3 - 2 = 1 is raised to 2 in zone 0.
                targetLane = tmp + (diffLevel - 1) * (((boardSize << 1) / 3));
                if (targetLane < (bandTable[currCourtZone][0] + 1))
                    targetLane = (bandTable[currCourtZone][0] + 1);
                else if (targetLane > (bandTable[currCourtZone][1] - 1))
                    targetLane = (bandTable[currCourtZone][1] - 1);
            }
        }
        else{
            // 0 to 100, compared with the table row as ascending cumulative thresholds. Above the
            // last threshold, targetLane keeps its previous value.
            int randomInt = (Math.abs(random.nextInt()) % 101);

            int aheadX = findLane( 1 );
            int backX = findLane( 0 );

            switch (strokeTyp){
                case 4:
                    // Table rows are indexed by this side's player level.
                    if (randomInt <= SERVE_TABLE[playerLevel[nervFrom]][0])
                        targetLane = 2;
                    else if (randomInt <= SERVE_TABLE[playerLevel[nervFrom]][1])
                        targetLane = 3;
                    else if (randomInt <= SERVE_TABLE[playerLevel[nervFrom]][2])
                        targetLane = 4;
                    if (serveTurn == 0)
                        targetLane += 3;
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                case 25:
                case 26:
                    if (randomInt <= MATCH_TABLE[playerLevel[nervFrom]][0]){
                        // Near an edge lane, aim aimOffset lanes back toward the middle. From a
                        // middle lane, aim off the other side's lane toward its nearer edge.
                        if (backX < 4)
                            targetLane = backX + aimOffset[nervFrom];
                        else if (backX > 5)
                            targetLane = backX - aimOffset[nervFrom];
                        else{
                            if (aheadX < 5)
                                targetLane = aheadX - aimOffset[nervFrom];
                            else
                                targetLane = aheadX + aimOffset[nervFrom];
                        }
                    }
                    else if (randomInt <= MATCH_TABLE[playerLevel[nervFrom]][1])
                        targetLane = backX;
                    else if (randomInt <= MATCH_TABLE[playerLevel[nervFrom]][2])
                        targetLane = 2 + (Math.abs(random.nextInt()) % 2);
                    else if (randomInt <= MATCH_TABLE[playerLevel[nervFrom]][3])
                        targetLane = 4 + (Math.abs(random.nextInt()) % 2);
                    else if (randomInt <= MATCH_TABLE[playerLevel[nervFrom]][4])
                        targetLane = 6 + (Math.abs(random.nextInt()) % 2);
                    break;
                case 22:
                case 23:
                    if (randomInt <= OPPONENT_TABLE[playerLevel[nervFrom]][0]){
                        if (backX < 4)
                            targetLane = backX + aimOffset[nervFrom];
                        else if (backX > 5)
                            targetLane = backX - aimOffset[nervFrom];
                        else{
                            if (aheadX < 5)
                                targetLane = aheadX - aimOffset[nervFrom];
                            else
                                targetLane = aheadX + aimOffset[nervFrom];
                        }
                    }
                    else if (randomInt <= OPPONENT_TABLE[playerLevel[nervFrom]][1])
                        targetLane = backX;
                    else if (randomInt <= OPPONENT_TABLE[playerLevel[nervFrom]][2])
                        targetLane = 2 + (Math.abs(random.nextInt()) % 2);
                    else if (randomInt <= OPPONENT_TABLE[playerLevel[nervFrom]][3])
                        targetLane = 4 + (Math.abs(random.nextInt()) % 2);
                    else if (randomInt <= OPPONENT_TABLE[playerLevel[nervFrom]][4])
                        targetLane = 6 + (Math.abs(random.nextInt()) % 2);
                    break;
                case 24:
                    if (randomInt <= RALLY_TABLE[playerLevel[nervFrom]][0]){
                        if (backX < 4)
                            targetLane = backX + aimOffset[nervFrom];
                        else if (backX > 5)
                            targetLane = backX - aimOffset[nervFrom];
                        else{
                            if (aheadX < 5)
                                targetLane = aheadX - aimOffset[nervFrom];
                            else
                                targetLane = aheadX + aimOffset[nervFrom];
                        }
                    }
                    else if (randomInt <= RALLY_TABLE[playerLevel[nervFrom]][1])
                        targetLane = backX;
                    else if (randomInt <= RALLY_TABLE[playerLevel[nervFrom]][2])
                        targetLane = 2 + (Math.abs(random.nextInt()) % 2);
                    else if (randomInt <= RALLY_TABLE[playerLevel[nervFrom]][3])
                        targetLane = 4 + (Math.abs(random.nextInt()) % 2);
                    else if (randomInt <= RALLY_TABLE[playerLevel[nervFrom]][4])
                        targetLane = 6 + (Math.abs(random.nextInt()) % 2);
                    break;
                default:
                    break;
            }
            // Computer aims are clamped to the lanes in play, the same as the player's.
            if (targetLane < (bandTable[currCourtZone][0] + 1))
                targetLane = (bandTable[currCourtZone][0] + 1);
            else if (targetLane > (bandTable[currCourtZone][1] - 1))
                targetLane = (bandTable[currCourtZone][1] - 1);
        }
    }

    //classify stroketype for animation.
    private void classifyAction(int strokeTyp){
        // Stroke types not listed leave lastStroke unchanged.
        switch (strokeTyp){
            case 4:
            case 20:
            case 21:
                lastStroke = 0;
                break;
            case 18:
            case 19:
            case 25:
            case 26:
                lastStroke = 1;
                break;
            case 22:
            case 23:
            case 24:
                lastStroke = 2;
                break;
            default:
                break;
        }
    }

    //decide whether the stroke fails; the chance grows with long rallies for the computer side.
    private void resolveAction(int nervFrom, int strokeTyp){

        // Per-mille roll, 0 to 1000, compared with table columns 5 and 6 as cumulative thresholds.
        int tmp = (Math.abs(random.nextInt()) % 1001);
        int tmp2 = 0;

        // Past the level's rally length, each extra hit adds 10 per mille. Example: level 16
        // (threshold 5) at hitCount 9 gives 40. This applies only to the computer side.
        if (hitCount >= stateReflBytes[playerLevel[nervFrom]]){
            tmp2 = (hitCount - stateReflBytes[playerLevel[nervFrom]]) * 10;
            if (nervFrom == 0)
                tmp2 = 0;
        }
        switch (strokeTyp){
            case 4:
                // Serve failures end the point with code 3 and count a fault. -1 and 2 select
                // different failure animations.
                if (tmp <= SERVE_TABLE[playerLevel[nervFrom]][3]){
                    lastStroke = -1;
                    currPointEnd = 3;
                    faultCount++;
                }
                else if (tmp <= SERVE_TABLE[playerLevel[nervFrom]][4]){
                    lastStroke = 2;
                    currPointEnd = 3;
                    faultCount++;
                }
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 25:
            case 26:
                // The first band gets only half the rally penalty. This failure ends the point
                // with code 1.
                if (tmp <= (MATCH_TABLE[playerLevel[nervFrom]][5] + (tmp2 / 2))){
                    lastStroke = -1;
                    currPointEnd = 1;
                }
                else if (tmp <= (MATCH_TABLE[playerLevel[nervFrom]][6] + tmp2)){
                    // A wide shot from an edge lane moves the ball onto the band bound, outside
                    // the lanes in play. From any other lane it only changes the animation. Either
                    // way the point ends with code 2.
                    if (targetLane == (bandTable[currCourtZone][0] + 1))
                        targetLane = bandTable[currCourtZone][0];
                    else if (targetLane == (bandTable[currCourtZone][1] - 1))
                        targetLane = bandTable[currCourtZone][1];
                    else
                        lastStroke = 3;
                    currPointEnd = 2;
                }
                break;
            case 22:
            case 23:
                // For these strokes the first band changes only the animation, and the point goes
                // on.
                if (tmp <= (OPPONENT_TABLE[playerLevel[nervFrom]][5] + (tmp2 / 2))){
                    lastStroke = 1;
                }
                else if (tmp <= (OPPONENT_TABLE[playerLevel[nervFrom]][6] + tmp2)){
                    if (targetLane == (bandTable[currCourtZone][0] + 1))
                        targetLane = bandTable[currCourtZone][0];
                    else if (targetLane == (bandTable[currCourtZone][1] - 1))
                        targetLane = bandTable[currCourtZone][1];
                    else
                        lastStroke = 3;
                    currPointEnd = 2;
                }
                break;
            case 24:
                if (tmp <= (RALLY_TABLE[playerLevel[nervFrom]][5] + (tmp2 / 2))){
                    lastStroke = -1;
                    currPointEnd = 1;
                }
                else if (tmp <= (RALLY_TABLE[playerLevel[nervFrom]][6] + tmp2)){
                    if (targetLane == (bandTable[currCourtZone][0] + 1))
                        targetLane = bandTable[currCourtZone][0];
                    else if (targetLane == (bandTable[currCourtZone][1] - 1))
                        targetLane = bandTable[currCourtZone][1];
                    else
                        lastStroke = 3;
                    currPointEnd = 2;
                }
                break;
            default:
                break;
        }
    }
}
