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
        Phone.keys(new int[]{Phone.FIRE});
        for (int i = 0; i < level; i++) {
            Phone.keys(new int[]{Phone.RIGHT});
        }
        Phone.keys(new int[]{Phone.FIRE});
        game = Phone.game();
    }

    /** Test data for a level of 70 columns: the level end at column 50 of the top row, tiles in one row. */
    static String[] level(int row, String tiles) {
        String empty = "......................................................................";
        String[] rows = new String[9];
        for (int r = 0; r < 9; r++) {
            rows[r] = empty;
        }
        rows[0] = empty.substring(0, 50) + "E" + empty.substring(51);
        rows[row] = tiles + empty.substring(tiles.length());
        return rows;
    }

    /** Starts level 1 again with test data in place of its columns: 9 rows, the top one first. */
    void playTestLevel(String[] rows) {
        startLevel(0);
        byte[] world = new byte[rows[0].length() * 9];
        String codes = ".#^cjoRrGgEK";
        int[] values = {-1, 0, 11, 99, 50, 51, 100, 101, 102, 103, 105, 106};
        for (int c = 0; c < rows[0].length(); c++) {
            for (int r = 0; r < 9; r++) {
                world[c * 9 + r] = (byte) values[codes.indexOf(rows[r].charAt(c))];
            }
        }
        game.iWorld = world;
        game.iLevelSize = rows[0].length();
        game.restartGame(true);
    }

    /** Which ticks of play (counted from the first) FIRE is held in, from ranges "from-to ...". */
    static boolean[] held(String ranges) {
        boolean[] held = new boolean[2000];
        String[] range = ranges.split(" ");
        for (int i = 0; i < range.length && ranges.length() > 0; i++) {
            int dash = range[i].indexOf('-');
            for (int t = Integer.parseInt(range[i].substring(0, dash)); t < Integer.parseInt(range[i].substring(dash + 1)); t++) {
                held[t] = true;
            }
        }
        return held;
    }

    /** Plays ticks from, from + 1, ... while the game is on, up to n of them, holding FIRE when held says. */
    void play(boolean[] held, int from, int n) {
        for (int t = from; t < from + n && game.mode == ScreenGame.MODE_PLAYING; t++) {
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
        return ((Integer) Phone.field(game, "iGameMode")).intValue();
    }

    int gravity() throws Exception {
        return ((Integer) Phone.field(game, "iGravityDirection")).intValue();
    }

    @Test
    public void choosingALevelStartsIt() {
        startLevel(1);
        assertEquals(1, Globals.iSelectedLevel);
        assertEquals(ScreenGame.MODE_PLAYING, game.mode);
        assertEquals("ATTEMPT 1", game.sb.toString());
        int bar = game.iStatusBarW, pos = game.iLevelActualPos, x = game.wp[5].getMddleX();
        Phone.tick(30);
        assertTrue(game.wp[5].getMddleX() != x);            // the world scrolls
        assertTrue(game.iLevelActualPos > pos);
        assertTrue(game.iStatusBarW > bar);                  // and the progress bar grows
        game.callMenu(true);
        Phone.tick(1);
        Phone.click(160, 120);                               // a click in the level selection
        assertNotSame(game, Phone.game());
        assertEquals(ScreenGame.MODE_PLAYING, Phone.game().mode);
    }

    @Test
    public void theCubeJumpsOverSpikesOntoBlocksTurningInTheAir() {
        startLevel(0);
        play(held(FINISHED[0]), 0, 134);                    // over the first spike
        assertTrue(game.bJump);
        assertTrue(((SmartImage) game.rotatedImage).getWidth() > Resources.iPlayerW);     // turned
        play(held(FINISHED[0]), 134, 40);
        assertEquals(ScreenGame.MODE_PLAYING, game.mode);
        assertEquals(0, game.iNewAngle % (90 << 7));         // a quarter turn when it lands
        assertEquals(Resources.iPlayerW, ((SmartImage) game.rotatedImage).getWidth());
        play(held(FINISHED[0]), 174, 121);                  // onto a block
        assertEquals(Resources.iGroundPosY - Resources.BLOCK_H - Resources.iPlayerH / 2, game.playerPosY);
        Phone.canvas.pointerPressed(160, 100);               // a touch jumps too
        Phone.tick(2);
        assertTrue(game.bJump);
        Phone.canvas.pointerReleased(160, 100);
    }

    @Test
    public void aSpikeBreaksTheCubeAndTheLevelStartsAgainAtItsCheckpoint() {
        startLevel(0);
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
        play(held("128-130 180-182 234-236 277-279"), 0, 345);    // past the checkpoint, then no jump
        assertEquals(ScreenGame.MODE_LEVEL_FAILED, game.mode);
        while (game.mode == ScreenGame.MODE_LEVEL_FAILED) {
            Phone.tick(1);
        }
        assertEquals(4, game._iAttemptsCnt);
        assertEquals(65, game.iCheckpointX);
        assertEquals(65 + game.wp.length - 1, game.iLevelActualPos);
    }

    @Test
    public void padsAndTheRingThrowTheCubeHigher() {
        playTestLevel(level(8, "........................j"));
        assertTrue(highestIn(150) < Resources.iGroundPosY - 4 * Resources.BLOCK_H);    // a plain jump gives two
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
            if (((int[][]) Phone.field(game.wp[i], "tiles"))[8][0] == 99) {
                coin = game.wp[i];
            }
        }
        assertNotNull(coin);
        Phone.tick(40);
        assertEquals(-1, ((int[][]) Phone.field(coin, "tiles"))[8][0]);
        assertEquals(1, ((Integer) Phone.field(Globals.class.newInstance(), "iMoneyTaken")).intValue());
    }

    @Test
    public void theRocketPortalsTurnTheCubeIntoTheRocketAndBack() throws Exception {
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
        playTestLevel(level(7, ".........................G.................g"));
        Phone.tick(130);
        assertEquals(-1, gravity());
        assertEquals(Resources.iGroundPosY1 + Resources.iGroundH + Resources.iPlayerH / 2, game.playerPosY);
        Phone.tick(80);
        assertEquals(1, gravity());
        assertEquals(Resources.iGroundPosY - Resources.iPlayerH / 2, game.playerPosY);
    }

    @Test
    public void pauseResumesAfterACountGoesToTheMenuAndSwitchesMusic() {
        startLevel(0);
        Phone.tick(60);
        Phone.keys(new int[]{Phone.SOFT_RIGHT});
        assertEquals(ScreenGame.MODE_GAME_PAUSE, game.mode);
        assertEquals("PAUSE", game._strHeader);
        assertEquals("PROGRESS " + (game.iLevelActualPos * 100 / game.iLevelSize) + "%", game.tmpStr);
        Phone.keys(new int[]{Phone.RIGHT, Phone.RIGHT, Phone.FIRE});
        assertFalse(Settings.bMusic);
        assertFalse(XX.soundManager.IsSoundOn());
        Phone.keys(new int[]{Phone.LEFT, Phone.LEFT});
        int pos = game.wp[0].getMddleX();
        Phone.keys(new int[]{Phone.FIRE});
        assertEquals(ScreenGame.MODE_PLAYING, game.mode);
        assertEquals("3", game.sbTimer.toString());
        Phone.tick(100);
        assertEquals("1", game.sbTimer.toString());
        assertEquals(pos, game.wp[0].getMddleX());          // nothing moves during the count
        Phone.tick(40);
        assertTrue(game.bGameIsRunning);
        assertTrue(game.wp[0].getMddleX() != pos);
        Phone.keys(new int[]{Phone.SOFT_RIGHT, Phone.RIGHT, Phone.FIRE});
        assertTrue(MainCanvas.activeScreen instanceof ScreenMenu);
        assertTrue(Globals.iLevelProgress[0] > 0);
    }

    @Test
    public void theLevelEndShowsStarsAttemptsAndJumpsAndWinsTheCoins() {
        startLevel(0);
        play(held(FINISHED[0]), 0, 620);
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
        Phone.keys(new int[]{Phone.FIRE});                   // skips the ending
        assertEquals(ScreenGame.MODE_LEVEL_DONE, game.mode);
        assertEquals(1, Globals.iGlobalMoney);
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
        "128-130 180-182 234-236 277-279 326-328 413-415 472-474 516-518 555-557",
        "121-123 175-196 269-271 392-394 432-434 473-475 507-509 639-641",
        "120-122 144-183 216-218 259-261 304-306 326-328 365-367 401-403 436-438 469-491 524-526 560-562 "
            + "595-597 639-641 700-702",
        "120-122 149-170 243-245 296-298 299-301 303-305 307-309 317-324 325-327 329-331 333-362 396-403 "
            + "404-406 408-410 412-414 423-432 434-436 438-440 441-467 501-511 513-515 517-519 568-570 589-610 "
            + "648-650 718-720 744-746",
        "120-122 149-170 216-218 287-289 323-325 349-351 445-447 480-482 536-557 621-623 684-686 709-711 "
            + "783-804",
        "111-113 182-184 214-236 239-241 260-285 323-325 326-328 336-370 404-412 413-415 417-419 427-434 "
            + "435-437 439-441 449-456 457-459 461-463 471-478 479-481 483-485 493-500 501-503 505-507 515-522 "
            + "523-525 527-529 568-570 621-623 649-651 727-729 780-782 832-834 859-861",
    };

    @Test
    public void everyLevelCanBeFinishedWithItsThreeCoins() throws Exception {
        for (int level = 0; level < 6; level++) {
            startLevel(level);
            play(held(FINISHED[level]), 0, 2000);
            assertEquals("level " + (level + 1), ScreenGame.MODE_END_ANIMATION, game.mode);
            assertEquals(7, ((Integer) Phone.field(Globals.class.newInstance(), "iMoneyTaken")).intValue());
            game.callMenu(true);
            Phone.tick(1);
            Phone.keys(new int[]{Phone.SOFT_RIGHT});
        }
    }
}
