import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Starts the real MIDlet in MicroEmulator, headless and in this JVM, at 320x240, and plays it as a
 * player would: keys and touches go to its canvas, and the game loop's ticks are stepped here, one
 * 17 ms tick at a time, so that each run is the same.
 */
public class Phone {

    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;
    static final int SOFT_LEFT = Keys.iLeftKey, SOFT_RIGHT = Keys.iRightKey;
    static MainCanvas canvas;
    private static Image imgScreen;

    /** Starts the game on a phone that has never run it. */
    static void startNew() throws Exception {
        start();
        // start() has already read any saved standing into Globals, so deleting the store is not
        // enough: the fields below are set by hand to a first run's defaults.
        RecordStore.deleteRecordStore(state.STORE_NAME);
        Globals.iGlobalMoney = 0;
        Globals.iSelectedAvatar = 0;
        Globals.iSelectedRocket = 0;
        for (int i = 0; i < 16; i++) {
            // Only the first avatar is owned.
            Globals.iPlayerGraphics[i] = i == 0 ? 1 : 0;
        }
        for (int i = 0; i < 8; i++) {
            // Only the first two rockets are owned.
            Globals.iRocketGraphics[i] = i < 2 ? 1 : 0;
        }
        for (int i = 0; i < 6; i++) {
            Globals.iLevelCoins[i] = 0;
            Globals.iLevelCoinsWon[i] = 0;
            Globals.iLevelProgress[i] = 0;
            Globals.iLevelProgressW[i] = 0;
        }
        Settings.bMusic = true;
    }

    /** Starts the game as the phone keeps it, and waits for its main menu. */
    static void start() throws Exception {
        IScreen last = MainCanvas.activeScreen;
        org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "320", "240",
            "--propertiesjad", "target/classes/META-INF/MANIFEST.MF", "--rms", "file", "XX"});
        // Waits at most 100 × 50 ms = 5 s for the menu to replace the screen shown before, then
        // goes on either way.
        for (int i = 0; i < 100 && MainCanvas.activeScreen == last; i++) {
            Thread.sleep(50);
        }
        canvas = (MainCanvas) MainCanvas.scrMenu.canvas;
        // The canvas's own loop is stopped and given three ticks to end, so only tick() moves the
        // game from here on.
        canvas.stop();
        Thread.sleep(3 * MainCanvas.TICK);
        tick(1);
    }

    /** n ticks of the game loop, each holding the canvas as the loop does. */
    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            // Holding the canvas keeps paint and key handling from running halfway through an
            // update.
            synchronized (canvas) {
                MainCanvas.activeScreen.update(MainCanvas.TICK);
            }
        }
    }

    static int code(int key) {
        // Negative values, such as the soft keys, are raw key codes already; game actions like UP
        // become the code this canvas maps to them.
        return key < 0 ? key : canvas.getKeyCode(key);
    }

    static void press(int key) {
        canvas.keyPressed(code(key));
    }

    static void release(int key) {
        canvas.keyReleased(code(key));
    }

    /** Presses and lets go of each key in turn, a tick after each. */
    static void keys(int[] keys) {
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            release(keys[i]);
            tick(1);
        }
    }

    static void click(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        tick(1);
    }

    static ScreenMenu menu() {
        return (ScreenMenu) MainCanvas.activeScreen;
    }

    static ScreenGame game() {
        return (ScreenGame) MainCanvas.activeScreen;
    }

    /** A field of the game's that the test may not reach by name. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The colour the screen shows at x, y. */
    static int pixel(int x, int y) {
        if (imgScreen == null) {
            // Made once and painted over on every call.
            imgScreen = Image.createImage(320, 240);
        }
        synchronized (canvas) {
            MainCanvas.activeScreen.paint(imgScreen.getGraphics());
        }
        int[] rgb = new int[1];
        imgScreen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is dropped, so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }
}
