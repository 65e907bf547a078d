/*
 * Drives a fresh game through Emulator key presses and frames, then reads the canvas and GameLogic
 * fields to check how matches start, end, are replaced, advance and are saved. setUp and tearDown
 * both delete the "save" record store and call restart, which zeroes the fields a new start would
 * hold and returns to the main menu, so no test sees another's save or scores. The helpers bundle
 * the key sequences the tests repeat: mainMenu to pick an item and table size, loadTable to wait
 * for a dealt table, leave to quit to the menu, and finishRound to force a round's result by
 * setting money after the last hand.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Story with its comedians, the contest's bracket and rounds, 血拼. */
public final class ModeTest {

    /**
     * Static fields of CardGameCanvas (currentState, menuIndex, the wins counters) outlive each
     * test's canvas, which is why restart clears them by hand.
     */
    CardGameCanvas canvas;
    GameLogic game;

    @Before
    public void setUp() {
        canvas = Emulator.start();
        game = canvas.game;
        // inGameView is static, so a value left by an earlier test would carry into this one
        // without this reset.
        CardGameCanvas.inGameView = false;
        // Runs the cleanup before the test as well as after it, so a save from an earlier run is
        // gone before anything reads it.
        tearDown();
    }

    /** The new game reads the save: each test starts and leaves without one. */
    @After
    public void tearDown() {
        try {
            // Deleting a store that does not exist throws in MIDP; the empty catch lets that case
            // through so restart still runs.
            javax.microedition.rms.RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
        }
        restart();
    }

    void loadTable() {
        // Twelve frames is the wait the tests allow for a table to load; after it the canvas must
        // be playing and the game waiting on a turn.
        Emulator.frames(12);
        assertEquals(CardGameCanvas.STATE_PLAYING, CardGameCanvas.currentState);
        assertEquals(GameLogic.STATE_TURN, game.gameState);
    }

    /** A restart: a fresh MIDlet's fields, the save left in its store. */
    void restart() {
        game.reset();
        for (int r = 0; r < 3; r++) {
            Arrays.fill(canvas.playerStatus[r], 0);
            // Row r holds the slot for an r+2 seat table at column r+2, e.g. [0][2] for two seats
            // and [2][4] for four; the tests later read -1 there after a contest ends and 2 after
            // a survival hand.
            canvas.playerStatus[r][r + 2] = -1;
            Arrays.fill(canvas.seatOrder[r], 0);
        }
        Arrays.fill(canvas.rankScoresA, 0);
        // A new zeroed array of seven flags; flag 0 is the one the story tests expect to become 1.
        game.unlockFlags = new byte[7];
        game.savedLevel = game.savedStage = game.savedRound = 0;
        game.contestStage = game.roundIndex = 0;
        CardGameCanvas.wins2 = CardGameCanvas.wins3 = CardGameCanvas.wins4 = 0;
        CardGameCanvas.continueGame = false;
        // The helpers below assume this state, since mainMenu only sets menuIndex and presses
        // keys.
        CardGameCanvas.setState(CardGameCanvas.STATE_MAIN_MENU);
    }

    /** Main menu item 0 or 1, then the table size. */
    void mainMenu(int item, int seats) {
        // Setting menuIndex skips cursor keys; '5' opens the size choice, each '8' moves it one
        // seat past two, so four seats takes two presses, and the last '5' confirms.
        CardGameCanvas.menuIndex = item;
        Emulator.keys('5');
        for (int i = 2; i < seats; i++) {
            Emulator.keys('8');
        }
        Emulator.keys('5');
    }

    void leave() {
        // Left soft, '2', '5' quits the table; the assert guards the save tests, which rely on the
        // match having been left before restart.
        Emulator.keys(CardGameCanvas.KEY_LEFT_SOFT, '2', '5');
        assertEquals(CardGameCanvas.STATE_MAIN_MENU, CardGameCanvas.currentState);
    }

    /** Plays the last hand of a contest round and ends it with the player first or not. */
    void finishRound(boolean playerFirst) {
        // roundIndex 3 makes the coming hand the last of the round, so its end also ends the
        // round.
        game.roundIndex = 3;
        Emulator.playToHandEnd();
        // Money is set only after the hand ends, so these sums decide the round: 99000 against 1
        // puts the player first, and for a loss seat 0 ends with 1 and seat 1 with 99000.
        game.money[0] = playerFirst ? 99000 : -1;
        game.money[1] = 1;
        if (!playerFirst) {
            game.money[0] = 1;
            game.money[1] = 99000;
        }
        // The '5' leaves the hand-end screen, and the round's result is taken from the sums above.
        Emulator.keys('5');
    }

    @Test
    public void storyPicksAComedianThenReplacesAndUnlocksWhenItIsBroke() {
        Emulator.newGame(2, 0, 21);
        assertEquals(GameLogic.STATE_CHOOSE, game.gameState);
        // Each '6' moves the comedian choice up one role and '4' back one: from role 1, 6, 6, 4
        // ends on role 2, and 6, 6 alone gives role 3 in aMatchsEndIsSavedWithWhatItWon.
        Emulator.keys('6', '6', '4', '5');
        loadTable();
        assertEquals(2, game.seatRole[1]);
        // A comedian starts with 1000 per role number, 2000 here and 4000 for role 4 below, the
        // rule the last test checks for any role.
        assertEquals(2000, game.money[1]);
        assertEquals(5000, game.money[0]);
        Fighter comedian = game.fighters[1];
        assertEquals("道哥", comedian.roleName);
        Emulator.playToHandEnd();
        // Zeroing the comedian's money after the hand is what makes it broke; the next '5' brings
        // the replacement.
        game.money[1] = 0;
        Emulator.keys('5');
        assertEquals("the next open comedian", 3, game.seatRole[1]);
        assertNotSame(comedian, game.fighters[1]);
        assertEquals("聋五", game.fighters[1].roleName);
        assertEquals(0, game.unlockFlags[0]);
        Emulator.playToHandEnd();
        game.money[1] = 0;
        Emulator.keys('5');
        assertEquals("beating role 3 opens role 4", 1, game.unlockFlags[0]);
        assertEquals(1, game.savedLevel);
        assertEquals(4, game.seatRole[1]);
        assertEquals(4000, game.money[1]);
        assertEquals(Fighter.WALK, game.fighters[1].actionType);
        Emulator.keys(CardGameCanvas.KEY_LEFT_SOFT, '2', '5');
        // Clearing the flag in memory before loading shows the 1 comes from the save written on
        // leaving, not from the live field.
        game.unlockFlags[0] = 0;
        assertTrue(canvas.loadGame());
        assertEquals("the unlock is saved", 1, game.unlockFlags[0]);
    }

    @Test
    public void contestAdvancesThroughTheBracketToTheChampion() {
        Emulator.newGame(2, 1, 23);
        // A contest opens on the bracket screen; '5' from it deals the first round.
        assertEquals(CardGameCanvas.STATE_BRACKET, CardGameCanvas.currentState);
        Emulator.keys('5');
        loadTable();
        assertEquals(5000, game.money[1]);
        assertEquals(1, game.seatRole[1]);
        finishRound(true);
        assertEquals("the bracket between 初赛 and 复赛", CardGameCanvas.STATE_BRACKET, CardGameCanvas.currentState);
        assertEquals(1, CardGameCanvas.wins2);
        Emulator.keys('5');
        loadTable();
        assertEquals(1, game.contestStage);
        // After each won round the opponent comes from bracketRoles2, index 0 for stage 1 and
        // index 1 for stage 2.
        assertEquals(canvas.bracketRoles2[0], game.seatRole[1]);
        assertEquals("money is kept", 99000, game.money[0]);
        finishRound(true);
        assertEquals("the 决赛 is dealt at once", CardGameCanvas.STATE_PLAYING, CardGameCanvas.currentState);
        assertEquals(2, CardGameCanvas.wins2);
        assertEquals(2, game.contestStage);
        assertEquals(canvas.bracketRoles2[1], game.seatRole[1]);
        finishRound(true);
        assertEquals("the champion's bracket", CardGameCanvas.STATE_BRACKET, CardGameCanvas.currentState);
        // After the title the two-seat slot holds -1, as restart leaves it, so there is no match
        // there to continue.
        assertEquals(-1, canvas.playerStatus[0][2]);
        Emulator.keys('5');
        assertEquals(CardGameCanvas.STATE_MODE_SELECT, CardGameCanvas.currentState);
    }

    @Test
    public void contestRoundLostEliminatesThePlayer() {
        // At four seats the four-seat counters are used: wins4 stays 0 and playerStatus[2][4]
        // becomes -1 after the loss.
        Emulator.newGame(4, 2, 29);
        Emulator.keys('5');
        loadTable();
        finishRound(false);
        assertEquals(CardGameCanvas.STATE_MATCH_OVER, CardGameCanvas.currentState);
        assertEquals(0, CardGameCanvas.wins4);
        assertEquals(-1, canvas.playerStatus[2][4]);
    }

    @Test
    public void threeDealerWinsRunningOpenTheBalloonWheelOnce() {
        Emulator.newGame(3, 1, 31);
        Emulator.keys('5');
        loadTable();
        // From 2 dealer wins, one more win by the player reaches the 3 that opens the balloon
        // wheel.
        game.dealerWins = 2;
        // Fourteen tiles of four sets and a pair, the winShapes hand with the run 1, 2, 3 in place
        // of 0, 1, 2.
        Emulator.playerDraws(3, 1, 2, 9, 9, 9, 20, 21, 22, 31, 31, 31, 33, 33);
        Emulator.keys('5');
        assertEquals(GameLogic.STATE_HAND_END, game.gameState);
        assertEquals(3, game.dealerWins);
        // DELAY frames let the hand-end pause run out before '5' is taken.
        Emulator.frames(GameLogic.DELAY);
        Emulator.keys('5');
        assertEquals(GameLogic.STATE_BALLOON, game.gameState);
        assertTrue(game.bonusInMatch);
        int money = game.money[0];
        // Rather than play the balloons, the test sets a score and ends the mini-game directly; a
        // score of 300 must add exactly 300 to the player's money.
        game.score = 300;
        game.phase = game.endMiniGame();
        Emulator.keys('5');
        assertEquals(money + 300, game.money[0]);
        assertEquals(GameLogic.STATE_TURN, game.gameState);
        // bonusUsed is set once the wheel has been taken, so a later dealer win does not open it
        // again in this match.
        assertTrue(game.bonusUsed);
    }

    @Test
    public void bloodBattleHandGoesOnAfterAWin() {
        Emulator.newGame(4, 0, 37);
        assertTrue(CardGameCanvas.survivalMode);
        Emulator.keys('5');
        loadTable();
        Emulator.playerDraws(3, 1, 2, 9, 9, 9, 20, 21, 22, 31, 31, 31, 33, 33);
        Emulator.keys('5');
        assertTrue(game.won[0]);
        // With survivalMode on, a win does not end the hand; turn passes to seat 1.
        assertEquals("the others play on", GameLogic.STATE_TURN, game.gameState);
        assertEquals(1, game.turn);
        int wall = game.wallFront;
        Emulator.playToHandEnd();
        assertTrue(game.wallFront > wall);
        int left = 0;
        for (int s = 0; s < 4; s++) {
            left += game.won[s] ? 0 : 1;
        }
        // The hand ends only when one seat is still playing or the wall has run out.
        assertTrue(left == 1 || game.wallEmpty());
        // This hand leaves 2 in the four-seat slot, where the lost contest left -1.
        assertEquals(2, canvas.playerStatus[2][4]);
    }

    @Test
    public void theMiniGameMenuReadsTheSaveBeforeItWritesIt() throws Exception {
        canvas.rankScoresA[0] = 500;
        game.unlockFlags[0] = 1;
        // A save holding a score, an unlock and 0 in the two-seat slot; restart then clears all
        // three in memory.
        canvas.playerStatus[0][2] = 0;
        canvas.saveGame();
        restart();
        // Item 2 opens the mini-game menu, which has to load the save first, so the score already
        // reads 500 there.
        CardGameCanvas.menuIndex = 2;
        Emulator.keys('5');
        assertEquals(500, canvas.rankScoresA[0]);
        Emulator.keys(CardGameCanvas.KEY_RIGHT_SOFT);
        // Right soft has left the menu and written the save; reloading must still give all three
        // values, not the zeros the menu started from.
        restart();
        assertTrue(canvas.loadGame());
        assertEquals(500, canvas.rankScoresA[0]);
        assertEquals(1, game.unlockFlags[0]);
        assertEquals(0, canvas.playerStatus[0][2]);
    }

    @Test
    public void aMatchLeftInItsFirstHandIsTheOneContinued() throws Exception {
        // Saved data for a different two-seat match, marked by 7777 money; continuing later must
        // give the match left below, not this one.
        canvas.playerStatus[0] = new int[] { 7777, 3000, 0 };
        canvas.seatOrder[0] = new int[] { 0, 3 };
        canvas.saveGame();
        restart();
        Emulator.newGame(2, 0, 41);
        Emulator.keys('5');
        loadTable();
        leave();
        restart();
        mainMenu(0, 2);
        loadTable();
        assertEquals(5000, game.money[0]);
        assertEquals(1, game.seatRole[1]);
        // Role 1 with 1000 money and the player at 5000 are the values of the fresh match that was
        // left, not of the saved one.
        assertEquals(1000, game.money[1]);
    }

    @Test
    public void aMatchsEndIsSavedWithWhatItWon() {
        Emulator.newGame(2, 0, 43);
        Emulator.keys('6', '6', '5');
        loadTable();
        assertEquals(3, game.seatRole[1]);
        Emulator.playToHandEnd();
        game.money[1] = 0;
        Emulator.keys('5');
        assertEquals(1, game.unlockFlags[0]);
        Emulator.playToHandEnd();
        // The player at -1 money loses the match, ending on MATCH_OVER.
        game.money[0] = -1;
        Emulator.keys('5');
        assertEquals(CardGameCanvas.STATE_MATCH_OVER, CardGameCanvas.currentState);
        restart();
        mainMenu(1, 2);
        assertEquals("the unlock survives", 1, game.unlockFlags[0]);
        restart();
        // With the lost match not kept, continuing at two seats falls through to mode select.
        mainMenu(0, 2);
        assertEquals("the lost match is not resumed", CardGameCanvas.STATE_MODE_SELECT, CardGameCanvas.currentState);
    }

    @Test
    public void onlyTheContestsOwnStageAndRoundAreSavedAsItsOwn() {
        Emulator.newGame(2, 1, 47);
        Emulator.keys('5');
        loadTable();
        // The contest reaches stage 1 and plays one hand of it before leaving, then a three-seat
        // match plays a hand of its own.
        finishRound(true);
        Emulator.keys('5');
        loadTable();
        Emulator.playToHandEnd();
        Emulator.keys('5');
        leave();
        Emulator.newGame(3, 0, 53);
        Emulator.keys('5');
        loadTable();
        Emulator.playToHandEnd();
        Emulator.keys('5');
        leave();
        restart();
        mainMenu(0, 2);
        loadTable();
        // Stage 1, round 1 and the stage 1 opponent are the contest's values, so the three-seat
        // match's hand did not overwrite them.
        assertEquals(1, game.contestStage);
        assertEquals(1, game.roundIndex);
        assertEquals(canvas.bracketRoles2[0], game.seatRole[1]);
    }

    @Test
    public void aStoryAfterAContinuedContestStartsFresh() {
        Emulator.newGame(2, 1, 59);
        Emulator.keys('5');
        loadTable();
        leave();
        restart();
        mainMenu(0, 2);
        Emulator.frames(12);
        for (int stage = 0; stage < 3; stage++) {
            finishRound(true);
            if (stage == 0) {
                Emulator.keys('5');
                loadTable();
            }
        }
        assertEquals("the champion's bracket", CardGameCanvas.STATE_BRACKET, CardGameCanvas.currentState);
        Emulator.keys('5');
        assertEquals(CardGameCanvas.STATE_MODE_SELECT, CardGameCanvas.currentState);
        // Mode select, '5', '5' starts a new match; it must start with 5000 and the role-based
        // comedian money, not the 99000 the contest left.
        Emulator.keys('5', '5');
        loadTable();
        assertEquals(5000, game.money[0]);
        assertEquals(1000 * game.seatRole[1], game.money[1]);
    }
}
