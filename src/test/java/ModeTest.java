import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Story with its comedians, the contest's bracket and rounds, 血拼. */
public final class ModeTest {

    CardGameCanvas canvas;
    GameLogic game;

    @Before
    public void setUp() {
        canvas = Emulator.start();
        game = canvas.game;
        game.reset();
        CardGameCanvas.inGameView = false;
        game.unlockFlags = new byte[7];
        game.savedLevel = 0;
        try {
            // the new game reads the save: start without one
            javax.microedition.rms.RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
        }
    }

    void loadTable() {
        Emulator.frames(12);
        assertEquals(CardGameCanvas.STATE_PLAYING, CardGameCanvas.currentState);
        assertEquals(GameLogic.STATE_TURN, game.gameState);
    }

    /** Plays the last hand of a contest round and ends it with the player first or not. */
    void finishRound(boolean playerFirst) {
        game.roundIndex = 3;
        Emulator.playToHandEnd();
        game.money[0] = playerFirst ? 99000 : -1;
        game.money[1] = 1;
        if (!playerFirst) {
            game.money[0] = 1;
            game.money[1] = 99000;
        }
        Emulator.keys('5');
    }

    @Test
    public void storyPicksAComedianThenReplacesAndUnlocksWhenItIsBroke() {
        Emulator.newGame(2, 0, 21);
        assertEquals(GameLogic.STATE_CHOOSE, game.gameState);
        Emulator.keys('6', '6', '4', '5');
        loadTable();
        assertEquals(2, game.seatRole[1]);
        assertEquals(2000, game.money[1]);
        assertEquals(5000, game.money[0]);
        Fighter comedian = game.fighters[1];
        assertEquals("道哥", comedian.roleName);
        Emulator.playToHandEnd();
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
        game.unlockFlags[0] = 0;
        assertTrue(canvas.loadGame());
        assertEquals("the unlock is saved", 1, game.unlockFlags[0]);
    }

    @Test
    public void contestAdvancesThroughTheBracketToTheChampion() {
        Emulator.newGame(2, 1, 23);
        assertEquals(CardGameCanvas.STATE_BET, CardGameCanvas.currentState);
        Emulator.keys('5');
        loadTable();
        assertEquals(5000, game.money[1]);
        assertEquals(1, game.seatRole[1]);
        finishRound(true);
        assertEquals("the bracket between 初赛 and 复赛", CardGameCanvas.STATE_BET, CardGameCanvas.currentState);
        assertEquals(1, CardGameCanvas.wins2);
        Emulator.keys('5');
        loadTable();
        assertEquals(1, game.contestStage);
        assertEquals(canvas.scoresMode2[0], game.seatRole[1]);
        assertEquals("money is kept", 99000, game.money[0]);
        finishRound(true);
        assertEquals("the 决赛 is dealt at once", CardGameCanvas.STATE_PLAYING, CardGameCanvas.currentState);
        assertEquals(2, CardGameCanvas.wins2);
        assertEquals(2, game.contestStage);
        assertEquals(canvas.scoresMode2[1], game.seatRole[1]);
        finishRound(true);
        assertEquals("the champion's bracket", CardGameCanvas.STATE_BET, CardGameCanvas.currentState);
        assertEquals(-1, canvas.playerStatus[0][2]);
        Emulator.keys('5');
        assertEquals(CardGameCanvas.STATE_RANKING, CardGameCanvas.currentState);
    }

    @Test
    public void contestRoundLostEliminatesThePlayer() {
        Emulator.newGame(4, 2, 29);
        Emulator.keys('5');
        loadTable();
        finishRound(false);
        assertEquals(CardGameCanvas.STATE_CONFIRM, CardGameCanvas.currentState);
        assertEquals(0, CardGameCanvas.wins4);
        assertEquals(-1, canvas.playerStatus[2][4]);
    }

    @Test
    public void threeDealerWinsRunningOpenTheBalloonWheelOnce() {
        Emulator.newGame(3, 1, 31);
        Emulator.keys('5');
        loadTable();
        game.dealerWins = 2;
        Emulator.playerDraws(3, 1, 2, 9, 9, 9, 20, 21, 22, 31, 31, 31, 33, 33);
        Emulator.keys('5');
        assertEquals(GameLogic.STATE_HAND_END, game.gameState);
        assertEquals(3, game.dealerWins);
        Emulator.keys('5');
        assertEquals(GameLogic.STATE_BALLOON, game.gameState);
        assertTrue(game.bonusInMatch);
        int money = game.money[0];
        game.score = 300;
        game.phase = game.endMiniGame();
        Emulator.keys('5');
        assertEquals(money + 300, game.money[0]);
        assertEquals(GameLogic.STATE_TURN, game.gameState);
        assertTrue(game.bonusUsed);
    }

    @Test
    public void bloodBattleHandGoesOnAfterAWin() {
        Emulator.newGame(4, 0, 37);
        assertTrue(CardGameCanvas.isDraw);
        Emulator.keys('5');
        loadTable();
        Emulator.playerDraws(3, 1, 2, 9, 9, 9, 20, 21, 22, 31, 31, 31, 33, 33);
        Emulator.keys('5');
        assertTrue(game.won[0]);
        assertEquals("the others play on", GameLogic.STATE_TURN, game.gameState);
        assertEquals(1, game.turn);
        int wall = game.wallFront;
        Emulator.playToHandEnd();
        assertTrue(game.wallFront > wall);
        int left = 0;
        for (int s = 0; s < 4; s++) {
            left += game.won[s] ? 0 : 1;
        }
        assertTrue(left == 1 || game.wallEmpty());
        assertEquals(2, canvas.playerStatus[2][4]);
    }
}
