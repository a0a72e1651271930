/**
 * Screen width and height in pixels, set once by the MainCanvas constructor.
 */
public class Defines {

    public static int WIDTH;
    public static int HEIGHT;
}
