import static org.junit.Assert.*;

import java.util.Random;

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
        CardGameCanvas.inGameView = false;
        game.reset();
    }

    /** New game, table size, mode row, then the first comedian for story and 血拼. */
    void newMatch(int seats, int modeRow, long seed) {
        SpriteRenderer.random = new Random(seed);
        CardGameCanvas.setState(CardGameCanvas.STATE_MAIN_MENU);
        CardGameCanvas.menuIndex = 1;
        Emulator.keys('5');
        for (int i = 2; i < seats; i++) {
            Emulator.keys('8');
        }
        Emulator.keys('5');
        for (int i = 0; i < modeRow; i++) {
            Emulator.keys('8');
        }
        Emulator.keys('5');
        if (CardGameCanvas.currentState == CardGameCanvas.STATE_BET) {
            Emulator.keys('5');
        } else {
            Emulator.keys('5');
        }
        Emulator.frames(12);
        assertEquals(CardGameCanvas.STATE_PLAYING, CardGameCanvas.currentState);
    }

    /** Plays as a patient player: discards the chosen tile, takes 胡, cancels other prompts. */
    void playToHandEnd() {
        for (int i = 0; i < 5000 && game.gameState != GameLogic.STATE_HAND_END; i++) {
            if (game.prompting) {
                if (game.options[GameLogic.HU]) {
                    game.optionCursor = GameLogic.HU;
                    Emulator.keys('5');
                } else {
                    Emulator.keys('8');
                }
            } else if (game.gameState == GameLogic.STATE_TURN && game.turn == 0 && !game.needDraw) {
                Emulator.keys('5');
            } else {
                Emulator.frames(1);
            }
        }
        assertEquals(GameLogic.STATE_HAND_END, game.gameState);
    }

    @Test
    public void aHandPlaysToItsEndAtTwoSeats() {
        newMatch(2, 0, 1);
        assertEquals(13, game.handCount[1]);
        playToHandEnd();
        int total = 0;
        for (int s = 0; s < 2; s++) {
            total += game.money[s];
        }
        assertEquals(5000 + 1000 * game.seatRole[1], total);
    }
}
