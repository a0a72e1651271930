/**
 * Holds whether music is on; it starts on.
 */
public class Settings {

    public static boolean bMusic = true;
}
