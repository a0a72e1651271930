/**
 * Shared input state that MainCanvas rewrites on every key press and release: one flag per game
 * action and one for each soft key, whose codes are fixed here.
 */
public class Keys {

    public static final int iLeftKey = -6;
    public static final int iRightKey = -7;
    public static boolean key_up;
    public static boolean key_down;
    public static boolean key_left;
    public static boolean key_right;
    public static boolean key_fire;
    public static boolean key_fn1;
    public static boolean key_fn2;
    public static int gameKey;
    public static int keyStates;
    public static int lastKeyStates;
    public static boolean keyDown;
}
