/*
 * Static helpers: loading images from resources, cutting an image into equal sprite frames, and
 * drawing random numbers from one shared generator. _class is the handle that Texts loads
 * resources through.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Common {

    public static Class _class = Common.class;
    private static Random random = new Random();

    public static Image createImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception ex) {
            // Any load failure, such as a missing path, gives null rather than an exception.
            return null;
        }
    }

    // the image cut into cols x rows frames
    public static Sprite createSprite(String path, int cols, int rows) {
        Image img = createImage(path);
        // Frame size uses integer division, so a 100-pixel-wide image in 3 columns gives 33-pixel
        // frames and the leftover pixel is never shown.
        return new Sprite(img, img.getWidth() / cols, img.getHeight() / rows);
    }

    public static Image createOther(String path) {
        return createImage(path);
    }

    public static Sprite createOtherSprite(String path, int cols, int rows) {
        return createSprite(path, cols, rows);
    }

    // 0 .. n-1
    public static int getRandomUInt(int n) {
        return random.nextInt(n);
    }

    // -(n-1) .. n-1
    public static int getRandomInt(int n) {
        return random.nextInt() % n;
    }
}
