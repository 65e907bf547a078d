/*
 * Plays the four mini-games from their menu through the shared canvas. Where a random or timed
 * outcome must be fixed, the tests force the phase, sector, speed and timer fields. start picks a
 * menu row with a fixed random seed and waits out the loading, and waitFor steps frames until a
 * phase or the end comes. Two tests follow moving sprites on the painted screen as a player's eye
 * would, pairing each frame's sprites with the last frame's by nearest distance. The ranking
 * tables are checked after each game ends.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The four mini-games from their menu, each played to its end, and their rankings. */
public final class MiniGameTest {

    CardGameCanvas canvas;
    GameLogic game;

    @Before
    public void setUp() {
        canvas = Emulator.start();
        game = canvas.game;
        game.reset();
        // A burst starts a static shake that moves offsetY, so both are cleared before each game.
        CardGameCanvas.shakeFrames = 0;
        CardGameCanvas.offsetY = 0;
    }

    /** Opens row k of the mini-game menu and waits out the loading. */
    void start(int k, long seed) {
        // The seed fixes the random draws of the game opened next.
        SpriteRenderer.random = new Random(seed);
        CardGameCanvas.setState(CardGameCanvas.STATE_MINI_GAME_MENU);
        for (int i = 0; i < k; i++) {
            Emulator.keys('8');
        }
        Emulator.keys('5');
        assertTrue(CardGameCanvas.inGameView);
        Emulator.frames(10);
        assertEquals(CardGameCanvas.STATE_PLAYING, CardGameCanvas.currentState);
        // The mini-game states follow STATE_BALLOON in menu order, so row k gives STATE_BALLOON +
        // k.
        assertEquals(GameLogic.STATE_BALLOON + k, game.gameState);
    }

    void waitFor(int phase) {
        // Stops at the wanted phase or at the end, and after at most 300 frames either way.
        for (int i = 0; i < 300 && game.phase != phase && game.phase != GameLogic.PHASE_END; i++) {
            Emulator.frames(1);
        }
    }

    /** Lets the balloon's pointer land on sector. */
    void landOn(int sector) {
        // Phase 2 with one step left at speed 1 moves the pointer one sector on the next frame. It
        // starts one sector back, with wrap: sector 0 starts from 7.
        game.phase = 2;
        game.stepsLeft = 1;
        game.speed = 1;
        game.timer = 0;
        game.sector = (sector + 7) % 8;
        Emulator.frames(1);
        assertEquals(sector, game.sector);
    }

    @Test
    public void balloonInflatesScoresEmptiesAndBurstsPastSix() {
        start(0, 1);
        // The balloon starts at size 1. The first 5 starts phase 1, and the second lets the spin
        // run back to phase 0.
        assertEquals(1, game.bonusPhase);
        Emulator.keys('5');
        assertEquals(1, game.phase);
        Emulator.keys('5');
        waitFor(0);
        // Size and score are forced so the outcomes below start from size 1 and score 0.
        game.bonusPhase = 1;
        game.score = 0;
        landOn(0);
        // Sector 0 inflates, sector 1 scores 200, and sector 2 empties the balloon to size 0.
        assertEquals("吹气", 2, game.bonusPhase);
        landOn(1);
        assertEquals("得分", 200, game.score);
        landOn(2);
        assertEquals("nothing", 0, game.bonusPhase);
        Emulator.keys('5');
        assertEquals("5 starts again at size 1", 1, game.bonusPhase);
        // Five landings on sector 3 grow the balloon from size 1 to 6 without ending the game.
        for (int i = 0; i < 5; i++) {
            landOn(3);
        }
        assertEquals(6, game.bonusPhase);
        assertEquals(0, game.phase);
        // At size 6, landing on sector 6 bursts the balloon, ends the game and starts the shake.
        landOn(6);
        assertEquals(GameLogic.PHASE_END, game.phase);
        assertTrue(game.burst);
        assertTrue(CardGameCanvas.shakeFrames > 0);
        Emulator.frames(1);
        // Right soft pressed during the shake is dropped, and twelve frames later the shake has
        // settled.
        Emulator.keys(CardGameCanvas.KEY_RIGHT_SOFT);
        assertEquals("the keys wait for the shake", CardGameCanvas.STATE_PLAYING, CardGameCanvas.currentState);
        Emulator.frames(12);
        assertEquals("the shake settles", 0, CardGameCanvas.offsetY);
        assertEquals(200, canvas.rankScoresA[0]);
        Emulator.keys('5');
        assertEquals("5 plays again", 0, game.score);
        Emulator.keys(CardGameCanvas.KEY_RIGHT_SOFT);
        assertEquals(CardGameCanvas.STATE_MINI_GAME_MENU, CardGameCanvas.currentState);
        assertEquals(0, CardGameCanvas.offsetY);
        canvas.rankScoresA[0] = 0;
        // The row is cleared by hand, so a 200 read back can only come from the save written when
        // right soft left.
        assertTrue("right soft saved the ranking", canvas.loadGame());
        assertEquals(200, canvas.rankScoresA[0]);
    }

    @Test
    public void marbleThrowsFiveAndAddsTheirPockets() {
        start(1, 2);
        int sum = 0;
        for (int m = 0; m < 5; m++) {
            Emulator.keys('5');
            waitFor(0);
            // Each throw adds the pocket of its last sector: sector / 8 % 8 picks one of eight, so
            // sector 21 gives pocket 2.
            sum += GameLogic.MARBLE_POCKETS[game.sector / 8 % 8];
            assertEquals(sum, game.score);
        }
        // The fifth throw ends the game, and the total must appear in table B.
        assertEquals(GameLogic.PHASE_END, game.phase);
        assertTrue(contains(canvas.rankScoresB, sum));
    }

    @Test
    public void guessingRightScoresTheStreakAndWrongEndsTheGame() {
        start(2, 3);
        for (int round = 1; round <= 2; round++) {
            waitFor(2);
            // In phase 2 the key on the bead's side, 4 for hand 0 and 6 otherwise, counts a right
            // guess.
            Emulator.keys(game.beadHand == 0 ? '4' : '6');
            assertEquals(round, game.count);
        }
        // Two right guesses in a row give 300.
        assertEquals(300, game.score);
        waitFor(2);
        // By the third round the swap timer has fallen to 6.
        assertEquals("faster swaps", 6, game.timer);
        // The key on the other side is a wrong guess, which ends the game.
        Emulator.keys(game.beadHand == 0 ? '6' : '4');
        assertEquals(GameLogic.PHASE_END, game.phase);
        assertTrue(contains(canvas.rankScoresC, 300));
    }

    @Test
    public void swapTurnsTheTargetForTheRoundAndAnotherTileEndsTheGame() {
        start(3, 4);
        for (int round = 1; round <= 2; round++) {
            waitFor(2);
            // 6 steps the cursor until it rests on the target, then 5 picks it.
            while (game.cards[game.cursor] != game.target) {
                Emulator.keys('6');
            }
            Emulator.keys('5');
        }
        assertEquals(300, game.score);
        waitFor(2);
        // 4 moves the cursor off the target, so 5 picks another tile.
        while (game.cards[game.cursor] == game.target) {
            Emulator.keys('4');
        }
        Emulator.keys('5');
        assertEquals(GameLogic.PHASE_END, game.phase);
        assertTrue(contains(canvas.rankScoresD, 300));
    }

    /** The colour of an image's centre. */
    static int colour(String name) {
        try {
            // Loads the image from the classpath; a missing image fails the test through an
            // AssertionError.
            Image image = Image.createImage("/images/" + name + ".png");
            int[] rgb = new int[1];
            image.getRGB(rgb, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
            return rgb[0] & 0xffffff;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The top-left corners of the sprites of colour c on the last frame. */
    static List<int[]> sprites(int c) {
        int[] rgb = new int[240 * 320];
        Emulator.screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        List<int[]> found = new ArrayList<int[]>();
        // A corner is a pixel of colour c whose left and upper neighbours are not c. Starting at
        // 241, the pixel at x 1 of row 1, keeps both neighbours inside the array.
        for (int i = 241; i < rgb.length; i++) {
            if ((rgb[i] & 0xffffff) == c && (rgb[i - 1] & 0xffffff) != c && (rgb[i - 240] & 0xffffff) != c) {
                found.add(new int[] { i % 240, i / 240 });
            }
        }
        return found;
    }

    /**
     * Watches the frames up to the pick, as a player's eye follows the n sprites of colour c:
     * each frame the closest old and new places are joined first. The one that stood k-th from
     * the left ends up the returned place from the left.
     */
    int follow(int c, int n, int k) {
        List<int[]> at = sprites(c);
        // which is the index, in the current list, of the sprite being followed.
        int which = rank(at, k);
        while (game.phase != 2) {
            Emulator.frames(1);
            List<int[]> seen = sprites(c);
            // The pairing below assumes the same count each frame, so every frame must show
            // exactly n corners.
            assertEquals("every hand or tile is seen", n, seen.size());
            int[] to = new int[n];
            boolean[] joined = new boolean[n];
            boolean[] taken = new boolean[n];
            // Greedy pairing: pair i stands for old sprite i / n and new sprite i % n. n times,
            // the closest pair with both ends still free is joined; for n 2, i 3 joins old 1 to
            // new 1.
            for (int pair = 0; pair < n; pair++) {
                int best = -1;
                for (int i = 0; i < n * n; i++) {
                    if (!joined[i / n] && !taken[i % n] && (best < 0 || apart(at, seen, i, n) < apart(at, seen, best, n))) {
                        best = i;
                    }
                }
                to[best / n] = best % n;
                joined[best / n] = true;
                taken[best % n] = true;
            }
            // The followed index goes through its own pairing, and the new list becomes the old
            // one for the next frame.
            which = to[which];
            at = seen;
        }
        // The result is how many sprites stand left of the followed one on the final frame.
        return place(at, at.get(which)[0]);
    }

    static int apart(List<int[]> at, List<int[]> seen, int pair, int n) {
        int[] a = at.get(pair / n);
        int[] b = seen.get(pair % n);
        // Squared distance is enough for comparing, so no root is taken.
        return (a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]);
    }

    /** The place from the left of a sprite at x: how many stand left of it. */
    static int place(List<int[]> at, int x) {
        int left = 0;
        for (int[] s : at) {
            // Only a strictly smaller x counts, so sprites at the same x share a place.
            left += s[0] < x ? 1 : 0;
        }
        return left;
    }

    /** The index of the sprite k-th from the left. */
    static int rank(List<int[]> at, int k) {
        for (int i = 0; i < at.size(); i++) {
            // The first sprite whose place equals k is returned; if ties leave no sprite at place
            // k, the test fails.
            if (place(at, at.get(i)[0]) == k) {
                return i;
            }
        }
        throw new AssertionError("no sprite " + k + " from the left");
    }

    @Test
    public void theBeadIsFollowedByWatchingTheHands() {
        start(2, 3);
        int hand = colour("shou");
        for (int round = 1; round <= 3; round++) {
            Emulator.frames(1);
            int[] bead = sprites(colour("zhuzi")).get(0);
            // The bead's place is the number of hands whose corner lies left of the bead's x minus
            // 12, and that hand is then followed through the swaps.
            int place = follow(hand, 2, place(sprites(hand), bead[0] - 12));
            // 4 picks the left hand and 6 the right.
            Emulator.keys(place == 0 ? '4' : '6');
            assertEquals(round, game.count);
            waitFor(0);
        }
    }

    @Test
    public void theTargetTileIsFollowedByWatchingTheBacks() {
        start(3, 4);
        for (int round = 1; round <= 3; round++) {
            waitFor(1);
            int place = 0;
            // The target's index in cards is taken as its place from the left among the five backs
            // before the swaps.
            while (game.cards[place] != game.target) {
                place++;
            }
            place = follow(colour("mjph"), 5, place);
            // 6 moves the cursor to the place where the followed back ended up.
            while (game.cursor != place) {
                Emulator.keys('6');
            }
            Emulator.keys('5');
            assertEquals(round + 1, game.count);
            waitFor(0);
        }
    }

    @Test
    public void aNewScoreIsSortedIntoAFullTable() {
        int[] table = canvas.rankScoresB;
        int[] full = { 900, 700, 500, 300, 100, 50 };
        // Table B starts full with six scores.
        System.arraycopy(full, 0, table, 0, 6);
        start(1, 5);
        game.score = 600;
        // endMiniGame returns the next phase; 600 is expected to go in third while 50 drops off
        // the end.
        game.phase = game.endMiniGame();
        assertArrayEquals(new int[] { 900, 700, 600, 500, 300, 100 }, table);
    }

    static boolean contains(int[] table, int score) {
        // Only the first five entries are searched.
        for (int i = 0; i < 5; i++) {
            if (table[i] == score) {
                return true;
            }
        }
        return false;
    }
}
