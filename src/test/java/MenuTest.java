/*
 * JUnit tests of the main menu and the screens it opens, each starting from Phone.startNew. The
 * main menu is a cross of icons around the play button, with quit in a corner. Tests check state
 * through the mode, through fields of ScreenMenu and Resources, and through the colour of pixels
 * at fixed points; those points place the screen centre at 160, 120.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The main menu and the screens it opens, played through the real MIDlet. */
public class MenuTest {


    @Before
    public void startGame() throws Exception {
        Phone.startNew();
    }

    @Test
    public void startsToTheMainMenu() {
        ScreenMenu menu = Phone.menu();
        assertEquals(menu.MODE_MENU, menu.mode);
        assertEquals(0x76FF03, Phone.pixel(160, 120));       // the play button, selected, in the middle
        assertEquals(0xE53935, Phone.pixel(160, 66));        // avatars above it
        assertEquals(0x1E88E5, Phone.pixel(160, 173));       // about below it
        assertEquals(0x43A047, Phone.pixel(106, 120));       // instructions on the left
        assertEquals(0xFB8C00, Phone.pixel(214, 120));       // music on the right
        assertEquals(0x8E24AA, Phone.pixel(305, 225));       // the quit button
        assertEquals(0x071F3B, Phone.pixel(75, 50));         // the logo, through the window
    }

    @Test
    public void arrowsMoveThroughTheCrossAndEnterOpens() {
        ScreenMenu menu = Phone.menu();
        Phone.keys(new int[]{Phone.UP});
        // The selected icon's entry [3] holds Resources.iFrameCnt and the other icons hold 0. UP
        // moves to icon 0, the avatars icon above play.
        assertEquals(Resources.iFrameCnt, menu.iMenuIcons[0][3]);
        Phone.keys(new int[]{Phone.LEFT});                   // only up and down from the top icon
        assertEquals(Resources.iFrameCnt, menu.iMenuIcons[0][3]);
        // Two DOWNs from the top icon pass the play button and reach icon 1, about.
        Phone.keys(new int[]{Phone.DOWN, Phone.DOWN});
        assertEquals(Resources.iFrameCnt, menu.iMenuIcons[1][3]);
        assertEquals(0, menu.iMenuIcons[0][3]);
        Phone.keys(new int[]{Phone.FIRE});
        assertEquals(menu.MODE_ABOUT, menu.mode);
        Phone.keys(new int[]{Phone.SOFT_RIGHT});
        // Clicks 5 pixels inside the top-left corner of icon 2, the instructions icon.
        Phone.click(menu.iMenuIcons[2][0] + 5, menu.iMenuIcons[2][1] + 5);
        assertEquals(menu.MODE_INSTRUCTIONS, menu.mode);
        Phone.keys(new int[]{Phone.SOFT_RIGHT});
        assertEquals(Resources.iFrameCnt, menu.iMenuIcons[2][3]);      // the clicked icon is selected
        Phone.click(menu.iMenuPositionX + 2, menu.iMenuPositionY + 2);   // an empty corner of the cross
        assertEquals(menu.MODE_MENU, menu.mode);
        Phone.keys(new int[]{Phone.RIGHT});
        // After the corner click, icon 2 is still selected, and RIGHT moves the selection off it.
        assertEquals(0, menu.iMenuIcons[2][3]);              // the arrows still move
        Phone.click(160, 120);
        assertEquals(menu.MODE_LEVEL_SELECTION, menu.mode);
    }

    @Test
    public void instructionsScroll() {
        ScreenMenu menu = Phone.menu();
        Phone.keys(new int[]{Phone.LEFT, Phone.FIRE});
        assertEquals(menu.MODE_INSTRUCTIONS, menu.mode);
        assertEquals("INSTRUCTIONS", menu.strHeader);
        assertTrue(Resources.bShowArrows);
        assertTrue(Resources.vecText.elementAt(0).toString().startsWith("Your cube runs"));
        Phone.keys(new int[]{Phone.DOWN, Phone.DOWN});
        // Each DOWN moves iActualLine on by one, and UP moves it back by one.
        assertEquals(2, Resources.iActualLine);
        Phone.keys(new int[]{Phone.UP});
        assertEquals(1, Resources.iActualLine);
        int h = Fonts.getGraphicsFontH(1);
        Phone.canvas.pointerPressed(160, 150);
        // Dragging up by one height of the plain font scrolls one line forward, just as DOWN does.
        Phone.canvas.pointerDragged(160, 150 - h);
        assertEquals(2, Resources.iActualLine);
        Phone.keys(new int[]{Phone.SOFT_RIGHT});
        assertEquals(menu.MODE_MENU, menu.mode);
    }

    @Test
    public void aboutShowsTheVersion() {
        ScreenMenu menu = Phone.menu();
        Phone.keys(new int[]{Phone.DOWN, Phone.FIRE});
        assertEquals(menu.MODE_ABOUT, menu.mode);
        assertEquals("IMPOSSIBLE DASH", Resources.vecText.elementAt(0).toString().trim());
        assertEquals("V 1.0", Resources.vecText.elementAt(1));
        assertEquals(0x1565C0, Phone.pixel(160, menu.iAboutPosY + 5));   // logo2 above the text
        Phone.keys(new int[]{Phone.SOFT_RIGHT});
        assertEquals(menu.MODE_MENU, menu.mode);
    }

    @Test
    public void musicSwitchesOnAndOff() {
        ScreenMenu menu = Phone.menu();
        Phone.keys(new int[]{Phone.RIGHT, Phone.FIRE});
        assertFalse(Settings.bMusic);
        assertFalse(XX.soundManager.IsSoundOn());
        // Icon 3 is music. Its entry [2] goes from 5 to 6 when music turns off and back to 5 on
        // the next FIRE.
        assertEquals(6, menu.iMenuIcons[3][2]);
        Phone.keys(new int[]{Phone.FIRE});
        assertTrue(Settings.bMusic);
        assertTrue(XX.soundManager.IsSoundOn());
        assertEquals(5, menu.iMenuIcons[3][2]);
    }

    @Test
    public void quitAsksSavesAndEnds() throws Exception {
        ScreenMenu menu = Phone.menu();
        // In the main menu, SOFT_RIGHT asks whether to quit; in that question, SOFT_RIGHT cancels
        // and SOFT_LEFT confirms.
        Phone.keys(new int[]{Phone.SOFT_RIGHT});
        assertEquals(menu.MODE_CONFIRM_QUIT, menu.mode);
        assertEquals("QUIT", menu.strHeader);
        assertEquals("DO YOU REALLY WANT TO QUIT?", menu.sbTxt.toString());
        Phone.keys(new int[]{Phone.SOFT_RIGHT});
        assertEquals(menu.MODE_MENU, menu.mode);
        Globals.iGlobalMoney = 42;
        Phone.keys(new int[]{Phone.SOFT_RIGHT, Phone.SOFT_LEFT});
        assertFalse(XX.soundManager.isMusicPlaying());       // released by destroyApp
        // saveGlobals keeps a single record, adding it only to an empty store, so the count is 1.
        RecordStore rs = RecordStore.openRecordStore(state.STORE_NAME, false);
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();
    }

    @Test
    public void levelSelectionGoesThroughTheSixLevels() {
        ScreenMenu menu = Phone.menu();
        Phone.keys(new int[]{Phone.FIRE});
        assertEquals(menu.MODE_LEVEL_SELECTION, menu.mode);
        assertEquals("SELECT LEVEL", menu.strHeader);
        assertEquals(0xE53935, Phone.pixel(160, 105));       // level 1
        assertEquals(0, Phone.pixel(25, 120));               // no left arrow on the first level
        // Seven RIGHTs go past the sixth level, and the selection stops at the last one, as the
        // checks below show.
        for (int i = 0; i < 7; i++) {
            Phone.keys(new int[]{Phone.RIGHT});
        }
        assertEquals(0xFB8C00, Phone.pixel(160, 105));       // level 6, the last
        assertEquals(0, Phone.pixel(295, 120));
        Phone.keys(new int[]{Phone.LEFT});
        assertEquals(0x8E24AA, Phone.pixel(160, 105));
        // Clicking the left arrow moves back one level just as LEFT does, from level 5 to level 4.
        Phone.click(25, 120);                                // the left arrow
        assertEquals(0xFDD835, Phone.pixel(160, 105));
        assertEquals(0x616161, Phone.pixel(139, 130));       // stars not won
        Phone.keys(new int[]{Phone.SOFT_RIGHT});
        assertEquals(menu.MODE_MENU, menu.mode);
    }

    @Test
    public void avatarAndRocketSelection() {
        ScreenMenu menu = Phone.menu();
        Phone.keys(new int[]{Phone.UP, Phone.FIRE});
        assertEquals(menu.MODE_GEOMETRY_SELECTION, menu.mode);
        assertEquals("SELECT AVATAR", menu.strHeader);
        // The top-left avatar cell starts at these coordinates, and cells are 26 pixels apart, as
        // the offsets below use.
        int x = menu._iGraphicSelX, y = menu._iGraphicSelY;
        assertEquals(0xFFFFFF, Phone.pixel(x - 2, y - 2));   // the selector on the first avatar
        Phone.keys(new int[]{Phone.RIGHT, Phone.DOWN});
        // RIGHT then DOWN from avatar 0 gives 5, so each row of the avatar grid holds four
        // avatars.
        assertEquals(5, menu.iSelectedAvatar);
        assertEquals(0xFFFFFF, Phone.pixel(x + 26 - 2, y + 26 - 2));
        assertEquals(0x9E9E9E, Phone.pixel(x + 26 + 5, y + 26 + 5));    // locked
        assertEquals(0x37474F, Phone.pixel(160, 5));         // the coin bar
        Phone.keys(new int[]{Phone.SOFT_LEFT});
        assertEquals(menu.MODE_ROCKET_SELECTION, menu.mode);
        assertEquals("SELECT ROCKET", menu.strHeader);
        Phone.keys(new int[]{Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.DOWN, Phone.DOWN});
        // The rocket index is kept in iSelectedAvatar too. Four RIGHTs stop at column 3, the first
        // DOWN reaches row 1, and the second stays there, giving 3 + 4 = 7.
        assertEquals(7, menu.iSelectedAvatar);               // 4 columns, 2 rows
        Phone.keys(new int[]{Phone.SOFT_LEFT});
        assertEquals(menu.MODE_GEOMETRY_SELECTION, menu.mode);
        // SOFT_LEFT switches between the avatar and rocket grids, and SOFT_RIGHT leaves to the
        // main menu.
        Phone.keys(new int[]{Phone.RIGHT, Phone.SOFT_RIGHT});
        assertEquals(menu.MODE_MENU, menu.mode);
        Phone.keys(new int[]{Phone.FIRE});
        assertEquals(0xFFFFFF, Phone.pixel(x - 2, y - 2));   // opened again, the selector is on the first avatar
    }
}
