/*
 * Plays matches through the shared emulator canvas by pressing keys as a player would, and writes
 * GameLogic's hand, wall and discard fields directly to force exact situations. setUp takes the
 * canvas out of the in-game view and resets the game, since the emulator starts once and its
 * canvas outlives each test. newMatch then walks the menus to a dealt hand. Emulator.playerDraws
 * sets up self-drawn turns such as a win or a ting, and recordSounds swaps SoundManager's players
 * for recording proxies so tests can check which sound slots started.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/** A match through the canvas: hands at 2, 3 and 4 seats, claims, pause and continue, game over. */
public final class HandTest {

    CardGameCanvas canvas;
    GameLogic game;

    @Before
    public void setUp() {
        canvas = Emulator.start();
        game = canvas.game;
        // The view flag is static and an earlier test may have left it set, so it is cleared
        // before the game's own fields are reset.
        CardGameCanvas.inGameView = false;
        game.reset();
    }

    /** New game, table size, mode row, then the first comedian for story and 血拼. */
    void newMatch(int seats, int modeRow, long seed) {
        Emulator.newGame(seats, modeRow, seed);
        // Emulator.newGame ends on the mode row; this 5 picks the first comedian, and twelve
        // frames let the loading finish before the state is checked.
        Emulator.keys('5');
        Emulator.frames(12);
        assertEquals(CardGameCanvas.STATE_PLAYING, CardGameCanvas.currentState);
    }

    /** Money of all seats together. */
    int total() {
        int sum = 0;
        for (int s = 0; s < game.playerCount; s++) {
            sum += game.money[s];
        }
        return sum;
    }

    @Test
    public void aHandPlaysToItsEndAtEachTableSize() {
        for (int seats = 2; seats <= 4; seats++) {
            // Four seats use mode row 1 and smaller tables use row 0. The seat count doubles as
            // the seed, so each size deals a fixed hand of its own.
            newMatch(seats, seats == 4 ? 1 : 0, seats);
            assertEquals(GameLogic.STATE_TURN, game.gameState);
            // A treasure index of 0 or more is expected only at three or four seats; at two seats
            // it must stay negative.
            assertEquals(seats >= 3, game.treasure >= 0);
            int before = total();
            Emulator.playToHandEnd();
            // Payments only move money from seat to seat, so the table's total must be the same
            // after the hand.
            assertEquals("money moves between seats", before, total());
            // Entering PLAYING again and pressing 5 deals the next hand.
            CardGameCanvas.setState(CardGameCanvas.STATE_PLAYING);
            Emulator.keys('5');
            assertEquals(GameLogic.STATE_TURN, game.gameState);
            // The seat after the dealer wraps: dealer 3 at four seats gives (3 + 1) % 4 = 0, so
            // seat 0 is checked.
            assertEquals(13, game.handCount[(game.dealer + 1) % seats]);
            // Row seats - 2 holds the table of that size, so two seats read row 0, column 2.
            assertEquals("story is saved with the table", 0, canvas.playerStatus[seats - 2][seats]);
        }
    }

    @Test
    public void theDealerWinningKeepsTheDealAndAnEmptyWallPassesItWithoutPayment() {
        newMatch(2, 0, 7);
        // The drawn tile 3 completes this 13-tile hand, so the draw raises a prompt with 胡 on
        // offer.
        Emulator.playerDraws(3, 1, 2, 9, 9, 9, 20, 21, 22, 31, 31, 31, 33, 33);
        assertTrue(game.prompting);
        assertTrue(game.options[GameLogic.HU]);
        int before = game.money[0];
        Emulator.keys('5');
        assertEquals(GameLogic.STATE_HAND_END, game.gameState);
        assertEquals("平胡 1 and 自摸 1 from the other seat", before + 200, game.money[0]);
        // The dealer is seat 0 and won, so the deal stays with seat 0.
        assertEquals(0, game.dealer);
        // DELAY frames let the hand-end wait run out before 5 deals the next hand.
        Emulator.frames(GameLogic.DELAY);
        Emulator.keys('5');
        // Moving the wall's end onto its front leaves no tile to draw, so the hand ends with no
        // winner.
        game.wallEnd = game.wallFront;
        int[] money = game.money.clone();
        Emulator.playToHandEnd();
        assertEquals(0, game.winCount);
        // An empty wall moves no money, yet the deal still passes to seat 1.
        assertArrayEquals(money, game.money);
        assertEquals(1, game.dealer);
    }

    @Test
    public void aClaimIsCancelledThenTaken() {
        newMatch(2, 0, 11);
        // Round 0 declines the 碰 and plays on until seat 1 holds the turn; round 1 takes it.
        for (int round = 0; round < 2; round++) {
            game.hand[0][0] = 30;
            game.hand[0][1] = 30;
            // Two 30 tiles are written into seat 0's hand, and sortTiles then orders its first
            // handCount tiles.
            GameLogic.sortTiles(game.hand[0], game.handCount[0]);
            game.hand[1][0] = 30;
            // Seat 1 discards a third 30, which offers seat 0 the 碰.
            game.discard(1, 0);
            Emulator.frames(1);
            assertTrue(game.prompting);
            assertTrue(game.options[GameLogic.PENG]);
            if (round == 0) {
                Emulator.keys('8');
                assertFalse(game.prompting);
                Emulator.frames(2);
                assertEquals(0, game.meldCount[0]);
                // At two seats, seat 1's discard passes the turn to seat 0 whether or not the
                // claim is taken.
                assertEquals(0, game.turn);
                // Seat 0 discards on its drawn turns and cancels any prompt, until seat 1 holds a
                // turn and can make the next round's discard; 200 steps bound the loop.
                for (int i = 0; i < 200 && (game.turn == 0 || game.gameState != GameLogic.STATE_TURN); i++) {
                    Emulator.keys(game.turn == 0 && !game.needDraw && !game.prompting ? '5' : '8');
                }
            } else {
                // The cursor is put on CHI by hand so that 6 can be seen moving it onto PENG.
                game.optionCursor = GameLogic.CHI;
                Emulator.keys('6');
                assertEquals(GameLogic.PENG, game.optionCursor);
                int discards = game.discardCount[1];
                Emulator.keys('5');
                Emulator.frames(2);
                assertEquals(1, game.meldCount[0]);
                assertEquals(GameLogic.PUNG, game.meldType[0][0]);
                // The claimed tile leaves seat 1's discard row, so that row is one tile shorter.
                assertEquals(discards - 1, game.discardCount[1]);
                assertEquals(0, game.turn);
                assertFalse("a 碰 takes no draw", game.needDraw);
            }
        }
    }

    @Test
    public void tingIsOfferedAfterPengAndLocksTheHand() {
        newMatch(2, 0, 71);
        // With 30 and 30 already in hand, seat 1's discarded 30 offers a 碰, after which a ting is
        // expected.
        int[] tiles = { 0, 1, 2, 9, 10, 11, 20, 21, 27, 30, 30, 31, 31 };
        for (int i = 0; i < tiles.length; i++) {
            game.hand[0][i] = (byte) tiles[i];
        }
        game.handCount[0] = tiles.length;
        game.hand[1][0] = 30;
        game.discard(1, 0);
        Emulator.frames(1);
        assertEquals(GameLogic.PENG, game.optionCursor);
        Emulator.keys('5');
        assertEquals(1, game.meldCount[0]);
        assertTrue(game.prompting);
        assertTrue(game.options[GameLogic.TING]);
        assertFalse("自摸 is for drawn turns", game.options[GameLogic.HU] || game.options[GameLogic.GANG]);
        // The first 5 takes TING and leaves the cursor on 27; the second 5 discards that tile and
        // marks seat 0 ready.
        Emulator.keys('5');
        assertEquals(27, game.hand[0][game.cursor]);
        Emulator.keys('5');
        assertTrue(game.ready[0]);
    }

    @Test
    public void starAndPoundShowMeldsAndDiscardsWhileHeldAtThreeSeats() {
        newMatch(3, 0, 13);
        // Keys are pressed and released by hand here, so the views stay shown only while the key
        // is held.
        canvas.keyPressed('*');
        Emulator.frames(1);
        assertTrue(game.showMelds);
        // One frame painted while * is held must show the expected colour at (2, 100).
        assertEquals(0x202020, Emulator.pixel(2, 100));
        canvas.keyReleased('*');
        Emulator.frames(1);
        assertFalse(game.showMelds);
        canvas.keyPressed(CardGameCanvas.KEY_POUND);
        assertTrue(game.showDiscards);
        canvas.keyReleased(CardGameCanvas.KEY_POUND);
        assertFalse(game.showDiscards);
    }

    @Test
    public void pauseBackToMainMenuThenContinueResumesTheMoney() {
        newMatch(3, 0, 17);
        Emulator.playToHandEnd();
        // The money and seat 2's role after one hand are what the save must bring back.
        int[] money = game.money.clone();
        int role = game.seatRole[2];
        // Left soft opens the game menu, and 2, 2, 5 there opens About.
        Emulator.keys(CardGameCanvas.KEY_LEFT_SOFT);
        assertEquals(CardGameCanvas.STATE_GAME_MENU, CardGameCanvas.currentState);
        Emulator.keys('2', '2', '5');
        assertEquals(CardGameCanvas.STATE_ABOUT, CardGameCanvas.currentState);
        // From About, right soft goes back, and 2, 5 then leaves for the main menu.
        Emulator.keys(CardGameCanvas.KEY_RIGHT_SOFT, '2', '5');
        assertEquals(CardGameCanvas.STATE_MAIN_MENU, CardGameCanvas.currentState);
        // as after a restart: the table is forgotten and read back from the save
        canvas.playerStatus[1][0] = 0;
        game.money[0] = 0;
        CardGameCanvas.menuIndex = 0;
        // With menuIndex 0, 5 opens the first item and 8, 5 picks three seats, whose table row is
        // the one cleared above.
        Emulator.keys('5', '8', '5');
        Emulator.frames(12);
        assertEquals(CardGameCanvas.STATE_PLAYING, CardGameCanvas.currentState);
        assertTrue(CardGameCanvas.storyMode);
        assertEquals(money[0], game.money[0]);
        assertEquals(money[2], game.money[2]);
        assertEquals(role, game.seatRole[2]);
    }

    @Test
    public void losingAllMoneyEndsOnTheGameOverScreen() {
        newMatch(2, 0, 19);
        Emulator.playToHandEnd();
        game.money[0] = 0;
        // Seat 0 now has no money, so the 5 that would deal again ends the match instead.
        Emulator.keys('5');
        assertEquals(CardGameCanvas.STATE_MATCH_OVER, CardGameCanvas.currentState);
        // Column 2 of the two-seat row is set to -1 when the match is lost.
        assertEquals(-1, canvas.playerStatus[0][2]);
        // Any key such as 7 leaves the game-over screen.
        Emulator.keys('7');
        assertEquals(CardGameCanvas.STATE_MAIN_MENU, CardGameCanvas.currentState);
    }

    /** Which of SoundManager's players are started: test-only players in its slots record it. */
    boolean[] started = new boolean[18];

    void recordSounds() throws Exception {
        Field f = SoundManager.class.getDeclaredField("players");
        f.setAccessible(true);
        // The field is static, so get takes null in place of an instance.
        Player[] players = (Player[]) f.get(null);
        // Slot 0 stays empty, as a sound that failed to load leaves it; the others still play.
        players[0] = null;
        for (int i = 1; i < players.length; i++) {
            // The loop index is copied into a final local so the lambda can capture its own slot.
            final int n = i;
            players[i] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class },
                    (proxy, method, args) -> {
                        // A start sets the flag and a stop clears it; any other call keeps it as
                        // it was.
                        started[n] = method.getName().equals("start") || (started[n] && !method.getName().equals("stop"));
                        // getState answers STARTED or PREFETCHED from the flag; every other call
                        // returns null.
                        return method.getName().equals("getState") ? (started[n] ? Player.STARTED : Player.PREFETCHED) : null;
                    });
        }
    }

    @Test
    public void aReadyDiscardLeavesTingPlaying() throws Exception {
        newMatch(2, 0, 61);
        recordSounds();
        // Drawing 27 onto this hand gives a turn on which TING is offered.
        Emulator.playerDraws(27, 0, 1, 2, 3, 4, 9, 9, 9, 20, 21, 22, 31, 31);
        assertTrue(game.options[GameLogic.TING]);
        game.optionCursor = GameLogic.TING;
        Emulator.keys('5');
        assertTrue(game.declaring);
        // The empty loop moves the cursor onto the first 27 in seat 0's hand, which is the tile
        // discarded to declare.
        for (game.cursor = 0; game.hand[0][game.cursor] != 27; game.cursor++) {
        }
        Emulator.keys('5');
        assertTrue(game.ready[0]);
        // The ready discard must start slot 3 and leave slot 4 unstarted.
        assertTrue("ting", started[3]);
        assertFalse("chu", started[4]);
    }

    @Test
    public void aWinLeavesItsVoiceOrHuPlayingUntilTheResultOpensWithFen() throws Exception {
        newMatch(2, 0, 67);
        recordSounds();
        for (int talk = 0; talk < 2; talk++) {
            // Pass 0 plays with the voice on and expects slot 11; pass 1 mutes it and expects slot
            // 6.
            CardGameCanvas.voiceMuted = talk;
            Emulator.playerDraws(3, 1, 2, 9, 9, 9, 20, 21, 22, 31, 31, 31, 33, 33);
            Emulator.keys('5');
            assertEquals(GameLogic.STATE_HAND_END, game.gameState);
            assertTrue(talk == 0 ? "the player's 自摸 voice" : "hu", started[talk == 0 ? 11 : 6]);
            assertFalse("fen", started[5]);
            // Slot 5 starts only once DELAY frames have passed, and the 5 below then deals for the
            // next pass.
            Emulator.frames(GameLogic.DELAY);
            assertTrue("fen", started[5]);
            Emulator.keys('5');
        }
        // voiceMuted is static and shared by every test, so it is set back to 0.
        CardGameCanvas.voiceMuted = 0;
    }
}
