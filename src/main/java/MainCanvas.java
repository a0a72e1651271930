/*
 * Runs the game loop on its own thread. Each pass updates the active screen with the milliseconds
 * since the last pass, flushes pending repaints and sleeps out the rest of a 17 ms tick. update,
 * paint and the input callbacks all synchronize on the canvas, so a screen never gets input in the
 * middle of its update or paint. The constructor records the screen size and loads resources
 * before the first screen exists.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas and the game loop: it ticks the active screen and hands it
 * the paints, keys and pointer events.
 */
public class MainCanvas extends Canvas implements Runnable {

    static final int TICK = 17;
    public static IScreen activeScreen;
    public static ScreenMenu scrMenu;
    public static ScreenGame scrGame;
    private boolean bRunning = true;

    MainCanvas() {
        setFullScreenMode(true);
        Defines.WIDTH = getWidth();
        Defines.HEIGHT = getHeight();
        Resources.setParamsByRes(Defines.WIDTH, Defines.HEIGHT);
        Resources.loadMenu();
        Resources.loadMenuRes();
        Resources.loadGameResources();
        Resources.loadGame();
        scrMenu = new ScreenMenu(this, false);
        activeScreen = scrMenu;
        // The thread starts last, so run never sees a null activeScreen.
        new Thread(this).start();
    }

    synchronized void stop() {
        bRunning = false;
    }

    public void run() {
        long lLast = System.currentTimeMillis();
        while (bRunning) {
            long lNow = System.currentTimeMillis();
            synchronized (this) {
                activeScreen.update((int) (lNow - lLast));
            }
            lLast = lNow;
            serviceRepaints();
            // The sleep covers only what is left of the tick and never falls below 1 ms: an update
            // that took 12 ms leaves 5 ms, and one that took 20 ms leaves 1 ms.
            long lWait = TICK - (System.currentTimeMillis() - lNow);
            try {
                Thread.sleep(lWait > 1 ? lWait : 1);
            } catch (InterruptedException ex) {
            }
        }
    }

    protected synchronized void paint(Graphics g) {
        activeScreen.paint(g);
    }

    private void setKeys(int keyCode) {
        // The soft keys skip getGameAction, so they set only key_fn1 or key_fn2. Each call
        // recomputes all seven flags from this one key code.
        int iAction = (keyCode == Keys.iLeftKey || keyCode == Keys.iRightKey) ? 0 : getGameAction(keyCode);
        Keys.key_up = iAction == UP;
        Keys.key_down = iAction == DOWN;
        Keys.key_left = iAction == LEFT;
        Keys.key_right = iAction == RIGHT;
        Keys.key_fire = iAction == FIRE;
        Keys.key_fn1 = keyCode == Keys.iLeftKey;
        Keys.key_fn2 = keyCode == Keys.iRightKey;
    }

    protected synchronized void keyPressed(int keyCode) {
        setKeys(keyCode);
        activeScreen.keyPressed(keyCode);
    }

    protected synchronized void keyReleased(int keyCode) {
        setKeys(keyCode);
        activeScreen.keyReleased(keyCode);
    }

    protected synchronized void pointerPressed(int x, int y) {
        activeScreen.pointerPressed(x, y);
    }

    protected synchronized void pointerDragged(int x, int y) {
        activeScreen.pointerDragged(x, y);
    }

    protected synchronized void pointerReleased(int x, int y) {
        activeScreen.pointerReleased(x, y);
    }

    protected void hideNotify() {
        activeScreen.invokeGameMenu();
    }
}
