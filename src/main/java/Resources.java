/*
 * Holds, as static fields, most of the game's images, sprites and the layout numbers derived from
 * their sizes, and paints menus, bars, windows, digits and wrapped text from them. Load methods
 * create images through Common and measure them. Paint and hit-test methods read those
 * measurements, so each load must run before the code that reads its fields. Some loads depend on
 * others: loadGameResources runs createPatterns, which ends in createCollisionArr, and then runs
 * prepareGround. loadMenuRes reads selector sizes set by loadMenuResources, and loadTower for
 * index 2 reads the background that loadGameBackground loads. Release methods null the references
 * and request garbage collection, so a later paint or prepare call needs the matching load again.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Resources {
    public static Image imgRotation;
    public static int iRotationH, iRotationW;
    /**
     * One fill colour per level: loadLevel indexes this array by its level argument, so the levels
     * it accepts are 0 to 5.
     */
    final static int iLevelColors[] = {0x0000ff, 0x067C00, 0xED1C24, 0xA400DA, 0x007B77, 0xF000F0};
    /**
     * Defaults only; loadGameResources overwrites both with the size of one sprBlock frame before
     * createPatterns sizes its images from them.
     */
    public static int BLOCK_W = 40, BLOCK_H = 20;
    public static Sprite sprFlags;
    public static int iFlagsW, iFlagsH;
    public static Image imgLogo;
    public static Image imgLogo2;

    public static int iLogoW, iLogoH;
    public static Sprite sprPlayer;
    public static int iPlayerW, iPlayerH;
    public static int iBackgroundW, iBackgroundH;
    public static Sprite sprGround;
    public static int iGroundW, iGroundH;
    public static int iGroundPosY;
    public static int iGroundPosY1;
    public static int iRocketSkyY;
    public static Sprite sprBlock;
    public static int iBlockW, iBlockH;
    public static Image imgBuffer = null;
    /**
     * Filled by generateTiles, one image per index 0 to 8.
     */
    public static Image[] tiles = new Image[9];
    static int iPlatformH;
    static int iSpike1H;
    static int iSpike2H;
    static int iSpike3H;
    static int iSpike4H;
    /**
     * Thirty pattern images built by createPatterns: 0 to 8 block frames, 9 and 10 loaded images,
     * 11 to 14 and 15 to 18 two loaded groups of four, 19 to 27 transformed block frames, 28 and
     * 29 loaded images; patternsH holds the height used for each.
     */
    public static Image[] patterns;
    public static int[] patternsH;
    /**
     * Start of the first group of four loaded patterns; createPatterns sets it to 11 before it
     * fills slots from it.
     */
    public static int PILE_IDX;
    public static Sprite sprJumpPad;
    public static Sprite sprJumpPadRot;
    public static int iJumpPadW, iJumpPadH;
    public static int iJumpPadCol;
    public static Sprite sprJumpPad2;
    public static int iJumpPad2W, iJumpPad2H;
    public static int iJumpPad2Col;
    public static Image imgLight1;
    public static Image imgLight2;
    public static int iLight1W, iLight1H;
    public static int iLightDiff;
    public static Image imgChain;
    public static int iChainW, iChainH;
    public static int iChainDiff;
    public static Sprite sprFakeSpike;
    public static int iFakeSpikeW, iFakeSpikeH;
    public static Sprite sprCoin;
    public static int iCoinW, iCoinH;
    public static Image imgPortal;
    public static int iPortalWidth;
    public static int iPortalHeight;
    public static int iPortalHeight2;
    public static Image imgPortalTop;
    public static int iPortalTopW, iPortalTopH;
    public static Sprite sprDiods;
    public static int iDiodH, iDiodW;
    static final int NB_OF_LIGHTS = 10;
    /**
     * One row per light, holding its x and y inside the portal top image, filled by
     * createPatterns.
     */
    static int[][] iLightsPos = new int[NB_OF_LIGHTS][2];
    static int iLightGap;
    public static int iButtonPosY;
    public static int iButtonLX;
    public static int iButtonRX;
    public static int selector_diff_x, selector_diff_y;
    public static Image imgRotatedPattern;

    /**
     * Builds imgLevelBackground as a strip one brick wide and screen high: a fill in the level's
     * colour with two copies of the brick image stacked at its bottom. The brick image is dropped
     * again at the end, so only the composed strip stays in memory.
     */
    public static void loadLevel(int level) {
        // The method returns without rebuilding when imgBrick is already set; the method itself
        // clears imgBrick before it returns.
        if (imgBrick != null) {
            return;
        }
        // Level 0 loads "/teh1.png", level 1 "/teh2.png", and so on.
        imgBrick = Common.createImage("/teh" + (level + 1) + ".png");
        iBrickW = imgBrick.getWidth();
        iBrickH = imgBrick.getHeight();
        imgLevelBackground = Image.createImage(iBrickW, Defines.HEIGHT);
        Graphics tmpG = imgLevelBackground.getGraphics();
        tmpG.setColor(iLevelColors[level]);
        tmpG.fillRect(0, 0, iBrickW, Defines.HEIGHT);
        // The lower brick sits one pixel above the bottom edge and the upper one directly on top
        // of it; with a height of 320 and a brick 30 high they start at y 289 and 259.
        tmpG.drawImage(imgBrick, 0, Defines.HEIGHT - iBrickH - 1, 0);
        tmpG.drawImage(imgBrick, 0, Defines.HEIGHT - (iBrickH << 1) - 1, 0);
        imgBrick = null;
        System.gc();
    }
    public static int iWinPosX;
    public static int iWinPosY;

    public static void releaseLevel() {
        imgBrick = null;
        System.gc();
    }

    /**
     * Paints frame idx of sprPlayerBlock into a fresh image of one frame's size and stores that
     * image's size as the player size. sprPlayerBlock comes from loadMenuResources and is cleared
     * by releaseMenuResources, so this must run between the two.
     */
    public static void preparePlayer(int idx) {
        imgPlayerBlock = Image.createImage(iPlayerBlockW, iPlayerBlockH);
        Graphics tmpG = imgPlayerBlock.getGraphics();
        sprPlayerBlock.setFrame(idx);
        sprPlayerBlock.setPosition(0, 0);
        sprPlayerBlock.paint(tmpG);
        iPlayerW = imgPlayerBlock.getWidth();
        iPlayerH = imgPlayerBlock.getHeight();
    }

    /**
     * iLangSpace is set here to a quarter of the flag sprite width, and setParamsByRes later
     * overwrites it for the screen widths it knows.
     */
    public static void loadInitialResources() {
        sprFlags = Common.createSprite("/vlajky.png", 6, 2);
        iFlagsW = sprFlags.getWidth();
        iFlagsH = sprFlags.getHeight();
        iLangSpace = iFlagsW >> 2;
    }

    public static void releaseSplashRes() {
    }

    /**
     * Loads the in-game graphics and fixes the vertical layout. The order matters: BLOCK_W and
     * BLOCK_H must hold the sprBlock frame size before createPatterns, and prepareGround runs last
     * because it discards sprGround.
     */
    public static void loadGameResources() {

        sprGround = Common.createSprite("/dlazka.png", 2, 1);
        iGroundW = sprGround.getWidth();
        iGroundH = sprGround.getHeight();

        sprBlock = Common.createSprite("/tehly_spr.png", 9, 1);
        iBlockW = sprBlock.getWidth();
        iBlockH = sprBlock.getHeight();

        imgBuffer = Image.createImage(Defines.WIDTH, Defines.HEIGHT);

        BLOCK_W = iBlockW;
        BLOCK_H = iBlockH;

        createPatterns();
        // Centres nine block rows vertically. With a height of 320 and blocks 20 high, iPos is
        // (320 - 180) / 2 = 70 and iGroundPosY is 250, while iGroundPosY1 sits one ground tile
        // above row 70.
        int iPos = (Defines.HEIGHT - 9 * iBlockH) >> 1;
        iGroundPosY = (iPos + 9 * iBlockH);
        iGroundPosY1 = iPos - iGroundH;
        // iGroundPosY1 + iGroundH equals iPos, so iRocketSkyY is the top of the first block row.
        iRocketSkyY = iGroundPosY1 + iGroundH;

        imgParticle = Common.createImage("/death-partikel.png");
        imgLight = Common.createImage("/ziara.png");
        iLightW = imgLight.getWidth();
        iLightH = imgLight.getHeight();

        sprBar2 = Common.createSprite("/bar2.png", 1, 2);
        iBar2W = sprBar2.getWidth();
        iBar2H = sprBar2.getHeight();

        prepareGround();
    }

    /**
     * Pre-renders two ground strips one tile wider than the screen: the upper strip uses frame 1
     * aligned to its bottom edge, the lower one frame 0 aligned to its top. The extra width leaves
     * room for a shift of up to one tile.
     */
    public static void prepareGround() {
        // Tile count: with a width of 240 and tiles 40 wide, (280 / 40) + 1 = 8 tiles, covering
        // 320 pixels of a 280-pixel image; the part past the edge is clipped.
        int iCount = ((Defines.WIDTH + iGroundW) / iGroundW) + 1;
        int iHeight = Defines.HEIGHT - (iGroundPosY);
        // When the ground row lies below the screen bottom, the difference is negative and is
        // replaced by 1, so the images are still created one pixel high.
        iHeight = iHeight < 0 ? 1 : iHeight;

        imgUpGround = Image.createImage((Defines.WIDTH + iGroundW), iHeight);
        imgDnGround = Image.createImage((Defines.WIDTH + iGroundW), iHeight);
        Graphics tmpG = imgUpGround.getGraphics();

        for (int i = 0; i < iCount; i++) {
            sprGround.setFrame(1);
            sprGround.setPosition(i * iGroundW, iHeight - iGroundH);
            sprGround.paint(tmpG);
        }
        tmpG = imgDnGround.getGraphics();

        for (int i = 0; i < iCount; i++) {
            sprGround.setFrame(0);
            sprGround.setPosition(i * iGroundW, 0);
            sprGround.paint(tmpG);
        }
        // sprGround is released after use, so calling prepareGround a second time needs
        // loadGameResources to load the sprite again.
        sprGround = null;
        System.gc();
    }

    /**
     * Fills the patterns table, loads the jump pad, light, chain, fake spike, coin and portal
     * graphics, and lays out the portal lights; the slot numbering it sets up is listed at the
     * patterns field.
     */
    public static void createPatterns() {
        patterns = new Image[30];
        patternsH = new int[30];

        for (int i = 0; i < 9; i++) {
            Image tmpImg = Image.createImage(BLOCK_W, BLOCK_H);
            Graphics tmpG = tmpImg.getGraphics();
            sprBlock.setFrame(i);
            sprBlock.setPosition(0, 0);
            sprBlock.paint(tmpG);
            patterns[i] = tmpImg;
            // Pattern 1 keeps a full-size image but reports a height of 4; getPatternDiffH treats
            // index 1 separately as well.
            if (i == 1) {
                patternsH[i] = 4;
            } else {
                patternsH[i] = patterns[i].getHeight();
            }
        }
        patterns[9] = Common.createImage("/tehly3.png");
        patternsH[9]=patterns[9].getHeight();

        patterns[10] = Common.createImage("/tehly2.png");
        patternsH[10]=patterns[10].getHeight();

        PILE_IDX = 11;

        // The four images land in slots PILE_IDX - 1 + i, which is 11 to 14; the next loop puts
        // the matching "rot" images at PILE_IDX + 3 + i, which is 15 to 18.
        for (int i = 1; i <= 4; i++) {
            patterns[PILE_IDX - 1 + i] = Common.createImage("/o-0" + i + ".png");
            patternsH[PILE_IDX - 1 + i] = patterns[PILE_IDX - 1 + i].getHeight();
            System.out.println("vyska: " + patternsH[PILE_IDX - 1 + i] +" index "+(PILE_IDX - 1 +i));
        }
        for (int i = 1; i <= 4; i++) {
            patterns[PILE_IDX + 3 + i] = Common.createImage("/o-0" + i + "rot.png");
            patternsH[PILE_IDX + 3 + i] = patterns[PILE_IDX + 3 + i].getHeight();
        }

        sprJumpPadRot = Common.createSprite("/jump-spr-rot.png", 4, 1); //jump pad
        sprJumpPad = Common.createSprite("/jump-spr.png", 4, 1); //jump pad
        iJumpPadW = sprJumpPad.getWidth();
        iJumpPadH = sprJumpPad.getHeight();
        // iJumpPadCol is a third of the pad height; with a height of 30 it is 10.
        iJumpPadCol = iJumpPadH / 3;

        sprJumpPad2 = Common.createSprite("/jump-spr2.png", 4, 1); //jump pad
        iJumpPad2W = sprJumpPad2.getWidth();
        iJumpPad2H = sprJumpPad2.getHeight();
        // Horizontal offset that centres the second jump pad in a block; with BLOCK_W 40 and a pad
        // 24 wide it is 8.
        iJumpPad2Col = (BLOCK_W - iJumpPad2W) >> 1;

        // mirrored copies of the block frames
        for (int i = 0; i < 9; i++) {
            Image tmpImg = Image.createImage(BLOCK_W, BLOCK_H);
            Graphics tmpG = tmpImg.getGraphics();
            // TRANS_MIRROR_ROT180 mirrors the frame and rotates it by 180 degrees, which together
            // flips it vertically. The transform stays on the shared sprite until it is reset
            // after the loop.
            sprBlock.setTransform(Sprite.TRANS_MIRROR_ROT180);
            sprBlock.setFrame(i);
            sprBlock.setPosition(0, 0);
            sprBlock.paint(tmpG);
            patterns[19 + i] = tmpImg;
            patternsH[19 + i] = patterns[19 + i].getHeight();
            // After the loop this field holds the last transformed frame, the one in slot 27.
            imgRotatedPattern = tmpImg;
        }
        // Restores the untransformed state, because generateTiles paints from the same sprBlock
        // and expects upright frames.
        sprBlock.setTransform(Sprite.TRANS_NONE);
        patterns[29] = Common.createImage("/2o-02.png");
        patternsH[29] = patterns[29].getHeight();

        patterns[28] = Common.createImage("/2o-02rot.png");
        patternsH[28] = patterns[28].getHeight();
        imgLight1 = Common.createImage("/svetlo-stojan.png");
        imgLight2 = Common.createImage("/svetlo-stojan2.png");
        iLight1W = imgLight1.getWidth();
        iLight1H = imgLight1.getHeight();
        // Centres the light image in a block width; iChainDiff below does the same for the chain.
        iLightDiff = (BLOCK_W - iLight1W) >> 1;

        imgChain = Common.createImage("/retaz.png");
        iChainW = imgChain.getWidth();
        iChainH = imgChain.getHeight();
        iChainDiff = (BLOCK_W - iChainW) >> 1;


        sprFakeSpike = Common.createSprite("/ostne4-spr.png", 2, 1); //fake spike
        iFakeSpikeW = sprFakeSpike.getWidth();
        iFakeSpikeH = sprFakeSpike.getHeight();

        sprCoin = Common.createSprite("/mince.png", 4, 1); //coin
        iCoinW = sprCoin.getWidth();
        iCoinH = sprCoin.getHeight();

        imgPortal = Common.createImage("/portal_a.png");
        iPortalWidth = imgPortal.getWidth();
        iPortalHeight = imgPortal.getHeight();
        iPortalHeight2 = iPortalHeight / 2;
        imgPortalTop = Common.createImage("/portal_b.png");
        iPortalTopW = imgPortalTop.getWidth();
        iPortalTopH = imgPortalTop.getHeight();

        sprDiods = Common.createSprite("/portal-svetielka.png", 2, 4);
        iDiodH = sprDiods.getHeight();
        iDiodW = sprDiods.getWidth();
        // Splits the space left over by ten lights into eleven equal gaps, one above each light
        // and one below the last. With a portal top 200 high and lights 10 high, the gap is 100 /
        // 11 = 9, so the lights start at y 9, 28, 47 and so on.
        iLightGap = (iPortalTopH - iDiodH * NB_OF_LIGHTS) / 11;
        int iTmpPosY = iLightGap;
        for (int i = 0; i < NB_OF_LIGHTS; i++) {
            // Each light is centred on the portal top and then moved right by its own offset from
            // iDiffLights.
            iLightsPos[i][0] = ((iPortalTopW - iDiodW) >> 1) + iDiffLights[i];
            iLightsPos[i][1] = iTmpPosY;
            iTmpPosY += iDiodH + iLightGap;
        }
        // Runs last because it reads patterns 11 and 12, which are loaded above.
        createCollisionArr();
    }
    /**
     * Ten x offsets, one for each of the NB_OF_LIGHTS rows; the array must have at least that many
     * entries.
     */
    static int iDiffLights[] = {7, 10, 12, 13, 14, 14, 13, 12, 10, 8};

    /**
     * Builds one value per pixel row of patterns 11 and 12, starting just under half the image
     * width and shrinking downward. For pattern 11 it loses one pixel per row, for pattern 12 one
     * pixel every two rows.
     */
    final static void createCollisionArr() {
        iCollisionS1 = new int[patternsH[11]];
        iCollisionS2 = new int[patternsH[12]];
        int w = patterns[11].getWidth() >> 1;
        // With a width of 40: 19, 18, 17 and so on; the second loop gives 19, 19, 18, 18 and so
        // on.
        for (int i = 0; i < patternsH[11]; i++) {
            iCollisionS1[i] = w - (i + 1);
        }
        w = patterns[12].getWidth() >> 1;
        for (int i = 0; i < patternsH[12]; i++) {
            iCollisionS2[i] = w - (1 + i / 2);
        }
    }

    /**
     * Returns how far a pattern's height falls short of a block height. Index -1, index 1 and
     * every index from 15 up report 0.
     */
    final static int getPatternDiffH(int idx) {
        if (idx == -1) {
            return 0;
        }
        if (idx >= 15) {
            return 0;
        }
        if (idx == 1) {
            return 0;
        }
        // Example: with BLOCK_H 20 and a pattern 12 high the result is 8. Other negative indexes
        // reach the array lookup.
        return BLOCK_H - patternsH[idx];
    }

    /**
     * Builds nine tiles 4 blocks high. Tiles 0, 1, 2 and 4 are a top frame followed by three
     * copies of a body frame: 0 over 6, 1 over 3, 2 over 7 and 8 over 5. Tiles 3 and 5 to 8 are
     * replaced by loaded images, whose heights are stored as well.
     */
    public static void generateTiles() {

        for (int i = 0; i < 9; i++) {
            Image tmpImg = Image.createImage(BLOCK_W, BLOCK_H * 4);
            Graphics tmpG = tmpImg.getGraphics();

            if (i == 0) {
                sprBlock.setFrame(0);
                sprBlock.setPosition(0, 0);
                sprBlock.paint(tmpG);

                sprBlock.setFrame(6);
                sprBlock.setPosition(0, BLOCK_H);
                sprBlock.paint(tmpG);

                sprBlock.setFrame(6);
                sprBlock.setPosition(0, BLOCK_H * 2);
                sprBlock.paint(tmpG);


                sprBlock.setFrame(6);
                sprBlock.setPosition(0, BLOCK_H * 3);
                sprBlock.paint(tmpG);
            } else if (i == 1) {
                sprBlock.setFrame(1);
                sprBlock.setPosition(0, 0);
                sprBlock.paint(tmpG);

                sprBlock.setFrame(3);
                sprBlock.setPosition(0, BLOCK_H);
                sprBlock.paint(tmpG);

                sprBlock.setFrame(3);
                sprBlock.setPosition(0, BLOCK_H * 2);
                sprBlock.paint(tmpG);


                sprBlock.setFrame(3);
                sprBlock.setPosition(0, BLOCK_H * 3);
                sprBlock.paint(tmpG);
            } else if (i == 2) {
                sprBlock.setFrame(2);
                sprBlock.setPosition(0, 0);
                sprBlock.paint(tmpG);
                sprBlock.setFrame(7);
                sprBlock.setPosition(0, BLOCK_H);
                sprBlock.paint(tmpG);

                sprBlock.setFrame(7);
                sprBlock.setPosition(0, BLOCK_H * 2);
                sprBlock.paint(tmpG);


                sprBlock.setFrame(7);
                sprBlock.setPosition(0, BLOCK_H * 3);
                sprBlock.paint(tmpG);
            } else if (i == 3) {
                // For this branch and for 5 to 8, the blank image created at the top of the loop
                // is replaced by the loaded one.
                tmpImg = Common.createImage("/tehly2.png");
                iPlatformH = tmpImg.getHeight();
            } else if (i == 4) {
                sprBlock.setFrame(8);
                sprBlock.setPosition(0, 0);
                sprBlock.paint(tmpG);
                sprBlock.setFrame(5);
                sprBlock.setPosition(0, BLOCK_H);
                sprBlock.paint(tmpG);

                sprBlock.setFrame(5);
                sprBlock.setPosition(0, BLOCK_H * 2);
                sprBlock.paint(tmpG);


                sprBlock.setFrame(5);
                sprBlock.setPosition(0, BLOCK_H * 3);
                sprBlock.paint(tmpG);
            } else if (i == 5) {
                tmpImg = Common.createImage("/o-01.png");
                iSpike1H = tmpImg.getHeight();
            } else if (i == 6) {
                tmpImg = Common.createImage("/o-02.png");
                iSpike2H = tmpImg.getHeight();
            } else if (i == 7) {
                tmpImg = Common.createImage("/o-03.png");
                iSpike3H = tmpImg.getHeight();
            } else if (i == 8) {
                tmpImg = Common.createImage("/o-04.png");
                iSpike4H = tmpImg.getHeight();
            }
            tiles[i] = tmpImg;
        }
    }
    // sprite
    public static int iFrameCnt = 8;
    public static Sprite sprMnIc;

    public static int iMnIcW, iMnIcH;
    public static Image imgMenuWin;
    public static int iMenuWinW, iMenuWinH;

    /**
     * Only lower bounds are tested: any point at or right of the right button's left edge and at
     * or below the button row counts.
     */
    public static boolean isInRightButton(final int x, final int y) {
        return x >= iButtonRX && y >= iButtonPosY;
    }

    /**
     * Mirrors isInRightButton: any point at or left of the left button's right edge and at or
     * below the button row counts.
     */
    public static boolean isInLeftButton(final int x, final int y) {
        return x <= iButtonLX + iBtnW && y >= iButtonPosY;
    }
    public static Sprite sprMnPlBt;
    public static int iMnBtW, iMnBtH;
    public static Sprite sprLvlNum;
    public static int iLvlNumW, iLvlNumH;
    public static Sprite sprArrows;
    public static int iArrowsW, iArrowsH;
    static int iButtonDiffX = 0;
    public static Sprite sprPauseWindow;
    public static int iPauseWinW, iPauseWinH;
    public static int iButtonsW, iButtonsH;

    /**
     * iButtonDiffX moves the left button right and the right button left by the same amount,
     * keeping the pair symmetric.
     */
    static void paintLeftButton(int idx, boolean bActive, Graphics g) {
        sprFnBtnsI.setFrame(idx);
        sprFnBtnsI.setPosition(iButtonLX + iButtonDiffX, iButtonPosY);
        sprFnBtnsI.paint(g);
    }

    static void paintRightButton(int idx, boolean bActive, Graphics g) {
        sprFnBtnsI.setFrame(idx);
        sprFnBtnsI.setPosition(iButtonRX - iButtonDiffX, iButtonPosY);
        sprFnBtnsI.paint(g);
    }

    /**
     * Draws iWinCnt copies of the menu background side by side; loadMenuRes picks that count so
     * the copies cover the screen width.
     */
    public static void paintWindow(Graphics g) {
        for (int i = 0; i < iWinCnt; i++) {
            g.drawImage(imgMenuWin, iWinPosX + i * iMenuWinW, iWinPosY, 0);
        }
    }
    public static Sprite sprFnBtnsI;
    public static int iBtnW, iBtnH;

    public static Sprite sprProgress;
    public static int iProgressW, iProgressH;
    public static Sprite sprResultWin;
    public static int iResultWinW, iResultWinH;

    public static Sprite sprStars;
    public static int iStarsW, iStarsH;

    public static Sprite sprRocket;
    public static int iRocketW, iRocketH;

    public static Sprite sprSmallBlock;
    public static int iSmallBlockW, iSmallBlockH;

    public static int iRocketDiffX, iRocketDiffY;
    public static int iSmallBlockDiffX, iSmallBlockDiffY, iSmallRocketW2, iSmallRocketH2;
    public static Image imgPlayerBlock;
    public static Sprite sprPlayerBlock;
    public static int iPlayerBlockW, iPlayerBlockH;
    public static Image imgCost;
    public static int iCostW, iCostH;
    public static int iTextPosDiff;
    public static int iCollisionS1[];
    public static int iCollisionS2[];

    public static Image imgParticle;
    public static Image imgLight;
    public static int iLightW, iLightH;
    public static Image imgCoin;
    public static Image imgBudget;
    public static int iBudgetW, iBudgetH;

    public static Image imgBar;
    public static int iBarW, iBarH, iBarCnt;
    public static int iCoinsDiff, iStringDiff;

    /**
     * Tiles the bar image across a row at y, then optionally draws the budget icon and val1 on the
     * left and the cost icon and val2 on the right. Both numbers go through drawNumbers, which
     * leaves the clip at full screen.
     */
    static void paintBar(Graphics g, int y, String val1, String val2) {
        // Draws iBarCnt + 1 copies from right to left, so with a bar count of 5 the copies start
        // at 0 to 5 bar widths.
        for (int i = iBarCnt; i >= 0; i--) {
            g.drawImage(imgBar, i * iBarW, y, 0);
        }
        if (val1 != "") {
            g.drawImage(imgBudget, iCoinsDiff, y + iCoinsDiff, 0);
            drawNumbers(g, val1, iCoinsDiff*2 + iCostW, y + iStringDiff, 0);
        }
        // The right-hand number starts one digit width in from the right margin, with the cost
        // icon placed just left of that digit slot.
        if (val2 != "") {
            g.drawImage(imgCost, Defines.WIDTH - iCoinsDiff*2 -iFontSizes[0][0] -iCostW, y + iCoinsDiff, 0);
            drawNumbers(g, val2, Defines.WIDTH - iCoinsDiff - iFontSizes[0][0] , y + iStringDiff, 0);
        }
    }
    public static Image imgLevelBackground;
    public static Image imgBrick;
    public static int iBrickW, iBrickH;
    public static Sprite sprBar2;
    public static int iBar2W, iBar2H;
    /**
     * Cached ground strips for the top and bottom of the level.
     */
    public static Image imgUpGround, imgDnGround;

    /**
     * Loads the tower graphics for level idx + 1. The four floor images are widened to
     * DEFAULT_BLOCK_WIDTH by repeating each source image. The base is centred and placed on the
     * screen bottom, and index 1 adds a second base, an extra image and water.
     */
    public static void loadTower(int idx) {
        setDefaultBlockSize();
        int level = idx + 1, cnt = 0;

        for (int i = 0; i < 4; i++) {
            imgTmp = Common.createImage("/l" + level + "-dlazdica" + i + ".png");
            // The target width comes from setDefaultBlockSize, called at the top, so it follows
            // the screen width.
            imgBlocks[i] = Image.createImage(DEFAULT_BLOCK_WIDTH, imgTmp.getHeight());
            Graphics gr = imgBlocks[i].getGraphics();
            // Enough copies to pass the target width: 132 / 40 + 1 = 4 copies cover 160 pixels,
            // and drawing clips the rest to 132.
            cnt = DEFAULT_BLOCK_WIDTH / imgTmp.getWidth() + 1;
            for (int j = 0; j < cnt; j++) {
                gr.drawImage(imgTmp, j * imgTmp.getWidth(), 0, 0);
            }
        }
        img_tower_base = Common.createImage("/l" + level + "-budova.png");
        tower_base_x = (Defines.WIDTH - img_tower_base.getWidth()) >> 1;
        tower_base_y = Defines.HEIGHT - img_tower_base.getHeight();
        towerBase2H = img_tower_base.getHeight();
        // For index 1 the main base is stacked on top of a second base that sits on the screen
        // bottom. The water is placed at the combined height of both bases minus its own height.
        if (idx == 1) {
            img_tower_base2 = Common.createImage("/l2-p1.png");
            tower_base2_x = (Defines.WIDTH - img_tower_base2.getWidth()) >> 1;
            tower_base2_y = Defines.HEIGHT - img_tower_base2.getHeight();
            img_tower_base3 = Common.createImage("/l2-pozadie4.png");
            tower_base3_x = (Defines.WIDTH - img_tower_base3.getWidth()) >> 1;
            tower_base3_y = img_tower_base3.getHeight();
            img_water = Common.createImage("/l2-p2.png");
            iWaterPosX = (Defines.WIDTH - img_water.getWidth()) >> 1;
            iWaterPosY = img_tower_base.getHeight() + img_tower_base2.getHeight() - img_water.getHeight();
            // Overrides the earlier bottom-aligned y so the first base sits directly above the
            // second.
            tower_base_y = tower_base2_y - img_tower_base.getHeight();
        } else {
            img_tower_base2 = null;
            img_tower_base3 = null;
            img_water = null;
            System.gc();
        }
        // Reads img_bg_lvl_1, so for this index loadGameBackground must have run first; it raises
        // the tower by half that image's height.
        if (idx == 2) {
            tower_base_y -= (img_bg_lvl_1.getHeight() >> 1);
        }
        sprFlag = Common.createSprite("/vlajky-spr.png", 2, 1);
        iFlagW = sprFlag.getWidth();
        iFlagH = sprFlag.getHeight();
        imgTmp = null;
        System.gc();
    }

    /**
     * Drops the old side images before loading new ones, so the old ones can be collected first.
     * When the right image loads, the playfield edges become its width and the screen width minus
     * it; otherwise the edges keep what the caller set.
     */
    public static void loadWideScreen() {
        imgLeft = null;
        imgRight = null;
        imgLeft = Common.createImage("/left.png");
        imgRight = Common.createImage("/right.png");
        if (imgRight != null) {
            iSideW = imgRight.getWidth();
            LEFT_SIDE = iSideW;
            RIGHT_SIDE = Defines.WIDTH - iSideW;
        }
    }

    /**
     * Loads the layered background, clouds, icons, flying object, stars and rocket for level idx +
     * 1. Index 2 reuses the level 1 clouds, cloud sprite and stars, and is the only one that gets
     * the two cars.
     */
    public static void loadGameBackground(int idx) {

        int lvl = idx + 1;
        // Full-width defaults that loadWideScreen narrows only when its side image loads.
        LEFT_SIDE = 0;
        RIGHT_SIDE = Defines.WIDTH;

        loadWideScreen();

        img_bg_lvl_1 = Common.createImage("/l" + lvl + "-pozadie1.png");
        bg_lvl_1_x = (Defines.WIDTH - img_bg_lvl_1.getWidth()) >> 1;
        bg_lvl_1_y = Defines.HEIGHT - img_bg_lvl_1.getHeight();

        img_bg_lvl_2 = Common.createImage("/l" + lvl + "-pozadie2.png");
        img_bg_lvl_3 = Common.createImage("/l" + lvl + "-pozadie3.png");

        if (idx != 2) {
            img_bg_lvl_4 = Common.createImage("/oblaky" + lvl + ".png");
        }
        if (idx == 2) {
            img_bg_lvl_4 = Common.createImage("/oblaky1.png");
        }

        bg1H = img_bg_lvl_1.getHeight();
        bg2H = img_bg_lvl_2.getHeight();
        bg3H = img_bg_lvl_3.getHeight();
        bg4H = img_bg_lvl_4.getHeight();
        // iCloudsH is half the width of the cloud image, not its height.
        iCloudsH = img_bg_lvl_4.getWidth() >> 1;
        if (idx != 2) {
            sprClouds = Common.createSprite("/mraky-spr" + lvl + ".png", 2, 1);
        }
        if (idx == 2) {
            sprClouds = Common.createSprite("/mraky-spr1.png", 2, 1);
        }
        iCloudW = sprClouds.getWidth();
        iCloudH = sprClouds.getHeight();

        iBgStepY = img_bg_lvl_1.getHeight();
        // Nine cloud-sprite heights; with a cloud 20 high the sky is 180 pixels.
        iSkySize = iCloudH * 9;

        imgIco1 = Common.createImage("/button-bonus.png");
        imgIco2 = Common.createImage("/button-bonus2.png");

        imgFlyingObject = Common.createImage("/l" + lvl + "-obloha1.png");

        if (idx != 2) {
            sprStars = Common.createSprite("/hviezdy-spr" + lvl + ".png", 2, 1);
        }
        if (idx == 2) {
            sprStars = Common.createSprite("/hviezdy-spr1.png", 2, 1);
        }

        if (idx == 2) {
            imgCar[0] = Common.createImage("/l3-auto1.png");
            imgCar[1] = Common.createImage("/l3-auto2.png");
            carVar[0][0] = 0;
            // Each car row holds x, y and width. With a height of 320, a first background 120 high
            // and a car 40 high, the first car's y is 320 - 30 - 50 = 240 and a second car of the
            // same height gets 320 - 50 = 270.
            carVar[0][1] = (Defines.HEIGHT - (img_bg_lvl_1.getHeight() >> 2) - 5 * (imgCar[0].getHeight() >> 2));
            carVar[0][2] = imgCar[0].getWidth();
            carVar[1][0] = 0;
            carVar[1][1] = Defines.HEIGHT - 5 * (imgCar[1].getHeight() >> 2);
            carVar[1][2] = imgCar[1].getWidth();
        }

        // The rocket step is a thirtieth of the width, 8 pixels at 240. For index 1 it starts just
        // left of the screen and moves right; for other indexes it starts at the right edge and
        // moves left.
        int iStep = Defines.WIDTH / 30;
        imgRocket = Common.createImage("/o-" + (idx == 1 ? "purple" : "blue") + "3.png");
        iRocketW = imgRocket.getWidth();
        // iRocketW is shared with loadMenuRes, which sets it from sprRocket instead, so whichever
        // ran last decides its value.
        iStartingPos = (idx == 1 ? -iRocketW : Defines.WIDTH);
        iRocketInc = (idx == 1 ? iStep : -iStep);
    }
    // images
    public static Image img_tower_base;
    public static int tower_base_x;
    public static int tower_base_y;
    public static Image img_tower_base2;
    public static int tower_base2_x;
    public static int tower_base2_y;
    public static int towerBase2H;
    public static Image img_tower_base3;
    public static int tower_base3_x;
    public static int tower_base3_y;
    public static Image img_water;
    public static int iWaterPosX;
    public static int iWaterPosY;
    public static Image img_bg_lvl_1;
    public static int bg_lvl_1_x;
    public static int bg_lvl_1_y;
    public static Image img_bg_lvl_2;
    public static Image img_bg_lvl_3;
    public static Image img_bg_lvl_4;
    public static int iCloudsH;
    public static Sprite sprClouds;
    public static int iCloudW, iCloudH;
    public static int bg1H;
    public static int bg2H;
    public static int bg3H;
    public static int bg4H;
    public static int iBgStepY = 0, iSkySize = 0;
    public static Image imgIco1;
    public static Image imgIco2;
    public static Image[] imgText = new Image[3];
    public static Image imgFlyingObject;
    public static Image[] imgCar = new Image[2];
    public static int[] carPosY = new int[2];
    public static int[] carPosX = new int[2];
    public static int[] carW = new int[2];
    public static int[][] carVar = new int[2][3];
    public static Image imgRocket;
    public static int iStartingPos;
    public static int iRocketInc;
    /**
     * Set by setDefaultBlockSize; loadTower widens each floor image to this width.
     */
    public static int DEFAULT_BLOCK_WIDTH = 0;
    public static Image imgBlocks[] = new Image[4];
    public static Image imgTmp;
    public static Image[] levels = new Image[6];
    public static int iLevelsW, iLevelsH;
    public static Sprite sprGraphicsSelector;
    public static int iSelectorW, iSelectorH;

    /**
     * Maps each supported screen width to a fixed block width, about 55 percent of it (132 for
     * 240); any other width gets 10.
     */
    public static void setDefaultBlockSize() {
        if (Defines.WIDTH == 480) {
            DEFAULT_BLOCK_WIDTH = 264;
        } else if (Defines.WIDTH == 360) {
            DEFAULT_BLOCK_WIDTH = 197;
        } else if (Defines.WIDTH == 320) {
            DEFAULT_BLOCK_WIDTH = 176;
        } else if (Defines.WIDTH == 240) {
            DEFAULT_BLOCK_WIDTH = 132;
        } else if (Defines.WIDTH == 176) {
            DEFAULT_BLOCK_WIDTH = 96;
        } else if (Defines.WIDTH == 128) {
            DEFAULT_BLOCK_WIDTH = 70;
        } else {
            DEFAULT_BLOCK_WIDTH = 10;
        }
    }
    static int iPickPointY;
    public static int LEFT_SIDE, RIGHT_SIDE;
    public static Image imgLeft;
    public static Image imgRight;
    public static int iSideW;
    public static Sprite sprFlag;
    public static int iFlagW, iFlagH;

    /**
     * Both release methods only drop the reference and request a collection; paintGameSplash
     * checks imgLogo for null and so skips drawing after releaseSplash.
     */
    public static void releaseFlags() {
        sprFlags = null;
        System.gc();
    }

    public static void releaseSplash() {
        imgLogo = null;
        System.gc();
    }
    public static Image[] imgBonus = new Image[3];
    public static Sprite sprBonus;
    public static Sprite sprBonusSelector;
    public static int iBonusW, iBonusH;
    public static int iBonWinW, iBonWinH;
    public static int iBonSelW;
    public static Sprite sprButton;
    public static int iButtonW, iButtonH;
    public static Image imgLifeBg;
    public static Image imgLife;
    public static int iLifeW, iLifeH;
    public static int iLifeBgPosX, iLifeBgPosY;
    public static int iLifePosX, iLifePosY;
    public static Image imgBonus1;
    public static Image imgBonus2;

    /**
     * Loads the bonus screen graphics and places the life bar. The background image is centred at
     * the screen bottom, and the life image is centred vertically in it, one pixel lower.
     */
    public static void loadBonusScreen() {
        for (int i = 0; i < 3; i++) {
            imgBonus[i] = Common.createImage("/bonus" + (i + 1) + ".png");
        }
        iBonusW = imgBonus[0].getWidth();
        iBonusH = imgBonus[0].getHeight();

        sprBonus = Common.createSprite("/poolozkaBig-3x1.png", 3, 1);
        iBonWinW = sprBonus.getWidth();
        iBonWinH = sprBonus.getHeight();

        sprBonusSelector = Common.createSprite("/selectorBig-2x1.png", 2, 1);
        iBonSelW = sprBonusSelector.getWidth();

        sprButton = Common.createSprite("/fajka-menu.png", 2, 1);
        iButtonW = sprButton.getWidth();
        iButtonH = sprButton.getHeight();
        imgCoin = Common.createImage("/minca-menu.png");
        imgLifeBg = Common.createImage("/live1.png");
        imgLife = Common.createImage("/live2.png");
        iLifeBgPosX = (Defines.WIDTH - imgLifeBg.getWidth()) >> 1;
        iLifeBgPosY = Defines.HEIGHT - imgLifeBg.getHeight();
        // Centres a span three life images wide, while iLifeW below stores a third of one life
        // image's width.
        iLifePosX = (Defines.WIDTH - imgLife.getWidth() * 3) >> 1;
        iLifePosY = iLifeBgPosY + ((imgLifeBg.getHeight() - imgLife.getHeight()) >> 1) + 1;
        iLifeW = imgLife.getWidth() / 3;
        iLifeH = imgLife.getHeight();
        imgBonus1 = Common.createImage("/bonus-selector1.png");
        imgBonus2 = Common.createImage("/bonus-selector2.png");
    }

    /**
     * The digit image is a horizontal strip of ten equal glyphs, so one glyph is a tenth of its
     * width.
     */
    public static void loadNumberFonts() {
        imgfonts[0] = Common.createImage("/mince-cisla.png");
        iFontSizes[0][0] = imgfonts[0].getWidth() / 10;
        iFontSizes[0][1] = imgfonts[0].getHeight();
    }
    // the game has one digit strip, in slot 0, for all its numbers
    static final int NUMBER_COUNT = 0;
    static final int NUMBER_MONEY = 0;
    static final int NUMBER_SMALL = 0;
    static final int NUMBER_GREEN = 0;
    public static Image[] imgfonts = new Image[1];
    public static int[][] iFontSizes = new int[1][2];
    /**
     * Glyph order in the strip: the index of a character here is its slot, so '1' is slot 0 and
     * '0' is slot 9.
     */
    static final String NUMBERS = "1234567890";
    public static String strText1 = null;
    public static String strText2 = null;
    public static Sprite sprLoading = null;
    public static int iLoadingW = 0;
    public static int iLoadingH = 0;

    /**
     * If the image does not load, the rotation size fields keep their earlier values.
     */
    public static void loadRotation() {
        imgRotation = Common.createImage("/rot.png");
        if (imgRotation == null) {
            return;
        }
        iRotationW = imgRotation.getWidth();
        iRotationH = imgRotation.getHeight();
    }

    /**
     * Paints black over the whole screen, then centres imgBackground on it when one is set. The
     * clip is widened first so the fill is not cut by an earlier clip.
     */
    public static void paintBackground(final Graphics g) {
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        paintGameBackground(g);
        if (imgBackground == null) {
            return;
        }
        int iLeft = (Defines.WIDTH - imgBackground.getWidth()) >> 1;
        int iTop = (Defines.HEIGHT - imgBackground.getHeight()) >> 1;
        g.drawImage(imgBackground, iLeft, iTop, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Loads the menu graphics and derives offsets. loadNumberFonts runs first because iStringDiff
     * and iTextPosDiff need the digit height.
     */
    public static void loadMenuResources() {
        loadNumberFonts();

        sprMnPlBt = Common.createSprite("/menu-play.png", 2, 1);
        iMnBtW = sprMnPlBt.getWidth();
        iMnBtH = sprMnPlBt.getHeight();

        sprLvlNum = Common.createSprite("/menu-num1.png", 6, 1);
        iLvlNumW = sprLvlNum.getWidth();
        iLvlNumH = sprLvlNum.getHeight();

        sprArrows = Common.createSprite("/sipky.png", 2, 1);
        iArrowsW = sprArrows.getWidth();
        iArrowsH = sprArrows.getHeight();

        imgLockItem = Common.createImage("/key.png");
        imgSelector = Common.createImage("/menu-selector.png");
        // The key size fields hold a quarter of the key image's width and height.
        iKeyW = imgLockItem.getWidth() >> 2;
        iKeyH = imgLockItem.getHeight() >> 2;

        imgTickItem = Common.createImage("/fajka.png");
        iTickW = imgTickItem.getWidth();
        iTickH = imgTickItem.getHeight();
        iGameSelectorW = imgSelector.getWidth();
        iGameSelectorH = imgSelector.getHeight();

        sprPlayerBlock = Common.createSprite("/k-sprite.png", 16, 1);
        iPlayerBlockW = sprPlayerBlock.getWidth();
        iPlayerBlockH = sprPlayerBlock.getHeight();

        imgLogo2 = Common.createImage("/logo2.png");
        iLogoW = imgLogo2.getWidth();
        iLogoH = imgLogo2.getHeight();

        // Offsets that centre one player block frame inside the selector image.
        selector_diff_x = ((imgSelector.getWidth() - iPlayerBlockW) >> 1);
        selector_diff_y = ((imgSelector.getHeight() - iPlayerBlockH) >> 1);

        imgBudget = Common.createImage("/minca-budget.png");
        iBudgetW = imgBudget.getWidth();
        iBudgetH = imgBudget.getHeight();

        imgCost = Common.createImage("/minca-product.png");
        iCostW = imgCost.getWidth();
        iCostH = imgCost.getHeight();

        imgBar = Common.createImage("/bar.png");
        iBarW = imgBar.getWidth();
        iBarH = imgBar.getHeight();
        // Bar copies needed to cover the width; paintBar draws one more than this.
        iBarCnt = Defines.WIDTH / iBarW + 1;

        // Centres the cost icon vertically in the bar; paintBar also uses the same value as the
        // icon's left margin.
        iCoinsDiff = (iBarH - iCostH) >> 1;
        iStringDiff = (iBarH - iFontSizes[0][1]) >> 1;

        iTextPosDiff = (iBudgetH - iFontSizes[0][1]) >> 1;
    }

    /**
     * Everything loaded by loadMenuResources except the digit font; preparePlayer and paintBar
     * need loadMenuResources again after this.
     */
    public static void releaseMenuResources() {
        sprMnPlBt = null;
        sprLvlNum = null;
        sprArrows = null;
        sprPlayerBlock = null;
        imgTickItem = null;
        imgLockItem = null;
        imgSelector = null;
        imgLogo2=null;
        imgBudget=null;
        imgCost=null;
        imgBar=null;
        System.gc();
    }
    public static int iWinCnt;

    /**
     * Loads the menu window, icon, button, progress, result, rocket and small block sprites and
     * computes their placement. It reads iGameSelectorW and iGameSelectorH, so loadMenuResources
     * must run before it.
     */
    public static void loadMenuRes() {
        imgMenuWin = Common.createImage("/menu-back.png");
        iMenuWinW = imgMenuWin.getWidth();
        iMenuWinH = imgMenuWin.getHeight();

        iWinPosX = 0;
        iWinPosY = (Defines.HEIGHT - iMenuWinH) >> 1;
        // Copies needed to span the width: with a width of 240 and a window 100 wide, 3.
        iWinCnt = Defines.WIDTH / iMenuWinW + 1;

        sprMnIc = Common.createSprite("/menu-icons.png", iFrameCnt, 2);
        iMnIcW = sprMnIc.getWidth();
        iMnIcH = sprMnIc.getHeight();

        sprFnBtnsI = Common.createSprite("/icons-unactive.png", 14, 1);
        iBtnW = sprFnBtnsI.getWidth();
        iBtnH = sprFnBtnsI.getHeight();

        // Buttons keep a margin of a fifth of their height from the bottom and side edges. With a
        // height of 320 and buttons 40 high, the row starts at 272, the left button at x 8 and the
        // right one at width - 8 - button width.
        iButtonPosY = Defines.HEIGHT - sprFnBtnsI.getHeight() - (sprFnBtnsI.getHeight() / 5);
        iButtonLX = sprFnBtnsI.getHeight() / 5;
        iButtonRX = Defines.WIDTH - sprFnBtnsI.getHeight() / 5 - sprFnBtnsI.getWidth();

        sprProgress = Common.createSprite("/menu-statusbar.png", 1, 2);
        iProgressW = sprProgress.getWidth();
        iProgressH = sprProgress.getHeight();

        sprResultWin = Common.createSprite("/result1.png", 3, 1);
        iResultWinW = sprResultWin.getWidth();
        iResultWinH = sprResultWin.getHeight();

        sprStars = Common.createSprite("/result2.png", 2, 1);
        iStarsW = sprStars.getWidth();
        iStarsH = sprStars.getHeight();

        sprRocket = Common.createSprite("/rakety.png", 8, 1);
        iRocketW = sprRocket.getWidth();
        iRocketH = sprRocket.getHeight();

        sprSmallBlock = Common.createSprite("/kocky-small.png", 16, 1);
        iSmallBlockW = sprSmallBlock.getWidth();
        iSmallBlockH = sprSmallBlock.getHeight();

        // Centres a rocket frame inside the game selector; the small block and rocket half sizes
        // below are used as centring offsets.
        iRocketDiffX = ((iGameSelectorW - iRocketW) >> 1);
        iRocketDiffY = ((iGameSelectorH - iRocketH) >> 1);
        iSmallBlockDiffX = ((iSmallBlockW) >> 1);
        iSmallBlockDiffY = ((iSmallBlockH) >> 1);
        iSmallRocketW2 = ((iRocketW) >> 1);
        iSmallRocketH2 = ((iRocketH) >> 1);
    }

    public static void loadMenu() {
        imgLogo = Common.createImage("/logo.png");
    }

    public static void loadGame() {
        iBtnY = Defines.HEIGHT - 5 * iButtonsH / 4;
        Fonts.prepareFonts();
    }

    /**
     * Paints the pause window as a grid of iWinCntW by iWinCntH tiles, one sprite frame per tile,
     * laid out like a 3 by 3 sheet: corners 0, 2, 6 and 8, edges 1, 3, 5 and 7, and the inside 4.
     */
    public static void paintPauseWindow(Graphics g) {
        int iFrame = 6;
        int iActX = _iWinPosX,  iActY = _iWinPosY;
        for (int h = 0; h < iWinCntH; h++) {
            for (int w = 0; w < iWinCntW; w++) {

                // Corners are tested before edges so they take precedence; with a single column
                // every tile matches a left-side test first.
                if (h == 0 && w == 0) {
                    sprPauseWindow.setFrame(0);
                } else if (h == 0 && w == iWinCntW - 1) {
                    sprPauseWindow.setFrame(2);
                } else if (h == iWinCntH - 1 && w == 0) {
                    sprPauseWindow.setFrame(6);
                } else if (h == iWinCntH - 1 && w == iWinCntW - 1) {
                    sprPauseWindow.setFrame(8);
                } else if (w == 0) {
                    sprPauseWindow.setFrame(3);
                } else if (w == iWinCntW - 1) {
                    sprPauseWindow.setFrame(5);
                } else if (h == 0) {
                    sprPauseWindow.setFrame(1);
                } else if (h == iWinCntH - 1) {
                    sprPauseWindow.setFrame(7);
                } else {
                    sprPauseWindow.setFrame(4);
                }
                sprPauseWindow.setPosition(iActX, iActY);
                sprPauseWindow.paint(g);
                iActX += iPauseWinW;

            }
            // Each row starts again at the window's left edge, one tile lower.
            iActX = _iWinPosX;
            iActY += iPauseWinH;
        }
    }
    private static int _iWinPosX;
    private static int _iWinPosY;
    private static int iWinCntW;
    private static int iWinCntH;

    public static int getWindowPosX() {
        return _iWinPosX;
    }

    public static final int getWindowPosY() {
        return _iWinPosY;
    }

    /**
     * Window size in pixels is the tile count times the tile size; pointerIsInWindow and
     * getSelectedItem use these.
     */
    public static final int getWindowH() {
        return iWinCntH * iPauseWinH;
    }

    public static final int getWindowW() {
        return iWinCntW * iPauseWinW;
    }
    public static Sprite sprSelect;
    public static int iSW;
    public static int iSH;

    public static void paintRightButton(int idx, int iCol, Graphics g) {
    }

    public static void paintLeftButton(int idx, int iCol, Graphics g) {
    }
    static int iWinW = 12, iWinH = 9;
    static int iHeaderPosY;
//strings
    static final int HEADER_EMPTY = -1;
    static final int HEADER_MUSIC = 0;
    static final int HEADER_MENU = 1;
    static final int HEADER_TOWER = 2;
    static final int HEADER_INSTR = 3;
    static final int HEADER_ABOUT = 4;
    static final int HEADER_OPTIONS = 5;
    static final int HEADER_QUIT = 6;
    static final int HEADER_UNLOCK = 7;
    static final int HEADER_RESET = 8;
    static final int HEADER_TO_MENU = 9;
    static final int HEADER_BONUS = 10;
    static final int HEADER_PAUSE = 11;
    static String[] strHeaders;
    static String[] strQuestionAnswer;
    static String[] strMainMenu;
    static String[] strOptions;
    static String[] strIngameMenu;
    static String[] strBonuses;
    static String[] strOnOff;
    static String strTopScore;
    static int[] iHeaderPosX;

    public static void loadTexts() {
    }

    public static Vector textVec = null;
    public static int iTextStartLine = 0;
    public static Vector textVec2 = null;
    public static Image imgBackground;
    public static Image imgHitPointLeft;
    public static Image imgHitPointRight;
    public static int iBubbleWidth = 0;
    public static int iBubbleHeight = 0;
    public static Image imgBottomBar;
    public static int iBottomBarW, iBottomBarH;
    public static Sprite sprShieldBar;
    public static int iShieldBarW, iShieldBarH;
    public static Sprite sprStatusBar;
    public static int iStatusBarW, iStatusBarH;
    public static Image imgMoneyBar;
    public static int iMoneyBarW, iMoneyBarH;
    public static Image imgGameBoard;
    public static int iGameBoardW, iGameBoardH;
    public static Sprite sprSelector;
    public static int iPreviousSelectedItem = -1;
    public static int iBtnY;
    public static Image imgBest1;
    public static Image imgBest2;
    public static int iBestX, iBestY;

    public static Image imgCoinsBg;

    /**
     * Marks all eight slots empty with -9999 and restarts filling at slot 0.
     */
    public static void releaseConfImages() {
        for (int i = 0; i < 8; i++) {
            iImages[i] = -9999;
        }
        iImagesIdx = 0;
    }
    static int iWindowPosX;
    static int iWindowPosY;

    /**
     * Fills slots in order; the index stops at 7, so once all eight are used each further call
     * overwrites slot 7.
     */
    public static void addImageToConf(int val) {
        iImages[iImagesIdx] = val;
        if (++iImagesIdx > 7) {
            iImagesIdx = 7;
        }
    }

    /**
     * Centres the row of queued pictures horizontally and places it two text lines above the end
     * of textVec, which must be set. Empty slots are skipped.
     */
    public static void confirmImages() {
        int iPicW = 0;
        iImagesY = (textVec.size() - 2) * Fonts.iFontHeight;
        for (int i = 0; i < 8; i++) {
            if (iImages[i] != -9999) {
                // Values above 50 take the club icon width, all others the bonus icon width.
                if (iImages[i] > 50) {
                    iPicW += iShpClubW;
                } else {
                    iPicW += iShpBonusW;
                }
            }
        }
        iImagesX = (Defines.WIDTH - iPicW) >> 1;
    }

    public static void resetConfirmation() {
    }

    public static void prepareConfirmation(String str) {
    }
    static boolean bAnimateConfirmation = false;

    /**
     * Draws only while bAnimateConfirmation is set, then widens the clip back to the full screen
     * for the painters that follow.
     */
    public static void paintConfirm(Graphics g) {
        if (!bAnimateConfirmation) {
            return;
        }
        paintRaster(g);
        paintConfirmationTable(g, iWindowPosY);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
    }
    static int iWindowInc = 30;
    static int iTextDiffY = 0;
    static int iInc[] = {30, 20, 30};
    static int iMinH = 0;
    static int iImagesY = 0;
    static int iImagesX = 0;
    /**
     * Eight slots for confirmation pictures; -9999 marks an empty slot.
     */
    static int iImages[] = new int[8];
    static int iImagesIdx = 0;
    static int iTraderPosX = Defines.WIDTH;

    public static void paintConfirmationTable(Graphics g, int y) {
    }

    public static void paintConfirmationText(Graphics g, int x, int y) {
    }

    public static void prepareHint(boolean b, int w) {
    }

    /**
     * Strict bounds, so a point exactly on the window border is outside.
     */
    public static boolean pointerIsInWindow(int x, int y) {
        return (x > iWindowPosX && x < iWindowPosX + getWindowW() && y > iWindowPosY && y < iWindowPosY + getWindowH());
    }
    static int iItemSize;

    /**
     * Splits the window height into nb equal rows. With a height of 120 and 4 items each row is
     * 30, and y 65 below the top gives item 2. An nb of zero, or more items than the window has
     * pixels, makes a divisor zero and throws ArithmeticException.
     */
    public static int getSelectedItem(int x, int y, int nb) {
        iItemSize = getWindowH() / nb;
        return (y - iWindowPosY) / iItemSize;
    }
    static boolean bTraderAnim = false;
    public static Sprite[] hintImg = new Sprite[2];
    public static String strCont;
    static final int POSITION_TOP = 0;
    static final int POSITION_MID = 1;
    static final int POSITION_DWN = 2;

    public static void paintLoading(Graphics g) {
    }
    static int iWindowsRealHeight = 0;
    static int iWinCalculatedH = 0;
    static int iLastLinePosY = 0;

    /**
     * Only the y band is checked, with both ends included; x is ignored.
     */
    public static boolean pointerInMenu(int x, int y) {
        if (y >= iPointerRegionY1 && y <= iPointerRegionY2) {
            return true;
        }
        return false;
    }

    /**
     * Word-wraps strText into lines narrower than iWidth in the given font. It measures the run
     * from the current line start up to each space or newline, and iLastOkIndex remembers the last
     * break where the run still fitted.
     */
    public static final Vector separateText(final String strText, final int iWidth, final int iFontType) {
        char acText[] = strText.toCharArray();
        Vector vecResult = new Vector();
        int iLen = acText.length, iStartIndex = 0, iLastOkIndex = 0;
        for (int i = 0; i < iLen; i++) {
            // Text is measured only at these break characters, so a word without spaces is never
            // split.
            if (acText[i] == ' ' || acText[i] == '\n') {
                // When the run fits, a newline ends the line at once; a space only moves the
                // remembered break forward.
                if (getCharsWidth(acText, iStartIndex, i - iStartIndex, iFontType) < iWidth) {
                    if (acText[i] == '\n') {
                        vecResult.addElement(new String(acText, iStartIndex, i - iStartIndex));
                        iStartIndex = i + 1;
                        iLastOkIndex = iStartIndex;
                    } else {
                        iLastOkIndex = i;
                    }
                } else {
                    // An iLastOkIndex of 0 means no break has been remembered yet; every later
                    // assignment gives it at least 1.
                    if (iLastOkIndex != 0) {
                        vecResult.addElement(new String(acText, iStartIndex, iLastOkIndex - iStartIndex));
                        if (acText[i] == '\n') {
                            i--;
                        }
                        // The next line starts at the remembered break, so it begins with that
                        // space. When a newline caused the overflow, the step back makes the loop
                        // examine it again against the new line.
                        iStartIndex = iLastOkIndex;
                        iLastOkIndex = i + 1;
                    } else {
                        // With no earlier break, the whole overlong run up to this character
                        // becomes one line.
                        vecResult.addElement(new String(acText, iStartIndex, i - iStartIndex));
                        iStartIndex = i + 1;
                        iLastOkIndex = iStartIndex;
                    }
                }
            }
        }
        // Text after the last break is added as one line if it fits; otherwise it is split once at
        // the remembered break. Example: with room for "aa bb" only, "aa bb cc" gives "aa bb" and
        // "cc".
        if (iStartIndex < iLen) {
            if (getCharsWidth(acText, iStartIndex, acText.length - iStartIndex, iFontType) < iWidth) {
                vecResult.addElement(new String(acText, iStartIndex, iLen - iStartIndex));
            } else {
                vecResult.addElement(new String(acText, iStartIndex, iLastOkIndex - iStartIndex));
                vecResult.addElement(new String(acText, iLastOkIndex + 1, acText.length - iLastOkIndex - 1));
            }
        }
        acText = null;

        System.gc();
        return vecResult;
    }

    /**
     * Delegates the measurement to the font that Fonts returns for the type.
     */
    public static final int getCharsWidth(char[] acText, final int iOffset, final int iLength, final int ifntType) {
        return Fonts.getFont(ifntType).getCharsWidth(acText, iOffset, iLength);
    }
    static Vector vecText = new Vector();
    /**
     * One x position per wrapped line, so prepareText handles at most 175 lines before the index
     * goes out of range.
     */
    static int iTextPosX[] = new int[175];
    static int iTextPosY;
    static int iTextLines;
    static int iTextType;
    static int iActTextPosY;
    static int iTextHeight;
    static int iLinesOnSite;
    static int iActualLine;
    static boolean bShowArrows;
    int iIco1X;
    int iIco2X;

    public static final int getTextHeight() {
        return iTextLines * iTextHeight;
    }

    /**
     * Wraps str to width w and sets up scrolling. It counts how many lines fit in h, optionally
     * centres that block vertically, and centres each line horizontally on the whole screen.
     */
    public static final void prepareText(final String str, final int w, int h, final int type, final boolean center) {
        // One line height is reserved out of the area before lines are counted.
        h -= Fonts.getGraphicsFontH(type);
        vecText = separateText(str, w, type);
        iTextLines = vecText.size();
        iTextType = type;
        iTextHeight = Fonts.getGraphicsFontH(iTextType);
        iLinesOnSite = (h / iTextHeight);
        iLinesOnSite = (iLinesOnSite > iTextLines) ? iTextLines : iLinesOnSite;
        iActualLine = 0;
        iTextPosY = (center) ? (h - iLinesOnSite * iTextHeight) >> 1 : 0;
        iPickPointY = 0;
        bShowArrows = iTextLines > iLinesOnSite;
        for (int i = 0; i < iTextLines; i++) {
            // Centring uses the screen width, not w, so the lines are centred on the screen
            // itself.
            iTextPosX[i] = (Defines.WIDTH - Fonts.stringWidth(vecText.elementAt(i).toString(), iTextType)) >> 1;
        }
    }

    /**
     * Draws the visible window of iLinesOnSite lines from iActualLine in white (0xFFFFFF); x
     * positions come from prepareText.
     */
    public static final void paintText(Graphics g, int x, int y) {
        if (iTextLines == 0) {
            return;
        }
        iActTextPosY = y + iTextPosY;
        g.setFont(Fonts.font);
        g.setColor(16777215);
        for (int i = 0; i < iLinesOnSite; i++) {
            Fonts.drawString(g, iTextPosX[iActualLine + i], iActTextPosY, vecText.elementAt(iActualLine + i).toString(), iTextType);
            iActTextPosY += iTextHeight;
        }
    }

    /**
     * Scrolling is clamped so the last page stays full: iActualLine stays between 0 and the line
     * count minus the visible lines.
     */
    public static void scrollTextDown() {
        if (++iActualLine > iTextLines - iLinesOnSite) {
            iActualLine = iTextLines - iLinesOnSite;
        }
    }

    public static void scrollTextUp() {
        if (--iActualLine < 0) {
            iActualLine = 0;
        }
    }

    public static void pickText(int y) {
        iPickPointY = y;
    }

    public static boolean dragText(int y) {
        int iScroll = iPickPointY - y;
        if (Math.abs(iScroll) >= Fonts.getGraphicsFontH(iTextType)) {
            // Moving the pointer down scrolls back toward the first line; moving it up scrolls
            // forward.
            if (iScroll < 0) {
                scrollTextUp();
            }
            if (iScroll > 0) {
                scrollTextDown();
            }
            iPickPointY = y;
            return true;
        }
        return false;
    }

    /**
     * Draws the scroll arrows under the menu window only when the text is longer than the visible
     * lines: the up frame alone at the top, the down frame alone at the end, both otherwise.
     */
    public static void paintArrows(Graphics g) {
        if (!bShowArrows) {
            return;
        }
        // The arrows start a quarter of a button height below the menu window, but move up when
        // they would pass the screen bottom.
        int y = ((Defines.HEIGHT - iMenuWinH) >> 1) + iMenuWinH + (iBtnH >> 2);
        if (y + iButtonsH > Defines.HEIGHT) {
            y = Defines.HEIGHT - iButtonsH;
        }
        if (iActualLine == 0) {
            sprFnBtnsI.setFrame(0);
            sprFnBtnsI.setPosition((Defines.WIDTH - iBtnW) >> 1, y);
            sprFnBtnsI.paint(g);
        } else if (iActualLine == iTextLines - iLinesOnSite) {
            sprFnBtnsI.setFrame(1);
            sprFnBtnsI.setPosition((Defines.WIDTH - iBtnW) >> 1, y);
            sprFnBtnsI.paint(g);
        } else {
            sprFnBtnsI.setFrame(0);
            // Two buttons with a 4-pixel gap, centred as a pair: with a width of 240 and buttons
            // 40 wide they sit at x 78 and 122.
            sprFnBtnsI.setPosition(((Defines.WIDTH - (iBtnW << 1) - 4) >> 1), y);
            sprFnBtnsI.paint(g);
            sprFnBtnsI.setFrame(1);
            sprFnBtnsI.setPosition(((Defines.WIDTH - (iBtnW << 1) - 4) >> 1) + iBtnW + 4, y);
            sprFnBtnsI.paint(g);
        }
    }

    public static void restartPointer() {
        iPreviousSelectedItem = -1;
    }

    /**
     * Strict rectangle test against the menu position and size fields.
     */
    public static boolean isInMenu(int x, int y) {
        if (x > iMenuPosXx && x < iMenuPosXx + iMenuWidth && y > iMenuPosYy && y < iMenuPosYy + iMenuHeight) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the same item is chosen twice in a row: the first choice just records
     * it. restartPointer clears the record, so the next choice only selects.
     */
    public static boolean enterMenuItem(int iSelected) {
        if (iPreviousSelectedItem == iSelected) {
            return true;
        }
        iPreviousSelectedItem = iSelected;
        return false;
    }
    static int iWinCntX;
    static int iWinCntY;
    static int iQuitWinCntX;
    static int iQuitWinCntY;
    static int iTextLayout = 0;
    static int iLangSpace;

    /**
     * Sets window tile counts, digit spacing, language spacing and text layout for the supported
     * screen widths. Any other width leaves these fields as they were, and the font attributes are
     * refreshed either way.
     */
    public static void setParamsByRes(int w, int h) {
        if (w == 128) {
            numSpace = 1;
            iWinCntX = 8;
            iWinCntY = h < 150 ? 7 : 8;
            iQuitWinCntX = 8;
            iQuitWinCntY = 3;

            iLangSpace = 20;
            iTextLayout = 2;
        }
        if (w == 176) {
            numSpace = 1;
            iWinCntX = 10;
            iWinCntY = h < 210 ? 8 : 10;
            iQuitWinCntX = 10;
            iQuitWinCntY = 3;
            iLangSpace = 20;
            iTextLayout = 2;
        }
        if (w == 220) {
            numSpace = 1;
            iWinCntX = 10;
            iWinCntY = 9;
            iQuitWinCntX = 10;
            iQuitWinCntY = 3;

            iLangSpace = 10;
            iTextLayout = 2;
        }        
        if (w == 240) {
            numSpace = 0;
            iWinCntX = 12;
            iWinCntY = 12;
            iQuitWinCntX = 12;
            iQuitWinCntY = 4;
            iLangSpace = 20;
            iTextLayout = 0;
        }
        if (w == 320) {
            numSpace = 1;
            iWinCntX = 10;
            iWinCntY = 10;
            iQuitWinCntX = 10;
            iQuitWinCntY = 3;
            iLangSpace = (h < 230) ? 10 : 20;
            iTextLayout = 0;
        }
        if (w == 360) {
            numSpace = 0;
            iWinCntX = 13;
            iWinCntY = 13;
            iQuitWinCntX = 12;
            iQuitWinCntY = 4;
            iLangSpace = 20;
            iTextLayout = 1;
        }
        if (w == 480) {
            numSpace = 0;
            iWinCntX = 13;
            iWinCntY = 13;
            iQuitWinCntX = 12;
            iQuitWinCntY = 4;
            iLangSpace = 20;
            iTextLayout = 1;
        }
        Fonts.setFontsAtt();
    }

    static void paintGameSplash(Graphics g) {
        if (imgLogo != null) {
            g.drawImage(imgLogo, Defines.WIDTH >> 1, Defines.HEIGHT >> 1, Graphics.VCENTER | Graphics.HCENTER);
        }
    }
    public static int iIconsPosX;
    static String[] strMenuItem;

    /**
     * Position 2 shifts the index by 3; every other position returns side unchanged.
     */
    static int returnIndex(int side, int position) {
        if (position == 1) {
            return side;
        }
        if (position == 2) {
            return side + 3;
        }
        return side;
    }
    static int[] stringPosX = new int[10];
    static int stringPosY, iMenuSize, iMenuGap, iMenuItmCnt, iMenuItmX, iMenuItmY, iSelectedItm = 0, iHeaderIndex;
    public static Image imgTrader;

    public static Sprite sprLeftOrnt;
    public static Sprite sprRightOrnt;
    public static Sprite sprTimeBar;
    public static int iTimeBarW, iTimeBarH;

    public static int getSelectedItm() {
        return iSelectedItm;
    }

    /**
     * Selection stays between 0 and iMenuSize - 1; with iMenuSize 0, scrolling down sets it to -1.
     */
    public static void scrollMenuUp() {
        if (--iSelectedItm <= 0) {
            iSelectedItm = 0;
        }
    }

    public static void scrollMenuDn() {
        if (++iSelectedItm > iMenuSize - 1) {
            iSelectedItm = iMenuSize - 1;
        }
    }

    public static Image imgSplash;

    public static void loadSplash() {
        imgSplash = Common.createImage("/s.png");
    }

    public static void paintGameBackground(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
    }

    public static void paintMenuBackground(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
        if (imgSplash != null) {
            g.drawImage(imgSplash, Defines.WIDTH >> 1, Defines.HEIGHT >> 1, Graphics.VCENTER | Graphics.HCENTER);
        }
    }
    static int iMoneyX;
    static int iMoneyY;
    public static Image imgMoneyTable;
    public static int iMoneyTableW;
    public static int iMoneyTableH;
    static String strMoney;
    static int iTmpMoney;
    static int numSpace;

    // each digit is clipped out of a horizontal strip image
    static final void drawNumbers(Graphics g, String str, int x, int y, int index) {
        // Draws each character as one glyph from the digit strip. The clip opens a one-glyph
        // window at x, and the strip is shifted left by the glyph's slot so that glyph falls in
        // the window. Example: glyphs 8 wide and the character '3' (slot 2) draw the strip at x -
        // 16, showing pixels 16 to 23.
        for (int loop = 0; loop < str.length(); loop++) {
            int idx = NUMBERS.indexOf(str.charAt(loop));
            // A character missing from NUMBERS gives slot -1, which puts the strip right of the
            // window, so that position stays blank.
            g.setClip(x, y, iFontSizes[index][0], iFontSizes[index][1]);
            g.drawImage(imgfonts[index], x - iFontSizes[index][0] * idx, y, Graphics.TOP | Graphics.LEFT);
            // Characters advance by a glyph width plus numSpace, which setParamsByRes sets to 0 or
            // 1.
            x += iFontSizes[index][0] + numSpace;
        }
        // The clip is left at the full screen, whatever it was before the call.
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
    }
    static int goNumY;

    /**
     * Stores the money text and where to draw it. The digits are centred in the left two thirds of
     * the money table, 2 pixels right, and the table sits top-right with a margin of a quarter
     * counter height. paintMoneyBar needs this to have run, since it draws strMoney.
     */
    public static void updateCoins(int money) {
        strMoney = Integer.toString(money);
        // Example: a table 90 wide and three digits 8 wide give 2 + (60 - 24) / 2 = 20 pixels from
        // the table's left edge.
        iTmpMoney = 2 + ((2 * (imgMoneyTable.getWidth() / 3) - strMoney.length() * iFontSizes[NUMBER_MONEY][0]) >> 1);
        iMoneyX = Defines.WIDTH - imgMoneyTable.getWidth() - (iCounterH >> 2) + iTmpMoney;
        iMoneyY = (iCounterH >> 2) + (iMoneyTableH - iFontSizes[NUMBER_MONEY][1]) / 2;
    }

    public static void paintMoneyBar(Graphics g) {
        g.drawImage(imgMoneyTable, Defines.WIDTH - iMoneyTableW - (iCounterH >> 2), iCounterH >> 2, 0);
        drawNumbers(g, strMoney, iMoneyX, iMoneyY, NUMBER_MONEY);
    }
    /**
     * Counter image
     */
    public static Image imgCounter;
    public static int iCounterW, iCounterH;

    public static void paintGameName(Graphics g) {
        g.drawImage(imgName, (Defines.WIDTH - iNameW) >> 1, 5, 0);
    }
    public static int iNameW;
    static Image imgUpBar = null;
    static Image imgDnBar = null;
    static Image imgOrnamentL = null;
    static Image imgOrnamentR = null;
    /**
     * Left ornamental image
     */
    public static Image imgOrnamentLeft;
    /**
     * Right ornamental image
     */
    public static Image imgOrnamentRight;
    public static int iOrnW;
    public static int iOrnH = 30;
    public static Sprite sprEnemy;
    public static Sprite sprAttackOfEnemy;
    public static Sprite sprAttackOfEnemy1;
    public static Sprite sprEnemyShield;
    public static int iEnemyPosX = 0, iEnemyPosY = 0;
    static final int ENEMY_MAGIC = 0;
    static final int ENEMY_MELEE = 1;
    static final int ENEMY_HITER = 2;
    static final int ENEMY_MAGIC2 = 3;
    static final int ENEMY_BITTER = 4;
    public static int iEnemyType = ENEMY_MAGIC;
    public static Sprite sprShield;
    public static Sprite sprHole;

    public static Sprite sprSphere;
    public static Image imgMap;
    public static Sprite sprMapHole;
    public static Sprite sprMapPoints;
    public static Sprite sprMapSelector;

    public static void loadMapResources() {
        imgMap = Common.createOther("/map.png");
        sprMapHole = Common.createOtherSprite("/map_hole.png", 3, 1);
        sprMapPoints = Common.createSprite("/map_points.png", 9, 1);
        sprMapSelector = Common.createSprite("/map_selector.png", 4, 1);
    }

    public static void releaseMapResources() {
        imgMap = null;
        sprMapHole = null;
        sprMapPoints = null;
        sprMapSelector = null;
        System.gc();
    }

    public static Image imgClubSelect;
    public static int iClubW, iClubH;
    public static Image imgBulb;
    public static int iBulbW, iBulbH;

    public static Image imgShpBack;
    public static int iShpBackW, iShpBackH;
    public static Sprite sprShpIcons;
    public static int iShpIconsW, iShpIconsH;
    public static Sprite sprShopArrows;
    public static int iShopArrowsW, iShopArrowsH;
    public static Sprite sprShopItmOn;
    public static Sprite sprShopItmOff;
    public static int iShopItmW, iShopItmH;
    public static Sprite sprShpBonuses;
    public static int iShpBonusW, iShpBonusH;
    public static Sprite sprShpClubs;
    public static int iShpClubW, iShpClubH;
    public static Sprite sprIconType;
    public static int iIconTypeW, iIconTypeH;

    public static Sprite sprShopButton;
    public static int iShopButtonW, iShopButtonH;

    public static Sprite sprPlus;
    public static int iPlusW, iPlusH;
    public static Image imgName;

    public static Image imgLeftBg;
    public static Image imgRightBg;
    public static int iBgLRW;
    public static Image imgIronR;
    public static Image imgIronL;
    public static int iIronLRW, iIronLRH;
    public static Sprite sprWoodWin;
    public static int iWoodWinW, iWoodWinH;

    public static Sprite sprIcon1;
    public static int iIcon1W, iIcon1H;
    public static Sprite sprIcon2;
    public static int iIcon2W, iIcon2H;
    public static Sprite sprIcon3;
    public static int iIcon3W, iIcon3H;

    public static Sprite sprMenuIcons;
    public static int iMenuIconsW, iMenuIconsH;

    public static Sprite sprButtonBg;
    public static int iButtonBgW, iButtonBgH;

    public static Image imgChainLong;
    public static int iChainLongW, iChainLongH;

    public static Image imgShieldBar;
    public static Image imgBoostBar;
    public static int iBarsH;
    public static Image imgRaster;
    public static int iRasterW, iRasterH;

    public static Sprite sprEnemyTest;
    public static int iEnemyTestW, iEnemyTestH;

    /**
     * Tiles the raster image over a grid of iRasterCntW by iRasterCntH cells; the clip is widened
     * before the null check, so it changes even when nothing is drawn.
     */
    public static void paintRaster(Graphics g) {
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        if (imgRaster == null) {
            return;
        }
        for (int i = 0; i < iRasterCntW; i++) {
            for (int j = 0; j < iRasterCntH; j++) {
                g.drawImage(imgRaster, i * iRasterW, j * iRasterH, 0);
            }
        }
    }
    static int iRasterCntW = 0;
    static int iRasterCntH = 0;

    /**
     * Paints a framed box of size w by h at x, y from the wood sprite. It uses corner frames 0, 1,
     * 9 and 10, edge frames 2, 3, 5 and 7, and fill frame 4. Inner sizes below two tiles count as
     * zero.
     */
    public static void paintWoodBlock(int x, int y, int w, int h, Graphics g) {
        if (sprWoodWin == null) {
            return;
        }
        // Two tile widths are taken off for the side frames, so the outer width stays w: the right
        // edge is drawn at x + tile + inner width.
        if (w < (iWoodWinW << 1)) {
            w = 0;
        } else {
            w -= (iWoodWinW << 1);
        }
        if (h < (iWoodWinH << 1)) {
            h = 0;
        } else {
            h -= (iWoodWinH << 1);
        }
        // Inner tile count rounds up by one: an inner width of 60 with 20-pixel tiles gives 4
        // columns. The last column then starts where the right edge does, and the edge frames
        // painted after it cover it.
        int nbX = w / iWoodWinW + 1;
        int nbY = h / iWoodWinH + 1;
        sprWoodWin.setFrame(0);
        sprWoodWin.setPosition(x, y);
        sprWoodWin.paint(g);
        //draw first line
        for (int i = 0; i < nbX; i++) {
            sprWoodWin.setFrame(2);
            sprWoodWin.setPosition(x + (i + 1) * iWoodWinW, y);
            sprWoodWin.paint(g);

            //draw left and right lines
            for (int j = 0; j < nbY; j++) {
                if (i == 0) {
                    sprWoodWin.setFrame(5);
                    sprWoodWin.setPosition(x, y + (j + 1) * iWoodWinH);
                    sprWoodWin.paint(g);
                }
                sprWoodWin.setFrame(4);
                sprWoodWin.setPosition(x + (i + 1) * iWoodWinW, y + (j + 1) * iWoodWinH);
                sprWoodWin.paint(g);

                //right lines
                if (i == nbX - 1) {
                    // The right edge is drawn inside the loop after the fill tile at the same row,
                    // so it covers the overlapping fill tile.
                    sprWoodWin.setFrame(7);
                    sprWoodWin.setPosition(x + iWoodWinW + w, y + (j + 1) * iWoodWinH);
                    sprWoodWin.paint(g);
                }
            }
            sprWoodWin.setFrame(3);
            sprWoodWin.setPosition(x + (i + 1) * iWoodWinW, y + iWoodWinH + h);
            sprWoodWin.paint(g);
        }
        // The remaining three corners are painted last so they cover the edge tiles that reach
        // into their positions.
        sprWoodWin.setFrame(9);
        sprWoodWin.setPosition(x, y + iWoodWinH + h);
        sprWoodWin.paint(g);

        sprWoodWin.setFrame(1);
        sprWoodWin.setPosition(x + iWoodWinW + w, y);
        sprWoodWin.paint(g);

        sprWoodWin.setFrame(10);
        sprWoodWin.setPosition(x + iWoodWinW + w, y + iWoodWinH + h);
        sprWoodWin.paint(g);
    }

    /**
     * Draws a one-row bar w wide: a left cap, middle pieces and a right cap at x + w - piece
     * width; h is not used.
     */
    public static void paintBlackWin(int x, int y, int w, int h, Graphics g) {
        // With w 100 and pieces 20 wide there are 4 middle pieces at 20 to 80, and the right cap
        // at 80 covers the last one. paintBlueWin uses the same layout with the other sprite.
        int nb = (w - iShopItmW * 2) / iShopItmW + 1;
        sprShopItmOff.setFrame(0);
        sprShopItmOff.setPosition(x, y);
        sprShopItmOff.paint(g);
        for (int i = 0; i < nb; i++) {
            sprShopItmOff.setFrame(1);
            sprShopItmOff.setPosition(x + (i + 1) * iShopItmW, y);
            sprShopItmOff.paint(g);
        }
        sprShopItmOff.setFrame(2);
        sprShopItmOff.setPosition(x + w - iShopItmW, y);
        sprShopItmOff.paint(g);
    }

    public static void paintBlueWin(int x, int y, int w, int h, Graphics g) {
        int nb = (w - iShopItmW * 2) / iShopItmW + 1;
        sprShopItmOn.setFrame(0);
        sprShopItmOn.setPosition(x, y);
        sprShopItmOn.paint(g);
        for (int i = 0; i < nb; i++) {
            sprShopItmOn.setFrame(1);
            sprShopItmOn.setPosition(x + (i + 1) * iShopItmW, y);
            sprShopItmOn.paint(g);
        }
        sprShopItmOn.setFrame(2);
        sprShopItmOn.setPosition(x + w - iShopItmW, y);
        sprShopItmOn.paint(g);
    }

    /**
     * An index of -9999 means no key. The clip is set to the bottom-right area two background
     * heights tall and is not restored afterwards, so the caller has to reset it.
     */
    public static void drawRightSoftKey(int idx, boolean bBackground, Graphics g) {
        if (idx == -9999) {
            return;
        }
        int x = Defines.WIDTH - iMenuIconsW;
        int y = Defines.HEIGHT - iMenuIconsH;
        int w = iMenuIconsW;
        int h = iMenuIconsH;
        // Background frame 1 is used for the right key and frame 0 for the left one.
        g.setClip(Defines.WIDTH - iButtonBgW, Defines.HEIGHT - (iButtonBgH << 1), iButtonBgW, (iButtonBgH << 1));
        sprButtonBg.setFrame(1);
        sprButtonBg.setPosition(Defines.WIDTH - iButtonBgW, Defines.HEIGHT - iButtonBgH);
        sprButtonBg.paint(g);
        sprMenuIcons.setFrame(idx);
        sprMenuIcons.setPosition(x, y);
        sprMenuIcons.paint(g);
    }

    /**
     * Left counterpart of drawRightSoftKey: same skip value, clip left at the bottom-left area.
     */
    public static void drawLeftSoftKey(int idx, boolean bBackground, Graphics g) {
        if (idx == -9999) {
            return;
        }
        int x = 0;
        int y = Defines.HEIGHT - iMenuIconsH;

        g.setClip(0, Defines.HEIGHT - (iButtonBgH << 1), iButtonBgW, (iButtonBgH << 1));
        sprButtonBg.setFrame(0);
        sprButtonBg.setPosition(0, Defines.HEIGHT - iButtonBgH);
        sprButtonBg.paint(g);

        sprMenuIcons.setFrame(idx);
        sprMenuIcons.setPosition(x, y);
        sprMenuIcons.paint(g);
    }
    /**
     * The last two entries of textVec are not counted as text lines.
     */
    public static int returnTextHeight() {
        return textVec.size() - 2;
    }

    public static void scrollUp() {
        if (--iTextStartLine < 0) {
            iTextStartLine = 0;
        }
    }

    public static void scrollDown() {
        int lnScreen = (iTableH - (Fonts.iFontHeight << 1)) / Fonts.iFontHeight;
        int lineTexts = returnTextHeight() - lnScreen;
        if (lineTexts < 0) {
            lineTexts = 0;
        }
        if (++iTextStartLine > lineTexts) {
            iTextStartLine = lineTexts;
        }
    }
    static int iTableH = 0;

    /**
     * Does nothing on an empty vector; otherwise it only records h for scrollDown.
     */
    public static void drawLoadedString(Graphics g, int x, int y, int h) {
        if (textVec.size() < 1) {
            return;
        }
        iTableH = h;
    }
    /////////////////////////////////////////////////////////////
    // MENU ROUTINES
    public static int iMenuPosXx;
    public static int iMenuPosYy;
    public static int iMenuWidth;
    public static int iMenuHeight;

    /**
     * Lays out the best-score table: a left part of red tiles wide enough for the top-score label
     * and a right part of four tiles for the number. prepareGameOverWindow must run first, since
     * the widths divide by its tile size.
     */
    public static void createGameOver(String str) {
        // Tiles under the label plus two, at least three: a label 70 wide with tiles 20 wide gives
        // 3 + 2 = 5.
        red = Fonts.getStringWidth(strTopScore, 0) / iGameOver2W + 2;
        red = (red < 3) ? 3 : red;
        green = 4;
        tableW = red * iGameOver2W + green * iGameOver1W;
        greenW = green * iGameOver1W;
        redW = tableW - greenW;
        tablePosX = (Defines.WIDTH - tableW) >> 1;
        tablePosY = 3 * iCounterH / 2;
        // Centres the number text inside the right part and the label inside the left part; both
        // are centred vertically on their tile heights.
        numPosX = tablePosX + tableW - greenW + ((greenW - Fonts.getStringWidth(str, 0)) >> 1) - 1;
        numPosY = tablePosY + ((iGameOver1H - Fonts.getFontHeight(0)) >> 1) + 1;
        textPosX = tablePosX + ((redW - Fonts.getStringWidth(strTopScore, 0)) >> 1);
        textPosY = tablePosY + ((iGameOver2H - Fonts.getFontHeight(0)) >> 1);
    }

    /**
     * Loads the two three-frame sprites whose frames 0, 1 and 2 paintGameOverTable uses as left
     * cap, middle and right cap.
     */
    public static void prepareGameOverWindow() {
        sprGameOver1 = Common.createSprite("/gp-best.png", 3, 1);
        iGameOver1W = sprGameOver1.getWidth();
        iGameOver1H = sprGameOver1.getHeight();
        sprGameOver2 = Common.createSprite("/gp-best2.png", 3, 1);
        iGameOver2W = sprGameOver2.getWidth();
        iGameOver2H = sprGameOver2.getHeight();
    }
    public static Sprite sprGameOver1;
    public static int iGameOver1W;
    public static int iGameOver1H;
    public static Sprite sprGameOver2;
    public static int iGameOver2W;
    public static int iGameOver2H;
    static int iActualPosX;
    static int iActualPosY;
    static int iTextBestX;
    static int iTextBestY;
    static int red;
    static int green;
    static int redW;
    static int greenW;
    static int tablePosX;
    static int tablePosY;
    static int tableW;
    static int numPosX;
    static int numPosY;
    static int textPosX;
    static int textPosY;

    /**
     * Paints the table laid out by createGameOver: each part is a left cap, its count minus two
     * middle tiles and a right cap. It then draws the best score with drawNumbers, which widens
     * the clip again, and the label.
     */
    public static void paintGameOverTable(Graphics g) {
        iActualPosX = tablePosX;
        iActualPosY = tablePosY;
        sprGameOver2.setFrame(0);
        sprGameOver2.setPosition(iActualPosX, iActualPosY);
        sprGameOver2.paint(g);
        iActualPosX += iGameOver2W;
        // With red 5 this loop paints 3 middle tiles, so the part is exactly red tiles wide.
        for (int i = 1; i < red - 1; i++) {
            sprGameOver2.setFrame(1);
            sprGameOver2.setPosition(iActualPosX, iActualPosY);
            sprGameOver2.paint(g);
            iActualPosX += iGameOver2W;
        }
        sprGameOver2.setFrame(2);
        sprGameOver2.setPosition(iActualPosX, iActualPosY);
        sprGameOver2.paint(g);
        iActualPosX += iGameOver2W;

        sprGameOver1.setFrame(0);
        sprGameOver1.setPosition(iActualPosX, iActualPosY);
        sprGameOver1.paint(g);
        iActualPosX += iGameOver1W;
        for (int i = 1; i < green - 1; i++) {
            sprGameOver1.setFrame(1);
            sprGameOver1.setPosition(iActualPosX, iActualPosY);
            sprGameOver1.paint(g);
            iActualPosX += iGameOver1W;
        }
        sprGameOver1.setFrame(2);
        sprGameOver1.setPosition(iActualPosX, iActualPosY);
        sprGameOver1.paint(g);
        // The number shown is Globals.iMaxScore, which may differ from the string passed to
        // createGameOver that was used to centre it.
        drawNumbers(g, Integer.toString(Globals.iMaxScore), numPosX, numPosY, NUMBER_GREEN);
        Fonts.drawString(g, textPosX, textPosY, strTopScore, 0);
    }
    public static Image imgTickItem;
    public static Image imgLockItem;
    public static int iTickW, iTickH;
    public static Image imgSelector;
    public static int iKeyW, iKeyH;
    //Menu stuff
    static final int ICON_MENU = 0;
    static final int ICON_OK = 1;
    static final int ICON_SND_ON = 2;
    static final int ICON_SND_OFF = 3;
    static final int ICON_BACK = 4;
    static final int ICON_OFF = 5;
    static final int ICON_PLAY = 6;
    static final int ICON_PAUSE = 7;
    static final int ICON_SHOP = 8;
    static final int ICON_BIN = 9;
    static final int ICON_REFRESH = 10;
    static final int ICON_NO = 11;
    static final int ICON_INVENTAR = 12;

    public static int iGameSelectorW, iGameSelectorH;

    private static int iMenuPosX, iMenuPosY, iPointerRegionY1, iPointerRegionY2;
    private static int iOptionItem;
    private static int iItemWidth;
    private static int iQuestionX, iQuestionY;

    
}
