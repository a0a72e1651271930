/*
 * Drives the main menu screen of a MIDlet game and the sub-screens reached from it: level
 * selection, avatar and rocket shops, instructions, about and quit confirmation. A single mode
 * field picks which branch update, keyPressed, pointerPressed and paint take. Each call* or
 * prepare* method computes layout positions for its sub-screen and then sets mode, so painting
 * always uses coordinates prepared on entry. Pointer taps are either turned into soft-key presses
 * and routed through keyPressed, or hit-tested against the prepared rectangles. Selections and
 * purchases write straight into the shared Globals state, and startGame hands control to a new
 * game screen.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenMenu implements IScreen{
										   //<editor-fold defaultstate="collapsed" desc="VARIABLES...">
    final int MODE_LOADING_RES = 0;
    final int MODE_SHOP=2;
    final int MODE_TOPSCORE = 3;
    final int MODE_INSTRUCTIONS = 4;
    final int MODE_ABOUT = 5;
    final int MODE_PROFILE = 6;
    final int MODE_SELECT_GRAPHICS = 7;
    final int MODE_CONFIRM_QUIT = 8;
    final int MODE_OPTIONS = 9;
    final int MODE_CONFIRM_RESET = 10;
    final int MODE_CONFIRM_BUY = 11;
    final int MODE_MENU = 1;
    final int MODE_LEVEL_SELECTION=12;
	final int MODE_GEOMETRY_SELECTION=13;
    final int MODE_ROCKET_SELECTION = 14;
    
    /**
     * Initialised by the constructor; nothing else in this class reads it.
     */
    private int iMenuItemsCnt=0;

    private int iSelectedMenuItem=0;

    private int iVolume=100;
    
    private int iSelectedLevelX=0;
    private int iSelectedLevelY = 0;

    /**
     * Accumulated tick time for selectorBlink; toggling happens once 250 units build up.
     */
    private int iSelectorCounter = 0;
    private boolean bSelectorBlink = false;
    /**
     * Static and set by the constructor; when true, initMenu opens level selection straight away
     * instead of the main menu.
     */
    private static boolean bRedirect = false;

	Canvas canvas;

    int mode;
    
    /**
     * Reused text buffer for the instruction, about and quit screens; it is cleared with
     * setLength(0) before each rebuild.
     */
    StringBuffer sbTxt=new StringBuffer();
    
     /**
      * Cursor in a 3x3 grid where only the centre row and centre column are valid cells; it starts
      * at (1,1), the centre play button.
      */
     private int _iMenuSelectedX = 1;
     private int _iMenuSelectedY = 1;
    
	/**
	 * Top-left corner and size of the 4x2 rocket grid, set by callRocketSelection and used for
	 * painting and hit tests.
	 */
	private int _iRocketPosX;
	private int _iRocketPosY;
	private int _iRocketW;
	private int _iRocketH;
	 
	 /**
	  * Hold the coin balance and current item cost as text; they are rebuilt by updateCoins and
	  * read by the shop paint methods.
	  */
	 private StringBuffer sbCoins = new StringBuffer();
	 private StringBuffer sbCosts = new StringBuffer();
     private StringBuffer sbTmp=new StringBuffer();
	 
     private int _iProgressY=0;






    String strMainMenu[];
	int iMenuDots[][];
    int iMenuPosX[];
	int iMenuPosY;

	int iDotsDiff;
	int menuItemH;

	int iSelectedItem;
	int _iMenuSize=5;

	static final int DIFFICULTY_EASY = 0;
	static final int DIFFICULTY_MEDIUM = 1;
	static final int DIFFICULTY_HARD = 2;

     int _iLevelSelectionX;
     int _iLevelSelectionY;

     int _iGapSize;

     int _iActX;
     int _iActY;
     int _iLockW;
     int _iLockH;

     int _iStarsW;
     int _iStarsH;

     int _iStarGap;

     int _iNumX;
     int _iNumY;
     int _num;

     int LEVEL_X=5;
     int LEVEL_Y=5;
     
     
     int iDifficulty=0;

     /**
      * One row per menu icon: 0 above the play button, 1 below it, 2 to the left, 3 to the right
      * (the music toggle). Column 3 holds a frame offset added to the base frame to draw the
      * highlighted look.
      */
     int iMenuIcons[][]=new int[4][4]; //pos x, pos y, frame, sel
     int iWinPosX=0;
     int iWinPosY=0,
         iMenuSpace;

    /**
     * Top-left corner of the 14-tile level window strip, computed in callLevelSelection.
     */
    private int _iDefaultWinPosX;
    private int _iDefaultWinPosY;

    private int _iActPosX;
    private int _iActPosY;

    private int _iStarsX;
    private int _iStarsY;

    /**
     * Level index shown on the level selection screen, kept in the range 0..5 by both key and
     * pointer handlers.
     */
    private int _iLevelSelect;
    private int _iStarsGap;

    private int _iArrowPosY;
    private int _iArrowPosXL;
    private int _iArrowPosXR;
    
    int iSelectedGraphics=0;
    int iTextDiff;
    
    boolean bUseLogo=true;
    int iAboutPosY=0;
    String strHeader;	
	int _iHeaderX;
    int _iHeaderY;
	
    int _iGraphicSelX;
    int _iGraphicSelY;
	int _iGraphicsSelGap=5;
	
    int _iGraphSelectionW;
    int _iGraphSelectionH;
	
    /**
     * Cursor column and row shared by the avatar grid (4x4) and the rocket grid (4x2);
     * iSelectedAvatar is the linear index x + y*4 derived from them.
     */
    int iAvatarSelectorX;
    int iAvatarSelectorY;
    int iSelectedAvatar;	
  

	int iMenuPositionX;
	int iMenuPositionY;
    int iMenuW;
    int iMenuH;
	int iMenuGapH=3;
	int iMenuSize=4;
    
    int iItmX;
    int iItmY;
    int iItmW;
    int iItmH=0;
    
    int iBckX;
    int iBckY;
    int iBckW;
    int iBckH=0;
    int iMenuX;
    int iMenuY;
    
    int iTxtY;
    int iTextPosX;
    int iTextPosY;
									//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="CONSTRUCTOR, ..., ...">

    ScreenMenu(Canvas canvas, boolean  bOpenLevels){
		// Starts in loading mode; resources are loaded on the first update, not here.
		this.canvas = canvas;
		mode=MODE_LOADING_RES;
        iMenuItemsCnt = 4;
        bRedirect = bOpenLevels;
        // Clears the shared key state so no key state from the previous screen is processed by
        // this one.
        Keys.gameKey=9999;
        Keys.keyStates=0;
        Keys.lastKeyStates=0;
        Keys.keyDown=false;
		// Stops whatever is playing, applies the music setting and starts the menu track with -1
		// as the repeat argument.
		XX.soundManager.Stop();
        XX.soundManager.SetSoundOn(Settings.bMusic);
		XX.soundManager.Play(XX.MUSIC_MENU_ID,-1);
    }
    public int getActualMode(){
        return mode;
    }
    public String getActualModeName(){
        return "Screen menu";
    }
    /**
     * Only the loading mode does work here; initMenu moves mode out of loading, so resources load
     * once. The screen is repainted on every tick whatever the mode.
     */
    public void update(int tick){
        switch(mode){
            case MODE_LOADING_RES:
                Resources.loadMenuResources();
                initMenu();
            break;
            default:
            break;
        }
		
        canvas.repaint();
    }
    public void keyPressed(int keyCode) {
       switch(mode){
           // Arrows move the cross-shaped cursor, fire runs the highlighted entry and the right
           // soft key opens the quit confirmation.
           case MODE_MENU:
                //<editor-fold defaultstate="collapsed" desc="key_selection">
                if (Keys.key_up) {
                    moveU();
                }
                if (Keys.key_down) {
                    moveD();
                }
                if (Keys.key_left) {
                    moveL();
                }
                if (Keys.key_right) {
                    moveR();
                }
                if (Keys.key_fire) {
                    executeMenuSelection();
                }
                if (Keys.key_fn2) {
                    prepareQuit();
                }                    
										//</editor-fold>
           break;
           case MODE_INSTRUCTIONS:
                //<editor-fold defaultstate="collapsed" desc="key for instr">
                if (Keys.key_up) {
                    Resources.scrollTextUp();
                }
                if (Keys.key_down) {
                    Resources.scrollTextDown();
                }
                if (Keys.key_fn2) {
                    callMenu();
                }                    
										//</editor-fold>
           break;
           case MODE_LEVEL_SELECTION:
                //<editor-fold defaultstate="collapsed" desc="key for level selection">
                if(Keys.key_left)if(--_iLevelSelect<0)_iLevelSelect = 0;
                if(Keys.key_right)if(++_iLevelSelect>5)_iLevelSelect = 5;
                if(Keys.key_fire)startGame();
                if(Keys.key_fn2)callMenu();
                                   
										//</editor-fold>
           break;
           case MODE_ABOUT:
                //<editor-fold defaultstate="collapsed" desc="key for about">
                if (Keys.key_fn2) {
                    callMenu();
                }                    
										//</editor-fold>
           break;
           // Left soft key saves and quits, right soft key returns to the menu.
           case MODE_CONFIRM_QUIT:
                //<editor-fold defaultstate="collapsed" desc="Key for confirm">
                if(Keys.key_fn1){
                    quitApp();
                }
                if(Keys.key_fn2){
                    callMenu();
                }                    
										//</editor-fold>
           break;
           
           
           
           
            // Arrows move the 4x4 avatar cursor and fire selects or buys. The left soft key
            // switches to the rocket grid. Coins and cost text are refreshed after every key so
            // the bar shows the item under the cursor.
            case MODE_GEOMETRY_SELECTION:
                //<editor-fold defaultstate="collapsed" desc="keyPressed">
                if(Keys.key_left){
                    updateAvatarSelectorX(true);
                }
                if(Keys.key_right){
                    updateAvatarSelectorX(false);
                }          
                if(Keys.key_up){
                    updateAvatarSelectorY(true);
                }
                if(Keys.key_down){
                    updateAvatarSelectorY(false);
                }
                if(Keys.key_fire){
                    updateAvatarSelection();
                }
                if(Keys.key_fn1){
                    callRocketSelection();
                }
                if(Keys.key_fn2){
                    callMenu();
                }     
                updateCoins();
										//</editor-fold>
            break;
			
            case MODE_ROCKET_SELECTION:
                //<editor-fold defaultstate="collapsed" desc="keyPressed">
                if(Keys.key_fn1){
                    callGeometrySelect();
                }
                if(Keys.key_fn2){
                    callMenu();
                }     
                // The rocket grid is 4 columns by 2 rows, so the row is clamped to 0..1 here
                // rather than through updateAvatarSelectorY.
                if(Keys.key_left)if(--iAvatarSelectorX<0)iAvatarSelectorX = 0;
				if(Keys.key_right)if(++iAvatarSelectorX>3)iAvatarSelectorX = 3;
				if(Keys.key_up)if(--iAvatarSelectorY<0)iAvatarSelectorY = 0;
				if(Keys.key_down)if(++iAvatarSelectorY>1)iAvatarSelectorY = 1;
				if(Keys.key_fire){
					updateRocketSelection();
				}
                if(Keys.key_fn2){
                    callMenu();
                }            
				// Recomputes iSelectedAvatar from the cursor before updateCoins, so the cost text
				// matches the new cell.
				updateAvatarSelector();
                updateCoins();
										//</editor-fold>
            break;
       }
    }
    void quitApp(){
        // Globals are saved before the application exits so purchases and progress persist.
        state.saveGlobals();
        XX.quitApp();
    }
    public void keyReleased(int keyCode) {
    }
    
    public void paintBackground(Graphics g){
		g.setColor(0);
		g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
    }

									//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="MENU RELATED">
    void initMenu(){
        iWinPosX = 0;
		iWinPosY = Defines.HEIGHT-Resources.iMenuWinH>>1;
        iMenuSpace = (Resources.iMenuWinH -(2* Resources.iMnIcH)-Resources.iMnBtH)/5;

        //<editor-fold defaultstate="collapsed" desc="positions">
        iMenuIcons[0][0]=Defines.WIDTH-Resources.iMnIcW>>1;
        // Top icon sits one gap plus one icon height above the vertically centred play button; the
        // bottom icon sits one gap below the button.
        iMenuIcons[0][1]=((Defines.HEIGHT-Resources.iMnBtH)>>1)-iMenuSpace-Resources.iMnIcH;
        iMenuIcons[0][2]=0;
        iMenuIcons[0][3]=0;

        iMenuIcons[1][0]=Defines.WIDTH-Resources.iMnIcW>>1;
        iMenuIcons[1][1]=((Defines.HEIGHT-Resources.iMnBtH)>>1)+iMenuSpace+Resources.iMnBtH;
        iMenuIcons[1][2]=1;
        iMenuIcons[1][3]=0;

        iMenuIcons[2][0]=((Defines.WIDTH-Resources.iMnBtW)>>1)-iMenuSpace-Resources.iMnIcW;
        iMenuIcons[2][1]=iWinPosY+(Resources.iMenuWinH -Resources.iMnIcH>>1);
        iMenuIcons[2][2]=2;
		iMenuIcons[2][3]=0;

        iMenuIcons[3][0]=((Defines.WIDTH-Resources.iMnBtW)>>1)+Resources.iMnBtW+iMenuSpace;
        iMenuIcons[3][1]=iWinPosY+(Resources.iMenuWinH -Resources.iMnIcH>>1);
        // The music icon's base frame shows the current music setting: 5 when on, 6 when off.
        iMenuIcons[3][2]=Settings.bMusic?5:6;					   
		iMenuIcons[3][3]=0;
		

        //</editor-fold>
        iMenuPositionX=iMenuIcons[2][0];
        iMenuPositionY=iMenuIcons[0][1];


        iMenuW=(2*iMenuSpace)+(2*Resources.iMnIcW)+Resources.iMnBtW;
        iMenuH=(2*iMenuSpace)+(2*Resources.iMnIcH)+Resources.iMnBtH;

        if(bRedirect)callLevelSelection();
        else mode = MODE_MENU;
        
    }
    /**
     * Resets the cursor to the top-left cell and centres a 4x2 block of selector cells on screen
     * before switching mode.
     */
    public void callRocketSelection(){
	   iAvatarSelectorX = 0;
	   iAvatarSelectorY = 0;
	   
	   _iRocketPosX = (Defines.WIDTH - (Resources.iGameSelectorW*4))>>1;
	   _iRocketPosY = (Defines.HEIGHT - (Resources.iGameSelectorH*2))>>1;
	   _iRocketW = Resources.iGameSelectorW*4;
	   _iRocketH = Resources.iGameSelectorH*2;
	   
	   updateCoins();
	   updateAvatarSelector();
	   prepareHeader(XX.texts.getHashedString("SELECT_ROCKET").toUpperCase());
	   mode = MODE_ROCKET_SELECTION;
	}		
    public void callMenu(){
        mode = MODE_MENU;
    }
    /**
     * Horizontal moves are allowed only on the centre row and vertical moves only on the centre
     * column, so the cursor can never reach a corner cell of the 3x3 grid.
     */
    void moveL(){
        if(_iMenuSelectedY!=1)return;
        if(--_iMenuSelectedX<0)_iMenuSelectedX=0;
        updateSelected();
    }
    void moveR(){
        if(_iMenuSelectedY!=1)return;
        if(++_iMenuSelectedX>2)_iMenuSelectedX=2;
        updateSelected();
    }
    void moveU(){
        if(_iMenuSelectedX!=1)return;
        if(--_iMenuSelectedY<0)_iMenuSelectedY=0;
        updateSelected();
    }
    void moveD(){
        if(_iMenuSelectedX!=1)return;
        if(++_iMenuSelectedY>2)_iMenuSelectedY=2;
        updateSelected();
    }
    /**
     * Maps the cursor to an action: centre plays, top opens the avatar shop, left shows
     * instructions, bottom shows about, right toggles music.
     */
    public void executeMenuSelection(){
        if(_iMenuSelectedX==1 && _iMenuSelectedY==1)callLevelSelection();
		if(_iMenuSelectedX==1 && _iMenuSelectedY==0)callGeometrySelect();
        if(_iMenuSelectedX==0 && _iMenuSelectedY==1)prepareInstruction();
		if(_iMenuSelectedX==1 && _iMenuSelectedY==2)prepareAbout();
		if(_iMenuSelectedX==2 && _iMenuSelectedY==1)swapMusic();
    }
    /**
     * Clears every highlight, then sets the frame offset on the one icon at the cursor. The centre
     * cell sets none, because the play button's own frame is chosen in paintMnIcons.
     */
    void updateSelected(){
        for(int i=3;i>=0;i--)iMenuIcons[i][3]=0;
        if(_iMenuSelectedX==0)iMenuIcons[2][3]= Resources.iFrameCnt;
        if(_iMenuSelectedX==2)iMenuIcons[3][3]= Resources.iFrameCnt;
        if(_iMenuSelectedY==0)iMenuIcons[0][3]= Resources.iFrameCnt;
        if(_iMenuSelectedY==2)iMenuIcons[1][3]= Resources.iFrameCnt;
    }
    /**
     * Draws the level window as one left-cap tile, 12 middle tiles and one right-cap tile, 14
     * tiles wide in total, matching the width centred in callLevelSelection. _iActPosX is reset
     * first because drawing advances it.
     */
    public void levelSelectionWin(Graphics g){
       _iActPosX = _iDefaultWinPosX;
       _iActPosY = _iDefaultWinPosY;
       Resources.sprResultWin.setFrame(0);
       Resources.sprResultWin.setPosition(_iActPosX, _iActPosY);
       Resources.sprResultWin.paint(g);

        _iActPosX += Resources.iResultWinW; 

        for(int i = 0;i<12;i++){           
           Resources.sprResultWin.setFrame(1);
           Resources.sprResultWin.setPosition(_iActPosX, _iActPosY);
           Resources.sprResultWin.paint(g);
            
            _iActPosX += Resources.iResultWinW;           
        }

        Resources.sprResultWin.setFrame(2);
        Resources.sprResultWin.setPosition(_iActPosX, _iActPosY);
        Resources.sprResultWin.paint(g);                    
    }
    public void paintMnWin(Graphics g){
        Resources.paintGameSplash(g);
        Resources.paintWindow(g);
    }
    void paintMnIcons(Graphics g){
        // Play button frame 1 marks it as selected when the cursor is in the centre cell.
        Resources.sprMnPlBt.setFrame((_iMenuSelectedX==1 && _iMenuSelectedY==1)?1:0);
        Resources.sprMnPlBt.setPosition(((Defines.WIDTH - Resources.iMnBtW)>>1),((Defines.HEIGHT-Resources.iMnBtH)>>1));
        Resources.sprMnPlBt.paint(g);
        
        for(int i=0;i<4;i++){
            // Frame is base frame plus highlight offset, e.g. left icon base 2 plus iFrameCnt when
            // highlighted.
            Resources.sprMnIc.setFrame(iMenuIcons[i][2]+iMenuIcons[i][3]);
            Resources.sprMnIc.setPosition(iMenuIcons[i][0],iMenuIcons[i][1]);
            Resources.sprMnIc.paint(g);
        }
    }
    public void paintMenu(Graphics g){
        paintMnWin(g);
        paintMnIcons(g);
		Resources.paintRightButton(4,false, g);
	}
    /**
     * Clamp iSelectedItem to 0.._iMenuSize-1, which is 0..4 with the default size.
     */
    public void scrollDn(){
        if(++iSelectedItem >=_iMenuSize)iSelectedItem =_iMenuSize-1;
    }
    public void scrollUp(){
        if(--iSelectedItem <=0)iSelectedItem =0;
    }
    /**
     * Moves the level column left and wraps from 0 to 4, lowering difficulty (clamped at 0) on the
     * wrap. scrollDiffR mirrors this, wrapping 4 to 0 and raising difficulty up to 2.
     */
    private void scrollDiffL(){
        if(--iSelectedLevelX < 0){
            if(--iDifficulty <=0)iDifficulty =0;
            iSelectedLevelX = 4;
        }
    }

    private void scrollDiffR(){
        if(++iSelectedLevelX > 4){
            if(++iDifficulty >=2)iDifficulty = 2;
            iSelectedLevelX = 0;
        }
    }

    private void scrollLvlUp(){
        if(--iSelectedLevelY<0)iSelectedLevelY = 0;
    }

    private void scrollLvlDn(){
        if(++iSelectedLevelY > 4)iSelectedLevelY = 4;
    }
    /**
     * Adds elapsed ticks and flips the blink flag each time 250 is passed, keeping the remainder.
     * Example: counter 240 plus tick 30 gives 270, which becomes 20 and toggles the flag.
     */
    private void selectorBlink(int tick){
        iSelectorCounter += tick;
        if(iSelectorCounter > 250){
            iSelectorCounter -= 250;
            bSelectorBlink = !bSelectorBlink;
        }
    }
	 private void callLevelSelection(){
        // Centres the 14-tile strip; for example a screen width of 240 and a tile width of 16 give
        // (240 - 224) >> 1 = 8.
        _iDefaultWinPosX = (Defines.WIDTH - (Resources.iResultWinW * 14))>>1;
        _iDefaultWinPosY = (Defines.HEIGHT - Resources.iResultWinH)>>1;

        _iStarsGap = Resources.iStarsH/3;
	   _iStarsX = (Defines.WIDTH-(3*Resources.iStarsW))>>1;
	   // Centres the level number, a gap of a third of a star height, and the star row vertically
	   // inside the strip.
	   _iStarsY = ((Resources.iResultWinH-Resources.iStarsH-Resources.iLvlNumH-_iStarsGap)>>1)+_iDefaultWinPosY;
       
       _iArrowPosY = (Defines.HEIGHT - Resources.iArrowsH)>>1; 
       // The left arrow sits one and a half arrow widths left of the strip; the right arrow sits
       // half an arrow width past its right edge.
       _iArrowPosXL = _iDefaultWinPosX - (Resources.iArrowsW) - (Resources.iArrowsW >> 1);
       _iArrowPosXR = (_iDefaultWinPosX + (Resources.iResultWinW * 14)) + (Resources.iArrowsW >> 1);

        strHeader=XX.texts.getHashedString("LEVEL_SELECT");
        _iHeaderX = (Defines.WIDTH-Fonts.stringWidth(strHeader,0))>>1;
        // Header is centred vertically in the space between the menu window top and the strip top.
        _iHeaderY=(iWinPosY+((_iDefaultWinPosY-iWinPosY-Fonts.getGraphicsFontH(0))>>1));
		
        // Progress text and bar are centred in a band below the strip, as tall as the band above
        // it, moved up by one pixel.
        _iProgressY=_iDefaultWinPosY+Resources.iResultWinH+((_iDefaultWinPosY-iWinPosY-Fonts.getGraphicsFontH(1)-(Resources.iProgressH))>>1)-1;
		
		mode = MODE_LEVEL_SELECTION;
		
    }
     private void paintLevelSelection(Graphics g){
       
         paintMnWin(g);
         levelSelectionWin(g);
        
         Fonts.gf1.DrawText(g,_iHeaderX,_iHeaderY,strHeader);

         Resources.sprLvlNum.setFrame(_iLevelSelect);
         Resources.sprLvlNum.setPosition((Defines.WIDTH-Resources.iLvlNumW)>>1,_iStarsY);
         Resources.sprLvlNum.paint(g);
         for(int i=0;i<3;i++){
             // Star i is filled (frame 0) while the level's coin count exceeds i. Example: 2 coins
             // fill stars 0 and 1 and leave star 2 empty.
             Resources.sprStars.setFrame(Globals.iLevelCoins[_iLevelSelect]>i?0:1);
             Resources.sprStars.setPosition(_iStarsX+(i*Resources.iStarsW),_iStarsY+Resources.iLvlNumH+_iStarsGap);
             Resources.sprStars.paint(g);
         }
         
         // Each arrow is hidden at its end of the 0..5 range.
         if(_iLevelSelect!=0){
             Resources.sprArrows.setFrame(0);
             Resources.sprArrows.setPosition(_iArrowPosXL,_iArrowPosY);
             Resources.sprArrows.paint(g);
         }

         if(_iLevelSelect!=5){
             Resources.sprArrows.setFrame(1);
             Resources.sprArrows.setPosition(_iArrowPosXR,_iArrowPosY);
             Resources.sprArrows.paint(g);
         }
		
         Resources.paintRightButton(10,false, g);
		
		 // The empty bar (frame 0) is drawn whole. The full bar (frame 1) is then drawn through a
		 // clip as wide as the level's stored progress width, so only that part shows. The clip
		 // stays set after this.
		 Resources.sprProgress.setFrame(0);
		 Resources.sprProgress.setPosition(  ((Defines.WIDTH-Resources.iProgressW)>>1),(_iProgressY+Fonts.getGraphicsFontH(1)));
		 Resources.sprProgress.paint(g);		 
         g.setClip(((Defines.WIDTH-Resources.iProgressW)>>1), _iProgressY+Fonts.getGraphicsFontH(1),Globals.iLevelProgressW[_iLevelSelect],Resources.iProgressH);
		 Resources.sprProgress.setFrame(1);
  		 Resources.sprProgress.setPosition( ((Defines.WIDTH-Resources.iProgressW)>>1),(_iProgressY+Fonts.getGraphicsFontH(1)));
		 Resources.sprProgress.paint(g);						 
  		 sbTmp.setLength(0);
  		 sbTmp.append(XX.texts.getHashedString("PROGRESS"));
  		 sbTmp.append(" ");
  		 sbTmp.append(Globals.iLevelProgress[_iLevelSelect]);
  		 if(sbTmp != null) Fonts.gf2.DrawText(g, ((Defines.WIDTH-Fonts.stringWidth(sbTmp.toString(), 1))>>1), _iProgressY, sbTmp.toString());
        
    }
     /**
      * Player graphics are prepared and the level is stored before menu resources are released.
      * The new game screen then becomes active and the menu reference is cleared.
      */
     private void startGame(){
     		Resources.preparePlayer(Globals.iSelectedAvatar);
     		Globals.iSelectedLevel = _iLevelSelect;
     		Resources.releaseMenuResources();
         MainCanvas.scrGame=new ScreenGame(canvas,iSelectedGraphics);
         MainCanvas.activeScreen=MainCanvas.scrGame;
         MainCanvas.scrMenu = null;
     }

    void executeBuy(){
    }
									//</editor-fold>

    public void paint(Graphics g) {
        // The screen is cleared to black first. Loading mode matches no case, so it shows only the
        // black screen.
        paintBackground(g);
        switch(mode){
            case MODE_MENU:
                paintMenu(g);
            break;
			case MODE_LEVEL_SELECTION:
               paintLevelSelection(g);
            break;
            case MODE_INSTRUCTIONS:
                paintInstructions(g);
            break;
            case MODE_ABOUT:
                paintAbout(g);
            break;
            case MODE_CONFIRM_QUIT:
                paintConfirmation(g);
            break;
            case MODE_CONFIRM_BUY:
                paintConfirmation(g);
            break;
            case MODE_CONFIRM_RESET:
                paintConfirmation(g);
            break;
            case MODE_GEOMETRY_SELECTION:
                paintGeometrySelect(g);
            break;
			case MODE_ROCKET_SELECTION:
                paintRocketSelect(g);
            break;
        }
    }

    /**
     * Flips the music setting, reapplies it, restarts the menu track and updates the right icon's
     * frame to match.
     */
    private void swapMusic(){
        Settings.bMusic = !Settings.bMusic;
        XX.soundManager.SetSoundOn(Settings.bMusic);
		XX.soundManager.Play(XX.MUSIC_MENU_ID,-1);
        iMenuIcons[3][2]=Settings.bMusic?5:6;
    }
	
	private void paintConfirmation(Graphics g){
		Resources.paintGameBackground(g);
		paintMnWin(g);
		Fonts.gf1.DrawText(g,_iHeaderX,_iHeaderY,strHeader);
		// Text y is relative to the window top reported by Resources; iTextPosY is set by
		// prepareQuit.
		Fonts.gf2.DrawText(g,iTextPosX,Resources.getWindowPosY()+iTextPosY,sbTxt.toString());
		Resources.paintLeftButton(7,false, g);
        Resources.paintRightButton(9,false, g);
	}
	
    /**
     * Wraps the instruction text into Resources for scrolling, using a height of the menu window
     * minus one and a half header lines, then enters instructions mode.
     */
    public void prepareInstruction(){
		prepareHeader(XX.texts.getHashedString("INSTRUCTIONS"));		

		iTextDiff=Fonts.getGraphicsFontH(0)>>1;
		sbTxt.setLength(0);
		sbTxt.append(XX.texts.getHashedString("INSTRUCTIONS_KEY"));    
		Resources.prepareText(sbTxt.toString(),Defines.WIDTH-Resources.iMenuWinW, Resources.iMenuWinH-((3*Fonts.getGraphicsFontH(0))/2),1,true);
		mode = MODE_INSTRUCTIONS;
    }	
    private void paintInstructions(Graphics g){
		paintMnWin(g);
		Fonts.gf1.DrawText(g,_iHeaderX,_iHeaderY,strHeader);
		Resources.paintRightButton(10,false, g);
		Resources.paintText(g,Resources.getWindowPosX(),_iHeaderY+Fonts.getGraphicsFontH(0));
		Resources.paintArrows(g);
    }
	
    public void prepareAbout(){
		prepareHeader("ABOUT");

		// Text offset leaves half a header line plus one and a half logo heights.
		iTextDiff=(Fonts.getGraphicsFontH(0)>>1)+((3*Resources.iLogoH)/2);
		sbTxt.setLength(0);
		sbTxt.append("IMPOSSIBLE DASH \n");
		sbTxt.append("V ");
		// The about text is the game title line followed by the MIDlet-Version attribute from the
		// application descriptor.
		sbTxt.append(XX.singleton.getAppProperty("MIDlet-Version"));
		Resources.prepareText(sbTxt.toString(),Defines.WIDTH,Resources.iMenuWinH, 1,false);
		// Centres the logo plus text block vertically, with half a body-font line between them.
		iAboutPosY=(Defines.HEIGHT-Resources.iLogoH-(Resources.getTextHeight()+(Fonts.getGraphicsFontH(1)>>1)))>>1;
		mode = MODE_ABOUT;
		
    }
    private void paintAbout(Graphics g){
		paintMnWin(g);
		Fonts.gf1.DrawText(g,_iHeaderX,_iHeaderY,strHeader);
		g.drawImage(Resources.imgLogo2,(Defines.WIDTH-Resources.iLogoW)>>1,iAboutPosY,0);
		Resources.paintText(g,Resources.getWindowPosX(),iAboutPosY+Resources.iLogoH+(Fonts.getGraphicsFontH(1)>>1));
		Resources.paintRightButton(10,false, g);
    }
	/**
	 * Sets the cursor to the top-left avatar cell and sizes the 4x4 hit area as four cells of
	 * block width plus gap, then refreshes coins and header.
	 */
	public void callGeometrySelect(){
	   iAvatarSelectorX = 0;
	   iAvatarSelectorY = 0;
	   
	   _iGraphSelectionW = 4*(Resources.iPlayerBlockW+_iGraphicsSelGap);
	   _iGraphSelectionH = 4*(Resources.iPlayerBlockW+_iGraphicsSelGap);
	   
	   updateAvatarSelector();
	   updateCoins();		
	   prepareHeader(XX.texts.getHashedString("SELECT_AVATAR").toUpperCase());
	   mode = MODE_GEOMETRY_SELECTION;
	}   
	/**
	 * Besides centring the header text at half a font height below the window top, it sets the
	 * grid gap to 6 and centres four blocks with three gaps. Example: width 240, block 40, gap 6
	 * gives (240 - 160 - 18) >> 1 = 31.
	 */
	public void prepareHeader(String str){
		strHeader=str;		
		_iHeaderX = (Defines.WIDTH-Fonts.stringWidth(strHeader,0))>>1;
		_iHeaderY=(iWinPosY+((Fonts.getGraphicsFontH(0))>>1));
		_iGraphicsSelGap=6;		
		_iGraphicSelX = (Defines.WIDTH-(4*Resources.iPlayerBlockW)-(3*_iGraphicsSelGap))>>1;
		_iGraphicSelY = _iHeaderY+((3*Fonts.getGraphicsFontH(0))/2);
	}
	void updateAvatarSelector(){
		// Linear index across 4 columns; column 2, row 3 gives 2 + 3*4 = 14.
		iSelectedAvatar = iAvatarSelectorX+(iAvatarSelectorY*4);
	}
	
	void updateAvatarSelectorX(boolean bL){
		if(bL){
			if(--iAvatarSelectorX<0)iAvatarSelectorX = 0;
		}else if(++iAvatarSelectorX>3)iAvatarSelectorX = 3;
		updateAvatarSelector();
	}	
	void updateAvatarSelectorY(boolean bU){
		if(bU){
			if(--iAvatarSelectorY<0)iAvatarSelectorY = 0;
		}else if(++iAvatarSelectorY>3)iAvatarSelectorY = 3;
		updateAvatarSelector();
	}	
	
	/**
	 * Only an owned rocket (flag 1) can be chosen; choosing one returns to the menu. Locked
	 * rockets have no purchase path here.
	 */
	void updateRocketSelection(){
		if(Globals.iRocketGraphics[iSelectedAvatar]==1){
			Globals.iSelectedRocket = iAvatarSelectorX+(iAvatarSelectorY*4);
			callMenu();
		}
	}		
	/**
	 * An owned avatar is selected and the menu returns. Otherwise it is bought when coins cover
	 * the price: 500 coins and a cost of 300 leave 200 and mark it owned, and the shop stays open
	 * so it can be selected next.
	 */
	void updateAvatarSelection(){
		if(Globals.iPlayerGraphics[iSelectedAvatar]==1){
			Globals.iSelectedAvatar = iSelectedAvatar;
			callMenu();
		}else{
			if(Globals.iGlobalMoney>= Globals.iPlayerCost[iSelectedAvatar]){
				Globals.iGlobalMoney -=Globals.iPlayerCost[iSelectedAvatar];
				Globals.iPlayerGraphics[iSelectedAvatar] =1;
			}
		}
	}		
	
	public void paintRocketSelect(Graphics g){
       paintMnWin(g);
	   Fonts.gf1.DrawText(g,_iHeaderX,_iHeaderY,strHeader);
       Resources.paintRightButton(10,false, g);
      
		// Offsets that centre the rocket sprite inside a cell shrunk by one pixel on every side.
		int iRocketX = (Resources.iGameSelectorW - 2 - Resources.iRocketW)>>1;
		int iRocketY = (Resources.iGameSelectorH - 2 - Resources.iRocketH)>>1;
		g.setColor(0xA457E);
		// Eight cells laid out 4 per row: cell i is at column i % 4 and row i / 4. Each gets a
		// filled background, the rocket, a lock if not owned, the cursor frame and a tick on the
		// current rocket.
		for(int i=0;i<8;i++){
			g.fillRect(_iRocketPosX+((i%4)*Resources.iGameSelectorW)+1, _iRocketPosY+((i/4)*Resources.iGameSelectorH)+1, Resources.iGameSelectorW - 2, Resources.iGameSelectorH - 2);
			Resources.sprRocket.setFrame(i);
			Resources.sprRocket.setPosition(_iRocketPosX+((i%4)*Resources.iGameSelectorW)+1+iRocketX,_iRocketPosY+((i/4)*Resources.iGameSelectorH)+1+iRocketY);
			Resources.sprRocket.paint(g);
			if(Globals.iRocketGraphics[i]!=1){				
				g.drawImage(Resources.imgLockItem, _iRocketPosX+((i%4)*Resources.iGameSelectorW)+1+Resources.iKeyW, _iRocketPosY+((i/4)*Resources.iGameSelectorH)+1+Resources.iKeyW, 0);				
			}
			if(iSelectedAvatar==i)
				g.drawImage(Resources.imgSelector, _iRocketPosX+((i%4)*Resources.iGameSelectorW), _iRocketPosY+((i/4)*Resources.iGameSelectorH), 0);
			if(Globals.iSelectedRocket==i)
				g.drawImage(Resources.imgTickItem, _iRocketPosX+((i%4)*Resources.iGameSelectorW), _iRocketPosY+((i/4)*Resources.iGameSelectorH), 0);
		}	   
      
        Resources.paintLeftButton(12,false, g);
	   // Cost text is shown only while the rocket under the cursor is still locked.
	   Resources.paintBar(g,1,sbCoins.toString(),Globals.iRocketGraphics[iSelectedAvatar]!=1? sbCosts.toString():"");		
    }
	
	public void paintGeometrySelect(Graphics g){
       paintMnWin(g);
	   Fonts.gf1.DrawText(g,_iHeaderX,_iHeaderY,strHeader);
	   
	   // The selector is drawn before the block, shifted by selector_diff, so the block paints
	   // over its centre. Lock and tick share the same inset of iKeyW.
	   for(int i=0;i<16;i++){
			if(i==iSelectedAvatar){
				g.drawImage(Resources.imgSelector, _iGraphicSelX+((i%4)*(Resources.iPlayerBlockW+_iGraphicsSelGap))-Resources.selector_diff_x, _iGraphicSelY+((i/4)*(Resources.iPlayerBlockH+_iGraphicsSelGap))-Resources.selector_diff_y, 0);
			}
			Resources.sprPlayerBlock.setFrame(i);
			Resources.sprPlayerBlock.setPosition(_iGraphicSelX+((i%4)*(Resources.iPlayerBlockW+_iGraphicsSelGap)), _iGraphicSelY+((i/4)*(Resources.iPlayerBlockH+_iGraphicsSelGap)));
			Resources.sprPlayerBlock.paint(g);
			if(Globals.iPlayerGraphics[i]!=1){				
				g.drawImage(Resources.imgLockItem, _iGraphicSelX+((i%4)*(Resources.iPlayerBlockW+_iGraphicsSelGap))+Resources.iKeyW, _iGraphicSelY+((i/4)*(Resources.iPlayerBlockH+_iGraphicsSelGap))+Resources.iKeyW, 0);				
			}
			if(i==Globals.iSelectedAvatar){				
				g.drawImage(Resources.imgTickItem, _iGraphicSelX+((i%4)*(Resources.iPlayerBlockW+_iGraphicsSelGap))+Resources.iKeyW, _iGraphicSelY+((i/4)*(Resources.iPlayerBlockH+_iGraphicsSelGap))+Resources.iKeyW, 0);				
			}
		}
       Resources.paintRightButton(10,false, g);
      
	   Resources.paintLeftButton(13,false, g);
	   Resources.paintBar(g,1,sbCoins.toString(),Globals.iPlayerGraphics[iSelectedAvatar]!=1?sbCosts.toString():"");
    }
	void paintPlayerMoney(Graphics g,int x,int y){
	}
	void paintItemCost(Graphics g,int x,int y){
	}	
	/**
	 * Cost comes from the player cost table in the avatar shop and in the menu, and from the
	 * rocket table in the rocket shop. Mode is read at call time, so a call right after a
	 * selection that returned to the menu uses the player table.
	 */
	void updateCoins(){
		sbCoins.setLength(0);
		sbCosts.setLength(0);
		sbCoins.append(Globals.iGlobalMoney);
		if(mode == MODE_GEOMETRY_SELECTION)				
			sbCosts.append(Globals.iPlayerCost[iSelectedAvatar]);
		else if(mode == MODE_ROCKET_SELECTION)   
			sbCosts.append(Globals.iRocketCost[iSelectedAvatar]);
		else if(mode == MODE_MENU)
			sbCosts.append(Globals.iPlayerCost[iSelectedAvatar]);
	}
    public void invokeGameMenu(){}
	
    /**
     * Strict bounds, so a tap exactly on the box edge is outside.
     */
    boolean pointerInMenu(int x,int y){
        return  ((x>iMenuPositionX && x<iMenuPositionX+iMenuW) && (y>iMenuPositionY && y<iMenuPositionY+iMenuH));
    }
    void executeSelected(int x,int y){
        // Splits the cross box into thirds. Example: iMenuW 180 and a tap 130 px in gives 130 / 60
        // = 2. Math.min keeps leftover pixels from integer division in the last third.
        int iX = Math.min((x-iMenuPositionX)/(iMenuW/3), 2);
        int iY = Math.min((y-iMenuPositionY)/(iMenuH/3), 2);
        // A corner cell (neither index 1) is ignored, matching the keyboard rule that only the
        // centre row and column are reachable.
        if(iX!=1 && iY!=1)return;
        _iMenuSelectedX = iX;
        _iMenuSelectedY = iY;
        updateSelected();
        executeMenuSelection();
    }
    public void pointerPressed(int x,int y){
		// Soft-button taps set exactly one of the two soft-key flags and go through keyPressed, so
		// touch and keys share one code path.
		if(Resources.isInLeftButton(x,y)){
			Keys.key_fn1 = true;
			Keys.key_fn2 = false;
			keyPressed(Keys.iLeftKey);
			return;
		}
		if(Resources.isInRightButton(x,y)){
			Keys.key_fn1 = false;
			Keys.key_fn2 = true;
			keyPressed(Keys.iRightKey);
			return;
		}
        switch(mode){
            
            case MODE_MENU:
                if(pointerInMenu(x,y))executeSelected(x,y);
            break;
            case MODE_INSTRUCTIONS:
                Resources.pickText(y);
            break;
            
            
            
            case MODE_LEVEL_SELECTION:
               // Taps on an arrow step the level within 0..5; a tap inside the strip starts the
               // game with the shown level.
               if(x > _iArrowPosXL && x < (_iArrowPosXL+Resources.iArrowsW) && y > _iArrowPosY && y < (_iArrowPosY+Resources.iArrowsH) )if(--_iLevelSelect<0)_iLevelSelect = 0;
               if(x > _iArrowPosXR && x < (_iArrowPosXR+Resources.iArrowsW) && y > _iArrowPosY && y < (_iArrowPosY+Resources.iArrowsH) )if(++_iLevelSelect>5)_iLevelSelect = 5;
               if(x > _iDefaultWinPosX && x < ((Resources.iResultWinW*14)+_iDefaultWinPosX) && y > _iDefaultWinPosY && y < _iDefaultWinPosY+Resources.iResultWinH) startGame();
            break;
            case MODE_GEOMETRY_SELECTION:
				if(x > _iGraphicSelX && x < (_iGraphSelectionW+_iGraphicSelX) && y > _iGraphicSelY && y < (_iGraphSelectionH+_iGraphicSelY)){
					// Cell index is the tap offset divided by block width plus gap, on both axes,
					// then the tapped avatar is selected or bought.
					iAvatarSelectorX = (x-_iGraphicSelX)/(Resources.iPlayerBlockW+_iGraphicsSelGap);
					iAvatarSelectorY = (y-_iGraphicSelY)/(Resources.iPlayerBlockW+_iGraphicsSelGap);
					updateAvatarSelector();
					updateAvatarSelection();
					updateCoins();
				}
			break;
				 case MODE_ROCKET_SELECTION:
				if(x > _iRocketPosX && x < (_iRocketW+_iRocketPosX) && y > _iRocketPosY && y < (_iRocketPosY+_iRocketH)){
					// Cell index is the tap offset divided by the selector cell size, so taps map
					// onto the 4x2 rocket grid.
					iAvatarSelectorX = (x-_iRocketPosX)/Resources.iGameSelectorW;
					iAvatarSelectorY = (y-_iRocketPosY)/Resources.iGameSelectorH;
					updateAvatarSelector();
					updateRocketSelection();
					updateCoins();
					
				}
		
            default:
            break;
                
        }
    }
    /**
     * Only instructions mode uses drags, passing the y coordinate to scroll the text.
     */
    public void pointerDragged(int x,int y){
        switch(mode){
            case MODE_INSTRUCTIONS:
                 Resources.dragText(y);
            break;
            default:
            break;
        }
    }
    public void pointerReleased(int x,int y){
        switch(mode){
        
            default:
            break;
        }
    }

    /**
     * Centres the upper-cased confirmation text on screen; paintConfirmation adds the window top
     * to iTextPosY when drawing.
     */
    public void prepareQuit(){
		prepareHeader(XX.texts.getHashedString("QUIT"));
		sbTxt.setLength(0);
		sbTxt.append(XX.texts.getHashedString("REALLY_QUIT").toUpperCase());
		
		iTextPosX=(Defines.WIDTH-Fonts.stringWidth(sbTxt.toString(), 1))>>1;
		iTextPosY=(Defines.HEIGHT-Fonts.getGraphicsFontH(1))>>1;
		
		System.out.println("sbTxt: "+sbTxt.toString());
		
		mode = MODE_CONFIRM_QUIT;
    }
	
    void loadLevel(int level){
		System.out.println("nacitavam - in()");
		try{  
			InputStream is = Common._class.getResourceAsStream("byteArray.txt");
			DataInputStream dis = new DataInputStream(is);
			// Element count is the product of the first two bytes, e.g. 10 and 12 give 120 bytes
			// to read. readByte is signed, so a negative product skips the loop.
			int buffSize = dis.readByte()*dis.readByte();
			for(int i=0;i<buffSize;i++){
				byte dataChar = dis.readByte();
				System.out.println("dataChar: "+dataChar);
			}
			dis.close();
			dis = null;
			
			is.close();
			is = null;
			System.gc();
		}catch(Exception ex){
			System.out.println("nacitavanie: "+ex.toString());
		}
		System.out.println("nacitavam - out()");
	}
}
