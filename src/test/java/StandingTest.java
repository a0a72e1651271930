/*
 * Tests the player's standing (coins, avatars, rockets and level progress) by driving the game
 * through Phone with keys and clicks, then reading the static Globals, private ScreenMenu fields
 * through reflection, and screen pixels. The coin and progress tests call the Globals methods
 * directly and never touch the screen. Each test starts from startNew, which wipes the record
 * store and the static Globals, because both would otherwise carry over between tests.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Coins, avatars, rockets and progress: bought, chosen, shown and kept between runs. */
public class StandingTest {

    /**
     * Phone.pixel masks off alpha, so these are plain 24-bit RGB values; the test tells a drawn
     * digit by its colour.
     */
    static final int DIGIT_1 = 0xE53935, DIGIT_2 = 0x1E88E5, DIGIT_3 = 0x43A047;     // mince-cisla.png

    @Before
    public void startGame() throws Exception {
        Phone.startNew();
    }

    void openAvatars() {
        // This key sequence leads from the main menu to MODE_GEOMETRY_SELECTION, the mode that
        // buyingAnAvatar checks.
        Phone.keys(new int[]{Phone.UP, Phone.FIRE});
    }

    @Test
    public void buyingAnAvatar() throws Exception {
        ScreenMenu menu = Phone.menu();
        // 3 coins are enough for the cost of 2, which leaves 3 - 2 = 1, as checked below.
        Globals.iGlobalMoney = 3;
        openAvatars();
        Phone.keys(new int[]{Phone.RIGHT, Phone.RIGHT, Phone.RIGHT});  // the fourth avatar costs 2
        assertEquals("3", Phone.field(menu, "sbCoins").toString());
        assertEquals("2", Phone.field(menu, "sbCosts").toString());
        // x 311 is at the right end of the top bar, where the cost is drawn; x 15 at the left end
        // shows the coins.
        assertEquals(DIGIT_2, Phone.pixel(311, 5));          // its cost in the bar
        Phone.keys(new int[]{Phone.FIRE});
        assertEquals(1, Globals.iPlayerGraphics[3]);
        assertEquals(1, Globals.iGlobalMoney);
        assertEquals(DIGIT_1, Phone.pixel(15, 5));           // the coins left, in the bar
        assertEquals(menu.MODE_GEOMETRY_SELECTION, menu.mode);
        Phone.keys(new int[]{Phone.FIRE});                   // owned now: Enter chooses it
        assertEquals(3, Globals.iSelectedAvatar);
        assertEquals(menu.MODE_MENU, menu.mode);

        openAvatars();
        // One block width plus 7 from the selection origin lands inside the second cell, index 1.
        int x = menu._iGraphicSelX + Resources.iPlayerBlockW + 7, y = menu._iGraphicSelY + 5;
        Phone.click(x, y);                                   // the second avatar costs 1
        assertEquals(1, Globals.iPlayerGraphics[1]);
        assertEquals(0, Globals.iGlobalMoney);
        // DOWN from index 1 reaches index 5, which costs more than the 0 coins left, so nothing
        // changes and the mode stays open.
        Phone.keys(new int[]{Phone.DOWN, Phone.FIRE});       // too few coins for the sixth
        assertEquals(0, Globals.iPlayerGraphics[5]);
        assertEquals(0, Globals.iGlobalMoney);
        assertEquals(menu.MODE_GEOMETRY_SELECTION, menu.mode);
        assertEquals(3, Globals.iSelectedAvatar);
    }

    @Test
    public void choosingARocket() throws Exception {
        ScreenMenu menu = Phone.menu();
        openAvatars();
        // SOFT_LEFT switches to rocket selection; startNew owns only rockets 0 and 1, so two
        // RIGHTs reach rocket 2, which is locked.
        Phone.keys(new int[]{Phone.SOFT_LEFT, Phone.RIGHT, Phone.RIGHT});
        assertEquals(DIGIT_3, Phone.pixel(311, 5));          // locked: its cost shows
        Phone.keys(new int[]{Phone.FIRE});
        assertEquals(0, Globals.iSelectedRocket);
        assertEquals(0, Globals.iRocketGraphics[2]);
        assertEquals(menu.MODE_ROCKET_SELECTION, menu.mode);
        // LEFT goes back to rocket 1, which is owned, so FIRE chooses it and returns to the menu.
        Phone.keys(new int[]{Phone.LEFT});
        Phone.keys(new int[]{Phone.FIRE});
        assertEquals(1, Globals.iSelectedRocket);
        assertEquals(menu.MODE_MENU, menu.mode);
        openAvatars();
        Phone.keys(new int[]{Phone.SOFT_LEFT});
        // These values centre a grid of 4 by 2 selector cells on the 320x240 screen; cell k starts
        // at x + k * iGameSelectorW.
        int x = (320 - 4 * Resources.iGameSelectorW) / 2, y = (240 - 2 * Resources.iGameSelectorH) / 2;
        // The mark sits in cell 1, the rocket chosen above.
        assertEquals(0x00E676, Phone.pixel(x + Resources.iGameSelectorW + 2, y + 2));    // the tick
        Phone.click(x + 2 * Resources.iGameSelectorW + 5, y + 5);                         // locked
        assertEquals(menu.MODE_ROCKET_SELECTION, menu.mode);
        Phone.click(x + 5, y + 5);
        assertEquals(0, Globals.iSelectedRocket);
        assertEquals(menu.MODE_MENU, menu.mode);
    }

    @Test
    public void levelSelectionShowsStarsAndProgress() throws Exception {
        ScreenMenu menu = Phone.menu();
        Globals.iLevelCoins[1] = 2;
        Globals.updateLevelProgress(1, 40);
        // FIRE opens level selection and RIGHT moves to level index 1; the stars are 16 pixels
        // apart, and two coins light the first two.
        Phone.keys(new int[]{Phone.FIRE, Phone.RIGHT});
        assertEquals(0xFFD600, Phone.pixel(139, 130));
        assertEquals(0xFFD600, Phone.pixel(155, 130));
        assertEquals(0x616161, Phone.pixel(171, 130));
        assertEquals("PROGRESS 40", Phone.field(menu, "sbTmp").toString());
        int barX = (320 - Resources.iProgressW) / 2;
        // The bar lies below the progress text, one font height plus 2 under _iProgressY.
        int barY = ((Integer) Phone.field(menu, "_iProgressY")).intValue() + Fonts.getGraphicsFontH(1) + 2;
        // The fill ends at 40% of the bar width, so the pixel just left of that point has the fill
        // colour and the one just right has the empty colour.
        assertEquals(0x43A047, Phone.pixel(barX + 40 * Resources.iProgressW / 100 - 1, barY));
        assertEquals(0x424242, Phone.pixel(barX + 40 * Resources.iProgressW / 100 + 1, barY));
    }

    @Test
    public void standingIsKeptAfterQuitAndStart() throws Exception {
        Globals.iGlobalMoney = 5;
        openAvatars();
        // Index 1 costs 1, so 5 coins become 4: RIGHT and FIRE buy it, then FIRE chooses it.
        Phone.keys(new int[]{Phone.RIGHT, Phone.FIRE, Phone.FIRE});
        openAvatars();
        Phone.keys(new int[]{Phone.SOFT_LEFT, Phone.RIGHT, Phone.FIRE});
        Globals.iLevelCoins[2] = 3;
        Globals.iLevelCoinsWon[2] = 7;
        Globals.updateLevelProgress(2, 75);
        Phone.keys(new int[]{Phone.SOFT_RIGHT, Phone.SOFT_LEFT});

        // Zeroing everything means the values asserted after start() can only come from the record
        // store.
        Globals.iGlobalMoney = 0;
        Globals.iPlayerGraphics[1] = 0;
        Globals.iSelectedAvatar = 0;
        Globals.iSelectedRocket = 0;
        Globals.iLevelCoins[2] = 0;
        Globals.iLevelCoinsWon[2] = 0;
        Globals.iLevelProgress[2] = 0;
        Globals.iLevelProgressW[2] = 0;
        Phone.start();
        assertEquals(4, Globals.iGlobalMoney);
        assertEquals(1, Globals.iPlayerGraphics[1]);
        assertEquals(1, Globals.iSelectedAvatar);
        assertEquals(1, Globals.iSelectedRocket);
        assertEquals(3, Globals.iLevelCoins[2]);
        assertEquals(7, Globals.iLevelCoinsWon[2]);
        assertEquals(75, Globals.iLevelProgress[2]);
        // The width is 75 * iProgressW / 100, so 90 holds only when iProgressW is 120.
        assertEquals(90, Globals.iLevelProgressW[2]);
    }

    @Test
    public void aFirstStartBeginsFromTheDefaults() throws Exception {
        // @Before already deleted the store, so this start reads nothing and keeps the defaults.
        Phone.start();
        assertEquals(0, Globals.iGlobalMoney);
        assertEquals(1, Globals.iPlayerGraphics[0]);
        assertEquals(0, Globals.iPlayerGraphics[1]);
        assertEquals(0, Globals.iLevelProgress[0]);
    }

    @Test
    public void coinsAreWonOnceAndOnlyInACompletedAttempt() {
        Globals.iSelectedLevel = 4;
        // resetMoneyArr begins an attempt; updateArrIndex returns true for a coin won before, and
        // updateMoneyArr takes the current coin.
        Globals.resetMoneyArr();
        assertFalse(Globals.updateArrIndex());               // the first coin comes in
        Globals.updateMoneyArr();                            // and is taken,
        // A reset without addMoneyToPlayer drops the coin taken in that attempt.
        Globals.resetMoneyArr();                             // but the player dies: not won
        assertFalse(Globals.updateArrIndex());
        assertFalse(Globals.updateArrIndex());
        Globals.updateMoneyArr();                            // the second coin is taken
        Globals.addMoneyToPlayer(4);                         // and the level completed
        assertEquals(1, Globals.iGlobalMoney);
        assertEquals(1, Globals.iLevelCoins[4]);

        Globals.resetMoneyArr();
        assertFalse(Globals.updateArrIndex());
        Globals.updateMoneyArr();
        assertTrue(Globals.updateArrIndex());                // won before: left out of the level
        Globals.addMoneyToPlayer(4);
        assertEquals(2, Globals.iGlobalMoney);
        assertEquals(2, Globals.iLevelCoins[4]);

        Globals.resetMoneyArr();
        Globals.updateArrIndex();
        // Coin one was won in the second attempt, so taking it again adds nothing.
        Globals.updateMoneyArr();                            // the first coin again
        Globals.addMoneyToPlayer(4);
        assertEquals(2, Globals.iGlobalMoney);
        assertEquals(2, Globals.iLevelCoins[4]);
    }

    @Test
    public void progressKeepsItsBest() {
        Globals.updateLevelProgress(3, 50);
        // A lower result does not replace the best, and the width follows the kept value: 50 *
        // iProgressW / 100.
        Globals.updateLevelProgress(3, 30);
        assertEquals(50, Globals.iLevelProgress[3]);
        assertEquals(50 * Resources.iProgressW / 100, Globals.iLevelProgressW[3]);
        Globals.updateLevelProgress(3, 100);
        assertEquals(100, Globals.iLevelProgress[3]);
        assertEquals(Resources.iProgressW, Globals.iLevelProgressW[3]);
    }
}
