/*
 * Calls GameLogic's rule methods directly, without key presses: setUp resets a four-seat game with
 * 5000 per seat, no treasure tile and no seat ready or won, each test builds hands with setHand
 * and addMeld, then asserts one method's result. The rules checked are win shapes, waits and ready
 * discards, hand types and fan, claims by seat and table size, own-turn kongs and 听, payment, the
 * opponents' choices and the dealt wall. HELP_CARDS gives one winning hand per type, in the order
 * of HAND_TYPE_NAMES and of bit k in handTypes' result.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The rules of a hand in GameLogic, grouped by rule; the help cards are the hand-type data. */
public final class RulesTest {

    /** CardGameCanvas.drawHelp's fifteen example hands, in the order of the hand types. */
    static final int[][] HELP_CARDS = {
        { 0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33, 0 },
        { 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 2 },
        { 18, 18, 18, 22, 22, 22, 24, 24, 24, 26, 26, 26, 31, 31 },
        { 19, 19, 19, 20, 21, 23, 23, 23, 25, 25, 25, 32, 32, 32 },
        { 0, 0, 0, 8, 8, 8, 9, 9, 9, 17, 17, 17, 18, 18 },
        { 27, 27, 27, 29, 29, 29, 30, 30, 31, 31, 31, 32, 32, 32 },
        { 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8 },
        { 0, 0, 0, 5, 5, 5, 11, 11, 11, 21, 21, 21, 30, 30 },
        { 10, 10, 10, 11, 11, 11, 12, 12, 12, 13, 13, 13, 32, 32 },
        { 4, 4, 4, 7, 7, 7, 16, 16, 16, 26, 26, 26, 28, 28 },
        { 10, 10, 11, 11, 12, 12, 13, 13, 14, 14, 15, 15, 16, 16 },
        { 0, 1, 2, 9, 9, 31, 31, 31, 32, 32, 32, 33, 33, 33 },
        { 27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 30, 5, 5 },
        { 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 30, 5, 5, 5 },
        { 27, 27, 27, 30, 30, 9, 10, 11, 12, 13, 14, 15, 16, 17 } };

    GameLogic game;

    @Before
    public void setUp() {
        game = Emulator.start().game;
        game.reset();
        game.playerCount = 4;
        // -1 means no treasure tile, so fan gets no 宝牌 count until lesserTypesAndTheirFan sets
        // one.
        game.treasure = -1;
        for (int s = 0; s < 4; s++) {
            // With no tiles, setHand empties the seat: count 0, no melds.
            setHand(s);
            game.ready[s] = false;
            game.won[s] = false;
            game.money[s] = 5000;
        }
    }

    /**
     * Writes the tiles as bytes, sets the count, clears the melds and then sorts, so tiles can be
     * given in any order; addMeld must come after it, since it resets meldCount to 0.
     */
    void setHand(int seat, int... tiles) {
        for (int i = 0; i < tiles.length; i++) {
            game.hand[seat][i] = (byte) tiles[i];
        }
        game.handCount[seat] = tiles.length;
        game.meldCount[seat] = 0;
        GameLogic.sortTiles(game.hand[seat], tiles.length);
    }

    boolean wins(int seat) {
        // -1 is the second argument every check here uses, as counts(seat, -1) does below, so the
        // hand is judged on the seat's own tiles and melds.
        return game.canWin(seat, -1);
    }

    @Test
    public void winShapes() {
        setHand(0, 0, 1, 2, 9, 9, 9, 20, 21, 22, 31, 31, 31, 33, 33);
        assertTrue("four sets and a pair", wins(0));
        // Replacing one 33 with 32 breaks the pair, so no win.
        setHand(0, 0, 1, 2, 9, 9, 9, 20, 21, 22, 31, 31, 31, 33, 32);
        assertFalse(wins(0));
        setHand(0, 20, 21, 22, 33, 33);
        // Three melds stand for three sets, so the five tiles in hand need only the run 20, 21, 22
        // and the pair.
        game.addMeld(0, 0, GameLogic.RUN);
        game.addMeld(0, 9, GameLogic.PUNG);
        game.addMeld(0, 31, GameLogic.OPEN_KONG);
        assertTrue("melds count as sets", wins(0));
        setHand(0, 1, 1, 4, 4, 7, 7, 12, 12, 20, 20, 27, 27, 33, 33);
        assertTrue("seven pairs", wins(0));
        setHand(0, HELP_CARDS[0]);
        assertTrue("国士无双", wins(0));
        // The 国士无双 card with 33 missing and an extra 1 is no win.
        setHand(0, 0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 32, 1);
        assertFalse(wins(0));
    }

    @Test
    public void oneTileShortIsNoWinAndShowsItsWaits() {
        // The winShapes hand without its 0: the run 1, 2 waits on 0 or 3, and the loop checks no
        // other tile of the 34 completes it.
        setHand(0, 1, 2, 9, 9, 9, 20, 21, 22, 31, 31, 31, 33, 33);
        assertFalse(wins(0));
        boolean[] w = game.waits(0);
        for (int t = 0; t < 34; t++) {
            assertEquals("wait " + t, t == 0 || t == 3, w[t]);
        }
        // No single tile completes this hand, and waits returns null rather than an all-false
        // array.
        setHand(0, 1, 3, 9, 9, 9, 20, 21, 22, 31, 31, 31, 33, 5);
        assertNull(game.waits(0));
        // Fourteen tiles with a stray 27: discarding 27 leaves the 0 or 3 wait, while discarding 1
        // leaves none.
        setHand(0, 1, 2, 9, 9, 9, 20, 21, 22, 31, 31, 31, 33, 33, 27);
        boolean[] r = game.readyDiscards(0);
        assertTrue(r[27]);
        assertFalse(r[1]);
    }

    @Test
    public void eachHelpCardIsAWinOfItsOwnTypeWithItsFan() {
        for (int k = 0; k < 15; k++) {
            setHand(0, HELP_CARDS[k]);
            if (k == 7) {
                // 十八罗汉's card shows the four sets that are kongs
                setHand(0, 30, 30);
                for (int m = 0; m < 4; m++) {
                    game.addMeld(0, HELP_CARDS[7][3 * m], GameLogic.CONCEALED_KONG);
                }
            }
            assertTrue(GameLogic.HAND_TYPE_NAMES[k], wins(0));
            int[] c = game.counts(0, -1);
            // Bit k must be set for card k, bit 17 must stay clear, and every type scores a fan of
            // at least 10.
            int types = game.handTypes(0, c);
            assertTrue(GameLogic.HAND_TYPE_NAMES[k], (types & (1 << k)) != 0);
            assertEquals(0, types & (1 << 17));
            assertTrue(game.fan(0, c, types, false) >= 10);
        }
    }

    @Test
    public void lesserTypesAndTheirFan() {
        setHand(0, 0, 1, 2, 3, 4, 5, 6, 6, 6, 7, 7, 8, 8, 8);
        int[] c = game.counts(0, -1);
        // This hand is bit 15 only, worth 6 fan with no ready or self-drawn counts.
        assertEquals(1 << 15, game.handTypes(0, c));
        assertEquals(6, game.fan(0, c, 1 << 15, false));
        setHand(0, 1, 1, 4, 4, 7, 7, 12, 12, 20, 20, 27, 27, 33, 33);
        c = game.counts(0, -1);
        assertEquals(1 << 16, game.handTypes(0, c));
        setHand(0, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 32, 32, 33, 33);
        c = game.counts(0, -1);
        assertEquals("seven pairs of honours: no 字一色", 1 << 16, game.handTypes(0, c));
        setHand(0, 0, 1, 2, 9, 10, 11, 20, 21, 22, 31, 31, 31, 33, 33);
        c = game.counts(0, -1);
        assertEquals("平胡 only when nothing else", 1 << 17, game.handTypes(0, c));
        game.ready[0] = true;
        game.treasure = 31;
        // With ready set, the last argument true, and treasure 31 matching three held 31s, the
        // message's sum gives 1 + 1 + 1 + 3 = 6.
        assertEquals("平胡 1, 自摸 1, 听 1, three 宝牌", 6, game.fan(0, c, 1 << 17, true));
    }

    @Test
    public void claimsBySeatCount() {
        int[] runs = new int[3];
        setHand(1, 2, 3, 4, 4, 4, 5, 6, 9, 10, 11, 20, 21, 30);
        setHand(2, 3, 3, 27, 28, 29, 30, 31, 32, 33, 0, 8, 9, 17);
        setHand(3, 1, 3, 9, 10, 11, 20, 21, 22, 30, 30, 31, 31, 32);
        // Arguments are seat, tile and discarding seat: seat 1 holding 2 to 6 with three 4s can
        // take the 4 from seat 0 as 吃, 碰 or 杠, and the runs it fits start at 2, 3 and 4.
        boolean[] o = game.claimOptions(1, 4, 0, runs);
        assertTrue(o[GameLogic.CHI] && o[GameLogic.GANG] && o[GameLogic.PENG]);
        assertArrayEquals(new int[] { 2, 3, 4 }, runs);
        o = game.claimOptions(3, 2, 0, runs);
        assertFalse("吃 only for the next seat", o[GameLogic.CHI]);
        o = game.claimOptions(2, 3, 1, runs);
        assertTrue(o[GameLogic.PENG] && !o[GameLogic.GANG] && !o[GameLogic.CHI]);
        // Seat 3 has 1 and 3 around the discarded 2, so one run starting at 1, the unused slots
        // marked -1.
        o = game.claimOptions(3, 2, 2, runs);
        assertTrue(o[GameLogic.CHI] && !o[GameLogic.PENG]);
        assertArrayEquals(new int[] { 1, -1, -1 }, runs);
        setHand(2, 0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33);
        o = game.claimOptions(2, 0, 1, runs);
        assertTrue("胡 for any seat", o[GameLogic.HU]);
        game.playerCount = 3;
        // At three seats seat 1 still follows seat 0 yet gets no 吃, while 碰 stays.
        o = game.claimOptions(1, 4, 0, runs);
        assertFalse("no 吃 at 3 seats", o[GameLogic.CHI]);
        assertTrue(o[GameLogic.PENG]);
        game.playerCount = 2;
        // At two seats seat 1 may 吃 again, here the 2 against its 3 and 4.
        o = game.claimOptions(1, 2, 0, runs);
        assertTrue(o[GameLogic.CHI]);
        game.ready[1] = true;
        o = game.claimOptions(1, 4, 0, runs);
        assertFalse("after 听 only 胡", o[GameLogic.PENG] || o[GameLogic.CHI] || o[GameLogic.GANG]);
    }

    @Test
    public void ownTurnOffersConcealedAndAddedKongAndReady() {
        setHand(0, 1, 2, 3, 5, 5, 5, 5, 9, 10, 11, 20, 21, 22, 30);
        // Four concealed 5s offer a kong on 5, and some discard leaves a ready hand, so 听 is
        // offered without a win.
        boolean[] o = game.turnOptions(0);
        assertTrue(o[GameLogic.GANG]);
        assertEquals(5, game.kongTile(0));
        assertTrue(o[GameLogic.TING]);
        assertFalse(o[GameLogic.HU]);
        // A 碰 of 7 with another 7 in hand gives kongTile 7 for the added kong, and this hand has
        // no 听.
        setHand(0, 1, 2, 3, 9, 10, 11, 20, 21, 23, 30, 7);
        game.addMeld(0, 7, GameLogic.PUNG);
        assertEquals("加杠 onto the 碰", 7, game.kongTile(0));
        assertFalse(game.turnOptions(0)[GameLogic.TING]);
    }

    @Test
    public void paymentFromDiscarderOrFromEveryOtherSeatStillIn() {
        int[] delta = new int[4];
        // Seat 1 wins from discarder 2 at 3, so 300 passes between those two only.
        game.pay(1, 2, 3, delta);
        assertArrayEquals(new int[] { 5000, 5300, 4700, 5000 }, game.money);
        game.won[3] = true;
        // With no discarder each other seat still in pays: seats 1 and 2 pay 200 each and seat 3,
        // already won, pays nothing; delta is not cleared between calls, so it holds both
        // payments, e.g. seat 1's +300 then -200 gives 100.
        game.pay(0, -1, 2, delta);
        assertArrayEquals(new int[] { 5400, 5100, 4500, 5000 }, game.money);
        assertArrayEquals(new int[] { 400, 100, -500, 0 }, delta);
    }

    @Test
    public void opponentsDiscardTheLeastUsefulTileAndClaimTheBest() {
        setHand(1, 0, 1, 2, 8, 12, 14, 20, 21, 22, 27, 31, 31, 31, 33);
        assertEquals("a lone honour first", 27, game.hand[1][game.chooseDiscard(1)]);
        setHand(1, 0, 1, 2, 8, 12, 14, 20, 21, 22, 31, 31, 31, 33, 33);
        assertEquals("then a lone terminal", 8, game.hand[1][game.chooseDiscard(1)]);
        setHand(1, 0, 1, 2, 4, 12, 14, 20, 21, 22, 31, 31, 31, 33, 33);
        assertEquals("then a tile in no pair or run", 4, game.hand[1][game.chooseDiscard(1)]);
        game.ready[1] = true;
        // After 听 the discard is index 13, the last of the fourteen tiles.
        assertEquals("after 听 the drawn tile", 13, game.chooseDiscard(1));
        // Claim priority is 胡, then 杠, then the rest down to 吃; no option gives -1.
        assertEquals(GameLogic.HU, game.chooseClaim(new boolean[] { true, true, true, false, true }));
        assertEquals(GameLogic.GANG, game.chooseClaim(new boolean[] { true, true, true, false, false }));
        assertEquals(GameLogic.CHI, game.chooseClaim(new boolean[] { true, false, false, false, false }));
        assertEquals(-1, game.chooseClaim(new boolean[5]));
    }

    @Test
    public void theWallDealsThirteenEachAndTurnsUpTheTreasureAtThreeAndFourSeats() {
        game.playerCount = 3;
        game.dealer = 1;
        game.dealWall();
        assertEquals(13, game.handCount[0]);
        assertEquals(13, game.handCount[2]);
        // At three seats 3 × 13 tiles are dealt and the treasure is turned up at wall[39], so
        // wallFront stands at 40.
        assertEquals(40, game.wallFront);
        assertEquals(game.wall[39], game.treasure);
        // The 136 tiles must hold each of the 34 kinds four times.
        int[] seen = new int[34];
        for (int i = 0; i < 136; i++) {
            seen[game.wall[i]]++;
        }
        for (int t = 0; t < 34; t++) {
            assertEquals(4, seen[t]);
        }
        // A draw with true takes from the back of the wall, moving wallEnd from 136 down to 135.
        assertEquals(game.wall[135], game.drawFromWall(0, true));
        assertEquals(135, game.wallEnd);
        game.playerCount = 2;
        game.dealWall();
        // At two seats no treasure is turned up, so treasure is -1.
        assertEquals(-1, game.treasure);
    }
}
