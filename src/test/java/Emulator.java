import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.util.Random;

import static org.junit.Assert.assertEquals;

/**
 * Starts GameMIDlet once in MicroEmulator's headless host, as the README's start does, and drives
 * its canvas: keys through keyPressed, frames through paint onto a 240x320 image.
 */
public final class Emulator {

    static CardGameCanvas canvas;
    static Image screen;

    static synchronized CardGameCanvas start() {
        if (canvas == null) {
            // The MIDlet's own loop only repaints: the tests paint their own frames, so it is
            // slowed down before the start and stopped after it.
            GameMIDlet.frameDelay = Short.MAX_VALUE;
            org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "GameMIDlet" });
            canvas = GameMIDlet.instance.canvas;
            try {
                GameMIDlet.instance.gameThread.stop();
            } catch (UnsupportedOperationException e) {
                // Java 20 and later: the loop only wakes every 32 s
            }
            try {
                // lets the host's own first repaint, asked for by showNotify, pass
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            screen = Image.createImage(240, 320);
        }
        return canvas;
    }

    static void frames(int n) {
        Graphics g = screen.getGraphics();
        for (int i = 0; i < n; i++) {
            canvas.paint(g);
        }
    }

    static void keys(int... keys) {
        for (int i = 0; i < keys.length; i++) {
            canvas.keyPressed(keys[i]);
            canvas.keyReleased(keys[i]);
            frames(1);
        }
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** New game at the table size on mode row modeRow, with a fixed seed for the hands. */
    static void newGame(int seats, int modeRow, long seed) {
        SpriteRenderer.random = new Random(seed);
        CardGameCanvas.setState(CardGameCanvas.STATE_MAIN_MENU);
        CardGameCanvas.menuIndex = 1;
        keys('5');
        for (int i = 2; i < seats; i++) {
            keys('8');
        }
        keys('5');
        for (int i = 0; i < modeRow; i++) {
            keys('8');
        }
        keys('5');
    }

    /** Plays as a patient player: discards the chosen tile, takes 胡, cancels other prompts. */
    static void playToHandEnd() {
        GameLogic game = canvas.game;
        for (int i = 0; i < 5000 && (game.gameState != GameLogic.STATE_HAND_END || game.waitFrames > 0); i++) {
            if (game.prompting) {
                if (game.options[GameLogic.HU]) {
                    game.optionCursor = GameLogic.HU;
                    keys('5');
                } else {
                    keys('8');
                }
            } else if (game.gameState == GameLogic.STATE_TURN && game.turn == 0 && !game.needDraw) {
                keys('5');
            } else {
                frames(1);
            }
        }
        assertEquals(GameLogic.STATE_HAND_END, game.gameState);
    }

    /** The player's next draw will be tile, on the 13-tile hand given. */
    static void playerDraws(int tile, int... hand) {
        GameLogic game = canvas.game;
        for (int i = 0; i < hand.length; i++) {
            game.hand[0][i] = (byte) hand[i];
        }
        game.handCount[0] = hand.length;
        game.wall[game.wallFront] = (byte) tile;
        game.turn = 0;
        game.needDraw = true;
        game.gameState = GameLogic.STATE_TURN;
        game.prompting = false;
        game.waitFrames = 0;
        frames(1);
    }
}
