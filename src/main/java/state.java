/*
 * Saves and restores the player's standing as one record in a record store. The record holds three
 * ints (money, avatar, rocket) followed by every element of six Globals arrays, in the order
 * getArrays lists them. Loading reads the values back in that same order into the existing arrays,
 * so saveGlobals, loadGlobals and getArrays must change together. Failures are only printed, and a
 * load that is cut short keeps whatever it had already read.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps Globals in a record store between runs.
 */
public class state {

    static final String STORE_NAME = "ImpossibleDash";

    public static void saveGlobals() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(Globals.iGlobalMoney);
            dos.writeInt(Globals.iSelectedAvatar);
            dos.writeInt(Globals.iSelectedRocket);
            int[][] arrays = getArrays();
            for (int i = 0; i < arrays.length; i++) {
                for (int j = 0; j < arrays[i].length; j++) {
                    dos.writeInt(arrays[i][j]);
                }
            }
            byte[] data = baos.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
            // The store holds a single record. The first save adds it, and later saves overwrite
            // record 1, the id a record store gives its first record.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("save: " + ex.toString());
        }
    }

    public static void loadGlobals() {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
            // A new, empty store leaves the defaults in Globals untouched.
            if (rs.getNumRecords() > 0) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                Globals.iGlobalMoney = dis.readInt();
                Globals.iSelectedAvatar = dis.readInt();
                Globals.iSelectedRocket = dis.readInt();
                int[][] arrays = getArrays();
                for (int i = 0; i < arrays.length; i++) {
                    for (int j = 0; j < arrays[i].length; j++) {
                        arrays[i][j] = dis.readInt();
                    }
                }
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("load: " + ex.toString());
        }
    }

    /**
     * The array holds the live Globals arrays, so loadGlobals fills Globals simply by writing into
     * it. With lengths 16 and 8 and four arrays of 6, the record holds 3 + 48 ints, which is 204
     * bytes.
     */
    private static int[][] getArrays() {
        return new int[][]{Globals.iPlayerGraphics, Globals.iRocketGraphics, Globals.iLevelCoins,
            Globals.iLevelCoinsWon, Globals.iLevelProgress, Globals.iLevelProgressW};
    }
}
