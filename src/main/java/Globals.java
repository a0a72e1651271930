/**
 * The player's whole standing: coins, avatars, rockets and the progress of each level.
 */
public class Globals {

    public static int iGlobalMoney = 0;
    public static int iPlayerGraphics[] = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int iPlayerCost[] = {0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 8, 9, 10};
    public static int iSelectedAvatar = 0;
    public static int iRocketGraphics[] = {1, 1, 0, 0, 0, 0, 0, 0};
    public static int iRocketCost[] = {0, 2, 3, 4, 5, 6, 8, 10};
    public static int iSelectedRocket = 0;
    public static int iSelectedLevel = 0;
    /**
     * Coins counted as won per level; each coin counts once, however often the level is replayed.
     */
    public static int iLevelCoins[] = new int[6];
    // the coins won in each level, a bit for each coin in the order they come
    public static int iLevelCoinsWon[] = new int[6];
    public static int iLevelProgress[] = new int[6];
    public static int iLevelProgressW[] = new int[6];
    public static int iMaxScore;
    public static boolean bPortalExist;
    public static int iPortalPosX, iPortalPosY;
    // the coins of the running attempt: how many have come into the world, and the ones taken.
    // Coins are told apart by the order they come in, so a level keeps them out of the first screen
    // after its start and its checkpoints, and never has two in one screen.
    private static int iArrIndex;
    private static int iMoneyTaken;

    public static void resetMoneyArr() {
        iArrIndex = 0;
        iMoneyTaken = 0;
    }

    // a coin comes into the world; true if it was won in an earlier run of this level
    public static boolean updateArrIndex() {
        // Bit i stands for the i-th coin of the attempt. Java shifts use only the low 5 bits, so
        // 32 coins per level at most are told apart.
        return (iLevelCoinsWon[iSelectedLevel] & (1 << iArrIndex++)) != 0;
    }

    // the player takes the coin that came in last
    public static void updateMoneyArr() {
        // Precondition: updateArrIndex has already run for this coin.
        iMoneyTaken |= 1 << (iArrIndex - 1);
    }

    public static void addMoneyToPlayer(int level) {
        // Only coins not won before pay. E.g. taken 0b111 and won 0b010 give 0b101, so two coins
        // are added.
        int iNew = iMoneyTaken & ~iLevelCoinsWon[level];
        // iNew &= iNew - 1 clears the lowest set bit, so the loop runs once per new coin.
        for (; iNew != 0; iNew &= iNew - 1) {
            iGlobalMoney++;
            iLevelCoins[level]++;
        }
        // Taken coins stay won, so finishing the level again never pays for them twice.
        iLevelCoinsWon[level] |= iMoneyTaken;
        iMoneyTaken = 0;
    }

    public static void printMoney() {
        System.out.println("coins: taken " + Integer.toBinaryString(iMoneyTaken) + ", won "
                + Integer.toBinaryString(iLevelCoinsWon[iSelectedLevel]) + ", money " + iGlobalMoney);
    }

    public static void updateLevelProgress(int level, int percent) {
        // Progress only grows; a worse attempt keeps the best.
        if (percent > iLevelProgress[level]) {
            iLevelProgress[level] = percent;
            // Pixel width of the progress bar, e.g. 50 percent of an iProgressW of 200 is 100.
            iLevelProgressW[level] = percent * Resources.iProgressW / 100;
        }
    }
}
