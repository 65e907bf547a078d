import javax.microedition.lcdui.Graphics;

/**
 * The game itself: the mahjong table, the match modes and the mini-games. CardGameCanvas owns one
 * instance, calls update() and draw() every frame while it is in STATE_PLAYING, and hands it the
 * keys of that state. gameState selects what update, draw and handleKeyPress do.
 */
public final class GameLogic {

    /** Seats at the table, 2 to 4. Set by the table-size screen. */
    byte playerCount = 2;
    /** Hands played in the current stage. */
    int roundIndex = 0;
    /** Story: next comedian to join. Contest: round 0 初赛, 1 复赛, 2 决赛. */
    int contestStage = 0;
    /** Role of each opponent seat, -1 while not chosen. */
    byte[] opponents = { -1, -1, -1 };
    /** Portrait ids of the final table. */
    int[] finalists = { 0, 1, 2, 3 };
    int gameState = 0;
    /** The balloon's size in the balloon game, 0 after a spin that won nothing. */
    int bonusPhase = 0;
    /** The ticker's scroll offset, moved by CardGameCanvas.drawScrollingText. */
    static int tickerX = 0;
    /** The digit strip drawNumber cuts from: 85, moneynum. */
    int digitImageId = 85;
    byte savedLevel = 0;
    byte savedStage = 0;
    byte savedRank = 0;
    byte savedRound = 0;
    /** One byte per role 4 to 10; 1 once that role is open in story mode. */
    byte[] unlockFlags = new byte[7];
    /** How far drawWrappedText has scrolled its text up, in pixels. */
    int textScroll = 0;

    /** Short names printed on the tiles, since the tile art is a blank placeholder. */
    static final String[] TILE_NAMES = {
        "1万", "2万", "3万", "4万", "5万", "6万", "7万", "8万", "9万",
        "1筒", "2筒", "3筒", "4筒", "5筒", "6筒", "7筒", "8筒", "9筒",
        "1条", "2条", "3条", "4条", "5条", "6条", "7条", "8条", "9条",
        "东", "南", "西", "北", "中", "发", "白"
    };

    /**
     * Images each loader asks for, one row a step. The bar of the loading screen grows 20 px a
     * step, so no loader has more than 10 rows.
     */
    static final short[][] MAHJONG_IMAGES = {
        { 73, 74, 75, 78 }, { 79, 80, 84, 85 }, { 24, 25, 131, 61 }, { 62, 40, 91, 35 },
        { 18, 142, 36, 59 }, { 41, 42, 43, 44, 45, 46 }, { 47, 48, 49, 50, 51, 52 },
        { 53, 54, 55, 56, 57, 58 }, { 96, 98, 100, 102, 104, 106, 108, 110, 112, 114 }, { 137, 121 }
    };
    static final short[][] BALLOON_IMAGES = { { 8, 9 }, { 10, 11 }, { 140, 143, 144 }, { 145, 146, 148 } };
    static final short[][] MARBLE_IMAGES = { { 124, 125 }, { 126, 127 }, { 128, 129, 148 } };
    static final short[][] GUESS_IMAGES = { { 119, 141 }, { 12, 148 } };
    static final short[][] SWAP_IMAGES = { { 133, 134 }, { 74, 78, 148 } };

    /** 0 … n-1 from the shared random source, so a seed set there repeats a game. */
    int randomInt(int n) {
        return SpriteRenderer.random.nextInt(n);
    }

    /**
     * Queues one tile. Faces are cut from mjp (74), 16 px wide at normal size, or mjp1 (75), 12 px
     * wide when small; backs from mjph (78). raised lifts the tile 6 px. The tile's short name is
     * printed over its face.
     */
    void drawTile(int tile, int x, int y, boolean back, int layer, boolean raised, boolean small) {
        int w = small ? 12 : 16;
        int h = small ? 18 : 24;
        if (raised) {
            y -= 6;
        }
        if (back) {
            SpriteRenderer.drawRegion(78, x, y, small ? 16 : 0, 0, w, h, 20, (byte) 0, layer);
            return;
        }
        SpriteRenderer.drawRegion(small ? 75 : 74, x, y, tile * w, 0, w, h, 20, (byte) 0, layer);
        String name = TILE_NAMES[tile];
        SpriteRenderer.drawText((byte) 4, name.substring(0, 1), x + w / 2, y + 1, 17, 0, layer);
        if (name.length() > 1) {
            SpriteRenderer.drawText((byte) 4, name.substring(1), x + w / 2, y + h / 2, 17, 0xc00000, layer);
        }
    }

    /**
     * Breaks text into lines no wider than width in the small font, centred on x, in a window of
     * lines rows of lineHeight whose bottom is y. Text longer than the window scrolls up speed px a
     * frame through textScroll and starts over once it has passed.
     */
    void drawWrappedText(Graphics g, String text, int x, int y, int width, int lines, int lineHeight, int layer,
            int speed, int color) {
        String[] rows = new String[text.length()];
        int count = 0;
        int start = 0;
        for (int i = 1; i <= text.length(); i++) {
            if (i == text.length() || CardGameCanvas.smallFont.substringWidth(text, start, i + 1 - start) > width) {
                rows[count++] = text.substring(start, i);
                start = i;
            }
        }
        int top = y - lines * lineHeight;
        int scroll = 0;
        if (count > lines) {
            textScroll += speed;
            if (textScroll > count * lineHeight) {
                textScroll = 0;
            }
            scroll = textScroll;
        }
        for (int i = 0; i < count; i++) {
            int rowY = top + i * lineHeight - scroll;
            if (rowY >= top && rowY + lineHeight <= y) {
                SpriteRenderer.drawText((byte) 4, rows[i], x, rowY, 17, color, layer);
            }
        }
    }

    /**
     * Queues value's digits right-aligned at x, top at y, each cut from the strip imageId that
     * holds 0-9 and a minus sign in stripWidth px, gap px apart. Each digit is also printed over
     * its glyph, since the strip art is a blank placeholder.
     */
    void drawNumber(int value, int x, int y, int imageId, int stripWidth, int gap, int layer) {
        int w = stripWidth / 11;
        int h = SpriteRenderer.getImage(imageId).getHeight();
        String digits = String.valueOf(value);
        for (int i = digits.length() - 1; i >= 0; i--) {
            char c = digits.charAt(i);
            int glyph = c == '-' ? 10 : c - '0';
            x -= w;
            SpriteRenderer.drawRegion(imageId, x, y, glyph * w, 0, w, h, 20, (byte) 0, layer);
            SpriteRenderer.drawText((byte) 4, String.valueOf(c), x + w / 2, y, 17, 0, layer);
            x -= gap;
        }
    }

    /** Asks for one row of images; true on the last row. */
    private static boolean loadStep(short[][] rows, int step) {
        if (step < rows.length) {
            for (int i = 0; i < rows[step].length; i++) {
                SpriteRenderer.getImage(rows[step][i]);
            }
        }
        return step >= rows.length - 1;
    }

    boolean loadMahjongStep(int step) {
        return loadStep(MAHJONG_IMAGES, step);
    }

    boolean loadFirstMiniGameStep(int step) {
        return loadStep(BALLOON_IMAGES, step);
    }

    boolean loadSecondMiniGameStep(int step) {
        return loadStep(MARBLE_IMAGES, step);
    }

    boolean loadThirdMiniGameStep(int step) {
        return loadStep(GUESS_IMAGES, step);
    }

    boolean loadFourthMiniGameStep(int step) {
        return loadStep(SWAP_IMAGES, step);
    }

    void initMatch(int state, int dealer) {
        gameState = state;
    }

    void update() {
    }

    void draw(Graphics g) {
    }

    void handleKeyPress(int key) {
    }

    void handleKeyRelease() {
    }

    void reset() {
    }
}
