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
        SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, name.substring(0, 1), x + w / 2, y + 1, 17, 0, layer);
        if (name.length() > 1) {
            SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, name.substring(1), x + w / 2, y + h / 2, 17, 0xc00000, layer);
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
                SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, rows[i], x, rowY, 17, color, layer);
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
            SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, String.valueOf(c), x + w / 2, y, 17, 0, layer);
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
        return miniGameLoaded(loadStep(BALLOON_IMAGES, step), STATE_BALLOON);
    }

    boolean loadSecondMiniGameStep(int step) {
        return miniGameLoaded(loadStep(MARBLE_IMAGES, step), STATE_MARBLE);
    }

    boolean loadThirdMiniGameStep(int step) {
        return miniGameLoaded(loadStep(GUESS_IMAGES, step), STATE_GUESS);
    }

    boolean loadFourthMiniGameStep(int step) {
        return miniGameLoaded(loadStep(SWAP_IMAGES, step), STATE_SWAP);
    }

    // ===================================================================================
    //  The rules of a hand
    // ===================================================================================

    /**
     * gameState values: 0 (the opponent choice), 15 (a deal) and 19 are the canvas's, the rest
     * GameLogic's own.
     */
    static final int STATE_CHOOSE = 0;
    static final int STATE_TURN = 16;
    static final int STATE_CLAIM = 17;
    static final int STATE_HAND_END = 18;
    static final int STATE_BALLOON = 19;
    static final int STATE_MARBLE = 20;
    static final int STATE_GUESS = 21;
    static final int STATE_SWAP = 22;

    /** Actions of the 吃碰杠听胡 prompt, in the order of the cpgth image. */
    static final int CHI = 0, PENG = 1, GANG = 2, TING = 3, HU = 4;
    static final String[] ACTION_NAMES = { "吃", "碰", "杠", "听", "胡" };

    /** Meld kinds: a run (meldTile is its lowest tile), a pung, an open kong, a concealed kong. */
    static final byte RUN = 1, PUNG = 2, OPEN_KONG = 3, CONCEALED_KONG = 4;

    /** Hand types in the order of images hu01-hu18, and the fan of each. */
    static final String[] HAND_TYPE_NAMES = { "国士无双", "九莲宝灯", "红孔雀", "绿一色", "清老头", "字一色", "百万石",
        "十八罗汉", "四连刻", "四暗刻", "大车轮", "大三元", "大四喜", "小四喜", "东北新干线", "清一色", "七对子", "平胡" };
    static final int[] HAND_TYPE_FAN = { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 6, 2, 1 };
    static final byte[] ORPHANS = { 0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33 };
    static final byte[] RED_PEACOCK = { 18, 22, 24, 26, 31 };
    static final byte[] ALL_GREEN = { 19, 20, 21, 23, 25, 32 };
    static final byte[] TERMINALS = { 0, 8, 9, 17, 18, 26 };

    byte[] wall = new byte[136];
    int wallFront;
    int wallEnd;
    /** Concealed tiles of each seat; a freshly drawn tile stays last until the discard. */
    byte[][] hand = new byte[4][18];
    int[] handCount = new int[4];
    byte[][] meldTile = new byte[4][4];
    byte[][] meldType = new byte[4][4];
    int[] meldCount = new int[4];
    /** At 2 seats a seat discards up to half of the 110 tiles left after the deal, and one more a meld. */
    byte[][] discards = new byte[4][64];
    int[] discardCount = new int[4];
    int[] money = new int[4];
    /** Role (story, 血拼) or portrait (contest) of each seat; seat 0 is the player, 0. */
    int[] seatRole = new int[4];
    /** 听 declared. */
    boolean[] ready = new boolean[4];
    /** 血拼: the seat has won and is out of this hand. */
    boolean[] won = new boolean[4];
    int dealer;
    int turn;
    /** 宝牌 at 3 and 4 seats, -1 at 2. */
    int treasure = -1;

    /** Sorts the first n tiles. */
    static void sortTiles(byte[] tiles, int n) {
        for (int i = 1; i < n; i++) {
            byte key = tiles[i];
            int j = i - 1;
            while (j >= 0 && tiles[j] > key) {
                tiles[j + 1] = tiles[j];
                j--;
            }
            tiles[j + 1] = key;
        }
    }

    /** Builds and shuffles the wall and deals 13 tiles a seat; the dealer's 14th is its first draw. */
    void dealWall() {
        for (int i = 0; i < 136; i++) {
            wall[i] = (byte) (i / 4);
        }
        for (int i = 135; i > 0; i--) {
            int j = randomInt(i + 1);
            byte t = wall[i];
            wall[i] = wall[j];
            wall[j] = t;
        }
        wallFront = 0;
        wallEnd = 136;
        for (int s = 0; s < 4; s++) {
            handCount[s] = 0;
            meldCount[s] = 0;
            discardCount[s] = 0;
            ready[s] = false;
            won[s] = false;
        }
        for (int k = 0; k < 13; k++) {
            for (int s = 0; s < playerCount; s++) {
                int seat = (dealer + s) % playerCount;
                hand[seat][handCount[seat]++] = wall[wallFront++];
            }
        }
        for (int s = 0; s < playerCount; s++) {
            sortTiles(hand[s], handCount[s]);
        }
        treasure = playerCount >= 3 ? wall[wallFront++] : -1;
    }

    boolean wallEmpty() {
        return wallFront >= wallEnd;
    }

    /** Draws from the wall's front, or a kong's replacement from its end. */
    int drawFromWall(int seat, boolean fromEnd) {
        int t = fromEnd ? wall[--wallEnd] : wall[wallFront++];
        hand[seat][handCount[seat]++] = (byte) t;
        return t;
    }

    /** Takes the tile at index out of the seat's concealed hand. */
    int removeAt(int seat, int index) {
        int t = hand[seat][index];
        for (int i = index; i < handCount[seat] - 1; i++) {
            hand[seat][i] = hand[seat][i + 1];
        }
        handCount[seat]--;
        return t;
    }

    void removeTile(int seat, int tile, int n) {
        for (int i = handCount[seat] - 1; i >= 0 && n > 0; i--) {
            if (hand[seat][i] == tile) {
                removeAt(seat, i);
                n--;
            }
        }
    }

    void addMeld(int seat, int tile, byte type) {
        meldTile[seat][meldCount[seat]] = (byte) tile;
        meldType[seat][meldCount[seat]++] = type;
    }

    /** Counts of each of the 34 kinds in the seat's concealed hand, with extra added unless -1. */
    int[] counts(int seat, int extra) {
        int[] c = new int[34];
        for (int i = 0; i < handCount[seat]; i++) {
            c[hand[seat][i]]++;
        }
        if (extra >= 0) {
            c[extra]++;
        }
        return c;
    }

    /** True when the counts split into exactly sets runs or pungs. */
    static boolean formsSets(int[] c, int sets) {
        int i = 0;
        while (i < 34 && c[i] == 0) {
            i++;
        }
        if (i == 34) {
            return sets == 0;
        }
        if (sets == 0) {
            return false;
        }
        if (c[i] >= 3) {
            c[i] -= 3;
            boolean ok = formsSets(c, sets - 1);
            c[i] += 3;
            if (ok) {
                return true;
            }
        }
        if (i < 27 && i % 9 <= 6 && c[i + 1] > 0 && c[i + 2] > 0) {
            c[i]--;
            c[i + 1]--;
            c[i + 2]--;
            boolean ok = formsSets(c, sets - 1);
            c[i]++;
            c[i + 1]++;
            c[i + 2]++;
            return ok;
        }
        return false;
    }

    static boolean sevenPairs(int[] c) {
        int pairs = 0;
        for (int i = 0; i < 34; i++) {
            if (c[i] == 2) {
                pairs++;
            } else if (c[i] != 0) {
                return false;
            }
        }
        return pairs == 7;
    }

    static boolean thirteenOrphans(int[] c) {
        int total = 0;
        for (int i = 0; i < ORPHANS.length; i++) {
            if (c[ORPHANS[i]] == 0) {
                return false;
            }
            total += c[ORPHANS[i]];
        }
        return total == 14;
    }

    /** Four sets and a pair (melds count as sets), seven pairs, or 国士无双. */
    static boolean isWin(int[] c, int melds) {
        for (int i = 0; i < 34; i++) {
            if (c[i] >= 2) {
                c[i] -= 2;
                boolean ok = formsSets(c, 4 - melds);
                c[i] += 2;
                if (ok) {
                    return true;
                }
            }
        }
        return melds == 0 && (sevenPairs(c) || thirteenOrphans(c));
    }

    boolean canWin(int seat, int extra) {
        return isWin(counts(seat, extra), meldCount[seat]);
    }

    /** The tiles that would complete the seat's 13-tile hand; null when there are none. */
    boolean[] waits(int seat) {
        boolean[] w = null;
        for (int t = 0; t < 34; t++) {
            if (canWin(seat, t)) {
                if (w == null) {
                    w = new boolean[34];
                }
                w[t] = true;
            }
        }
        return w;
    }

    /** For a 14-tile hand: the tiles whose discard leaves it waiting (听); null when none. */
    boolean[] readyDiscards(int seat) {
        boolean[] r = null;
        for (int i = 0; i < handCount[seat]; i++) {
            int t = hand[seat][i];
            if (r != null && r[t]) {
                continue;
            }
            removeAt(seat, i);
            boolean[] w = waits(seat);
            insertAt(seat, i, t);
            if (w != null) {
                if (r == null) {
                    r = new boolean[34];
                }
                r[t] = true;
            }
        }
        return r;
    }

    void insertAt(int seat, int index, int tile) {
        for (int i = handCount[seat]; i > index; i--) {
            hand[seat][i] = hand[seat][i - 1];
        }
        hand[seat][index] = (byte) tile;
        handCount[seat]++;
    }

    /**
     * What seat may do with tile, discarded by discarder: 胡 for anyone, 碰 and 明杠 for a seat
     * holding 2 or 3 of it, 吃 for the next seat only and never at 3 seats. runStarts gets the
     * lowest tile of each run the seat could make, -1 after the last. A seat that has declared
     * 听 may only 胡.
     */
    boolean[] claimOptions(int seat, int tile, int discarder, int[] runStarts) {
        boolean[] o = new boolean[5];
        int[] c = counts(seat, -1);
        o[HU] = canWin(seat, tile);
        if (ready[seat]) {
            return o;
        }
        o[PENG] = c[tile] >= 2;
        o[GANG] = c[tile] == 3;
        for (int k = 0; runStarts != null && k < 3; k++) {
            runStarts[k] = -1;
        }
        if (playerCount != 3 && seat == nextSeat(discarder) && tile < 27) {
            int n = 0;
            int rank = tile % 9;
            for (int start = tile - 2; start <= tile; start++) {
                if (start < tile - rank || start + 2 > tile - rank + 8) {
                    continue;
                }
                boolean ok = true;
                for (int k = start; k < start + 3; k++) {
                    if (k != tile && c[k] == 0) {
                        ok = false;
                    }
                }
                if (ok) {
                    if (runStarts != null) {
                        runStarts[n] = start;
                    }
                    n++;
                }
            }
            o[CHI] = n > 0;
        }
        return o;
    }

    /** On its own turn, after a draw: 自摸, 暗杠 or 加杠, 听. */
    boolean[] turnOptions(int seat) {
        boolean[] o = new boolean[5];
        o[HU] = canWin(seat, -1);
        if (!ready[seat]) {
            o[GANG] = kongTile(seat) >= 0;
            o[TING] = readyDiscards(seat) != null;
        }
        return o;
    }

    /** A tile the seat can 暗杠 (four in hand) or 加杠 (onto its 碰); -1 when none. */
    int kongTile(int seat) {
        int[] c = counts(seat, -1);
        for (int t = 0; t < 34; t++) {
            if (c[t] == 4) {
                return t;
            }
        }
        for (int m = 0; m < meldCount[seat]; m++) {
            if (meldType[seat][m] == PUNG && c[meldTile[seat][m]] > 0) {
                return meldTile[seat][m];
            }
        }
        return -1;
    }

    int nextSeat(int seat) {
        int s = seat;
        do {
            s = (s + 1) % playerCount;
        } while (won[s] && s != seat);
        return s;
    }

    /** Every tile of the seat's hand, concealed and melded, as counts. */
    int[] allCounts(int seat, int[] c) {
        int[] a = new int[34];
        System.arraycopy(c, 0, a, 0, 34);
        for (int m = 0; m < meldCount[seat]; m++) {
            int t = meldTile[seat][m];
            switch (meldType[seat][m]) {
            case RUN:
                a[t]++;
                a[t + 1]++;
                a[t + 2]++;
                break;
            case PUNG:
                a[t] += 3;
                break;
            default:
                a[t] += 4;
                break;
            }
        }
        return a;
    }

    static boolean onlyIn(int[] a, byte[] set) {
        for (int t = 0; t < 34; t++) {
            if (a[t] > 0) {
                boolean in = false;
                for (int k = 0; k < set.length; k++) {
                    in |= set[k] == t;
                }
                if (!in) {
                    return false;
                }
            }
        }
        return true;
    }

    static boolean onlyRange(int[] a, int from, int to) {
        for (int t = 0; t < 34; t++) {
            if (a[t] > 0 && (t < from || t > to)) {
                return false;
            }
        }
        return true;
    }

    /** The hand is all pungs and kongs and a pair (对对和). */
    boolean allPungs(int seat, int[] c) {
        for (int m = 0; m < meldCount[seat]; m++) {
            if (meldType[seat][m] == RUN) {
                return false;
            }
        }
        int pairs = 0;
        for (int t = 0; t < 34; t++) {
            if (c[t] == 2) {
                pairs++;
            } else if (c[t] != 0 && c[t] != 3) {
                return false;
            }
        }
        return pairs == 1;
    }

    /** The 一条龙 and the 东/北 pung and pair of 东北新干线, with nothing left over. */
    boolean northEastLine(int seat, int[] c) {
        for (int suit = 0; suit < 3; suit++) {
            int[] r = new int[34];
            System.arraycopy(c, 0, r, 0, 34);
            int used = 0;
            boolean ok = true;
            for (int k = 0; k < 9 && ok; k += 3) {
                int t = suit * 9 + k;
                if (hasMeld(seat, t, RUN)) {
                    used++;
                } else if (r[t] > 0 && r[t + 1] > 0 && r[t + 2] > 0) {
                    r[t]--;
                    r[t + 1]--;
                    r[t + 2]--;
                } else {
                    ok = false;
                }
            }
            for (int k = 0; k < 2 && ok; k++) {
                int pung = k == 0 ? 27 : 30;
                int pair = k == 0 ? 30 : 27;
                if (r[pair] != 2) {
                    continue;
                }
                int pungMelds = hasMeld(seat, pung, PUNG) || hasMeld(seat, pung, OPEN_KONG)
                        || hasMeld(seat, pung, CONCEALED_KONG) ? 1 : 0;
                if (pungMelds == 0 && r[pung] != 3) {
                    continue;
                }
                int left = 0;
                for (int t = 0; t < 34; t++) {
                    left += r[t];
                }
                if (left == 2 + (1 - pungMelds) * 3 && used + pungMelds == meldCount[seat]) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean hasMeld(int seat, int tile, byte type) {
        for (int m = 0; m < meldCount[seat]; m++) {
            if (meldTile[seat][m] == tile && meldType[seat][m] == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * The hand types a winning hand matches, bit k for HAND_TYPE_NAMES[k]; c is its concealed
     * counts with the winning tile. 平胡 only when nothing else matches.
     */
    int handTypes(int seat, int[] c) {
        int[] a = allCounts(seat, c);
        boolean closed = meldCount[seat] == 0;
        boolean pungs = allPungs(seat, c);
        int types = 0;
        if (closed && thirteenOrphans(c)) {
            types |= 1 << 0;
        }
        for (int suit = 0; suit < 3; suit++) {
            int b = suit * 9;
            if (closed && onlyRange(a, b, b + 8) && a[b] >= 3 && a[b + 8] >= 3) {
                boolean all = true;
                for (int k = 1; k < 8; k++) {
                    all &= a[b + k] >= 1;
                }
                if (all) {
                    types |= 1 << 1;
                }
            }
        }
        if (onlyIn(a, RED_PEACOCK) && pungs) {
            types |= 1 << 2;
        }
        if (onlyIn(a, ALL_GREEN)) {
            types |= 1 << 3;
        }
        if (onlyIn(a, TERMINALS) && pungs) {
            types |= 1 << 4;
        }
        if (onlyRange(a, 27, 33) && pungs) {
            types |= 1 << 5;
        }
        if (onlyRange(a, 0, 8)) {
            int sum = 0;
            for (int t = 0; t < 9; t++) {
                sum += (t + 1) * a[t];
            }
            if (sum >= 100) {
                types |= 1 << 6;
            }
        }
        int kongs = 0;
        boolean openMeld = false;
        for (int m = 0; m < meldCount[seat]; m++) {
            kongs += meldType[seat][m] >= OPEN_KONG ? 1 : 0;
            openMeld |= meldType[seat][m] != CONCEALED_KONG;
        }
        if (kongs == 4) {
            types |= 1 << 7;
        }
        if (pungs) {
            for (int t = 0; t + 3 < 27; t++) {
                if (t % 9 <= 5 && a[t] >= 3 && a[t + 1] >= 3 && a[t + 2] >= 3 && a[t + 3] >= 3) {
                    types |= 1 << 8;
                }
            }
            if (!openMeld) {
                types |= 1 << 9;
            }
        }
        if (closed && sevenPairs(c) && onlyRange(a, 10, 16)) {
            types |= 1 << 10;
        }
        if (a[31] >= 3 && a[32] >= 3 && a[33] >= 3) {
            types |= 1 << 11;
        }
        int windPungs = 0;
        int windPairs = 0;
        for (int t = 27; t <= 30; t++) {
            windPungs += a[t] >= 3 ? 1 : 0;
            windPairs += a[t] == 2 ? 1 : 0;
        }
        if (windPungs == 4) {
            types |= 1 << 12;
        }
        if (windPungs == 3 && windPairs == 1) {
            types |= 1 << 13;
        }
        if (northEastLine(seat, c)) {
            types |= 1 << 14;
        }
        if (onlyRange(a, 0, 8) || onlyRange(a, 9, 17) || onlyRange(a, 18, 26)) {
            types |= 1 << 15;
        }
        if (closed && sevenPairs(c)) {
            types |= 1 << 16;
        }
        return types == 0 ? 1 << 17 : types;
    }

    /** The fan of a win: its hand types, +1 for 自摸, +1 for 听, +1 for each 宝牌 in the hand. */
    int fan(int seat, int[] c, int types, boolean selfDrawn) {
        int f = 0;
        for (int k = 0; k < 18; k++) {
            if ((types & (1 << k)) != 0) {
                f += HAND_TYPE_FAN[k];
            }
        }
        f += selfDrawn ? 1 : 0;
        f += ready[seat] ? 1 : 0;
        if (treasure >= 0) {
            f += allCounts(seat, c)[treasure];
        }
        return f;
    }

    /**
     * Moves fan × 100 to the winner: from the discarder, or on 自摸 (payer -1) from every other
     * seat still in. The changes are added to delta.
     */
    void pay(int winner, int payer, int fan, int[] delta) {
        int amount = fan * 100;
        for (int s = 0; s < playerCount; s++) {
            if (s != winner && (s == payer || (payer < 0 && !won[s]))) {
                money[s] -= amount;
                money[winner] += amount;
                delta[s] -= amount;
                delta[winner] += amount;
            }
        }
    }

    /**
     * The opponents' discard: a lone honour first, then a lone terminal, then a tile in no pair
     * or run, else the tile with the fewest neighbours. After 听 the drawn tile.
     */
    int chooseDiscard(int seat) {
        if (ready[seat]) {
            return handCount[seat] - 1;
        }
        int[] c = counts(seat, -1);
        int best = 0;
        int bestScore = 99;
        for (int i = 0; i < handCount[seat]; i++) {
            int t = hand[seat][i];
            int score;
            if (t >= 27) {
                score = c[t] == 1 ? 0 : 20 + c[t];
            } else {
                int rank = t % 9;
                int near = 0;
                for (int d = -2; d <= 2; d++) {
                    if (d != 0 && rank + d >= 0 && rank + d <= 8) {
                        near += c[t + d] > 0 ? (d == 1 || d == -1 ? 2 : 1) : 0;
                    }
                }
                boolean lone = c[t] == 1 && near == 0;
                score = lone ? (rank == 0 || rank == 8 ? 1 : 2) : 3 + near + 3 * (c[t] - 1);
            }
            if (score < bestScore) {
                bestScore = score;
                best = i;
            }
        }
        return best;
    }

    /** An opponent's claim on a discard: always 胡, then 杠, 碰 and 吃 when it holds the tiles. */
    int chooseClaim(boolean[] o) {
        for (int a = HU; a >= CHI; a--) {
            if (a != TING && o[a]) {
                return a;
            }
        }
        return -1;
    }

    // ===================================================================================
    //  The match: turns, claims, the hand's end and the modes
    // ===================================================================================

    /** Frames an opponent waits before it acts. */
    static final int DELAY = 4;
    /** 0 story, 1 contest, 2 血拼: the last cell of the table's playerStatus row. */
    int mode;
    /** A match is under way: initMatch keeps its money and seats. */
    boolean matchOn;
    /** The turn began with a draw, so 自摸 and 杠 are open. */
    boolean drew;
    /** The next draw of the turn's seat, or a 杠's replacement from the wall's end. */
    boolean needDraw;
    boolean fromEnd;
    int waitFrames;
    /** The player's tile cursor. */
    int cursor;
    /** The player chose 听 and must now discard a tile that leaves the hand waiting. */
    boolean declaring;
    int lastDiscard = -1;
    int discarder;
    /** The prompt: its open actions, the picked one, and for 吃 the runs to choose from. */
    boolean prompting;
    boolean[] options = new boolean[5];
    int optionCursor;
    boolean choosingRun;
    int[] runStarts = new int[3];
    int runCount;
    int runCursor;
    /** Each seat's answer to the last discard: an action or -1, and the run it takes for 吃. */
    int[] claim = new int[4];
    int[] claimRun = new int[4];
    /** The hand's result: each win's seat, fan and hand types, and each seat's money change. */
    int winCount;
    int[] winSeat = new int[4];
    int[] winFan = new int[4];
    int[] winTypes = new int[4];
    int[] delta = new int[4];
    /** The player as dealer has won this many hands running (三连庄 at 3). */
    int dealerWins;
    boolean bonusUsed;
    /** The balloon wheel runs as the contest's bonus, not from the mini-game menu. */
    boolean bonusInMatch;
    /** While * or # is held: the melds and 宝牌, or all discards. */
    boolean showMelds;
    boolean showDiscards;
    Fighter[] fighters = new Fighter[4];
    /** The comedian under the cursor of the opponent choice. */
    int choiceCursor;

    /** Opens the opponent choice (0) or deals a hand (15) with the given dealer. */
    void initMatch(int state, int dealer) {
        gameState = state;
        this.dealer = dealer;
        if (state == STATE_CHOOSE) {
            matchOn = false;
            choiceCursor = 0;
            return;
        }
        mode = CardGameCanvas.contestMode ? 1 : (CardGameCanvas.survivalMode ? 2 : 0);
        int row = playerCount - 2;
        if (!matchOn) {
            matchOn = true;
            dealerWins = 0;
            bonusUsed = false;
            CardGameCanvas canvas = CardGameCanvas.instance;
            if (CardGameCanvas.continueGame && canvas.playerStatus[row][playerCount] == mode) {
                for (int s = 0; s < playerCount; s++) {
                    money[s] = canvas.playerStatus[row][s];
                    seatRole[s] = canvas.seatOrder[row][s];
                }
                if (mode == 1) {
                    contestStage = savedStage;
                    roundIndex = savedRound;
                }
            } else {
                money[0] = 5000;
                seatRole[0] = 0;
                if (mode == 1) {
                    contestStage = 0;
                    roundIndex = 0;
                    contestSeats();
                } else {
                    int[] open = openRoles();
                    for (int s = 1; s < playerCount; s++) {
                        seatRole[s] = opponents[s - 1] > 0 ? opponents[s - 1] : open[s - 1];
                    }
                }
                for (int s = 1; s < playerCount; s++) {
                    money[s] = mode == 1 ? 5000 : 1000 * seatRole[s];
                }
            }
            for (int s = 1; s < 4; s++) {
                fighters[s] = null;
            }
            SoundManager.play(1);
        } else if (mode == 1) {
            contestSeats();
        }
        saveMatch();
        for (int s = 1; s < playerCount; s++) {
            sitDown(s);
        }
        deal();
    }

    /** The contest's opponents: the portraits of the tier the player has reached. */
    void contestSeats() {
        CardGameCanvas canvas = CardGameCanvas.instance;
        int[] tier = playerCount == 2 ? canvas.bracketRoles2 : (playerCount == 3 ? canvas.bracketRoles3 : null);
        for (int s = 1; s < playerCount; s++) {
            if (contestStage == 0) {
                seatRole[s] = s;
            } else if (playerCount == 4) {
                seatRole[s] = contestStage == 1 ? CardGameCanvas.semifinalists[s] : finalists[s];
            } else {
                seatRole[s] = tier[(playerCount == 2 ? contestStage - 1 : (contestStage - 1) * 2) + s - 1];
            }
        }
    }

    /** A comedian takes seat s: a Fighter of its role, reset once, walking in. */
    void sitDown(int s) {
        int role = seatRole[s];
        if (fighters[s] != null && fighters[s].roleType == role) {
            return;
        }
        fighters[s] = new Fighter(role, s != 1, 1, seatX(s) + 20, seatY(s) + 50, mode, 0);
        fighters[s].reset();
        fighters[s].setAction(Fighter.WALK);
    }

    /** Roles open in story mode: 1-3 always, 4-10 once unlocked. */
    int[] openRoles() {
        int n = 0;
        int[] open = new int[10];
        for (int r = 1; r <= 10; r++) {
            if (r <= 3 || unlockFlags[r - 4] == 1) {
                open[n++] = r;
            }
        }
        int[] result = new int[n];
        System.arraycopy(open, 0, result, 0, n);
        return result;
    }

    void deal() {
        dealWall();
        gameState = STATE_TURN;
        turn = dealer;
        needDraw = true;
        fromEnd = false;
        waitFrames = DELAY;
        cursor = 0;
        prompting = false;
        declaring = false;
        lastDiscard = -1;
        winCount = 0;
        for (int s = 0; s < 4; s++) {
            delta[s] = 0;
        }
    }

    void update() {
        for (int s = 1; s < playerCount; s++) {
            if (fighters[s] != null && gameState >= STATE_TURN && gameState <= STATE_HAND_END) {
                fighters[s].updateAnimation();
            }
        }
        switch (gameState) {
        case STATE_TURN:
            if (prompting || waitFrames-- > 0) {
                return;
            }
            if (needDraw) {
                startTurn();
            } else if (turn != 0) {
                opponentTurn(turn);
            } else if (ready[0] && !declaring) {
                discard(0, handCount[0] - 1);
            }
            break;
        case STATE_CLAIM:
            if (!prompting && waitFrames-- <= 0) {
                resolveClaims();
            }
            break;
        case STATE_HAND_END:
            if (waitFrames > 0 && --waitFrames == 0) {
                SoundManager.play(5);
            }
            break;
        case STATE_BALLOON:
        case STATE_MARBLE:
        case STATE_GUESS:
        case STATE_SWAP:
            updateMiniGame();
            break;
        }
    }

    /** The turn's seat draws, then sees what it may do; an empty wall ends the hand. */
    void startTurn() {
        if (wallEmpty()) {
            endHand();
            return;
        }
        drawFromWall(turn, fromEnd);
        needDraw = false;
        fromEnd = false;
        drew = true;
        if (turn == 0) {
            cursor = handCount[0] - 1;
            offer(turnOptions(0));
            if (ready[0] && !prompting) {
                waitFrames = DELAY;
            }
        } else {
            waitFrames = DELAY;
            setAction(turn, Fighter.SKILL);
        }
    }

    /** Shows the player the prompt when any action is open, the strongest one picked. */
    void offer(boolean[] o) {
        options = o;
        prompting = false;
        choosingRun = false;
        for (int a = HU; a >= CHI && !prompting; a--) {
            if (o[a]) {
                prompting = true;
                optionCursor = a;
            }
        }
    }

    void opponentTurn(int seat) {
        setAction(seat, Fighter.STAND);
        if (drew && canWin(seat, -1)) {
            win(seat, -1);
            return;
        }
        int kongTile = drew && !ready[seat] ? kongTile(seat) : -1;
        if (kongTile >= 0) {
            kong(seat, kongTile);
            return;
        }
        if (!ready[seat]) {
            boolean[] r = readyDiscards(seat);
            if (r != null) {
                for (int i = 0; i < handCount[seat]; i++) {
                    if (r[hand[seat][i]]) {
                        ready[seat] = true;
                        discard(seat, i);
                        SoundManager.play(3);
                        return;
                    }
                }
            }
        }
        discard(seat, chooseDiscard(seat));
    }

    /** 暗杠 or 加杠 on the seat's own turn; it then draws a replacement from the wall's end. */
    void kong(int seat, int tile) {
        int[] c = counts(seat, -1);
        if (c[tile] == 4) {
            removeTile(seat, tile, 4);
            addMeld(seat, tile, CONCEALED_KONG);
        } else {
            removeTile(seat, tile, 1);
            for (int m = 0; m < meldCount[seat]; m++) {
                if (meldTile[seat][m] == tile && meldType[seat][m] == PUNG) {
                    meldType[seat][m] = OPEN_KONG;
                }
            }
        }
        sortTiles(hand[seat], handCount[seat]);
        claimSound(seat, GANG);
        setAction(seat, Fighter.ATTACK);
        needDraw = true;
        fromEnd = true;
        waitFrames = DELAY;
    }

    void discard(int seat, int index) {
        int t = removeAt(seat, index);
        sortTiles(hand[seat], handCount[seat]);
        discards[seat][discardCount[seat]++] = (byte) t;
        lastDiscard = t;
        discarder = seat;
        drew = false;
        SoundManager.play(4);
        if (seat == 0 && declaring) {
            declaring = false;
            ready[0] = true;
            SoundManager.play(3);
        }
        cursor = Math.min(cursor, handCount[0] - 1);
        gameState = STATE_CLAIM;
        waitFrames = 0;
        prompting = false;
        for (int s = 0; s < playerCount; s++) {
            claim[s] = -1;
            if (s == seat || won[s]) {
                continue;
            }
            int[] starts = new int[3];
            boolean[] o = claimOptions(s, t, seat, starts);
            if (s == 0) {
                System.arraycopy(starts, 0, runStarts, 0, 3);
                runCount = 0;
                while (runCount < 3 && starts[runCount] >= 0) {
                    runCount++;
                }
                offer(o);
            } else {
                claim[s] = chooseClaim(o);
                claimRun[s] = starts[0];
                if (claim[s] >= 0) {
                    waitFrames = DELAY;
                    setAction(s, Fighter.SKILL);
                }
            }
        }
    }

    /** 胡 beats 碰 and 杠, which beat 吃; among equals the first seat after the discarder. */
    void resolveClaims() {
        for (int rank = 0; rank < 3; rank++) {
            for (int k = 1; k < playerCount; k++) {
                int s = (discarder + k) % playerCount;
                int a = claim[s];
                if (a < 0 || (rank == 0 && a != HU) || (rank == 1 && a != PENG && a != GANG)
                        || (rank == 2 && a != CHI)) {
                    continue;
                }
                discardCount[discarder]--;
                if (a == HU) {
                    insertAt(s, handCount[s], lastDiscard);
                    lastDiscard = -1;
                    win(s, discarder);
                    return;
                }
                if (a == CHI) {
                    int st = claimRun[s];
                    for (int t = st; t < st + 3; t++) {
                        if (t != lastDiscard) {
                            removeTile(s, t, 1);
                        }
                    }
                    addMeld(s, st, RUN);
                } else {
                    removeTile(s, lastDiscard, a == GANG ? 3 : 2);
                    addMeld(s, lastDiscard, a == GANG ? OPEN_KONG : PUNG);
                }
                lastDiscard = -1;
                claimSound(s, a);
                setAction(s, Fighter.ATTACK);
                if (s == 0 && a != GANG) {
                    // after 吃 or 碰 the player may declare 听 with the discard
                    boolean[] o = new boolean[5];
                    o[TING] = readyDiscards(0) != null;
                    offer(o);
                }
                turn = s;
                needDraw = a == GANG;
                fromEnd = a == GANG;
                drew = false;
                gameState = STATE_TURN;
                waitFrames = DELAY;
                cursor = handCount[s] - 1;
                return;
            }
        }
        for (int s = 1; s < playerCount; s++) {
            setAction(s, Fighter.STAND);
        }
        turn = nextSeat(discarder);
        needDraw = true;
        gameState = STATE_TURN;
        waitFrames = turn == 0 ? 0 : DELAY;
    }

    /** A win, from payer's discard or (payer -1) 自摸; 血拼 goes on while two seats are left. */
    void win(int seat, int payer) {
        int[] c = counts(seat, -1);
        int types = handTypes(seat, c);
        int f = fan(seat, c, types, payer < 0);
        pay(seat, payer, f, delta);
        winSeat[winCount] = seat;
        winFan[winCount] = f;
        winTypes[winCount++] = types;
        SoundManager.play(6);
        voice(seat, payer < 0 ? 4 : 2);
        setAction(seat, Fighter.FINISH);
        prompting = false;
        won[seat] = true;
        int left = 0;
        for (int s = 0; s < playerCount; s++) {
            left += won[s] ? 0 : 1;
        }
        if (mode == 2 && left > 1) {
            turn = nextSeat(seat);
            needDraw = true;
            gameState = STATE_TURN;
            waitFrames = DELAY;
            return;
        }
        // the win's sound is heard before the result opens with fen
        waitFrames = DELAY;
        endHand();
    }

    /** Shows the result, passes the deal and writes the table into playerStatus and seatOrder. */
    void endHand() {
        gameState = STATE_HAND_END;
        prompting = false;
        boolean dealerWon = won[dealer] && winCount > 0;
        if (dealer == 0 && dealerWon) {
            dealerWins++;
        } else {
            dealerWins = 0;
        }
        if (!dealerWon) {
            dealer = (dealer + 1) % playerCount;
        }
        if (mode == 1) {
            roundIndex++;
        }
        if (waitFrames <= 0) {
            SoundManager.play(5);
        }
        saveMatch();
    }

    void saveMatch() {
        CardGameCanvas canvas = CardGameCanvas.instance;
        int row = playerCount - 2;
        int rank = 1;
        for (int s = 0; s < playerCount; s++) {
            canvas.playerStatus[row][s] = money[s];
            canvas.seatOrder[row][s] = seatRole[s];
            rank += money[s] > money[0] ? 1 : 0;
        }
        canvas.playerStatus[row][playerCount] = matchOn ? mode : -1;
        if (mode == 1) {
            savedStage = (byte) contestStage;
            savedRound = (byte) roundIndex;
        }
        savedRank = (byte) rank;
    }

    /**
     * 5 on the hand's end: game over, the contest's 三连庄 bonus or its next round, a broke
     * comedian replaced, else the next hand.
     */
    void afterHand() {
        if (money[0] <= 0) {
            matchOver();
            CardGameCanvas.setState(CardGameCanvas.STATE_MATCH_OVER);
            return;
        }
        if (mode == 1 && dealerWins >= 3 && !bonusUsed) {
            bonusUsed = true;
            bonusInMatch = true;
            startMiniGame(STATE_BALLOON);
            return;
        }
        if (mode == 1 && roundIndex >= 4) {
            endRound();
            return;
        }
        if (mode != 1) {
            for (int s = 1; s < playerCount; s++) {
                if (money[s] <= 0) {
                    replace(s);
                }
            }
            saveMatch();
        }
        deal();
    }

    void matchOver() {
        matchOn = false;
        saveMatch();
        try {
            CardGameCanvas.instance.saveGame();
        } catch (Exception e) {
        }
    }

    /** Story and 血拼: beating role r opens role r+1; the next open comedian not at the table sits down. */
    void replace(int s) {
        int r = seatRole[s];
        if (r >= 3 && r < 10 && unlockFlags[r - 3] == 0) {
            unlockFlags[r - 3] = 1;
            savedLevel++;
        }
        int[] open = openRoles();
        int next = r;
        for (int k = 1; k <= 10 && next == r; k++) {
            int cand = (r - 1 + k) % 10 + 1;
            boolean isOpen = false;
            for (int i = 0; i < open.length; i++) {
                isOpen |= open[i] == cand;
            }
            boolean seated = false;
            for (int i = 1; i < playerCount; i++) {
                seated |= seatRole[i] == cand;
            }
            if (isOpen && !seated) {
                next = cand;
            }
        }
        seatRole[s] = next;
        money[s] = 1000 * next;
        contestStage = next;
        fighters[s] = null;
        sitDown(s);
    }

    /** The contest's round of 4 hands is over: rank by money, advance, crown or eliminate. */
    void endRound() {
        CardGameCanvas canvas = CardGameCanvas.instance;
        for (int i = 0; i < 4; i++) {
            CardGameCanvas.standings[i][0] = i < playerCount ? money[i] : Integer.MIN_VALUE;
            CardGameCanvas.standings[i][1] = i;
        }
        CardGameCanvas.sortPairs(CardGameCanvas.standings);
        roundIndex = 0;
        if (CardGameCanvas.standings[0][1] != 0) {
            setWins(0);
            matchOver();
            CardGameCanvas.setState(CardGameCanvas.STATE_MATCH_OVER);
            return;
        }
        if (contestStage == 2) {
            matchOver();
            CardGameCanvas.setState(CardGameCanvas.STATE_BRACKET);
            return;
        }
        contestStage++;
        setWins(contestStage);
        if (playerCount == 4) {
            int[] tier = contestStage == 1 ? CardGameCanvas.semifinalists : finalists;
            canvas.shuffleValues(tier);
            tier[0] = 0;
        } else if (contestStage == 1) {
            canvas.shuffleValues(playerCount == 2 ? canvas.bracketRoles2 : canvas.bracketRoles3);
        }
        saveMatch();
        if (contestStage == 1) {
            CardGameCanvas.setState(CardGameCanvas.STATE_BRACKET);
        } else {
            contestSeats();
            for (int s = 1; s < playerCount; s++) {
                sitDown(s);
            }
            deal();
        }
    }

    void setWins(int w) {
        if (playerCount == 2) {
            CardGameCanvas.wins2 = (byte) w;
        } else if (playerCount == 3) {
            CardGameCanvas.wins3 = (byte) w;
        } else {
            CardGameCanvas.wins4 = (byte) w;
        }
    }

    void setAction(int seat, byte action) {
        if (seat > 0 && fighters[seat] != null) {
            fighters[seat].setAction(action);
        }
    }

    /** The effect of a claim, and with 对话 开 the voice of the seat that made it. */
    void claimSound(int seat, int action) {
        SoundManager.play(2);
        voice(seat, action == CHI ? 0 : (action == GANG ? 1 : 3));
    }

    /** Voice k (吃, 杠, 胡, 碰, 自摸) of the seat: roles 1, 4 and 9 are female. */
    void voice(int seat, int k) {
        if (CardGameCanvas.voiceMuted == 0) {
            int r = seatRole[seat];
            boolean female = seat > 0 && (r == 1 || r == 4 || r == 9);
            SoundManager.play((female ? 12 : 7) + k);
        }
    }

    void handleKeyPress(int key) {
        switch (gameState) {
        case STATE_CHOOSE:
            int[] open = openRoles();
            if (key == '4' || key == CardGameCanvas.KEY_LEFT || key == '6' || key == CardGameCanvas.KEY_RIGHT) {
                int step = key == '6' || key == CardGameCanvas.KEY_RIGHT ? 1 : open.length - 1;
                choiceCursor = (choiceCursor + step) % open.length;
                SoundManager.play(0);
            } else if (key == '5' || key == CardGameCanvas.KEY_FIRE) {
                for (int s = 0; s < playerCount - 1; s++) {
                    opponents[s] = (byte) open[(choiceCursor + s) % open.length];
                }
                CardGameCanvas.subMode = 0;
                CardGameCanvas.setState(CardGameCanvas.STATE_LOADING);
            }
            break;
        case STATE_TURN:
        case STATE_CLAIM:
            if (key == CardGameCanvas.KEY_LEFT_SOFT) {
                CardGameCanvas.setState(CardGameCanvas.STATE_GAME_MENU);
            } else if (key == '*') {
                showMelds = true;
            } else if (key == CardGameCanvas.KEY_POUND) {
                showDiscards = true;
            } else if (prompting) {
                promptKey(key);
            } else if (gameState == STATE_TURN && turn == 0 && !needDraw && !ready[0]) {
                if (key == '4' || key == CardGameCanvas.KEY_LEFT) {
                    cursor = cursor > 0 ? cursor - 1 : handCount[0] - 1;
                    SoundManager.play(0);
                } else if (key == '6' || key == CardGameCanvas.KEY_RIGHT) {
                    cursor = cursor < handCount[0] - 1 ? cursor + 1 : 0;
                    SoundManager.play(0);
                } else if ((key == '5' || key == CardGameCanvas.KEY_FIRE)
                        && (!declaring || readyDiscards(0)[hand[0][cursor]])) {
                    discard(0, cursor);
                }
            }
            break;
        case STATE_HAND_END:
            if (key == CardGameCanvas.KEY_LEFT_SOFT) {
                CardGameCanvas.setState(CardGameCanvas.STATE_GAME_MENU);
            } else if ((key == '5' || key == CardGameCanvas.KEY_FIRE) && waitFrames <= 0) {
                afterHand();
            }
            break;
        default:
            miniGameKey(key);
            break;
        }
    }

    /** 4/6 pick an action (or a run for 吃), 5 takes it, right soft, 8 or DOWN cancel. */
    void promptKey(int key) {
        boolean left = key == '4' || key == CardGameCanvas.KEY_LEFT;
        if (left || key == '6' || key == CardGameCanvas.KEY_RIGHT) {
            if (choosingRun) {
                runCursor = (runCursor + (left ? runCount - 1 : 1)) % runCount;
            } else {
                do {
                    optionCursor = (optionCursor + (left ? 4 : 1)) % 5;
                } while (!options[optionCursor]);
            }
            SoundManager.play(0);
        } else if (key == '5' || key == CardGameCanvas.KEY_FIRE) {
            if (optionCursor == CHI && !choosingRun && runCount > 1) {
                choosingRun = true;
                runCursor = 0;
                return;
            }
            prompting = false;
            if (gameState == STATE_CLAIM) {
                claim[0] = optionCursor;
                claimRun[0] = runStarts[choosingRun ? runCursor : 0];
            } else if (optionCursor == HU) {
                win(0, -1);
            } else if (optionCursor == GANG) {
                kong(0, kongTile(0));
            } else {
                declaring = true;
                boolean[] r = readyDiscards(0);
                for (int i = handCount[0] - 1; i >= 0; i--) {
                    if (r[hand[0][i]]) {
                        cursor = i;
                    }
                }
            }
        } else if (key == CardGameCanvas.KEY_RIGHT_SOFT || key == '8' || key == CardGameCanvas.KEY_DOWN) {
            prompting = false;
            if (ready[0]) {
                waitFrames = DELAY;
            }
        }
    }

    void handleKeyRelease() {
        showMelds = false;
        showDiscards = false;
    }

    /** The pause menu left to the main menu: the match is cleared (its save was written). */
    void reset() {
        matchOn = false;
        gameState = STATE_CHOOSE;
        prompting = false;
        for (int s = 0; s < 4; s++) {
            fighters[s] = null;
        }
    }

    // ===================================================================================
    //  Drawing the table
    // ===================================================================================

    /** Where an opponent seat's panel stands: right, top and left of the player. */
    int seatX(int s) {
        int side = playerCount == 2 ? 2 : (playerCount == 3 && s == 2 ? 3 : s);
        return side == 1 ? 180 : (side == 2 ? 88 : 4);
    }

    int seatY(int s) {
        return seatX(s) == 88 ? 2 : 70;
    }

    String seatName(int s) {
        return Fighter.roleNames[seatRole[s]];
    }

    void text(String s, int x, int y, int anchor, int color, int layer) {
        SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, s, x, y, anchor, color, layer);
    }

    void draw(Graphics g) {
        switch (gameState) {
        case STATE_CHOOSE:
            drawChoice();
            break;
        case STATE_TURN:
        case STATE_CLAIM:
        case STATE_HAND_END:
            drawTable();
            break;
        default:
            drawMiniGame();
            break;
        }
    }

    /** The opponent choice: the open comedians by name, the one under the cursor with its portrait. */
    void drawChoice() {
        SpriteRenderer.drawImage(138, 0, 0, 20, (byte) 0, 0);
        text("选择对手", 120, 20, 17, 0xffff00, 10);
        int[] open = openRoles();
        int role = open[choiceCursor % open.length];
        SpriteRenderer.drawRegion(94 + 2 * role, 100, 70, 0, 0, 40, 40, 20, (byte) 0, 10);
        text(Fighter.roleNames[role], 120, 116, 17, 0xffffff, 10);
        text("携带" + 1000 * role, 120, 136, 17, 0xffffff, 10);
        for (int i = 0; i < open.length; i++) {
            text(Fighter.roleNames[open[i]], 60 + (i % 2) * 120, 170 + (i / 2) * 20, 17,
                    i == choiceCursor ? 0xff0000 : 0xffffff, 10);
        }
        text("4/6选择 5确定", 120, 290, 17, 0xffff00, 10);
    }

    void drawTable() {
        SpriteRenderer.drawImage(mode == 2 ? 26 : 79, 0, 0, 20, (byte) 0, 0);
        text("余牌" + (wallEnd - wallFront), 236, 2, 24, 0xffffff, 20);
        if (mode == 1) {
            // the result shows the hand it reports; endHand has already counted it
            text((contestStage == 0 ? "初赛" : contestStage == 1 ? "复赛" : "决赛") + " 第"
                    + (roundIndex + (gameState == STATE_HAND_END ? 0 : 1)) + "局", 236, 18, 24, 0xffffff, 20);
        }
        for (int s = 1; s < playerCount; s++) {
            drawSeat(s);
        }
        // the player
        text(seatName(0) + (dealer == 0 ? " 庄" : "") + (ready[0] ? " 听" : ""), 4, 250, 20, 0xffffff, 20);
        drawNumber(money[0], 236, 250, digitImageId, 121, 0, 20);
        int handY = 284;
        for (int i = 0; i < handCount[0]; i++) {
            boolean gap = i == handCount[0] - 1 && handCount[0] % 3 == 2;
            boolean chosen = gameState == STATE_TURN && turn == 0 && !needDraw && i == cursor;
            drawTile(hand[0][i], 4 + 16 * i + (gap ? 4 : 0), handY, false, 30, chosen, false);
        }
        if (playerCount == 2) {
            drawMelds(0, 8, 266, 20);
            drawMelds(1, 42, 122, 20);
            for (int i = 0; i < handCount[1]; i++) {
                drawTile(hand[1][i], 42 + 12 * i, 102, !won[1] || gameState != STATE_HAND_END, 20, false, true);
            }
            drawDiscards(1, 12, 142, 20);
            drawDiscards(0, 12, 190, 20);
        } else {
            if (lastDiscard >= 0) {
                drawTile(lastDiscard, 112, 150, false, 20, false, false);
                text(seatName(discarder), 120, 178, 17, 0xffffff, 20);
            }
            if (showMelds) {
                SpriteRenderer.drawRect(SpriteRenderer.KIND_RECT, 0, 40, 240, 200, true, 20, 0x202020, 200);
                for (int s = 0; s < playerCount; s++) {
                    text(seatName(s), 4, 48 + 40 * s, 20, 0xffffff, 201);
                    drawMelds(s, 60, 46 + 40 * s, 201);
                }
                if (treasure >= 0) {
                    text("宝牌", 120, 196, 17, 0xffff00, 201);
                    drawTile(treasure, 112, 212, false, 201, false, false);
                }
            }
            if (showDiscards) {
                SpriteRenderer.drawRect(SpriteRenderer.KIND_RECT, 0, 40, 240, 200, true, 20, 0x202020, 200);
                for (int s = 0; s < playerCount; s++) {
                    text(seatName(s), 4, 44 + 48 * s, 20, 0xffffff, 201);
                    drawDiscards(s, 12, 58 + 48 * s, 201);
                }
            }
        }
        if (ready[0] && handCount[0] % 3 == 1) {
            boolean[] w = waits(0);
            String s = "等";
            for (int t = 0; w != null && t < 34; t++) {
                s += w[t] ? " " + TILE_NAMES[t] : "";
            }
            text(s, 4, 234, 20, 0xffff00, 20);
        }
        if (prompting) {
            drawPrompt();
        }
        if (gameState == STATE_HAND_END && waitFrames <= 0) {
            drawHandEnd();
        }
    }

    void drawSeat(int s) {
        int x = seatX(s);
        int y = seatY(s);
        if (fighters[s] != null) {
            fighters[s].draw();
            text(fighters[s].roleName, x + 28, y + 52, 17, 0xffffff, 20);
        } else {
            text(seatName(s), x + 28, y + 52, 17, 0xffffff, 20);
        }
        SpriteRenderer.drawImage(84, x, y + 68, 20, (byte) 0, 19);
        drawNumber(money[s], x + 56, y + 70, digitImageId, 121, 0, 20);
        String state = (dealer == s ? "庄 " : "") + (won[s] ? "胡" : (ready[s] ? "听" : "")) + handCount[s] + "张";
        text(state, x + 28, y + 86, 17, 0xffffff, 20);
        if (turn == s && gameState == STATE_TURN) {
            SpriteRenderer.drawRegion(92, x - 2, y + 40, 0, 0, 11, 16, 20, (byte) 0, 20);
        }
    }

    void drawMelds(int s, int x, int y, int layer) {
        for (int m = 0; m < meldCount[s]; m++) {
            int t = meldTile[s][m];
            byte type = meldType[s][m];
            for (int k = 0; k < (type >= OPEN_KONG ? 4 : 3); k++) {
                drawTile(type == RUN ? t + k : t, x, y, type == CONCEALED_KONG && (k == 0 || k == 3), layer, false,
                        true);
                x += 12;
            }
            x += 4;
        }
    }

    void drawDiscards(int s, int x, int y, int layer) {
        int first = Math.max(0, discardCount[s] - 36);
        for (int i = first; i < discardCount[s]; i++) {
            drawTile(discards[s][i], x + 12 * ((i - first) % 18), y + 18 * ((i - first) / 18), false, layer, false,
                    true);
        }
    }

    /** The 吃碰杠听胡 prompt (cpgth, 30 px an action) or, for 吃, the runs to choose from. */
    void drawPrompt() {
        if (choosingRun) {
            for (int k = 0; k < runCount; k++) {
                for (int i = 0; i < 3; i++) {
                    drawTile(runStarts[k] + i, 40 + 56 * k + 12 * i, 240, false, 40, k == runCursor, true);
                }
            }
            return;
        }
        for (int a = 0; a < 5; a++) {
            if (options[a]) {
                int x = 45 + 30 * a;
                SpriteRenderer.drawRegion(24, x, 236, 30 * a, a == optionCursor ? 30 : 0, 30, 30, 20, (byte) 0, 40);
                text(ACTION_NAMES[a], x + 15, 242, 17, a == optionCursor ? 0xff0000 : 0, 41);
            }
        }
    }

    /** The hand's end: each win with its hand types and fan, each seat's money change. */
    void drawHandEnd() {
        SpriteRenderer.drawImage(62, 10, 40, 20, (byte) 0, 300);
        SpriteRenderer.drawImage(61, 60, 44, 20, (byte) 0, 301);
        text(winCount == 0 ? "流局" : "胡牌", 120, 50, 17, 0xff0000, 302);
        int y = 70;
        for (int w = 0; w < winCount; w++) {
            text(seatName(winSeat[w]) + " 胡 " + winFan[w] + "番", 120, y, 17, 0xffffff, 302);
            String types = "";
            for (int k = 0; k < 18; k++) {
                if ((winTypes[w] & (1 << k)) != 0) {
                    if (types.length() == 0) {
                        SpriteRenderer.drawImage(41 + k, 80, y + 16, 20, (byte) 0, 301);
                    }
                    types += HAND_TYPE_NAMES[k] + " ";
                }
            }
            text(types, 120, y + 17, 17, 0, 302);
            y += 34;
        }
        for (int s = 0; s < playerCount; s++) {
            text(seatName(s), 30, 176 + 15 * s, 20, 0xffffff, 302);
            text((delta[s] > 0 ? "+" : "") + delta[s], 210, 176 + 15 * s, 24, 0xffffff, 302);
        }
        text("按5继续", 120, 242, 17, 0xffff00, 302);
    }

    // ===================================================================================
    //  The mini-games
    // ===================================================================================

    /** The balloon wheel's 8 sectors: 1 吹气, 2 得分, 0 nothing. */
    static final byte[] BALLOON_WHEEL = { 1, 2, 0, 1, 2, 0, 1, 2 };
    static final String[] BALLOON_LABELS = { "无", "吹气", "得分" };
    static final int[] MARBLE_POCKETS = { 0, 10, 20, 50, 100, 50, 20, 10 };
    /** Directions of the 8 sectors or pockets round a wheel, at radius 30. */
    static final byte[] RING_X = { 0, 21, 30, 21, 0, -21, -30, -21 };
    static final byte[] RING_Y = { -30, -21, 0, 21, 30, 21, 0, -21 };
    static final int PHASE_END = 9;

    int score;
    /** 0 waits for 5; the games' own steps in between; PHASE_END shows the score. */
    int phase;
    int timer;
    /** Balloon: the sector under the pointer. Marble: its position, 8 steps a pocket. */
    int sector;
    int speed;
    int stepsLeft;
    /** Marbles thrown, the guessing streak, or the round of 偷天换日. */
    int count;
    /** 猜珠子: the hand with the bead. 偷天换日: the tiles, and the place of the target. */
    int beadHand;
    int[] cards = new int[5];
    int target;
    boolean burst;
    /** The two places that trade in this step of 猜珠子 or 偷天换日; swapA -1 when none. */
    int swapA;
    int swapB;

    /** A mini-game's last loading step sets the game up. */
    boolean miniGameLoaded(boolean last, int state) {
        if (last) {
            bonusInMatch = false;
            startMiniGame(state);
        }
        return last;
    }

    void startMiniGame(int state) {
        gameState = state;
        score = 0;
        phase = 0;
        timer = 0;
        sector = 0;
        count = state == STATE_SWAP ? 1 : 0;
        bonusPhase = 1;
        burst = false;
        newRound();
    }

    /** Sets up the next guess or the next five tiles. */
    void newRound() {
        phase = 0;
        timer = 12;
        beadHand = randomInt(2);
        for (int i = 0; i < 5; i++) {
            int t;
            boolean used;
            do {
                t = randomInt(34);
                used = false;
                for (int k = 0; k < i; k++) {
                    used |= cards[k] == t;
                }
            } while (used);
            cards[i] = t;
        }
        target = cards[randomInt(5)];
        cursor = 0;
    }

    void updateMiniGame() {
        if (CardGameCanvas.shakeFrames > 0) {
            CardGameCanvas.instance.shakeScreen();
            // the keys wait until the shake has brought the screen back to its place
            CardGameCanvas.inputLocked = CardGameCanvas.shakeFrames > 0;
        }
        switch (gameState) {
        case STATE_BALLOON:
            if (phase == 1) {
                sector = (sector + 1) % 8;
            } else if (phase == 2 && ++timer >= speed) {
                timer = 0;
                speed++;
                sector = (sector + 1) % 8;
                if (--stepsLeft == 0) {
                    landBalloon();
                }
            }
            break;
        case STATE_MARBLE:
            if (phase == 1) {
                sector += speed--;
                if (speed == 0) {
                    score += MARBLE_POCKETS[sector / 8 % 8];
                    phase = ++count == 5 ? endMiniGame() : 0;
                }
            }
            break;
        case STATE_GUESS:
        case STATE_SWAP:
            if (phase == 0 && --timer == 0) {
                phase = 1;
                stepsLeft = gameState == STATE_GUESS ? 3 + count : 1 + count;
                nextSwap();
            } else if (phase == 1 && --timer == 0) {
                if (gameState == STATE_GUESS && swapA >= 0) {
                    beadHand ^= 1;
                } else if (gameState == STATE_SWAP) {
                    int t = cards[swapA];
                    cards[swapA] = cards[swapB];
                    cards[swapB] = t;
                }
                phase = --stepsLeft == 0 ? 2 : 1;
                nextSwap();
            } else if (phase == 3 && --timer == 0) {
                newRound();
            }
            break;
        }
    }

    /** The next step: 猜珠子's hands swap or keep still, 偷天换日 picks two tiles to trade. */
    void nextSwap() {
        if (gameState == STATE_GUESS) {
            swapA = randomInt(2) == 1 ? 0 : -1;
            swapB = 1;
        } else {
            swapA = randomInt(5);
            swapB = (swapA + 1 + randomInt(4)) % 5;
        }
        timer = swapFrames();
    }

    /** A step's frames: 猜珠子 speeds up with its streak, to no fewer than a swap needs to be seen. */
    int swapFrames() {
        return gameState == STATE_GUESS ? Math.max(4, 8 - count) : 6;
    }

    /**
     * Where place i of a row (x0, gap apart, at y) is drawn: the two that trade lift out of the
     * row, the first above and the second below, slide over to each other's place and drop in.
     */
    int[] swapPlace(int i, int x0, int gap, int y) {
        int m = swapFrames() - timer;
        if (phase != 1 || m == 0 || swapA < 0 || (i != swapA && i != swapB)) {
            return new int[] { x0 + gap * i, y };
        }
        int to = i == swapA ? swapB : swapA;
        return new int[] { x0 + gap * i + gap * (to - i) * (m - 1) / (swapFrames() - 2),
                y + (i == swapA ? -30 : 30) };
    }

    /** The pointer has stopped: 吹气 grows the balloon (past 6 it bursts), 得分 scores, else nothing. */
    void landBalloon() {
        phase = 0;
        switch (BALLOON_WHEEL[sector]) {
        case 1:
            if (++bonusPhase > 6) {
                burst = true;
                CardGameCanvas.shakeFrames = 10;
                CardGameCanvas.inputLocked = true;
                phase = endMiniGame();
            }
            break;
        case 2:
            score += bonusPhase * 100;
            break;
        default:
            bonusPhase = 0;
            break;
        }
    }

    /** The score goes into slot 5 of the game's ranking, sorted in; PHASE_END is returned. */
    int endMiniGame() {
        SoundManager.play(17);
        if (!bonusInMatch) {
            CardGameCanvas canvas = CardGameCanvas.instance;
            int[][] tables = { canvas.rankScoresA, canvas.rankScoresB, canvas.rankScoresC, canvas.rankScoresD };
            int[] table = tables[gameState - STATE_BALLOON];
            table[5] = score;
            CardGameCanvas.sortInts(table);
        }
        return PHASE_END;
    }

    void miniGameKey(int key) {
        boolean fire = key == '5' || key == CardGameCanvas.KEY_FIRE;
        if (phase == PHASE_END) {
            if (fire && bonusInMatch) {
                bonusInMatch = false;
                money[0] += score;
                saveMatch();
                afterHand();
            } else if (fire) {
                startMiniGame(gameState);
            }
            return;
        }
        switch (gameState) {
        case STATE_BALLOON:
            if (fire && phase == 0) {
                bonusPhase = Math.max(bonusPhase, 1);
                phase = 1;
            } else if (fire && phase == 1) {
                phase = 2;
                speed = 1;
                timer = 0;
                stepsLeft = 4 + randomInt(8);
            }
            break;
        case STATE_MARBLE:
            if (fire && phase == 0) {
                phase = 1;
                speed = 24 + randomInt(16);
            }
            break;
        case STATE_GUESS:
            if (phase == 2 && (key == '4' || key == '6')) {
                if ((key == '4' ? 0 : 1) == beadHand) {
                    count++;
                    score += 100 * count;
                    phase = 3;
                    timer = 10;
                } else {
                    phase = endMiniGame();
                }
            }
            break;
        case STATE_SWAP:
            if (phase == 2 && (key == '4' || key == '6')) {
                cursor = (cursor + (key == '4' ? 4 : 1)) % 5;
                SoundManager.play(0);
            } else if (phase == 2 && fire) {
                if (cards[cursor] == target) {
                    score += 100 * count;
                    count++;
                    phase = 3;
                    timer = 10;
                } else {
                    phase = endMiniGame();
                }
            }
            break;
        }
    }

    /** Draws inside the 176×208 frame: the canvas's when opened from the menu, else at (32,56). */
    void drawMiniGame() {
        int ox = CardGameCanvas.inGameView ? 0 : 32;
        int oy = CardGameCanvas.inGameView ? 0 : 56;
        int cx = ox + 88;
        int cy = oy + 96;
        switch (gameState) {
        case STATE_BALLOON:
            SpriteRenderer.drawImage(9, ox, oy, 20, (byte) 0, 0);
            int size = 20 + 10 * Math.min(bonusPhase, 6);
            SpriteRenderer.drawRegion(burst ? 11 : 8, ox + 40 - size / 2, oy + 70 - size / 2, 0, 0, size, size, 20,
                    (byte) 0, 5);
            SpriteRenderer.drawRegion(140, ox + 96, oy + 30, 0, 0, 76, 76, 20, (byte) 0, 5);
            for (int i = 0; i < 8; i++) {
                text(BALLOON_LABELS[BALLOON_WHEEL[i]], ox + 134 + RING_X[i], oy + 62 + RING_Y[i], 17,
                        i == sector ? 0xff0000 : 0, 7);
            }
            SpriteRenderer.drawRegion(10, ox + 130 + RING_X[sector] / 2, oy + 58 + RING_Y[sector] / 2, 0, 0, 8,
                    8, 20, (byte) 0, 6);
            break;
        case STATE_MARBLE:
            SpriteRenderer.drawImage(124, ox, oy, 20, (byte) 0, 0);
            SpriteRenderer.drawRegion(125, cx - 50, cy - 50, 0, 0, 100, 100, 20, (byte) 0, 5);
            for (int i = 0; i < 8; i++) {
                text("" + MARBLE_POCKETS[i], cx + RING_X[i] * 3 / 2, cy + RING_Y[i] * 3 / 2 - 6, 17, 0, 7);
            }
            int pocket = sector / 8 % 8;
            SpriteRenderer.drawImage(126, cx + RING_X[pocket] - 8, cy + RING_Y[pocket] - 8, 20, (byte) 0, 8);
            text("弹珠 " + count + "/5", ox + 4, oy + 20, 20, 0xffffff, 8);
            break;
        case STATE_GUESS:
            SpriteRenderer.drawImage(12, cx - 30, oy + 24, 20, (byte) 0, 5);
            for (int h = 0; h < 2; h++) {
                int[] at = swapPlace(h, cx - 60, 80, cy);
                SpriteRenderer.drawImage(119, at[0], at[1], 20, (byte) 0, 5);
                if (h == beadHand && phase != 1 && phase != 2) {
                    SpriteRenderer.drawImage(141, at[0] + 12, at[1] + 12, 20, (byte) 0, 6);
                }
            }
            text(phase == 2 ? "4左手 6右手" : "", cx, cy + 50, 17, 0xffffff, 8);
            break;
        case STATE_SWAP:
            SpriteRenderer.drawImage(133, ox, oy, 20, (byte) 0, 0);
            SpriteRenderer.drawImage(134, cx - 30, oy + 4, 20, (byte) 0, 5);
            drawTile(target, cx - 8, oy + 30, false, 6, false, false);
            for (int i = 0; i < 5; i++) {
                int[] at = swapPlace(i, ox + 12, 32, cy);
                drawTile(cards[i], at[0], at[1], phase == 1 || phase == 2, 6, phase == 2 && i == cursor, false);
            }
            text("第" + count + "轮", ox + 4, oy + 20, 20, 0xffffff, 8);
            break;
        }
        text("得分 " + score, ox + 4, oy + 4, 20, 0xffffff, 8);
        if (phase == PHASE_END) {
            SpriteRenderer.drawRect(SpriteRenderer.KIND_RECT, ox + 20, oy + 140, 136, 50, true, 20, 0x000040, 20);
            text("游戏结束 得分 " + score, cx, oy + 146, 17, 0xffff00, 21);
            text(bonusInMatch ? "按5继续" : "按5再玩一次", cx, oy + 166, 17, 0xffffff, 21);
        }
    }




}
