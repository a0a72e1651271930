/*
 * JUnit tests that play levels through the running MIDlet, using Phone to feed keys, clicks and
 * ticks and to read ScreenGame fields. startLevel picks a level from the main menu. playTestLevel
 * replaces the loaded level with a grid written as text and restarts it. held and play replay a
 * timed FIRE schedule one tick at a time. FINISHED holds one schedule for each of the six levels
 * that collects all three coins.
 */
import static org.junit.Assert.*;

import com.j2mearmyknife.image.sources.SmartImage;

import org.junit.Before;
import org.junit.Test;

/** Playing a level, through ScreenGame as the real MIDlet starts it. */
public class GameTest {

    ScreenGame game;

    @Before
    public void startGame() throws Exception {
        Phone.startNew();
    }

    /** Chooses a level in the level selection; the tick after it loads the level. */
    void startLevel(int level) {
        // From the main menu, FIRE opens level selection, each RIGHT moves on one level, and the
        // second FIRE starts the chosen level.
        Phone.keys(new int[]{Phone.FIRE});
        for (int i = 0; i < level; i++) {
            Phone.keys(new int[]{Phone.RIGHT});
        }
        Phone.keys(new int[]{Phone.FIRE});
        game = Phone.game();
    }

    /** Test data for a level of 70 columns: the level end at column 50 of the top row, tiles in one row. */
    static String[] level(int row, String tiles) {
        // Seventy dots, one per column; playTestLevel maps '.' to -1, an empty tile.
        String empty = "......................................................................";
        String[] rows = new String[9];
        for (int r = 0; r < 9; r++) {
            rows[r] = empty;
        }
        // Row 0 is set before the tiles row, so a tiles row of 0 would overwrite the end marker.
        rows[0] = empty.substring(0, 50) + "E" + empty.substring(51);
        // tiles may be at most 70 characters long; the rest of the row is padded with dots.
        rows[row] = tiles + empty.substring(tiles.length());
        return rows;
    }

    /** Starts level 1 again with test data in place of its columns: 9 rows, the top one first. */
    void playTestLevel(String[] rows) {
        startLevel(0);
        // The world is stored column by column, 9 bytes per column, so the tile at row r and
        // column c is byte c * 9 + r; row 8 of column 25 is byte 233.
        byte[] world = new byte[rows[0].length() * 9];
        String codes = ".#^cjoRrGgEK";
        // Each character of codes maps to the value at the same index, so 'c' gives 99 and 'K'
        // gives 106. A character missing from codes gives index -1 and throws.
        int[] values = {-1, 0, 11, 99, 50, 51, 100, 101, 102, 103, 105, 106};
        for (int c = 0; c < rows[0].length(); c++) {
            for (int r = 0; r < 9; r++) {
                world[c * 9 + r] = (byte) values[codes.indexOf(rows[r].charAt(c))];
            }
        }
        game.iWorld = world;
        game.iLevelSize = rows[0].length();
        // The world and its size are swapped in before restartGame, so the restart works from the
        // test data.
        game.restartGame(true);
    }

    /** Which ticks of play (counted from the first) FIRE is held in, from ranges "from-to ...". */
    static boolean[] held(String ranges) {
        // 2000 entries, enough for the longest schedule and for the 2000 ticks the all-levels test
        // plays.
        boolean[] held = new boolean[2000];
        String[] range = ranges.split(" ");
        // The length check makes an empty string mean that nothing is held, because "".split(" ")
        // yields one empty element.
        for (int i = 0; i < range.length && ranges.length() > 0; i++) {
            int dash = range[i].indexOf('-');
            // The upper bound is exclusive, so "123-125" holds FIRE in ticks 123 and 124.
            for (int t = Integer.parseInt(range[i].substring(0, dash)); t < Integer.parseInt(range[i].substring(dash + 1)); t++) {
                held[t] = true;
            }
        }
        return held;
    }

    /** Plays ticks from, from + 1, ... while the game is on, up to n of them, holding FIRE when held says. */
    void play(boolean[] held, int from, int n) {
        // Stops early once the mode leaves MODE_PLAYING, on a crash or at the level end, so no
        // ticks go into the next screen.
        for (int t = from; t < from + n && game.mode == ScreenGame.MODE_PLAYING; t++) {
            // Only changes are sent: a press when held turns on and a release when it turns off.
            // Tick 0 treats the tick before it as not held, and a later start assumes FIRE is
            // already in the state held[from - 1] gives, as after an earlier play over the same
            // schedule.
            if (held[t] != (t > 0 && held[t - 1])) {
                if (held[t]) {
                    Phone.press(Phone.FIRE);
                } else {
                    Phone.release(Phone.FIRE);
                }
            }
            Phone.tick(1);
        }
    }

    int gameMode() throws Exception {
        // Read through Phone.field rather than directly. The rocket test expects 1 after the
        // rocket portal and 0 after the portal back.
        return ((Integer) Phone.field(game, "iGameMode")).intValue();
    }

    int gravity() throws Exception {
        // 1 rests the cube on the ground and -1 on the ceiling, as the gravity test checks against
        // playerPosY.
        return ((Integer) Phone.field(game, "iGravityDirection")).intValue();
    }

    @Test
    public void choosingALevelStartsIt() {
        startLevel(1);
        assertEquals(1, Globals.iSelectedLevel);
        assertEquals(ScreenGame.MODE_PLAYING, game.mode);
        assertEquals("ATTEMPT 1", game.sb.toString());
        int bar = game.iStatusBarW, pos = game.iLevelActualPos, x = game.wp[5].getMiddleX();
        Phone.tick(30);
        assertTrue(game.wp[5].getMiddleX() != x);            // the world scrolls
        assertTrue(game.iLevelActualPos > pos);
        assertTrue(game.iStatusBarW > bar);                  // and the progress bar grows
        // callMenu(true) and one tick bring back level selection, so the click at the centre
        // starts a level in a new ScreenGame.
        game.callMenu(true);
        Phone.tick(1);
        Phone.click(160, 120);                               // a click in the level selection
        assertNotSame(game, Phone.game());
        assertEquals(ScreenGame.MODE_PLAYING, Phone.game().mode);
    }

    @Test
    public void theCubeJumpsOverSpikesOntoBlocksTurningInTheAir() {
        startLevel(0);
        // 129 ticks take in the first FIRE range, 123-125, so the cube is still in the air just
        // past the spike.
        play(held(FINISHED[0]), 0, 129);                    // over the first spike
        assertTrue(game.bJump);
        assertTrue(((SmartImage) game.rotatedImage).getWidth() > Resources.iPlayerW);     // turned
        play(held(FINISHED[0]), 129, 40);
        assertEquals(ScreenGame.MODE_PLAYING, game.mode);
        // The angle counts in units of 1/128 degree, so a quarter turn is 90 << 7 = 11520, and any
        // whole number of quarter turns leaves a remainder of 0.
        assertEquals(0, game.iNewAngle % (90 << 7));         // a quarter turn when it lands
        assertEquals(Resources.iPlayerW, ((SmartImage) game.rotatedImage).getWidth());
        play(held(FINISHED[0]), 169, 121);                  // onto a block
        // On one block, the cube's centre sits a block height above the ground line, less half the
        // cube's height.
        assertEquals(Resources.iGroundPosY - Resources.BLOCK_H - Resources.iPlayerH / 2, game.playerPosY);
        Phone.canvas.pointerPressed(160, 100);               // a touch jumps too
        Phone.tick(2);
        assertTrue(game.bJump);
        Phone.canvas.pointerReleased(160, 100);
    }

    @Test
    public void aSpikeBreaksTheCubeAndTheLevelStartsAgainAtItsCheckpoint() {
        startLevel(0);
        // An empty schedule never presses FIRE, so the cube hits the first spike within 140 ticks.
        play(held(""), 0, 140);                             // no jump at the first spike
        assertEquals(ScreenGame.MODE_LEVEL_FAILED, game.mode);
        Phone.tick(3);
        assertTrue(game.iExplosionW > 0);
        assertTrue(game.iParticles[0][7] > 0);
        Phone.tick(60);
        assertEquals(ScreenGame.MODE_PLAYING, game.mode);
        assertEquals(2, game._iAttemptsCnt);
        assertEquals("ATTEMPT 2", game.sb.toString());
        assertTrue(Globals.iLevelProgress[0] > 0);           // the progress is kept

        game.restartGame(true);
        // These are the first four ranges of FINISHED[0], which clear the obstacles up to the
        // checkpoint; after that the cube crashes.
        play(held("123-125 175-177 229-231 272-274"), 0, 340);    // past the checkpoint, then no jump
        assertEquals(ScreenGame.MODE_LEVEL_FAILED, game.mode);
        while (game.mode == ScreenGame.MODE_LEVEL_FAILED) {
            Phone.tick(1);
        }
        // Four attempts: the first start, the restart after the first crash, the explicit
        // restartGame, and the restart after this crash.
        assertEquals(4, game._iAttemptsCnt);
        assertEquals(64, game.iCheckpointX);
        assertEquals(64 + game.wp.length, game.iLevelActualPos);
    }

    @Test
    public void padsAndTheRingThrowTheCubeHigher() {
        playTestLevel(level(8, "........................j"));
        // 'j' in row 8 puts value 50 on the bottom row at column 24; a plain jump never rises four
        // blocks, so this height shows that the pad threw the cube.
        assertTrue(highestIn(150) < Resources.iGroundPosY - 4 * Resources.BLOCK_H);    // a plain jump gives two
        // 'o' puts value 51 in row 7, one tile above the ground row, at column 27.
        playTestLevel(level(7, "...........................o"));
        Phone.press(Phone.FIRE);                             // held: a jump, and another from the ring
        assertTrue(highestIn(150) < Resources.iGroundPosY - 3 * Resources.BLOCK_H);
        Phone.release(Phone.FIRE);
    }

    int highestIn(int ticks) {
        int top = game.playerPosY;
        for (int t = 0; t < ticks; t++) {
            Phone.tick(1);
            top = Math.min(top, game.playerPosY);
        }
        assertEquals(ScreenGame.MODE_PLAYING, game.mode);
        return top;
    }

    @Test
    public void coinsVanishWhenTaken() throws Exception {
        playTestLevel(level(8, ".........................c"));
        Phone.tick(80);
        WorldPattern coin = null;
        for (int i = 0; i < game.wp.length; i++) {
            // Looks for the pattern whose tiles hold the coin value 99 at [8][0]; if several
            // match, the last one wins.
            if (((int[][]) Phone.field(game.wp[i], "tiles"))[8][0] == 99) {
                coin = game.wp[i];
            }
        }
        assertNotNull(coin);
        Phone.tick(40);
        // Once taken, the coin's tile is cleared to -1, the empty value.
        assertEquals(-1, ((int[][]) Phone.field(coin, "tiles"))[8][0]);
        // iMoneyTaken is static, so a fresh Globals instance reads the running attempt's value; 1
        // means bit 0, the first coin of the attempt.
        assertEquals(1, ((Integer) Phone.field(Globals.class.newInstance(), "iMoneyTaken")).intValue());
    }

    @Test
    public void theRocketPortalsTurnTheCubeIntoTheRocketAndBack() throws Exception {
        // 'R' (100) at column 25 turns the cube into the rocket, and 'r' (101) at column 43 turns
        // it back.
        playTestLevel(level(6, ".........................R.................r"));
        Phone.tick(115);
        assertEquals(1, gameMode());
        int y = game.playerPosY;
        Phone.tick(5);
        assertTrue(game.playerPosY > y);                     // it falls
        Phone.press(Phone.FIRE);
        y = game.playerPosY;
        Phone.tick(10);
        assertTrue(game.playerPosY < y);                     // and rises while the key is held
        Phone.release(Phone.FIRE);
        Phone.tick(70);
        assertEquals(0, gameMode());
        assertEquals(ScreenGame.MODE_PLAYING, game.mode);
    }

    @Test
    public void gravityPortalsFlipTheCubeOntoTheCeilingAndBack() throws Exception {
        // 'G' (102) at column 25 and 'g' (103) at column 43 flip gravity to the ceiling and back.
        // On the ceiling, the centre rests half a player height below the ceiling's lower edge.
        playTestLevel(level(7, ".........................G.................g"));
        Phone.tick(130);
        assertEquals(-1, gravity());
        assertEquals(Resources.iGroundPosY1 + Resources.iGroundH + Resources.iPlayerH / 2, game.playerPosY);
        Phone.tick(80);
        assertEquals(1, gravity());
        assertEquals(Resources.iGroundPosY - Resources.iPlayerH / 2, game.playerPosY);

        String[] rows = level(7, ".........................G");
        // Row 4 gets a 'K' (106) at column 32, the checkpoint, and row 0 gets a block at column
        // 40, which the cube on the ceiling runs into; row 0 keeps its end marker at column 50.
        rows[4] = level(4, "................................K")[4];
        rows[0] = "........................................#" + rows[0].substring(41);
        playTestLevel(rows);
        while (game.mode == ScreenGame.MODE_PLAYING) {      // past the checkpoint on the ceiling, into the block
            Phone.tick(1);
        }
        while (game.mode == ScreenGame.MODE_LEVEL_FAILED) {
            Phone.tick(1);
        }
        Phone.tick(20);
        assertEquals(-1, gravity());                         // it starts again on the ceiling
        assertEquals(Resources.iGroundPosY1 + Resources.iGroundH + Resources.iPlayerH / 2, game.playerPosY);
    }

    @Test
    public void pauseResumesAfterACountGoesToTheMenuAndSwitchesMusic() {
        startLevel(0);
        Phone.tick(60);
        Phone.keys(new int[]{Phone.SOFT_RIGHT});
        assertEquals(ScreenGame.MODE_GAME_PAUSE, game.mode);
        assertEquals("PAUSE", game._strHeader);
        assertEquals("PROGRESS " + (game.iLevelActualPos * 100 / game.iLevelSize) + "%", game.tmpStr);
        // In the pause menu, the first item resumes, one RIGHT reaches the way to the main menu,
        // and two reach the music switch, as the key sequences here use them.
        Phone.keys(new int[]{Phone.RIGHT, Phone.RIGHT, Phone.FIRE});
        assertFalse(Settings.bMusic);
        assertFalse(XX.soundManager.IsSoundOn());
        Phone.keys(new int[]{Phone.LEFT, Phone.LEFT});
        int pos = game.wp[0].getMiddleX();
        Phone.keys(new int[]{Phone.FIRE});
        assertEquals(ScreenGame.MODE_PLAYING, game.mode);
        // Resuming starts a countdown from 3. After 100 ticks it shows 1, and 40 ticks later play
        // runs again.
        assertEquals("3", game.sbTimer.toString());
        Phone.tick(100);
        assertEquals("1", game.sbTimer.toString());
        assertEquals(pos, game.wp[0].getMiddleX());          // nothing moves during the count
        Phone.tick(40);
        assertTrue(game.bGameIsRunning);
        assertTrue(game.wp[0].getMiddleX() != pos);
        Phone.keys(new int[]{Phone.SOFT_RIGHT, Phone.RIGHT, Phone.FIRE});
        assertTrue(MainCanvas.activeScreen instanceof ScreenMenu);
        assertTrue(Globals.iLevelProgress[0] > 0);
    }

    @Test
    public void theLevelEndShowsStarsAttemptsAndJumpsAndWinsTheCoins() {
        startLevel(0);
        // 615 ticks cover every range of FINISHED[0] and reach the level end.
        play(held(FINISHED[0]), 0, 615);
        assertEquals(ScreenGame.MODE_END_ANIMATION, game.mode);
        for (int i = 0; i < 1000 && game.mode == ScreenGame.MODE_END_ANIMATION; i++) {
            Phone.tick(1);
        }
        assertEquals(ScreenGame.MODE_LEVEL_DONE, game.mode);
        assertEquals("LEVEL COMPLETE", game._strHeader);
        assertEquals("Attempts: 1", game.strEndMessages[0]);
        assertEquals("Jumps: 9", game.strEndMessages[1]);
        assertEquals(3, Globals.iLevelCoins[0]);
        assertEquals(3, Globals.iGlobalMoney);
        assertEquals(100, Globals.iLevelProgress[0]);
        // A pixel inside the third star is gold, so this run earned all three stars.
        assertEquals(0xFFD600, Phone.pixel(game.iStarsPosX + 2 * Resources.iStarsW + 5, game.iStarPosY + game._iTmpGap + 5));
        Phone.keys(new int[]{Phone.FIRE});                   // replay
        assertEquals(ScreenGame.MODE_PLAYING, game.mode);
        assertEquals(2, game._iAttemptsCnt);
    }

    @Test
    public void theLevelDoneIconsAndAKeyDuringTheEnding() {
        String[] rows = level(8, ".........................c");
        playTestLevel(rows);
        Phone.tick(300);
        assertEquals(ScreenGame.MODE_END_ANIMATION, game.mode);
        // FIRE during MODE_END_ANIMATION jumps straight to MODE_LEVEL_DONE, and the one coin taken
        // has already been added to the money.
        Phone.keys(new int[]{Phone.FIRE});                   // skips the ending
        assertEquals(ScreenGame.MODE_LEVEL_DONE, game.mode);
        assertEquals(1, Globals.iGlobalMoney);
        // On the level-done icons, RIGHT then FIRE leads to level selection, while clicking the
        // third icon leads to the main menu.
        Phone.keys(new int[]{Phone.RIGHT, Phone.FIRE});
        assertEquals(Phone.menu().MODE_LEVEL_SELECTION, Phone.menu().mode);
        playTestLevel(rows);
        Phone.tick(300);
        Phone.keys(new int[]{Phone.FIRE});
        Phone.click(game._iPauseMenuPosX + 2 * game._iItemW + 5, game._iPauseMenuPosY + 20);
        assertEquals(Phone.menu().MODE_MENU, Phone.menu().mode);
    }

    /** For each level, the ticks between which a player holds FIRE to finish it with its three coins. */
    static final String[] FINISHED = {
        "123-125 175-177 229-231 272-274 321-323 408-410 467-469 511-513 550-552",
        "116-118 170-191 264-266 387-389 427-429 468-470 502-504 634-636",
        "115-117 139-178 211-213 254-256 299-301 321-323 360-362 396-398 431-433 464-486 519-521 555-557 "
            + "590-592 634-636 695-697",
        "115-117 144-165 238-240 291-293 294-296 298-300 302-304 312-319 320-322 324-326 328-357 391-398 "
            + "399-401 403-405 407-409 418-427 429-431 433-435 436-462 496-506 508-510 512-514 563-565 584-605 "
            + "643-645 713-715 739-741",
        "115-117 144-165 211-213 282-284 318-320 344-346 440-442 475-477 531-552 616-618 679-681 704-706 "
            + "778-799",
        "106-108 177-179 209-231 234-236 255-280 318-320 321-323 331-365 399-407 408-410 412-414 422-429 "
            + "430-432 434-436 444-451 452-454 456-458 466-473 474-476 478-480 488-495 496-498 500-502 510-517 "
            + "518-520 522-524 563-565 616-618 644-646 722-724 775-777 827-829 854-856",
    };

    @Test
    public void everyLevelCanBeFinishedWithItsThreeCoins() throws Exception {
        // Each level gets at most 2000 ticks, the length of held's array; play stops sooner when
        // the level ends.
        for (int level = 0; level < 6; level++) {
            startLevel(level);
            play(held(FINISHED[level]), 0, 2000);
            assertEquals("level " + (level + 1), ScreenGame.MODE_END_ANIMATION, game.mode);
            // 7 is binary 111, so the run took all three coins of the level.
            assertEquals(7, ((Integer) Phone.field(Globals.class.newInstance(), "iMoneyTaken")).intValue());
            // callMenu(true) leads to level selection, and SOFT_RIGHT there returns to the main
            // menu, where the next startLevel expects to begin.
            game.callMenu(true);
            Phone.tick(1);
            Phone.keys(new int[]{Phone.SOFT_RIGHT});
        }
    }
}
