/*
 * Drives the screens outside a match through the shared canvas with keys and painted frames, then
 * checks state fields and sampled pixels. setUp puts the pan offsets back to zero and leaves the
 * in-game view, because the canvas and its static fields outlive each test. openMenuItem reaches a
 * main-menu item by turning the wheel. Pixel checks compare the screen with the first pixel of a
 * sprite sheet from SpriteRenderer.getImage. The save test sets fields, saves, overwrites them and
 * loads them back.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The screens outside a match, driven through the canvas as a player would. */
public final class MenuTest {

    CardGameCanvas canvas;

    @Before
    public void setUp() {
        canvas = Emulator.start();
        // Offsets left by an earlier pan would move every sampled pixel, so they start at 0.
        CardGameCanvas.offsetX = 0;
        CardGameCanvas.offsetY = 0;
        CardGameCanvas.inGameView = false;
    }

    static int colourOf(int imageId) {
        int[] rgb = new int[1];
        Image image = SpriteRenderer.getImage(imageId);
        // Reads the image's top-left pixel and masks off alpha, so it can be compared with a pixel
        // that Emulator.pixel reads from the screen.
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** Opens main-menu item k by turning the wheel up k times, then 5. */
    void openMenuItem(int k) {
        CardGameCanvas.setState(CardGameCanvas.STATE_MAIN_MENU);
        for (int i = 0; i < k; i++) {
            Emulator.keys('2');
            // Five frames after each 2 let the wheel's slide finish; a key pressed during a slide
            // is not taken.
            Emulator.frames(5);
        }
        Emulator.keys('5');
    }

    @Test
    public void splashRunsIntoPressAnyKeyAndAKeyOpensTheMenu() {
        CardGameCanvas.setState(CardGameCanvas.STATE_SPLASH);
        // The splash lasts exactly forty frames: it is still shown after 40 and gives way to the
        // press-key screen on the 41st.
        Emulator.frames(40);
        assertEquals(CardGameCanvas.STATE_SPLASH, CardGameCanvas.currentState);
        Emulator.frames(1);
        assertEquals(CardGameCanvas.STATE_PRESS_KEY, CardGameCanvas.currentState);
        Emulator.keys('7');
        assertEquals(CardGameCanvas.STATE_MAIN_MENU, CardGameCanvas.currentState);
    }

    @Test
    public void wheelTurnsBothWaysAndWraps() {
        CardGameCanvas.setState(CardGameCanvas.STATE_MAIN_MENU);
        Emulator.keys('2');
        Emulator.keys('8');
        // The 8 arrives during the slide started by 2 and is dropped, so the index stays at 1.
        assertEquals("keys wait for the slide", 1, CardGameCanvas.menuIndex);
        Emulator.frames(5);
        assertEquals(1, CardGameCanvas.menuRow);
        Emulator.keys(CardGameCanvas.KEY_DOWN);
        Emulator.frames(5);
        Emulator.keys('8');
        Emulator.frames(5);
        // Two downward moves from row 1 end on row 6, so the wheel wraps past its first row.
        assertEquals(6, CardGameCanvas.menuRow);
    }

    @Test
    public void eachMenuItemOpensItsScreen() {
        // Items 0 and 1 both lead to table select; k turns of the wheel reach item k.
        byte[] screens = { CardGameCanvas.STATE_TABLE_SELECT, CardGameCanvas.STATE_TABLE_SELECT,
                CardGameCanvas.STATE_MINI_GAME_MENU, CardGameCanvas.STATE_SETTINGS, CardGameCanvas.STATE_HELP,
                CardGameCanvas.STATE_ABOUT };
        for (int k = 0; k < screens.length; k++) {
            openMenuItem(k);
            assertEquals("item " + k, screens[k], CardGameCanvas.currentState);
            Emulator.frames(2);
        }
        // Right soft from About, the last item opened, goes back to the main menu.
        Emulator.keys(CardGameCanvas.KEY_RIGHT_SOFT);
        assertEquals(CardGameCanvas.STATE_MAIN_MENU, CardGameCanvas.currentState);
    }

    @Test
    public void newGameChoosesTableSizeThenModeThenShowsThePanningBracket() {
        openMenuItem(1);
        // Table select starts at two seats, so 8, 8 reach four and 5 moves on to mode select.
        Emulator.keys('8', '8', '5');
        assertEquals(4, canvas.game.playerCount);
        assertEquals(CardGameCanvas.STATE_MODE_SELECT, CardGameCanvas.currentState);
        // Three 8s bring the cursor back to 0, so the four-seat mode list has three rows.
        Emulator.keys('8', '8', '8');
        assertEquals("three mode rows at 4 seats", 0, CardGameCanvas.menuCursor);
        // Right soft goes back to table select, and 8 with 5 then lands on three seats.
        Emulator.keys(CardGameCanvas.KEY_RIGHT_SOFT, '8', '5', '8', '8');
        assertEquals(3, canvas.game.playerCount);
        assertEquals("two mode rows at 3 seats", 0, CardGameCanvas.menuCursor);
        // The second mode row at three seats sets contestMode and opens the bracket.
        Emulator.keys('8', '5');
        assertTrue(CardGameCanvas.contestMode);
        assertEquals(CardGameCanvas.STATE_BRACKET, CardGameCanvas.currentState);
        // After 6, 6, 2, 4 the pan stands at x 10, y -10, and two 8s bring y back to 0.
        Emulator.keys('6', '6', '2', '4');
        assertEquals(10, CardGameCanvas.offsetX);
        assertEquals(-10, CardGameCanvas.offsetY);
        Emulator.keys('8', '8');
        assertEquals(0, CardGameCanvas.offsetY);
    }

    @Test
    public void miniGameMenuHasFourRowsAndRankingsCycleFourTables() {
        openMenuItem(2);
        // Four 8s wrap the cursor to 0, so this menu has four rows.
        Emulator.keys('8', '8', '8', '8');
        assertEquals(0, CardGameCanvas.menuCursor);
        // 70 goes into table B before the ranking opens, so the table B view has a known number to
        // draw.
        canvas.rankScoresB[0] = 70;
        Emulator.keys(CardGameCanvas.KEY_LEFT_SOFT);
        assertEquals(CardGameCanvas.STATE_RANKING, CardGameCanvas.currentState);
        // rankingMode is set to 0 so that one 5 shows table B.
        canvas.rankingMode = 0;
        Emulator.keys('5');
        assertEquals(1, canvas.rankingMode);
        // 70 is two glyphs right-aligned at x 200: the 7 is cut from x 77 of moneynum, 11 wide
        assertEquals(colourOf(85), Emulator.pixel(178, 111));
        // At x 166, left of the two glyphs, the pixel must keep the expected colour, so nothing
        // else is drawn there.
        assertEquals(0x7C89E5, Emulator.pixel(166, 111));
        // Three more 5s wrap rankingMode from 1 back to 0, which makes four tables in the cycle.
        Emulator.keys('5', '5', '5');
        assertEquals(0, canvas.rankingMode);
        Emulator.keys(CardGameCanvas.KEY_RIGHT_SOFT);
        assertEquals(CardGameCanvas.STATE_MINI_GAME_MENU, CardGameCanvas.currentState);
    }

    @Test
    public void settingsToggleDialogueAndReturn() {
        openMenuItem(3);
        int before = CardGameCanvas.voiceMuted;
        // 4 flips voiceMuted between 0 and 1; 6 flips it back, and fire leaves for the main menu.
        Emulator.keys('4');
        assertEquals(1 - before, CardGameCanvas.voiceMuted);
        Emulator.keys('6', CardGameCanvas.KEY_FIRE);
        assertEquals(before, CardGameCanvas.voiceMuted);
        assertEquals(CardGameCanvas.STATE_MAIN_MENU, CardGameCanvas.currentState);
    }

    @Test
    public void helpPagesNineTextPagesAndFifteenHandCards() {
        openMenuItem(4);
        // Ten presses of 6 stop at page 8, so paging stops at the ninth text page.
        for (int i = 0; i < 10; i++) {
            Emulator.keys('6');
        }
        assertEquals(8, CardGameCanvas.pageIndex);
        Emulator.keys('5');
        assertEquals(4, CardGameCanvas.menuCursor);
        // the first card's first tile, 1万, is cut from mjp at x 8, y 76
        assertEquals(colourOf(74), Emulator.pixel(9, 77));
        // its rule text is wrapped in white inside the window that ends at y 280
        boolean white = false;
        // Scans the area inside the window row by row and stops at the first pure white pixel.
        for (int y = 140; y < 280 && !white; y++) {
            for (int x = 32; x < 212 && !white; x++) {
                white = Emulator.pixel(x, y) == 0xffffff;
            }
        }
        assertTrue(white);
        // 4 on the first card wraps back to the last one, index 14.
        Emulator.keys('4');
        assertEquals(14, CardGameCanvas.pageIndex);
        Emulator.keys(CardGameCanvas.KEY_RIGHT_SOFT);
        assertEquals(CardGameCanvas.STATE_MAIN_MENU, CardGameCanvas.currentState);
    }

    @Test
    public void saveThenLoadBringsTheFieldsBack() throws Exception {
        canvas.game.savedLevel = 3;
        canvas.game.unlockFlags[2] = 1;
        CardGameCanvas.wins3 = 1;
        canvas.rankScoresD[5] = 900;
        canvas.bracketRoles4[2] = 7;
        canvas.playerStatus[1][3] = 1;
        canvas.seatOrder[2][3] = 9;
        // Each field is saved, then overwritten with another value and loaded again, so equal
        // values afterwards can only come from the save.
        canvas.saveGame();
        canvas.game.savedLevel = 0;
        canvas.game.unlockFlags[2] = 0;
        CardGameCanvas.wins3 = 0;
        canvas.rankScoresD[5] = 0;
        canvas.bracketRoles4[2] = 0;
        canvas.playerStatus[1][3] = -1;
        canvas.seatOrder[2][3] = 3;
        // loadGame must return true, which shows a save was found and read.
        assertTrue(canvas.loadGame());
        assertEquals(3, canvas.game.savedLevel);
        assertEquals(1, canvas.game.unlockFlags[2]);
        assertEquals(1, CardGameCanvas.wins3);
        assertEquals(900, canvas.rankScoresD[5]);
        assertEquals(7, canvas.bracketRoles4[2]);
        assertEquals(1, canvas.playerStatus[1][3]);
        assertEquals(9, canvas.seatOrder[2][3]);
    }
}
