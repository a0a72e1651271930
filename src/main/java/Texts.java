/*
 * Loads a UTF-8 resource into a table of texts, each keyed by the part of its line before the
 * first '='. The constructor does all the reading, and getHashedString then returns the stored
 * text, or null for an unknown key.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The game's texts, read from a resource of KEY=text lines.
 */
public class Texts {

    private Hashtable htTexts = new Hashtable();

    Texts(String path) {
        StringBuffer sbLine = new StringBuffer();
        try {
            InputStream is = Common._class.getResourceAsStream(path);
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            int ch;
            do {
                ch = isr.read();
                if (ch == '\n' || ch == -1) {
                    String strLine = sbLine.toString();
                    int iEq = strLine.indexOf('=');
                    // A line with no '=' or with '=' first has no key and is skipped; a later
                    // duplicate key replaces the earlier text.
                    if (iEq > 0) {
                        htTexts.put(strLine.substring(0, iEq), strLine.substring(iEq + 1));
                    }
                    sbLine.setLength(0);
                } else if (ch != '\r') {
                    sbLine.append((char) ch);
                }
            } while (ch != -1);
            isr.close();
        } catch (Exception ex) {
            System.out.println("texts: " + ex.toString());
        }
    }

    public String getHashedString(String key) {
        return (String) htTexts.get(key);
    }
}
