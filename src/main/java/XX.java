/*
 * The MIDlet entry point. The first startApp builds the texts, the sound manager with its two MIDI
 * tracks and the saved standing, and only then the canvas, whose constructor builds the menu.
 * quitApp gives any screen a static way to stop the loop, release the sound and tell the platform
 * the MIDlet is done.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: loads the texts, the music and the saved standing, then shows MainCanvas.
 */
public class XX extends MIDlet {

    /**
     * Index into the play list loaded in startApp: menu.mid is first and game.mid second.
     */
    public static final int MUSIC_MENU_ID = 0;
    public static final int MUSIC_GAME_ID = 1;
    public static XX singleton;
    public static SoundManager soundManager;
    public static Texts texts;
    private MainCanvas canvas;

    public XX() {
        singleton = this;
    }

    protected void startApp() {
        // canvas also serves as the first-run flag, because startApp runs again on each resume.
        if (canvas == null) {
            texts = new Texts("/texts.txt");
            soundManager = new SoundManager(1);
            soundManager.LoadPlayList(new String[]{"/menu.mid", "/game.mid"},
                    new byte[]{SoundManager.KSTMIDI, SoundManager.KSTMIDI}, new byte[]{0, 0});
            state.loadGlobals();
            canvas = new MainCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        canvas.stop();
        soundManager.Release();
    }

    public static void quitApp() {
        singleton.destroyApp(true);
        singleton.notifyDestroyed();
    }
}
