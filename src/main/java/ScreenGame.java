/*
 * Runs one level of a side-scrolling one-button game on a MIDP Canvas: update() is a per-frame
 * state machine keyed on mode, and paint() draws whatever the current mode needs. The first update
 * in loading mode reads the level bytes and derives screen-dependent speeds, sizes and jump
 * tables, then initGame fills a ring of WorldPattern slots with level columns. In playing mode
 * updateGame scrolls that ring, proposes a new player Y from the jump, fall or rocket motion,
 * resolves it against the two slots under the player, and redraws a back buffer. A crash goes
 * through stopGame into an explosion that restarts from the stored checkpoint; an end tag starts
 * an ending animation that leads to the level-done window. Input handlers only set flags or menu
 * selections that the next update consumes, and nearly all state lives in shared instance fields,
 * so the order of calls inside updateGame matters.
 */
import com.j2mearmyknife.image.sources.SmartImage;
import com.j2mearmyknife.image.transformations.ImageTransformationRotate;
import com.j2mearmyknife.interfaces.AbstractImage;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;

/**
 * Every mode-specific behaviour hangs off the mode field; screens are swapped by callMenu
 * replacing MainCanvas.activeScreen.
 */
public class ScreenGame implements IScreen {

    boolean bUseNewLogic = true;

    /**
     * Values of mode. update acts on loading, playing, level-failed, init and end-animation; paint
     * also handles bonus, return, level-done, pause and level-select2; keyPressed also reacts to
     * question and level-continue.
     */
    static final int MODE_LOADING_RES = 0;
    static final int MODE_PLAYING = 1;
    static final int MODE_GAME_OVER = 2;
    static final int MODE_LEVEL_FAILED = 3;
    static final int MODE_INIT = 4;
    static final int MODE_QUESTION = 5;
    static final int MODE_BONUS = 6;
    static final int MODE_RETURN = 7;
    static final int MODE_INSURGENCY = 8;
    static final int MODE_LEVEL_DONE = 9;
    static final int MODE_GAME_PAUSE = 10;
    static final int MODE_LEVEL_SELECT = 11;
    static final int MODE_LEVEL_SELECT2 = 12;
    static final int MODE_LEVEL_CONTINUE = 13;
    static final int MODE_END_ANIMATION = 14;
    static final int CHECKPOINT_THRESHOLD = 10;
    static final int MULTIPLIER = 4;
    static int DEFAULT_SCROLL_STEP = 10;
    /**
     * Static, so each new ScreenGame replaces it; update repaints it every frame and callMenu
     * hands it to the menu screen.
     */
    private static Canvas canvas;
    public int mode = MODE_LOADING_RES;
    /**
     * Time the attempt caption stays on screen, counted in the same units as the deltaTime passed
     * to update.
     */
    private static final int LEVEL_INFO_TIME = 750;
    /**
     * When true, initGame overrides the start with column 450 and Y 190 after computing the normal
     * start.
     */
    private boolean bTestRocket = false;
    /**
     * Ring of visible level columns, one slot per block width; _iActualGridPos, _iActualPosL and
     * _iActualPosR index into it and wrap at _iWorldSize.
     */
    WorldPattern[] wp;
    /**
     * Count of 9-byte columns in the level file, set by loadFromFile and used as the divisor for
     * every progress percentage.
     */
    int iLevelSize;
    /**
     * Starts at the first column not yet loaded into a slot and grows by one each time a slot
     * scrolls out, so it can run past iLevelSize while empty slots are being fed.
     */
    int iLevelActualPos;

    /**
     * Starts in loading mode so the heavy loading runs inside the first update call, not in the
     * constructor.
     */
    ScreenGame(Canvas _canvas, int type) {
        canvas = _canvas;
        mode = MODE_LOADING_RES;

        // Stops whatever was playing before switching to the game track with the current music
        // setting.
        XX.soundManager.Stop();

        XX.soundManager.SetSoundOn(Settings.bMusic);
        XX.soundManager.Play(XX.MUSIC_GAME_ID, -1);
    }

    public int getActualMode() {
        return mode;
    }

    public String getActualModeName() {
        return "Screen game";
    }

    private void release() {
    }

    int cnt = 0;

    /**
     * Called once per frame with the elapsed time; after advancing the current mode it always
     * requests a repaint, so paint sees the updated state.
     */
    public void update(int deltaTime) {
        debugDeltaText = "delta: " + deltaTime;
        switch (mode) {

            // The whole load happens within a single update; meanwhile paintLoading shows only the
            // background until initGame switches to playing.
            case MODE_LOADING_RES:
                // Must run before initGame, which sizes the world and fills the slots from iWorld.
                loadFromFile(Globals.iSelectedLevel);
                Resources.loadLevel(Globals.iSelectedLevel);
                // Everything updateBuffer draws goes into Resources.imgBuffer through this
                // Graphics; paintEnvironment then blits that image.
                hlpG = Resources.imgBuffer.getGraphics();
                // Pixel scale for the jump and fall tables, two thirds of a block width: BLOCK_W
                // 30 gives 180 * 30 / 270 = 20. The width-specific tweaks must happen before the
                // tables are generated below, since the tables use unit and unit2.
                unit = 180 * Resources.BLOCK_W / 270;
                unit2 = unit;
                if (Defines.WIDTH == 360) {
                    unit--;
                }
                if (Defines.WIDTH == 480) {
                    unit2++;
                }
                // The branches differ only in _iSpeed. With _iShift 8 the speed is a fixed-point
                // scroll step with 8 fraction bits: BLOCK_W 30 gives 897 * 30 / 15 = 1794, about
                // 7.0 pixels per frame.
                if (Defines.WIDTH == 320 && Defines.HEIGHT == 240) {
                    _iShift = 8;
                    _iSpeed = 897 * Resources.BLOCK_W / 15;
                    // The fixed 17 is passed in place of real frame time, so each table entry is
                    // one update regardless of deltaTime; both calls return early if the tables
                    // already exist.
                    pregenerateJumpAttributes(17);
                    pregenerateFallAttributes(27);
                } else if (Defines.WIDTH == 240 && Defines.HEIGHT == 320) {
                    _iShift = 8;
                    _iSpeed = 875 * Resources.BLOCK_W / 15;
                    pregenerateJumpAttributes(17);
                    pregenerateFallAttributes(27);
                } else if (Defines.WIDTH == 480) {
                    _iShift = 8;
                    _iSpeed = 880 * Resources.BLOCK_W / 15;
                    pregenerateJumpAttributes(17);
                    pregenerateFallAttributes(27);
                } else {
                    _iShift = 8;
                    _iSpeed = 897 * Resources.BLOCK_W / 15;
                    pregenerateJumpAttributes(17);
                    pregenerateFallAttributes(27);
                }


                _iGroundCnt = Defines.WIDTH / Resources.iGroundW + 2;    //calculate number of ground tiles
                // paintGameBackground draws _iBrickCnt + 1 copies, enough to span the width plus
                // the piece scrolled off the left: width 240 with bricks 100 wide gives 4, so 5
                // copies covering 500 pixels.
                _iBrickCnt = Defines.WIDTH / Resources.iBrickW + 2;    //calculate number of brick tiles

                // The bar is centred horizontally and vertically within the band from the top of
                // the screen to the bottom of the upper ground, clamped to 0 when the bar is
                // taller than that band.
                iStatusBarPosX = (Defines.WIDTH - Resources.iBar2W) >> 1;
                iStatusBarPosY = (Resources.iGroundPosY1 + Resources.iGroundH - Resources.iBar2H) >> 1;
                iStatusBarPosY = iStatusBarPosY < 0 ? 0 : iStatusBarPosY;

                // Vertical pixels per frame in rocket mode, e.g. 30 / 7 = 4 for a 30-pixel block.
                iRocketSpeed = Resources.BLOCK_H / 7;
                // Particle values scale from a 30-pixel block; size is clamped to at least 1 so
                // particles stay visible. Positions are 7-bit fixed point, so an initial speed of
                // 500 is about 3.9 pixels per update.
                iParticleSize = 5 * Resources.BLOCK_W / 30;
                iParticleSize = iParticleSize < 1 ? 1 : iParticleSize;
                iParticleInitSpeed = 500 * Resources.BLOCK_W / 30;
                iParticleSpeedInc = 50 * Resources.BLOCK_W / 30;
                iParticleMultiplier = 75 * Resources.BLOCK_W / 30;

                // The explosion circle grows to 2.5 times the larger screen side in twentieths:
                // 320x240 gives a maximum of 800 and a step of 40.
                iMaxExplSize = Defines.WIDTH > Defines.HEIGHT ? 10 * Defines.WIDTH / 4 : 10 * Defines.HEIGHT / 4;
                iExplosionS = iMaxExplSize / 20;

                // Reset only on a fresh load; initGame increments it on every start or restart, so
                // the first caption reads 1.
                _iAttemptsCnt = 0;

                iCheckpointX = 0;
                // Pixels trimmed from the top and bottom of the classic-mode hitbox in updateGame.
                iCollisionDiff = Defines.WIDTH == 480 ? 12 : 4;

                initGame();
                break;
            case MODE_PLAYING:
                updateGame(deltaTime);
                break;
            // After a crash the particles and explosion keep animating and the back buffer is
            // redrawn; updateParticles restarts the attempt once every particle has expired.
            case MODE_LEVEL_FAILED:
                updateParticles();
                updateExplosion();
                updateBuffer();
                break;
            // Shows one frame of the game before play starts.
            case MODE_INIT:
                mode = MODE_PLAYING;
                break;
            case MODE_END_ANIMATION:
                updateEndingAnimation(deltaTime);
                break;
            default:
                break;
        }
        canvas.repaint();
    }

    /**
     * Each mode picks its painter, and paintStatusBar runs after all of them.
     */
    public void paint(Graphics g) {
        switch (mode) {
            case MODE_LOADING_RES:
                paintLoading(g);
                break;
            case MODE_PLAYING:
                paintGame(g);
                break;
            case MODE_LEVEL_FAILED:
                paintLevelFailed(g);
                break;
            case MODE_INIT:
                paintGame(g);
                break;
            case MODE_BONUS:
                break;
            case MODE_RETURN:
                paintGame(g);
                break;
            case MODE_LEVEL_DONE:
                paintLevelDone(g);
                break;
            case MODE_GAME_PAUSE:
                paintGamePause(g);
                break;
            case MODE_LEVEL_SELECT2:
                break;
            case MODE_END_ANIMATION:
                paintEndingAnimation(g);
                break;
            default:
                break;
        }
        paintStatusBar(g);
    }
    int _iLvlInfX, _iLvlInfY;
    int _iAttemptsCnt;
    int _iJumpsCnt;
    int _iLevelProgress;
    int _iInfTime;
    int _iTimerPosX, _iTimerPosY;
    int _iTimerTime;
    /**
     * Length of one countdown digit; initTimer runs three of them.
     */
    int _iTimerMilis = 750;
    StringBuffer sbTimer = new StringBuffer();
    String _strHeader;
    /**
     * Attempts and jumps lines of the level-done window; iPosition holds the centred X of each.
     */
    String strEndMessages[] = new String[2];
    int[] iPosition = new int[2];
    int iStarsPosX, _iTmpGap;
    int _iMenuW, _iItemW, iStarPosY;
    static final int iEndParticlesCnt = 30;
    /**
     * One row per ending particle: x, y, an active flag that is nonzero while it moves, and the
     * shift dda uses as its step size.
     */
    private int iEndParticles[][] = new int[iEndParticlesCnt][4];
    private int _iEndingState = 0;
    /**
     * Point the ending particles fly toward, the middle of the right edge, set by levelDone.
     */
    public static int iTargetAnimX;
    public static int iTargetAnimY;
    /**
     * Destination of the player in ending step 3, just past the right edge.
     */
    public static int targetX;
    public static int targetY;
    int _iActPosY;

    /**
     * Stops adding once the caption time is reached, so the counter never keeps growing.
     */
    void updateLevelInfo(int deltaTime) {
        if (_iInfTime < LEVEL_INFO_TIME)
            _iInfTime += deltaTime;
    }

    /**
     * Builds the caption in the shared sb, which paintLevelInfo draws, and centres it using font
     * 0.
     */
    void prepareLevelInfo() {
        sb.setLength(0);
        sb.append(XX.texts.getHashedString("ATTEMPT"));
        sb.append(" ");
        sb.append(_iAttemptsCnt);
        _iInfTime = 0;
        _iLvlInfX = (Defines.WIDTH - Fonts.stringWidth(sb.toString(), 0)) >> 1;
        _iLvlInfY = (Defines.HEIGHT - Fonts.getGraphicsFontH(0)) >> 1;
    }

    /**
     * Holds the game with bGameIsRunning false until updateTimer counts three digits down; the X
     * is centred on the first digit.
     */
    void initTimer() {
        bGameIsRunning = false;
        _iTimerTime = 3 * _iTimerMilis;
        sbTimer.setLength(0);
        sbTimer.append(_iTimerTime / _iTimerMilis);
        _iTimerPosX = (Defines.WIDTH - Fonts.stringWidth(sbTimer.toString(), 0)) >> 1;
        _iTimerPosY = (Defines.HEIGHT - Fonts.getGraphicsFontH(0)) >> 1;
    }

    /**
     * The digit shown is the quotient plus one, so it reads 3, 2, 1: with 750 per digit, 2230 left
     * gives 2 + 1 = 3 and 1490 gives 1 + 1 = 2. Once the time drops to zero or below the game
     * resumes and later calls return at once.
     */
    void updateTimer(int deltaTime) {
        if (_iTimerTime <= 0) {
            return;
        }
        _iTimerTime -= deltaTime;
        if (_iTimerTime <= 0) {
            bGameIsRunning = true;
        }
        sbTimer.setLength(0);
        sbTimer.append((_iTimerTime / _iTimerMilis) + 1);
    }

    /**
     * Hidden as soon as the countdown has run out.
     */
    void paintTimer(Graphics g) {
        if (_iTimerTime <= 0) {
            return;
        }
        if (sbTimer != null) {
            Fonts.gf1.DrawText(g, _iTimerPosX, _iTimerPosY, sbTimer.toString());
        }
    }

    void paintLevelInfo(Graphics g) {
        if (_iInfTime >= LEVEL_INFO_TIME) {
            return;
        }
        Fonts.gf1.DrawText(g, _iLvlInfX, _iLvlInfY, sb.toString());
    }
    int PARTICLE_COUNT = 20;
    /**
     * Positions and speeds are 7-bit fixed point, shifted up when set and down by 7 when drawn; a
     * particle is drawn while its TTL is above 0.
     */
    int iParticles[][] = new int[PARTICLE_COUNT][8];//0-size,1-posX, 2-posY, 3-speedX, 4-speedY, 5-deltaX, 6-deltaY, 7-TTL
    /**
     * Counts expired particles in updateParticles and is reused to count finished particles in
     * ending step 4.
     */
    private static int _iParticleCnt;

    /**
     * Draws only in level-failed mode, as red squares of the particle size.
     */
    private void paintParticles(Graphics g) {
        if (mode != MODE_LEVEL_FAILED) {
            return;
        }
        for (int i = 0; i < PARTICLE_COUNT; ++i) {
            if (iParticles[i][7] > 0) {
                g.setColor(0xFF0000);
                g.fillRect(iParticles[i][1] >> 7, iParticles[i][2] >> 7, iParticles[i][0], iParticles[i][0]);
            }
        }
    }
    int _iGroundPosY;
    int _iPlayerW, _iPlayerH, _iPlayerW2, _iPlayerH2;

    /**
     * Each live particle takes a step: position plus speed, speed plus acceleration, TTL minus
     * one. A TTL of 0 still gets one more step to reach -1 and only then counts as expired, so a
     * TTL of 20 expires on the 21st update. When all have expired, globals are saved and the
     * attempt restarts with the checkpoint kept.
     */
    private void updateParticles() {
        _iParticleCnt = 0;
        for (int i = 0; i < PARTICLE_COUNT; ++i) {
            if (iParticles[i][7] >= 0) {
                iParticles[i][1] += iParticles[i][3];
                iParticles[i][2] += iParticles[i][4];
                iParticles[i][3] += iParticles[i][5];
                iParticles[i][4] += iParticles[i][6];
                iParticles[i][7]--;

            }
            if (iParticles[i][7] < 0) {
                _iParticleCnt++;
            }
        }
        if (PARTICLE_COUNT <= _iParticleCnt) {
            state.saveGlobals();
            _iParticleCnt = 0;
            restartGame(false);
        }
    }
    /**
     * All particles start at the player's centre. The acceleration on each axis comes from
     * getRandomInt(25), and the starting speed takes the same sign as that acceleration, so each
     * particle speeds up in the direction it already moves.
     */
    private void initExplosion() {
        for (int i = 0; i < PARTICLE_COUNT; ++i) {
            iParticles[i][0] = iParticleSize;
            iParticles[i][1] = playerPosX << 7;
            iParticles[i][2] = playerPosY << 7;
            iParticles[i][5] = Common.getRandomInt(25);
            iParticles[i][6] = Common.getRandomInt(25);
            iParticles[i][3] = iParticles[i][5] < 0 ? -iParticleSpeedInc - Common.getRandomUInt(5) * iParticleMultiplier : iParticleSpeedInc + Common.getRandomUInt(5) * iParticleMultiplier;
            iParticles[i][4] = iParticles[i][6] < 0 ? -iParticleSpeedInc - Common.getRandomUInt(5) * iParticleMultiplier : iParticleSpeedInc + Common.getRandomUInt(5) * iParticleMultiplier;
            iParticles[i][7] = 20 + Common.getRandomUInt(15);
        }
    }

    private void initParticles() {
        _iParticleCnt = 0;
        for (int i = 0; i < PARTICLE_COUNT; ++i) {
            iParticles[i][0] = iParticleSize;
            iParticles[i][1] = playerPosX << 7;
            iParticles[i][2] = playerPosY << 7;
            iParticles[i][3] = -iParticleInitSpeed - Common.getRandomUInt(3) * iParticleSpeedInc;
            iParticles[i][4] = -iParticleInitSpeed;
            iParticles[i][5] = -Common.getRandomUInt(6);
            iParticles[i][6] = -Common.getRandomUInt(6);
        }
    }

    /**
     * Clamps to the three items 0 to 2 without wrapping.
     */
    private void updatePauseSelection(boolean bLeft) {
        if (bLeft) {
            if (--_iPauseSelection < 0) {
                _iPauseSelection = 0;
            }
        } else if (++_iPauseSelection > 2) {
            _iPauseSelection = 2;
        }
    }
    /**
     * The player position is the centre of the sprite in screen pixels; these initial values are
     * replaced by initGame.
     */
    int playerPosX = Resources.BLOCK_W;
    int playerPosY = _iGroundPosY - _iPlayerH2;
    int playerPosRelativeX = playerPosX << 7;
    int playerPosRelativeY = playerPosY << 7;
    /**
     * Starting speed and gravity factor for the high jump table used by jump pads; v0 and g below
     * feed the regular table.
     */
    int v01 = 5400;
    int g1 = 240;
    int v0 = 4000;
    int g = 248;
    int unit = 20;
    int unit2 = 20;
    int t = 0;
    int d, s;
    int _iWorldSize = 0;
    int _iBlockType = 2;
    int _iBlockLength = 0;
    int _iSelectedPlayerFrame = 0;
    int iPatternY[] = {1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 1, 1, 1, 1, 2, 3, 4};
    int iTilePosY[];
    int iTileIdx[] = {0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 4, 4, 4, 4, 3, 3, 3, 3, 5, 6, 7, 8, 40, 40, 40, 40};
    int iPlayerLeftX, iPlayerRightX, iPlayerUpY, iPlayerDownY;
    /**
     * When set, the next updateGame stores a checkpoint at the current column and clears the flag.
     */
    boolean bPlaceCheckpoint = false;
    /**
     * Level column where a restart begins; iCheckpointY is the restart Y, with 0 meaning start on
     * the ground, and iCheckpointGravity the direction restored.
     */
    int iCheckpointX = 0;
    int iCheckpointY = 0;
    /**
     * Next level column to load into a slot that scrolls out.
     */
    int iActualIndex = 0;
    int iWorldSize = 0;
    int iCheckpointGravity = 1;
    int _iLPatternIdx, _iRPatternIdx, _iActualGridPos, _iActualPosL, _iActualPosR;
    /**
     * Pattern fed to slots once iActualIndex has passed the end of the level data.
     */
    byte iEmptyArr[] = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    StringBuffer sb = new StringBuffer();
    /**
     * 1 for normal gravity, -1 for inverted; static, so it is shared across instances, and
     * initGame sets it from the checkpoint.
     */
    private static int iGravityDirection = 1;

    void initArrayY() {
        iTilePosY = new int[iPatternY.length];
        for (int i = 0; i < iTilePosY.length; ++i) {
            if (i < 20) {
                iTilePosY[i] = iPatternY[i] * Resources.BLOCK_H;
            } else if ((i > 19) && (i < 23)) {
                iTilePosY[i] = Resources.tiles[iTileIdx[i]].getHeight();
            } else {
                iTilePosY[i] = iPatternY[i] * Resources.BLOCK_H;
            }

        }
    }

    void prepareNextTileSet() {
        _iBlockType = _iBlockType == 0 ? 1 + Common.getRandomUInt(2) : 0;
        _iBlockLength = _iBlockType == 0 ? 2 : 2 + Common.getRandomUInt(3);
    }
    /**
     * Raw level bytes, nine per column; WorldPattern reads a column given its index.
     */
    byte[] iWorld = null;
    int _positionInArr = 0;
    boolean bUseRotation = true;

    /**
     * The player image is re-rotated by rotatePlayer, which replaces rotatedImage each time it is
     * called.
     */
    ImageTransformationRotate rotater;
    AbstractImage globe;
    AbstractImage[] rotatedGlobe;
    int angle = 0;
    int iRotationSpeed = 0;
    int iNewAngle = 0;
    AbstractImage rotatedImage;
    /**
     * Entries per motion table; after 50 updates throwUp and freeFall stop changing iPlActY.
     */
    int _iSizeOfArray = 50;
    int[] iJumpAttributes2 = null;
    int[] iJumpAttributes = null;
    int[] iFallAttributes = null;
    int iJumpIdx = 0;
    int _iTime1 = 0;
    int _iTime2 = 0;
    int _iActualPosY = 0;
    int _iNextPosY = 0;

    /**
     * Fills two tables with the height above the start point for each step, using v0·t − g·t²/2
     * with t in tenths of a step, scaled by unit/10000. With a step of 17 and unit 20, entry 0
     * uses t 1 and gives (4000 − 124)·20/10000 = 7, and entry 1 uses t 3 and gives 21. The tables
     * are built only once per instance.
     */
    public void pregenerateJumpAttributes(int deltaTime) {
        if (null != iJumpAttributes) {
            return;
        }
        iJumpAttributes = new int[_iSizeOfArray];
        iJumpAttributes2 = new int[_iSizeOfArray];
        _iTime1 = 0;
        _iTime2 = 0;

        for (int i = 0; i < _iSizeOfArray; i++) {
            _iTime1 += deltaTime;
            _iTime2 = _iTime1 / 10;
            iJumpAttributes[i] = ((v0 * _iTime2) - (g * _iTime2 * _iTime2 >> 1)) * unit / (10000);
            iJumpAttributes2[i] = ((v01 * _iTime2) - (g1 * _iTime2 * _iTime2 >> 1)) * unit2 / (10000);

            // a quarter turn (90 degrees, 7-bit fixed point) spread over the rising part of the jump
            if (i > 1 && iJumpAttributes[i - 1] >= 0 && iJumpAttributes[i] < 0) {
                // With v0 4000, g 248 and a step of 17, the height first goes negative at i 19,
                // giving 11520 / 19 = 606 per step, which adds up to 89 degrees over those 19
                // steps.
                iRotationSpeed = 90 * (1 << 7) / i;
            }

        }
    }

    /**
     * Distance below the start point for each step, g·t²/2 on the same time base: with unit 20,
     * entry 0 is 0 and entry 1 is 2 pixels.
     */
    public void pregenerateFallAttributes(int deltaTime) {
        if (null != iFallAttributes) {
            return;
        }
        iFallAttributes = new int[_iSizeOfArray];
        _iTime1 = 0;
        _iTime2 = 0;

        for (int i = 0; i < _iSizeOfArray; i++) {
            _iTime1 += deltaTime;
            _iTime2 = _iTime1 / 10;
            iFallAttributes[i] = ((g * _iTime2 * _iTime2) >> 1) * unit / (10000);
        }
    }
    int iWinPosX = 0;
    int iWinPosY = 0;
    byte[] _bLevel;

    /**
     * Level n is read from the resource named with its 1-based number. Exceptions are printed and
     * swallowed, and iLevelSize counts whole 9-byte columns only.
     */
    void loadFromFile(int lvl) {
        try {
            InputStream is = Common._class.getResourceAsStream("/l" + (lvl + 1) + ".b");
            DataInputStream dis = new DataInputStream(is);
            int length = dis.available();
            _bLevel = null;
            _bLevel = new byte[length];
            iWorld = null;
            iWorld = new byte[length];
            dis.readFully(iWorld);
            dis.close();
            dis = null;
            is.close();
            is = null;
            System.gc();
        } catch (Exception ex) {
            System.out.println("load from file ex: " + ex.toString());
        }
        iLevelSize = iWorld.length / 9;
    }

    /**
     * Resets everything for one attempt, used both after loading and by restartGame, starting the
     * world at column iCheckpointX.
     */
    public void initGame() {
        iWinPosX = 0;
        iWinPosY = (Defines.HEIGHT - Resources.iMenuWinH) >> 1;
        rotatedImage = new SmartImage(60, 60);
        globe = new SmartImage(Resources.imgPlayerBlock);
        rotater = new ImageTransformationRotate();

        iActualIndex = iCheckpointX;
        iExplosionH = 0;
        iExplosionW = 0;
        // The collision width is half the sprite width, 6 pixels narrower at width 480: a 30-pixel
        // sprite gives 15 and a half-width of 7.
        _iPlayerW = Resources.iPlayerW - (Defines.WIDTH == 480 ? ((Resources.iPlayerW / 2) + 6) : (Resources.iPlayerW / 2));
        _iPlayerH = Resources.iPlayerH;
        _iPlayerW2 = _iPlayerW >> 1;
        _iPlayerH2 = _iPlayerH >> 1;


        playerPosX = Resources.BLOCK_W;
        // A stored Y of 0 means no checkpoint, so the player starts standing on the ground.
        playerPosY = iCheckpointY == 0 ? Resources.iGroundPosY - _iPlayerH2 : iCheckpointY;
        playerPosRelativeX = playerPosX << 7;
        playerPosRelativeY = playerPosY << 7;

        if (bTestRocket) {
            iCheckpointX = 450;
            playerPosY = 190;
        }
        iPlActY = playerPosY;
        iPlActXL = playerPosX - _iPlayerW2;
        iPlActXR = playerPosX + _iPlayerW2;

        _positionInArr = 0;
        // Slots cover the screen in blocks plus 3, or plus 4 at width 360: 240 / 30 gives 11
        // slots.
        if (Defines.WIDTH == 360) {
            _iWorldSize = Defines.WIDTH / Resources.BLOCK_W + 4;
        } else {
            _iWorldSize = Defines.WIDTH / Resources.BLOCK_W + 3;
        }

        bGameIsRunning = true;
        _iSelectedPlayerFrame = Common.getRandomUInt(16);
        _iGroundRelPosX = 0;
        _bKeyIsPressed = false;
        iPlayerLeftX = playerPosX - _iPlayerW2;
        iPlayerRightX = playerPosX + _iPlayerW2;
        iPlayerUpY = playerPosY -_iPlayerH2;
        iPlayerDownY = playerPosY + _iPlayerH2;

        iWorldSize = iWorld.length / 9;
        wp = null;
        wp = new WorldPattern[_iWorldSize];
        // Slot i sits at i block widths and holds column iCheckpointX + i. After the loop
        // iActualIndex is iCheckpointX + _iWorldSize, the next column to load.
        for (int i = 0; i < _iWorldSize; ++i) {
            wp[i] = new WorldPattern(iWorld, iActualIndex, i * Resources.BLOCK_W);
            iActualIndex = iCheckpointX + i + 1;
        }

        _iWorldPosRelX = 0;
        _iWorldPosX = _iWorldPosRelX >> _iShift;
        // Top of a grid of nine block rows ending at the ground; updateGame divides offsets from
        // it by BLOCK_H to get row indexes.
        iGridStartPosY = Resources.iGroundPosY - 9 * Resources.BLOCK_H;
        // Each attempt begins in classic mode with an upright sprite, even if the checkpoint was
        // taken in rocket mode.
        iGameMode = MODE_CLASSIC;
        iNewAngle = 0;
        rotatePlayer(0);
        updateBuffer();
        _iAttemptsCnt++;
        prepareLevelInfo();
        _iJumpsCnt = 0;
        // Progress starts at the column after those already loaded, so a fresh start reports
        // _iWorldSize columns done.
        iLevelActualPos = iActualIndex;
        updateIngameStatusBar();
        iBrickX = 0;
        iAbsBrickPosX = 0;
        iBrickY = Resources.iGroundPosY - Resources.iBrickH - 2;
        iExplosionW = 0;
        iExplosionH = 0;
        Globals.resetMoneyArr();
        iGravityDirection = iCheckpointGravity;
        // The left, right and grid indexes start at the first two slots, matching the
        // left-to-right layout built above.
        _iActualPosL = 0;
        _iActualPosR = 1;
        _iActualGridPos = 0;
        iBrickPosY = Resources.iGroundPosY - Defines.HEIGHT;
        mode = MODE_PLAYING;
    }

    /**
     * Mutually exclusive motion states: jump and fallDown refuse while either is set, and
     * setPlayerYPos clears both on landing.
     */
    boolean bFall = false;
    boolean bJump = false;
    /**
     * 0 selects the regular jump table; any other value selects the high table.
     */
    int iJumpMultiplier;
    int iStartJumpPosition;
    int iStartFallPosition;
    /**
     * Proposed Y for this frame, written by the motion methods; playerPosY takes it only when the
     * collision result allows.
     */
    int iPlActY;
    int iPlPerY;
    int iPlActXL;
    int iPlActXR;
    int iPlActYU;
    int iPlActYD;
    boolean _bKeyIsPressed = false;
    private int iActPosY1, iActPosY2, iNxtPosY1, iNxtPosY2, idxActY1, idxActY2, idxNxtY1, idxNxtY2;
    private int iLAction, iRAction, iLPositionY, iRPositionY;
    private int iGridStartPosY;
    /**
     * Movement style, separate from the screen mode; changeGameMode toggles between the two.
     */
    final int MODE_CLASSIC = 0;
    final int MODE_ROCKET = 1;
    private int iGameMode = MODE_CLASSIC;
    private int iRocketSpeed;
    private boolean bRocketRise = false;
    private int iParticleSize;
    private int iParticleInitSpeed;
    private int iParticleSpeedInc;
    private int iParticleMultiplier;
    int posX1;
    int posX2;
    int iRelPosX;
    int iSpeed = 10;

    /**
     * In rocket mode the player moves a constant iRocketSpeed down while the key is up; rocketRise
     * below moves up while it is held.
     */
    void rocketFall() {
        if (iGameMode == MODE_CLASSIC) {
            return;
        }
        if (bRocketRise) {
            return;
        }
        iPlActY = playerPosY + iRocketSpeed;
    }

    void rocketRise() {
        if (iGameMode == MODE_CLASSIC) {
            return;
        }
        if (!bRocketRise) {
            return;
        }
        iPlActY = playerPosY - iRocketSpeed;
    }

    /**
     * Only sets the direction that rocketRise and rocketFall read; updateGame calls rise while the
     * key is held and fall otherwise.
     */
    void rise() {
        if (iGameMode != MODE_ROCKET) {
            return;
        }
        bRocketRise = true;
    }

    void fall() {
        if (iGameMode != MODE_ROCKET) {
            return;
        }
        bRocketRise = false;
    }

    /**
     * Ignored during the countdown and while already in the air; records the start Y and rewinds
     * the table index for throwUp.
     */
    void jump(int iVal) {
        if (!bGameIsRunning) {
            return;
        }
        if (bJump) {
            return;
        }
        if (bFall) {
            return;
        }
        iJumpMultiplier = iVal;
        iStartJumpPosition = playerPosY;
        _iJumpsCnt++;
        bJump = true;
        iJumpIdx = 0;
    }

    /**
     * Starts a fall from the current Y using the fall table, under the same guards as jump.
     */
    void fallDown() {
        if (!bGameIsRunning) {
            return;
        }
        if (bJump) {
            return;
        }
        if (bFall) {
            return;
        }
        iStartFallPosition = playerPosY;
        bFall = true;
        iJumpIdx = 0;
    }

    /**
     * Applies the fall offset in the gravity direction, only in classic mode while falling.
     */
    void freeFall() {
        if (iGameMode == MODE_CLASSIC) {
            if (!bFall) {
                return;
            }
        } else {
            return;
        }
        if (iFallAttributes == null) {
            return;
        }
        if (iJumpIdx < _iSizeOfArray) {
            if (iGravityDirection == 1) {
                iPlActY = iStartFallPosition + iFallAttributes[iJumpIdx];
                ++iJumpIdx;
            } else if (iGravityDirection == -1) {
                iPlActY = iStartFallPosition - iFallAttributes[iJumpIdx];
                ++iJumpIdx;
            }
        }
    }

    /**
     * iNewAngle accumulates degrees in 7-bit fixed point and is shifted down by 7 for the
     * rotation; the sprite turns only under normal gravity, and the table height is applied upward
     * or downward by gravity direction.
     */
    void throwUp() {
        if (iGameMode == MODE_CLASSIC) {
            if (!bJump) {
                return;
            }
        } else {
            return;
        }
        if (iJumpIdx < _iSizeOfArray) {
            if (iGravityDirection == 1) {
                rotatePlayer((iNewAngle += iRotationSpeed) >> 7);
                iPlActY = iStartJumpPosition - returnJumpPos(iJumpIdx) - 1;
                ++iJumpIdx;
            } else if (iGravityDirection == -1) {
                iPlActY = iStartJumpPosition + returnJumpPos(iJumpIdx) + 1;
                ++iJumpIdx;
            }
        }
    }

    int returnJumpPos(int idx) {
        if (iJumpMultiplier == 0) {
            return iJumpAttributes[idx];
        } else {
            return iJumpAttributes2[idx];
        }
    }

    /**
     * When bUseRotation is false the angle is left as it was, but the image is still processed
     * again.
     */
    void rotatePlayer(int iAngle) {
        if (bUseRotation) {
            rotater.setAngle(iAngle);
        }
        rotatedImage = rotater.process(globe);
    }

    /**
     * Triggered by gates 100 and 101; on the switch back to classic the rotation and motion state
     * are reset, and in both directions the gate is deactivated before the player is placed at the
     * Y it reports.
     */
    void changeGameMode(int posY) {
        iGameMode = iGameMode == MODE_CLASSIC ? MODE_ROCKET : MODE_CLASSIC;
        if (iGameMode == MODE_CLASSIC) {
            rotatePlayer(0);
            t = 0;
            d = 0;
            bJump = false;
            bFall = false;
            fallDown();
            _bKeyIsPressed = false;
        }
        wp[_iLPatternIdx].deactivateGate();
        setPlayerYPos(posY);
    }

    /**
     * setPlayerYPos must come first: it clears bJump and bFall, which would otherwise make
     * fallDown return without starting the fall in the new direction.
     */
    void turnGravityBack() {
        if (iGravityDirection == 1) {
            return;
        }
        setPlayerYPos(playerPosY);
        iGravityDirection = 1;
        wp[_iLPatternIdx].deactivateGate();
        fallDown();
    }

    void turnGravity() {
        if (iGravityDirection == -1) {
            return;
        }
        setPlayerYPos(playerPosY);
        iGravityDirection = -1;
        wp[_iLPatternIdx].deactivateGate();
        fallDown();
    }
    int _iGroundAbsPosX;
    int _iGroundRelPosX;
    int _iGroundCnt;
    int _iWorldPosX;
    /**
     * Fixed-point scroll offset with _iShift fraction bits; _iWorldPosX is its whole-pixel part.
     */
    int _iWorldPosRelX;
    int _iSpeed = 0;
    int _iShift = 4;
    int _iTmpAngle;
    /**
     * False during the countdown and after a crash; it gates jump, fallDown, updateGame and
     * stopGame.
     */
    boolean bGameIsRunning = true;
    int iStatusBarPosX, iStatusBarPosY, iStatusBarW, iStatusBarPerc;

    /**
     * Advances the fixed-point scroll and passes the pixel offset and frame time to every slot.
     */
    void updateWorldMovement(int deltaTime) {        
        _iWorldPosX = (_iWorldPosRelX += _iSpeed) >> _iShift;
        for (int i = 0; i < _iWorldSize; ++i) {
            if (wp[i] != null) {
                wp[i].updatePosX(_iWorldPosX);
                wp[i].updateAnimation(deltaTime);
            }
        }
        // After a full block has scrolled, the offset keeps only its whole pixels: with speed 1794
        // and shift 8, five frames give 8970, which is 35 pixels, becoming 5 pixels and 1280, so
        // 10 fractional units are dropped.
        if (_iWorldPosX >= Resources.BLOCK_W) {
            _iWorldPosX -= Resources.BLOCK_W;
            _iWorldPosRelX = _iWorldPosX << _iShift;
            // All ring indexes advance together and wrap, so the grid, left and right indexes keep
            // their places over the shifted slots.
            if (++_iActualPosL >= _iWorldSize) {
                _iActualPosL = 0;
            }
            if (++_iActualPosR >= _iWorldSize) {
                _iActualPosR = 0;
            }
            if (++_iActualGridPos >= _iWorldSize) {
                _iActualGridPos = 0;
            }
            for (int i = 0; i < _iWorldSize; ++i) {
                wp[i].shiftPosX(Resources.BLOCK_W);
                // A slot pushed off the left is refilled at the right end with the next level
                // column, or with the padding pattern 10 blocks out once the level data runs out.
                if (wp[i].isOut()) {

                    // levelDone only switches mode; the loop still finishes shifting and refilling
                    // the rest of the slots this frame.
                    if (wp[i].hasLevelEndTag()) {
                        levelDone();
                    }

                    ++iLevelActualPos;
                    updateIngameStatusBar();
                    if (iActualIndex >= iWorldSize) {
                        wp[i].updatePattern(iEmptyArr, 0, 10 * Resources.BLOCK_W);
                    } else {
                        wp[i].updatePattern(iWorld, iActualIndex, (_iWorldSize - 1) * Resources.BLOCK_W);                        
                        ++iActualIndex;
                    }
                }
            }


        }

        // The ground strips wrap every iGroundW pixels, using the same speed and shift as the
        // world.
        if ((_iGroundAbsPosX = (_iGroundRelPosX += _iSpeed) >> _iShift) >= Resources.iGroundW) {
            _iGroundRelPosX = (_iGroundAbsPosX -= Resources.iGroundW) << _iShift;
        }
    }

    /**
     * Clamps the rocket to the sky line when rising and to the ground when descending; only the
     * edge it is heading toward is checked.
     */
    void checkBordersRocket() {
        if (iGameMode == MODE_CLASSIC) {
            return;
        }
        if (bRocketRise) {
            if (playerPosY <= Resources.iRocketSkyY + _iPlayerH2) {
                setPlayerYPos(Resources.iRocketSkyY + _iPlayerH2);
            }
        } else {
            if (playerPosY >= Resources.iGroundPosY - _iPlayerH2) {
                setPlayerYPos(Resources.iGroundPosY - _iPlayerH2);
            }
        }
    }

    /**
     * Under normal gravity the player rests on the lower ground; under inverted gravity it rests
     * against the underside of the upper ground.
     */
    void checkBordersClassic() {
        if (iGameMode == MODE_ROCKET) {
            return;
        }
        if (iGravityDirection == 1) {
            if (playerPosY >= Resources.iGroundPosY - _iPlayerH2) {
                setPlayerYPos(Resources.iGroundPosY - _iPlayerH2);
            }
        } else if (iGravityDirection == -1) {
            if (playerPosY <= Resources.iGroundPosY1 + Resources.iGroundH + _iPlayerH2) {
                setPlayerYPos(Resources.iGroundPosY1 + Resources.iGroundH + _iPlayerH2);
            }
        }
    }

    /**
     * Runs only in classic mode with the player resting. If neither slot under the player reports
     * ground in the row below the player's bottom, or inverse ground in the row above its top
     * under inverted gravity, a fall starts.
     */
    void checkFreeFall() {
        if (iGameMode == MODE_ROCKET) {
            return;
        } else {
            if (bJump) {
                return;
            }
            if (bFall) {
                return;
            }
        }


        if (iGravityDirection == 1) {
            if (!wp[_iLPatternIdx].hasGround(idxActY2) && !wp[_iRPatternIdx].hasGround(idxActY2)) {
                fallDown();
            }
        } else if (iGravityDirection == -1) {
            if (!wp[_iLPatternIdx].hasInverseGround(idxActY1) && !wp[_iRPatternIdx].hasInverseGround(idxActY1)) {
                fallDown();
            }
        }
    }
    static boolean isOnJumpPad = false;
    static int iSetPosition;
    private int iDiff;
    private int iPosYDiff;
    static int iCollisionDiff;

    /**
     * The timers run even while the game is held; after that the order is input, scroll, motion
     * proposal, slot lookup, collision, borders and redraw. Motion writes only iPlActY, and
     * playerPosY changes only in the collision branches or setPlayerYPos.
     */
    void updateGame(int deltaTime) {
        updateLevelInfo(deltaTime);
        updateTimer(deltaTime);
        if (!bGameIsRunning) {
            return;
        }
        // Holding the key retries the jump every frame, and jump ignores it while airborne, so
        // holding makes the player jump again on each landing.
        if (_bKeyIsPressed) {
            jump(0);
        }
        if (_bKeyIsPressed) {
            rise();
        } else {
            fall();
        }
        updateWorldMovement(deltaTime);

        updateBricks();

        throwUp();
        freeFall();
        rocketRise();
        rocketFall();

        // The slot under the left edge is the grid slot or the next one; the right edge is in that
        // same slot or the one after it, both wrapping around the ring.
        _iLPatternIdx = -1;
        _iRPatternIdx = -1;
        if (wp[_iActualGridPos].isInPattern(iPlayerLeftX)) {
            _iLPatternIdx = _iActualGridPos;
        } else {
            _iLPatternIdx = _iActualGridPos + 1 >= _iWorldSize ? 0 : _iActualGridPos + 1;
        }
        if (wp[_iLPatternIdx].isInPattern(iPlayerRightX)) {
            _iRPatternIdx = _iLPatternIdx;
        } else {
            _iRPatternIdx = _iLPatternIdx + 1 >= _iWorldSize ? 0 : _iLPatternIdx + 1;
        }

        // A checkpoint is refreshed every frame while the left slot is a checkpoint column.
        if (wp[_iLPatternIdx].isCheckpoint()) {
            iCheckpointX = wp[_iLPatternIdx].getIndex();
            iCheckpointY = playerPosY;
            iCheckpointGravity = iGravityDirection;
        }
        if (bPlaceCheckpoint) {
            iCheckpointX = wp[_iLPatternIdx].getIndex();
            iCheckpointY = playerPosY;
            iCheckpointGravity = iGravityDirection;
            bPlaceCheckpoint = false;
        }

        // Keeps the proposed Y off the ground, or off the upper ground under inverted gravity,
        // before it is tested against the slots.
        if (iGravityDirection == 1) {
            if (Resources.iGroundPosY < (iPlActY + _iPlayerH2)) {
                iPlActY = Resources.iGroundPosY - _iPlayerH2;
            }
        } else if (iGravityDirection == -1) {
            if (Resources.iGroundPosY1 > (iPlActY - _iPlayerH2)) {
                iPlActY = Resources.iGroundPosY1 + _iPlayerH2;
            }
        }

        // The classic hitbox is shortened by iCollisionDiff at the top and bottom; rocket mode
        // uses the full half-height.
        if (iGameMode == MODE_ROCKET) {
            iActPosY1 = playerPosY - _iPlayerH2;
            iActPosY2 = playerPosY + _iPlayerH2;
            iNxtPosY1 = iPlActY - _iPlayerH2;
            iNxtPosY2 = iPlActY + _iPlayerH2;        
        } else {
            iActPosY1 = playerPosY - (_iPlayerH2 - iCollisionDiff);
            iActPosY2 = playerPosY + (_iPlayerH2 - iCollisionDiff);
            iNxtPosY1 = iPlActY - (_iPlayerH2 - iCollisionDiff);
            iNxtPosY2 = iPlActY + (_iPlayerH2 - iCollisionDiff);
        }

        // The ±1 keeps an edge that lies exactly on a row boundary in the row it occupies: with
        // BLOCK_H 30 and grid start 0, a bottom at 60 maps to row 1 and a top at 60 to row 2.
        idxActY1 = (iActPosY1 - iGridStartPosY + 1) / Resources.BLOCK_H;
        idxActY2 = (iActPosY2 - iGridStartPosY - 1) / Resources.BLOCK_H;
        idxNxtY1 = (iNxtPosY1 - iGridStartPosY + 1) / Resources.BLOCK_H;
        idxNxtY2 = (iNxtPosY2 - iGridStartPosY - 1) / Resources.BLOCK_H;
        // Each slot returns an action code for the current and proposed spans, and getPosition
        // then gives the Y of that slot's surface.
        iLAction = wp[_iLPatternIdx].inCollision(idxActY1, idxActY2, idxNxtY1, idxNxtY2,
                iActPosY1, iActPosY2, iNxtPosY1, iNxtPosY2, iGravityDirection);
        iLPositionY = wp[_iLPatternIdx].getPosition();
        iRAction = wp[_iRPatternIdx].inCollision(idxActY1, idxActY2, idxNxtY1, idxNxtY2,
                iActPosY1, iActPosY2, iNxtPosY1, iNxtPosY2, iGravityDirection);
        iRPositionY = wp[_iRPatternIdx].getPosition();

        // A zero from either slot is a crash. Otherwise codes are checked in a fixed order, 8, 5,
        // 7, 6, 2, 1, 3, 4, with the left slot before the right for each code; the gate branch
        // reads its gate index only from the left slot.
        if (iLAction != 0 && iRAction != 0) {
            if (iLAction == 8) {
                if (wp[_iLPatternIdx].getGateIdx() == 100) {
                    changeGameMode(wp[_iLPatternIdx].getGatePosY());
                }
                if (wp[_iLPatternIdx].getGateIdx() == 101) {
                    // Gate 101 differs from 100 only in taking the target Y from the right slot.
                    changeGameMode(wp[_iRPatternIdx].getGatePosY());
                }
                if (wp[_iLPatternIdx].getGateIdx() == 102) {
                    turnGravity();
                }
                if (wp[_iLPatternIdx].getGateIdx() == 103) {
                    turnGravityBack();
                }
            } else if (iLAction == 5) {
                if (wp[_iLPatternIdx].isJumpPadActive()) {
                    wp[_iLPatternIdx].disableJumpPad();
                    setPlayerYPos(iLPositionY - _iPlayerH2 - 1);
                    jump(1);
                } else {
                    playerPosY = iPlActY;
                }
            } else if (iRAction == 5) {
                if (wp[_iRPatternIdx].isJumpPadActive()) {
                    wp[_iRPatternIdx].disableJumpPad();
                    setPlayerYPos(iRPositionY - _iPlayerH2 - 1);
                    jump(1);
                } else {
                    playerPosY = iPlActY;
                }
            } else if (iLAction == 7) {
                if (_bKeyIsPressed) {
                    wp[_iLPatternIdx].deactivateJumpPad();
                    setPlayerYPos(iLPositionY - _iPlayerH2);
                    jump(0);
                } else {
                    playerPosY = iPlActY;
                }
            } else if (iRAction == 7) {
                if (_bKeyIsPressed) {
                    wp[_iRPatternIdx].deactivateJumpPad();
                    setPlayerYPos(iRPositionY - _iPlayerH2);
                    jump(0);
                } else {
                    playerPosY = iPlActY;
                }
            } else if (iLAction == 6) {
                wp[_iLPatternIdx].takeCoin();
                Globals.updateMoneyArr();
                if (iGameMode == MODE_CLASSIC) {
                    playerPosY = iPlActY;
                }
            } else if (iRAction == 6) {
                wp[_iRPatternIdx].takeCoin();
                Globals.updateMoneyArr();
                if (iGameMode == MODE_CLASSIC) {
                    playerPosY = iPlActY;
                }
            } else if (iLAction == 2) {  
                   setPlayerYPos(iLPositionY - _iPlayerH2);
            } else if (iRAction == 2) {
                setPlayerYPos(iRPositionY - _iPlayerH2);
            } else if (iLAction == 1 && iRAction == 1) {
                iPlActY = (iLPositionY > iRPositionY ? iLPositionY : iRPositionY) + _iPlayerH2;
                setPlayerYPos(iPlActY);
                if (iGravityDirection == 1) {
                    fallDown();
                }
            } else if (iLAction == 1) {
                iPlActY = iLPositionY + _iPlayerH2;
                setPlayerYPos(iPlActY);
                if (iGravityDirection == 1) {
                    fallDown();
                }
            } else if (iRAction == 1) {
                iPlActY = iRPositionY + _iPlayerH2;
                setPlayerYPos(iRPositionY + _iPlayerH2);
                if (iGravityDirection == 1) {
                    fallDown();
                }

            } else if (iLAction == 3) { 
                setPlayerYPos(iLPositionY + _iPlayerH2);
                stopGame();
            } else if (iRAction == 3) {
                setPlayerYPos(iRPositionY + _iPlayerH2);
                stopGame();
            }else if (iLAction == 4) {
                if(!checkPileCollision(_iLPatternIdx, iLPositionY)){
                    setPlayerYPos(iLPositionY - _iPlayerH2);
                    stopGame();
                }
            } else if (iRAction == 4) {
                if(!checkPileCollision(_iRPatternIdx, iRPositionY)){
                    setPlayerYPos(iRPositionY - _iPlayerH2);
                    stopGame();
                }
            } else {
                playerPosY = iPlActY;
            }
        } else {
            // Reached when either slot reported 0.
            stopGame();
        }
        // Runs after the collision branch so the free-fall test and clamps use the committed Y,
        // then redraws the buffer.
        checkFreeFall();
        checkBordersClassic();
        checkBordersRocket();

        updateBuffer();
    }
    
    /**
     * Tests against a pile's shape: iDiff is half the horizontal distance from the pile centre,
     * and iPosYDiff is how far the player's bottom sits inside the pile's block, used as a row
     * index into a width table. With BLOCK_H 30, a surface at 200 and a bottom at 215, the row is
     * 200 + 30 − 215 − 1 = 14. Any row beyond the pile height lets the move through; it returns
     * true whenever it handled the pile.
     */
    boolean checkPileCollision(int patternIdx, int iLandPosY){
       int idx  = wp[patternIdx].getPileIdx();
       iDiff = Math.abs(playerPosX - wp[patternIdx].getMiddleX()) >> 1;
       iPosYDiff = iLandPosY + Resources.BLOCK_H - playerPosY - _iPlayerH2 - 1;
       if(idx == 11){
           if(iPosYDiff > Resources.patternsH[11]){               
               playerPosY = iPlActY;
               return true;
           }
           if(iDiff < Resources.iCollisionS1[iPosYDiff]){
               setPlayerYPos(iLandPosY - _iPlayerH2);
               stopGame();
           } else {
               playerPosY = iPlActY;
           }
           return true;
       } else if(idx == 12){
           if(iPosYDiff > Resources.patternsH[12]){
               playerPosY = iPlActY;
               return true;
           }
           if(iDiff < Resources.iCollisionS2[iPosYDiff]){
               setPlayerYPos(iLandPosY - _iPlayerH2);
               stopGame();
           } else {
               playerPosY = iPlActY;
           }
           return true;
       }
       return false;
   }
    int iPlBackX;
    int iPlBackY;
    int iFrame = 0;
    Graphics hlpG;
    int iEndSizeX;
    int iEndSizeY;
    int iTime = 0;
    int iParticleIdx = 0;
    int iStateTime = 0;

    /**
     * Draw order matters: background, explosion, slots, player, portal, particles, ground, status
     * bar. bPortalExist is cleared first and read after the slots paint, and the portal is drawn
     * after the player so it overlaps the player.
     */
    void updateBuffer() {
        if (!bUseBackBuffer) {
            return;
        }
        paintGameBackground(hlpG);
        paintExplosion(hlpG);
        Globals.bPortalExist = false;
        for (int i = 0; i < _iWorldSize; ++i) {
            if (wp[i] != null) {
                wp[i].paint(hlpG);
            }
        }

        paintPlayer(hlpG);
        if (Globals.bPortalExist) {
            wp[0].paintPortalUp(hlpG, Globals.iPortalPosX, Globals.iPortalPosY);
        }
        paintParticles(hlpG);
        paintGround(hlpG);
        paintIngameStatusBar(hlpG);
    }
    boolean bUseBackBuffer = true;

    /**
     * With the back buffer on, the scene was already drawn by updateBuffer and is just copied;
     * otherwise the same sequence is drawn directly.
     */
    void paintEnvironment(Graphics g) {
        if (bUseBackBuffer) {
            g.drawImage(Resources.imgBuffer, 0, 0, 0);
        } else {
            paintGameBackground(g);
            paintExplosion(g);
            Globals.bPortalExist = false;
            for (int i = 0; i < _iWorldSize; ++i) {
                if (wp[i] != null) {
                    wp[i].paint(g);
                }
            }

            paintPlayer(g);
            if (Globals.bPortalExist) {
                wp[0].paintPortalUp(g, Globals.iPortalPosX, Globals.iPortalPosY);
            }
            paintParticles(g);
            paintGround(g);
            paintIngameStatusBar(g);
        }
    }

    /**
     * Classic mode draws the rotated image centred on the player; rocket mode draws the avatar
     * sprite above the rocket sprite, whose bottom lines up with the player's bottom.
     */
    void paintPlayer(Graphics g) {
        if (mode != MODE_PLAYING && mode != MODE_END_ANIMATION) {
            return;
        }
        if (iGameMode != MODE_ROCKET) {
            rotatedImage.drawOnGraphics(g, playerPosX, playerPosY, Graphics.VCENTER | Graphics.HCENTER, true);
        } else {
            Resources.sprSmallBlock.setFrame(Globals.iSelectedAvatar);
            Resources.sprSmallBlock.setPosition(playerPosX - Resources.iSmallBlockDiffX, playerPosY - Resources.iSmallBlockH);
            Resources.sprSmallBlock.paint(g);

            Resources.sprRocket.setFrame(Globals.iSelectedRocket);
            Resources.sprRocket.setPosition(playerPosX - Resources.iSmallRocketW2, playerPosY + _iPlayerH2 - Resources.iRocketH);
            Resources.sprRocket.paint(g);
        }
    }

    /**
     * paintParticles returns unless the mode is level-failed, so on these paths it draws nothing.
     */
    void paintGame(Graphics g) {
        paintEnvironment(g);
        Resources.paintRightButton(5, false, g);
        paintParticles(g);
        paintLevelInfo(g);
        paintTimer(g);
    }

    /**
     * Prepares the ending animation: particles head for the middle of the right edge, and the
     * player position is saved as the centre of the shake.
     */
    void levelDone() {
        iEndSizeX = 0;
        iEndSizeY = 0;

        iTime = 0;
        iParticleIdx = 0;

        iTargetAnimX = Defines.WIDTH;
        iTargetAnimY = Defines.HEIGHT >> 1;
        iStateTime = 0;

        iPlBackX = playerPosX;
        iPlBackY = playerPosY;

        _iEndingState = 0;

        mode = MODE_END_ANIMATION;
    }

    /**
     * The hole is a white ellipse centred on the right edge's midline, with an outline 10 pixels
     * larger on each side; the particles are 5-pixel squares drawn in the same white.
     */
    void paintEndingAnimation(Graphics g) {
        paintEnvironment(g);
        g.setColor(0xFFFFFF);
        g.fillArc(Defines.WIDTH - (iEndSizeX >> 1), Defines.HEIGHT - iEndSizeY >> 1, iEndSizeX, iEndSizeY, 0, 360);
        g.drawArc(Defines.WIDTH - (iEndSizeX + 20 >> 1), Defines.HEIGHT - (iEndSizeY + 20) >> 1, iEndSizeX + 20, iEndSizeY + 20, 0, 360);

        for (int i = 0; i < iEndParticlesCnt; i++) {
            g.fillRect(iEndParticles[i][0], iEndParticles[i][1], 5, 5);
        }
    }

    /**
     * Steps: 0 grows the hole by 10 each frame, 1 launches a particle every 50 time units until 30
     * are out, 2 shakes the player for 1000 units, 3 moves the player off the right edge, 4 flies
     * every particle home at a shift of 4, 5 shrinks the hole and then opens the level-done
     * window.
     */
    void updateEndingAnimation(int deltaTime) {

        if (iStateTime == 0) {//opening hole        
            // With a height of 240 the hole grows for 13 frames, until its height reaches 130,
            // past 120.
            if (iEndSizeY <= Defines.HEIGHT >> 1) {
                iEndSizeX += 10;
                iEndSizeY += 10;
            } else {
                iStateTime = 1;
            }
        } else if (iStateTime == 1) {//create particles and shooting                    
            iTime += deltaTime;
            if (iTime >= 50) {
                initParticle(iParticleIdx);
                ++iParticleIdx;
                if (iParticleIdx >= iEndParticlesCnt) {
                    iStateTime = 2;
                }
                iTime = 0;
            }
            for (int i = 0; i < iEndParticlesCnt; i++) {
                dda(i);
            }
        } else if (iStateTime == 2) {//waiting
            for (int i = 0; i < iEndParticlesCnt; i++) {
                dda(i);
            }
            playerPosX = iPlBackX + Common.getRandomInt(4);
            playerPosY = iPlBackY + Common.getRandomInt(4);
            if ((iTime += deltaTime) >= 1000) {
                targetX = Defines.WIDTH + _iPlayerW;
                targetY = Defines.HEIGHT >> 1;
                iStateTime = 3;
            }
        } else if (iStateTime == 3) {//moving player
            for (int i = 0; i < iEndParticlesCnt; i++) {
                dda(i);
            }
            dda();
        } else if (iStateTime == 4) {//moving particles
            // Only particles still moving are counted once they arrive; after arrival dda skips
            // them, so the flag stays 0 and the count reaches 30.
            _iParticleCnt = 0;
            for (int i = 0; i < iEndParticlesCnt; i++) {
                iEndParticles[i][3] = 4;
                dda(i);
                if (iEndParticles[i][2] == 0) {
                    ++_iParticleCnt;
                }

            }
            if (_iParticleCnt == iEndParticlesCnt) {
                iStateTime = 5;
            }
        } else if (iStateTime == 5) {//closing hole
            if (iEndSizeX > 0) {
                iEndSizeX -= 10;
                iEndSizeY -= 10;
            } else {
                iEndSizeX = 0;
                iEndSizeY = 0;
                callLevelDone();
            }
        }
        updateBuffer();
    }

    /**
     * Does nothing while the particle is still moving; otherwise it respawns in the left half of
     * the screen.
     */
    void initParticle(int idx) {
        if (iEndParticles[idx][2] != 0) {
            return;
        }
        iEndParticles[idx][0] = Common.getRandomUInt(Defines.WIDTH >> 1);
        iEndParticles[idx][1] = Common.getRandomUInt(Defines.HEIGHT);
        iEndParticles[idx][2] = 1;
        iEndParticles[idx][3] = Common.getRandomUInt(2) + 1;
    }

    void startClosingHole() {
    }

    /**
     * Steps toward the target by about 2^shift pixels along the line, dividing the delta scaled by
     * 2^shift by the approximate distance. From (100,120) to (320,120) with shift 2: distance 220,
     * step 880 / 220 = 4. Within one step on both axes it snaps to the target and goes inactive,
     * respawning unless in step 4; hyp is 0 only at the target, where the guard skips the
     * division.
     */
    public void dda(int id) {
        if (iEndParticles[id][2] == 0) {
            return;
        }
        int deltaX = iTargetAnimX - iEndParticles[id][0];
        int deltaY = iTargetAnimY - iEndParticles[id][1];
        int x = 0;
        int y = 0;
        int count = hyp(iEndParticles[id][0], iEndParticles[id][1], iTargetAnimX, iTargetAnimY);

        if (iEndParticles[id][0] != iTargetAnimX || iEndParticles[id][1] != iTargetAnimY) {
            x = (deltaX << (iEndParticles[id][3])) / count;
            y = (deltaY << (iEndParticles[id][3])) / count;
        }
        iEndParticles[id][0] += x;
        iEndParticles[id][1] += y;
        if (Math.abs(deltaX) <= Math.abs(x) && Math.abs(deltaY) <= Math.abs(y)) {
            iEndParticles[id][0] = iTargetAnimX;
            iEndParticles[id][1] = iTargetAnimY;
            iEndParticles[id][2] = 0;
            if (iStateTime != 4) {
                initParticle(id);
            }
            return;
        }
    }
    public static int ddaShift = 4;

    /**
     * Same stepping for the player with a shift of 4, about 16 pixels a frame; arriving moves the
     * ending to step 4.
     */
    public void dda() {
        int deltaX = targetX - playerPosX;
        int deltaY = targetY - playerPosY;
        int x = 0;
        int y = 0;
        ddaShift = 4;
        int count = hyp(playerPosX, playerPosY, targetX, targetY);

        if (playerPosX != targetX || playerPosY != targetY) {
            x = (deltaX << (ddaShift)) / count;
            y = (deltaY << (ddaShift)) / count;
        }

        playerPosX += x;
        playerPosY += y;
        if (Math.abs(deltaX) <= Math.abs(x) && Math.abs(deltaY) <= Math.abs(y)) {
            playerPosX = targetX;
            playerPosY = targetY;
            iStateTime = 4;
            return;
        }
    }

    // approximate distance between two points without a square root
    public int hyp(int x1, int y1, int x2, int y2) {
        int x = x2 - x1;
        if (x < 0) {
            x = -x;
        }
        int y = y2 - y1;
        if (y < 0) {
            y = -y;
        }
        // Subtracts half the shorter leg: legs 30 and 40 give 55, against a true distance of 50.
        int a = x > y ? y : x;
        return x + y - (a >> 1);
    }
    int iExplosionW;
    int iExplosionH;
    int iMaxExplSize;
    int iExplosionS;

    /**
     * Draws only in level-failed mode, as a white circle centred on the player.
     */
    void paintExplosion(Graphics g) {
        if (mode != MODE_LEVEL_FAILED) {
            return;
        }
        g.setColor(0xFFFFFF);
        g.fillArc((playerPosX - (iExplosionW >> 1)), (playerPosY - (iExplosionH >> 1)), iExplosionW, iExplosionH, 0, 360);
    }

    /**
     * Stops growing once the height passes the maximum: with step 40 and maximum 800, the last
     * size is 840.
     */
    void updateExplosion() {
        if (iExplosionH > iMaxExplSize) {
            return;
        }
        iExplosionW += iExplosionS;
        iExplosionH += iExplosionS;
    }

    /**
     * Item 0 replays the level from its start with the checkpoint erased; items 1 and 2 leave for
     * the menu with different flags.
     */
    void executeLevelDone() {
        if (_iPauseSelection == 0) {
            restartGame(true);
        } else if (_iPauseSelection == 1) {
            callMenu(true);
        } else if (_iPauseSelection == 2) {
            callMenu(false);
        }
    }

    /**
     * Pays the collected money, builds the window text and lays out the rows. _iTmpGap splits the
     * window height left after the header, stars, two text lines and icons into four equal gaps.
     */
    void callLevelDone() {
        Globals.printMoney();
        Globals.addMoneyToPlayer(Globals.iSelectedLevel);
        _strHeader = XX.texts.getHashedString("LEVEL_DONE");
        _iPauseHeaderX = (Defines.WIDTH - Fonts.stringWidth(_strHeader, 0)) >> 1;
        _iPauseHeaderY = iWinPosY + (Fonts.getGraphicsFontH(0) >> 1);
        strEndMessages[0] = XX.texts.getHashedString("ATTEMPTS") + ": " + _iAttemptsCnt;
        strEndMessages[1] = XX.texts.getHashedString("JUMPS") + ": " + _iJumpsCnt;

        _iPauseGap = 10;
        _iPauseMenuPosX = (Defines.WIDTH - (Resources.iMnIcH * 3) - (_iPauseGap * 2)) >> 1;
        // The icon row sits 40 pixels below the vertical centre.
        _iPauseMenuPosY = ((Defines.HEIGHT - Resources.iMnIcH) >> 1) + 40;
        _iPauseSelection = 0;
        _iMenuW = (Resources.iMnIcH * 3 + _iPauseGap * 2);
        // One third of the row plus one, used to turn a tap's X into an item index.
        _iItemW = (_iMenuW / 3) + 1;

        for (int i = 0; i < 2; ++i) {
            iPosition[i] = (Defines.WIDTH - Fonts.stringWidth(strEndMessages[i], 1)) >> 1;
        }
        
        iStarsPosX = (Defines.WIDTH - 3 * Resources.iStarsW) >> 1;
        iStarPosY = _iPauseHeaderY + (Fonts.getGraphicsFontH(0));

        _iTmpGap = (Resources.iMenuWinH - ((3 * (Fonts.getGraphicsFontH(0))) >> 1) - ((Fonts.getGraphicsFontH(1) << 1)) - Resources.iStarsH - Resources.iMnIcH) >> 2;

        // Records 100 percent for the level whenever iLevelSize is nonzero.
        Globals.updateLevelProgress(Globals.iSelectedLevel, iLevelSize * 100 / iLevelSize);
        mode = MODE_LEVEL_DONE;
    }

    /**
     * Rows stack downward from the header via _iActPosY. A star uses frame 0 for each coin counted
     * for the level and frame 1 otherwise, and the selected icon is offset by iFrameCnt frames.
     */
    void paintLevelDone(Graphics g) {
        g.setColor(0x4D4D4D);
        g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
        Resources.paintWindow(g);
        _iActPosY = _iPauseHeaderY;
        Fonts.gf1.DrawText(g, _iPauseHeaderX, _iActPosY, _strHeader);
        _iActPosY += Fonts.getGraphicsFontH(0) + _iTmpGap;
        for (int i = 0; i < 3; ++i) {
            Resources.sprStars.setFrame(Globals.iLevelCoins[Globals.iSelectedLevel] > i ? 0 : 1);
            Resources.sprStars.setPosition(iStarsPosX + i * Resources.iStarsW, _iActPosY);
            Resources.sprStars.paint(g);
        }

        _iActPosY += Resources.iStarsH + _iTmpGap;

        for (int i = 0; i < 2; ++i) {
            Fonts.gf2.DrawText(g, iPosition[i], _iActPosY, strEndMessages[i]);
            _iActPosY += Fonts.getGraphicsFontH(1);
        }
        _iActPosY += _iTmpGap;
        
        for (int i = 0; i < 3; ++i) {
            if (i == 0) {
                Resources.sprMnIc.setFrame(7 + (i == _iPauseSelection ? Resources.iFrameCnt : 0));
            }
            if (i == 1) {
                Resources.sprMnIc.setFrame(3 + (i == _iPauseSelection ? Resources.iFrameCnt : 0));
            }
            if (i == 2) {
                Resources.sprMnIc.setFrame(4 + (i == _iPauseSelection ? Resources.iFrameCnt : 0));
            }
            Resources.sprMnIc.setPosition(_iPauseMenuPosX + i * (Resources.iMnIcW + _iPauseGap), _iActPosY);
            Resources.sprMnIc.paint(g);
        }
    }

    void callLevelFailed() {
        iExplosionW = 0;
        iExplosionH = 0;

        mode = MODE_LEVEL_FAILED;
    }

    void paintLevelFailed(Graphics g) {
        paintEnvironment(g);
    }
    int iBrickX, iBrickY, _iBrickCnt, iAbsBrickPosX, iBrickPosY;

    /**
     * The background moves 4 pixels a frame regardless of _iSpeed, wrapping at the brick width.
     */
    void updateBricks() {
        if ((iAbsBrickPosX += 4) >= Resources.iBrickW) {
            iAbsBrickPosX -= Resources.iBrickW;
        }
    }

    /**
     * Tiles are drawn from right to left, shifted left by the wrap offset.
     */
    void paintGameBackground(Graphics g) {
        for (int i = _iBrickCnt; i >= 0; --i) {
            g.drawImage(Resources.imgLevelBackground, -iAbsBrickPosX + i * Resources.iBrickW, iBrickPosY, 0);
        }
    }

    /**
     * Unary minus binds before the shift, so the light sits at (−iLightW) >> 2, rounding down: a
     * width of 50 gives −13.
     */
    void paintGround(Graphics g) {
        g.drawImage(Resources.imgUpGround, -_iGroundAbsPosX, 0, 0);
        g.drawImage(Resources.imgDnGround, -_iGroundAbsPosX, Resources.iGroundPosY, 0);
        g.drawImage(Resources.imgLight, -Resources.iLightW >> 2, Resources.iGroundPosY, 0);
    }

    /**
     * Sets the Y and ends any jump or fall. If a jump was in progress the angle snaps to a quarter
     * turn, rounding up only when more than 30 degrees past one: 100 degrees becomes 90, 125
     * becomes 180, and 360 wraps to 0.
     */
    void setPlayerYPos(int posy) {
        if (bJump) {
            // snap the rotation to the nearest quarter turn
            _iTmpAngle = iNewAngle >> 7;
            iNewAngle = (_iTmpAngle / 90 + (_iTmpAngle % 90 > 30 ? 1 : 0)) * 90 << 7;
            if (iNewAngle >> 7 >= 360) {
                iNewAngle = 0;
            }
            rotatePlayer(iNewAngle >> 7);
        }
        t = 0;
        d = 0;
        bJump = false;
        bFall = false;
        playerPosY = posy;
        iPlActY = playerPosY;
    }

    /**
     * Crash restarts pass false to keep the checkpoint; the level-done replay passes true to begin
     * again at column 0 under normal gravity.
     */
    void restartGame(boolean bEraseCheckpoint) {
        bFall = false;
        bJump = false;
        bGameIsRunning = true;

        t = 0;
        d = 0;
        iCheckpointX = bEraseCheckpoint ? 0 : iCheckpointX;
        iCheckpointY = bEraseCheckpoint ? 0 : iCheckpointY;
        iCheckpointGravity = bEraseCheckpoint ? 1 : iCheckpointGravity;
        initGame();
    }

    /**
     * The guard means only the first crash in an attempt starts the explosion and records
     * progress, e.g. column 45 of 300 stores 15 percent.
     */
    void stopGame() {
        if (!bGameIsRunning) {
            return;
        }
        t = 0;
        bGameIsRunning = false;
        bJump = false;
        bFall = false;
        initExplosion();
        Globals.updateLevelProgress(Globals.iSelectedLevel, iLevelActualPos * 100 / iLevelSize);
        mode = MODE_LEVEL_FAILED;
    }
    int _iPauseSelection;
    int _iPauseHeaderX, _iPauseHeaderY, _iPauseGap;
    int _iPauseMenuPosX, _iPauseMenuPosY;
    int _iPauseMenuHeight;
    private int _iPauseMenuW;
    private int _iPauseMenuItmW;
    int _iPauseMenuItmH;
    String tmpStr;
    int iTmpStrX, iTmpStrY;
    private int iProgressY;

    /**
     * The third icon shows the music state, frame 5 when on and 6 when off. The progress bar draws
     * frame 0 in full and then frame 1 clipped to iProgressBarW.
     */
    private void paintGamePause(Graphics g) {
        g.setColor(0x4D4D4D);
        g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
        if (Resources.imgMenuWin != null) {
            for (int i = 0; i < Resources.iWinCnt; ++i) {
                g.drawImage(Resources.imgMenuWin, iWinPosX + i * Resources.iMenuWinW, iWinPosY, 0);
            }
        }
        for (int i = 0; i < 3; ++i) {
            if (i == 2) {
                Resources.sprMnIc.setFrame((Settings.bMusic ? 3 : 4) + i + (_iPauseSelection == i ? Resources.iFrameCnt : 0));
            } else {
                Resources.sprMnIc.setFrame(3 + i + (_iPauseSelection == i ? Resources.iFrameCnt : 0));
            }
            Resources.sprMnIc.setPosition(_iPauseMenuPosX + i * (Resources.iMnIcW + _iPauseGap), _iPauseMenuPosY);
            Resources.sprMnIc.paint(g);
        }
        Fonts.gf1.DrawText(g, _iPauseHeaderX, _iPauseHeaderY, _strHeader);
        Fonts.gf2.DrawText(g, iTmpStrX, iTmpStrY, tmpStr);

        Resources.sprProgress.setFrame(0);
        Resources.sprProgress.setPosition(Defines.WIDTH - Resources.iProgressW >> 1, iProgressY);
        Resources.sprProgress.paint(g);

        g.setClip(Defines.WIDTH - Resources.iProgressW >> 1, iProgressY, iProgressBarW, Resources.iProgressH);
        Resources.sprProgress.setFrame(1);
        Resources.sprProgress.setPosition(Defines.WIDTH - Resources.iProgressW >> 1, iProgressY);
        Resources.sprProgress.paint(g);
    }
    int iLvlPerc, iProgressBarW;

    /**
     * update does nothing in pause mode, so the world stays frozen. Progress example: column 60 of
     * 240 is 25 percent, so the bar is a quarter of iProgressW; the text sits midway in the space
     * below the icons.
     */
    public void callPause() {
        _strHeader = XX.texts.getHashedString("PAUSE_MENU");
        _iPauseHeaderX = (Defines.WIDTH - Fonts.stringWidth(_strHeader, 0)) >> 1;
        _iPauseHeaderY = iWinPosY + (Fonts.getGraphicsFontH(0) >> 1);
        _iPauseGap = 10;
        _iPauseMenuPosX = (Defines.WIDTH - (Resources.iMnIcH * 3) - (_iPauseGap * 2)) >> 1;
        _iPauseMenuPosY = (Defines.HEIGHT - Resources.iMnIcH) >> 1;
        _iPauseSelection = 0;
        _iPauseMenuW = (Resources.iMnIcH * 3 + _iPauseGap * 2);
        _iPauseMenuItmW = (_iPauseMenuW / 3);
        iLvlPerc = iLevelActualPos * 100 / iLevelSize;
        iProgressBarW = iLvlPerc * Resources.iProgressW / 100;
        tmpStr = XX.texts.getHashedString("PROGRESS") + " " + iLvlPerc + "%";
        iTmpStrX = (Defines.WIDTH - Fonts.stringWidth(tmpStr, 1)) >> 1;
        iTmpStrY = (Defines.HEIGHT >> 1) + (Resources.iMnIcH / 2) + (((Resources.iMenuWinH >> 1) - Fonts.getGraphicsFontH(1) - Resources.iProgressH - (Resources.iMnIcH / 2)) >> 1);
        iProgressY = iTmpStrY + Fonts.getGraphicsFontH(1);
        mode = MODE_GAME_PAUSE;
    }

    /**
     * Reads the Keys flags rather than keyCode. Fire only sets the held flag, which updateGame
     * consumes; in the ending animation any key skips straight to the level-done window.
     */
    public void keyPressed(int keyCode) {
        switch (mode) {
            case MODE_PLAYING:
                if (Keys.key_fire) {
                    _bKeyIsPressed = true;
                }
                if (Keys.key_fn2) {
                    callPause();
                }
                break;
            case MODE_QUESTION:
                if (Keys.key_up) {
                    Resources.scrollMenuUp();
                } else if (Keys.key_down) {
                    Resources.scrollMenuDn();
                } else if (Keys.key_fire) {
                    executeQuestion();
                }
                break;
            case MODE_LEVEL_DONE:
                if (Keys.key_left) {
                    updatePauseSelection(true);
                }
                if (Keys.key_right) {
                    updatePauseSelection(false);
                }
                if (Keys.key_fire) {
                    executeLevelDone();
                }
                break;
            case MODE_GAME_PAUSE:
                if (Keys.key_left) {
                    updatePauseSelection(true);
                }
                if (Keys.key_right) {
                    updatePauseSelection(false);
                }
                if (Keys.key_fire) {
                    executeSelected();
                }
                break;
            case MODE_LEVEL_CONTINUE:
                if (Keys.key_fn2) {
                    mode = MODE_PLAYING;
                }
                break;
            case MODE_END_ANIMATION:
                callLevelDone();
                break;
            default:
                break;
        }
    }

    /**
     * Clearing the held flag stops repeated jumps and lets the rocket descend.
     */
    public void keyReleased(int keyCode) {
        switch (mode) {
            case MODE_PLAYING:
                if (Keys.key_fire) {
                    _bKeyIsPressed = false;
                }
                break;
            default:
                break;
        }
    }

    public void resetLevel() {
        mode = MODE_PLAYING;
    }

    /**
     * Item 0 starts play or goes to the menu depending on iContinueToMode; item 1 opens the pause
     * window.
     */
    public void executeQuestion() {
        if (Resources.getSelectedItm() == 0) {
            if (iContinueToMode == CONT_INIT) {
                startGame();
            } else {
                callMenu(false);
            }
        } else if (Resources.getSelectedItm() == 1) {
            callPause();
        }
    }
    int CONT_MENU = 0;
    int CONT_INIT = 1;
    int iContinueToMode;
    int _iEndPosX;

    /**
     * Frees level resources, activates a new menu screen and drops the reference to this game
     * screen.
     */
    public void callMenu(boolean bFromGame) {
        Resources.releaseLevel();
        MainCanvas.scrMenu = new ScreenMenu(canvas, bFromGame);
        MainCanvas.activeScreen = MainCanvas.scrMenu;
        MainCanvas.scrGame = null;
    }
    String strLvlInf;

    private void paintLoading(Graphics g) {
        Resources.paintGameBackground(g);
    }

    private int abs(int value) {
        return value < 0 ? -value : value;
    }

    /**
     * Taps on the soft buttons are turned into fn1 or fn2 key presses. In play any other tap acts
     * as holding fire; in the windows the tap's X picks an item, e.g. with the row at 50 and items
     * 41 wide, X 95 gives (95 − 50) / 41 = 1.
     */
    public void pointerPressed(int x, int y) {
        if (Resources.isInLeftButton(x, y)) {
            Keys.key_fn1 = true;
            Keys.key_fn2 = false;
            keyPressed(Keys.iLeftKey);
            return;
        } else if (Resources.isInRightButton(x, y)) {
            Keys.key_fn1 = false;
            Keys.key_fn2 = true;
            keyPressed(Keys.iRightKey);
            return;
        }
        switch (mode) {
            case MODE_PLAYING:
                _bKeyIsPressed = true;
                break;
            case MODE_LEVEL_SELECT:
                break;
            case MODE_LEVEL_SELECT2:
                break;
            case MODE_LEVEL_DONE:
                if (y > _iPauseMenuPosY && y < Resources.iMnIcH + _iPauseMenuPosY && x > _iPauseMenuPosX && x < _iMenuW + _iPauseMenuPosX) {
                    _iPauseSelection = (x - _iPauseMenuPosX) / (_iItemW);
                    executeLevelDone();
                }
                break;
            case MODE_GAME_PAUSE:
                if (x > _iPauseMenuPosX && x < _iPauseMenuPosX + _iPauseMenuW && y > _iPauseMenuPosY && y < _iPauseMenuPosY + Resources.iMnIcH) {
                    _iPauseSelection = (x - _iPauseMenuPosX) / (_iPauseMenuItmW);
                    executeSelected();
                }
                break;
            default:
                break;
        }
    }

    public void pointerDragged(int x, int y) {
        switch (mode) {
            case MODE_PLAYING:
                break;
            default:
                return;
        }
    }

    /**
     * Releasing the pointer in play ends the held input, the same as releasing fire.
     */
    public void pointerReleased(int x, int y) {
        switch (mode) {
            case MODE_PLAYING:
                _bKeyIsPressed = false;
                break;
            case MODE_LEVEL_SELECT:
                break;
            case MODE_LEVEL_SELECT2:
                break;
            default:
                break;
        }
    }

    public void startGame() {
        mode = MODE_PLAYING;
    }

    public void invokeGameMenu() {
        callPause();
    }

    /**
     * Item 0 resumes through the three-digit countdown; item 1 saves progress and leaves; item 2
     * toggles music and restarts the track while staying paused.
     */
    public void executeSelected() {
        if (_iPauseSelection == 0) {
            initTimer();
            mode = MODE_PLAYING;
        } else if (_iPauseSelection == 1) {
            Globals.updateLevelProgress(Globals.iSelectedLevel, iLevelActualPos * 100 / iLevelSize);
            callMenu(false);
        } else if (_iPauseSelection == 2) {
            Settings.bMusic = !Settings.bMusic;
            XX.soundManager.SetSoundOn(Settings.bMusic);
            XX.soundManager.Play(XX.MUSIC_GAME_ID, -1);
        }
    }
    static String sText = "";
    static String sTest = "test";
    static String sTestAlt = "test";
    static String debugDeltaText = "test";

    void paintStatusBar(Graphics g) {
    }

    /**
     * Frame 0 is the empty bar and frame 1 the filled one, clipped to iStatusBarW; the clip is
     * then reset to the full screen so later drawing is not cut.
     */
    void paintIngameStatusBar(Graphics g) {
        Resources.sprBar2.setFrame(0);
        Resources.sprBar2.setPosition(iStatusBarPosX, iStatusBarPosY);
        Resources.sprBar2.paint(g);
        g.setClip(iStatusBarPosX, iStatusBarPosY, iStatusBarW, Resources.iBar2H);
        Resources.sprBar2.setFrame(1);
        Resources.sprBar2.setPosition(iStatusBarPosX, iStatusBarPosY);
        Resources.sprBar2.paint(g);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
    }

    /**
     * Fraction of the level passed, capped at full width because iLevelActualPos keeps growing
     * while padding slots scroll in: 30 of 120 columns with an 80-pixel bar gives 20.
     */
    void updateIngameStatusBar() {
        iStatusBarW = iLevelActualPos * Resources.iBar2W / iLevelSize;
        if (iStatusBarW >= Resources.iBar2W) {
            iStatusBarW = Resources.iBar2W;
        }
    }
}
