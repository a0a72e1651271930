import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of one column of the world: what the cube meets in it. */
public class WorldPatternTest {

    static int B, GROUND;

    @BeforeClass
    public static void loadTheGame() throws Exception {
        Phone.startNew();
        // The game is started once for the class, so Globals changed here reach the later tests.
        Phone.keys(new int[]{Phone.FIRE, Phone.FIRE});       // a level sets the cube's size
        B = Resources.BLOCK_H;
        GROUND = Resources.iGroundPosY;
    }

    /** A column with one tile at row, the top row being 0. */
    static WorldPattern column(int tile, int row) {
        // Nine rows, 0 to 8, at indices 9 to 17; row r spans GROUND - (9 - r) * B to GROUND - (8 -
        // r) * B, so row 8 sits on the ground. -1 is an empty cell.
        byte[] world = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        world[9 + row] = (byte) tile;
        return new WorldPattern(world, 1, 100);
    }

    /** What the cube, its centre going from y to nextY, meets in the column, as ScreenGame asks it. */
    static int meet(WorldPattern wp, int y, int nextY) {
        // Half the cube's height, less the collision margin.
        int half = Resources.iPlayerH / 2 - ScreenGame.iCollisionDiff;
        int a1 = y - half, a2 = y + half, n1 = nextY - half, n2 = nextY + half, top = GROUND - 9 * B;
        // The ±1 keeps an edge lying on a row boundary from counting the row it only touches: a2 =
        // top + 3 * B gives row 2, not 3.
        return wp.inCollision((a1 - top + 1) / B, (a2 - top - 1) / B, (n1 - top + 1) / B, (n2 - top - 1) / B,
                a1, a2, n1, n2, 1);
    }

    @Test
    public void collisionCodes() {
        WorldPattern block = column(0, 8);
        // Codes seen here: -1 nothing, 0 death, 1 head hit, 2 landing, 4 pile, 5 jump pad, 6 coin,
        // 8 gate.
        assertEquals(2, meet(block, GROUND - B - 10, GROUND - B - 4));          // lands on the block
        // A landing moves the column's position to the block's top.
        assertEquals(GROUND - B, block.getPosition());
        assertEquals(0, meet(block, GROUND - 10, GROUND - 10));                 // runs into its side
        assertEquals(-1, meet(block, GROUND - 3 * B, GROUND - 3 * B));          // passes above it
        assertEquals(0, meet(column(11, 8), GROUND - 10, GROUND - 10));         // a spike
        assertEquals(-1, meet(column(60, 8), GROUND - 10, GROUND - 10));        // a fake spike alone
        assertEquals(0, meet(column(61, 8), GROUND - 10, GROUND - 10));         // a fake one on a real one
        assertEquals(1, meet(column(1, 4), GROUND - 5 * B + 8, GROUND - 5 * B + 5));     // head into a slab
        WorldPattern coin = column(99, 8);
        assertEquals(6, meet(coin, GROUND - 10, GROUND - 10));
        assertTrue(coin.takeCoin());
        assertEquals(-1, meet(coin, GROUND - 10, GROUND - 10));                 // taken, it is gone
        WorldPattern pad = column(50, 8);
        assertEquals(5, meet(pad, GROUND - 10, GROUND - 10));
        assertTrue(pad.isJumpPadActive());
        WorldPattern gate = column(100, 4);
        assertEquals(8, meet(gate, GROUND - 10, GROUND - 10));
        assertEquals(100, gate.getGateIdx());
        gate.deactivateGate();
        assertEquals(-1, meet(gate, GROUND - 10, GROUND - 10));
    }

    @Test
    public void aCubeFallingTowardsALowPileGoesOnWhileAboveIt() {
        ScreenGame game = Phone.game();
        WorldPattern pile = column(12, 8);                   // its top is GROUND - 10
        assertEquals(4, meet(pile, GROUND - B - 8, GROUND - 8));
        game.wp[0] = pile;
        game.playerPosY = GROUND - B - 8;
        game.iPlActY = GROUND - 8;
        assertTrue(game.checkPileCollision(0, pile.getPosition()));
        // The check moves the cube on to its next y.
        assertEquals(GROUND - 8, game.playerPosY);
    }

    @Test
    public void checkpointsAndTheLevelEnd() {
        WorldPattern checkpoint = column(106, 0);
        assertTrue(checkpoint.isCheckpoint());
        assertEquals(-1, checkpoint.getIndex());             // the world restarts two columns before it
        assertFalse(checkpoint.hasLevelEndTag());
        WorldPattern end = column(105, 8);
        assertTrue(end.hasLevelEndTag());
        assertFalse(end.isCheckpoint());
        assertEquals(-1, meet(end, GROUND - 10, GROUND - 10));                  // nothing to meet there
    }

    @Test
    public void aCoinWonBeforeIsLeftOut() throws Exception {
        byte[] world = {-1, -1, -1, -1, -1, -1, -1, -1, 99};
        Globals.iSelectedLevel = 2;
        Globals.iLevelCoinsWon[2] = 2;                       // the second coin of level 3
        Globals.resetMoneyArr();
        WorldPattern wp = column(-1, 8);
        wp.updatePattern(world, 0, 100);
        // Each updatePattern takes the next coin of the level: the first still pays, the second
        // was won before.
        assertEquals(6, meet(wp, GROUND - 10, GROUND - 10));
        wp.updatePattern(world, 0, 100);
        assertEquals(-1, meet(wp, GROUND - 10, GROUND - 10));
        // Set back because the tests share one game and its Globals.
        Globals.iLevelCoinsWon[2] = 0;
    }
}
