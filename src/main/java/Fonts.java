/*
 * Wraps two system fonts with their colours: a bold yellow one for type 0 and a plain white one
 * for every other type number. setFontsAtt only has an effect if it runs before prepareFonts,
 * which reads the size it picks; until then the size stays medium. The static helpers measure and
 * draw text by type number, and after preparing, font and iFontHeight mirror the plain font.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's two fonts, drawn with the phone's system fonts:
 * gf1 (type 0) for headers, gf2 (type 1) for text.
 */
public class Fonts {

    public static Fonts gf1;
    public static Fonts gf2;
    public static Font font;
    public static int iFontHeight;
    private static int iFontSize = Font.SIZE_MEDIUM;
    private Font fnt;
    private int iColor;

    Fonts(Font fnt, int iColor) {
        this.fnt = fnt;
        this.iColor = iColor;
    }

    public static void setFontsAtt() {
        // Screens narrower than 240 pixels, such as a 176-wide one, get the small size; 240 and
        // wider keep medium.
        iFontSize = Defines.WIDTH < 240 ? Font.SIZE_SMALL : Font.SIZE_MEDIUM;
    }

    public static void prepareFonts() {
        gf1 = new Fonts(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, iFontSize), 0xFFD800);
        gf2 = new Fonts(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, iFontSize), 0xFFFFFF);
        font = gf2.fnt;
        // Only the plain font's height is cached; getGraphicsFontH(0) asks the bold font on each
        // call.
        iFontHeight = font.getHeight();
    }

    public static Fonts getFont(int type) {
        return type == 0 ? gf1 : gf2;
    }

    // drawn over the whole screen, whatever clip the caller left
    public void DrawText(Graphics g, int x, int y, String str) {
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        g.setFont(fnt);
        g.setColor(iColor);
        g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public int getCharsWidth(char[] chars, int offset, int length) {
        return fnt.charsWidth(chars, offset, length);
    }

    public static int getGraphicsFontH(int type) {
        return getFont(type).fnt.getHeight();
    }

    public static int getFontHeight(int type) {
        return getGraphicsFontH(type);
    }

    public static int stringWidth(String str, int type) {
        return getFont(type).fnt.stringWidth(str);
    }

    public static int getStringWidth(String str, int type) {
        return stringWidth(str, type);
    }

    public static void drawString(Graphics g, int x, int y, String str, int type) {
        getFont(type).DrawText(g, x, y, str);
    }
}
