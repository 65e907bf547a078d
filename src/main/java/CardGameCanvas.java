/*
 * Runs the menus, loading screens and play screen of a mahjong game with mini-games as a state
 * machine on one full-screen canvas. Each paint advances the shared tick, draws the screen for
 * currentState, and then flushes SpriteRenderer's draw queue in layer order. Key presses move
 * between states through setState, which resets cursors and keeps the state being left as
 * previousState. Play, loading steps and the mini-games are handed to GameLogic, which reads the
 * static mode flags and offsets set here. Progress is written by saveGame as one record in the
 * "save" record store, and loadGame reads it back field by field in the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Creating an instance stores it in the static instance field. Most menu state is static and
 * shared, so the code assumes only one canvas exists.
 */
public final class CardGameCanvas extends Canvas {

    /**
     * setState calls this only when it switches to STATE_PLAYING. The images returned are thrown
     * away, so these calls matter only for whatever getImage does on a first request for each id.
     */
    public static void loadResources() {
        SpriteRenderer.getImage(69);
        SpriteRenderer.getImage(70);
        SpriteRenderer.getImage(79);
        SpriteRenderer.getImage(137);

        SpriteRenderer.getImage(37);
        SpriteRenderer.getImage(89);
        
        SpriteRenderer.getImage(65);
    }

    public static byte launchMode = 0;
    public static final int SCREEN_WIDTH = 240;
    public static final int SCREEN_HEIGHT = 320;
    /* 屏幕偏移 */
    public static int offsetX = 0;
    public static int offsetY = 0;
    protected static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    protected static final Font baseFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    protected static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    /**
     * Negative values are the device codes for the navigation and soft keys. Digit keys arrive as
     * their character codes, which is why the handlers also test '2', '4', '5', '6' and '8'.
     */
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_LEFT_SOFT = -6;
    public static final int KEY_RIGHT_SOFT = -7;
    public static final int KEY_FIRE = -5;
    public static final int KEY_CLEAR = -11;
    public static final int KEY_BACK = -8;
    public static final byte KEY_POUND = 35;
    /**
     * paint and keyPressed both switch on these byte values. The splash state is -1 because
     * currentState starts at -1.
     */
    protected static final byte STATE_SPLASH = -1;
    protected static final byte STATE_BLANK = 0;
    protected static final byte STATE_LOADING = 1;
    protected static final byte STATE_MAIN_MENU = 2;
    protected static final byte STATE_GAME_MENU = 3;
    protected static final byte STATE_SETTINGS = 4;
    protected static final byte STATE_HELP = 5;
    protected static final byte STATE_ABOUT = 6;
    protected static final byte STATE_PLAYING = 7;
    protected static final byte STATE_MATCH_OVER = 8;
    protected static final byte STATE_PAUSE = 9;
    protected static final byte STATE_RESERVED = 10;
    protected static final byte STATE_PRESS_KEY = 11;
    protected static final byte STATE_EXIT = 12;
    protected static final byte STATE_GAME_SETUP = 13;
    protected static final byte STATE_TABLE_SELECT = 14;
    protected static final byte STATE_MODE_SELECT = 15;
    protected static final byte STATE_MINI_GAME_MENU = 16;
    protected static final byte STATE_RANKING = 17;
    protected static final byte STATE_BRACKET = 18;
    static byte currentState = -1;
    static byte previousState = -1;
    /**
     * Used for more than one thing: drawSplash counts frames with it, and the help screen uses it
     * as the current page.
     */
    static int pageIndex = 0;
    /**
     * Holds the highlighted row on list screens. drawLoading and drawExitScreen use it as a
     * per-frame counter instead, and setState resets it to 0 so each of those counts starts fresh.
     */
    static int menuCursor = 0;
    static int savedCursor = 0;
    /**
     * Goes up once per paint. Blinking and bobbing effects test it with modulo, for example tick %
     * 4 == 0 on one frame in four.
     */
    public static int tick = 0;
    public static int unusedCounter = 0;
    /**
     * 0 means the dialogue option is on: drawSettings shows "开" for 0 and "关" otherwise.
     */
    public static int voiceMuted = 0;
    /**
     * While this is set, the playing branch of paint moves to STATE_PAUSE by assigning
     * currentState directly, and the pause branch clears it again.
     */
    boolean transitionDone = false;
    /**
     * While true, keys in STATE_PLAYING go nowhere, and the right soft key cannot leave the game
     * view.
     */
    public static boolean inputLocked = false;
    GameLogic game;
    protected static final byte STATE_NONE = 0;
    public static boolean survivalMode = false;
    public static boolean contestMode = false;
    public static boolean storyMode = false;
    /**
     * When true, paint shifts all drawing by (32, 56), then removes the shift to draw image 148
     * and the "返回" label at fixed screen positions. The right soft key leaves this view.
     */
    public static boolean inGameView = false;
    static CardGameCanvas instance;
    /**
     * True while the main-menu wheel is sliding. keyPressed ignores main-menu keys during the
     * slide.
     */
    boolean cursorMoving;
    /**
     * Frame of the main-menu slide. A key press sets it to 1, and the slide ends when it reaches
     * 5.
     */
    static int moveStep = 0;
    /**
     * The main-menu item being moved to. drawMainMenu copies it into menuRow once the slide
     * finishes.
     */
    static int menuIndex;
    /**
     * +1 for the up key and -1 for the down key. It sets the sign of the vertical motion in the
     * slide.
     */
    int moveDirection;
    static int menuRow = 0;
    /**
     * Chooses the loader drawLoading calls: 0 loads mahjong, and 1 to 4 load the mini-games (the
     * mini-game menu sets menuCursor + 1).
     */
    static byte subMode = 0;
    private static final String[] aboutLines = {
        "版本：V1.0", "中国大陆地区由", "示例发行商", "独家发行", "Power by Example Studio"
    };
    /**
     * There is only one inner array, index 0. drawHelp shows it 11 lines per page. The other help
     * mode (menuCursor 4) shows the illustrated hand pages and does not read this array.
     */
    public static final String[][] helpTexts = {
        { "麻将游戏获得", "胜利会获得金", "钱奖励；失败", "损失一部分金", "钱。其他游戏", "不管是否胜利", "都消耗金钱。", "金钱耗尽时，", "游戏失败",
          "两人麻将。任", "意一方和牌后", "按照和牌的番", "数来计算大小",
          "按键说明，4或", "6左右移动可", "选择牌，5号键", "确认。", "右软键或数", "字8或向下", "键取消“吃碰", "杠听胡”状态",
          "3人麻将不给吃", "3，4人麻将按", "星号键看吃碰杠", "的牌和宝牌，", "中间的是宝牌", "边上是吃碰", "杠的牌,井号键", "看出过的牌",
          "血拼模式：该模", "式下玩家与电脑", "会在一局中一直", "的进行麻将游戏", "，四个人打麻将，", "如果其中一个人", "获得胜利，则剩",
          "余三个人将继续", "的进行麻将，直", "到最后剩下两人", "分出胜负为止。", "每个人赢的时候", "都会结算金钱，", "如果不幸运的话",
          "有可能一局牌会", "输上三次。竞赛", "模式：激烈的比", "赛模式。初赛玩", "家将会和电脑获", "得相同的金钱数", "量，一定的牌局",
          "过后，统计出金", "钱领先的选手进", "入下一轮比赛，", "且金钱数保存到", "下一局，到决赛", "局哪个人获得最", "多的金钱，则是",
          "该比赛的冠军。", "该模式中如果玩", "家三连庄则可以", "进入小游戏",
          "剧情模式：在此", "模式，玩家可以", "依次的与众多的", "笑星一起打麻将", "，不过有些人物", "一开始是无法开", "启的，这还需要",
          "玩家能过得了关", "才行。每个笑星", "出场都会携带一", "定的金钱数，玩", "家赢光他们的金", "钱后，则可以在", "开始的时候自由",
          "的选择与其对战", "了。",
          "在比赛中，玩家", "和对手分别具有", "一定的金钱数，", "当玩家赢光电脑", "金钱的时候，则", "会有另外的不同", "的电脑参与到牌",
          "局中来，玩家则", "开始一场新的牌", "局。",
          "客服电话:", "000-00000000", "客服Email:", "help@support.example", }
    };
    /**
     * Set by drawHelp on the text pages. The help key handler uses it to stop paging at the last
     * page.
     */
    private int pageCount;
    static boolean firstRun = true;
    static boolean musicOn = true;
    static boolean soundOn = true;
    static boolean soundEffects = true;
    static boolean editMode = false;
    /**
     * openSave opens it; saveGame and loadGame close it when they finish.
     */
    static RecordStore recordStore;
    /**
     * One row per table size (2, 3 and 4 players). The last cell of each row sits at index
     * playerCount and is the saved match's mode: -1 means none, otherwise 0 story, 1 contest
     * or 2 survival, as the table-select branch reads it. The other cells are also written to
     * and read from the save record.
     */
    int playerStatus[][] = {
        {0, 0,  -1}, 
        {0, 0, 0,  -1}, 
        {0, 0, 0, 0,  -1}};
    /**
     * Saved to the record after playerStatus and loaded in the same order. The row lengths 2, 3
     * and 4 fix how many ints are written and read.
     */
    int seatOrder[][] = {
        {0, 1}, 
        {0, 1, 2}, 
        {0, 1, 2, 3}};
    /**
     * Set by the main menu's continue item. Table select then resumes the mode saved in
     * playerStatus instead of opening mode select.
     */
    static boolean continueGame = false;
    /**
     * Frames of shake left; shakeScreen counts it down.
     */
    static byte shakeFrames = 0;
    /**
     * paint keeps it at 0 or above every frame. The match-over key sets it to 0, and
     * resetIdleTimer sets it to 5.
     */
    public static int idleTimer = 0;
    public static final String newGameMessages[] = {
        "开始新游戏将会", "清除您以前的记录，", "您确定开始新游戏吗"
    };
    /**
     * Contest progress for 2-, 3- and 4-player tables, stored as bytes in the save record.
     * drawBracket lights stages for values 1 and 2. At 2, confirming on the bracket returns to
     * mode select instead of starting a match.
     */
    static byte wins2 = 0;
    static byte wins3 = 0;
    static byte wins4 = 0;
    static int standings[][] = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
    /**
     * Portrait columns for the four semifinal slots of the 4-player bracket.
     */
    static int semifinalists[] = { 0, 0, 0, 0 };
    byte lastSelect;
    byte lastRow;
    /**
     * Portrait columns used in the 2- and 3-player bracket. Indices 0–1 fill the semifinal row and
     * indices 1–3 fill the final row. All three arrays have length 4 and are saved interleaved.
     */
    int bracketRoles2[];
    int bracketRoles3[];
    int bracketRoles4[];
    /**
     * Chooses which of the four score arrays drawRanking shows (0 to 3). It cycles on the left
     * soft key or 5.
     */
    byte rankingMode;
    /**
     * Each array holds six scores and all six are saved, but drawRanking shows only the first
     * five.
     */
    int rankScoresA[] = {0,0,0,0,0,0};
    int rankScoresB[] = {0,0,0,0,0,0};
    int rankScoresC[] = {0,0,0,0,0,0};
    int rankScoresD[] = {0,0,0,0,0,0};
    static String rankingNames[] = { "第一名", "第二名", "第三名", "第四名", "第五名" };

    public CardGameCanvas() {
        lastSelect = 0;
        lastRow = 0;
        bracketRoles2 = new int[4];
        bracketRoles3 = new int[4];
        bracketRoles4 = new int[4];
        rankingMode = 0;
        instance = this;
        // The screen sizes above are fixed at 240×320, and full-screen mode keeps the platform
        // from taking space for soft-key labels.
        setFullScreenMode(true);
        game = new GameLogic();
    }

    /**
     * Every state change resets all cursor and animation counters, so a new screen always starts
     * at its first item and first page. The outgoing state becomes previousState, which lets
     * Settings, About, Help and Ranking return to whichever screen opened them.
     */
    public static void setState(byte state) {
        if (state == STATE_PLAYING) {
            loadResources();
        }
        moveStep = 0;
        pageIndex = 0;
        menuRow = 0;
        menuIndex = 0;
        // Only one level is remembered. Example: main menu → settings makes previousState
        // MAIN_MENU; going back with setState(previousState) then makes previousState SETTINGS.
        previousState = currentState;
        currentState = state;
        menuCursor = 0;
    }

    private void drawPressAnyKey() {
        // tick % 6 is greater than 2 for ticks 3, 4 and 5 of every six, so the prompt shows for
        // half the time.
        if (tick % 6 > 2) {
            SpriteRenderer.drawOutlinedText(SpriteRenderer.KIND_TEXT, "按任意键开始", 120, 300, 17, 7947835, 16765737, 1);
        }
        SpriteRenderer.drawImage(69, 0, 0, 20, (byte) 0, 0);
    }

    /**
     * When the wheel is still, it draws the selected item and one neighbour above and below.
     * During a slide it draws five items and moves each by step/5 of a 15×30 px offset. Integer
     * maths runs left to right, so at moveStep 2 the shift is 15*2/5 = 6 px across and 30*2/5 = 12
     * px down, times moveDirection.
     */
    public void drawMainMenu(Graphics g, int px, int py, boolean move) {
        SpriteRenderer.drawImage(21, px, py, 20, (byte) 0, 0);
        SpriteRenderer.drawRegion(21, 0, 0, 0, 0, 176, 52, 20, (byte) 0, 20);
        SpriteRenderer.drawRegion(21, 0, 149, 0, 151, 176, 57, 20, (byte) 0, 20);
        SpriteRenderer.drawImage(3, 103, 149, 36, (byte) 0, 3);

        // One label row of sheet 71 for each of the seven main-menu items, in the order menuIndex
        // uses.
        byte iconIndex[] = { 3, 4, 5, 6, 7, 8, 9 };
        int lastItem=iconIndex.length - 1;
        int moveX=15 ;
        int moveY=30 ;
        int offsetX = 8;
        int offsetY =  88;
        int duration = 5;// 移动到新位置的持续时间
        if (!cursorMoving) {
            drawMenuItem(px + offsetX, py + offsetY, iconIndex[menuRow], 1);
            // The neighbours wrap: the one above item 0 is the last item (lastItem = 6), and the one
            // below item 6 is item 0.
            drawMenuItem(px + offsetX + moveX, py + offsetY - moveY, iconIndex[menuRow - 1 <0 ? lastItem:menuRow - 1], 0);
            drawMenuItem(px + offsetX + moveX, py + offsetY + moveY, iconIndex[menuRow + 1 > lastItem ? 0 : menuRow + 1], 0);
        } else {
            // The selected item slides away from the centre. Its neighbours slide toward or past
            // the centre in the other direction, so the new selection lands in the centre slot.
            drawMenuItem(px + offsetX + moveX * moveStep / duration, py + offsetY - moveY * moveStep / duration
                            * moveDirection, iconIndex[menuRow], 1);
            drawMenuItem((px + offsetX) + moveX + moveX * moveStep / duration * moveDirection, py + offsetY
                            - moveY - moveY * moveStep / duration * moveDirection, iconIndex[menuRow - 1 < 0 ? lastItem : menuRow - 1],
                    0);
            // The wrap goes two items back. Example: menuRow 0 gives item 5 and menuRow 1 gives
            // item 6.
            drawMenuItem((px + offsetX) + 2 * moveX + moveX * moveStep / duration * moveDirection, py + offsetY
                            - 2 * moveY - moveY * moveStep / duration * moveDirection,
                    iconIndex[menuRow - 2 < 0 ? (menuRow == 0 ? lastItem - 1 : lastItem) : menuRow - 2], 0);
            drawMenuItem((px + offsetX) + moveX - moveX * moveStep / duration * moveDirection, py + offsetY
                            + moveY - moveY * moveStep / duration * moveDirection, iconIndex[menuRow + 1 > lastItem ? 0 : menuRow + 1],
                    0);
            // The wrap goes two items ahead. Example: menuRow 5 gives item 0 and menuRow 6 gives
            // item 1.
            drawMenuItem((px + offsetX) + moveX - offsetX + 2 * moveX - moveX * moveStep / duration * moveDirection, py + offsetY
                            + 2 * moveY - moveY * moveStep / duration * moveDirection,
                    iconIndex[menuRow + 2 > lastItem ? (menuRow + 1 > lastItem ? 1 : 0) : menuRow + 2], 0);
            // The key handler starts at moveStep 1, so frames with steps 1 to 4 are drawn. When
            // the count reaches 5 the slide ends, and the still layout drawn with the new menuRow
            // takes its place.
            moveStep++;
            if (moveStep == duration) {
                cursorMoving = false;
                menuRow = menuIndex;
            }
        }
        // Counted every frame. The main menu chooses items by menuIndex and menuRow, not by
        // menuCursor.
        menuCursor++;
    }

    /**
     * Takes the label from row menuItem*17 of sheet 71: the left 65 px when unfocused and the 67
     * px from x 65 when focused. Then takes a 99×28 frame from sheet 0, at row 0 or row 28 for
     * focus 0 or 1.
     */
    public void drawMenuItem(int px, int py,  int menuItem, int focus) {
        if (focus == 0) {
    		SpriteRenderer.drawRegion(71, px+5+16, py+8, 0, menuItem*17, 65, 17, 20, (byte) 0, 16);
        } else {
            SpriteRenderer.drawRegion(71, px+5+16, py+8, 65, menuItem*17, 67, 17, 20, (byte) 0, 16);
        }
        SpriteRenderer.drawRegion(0, px + 12, py + 2, 0, 28 * focus, 99, 28, 20,(byte)0,15);
    }

    /**
     * Draws five panels 29 px apart (27 px tall plus a 2 px gap). Each is an end piece, four
     * middle pieces and the end piece again with transform value 1, all 18 px wide, so a panel is
     * 108 px wide.
     */
    private void drawGameMenu(int px, int py) {
        SpriteRenderer.drawImage(21, 0, 0, 20, (byte) 0, 0);
        // Label row indices in sheet 71, one per game-menu item; each row is 17 px high.
        byte labelRows[] = { 0, 6, 7, 8, 2 };
        short partWidth = 18;
        byte partHeight = 27;
        for (int k = 0; k < 5; k++) {
            SpriteRenderer.drawRegion(72, px + 34, py + 5 + k * (partHeight + 2), 0, 0, partWidth, partHeight, 20,(byte)0,1);
            SpriteRenderer.drawRegion(72, px + 34 + partWidth * 5, py + 5 + k * (partHeight + 2), 0, 0, partWidth, partHeight, 20, (byte) 1,1);
            for (int l = 0; l < 4; l++) {
                SpriteRenderer.drawRegion(72, px + 34 + partWidth + l * partWidth, py + 5 + k * (partHeight + 2), partWidth, 0, partWidth, partHeight, 20,(byte)0,1);
            }
            // The row equal to menuCursor takes the highlighted label from x 65; the other rows
            // take the plain 65 px label from x 0.
            SpriteRenderer.drawRegion(71, px + 58, py + 11 + k * (partHeight + 2), k == menuCursor ? 65 : 0, labelRows[k]
                    * 17, k == menuCursor ? 67 : 65, 17, 20, (byte) 0,2);
        }
        // The pair of side markers follows menuCursor and switches between two 11 px frames: x 0
        // when tick % 4 == 0, otherwise x 11.
        SpriteRenderer.drawRegion(92, px + 11, py + 10 + menuCursor * (partHeight + 2), (tick % 4 == 0) ? 0 : 11, 0, 11,
                16, 20, (byte) 1,0);
        SpriteRenderer.drawRegion(92, px + 150, py + 10 + menuCursor * (partHeight + 2), (tick % 4 == 0) ? 0 : 11, 0, 11,
                16, 20, (byte) 0,0);
    }

    private void drawBlank() {
    }

    /**
     * pageIndex counts frames. Frames 0–29 show image 122, with a white rectangle on frames whose
     * pageIndex % 6 is 0–2. Frames 30–39 show image 23. Frame 40 clears all images and moves to
     * the press-any-key screen.
     */
    private void drawSplash(Graphics g) {
        Image image = null;
        if (pageIndex < 30) {
            image = SpriteRenderer.getImage(122);
            if (pageIndex % 6 <= 2) {
                SpriteRenderer.drawRect(SpriteRenderer.KIND_RECT, offsetX + 103, offsetY + 160, 200, 200, true, 20, 16777215, 100);
            }
        } else if (pageIndex < 40) {
            image = SpriteRenderer.getImage(23);
        } else {
        	SpriteRenderer.clearAllImages();
            setState(STATE_PRESS_KEY);
        }
        if ((pageIndex < 40) && (image != null)) {
            // These two draws go straight to Graphics and not through the queue, so they are
            // painted before anything that flushDrawQueue draws later in the frame.
            fillScreen(g, 16777215);
            g.drawImage(image, 120, 160, Graphics.HCENTER
                    | Graphics.VCENTER);
        }
        pageIndex++;
    }

    /**
     * Order matters in each frame: count the tick, clamp idleTimer, apply the game-view shift,
     * start the renderer frame, draw the state, flush the sorted queue, draw the balloon tip line,
     * and finally remove the shift and draw the frame overlay.
     */
    protected void paint(Graphics g) {
        tick++;
        idleTimer = Math.max(0, idleTimer);
        if (inGameView) {
            // Everything drawn until the matching translate at the end of paint, including the
            // queue flush, lands 32 px right and 56 px down.
            g.translate(32, 56);
        }
        SpriteRenderer.beginFrame(g,0);
        switch (currentState) {
        case STATE_BLANK: //  0
            drawBlank();
            break;
        case STATE_SPLASH: // -1
            drawSplash(g);
            break;
        case STATE_MAIN_MENU: // 2
            drawMainMenu(g, 0, 0, false);
            break;
        case STATE_HELP: // 5
            drawHelp(g);
            break;
        case STATE_PRESS_KEY: // 0xb 11
            drawPressAnyKey();
            break;
        case STATE_SETTINGS: // 4
            drawSettings();
            break;
        case STATE_TABLE_SELECT: // 14
            drawTableMenu(24, 32);
            break;
        case STATE_ABOUT: // 6
            drawAbout();
            break;
        case STATE_LOADING: // 1
            drawLoading(g);
            break;
        case STATE_MINI_GAME_MENU: // 16
            drawMiniGameMenu(32, 56);
            break;
        case STATE_EXIT: // 12
            drawExitScreen(g);
            break;
        case STATE_PLAYING: // 7
            // Game state is advanced before it is drawn, so each paint shows the result of that
            // frame's update.
            game.update();
          game.draw(g);
            if (transitionDone) {
                // Assigning currentState directly skips setState, so previousState and the cursors
                // keep their values.
                currentState = STATE_PAUSE;
            }
            break;
        case STATE_GAME_MENU:
            drawGameMenu(24, 40);
            break;
        case STATE_MATCH_OVER: // 8
            drawMatchOver(g);
            break;
        case STATE_BRACKET:// 18
              drawBracket(offsetX, offsetY);
              break;
        case STATE_MODE_SELECT: // 15
            drawModeSelect(24, 32);
            break;
        case STATE_PAUSE: // 9
            transitionDone = false;
            break;
        case STATE_RANKING: // 17
            drawRanking();
            break;
        }
        
            // draw queued sprites
        flushDrawQueue(g);
        
        // The balloon game gets a scrolling instruction line. Which text is shown depends on whether
        // bonusPhase is nonzero.
        if (currentState == STATE_PLAYING && game.gameState==GameLogic.STATE_BALLOON) {
        	String tips=null;
            if (game.bonusPhase!=0) {
                tips = "游戏说明： 转到吹气则会让气球变大，转到得分可以赚到金钱！什么都没转到的话再重新开始，当气球吹爆时游戏结束，赶快抢钱吧！游戏操作：按数字键5或确认键来开启或停止转盘。气球最多变大6次。";

            }else{
            	tips="按数字5或者确认键可以使转盘再次启动。";
            }
        	
            // Draws the tip directly after the flush, so it sits above the queued sprites.
            drawScrollingText(g,tips,0x1b,0xa9,0x7a,0x1f,0,3);
        }
        
        // 还原
        if (inGameView) {
        	// The shift is removed first, so image 148, the right-half region and "返回" are placed
        	// in absolute screen coordinates over the game view.
        	g.translate(-32, -56);
        	g.drawImage(SpriteRenderer.getImage(148),0,0,20);
          SpriteRenderer.drawRegionDirect(g,148,120,0,0,0,120,320,20,1);
            g.setColor(0);
            g.drawString("返回",180,280,20);
        }

    }


    /**
     * Moves the shared GameLogic.tickerX left by scrollInc each call and puts it back to 0 once
     * 240 + tickerX < -30 × length. Example: a 20-character tip at step 3 resets after about 281
     * frames, when tickerX drops below -840. The text is drawn with anchor 36 (BOTTOM|LEFT) at x
     * 176 + tickerX, y 201.
     */
    public void drawScrollingText(Graphics graphics, String data, int drawOrgnX, int drawOrgnY, int width, int height, int fontColor, int scrollInc) {
      GameLogic.tickerX -= scrollInc;
        if ((SCREEN_WIDTH  + GameLogic.tickerX) < (-data.length() * 30)) {
          GameLogic.tickerX = 0;
        }

        graphics.setColor(0x0ff00000);
        graphics.setColor(fontColor);
        graphics.drawString(data, 176 + GameLogic.tickerX, 0xc9, 36);
    }

    /**
     * Calls one loading step per frame, and menuCursor is the step number. Outside the game view
     * the progress bar widens by 20 px per step; for example, step 3 draws 80 px. Inside the game
     * view only a text label is shown.
     */
    private void drawLoading(Graphics g) {
        if (inGameView) {
            fillScreen(g, 0);
        	SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, "加载中..", 60, 100, 20, 0xffffff, 100);
        } else {
        	SpriteRenderer.drawImage(21 ,0 ,0, 20, (byte)0,0);
        	SpriteRenderer.drawRegion(68 ,8, 232, 0,0, 210, 15, 20, (byte)0,2);
        	SpriteRenderer.drawRegion(68 ,13, 237, 0,15, 20*(menuCursor+1), 5, 20, (byte)0,1);
        }
        switch (subMode) {
        case 0:
            // The mahjong loader returns true on its last step. Only then is play entered and the
            // match set up with initMatch(15, 0).
            if (game.loadMahjongStep(menuCursor)) {
                setState(STATE_PLAYING);
                game.initMatch(15, 0);
            }
            break;

        case 1:
            if (game.loadFirstMiniGameStep(menuCursor))
                setState(STATE_PLAYING);
            break;

        case 2:
            if (game.loadSecondMiniGameStep(menuCursor))
                setState(STATE_PLAYING);
            break;

        case 3:
            if (game.loadThirdMiniGameStep(menuCursor))
                setState(STATE_PLAYING);
            break;
            
        case 4:
             if (game.loadFourthMiniGameStep(menuCursor))
                 setState(STATE_PLAYING);
             break;
        }
        menuCursor++;
    }

    /**
     * Four 46-px rows, matching the four entries that the mini-game menu keys cycle through
     * (menuCursor 0–3).
     */
    public void drawMiniGameMenu(int px, int py) {
    	SpriteRenderer.drawImage(33, 208, 300 ,36 ,(byte)0,10);
    	SpriteRenderer.drawRegion(147, 0, 300 ,0 ,0,39,15,36,(byte)0,10);
        short partWidth = 17;
        int rowPitch = 47 -1;
        SpriteRenderer.drawImage(21, 0, 0, 20, (byte)0,0);
        for (int j = 0; j < 4; j++) {
        	SpriteRenderer.drawRegion(117, px + 33, py + 16 + j * rowPitch, 0, 0, 17, 38, 20,(byte)0,0);
        	SpriteRenderer.drawRegion(117, px + 33 + partWidth * 5, py + 16 + j * rowPitch, 0, 0, 17, 38, 20, (byte) 1,1);
            for (int k = 0; k < 4; k++) {
            	SpriteRenderer.drawRegion(117, px + 33 + partWidth + partWidth * k, py + 16 + j * rowPitch, 17, 0, 17, 38, 20,(byte)0,0);
            }
        }

        // The label for each row is a 70×19 strip at y 19 × row. The selected row uses x 70, the
        // others x 0.
        SpriteRenderer.drawRegion(65, px + 63 - 3, py + 24, menuCursor == 0 ? 70 : 0, 0, 70, 19, 20,(byte)0,2);
        SpriteRenderer.drawRegion(65, px + 63 - 3, py + 24+rowPitch, menuCursor == 1 ? 70 : 0,
                19, 70, 19, 20,(byte)0, 2);
        SpriteRenderer.drawRegion(65, px + 63 - 3, py + 24+ 2*rowPitch, menuCursor == 2 ? 70 : 0,
                38, 70, 19, 20,(byte)0, 2);
        SpriteRenderer.drawRegion(65, px + 63 - 3, py + 24+ 3*rowPitch, menuCursor == 3 ? 70 : 0,
                57, 70, 19, 20,(byte)0, 2);
        
        // Each row's icon is a 20 px column (x 20 × row); the selected row takes the lower 20 px
        // frame.
        SpriteRenderer.drawRegion(66, px + 41 - 3, py + 24 , 0, 0 == menuCursor ? 20 : 0, 20, 20, 20,(byte)0,0);
        SpriteRenderer.drawRegion(66, px + 41 - 3, py + 24+ rowPitch, 20, 1 == menuCursor ? 20 : 0, 20, 20, 20,(byte)0,0);
        SpriteRenderer.drawRegion(66, px + 41 - 3, py + 24+ rowPitch*2, 40, 2 == menuCursor ? 20 : 0, 20, 20, 20,(byte)0,0);
        SpriteRenderer.drawRegion(66, px + 41 - 3, py + 24+ rowPitch*3, 60, 3 == menuCursor ? 20 : 0, 20, 20, 20,(byte)0,0);
        SpriteRenderer.drawRegion(92, px + 17 , py + 26+menuCursor*rowPitch, (tick % 4 == 0) ? 0 : 11, 0, 11, 16, 20,(byte)1, 0);
        SpriteRenderer.drawRegion(92, px + 145, py + 26+menuCursor*rowPitch, (tick % 4 == 0) ? 0 : 11, 0, 11, 16, 20, (byte)0,0);

    }

    /**
     * Three rows 47 px apart, one per table size; table select maps menuCursor 0..2 to 2..4
     * players.
     */
    public void drawTableMenu(int px, int py) {

        SpriteRenderer.drawImage(21, 0, 0, 20,(byte) 0, 0);

        for (int i = 0; i < 3; i++) {
    		SpriteRenderer.drawRegion(117, px + 40 , py + 32 + i*47, 0, 0, 17, 38, 20,(byte)0,0);
    		SpriteRenderer.drawRegion(117, px + 125 , py + 32 + i*47, 0, 0, 17, 38, 20, (byte) 1,0);
            for (int j = 0; j < 4; j++) {
        		SpriteRenderer.drawRegion(117, px + 40+ 17+17*j, py + 32 + i*47, 17, 0, 17, 38, 20,(byte)0,0);
            }
        }
        
        SpriteRenderer.drawRegion(92, px + 21 , py + 43+menuCursor*47, (tick % 4 == 0) ? 0 : 11, 0, 11, 16, 20,(byte)1, 0);
        SpriteRenderer.drawRegion(92, px + 150, py + 43+menuCursor*47, (tick % 4 == 0) ? 0 : 11, 0, 11, 16, 20, (byte)0,0);
        

        SpriteRenderer.drawRegion(116, px + 65, py + 43 + ((menuCursor == 0 && tick % 4 == 0) ? 1 : -1),
                menuCursor == 0 ? 70 : 0, 0, 70, 19, 20, (byte) 0,0);
        SpriteRenderer.drawRegion(116, px + 65, py + 43 + 47 + ((menuCursor == 1 && tick % 4 == 0) ? 1 : -1),
                menuCursor == 1 ? 70 : 0, 19, 70, 19, 20, (byte) 0,0);
        SpriteRenderer.drawRegion(116, px + 65, py + 43 + 94 + ((menuCursor == 2 && tick % 4 == 0) ? 1 : -1),
                menuCursor == 2 ? 70 : 0, 38, 70, 19, 20, (byte) 0,0);
        
        // The selected row's icon runs through x 14, 28, 42 and 56 as tick % 4 goes from 0 to 3.
        // The other rows show the still frame at x 0.
        SpriteRenderer.drawRegion(118, px + 47, py + 41 ,
                menuCursor == 0 ? 14 + tick % 4 * 14 : 0, 0, 14, 20, 20, (byte) 0,0);
        SpriteRenderer.drawRegion(118, px + 47, py + 41 + 47 ,
                menuCursor == 1 ? 14 + tick % 4 * 14 : 0, 20, 14, 20, 20,(byte) 0,0);
        SpriteRenderer.drawRegion(118, px + 47, py + 41 + 94 ,
                menuCursor == 2 ? 14 + tick % 4 * 14 : 0, 40, 14, 20, 20,(byte) 0,0);
        
    	SpriteRenderer.drawImage(33, 208, 300 ,36 ,(byte)0,10);
    }

    /**
     * Two layouts. With 2 or 3 players there are two rows 75 px apart; with 4 players there are
     * three rows 60 px apart. The row order matches the mode mapping in keyPressed, and the label
     * strip at y 19 of sheet 81 is always the contest row.
     */
    public void drawModeSelect(int px, int py) {
        SpriteRenderer.drawImage(21 ,0 ,0, 20, (byte)0, 0);
        if (game.playerCount != 4) {
            for (int i = 0; i < 2; i++) {
            	SpriteRenderer.drawRegion(82, px + 34, py + 39 + i*75, 0,0, 18, 45, 20,(byte)0,0);
            	SpriteRenderer.drawRegion(82, px + 34 + 90, py + 39 + i*75, 0,0, 18, 45, 20, (byte) 1,0);
                for (int j = 0; j < 4; j++) {
                	SpriteRenderer.drawRegion(82, px + 34 + 18 + j*18, py + 39 + i*75, 18, 0, 18, 45, 20,(byte)0,0);
                }
            }
            SpriteRenderer.drawRegion(92, px + 18 ,            py + 53 + menuCursor*75 , (tick % 4 == 0) ? 0 : 11, 0, 11, 16, 20,(byte)1, 0);
            SpriteRenderer.drawRegion(92, px + 147 , py + 53 + menuCursor*75 , (tick % 4 == 0) ? 0 : 11, 0, 11, 16, 20, (byte)0,0);
            // Inside this branch playerCount is never 4, so each playerCount test picks its first
            // value: label strip y 0, and an icon that switches between x 21 and 42 with tick % 2
            // when selected.
            SpriteRenderer.drawRegion(81, px + 67, py + 52+((menuCursor == 0 && tick % 4 == 0) ? 1
                    : -1), menuCursor == 0 ? 70 : 0, game.playerCount != 4 ?  0 :38, 70, 19, 20,(byte)0,0);
            SpriteRenderer.drawRegion(83, px + 42 , py + 41+((menuCursor == 0 && tick % 4 == 0) ? -1
                    : 1) + (game.playerCount != 4? 0 : 10), game.playerCount != 4 ? (menuCursor == 0 ? 21+ tick %2*21 : 0) : (menuCursor == 0 ? 25 :0),game.playerCount != 4 ? 0 : 56, game.playerCount != 4 ? 21 : 25, game.playerCount != 4 ? 30 : 20, 20, (byte)0,0);
            SpriteRenderer.drawRegion(83, px + 40 , py + 122+((menuCursor == 1 && tick % 4 == 0) ? -1
                    : 1) , (menuCursor == 1 ? 27 : 0),30, 27, 26, 20, (byte)0,0);
            SpriteRenderer.drawRegion(81, px + 65, py + 127+((menuCursor == 1 && tick % 4 == 0) ? 1
                    : -1), menuCursor == 1 ? 70 : 0, 19, 70, 19, 20,(byte)0,0);
    
        }else{
        	for (int i = 0; i < 3; i++) {
        		SpriteRenderer.drawRegion(82, px +  34, py + 39 + i*60, 0,0, 18, 45, 20,(byte)0,0);
        		SpriteRenderer.drawRegion(82, px + 34 + 90, py + 39 + i*60, 0,0, 18, 45, 20, (byte) 1,0);
                for (int j = 0; j < 4; j++) {
                	SpriteRenderer.drawRegion(82, px + 34 + 18 + j*18, py + 39 + i*60, 18, 0, 18, 45, 20,(byte)0,0);
                }
            }
            SpriteRenderer.drawRegion(92, px + 18 , py + 53 + menuCursor*60, (tick % 4 == 0) ? 0 : 11, 0, 11, 16, 20,(byte)1, 0);
            SpriteRenderer.drawRegion(92, px + 147 , py + 53 + menuCursor*60, (tick % 4 == 0) ? 0 : 11, 0, 11, 16, 20,(byte)0,0);
            // Here playerCount is 4, so the playerCount tests pick their second values: label
            // strip y 38 for row 0, and its icon taken at (25, 56) in a 25×20 size, 10 px lower.
            SpriteRenderer.drawRegion(81, px + 67, py + 52+((menuCursor == 0 && tick % 4 == 0) ? 1
                    : -1), menuCursor == 0 ? 70 : 0, game.playerCount != 4 ?  0 :38, 70, 19, 20,(byte)0,0);
            SpriteRenderer.drawRegion(83, px + 42 , py + 41+((menuCursor == 0 && tick % 4 == 0) ? -1
                    : 1) + (game.playerCount != 4? 0 : 10), game.playerCount != 4 ? (menuCursor == 0 ? 21+ tick %2*21 : 0) : (menuCursor == 0 ? 25 :0),game.playerCount != 4 ? 0 : 56, game.playerCount != 4 ? 21 : 25, game.playerCount != 4 ? 30 : 20, 20, (byte)0,0);

            SpriteRenderer.drawRegion(81, px + 67, py + 52+60+((menuCursor == 1 && tick % 4 == 0) ? 1
                    : -1), menuCursor == 1 ? 70 : 0, 0, 70, 19, 20,(byte)0,0);
            SpriteRenderer.drawRegion(83, px + 42 , py + 41 + 60 + ((menuCursor == 1 && tick % 4 == 0) ? -1
                    : 1), menuCursor == 1 ? (21+ tick %2*21) : 0, 0, 21, 30, 20, (byte)0,0);
            SpriteRenderer.drawRegion(83, px + 40 , py + 45+122+((menuCursor == 2 && tick % 4 == 0) ? -1
                    : 1), menuCursor == 2 ? 27 : 0,30, 27, 26, 20, (byte)0,0);
            SpriteRenderer.drawRegion(81, px + 65, py + 45+127+((menuCursor == 2 && tick % 4 == 0) ? 1
                    : -1), menuCursor == 2 ? 70 : 0, 19, 70, 19, 20,(byte)0,0);
   
        
        }
    	SpriteRenderer.drawImage(33, 208, 300 ,36 ,(byte)0,10);
    }

    private void drawAbout() {
        drawSoftKeys("", "返回");
        drawTitleBar("关于");
        // Lines are 20 px apart from y 60, centred with anchor 17 (TOP|HCENTER).
        for (int i = 0; i < aboutLines.length; i++) {
            SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, aboutLines[i], 120, 60 + i * 20,
                    17, 0, 1);
        }
    }

    private void drawTitleBar(String title) {
        SpriteRenderer.drawImage(21 ,0 ,0, 20, (byte)0,0);
        SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, title, 120,20, 33, 0, 10);
    }

    /**
     * menuCursor picks the mode: 0 shows the text pages of helpTexts[0], and 4 shows the 15
     * illustrated hand pages indexed by pageIndex 0 to 14.
     */
    private void drawHelp(Graphics g) {
        final int LINES_PER_PAGE = 11;
        if (menuCursor != 4) {
            // This is ceiling division: 11 lines give (10/11)+1 = 1 page, and 12 lines give
            // (11/11)+1 = 2 pages.
            pageCount = (helpTexts[menuCursor].length - 1) / LINES_PER_PAGE + 1;

            // 页面环绕支持
            if ((pageIndex >= pageCount) || (pageIndex < 0)) {
                // Adding pageCount first keeps the result positive for -1. With 3 pages, -1
                // becomes 2 and 3 becomes 0.
                pageIndex = (pageIndex + pageCount) % pageCount;
            }
        }
        
        int startLine = pageIndex * LINES_PER_PAGE; // 起始行
        if (menuCursor != 4) {
            drawTitleBar("游戏帮助");
        } else {
            SpriteRenderer.drawImage(21 ,0 ,0, 20, (byte)0,0);
        }
        if (menuCursor == 4) {// 番种牌型说明

            String rulenames[] = {
            		"国士无双","九莲宝灯","红孔雀","绿一色","清老头","字一色","百万石","十八罗汉","四连刻","四暗刻","大车轮","大三元","大四喜","小四喜","东北新干线"
            };
            String rules[] = {
            		"由“东、南、西、北、中、发、白、一万、九万、一饼、九饼、么鸡、九条”组成。除了用作做将的一对外，其它各种牌只能有1个。",
            		"“清一色”中分别有3个点数为“一”“九”的牌，点数“二、三、四、五、六、七、八”各1张。",
            		"与“绿一色”相反，由“红中、么鸡、五条、七条、九条”构成的“对对和”胡牌形式。（难度比“绿一色”还要大）",
            		"由“绿发、二条、三条、四条、六条、八条”组成的胡牌形式。（因为这几张牌的颜色为不掺杂其它颜色的纯绿色故名“绿一色”）",
            		"全部由“一万、九万、一筒、九筒、么鸡、九条”的刻子组成的“对对和”形式。",
            		"顾名思义，构成胡牌的全部牌均为“字牌”，形式必为“对对和”。",
            		"指清一色的万牌的数值之和达到或者超过100，最高可达130.",
            		"所胡牌中含有4组杠子的牌形，因其胡牌后共有牌18张，故又称“十八罗汉”。",
            		"所胡的牌中含有同花色且牌点数相连的4组刻子或杠子的牌形。",
            		"所胡的牌中含有，4组暗刻或暗杠的牌形。",
            		"“二筒到八筒”的“七对子”",
            		"所胡牌中含有，由“中、发、白”三元牌组成3组刻子或杠子的牌形。",
            		"所胡牌中含有，由“东、南、西、北”四风牌组成4组刻子或杠子的牌形。",
            		"所胡牌中含有，由“东、南、西、北”四风牌组成3组刻子或杠子及1组将牌的牌形。",
            		"东北新干线有“东、北”的刻子、杠、将牌加“一条龙”。"

            };
            // Fourteen tile ids per hand, one row per entry of rulenames. The rows are drawn 16 px
            // apart from x 8.
            byte exampleHands[][] = {
                /**国士无双*/{0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33, 0},
                /**九莲宝灯*/{0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 2},
                /**红孔雀 */{18, 18, 18, 22, 22, 22, 24, 24, 24, 26, 26, 26, 31, 31},
                /**绿一色 */{19, 19, 19, 20, 21, 23, 23, 23, 25, 25, 25, 32, 32, 32},
                /**清老头 */{0, 0, 0, 8, 8, 8, 9, 9, 9, 17, 17, 17, 18, 18},
                /**字一色 */{27, 27, 27, 29, 29, 29, 30, 30, 31, 31, 31, 32, 32, 32},
                /**百万石 */{4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8},
                /**十八罗汉*/{0, 0, 0, 5, 5, 5, 11, 11, 11, 21, 21, 21, 30, 30},
                /**四连刻 */{10, 10, 10, 11, 11, 11, 12, 12, 12, 13, 13, 13, 32, 32},
                /**四暗刻 */{4, 4, 4, 7, 7, 7, 16, 16, 16, 26, 26, 26, 28, 28},
                /**大车轮 */{10, 10, 11, 11, 12, 12, 13, 13, 14, 14, 15, 15, 16, 16},
                /**大三元 */{0, 1, 2, 9, 9, 31, 31, 31, 32, 32, 32, 33, 33, 33},
                /**大四喜 */{27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 30, 5, 5},
                /**小四喜 */{27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 30, 5, 5, 5},
                /**新干线*/{27, 27, 27, 30, 30, 9, 10, 11, 12, 13, 14, 15, 16, 17}
            };
            // In hand mode pageCount is not recomputed. The ">>" and "<<" tests below use the
            // value from the last text-page visit, while the key handler wraps pageIndex 0..14 on
            // its own.
            String title = rulenames[pageIndex];
            String text = rules[pageIndex];
           SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, title, offsetX + CardGameCanvas.SCREEN_WIDTH  / 2, 32, 33,  16774144, 111);
        	if(menuCursor==4){
        		SpriteRenderer.drawImage(16, 44, 311 ,36 ,(byte)0,100);
        		SpriteRenderer.drawImage(15, SCREEN_WIDTH/2, 41 ,Graphics.BOTTOM | Graphics.HCENTER ,(byte)0,100);
        	}
            SpriteRenderer.drawImage(17,4, 80 ,36 ,(byte)0,100);
            for(int i=0;i<14;i++){
              game.drawTile(exampleHands[pageIndex][i],8+16*i,80-4,false,101,false,false);
            }
            game.drawWrappedText(g, text, 122, 0x118, 180, 0x7, 20, 101,2, 0xffffff);
        } else {
          SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, "5号键切换帮助", offsetX + SCREEN_WIDTH/2, 25 + offsetY, 17, 0, 111);
            // Stops at 11 lines or at the end of the array, whichever comes first, so the last
            // page can be short.
            for (int i = 0; (i < LINES_PER_PAGE) && ((startLine + i) < helpTexts[menuCursor].length); i++) {
                SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, helpTexts[menuCursor][startLine + i], offsetX + SCREEN_WIDTH/2, (50 + offsetY) + i
                        * 20, 17, 0, 111);
            }
        }
        // "<<" is anchored 40 (BOTTOM|RIGHT) just left of centre, and ">>" is anchored 36
        // (BOTTOM|LEFT) just right of it.
        if (pageIndex != 0) {
            SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, "<<", (offsetX +  (SCREEN_WIDTH/2) -1), ((offsetY + (SCREEN_HEIGHT - 30))), 40, 0, 111);
        }
        if (pageIndex != pageCount - 1) {
            SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, ">>", (offsetX +  (SCREEN_WIDTH/2) + 1),  ((offsetY + (SCREEN_HEIGHT - 30))), 36, 0, 111);
        }

        drawSoftKeys("", "返回");
    }

    private void drawSettings() {
        drawSoftKeys("确定", "返回");
        SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, "游戏设置", offsetX + 62 + 32, offsetY + 77
                + 56, 36, 16770048, 10);
  	  SpriteRenderer.drawImage(21 ,0 ,0, 20, (byte)0,2);
      SpriteRenderer.drawImage(89, 60, 209, 36, (byte)0,3);
        
      SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, "对话", offsetX + 32 + 49, 154, 20, 0xffffff, 10);
      
      // Shows "开" when voiceMuted is 0. The value line and the markers below share y 154, and the
      // markers move 27 px per menuCursor row.
      SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, ((voiceMuted == 0) ? "开" : "关"), offsetX + 114 + 32, 154, 20, 0xffffff, 10);
      SpriteRenderer.drawRegion(92, 132, 154+menuCursor*27, (tick % 4 == 0) ? 0 : 11, 0, 11, 16, 20, (byte)1, 20);
      SpriteRenderer.drawRegion(92, 132+ 35, 154+menuCursor*27, (tick % 4 == 0) ? 0 : 11, 0, 11, 16, 20, (byte)0, 20);
    }

    /**
     * Routes a key to the handler for the current state. A right soft key inside the game view
     * takes priority unless input is locked: it leaves the view, goes to the mini-game menu and
     * saves; save failures are ignored.
     */
    public void keyPressed(int keyCode) {
    	// Checked before the state switch, so this key leaves the game view from any state while
    	// inGameView is set.
    	if (inGameView&&keyCode==KEY_RIGHT_SOFT&&!inputLocked) {
    		inGameView=false;
    		setState(STATE_MINI_GAME_MENU);
			try {
				saveGame();
			} catch (Exception e) {
			}
    		return;
		}
        switch (currentState) {
        case STATE_BLANK:
            if (keyCode == '5') {
                pageIndex = 130;
            }
            break;
        case STATE_MAIN_MENU:
            // Ignoring keys during a slide keeps menuIndex at most one item from menuRow, which
            // the five-item slide layout relies on.
            if (cursorMoving) {
            	return;
            }
            switch (keyCode) {
                // Down moves back one item, and from 0 it wraps to 6. Up moves forward, and from 6
                // it wraps to 0. Setting moveStep to 1 starts the slide.
                case KEY_DOWN:
                case '8':
                    if (menuIndex > 0)
                        menuIndex--;
                    else
                        menuIndex = 6;
                    cursorMoving = true;
                    moveStep = 1;
                    moveDirection = -1;
                    break;
                case KEY_UP:
                case '2':
                    if (menuIndex < 6)
                        menuIndex++;
                    else
                        menuIndex = 0;
                    cursorMoving = true;
                    moveStep = 1;
                    moveDirection = 1;
                    break;

                case KEY_FIRE:
                case KEY_LEFT_SOFT:
                case '5':
                    switch (menuIndex) {
                        case 0: // 继续游戏
                        	// The result is ignored. If the load fails, the progress fields keep
                        	// their current values, and table select then decides from
                        	// playerStatus.
                        	loadGame();
                            continueGame = true;
                            setState(STATE_TABLE_SELECT);
                            break;

                        case 1: // 新游戏
                        	loadGame();
                            continueGame = false;
                            // A new game still loads the saved record first, so unlocks and scores
                            // are kept. Only the three contest win counters are zeroed.
                            wins2 = 0;
                            wins3 = 0;
                            wins4 = 0;
                            setState(STATE_TABLE_SELECT);
                            break;

                        case 2:
                        	loadGame();
                        	contestMode=false;
                            setState(STATE_MINI_GAME_MENU);
                            break;

                        case 3: // 设置
                            setState(STATE_SETTINGS);
                            break;

                        case 4: // 帮助
                            setState(STATE_HELP);
                            break;

                        case 5: // 关于
                            setState(STATE_ABOUT);
                            break;

                        case 6: // 退出
                            setState(STATE_EXIT);
                            break;
                    }
                    break;
                case KEY_RIGHT_SOFT:
                    continueGame = false;
                    setState(STATE_MAIN_MENU);
                    break;
            }
            break;
        case STATE_PLAYING:
            if (inputLocked) {
                return;
            }
            game.handleKeyPress(keyCode);
            break;
        case STATE_GAME_MENU:
            switch (keyCode) {
                case KEY_DOWN:
                case '8':
                    // Wraps through the five game-menu rows: 4 goes to 0 going down, and 0 goes to
                    // 4 going up.
                    menuCursor = (menuCursor == 4) ? 0 : (menuCursor + 1);
                    break;
                case KEY_UP:
                case '2':
                    menuCursor = (menuCursor == 0) ? 4 : (menuCursor - 1);
                    break;

                case KEY_FIRE:
                case KEY_LEFT_SOFT:
                case '5':
                    switch (menuCursor) {
                        case 0: // 继续游戏
                            setState(STATE_PLAYING);
                            break;

                        case 1: // 游戏设置
                            setState(STATE_SETTINGS);
                            break;

                        case 2: // 游戏帮助
                            setState(STATE_HELP);
                            break;

                        case 3: // 关于
                            setState(STATE_ABOUT);
                            break;

                        case 4: // 返回主菜单
                            // The save runs before the mode flags are cleared and game.reset is
                            // called. Errors are ignored, so the menu always returns.
                            try {
                                saveGame();
                            } catch (Exception e) {
                            }
                            survivalMode = false;
                            contestMode = false;
                            storyMode = false;
                            continueGame = false;
                            setState(STATE_MAIN_MENU);
                            game.reset();
                            break;
                    }
                    break;
            }
            break;
        case STATE_SETTINGS:
            switch (keyCode) {
                case KEY_LEFT:
                case '4':
                case KEY_RIGHT:
                case '6':
                    switch (menuCursor) {
                        case 0: // 对话开/关
                            // Left and right both toggle. The value flips between 0 and 1 no
                            // matter which direction was pressed.
                            voiceMuted = (voiceMuted == 0) ? 1 : 0;
                            break;
                        case 1:
                            soundOn = !soundOn;
                            break;
                    }
                    break;
                    
                case KEY_LEFT_SOFT:
                case KEY_RIGHT_SOFT:
                case KEY_FIRE:
                case KEY_CLEAR:
                    setState(previousState);
                    break;
            }
            break;

        case STATE_GAME_SETUP:
            switch (keyCode) {
                case KEY_RIGHT:
                case '6':
                    menuCursor = (menuCursor == 2) ? 0 : (menuCursor + 1);
                    break;
                case KEY_LEFT:
                case '4':
                    menuCursor = (menuCursor == 0) ? 2 : (menuCursor - 1);
                    break;
                    
                case KEY_LEFT_SOFT:
                case KEY_FIRE:
                case '5':
                    savedCursor = menuCursor;
                    continueGame = false;
                    setState(STATE_MAIN_MENU);
                    break;
            }
            break;
        case STATE_TABLE_SELECT:
            switch (keyCode) {
                case KEY_FIRE:
                case KEY_LEFT_SOFT:
                case '5':
                    // Row 0 maps to 2 players, row 1 to 3 and row 2 to 4. The saved mode is the
                    // last cell of the matching playerStatus row; for example, 4 players read
                    // playerStatus[2][4].
                    game.playerCount = (byte) (2 + menuCursor);
                    // Resume happens only when continue was chosen and a mode was saved (cell >=
                    // 0). Otherwise the code falls through to mode select and clears continueGame.
                    if ((continueGame)
                            && (playerStatus[game.playerCount - 2][game.playerCount] >= 0)) {
                        continueGame = true;
                        storyMode = false;
                        contestMode = false;
                        survivalMode = false;
                        switch (game.playerCount) {
                            case 2: // 双人游戏
                                if (playerStatus[game.playerCount - 2][game.playerCount] == 1) {
                                    contestMode = true;
                                } else {
                                    storyMode = true;
                                }
                                subMode = 0;
                                game.roundIndex = 0;

                            break;
                            case 3: // 三人游戏
                                if (playerStatus[game.playerCount - 2][game.playerCount] == 1) {
                                    contestMode = true;
                                } else {
                                    storyMode = true;
                                    game.contestStage = 0;
                                    game.roundIndex = 0;
                                }
                                subMode = 0;
                                break;
                            case 4: // 四人游戏

                                // For four players the saved values are 0 story, 2 survival and
                                // anything else contest; for two and three players, 1 means
                                // contest and any other value means story.
                                if ((playerStatus[game.playerCount - 2][game.playerCount] == 0)
                                        || (playerStatus[game.playerCount - 2][game.playerCount] == 2)) {
                                    if (playerStatus[game.playerCount - 2][game.playerCount] == 2) {
                                        survivalMode = true;
                                    } else {
                                        storyMode = true;
                                    }
                                } else {
                                    contestMode = true;
                                }
                                subMode = 0;
                                 game.roundIndex = 0;
                                break;
                        }
                        // Every resumed mode goes through the loading screen with subMode 0, which
                        // runs the mahjong loader and then initMatch(15, 0).
                        setState(STATE_LOADING);
                        break;
                    }
                    setState(STATE_MODE_SELECT);
                    continueGame = false;
                    break;
                    
                case KEY_DOWN:
                case '8':
                    menuCursor = (menuCursor == 2) ? 0 : (menuCursor + 1);
                    break;
                case KEY_UP:
                case '2':
                    menuCursor = (menuCursor == 0) ? 2 : (menuCursor - 1);
                    break;
                case KEY_RIGHT_SOFT:
                    continueGame = false;
                    setState(STATE_MAIN_MENU);
                    break;
            }
            break;

        // menuCursor selects the mode. For two or three players, 1 is the contest and leads to
        // the bracket screen; for four, 2 is the contest and 0 is survival.
        case STATE_MODE_SELECT:
            switch (keyCode) {
                case KEY_RIGHT_SOFT:
                    setState(STATE_TABLE_SELECT);
                    break;
                case KEY_LEFT_SOFT:
                case KEY_FIRE:
                case '5':
                    survivalMode = false;
                    contestMode = false;
                    storyMode = false;
                    switch (game.playerCount) {
                        case 2: // 双人游戏
                            // Contest seeds opponents {0, 1, 2} and finalists {0, 1, 2, 3} and
                            // shows the bracket. The other modes mark all opponents -1 and start
                            // play at once with initMatch(0, 0).
                            if (menuCursor == 1) {
                                contestMode = true;
                                setState(STATE_BRACKET);
                                game.opponents = new byte[] { 0, 1, 2 };
                                game.finalists = new int[] { 0, 1, 2, 3 };
                            } else {
                                storyMode = true;
                                game.contestStage = 0;
                                game.initMatch(0, 0);
                                game.opponents = new byte[] { -1, -1, -1 };
                                setState(STATE_PLAYING);
                            }
                            subMode = 0;
                            game.roundIndex = 0;
                            break;
                        case 3: // 三人游戏
                            if (menuCursor == 1) {
                                contestMode = true;
                                setState(STATE_BRACKET);
                                game.opponents = new byte[] { 0, 1, 2 };
                                game.finalists = new int[] { 0, 1, 2, 3 };
                            } else {
                                storyMode = true;
                                game.opponents = new byte[] { -1, -1, -1 };
                                game.contestStage = 0;
                                game.roundIndex = 0;
                                setState(STATE_PLAYING);
                                game.initMatch(0, 0);
                            }
                            subMode = 0;
                            break;
                        case 4: // 四人游戏
                            if (menuCursor != 0 && menuCursor != 1) {
                                contestMode = true;
                                game.opponents = new byte[] { 0, 1, 2 };
                                game.finalists = new int[] { 0, 1, 2, 3 };
                                setState(STATE_BRACKET);
                            } else {
                                if (menuCursor == 0) {
                                    survivalMode = true;
                                } else {
                                    storyMode = true;
                                }
                                game.opponents = new byte[] { -1, -1, -1 };
                                game.contestStage = 0;
                                setState(STATE_PLAYING);
                                game.initMatch(0, 0);
                            }
                            subMode = 0;
                            game.roundIndex = 0;
                            break;
                    }
                    break;
                case KEY_DOWN:
                case '8':
                    // The cursor wraps at 2 for four players and at 1 otherwise, matching the rows
                    // drawModeSelect draws.
                    menuCursor = (menuCursor == (game.playerCount == 4 ? 2 : 1)) ? 0 : (menuCursor + 1);
                    break;
                case KEY_UP:
                case '2':
                    menuCursor = (menuCursor == 0) ? (game.playerCount == 4 ? 2 : 1) : (menuCursor - 1);
                    break;
            }
            break;

        case STATE_MINI_GAME_MENU:
            switch (keyCode) {
                case KEY_RIGHT_SOFT:
                    try {
                        saveGame();
                    } catch (Exception e) {
                    }
                    continueGame = false;
                    setState(STATE_MAIN_MENU);
                    break;
                case KEY_LEFT_SOFT:
                    setState(STATE_RANKING);
                    break;
                case KEY_FIRE:
                case '5':
                    inGameView = false;
                    // subMode 1 to 4 picks one of the four mini-game loaders in drawLoading.
                    // inGameView is set before loading, so both the loading screen and play are
                    // drawn in the shifted view.
                    subMode = (byte) (menuCursor + 1);
                    inGameView = true;
                    setState(STATE_LOADING);
                    break;
                case KEY_DOWN:
                case '8':
                    menuCursor = (menuCursor == 3) ? 0 : (menuCursor + 1);
                    break;
                case KEY_UP:
                case '2':
                    menuCursor = (menuCursor == 0) ? 3 : (menuCursor - 1);
                    break;
            }
            break;
       
        case STATE_PRESS_KEY:
            // Any key on the press-any-key screen goes to the main menu.
            continueGame = false;
            setState(STATE_MAIN_MENU);
            break;
        case STATE_MATCH_OVER:
            // Any key ends the match-over screen.
            idleTimer = 0;
            continueGame = false;
            setState(STATE_MAIN_MENU);
            break;
        case STATE_ABOUT:
            switch (keyCode) {
                case KEY_CLEAR:
                case KEY_RIGHT_SOFT:
                    setState(previousState);
                    break;
            }
            break;

        case STATE_HELP:
            switch (keyCode) {
                case KEY_RIGHT_SOFT:
                    pageIndex = 0;
                    setState(previousState);
                    break;
                case KEY_FIRE:
                case '5':
                    pageIndex = 0;
                    // Fire switches between text help (0) and hand pages (4), always starting from
                    // the first page. textScroll is reset whenever the hand page changes.
                    menuCursor = (menuCursor == 0) ? 4 : 0;
                    game.textScroll=0;
                    break;
                case KEY_RIGHT:
                case '6':
                    if (menuCursor == 4) {
                        pageIndex++;
                        // In hand mode the page wraps over 0 to 14, the 15 hands listed in
                        // drawHelp. Text pages stop at either end instead of wrapping.
                        if (pageIndex >14) {
                            pageIndex = 0;
                        }
                        game.textScroll=0;
                    } else {
                        if (pageIndex < pageCount - 1) {
                            pageIndex++;
                        }
                    }
                    break;
                case KEY_LEFT:
                case '4':
                    if (menuCursor == 4) {
                        pageIndex--;
                        if (pageIndex < 0) {
                            pageIndex = 14;
                        }
                        game.textScroll=0;
                    } else {
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                    }
                    break;
            }
            break;
            
        case STATE_RANKING:
        	switch (keyCode) {
			case KEY_RIGHT_SOFT:
				setState(previousState);
				break;
				
			case KEY_LEFT_SOFT:
	        case '5':
	        	// Cycles 0, 1, 2, 3 and back to 0, one step for each of the four score arrays.
	        	rankingMode=(byte) ((rankingMode<3)? rankingMode+1 : 0);
	        	break;
			}
			break;
        case STATE_BRACKET:
   	      switch (keyCode) {
    	    case KEY_FIRE:
    	    case '5':
    	      {
					// The offsets are shared, so they are cleared before leaving; otherwise the
					// next screen would be drawn panned.
					offsetX = 0;
					offsetY = 0;
					// When the current size's win counter equals 2, the bracket goes to the
					// mode select screen and no new match starts.
					if((wins2 == 2 && game.playerCount == 2) || (wins3 == 2 && game.playerCount == 3) || (wins4 == 2 && game.playerCount == 4)){
            setState(STATE_MODE_SELECT);
                    return;
            }
    	        game.initMatch(15, 0);
                subMode=0;
    	        setState(STATE_LOADING);
    	      }
    	      break;

    	    case KEY_LEFT:
    	    case '4':
    	      if (offsetX > 0) {
    	        // Pans in 10 px steps and clamps at each end. Example: offsetX 180 goes to 190 and
    	        // is clamped to 185.
    	        offsetX -= 10;
    	        if (offsetX <= 0) {
    	          offsetX = 0;
    	        }
    	      }
    	      break;

    	    case KEY_RIGHT:
    	    case '6':
    	      if (offsetX < 185) {
    	        offsetX += 10;
    	        if (offsetX >= 185) {
    	          offsetX = 185;
    	        }
    	      }
    	      break;

    	    case KEY_UP:
    	    case '2':
    	      if (offsetY > -95) {
    	        offsetY -= 10;
    	        if (offsetY <= -95) {
    	          offsetY = -95;
    	        }
    	      }
    	      break;

    	    case KEY_DOWN:
    	    case '8':
    	      if (offsetY < 0) {
    	        offsetY += 10;
    	        if (offsetY >= 0) {
    	          offsetY = 0;
    	        }
    	      }
    	      break;

    	    default:
    	      break;
    	    }
   	      break;
        case STATE_EXIT:
            break;
        }
    }

    /**
     * Only play reacts to key release; every other screen acts on press alone.
     */
    public void keyReleased(int keyCode) {
        if (currentState == STATE_PLAYING){
            game.handleKeyRelease();
        }
    }

    /**
     * The queue is sorted first, so lower layers are drawn first and end up underneath. Resetting
     * queueCount to 0 makes the next frame start with an empty queue.
     */
    private void flushDrawQueue(Graphics g) {
        sortDrawQueue();
        for (int i = 0; i < SpriteRenderer.queueCount; i++) {
            SpriteRenderer.drawQueuedItem(g, SpriteRenderer.drawQueue[i]);
        }
        SpriteRenderer.queueCount = 0;
    }

    public int getImageWidth(byte id) {
        return SpriteRenderer.getImage(id).getWidth();
    }

    public int getImageHeight(byte id) {
        return SpriteRenderer.getImage(id).getHeight();
    }

    public void drawSoftKeys(String leftText, String rightText) {
    	// The left label is anchored 36 (BOTTOM|LEFT) at the bottom-left corner, and the right
    	// label 40 (BOTTOM|RIGHT) at the bottom-right corner of the 240×320 screen.
    	SpriteRenderer.drawOutlinedText(SpriteRenderer.KIND_TEXT, leftText, 0, SCREEN_HEIGHT, 36,  0x453F00,  0xFCF700, 100);
    	SpriteRenderer.drawOutlinedText(SpriteRenderer.KIND_TEXT, rightText, SCREEN_WIDTH,  SCREEN_HEIGHT, 40,  0x453F00, 0xFCF700, 100);
    }

    public void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, CardGameCanvas.SCREEN_WIDTH,
                CardGameCanvas.SCREEN_HEIGHT);
    }

    /**
     * menuCursor starts at 0 from setState and goes up every frame. The MIDlet quits on the 11th
     * frame, when the count passes 10.
     */
    private void drawExitScreen(Graphics g) {
        g.setFont(smallFont);
        fillScreen(g, 0);
        String[] lines = { "正在退出游戏" };
        g.setFont(smallFont);
        for (int i = 0; i < lines.length; i++) {
          SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, lines[i], 120, 60 + i * 20, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 1);
        }

        menuCursor++;
        if (menuCursor > 10) {
            GameMIDlet.quit();
        }
    }

    public void drawBracket(int px, int py) {
        SpriteRenderer.drawImage(21, px,py, 20,(byte)0,0);
        
        for (int t = 0; t < 4; t++) {
          SpriteRenderer.drawRegion(88, 92 * t +((game.playerCount==2) ? 21 : 0), 308, 0, 110, game.playerCount * 21, 55, 36, (byte) 0, 1);
        }
        
        for (int t = 0; t < 2; t++) {
          SpriteRenderer.drawRegion(88, 185 * t + 46+ ((game.playerCount==2) ? 21 : 0), 213, 0, 55, game.playerCount * 21, 55, 36, (byte) 0, 1);
        }

        if(game.playerCount==3){
          SpriteRenderer.drawRegion(88, 139, 213, 0, 55, 63, 55, 36, (byte) 0, 1);
        }
        
        
        SpriteRenderer.drawRegion(88, 134+((game.playerCount==2) ? 21 : 0), 118, 0, 0,  game.playerCount * 21, 55, 36, (byte) 0, 1);
        
          // The marker bobs with tick % 4 / 2: ticks 0 and 1 give -1, and ticks 2 and 3 give +1.
          SpriteRenderer.drawRegion(83, 162+((game.playerCount==3)? -10 : 0), 49+ ((tick % 4 / 2 == 0) ? -1 : 1), 27, 30, 27, 26, 36,(byte)0,1);
  	    byte[] values = {0,  1, 2,  3 };
  	    for(int i=0;i<game.playerCount;i++){
  	    	
        // Portraits are 13 px columns of sheet 87. The first box shows columns 0 to 3 through
        // values; the other slots use x 143, which is column 11.
        SpriteRenderer.drawRegion(87, 4+i*21+((game.playerCount==2) ? 21 : 0), 305 , 0 + values[i] * 13, 0, 13, 49, 36, (byte) 0, 5);
        SpriteRenderer.drawRegion(87, 96+i*21+((game.playerCount==2) ? 21 : 0), 305, 143, 0, 13, 49, 36, (byte) 0, 5);
        SpriteRenderer.drawRegion(87, 188+i*21+((game.playerCount==2) ? 21 : 0), 305, 143, 0, 13, 49, 36, (byte) 0, 5);
        if(game.playerCount == 3 ){
        SpriteRenderer.drawRegion(87, 142+i*21 , 210, 143, 0, 13, 49, 36, (byte) 0, 5);
        }
        SpriteRenderer.drawRegion(87, 280+i*21+((game.playerCount==2) ? 21 : 0), 305, 143, 0, 13, 49, 36, (byte) 0, 5);
        SpriteRenderer.drawRegion(87, 234+i*21+((game.playerCount==2) ? 21 : 0), 210, 143, 0, 13, 49, 36, (byte) 0, 5);
  	     
  	      // The semifinal row gets column-11 portraits only while the current size has no wins.
  	      // Once a win is recorded the real semifinalists are drawn below instead.
  	      if(((wins2==0)&&(game.playerCount==2))||((wins4==0)&&(game.playerCount==4))||((wins3==0)&&(game.playerCount==3))){
        SpriteRenderer.drawRegion(87, 50+i*21+((game.playerCount==2) ? 21 : 0), 210, 143, 0, 13, 49, 36, (byte) 0, 5);
  	      }
         if(((wins2!=2)&&(game.playerCount==2))||((wins3!=2)&&(game.playerCount==3))||((wins4!=2)&&(game.playerCount==4))){
        SpriteRenderer.drawRegion(87, 137+i*21+((game.playerCount==2) ? 21 : 0), 114, 143, 0, 13, 49, 36, (byte) 0, 5);
           }
  	    };

        // With at least one win, the semifinal row is filled. Four players use semifinalists;
        // three and two players start with column 0 and then take bracketRoles entries.
        if(((wins2>0)&&(game.playerCount==2))||((wins3>0)&&(game.playerCount==3))||((wins4>0)&&(game.playerCount==4))){
               if(game.playerCount==4){
  	    for(int i=0;i<game.playerCount;i++){
        // Portrait column in sheet 87 is 13 px wide. Example: semifinalists value 3 selects x 39.
        SpriteRenderer.drawRegion(87, 50+ i*21 , 210, semifinalists[i] * 13, 0, 13, 49, 36, (byte) 0, 15);
  	    };
               }else if(game.playerCount==3){
               	  SpriteRenderer.drawRegion(87, 50, 210, 0, 0, 13, 49, 36, (byte) 0, 15);
            	  for(int i=0; i<2; i++){    
            	  SpriteRenderer.drawRegion(87, 71+ i*21, 210, ((game.playerCount==2)?bracketRoles2[i]:((game.playerCount==4)?bracketRoles4[i]:bracketRoles3[i])) * 13, 0, 13, 49, 36, (byte) 0, 15);
            	  };
               }else{
            	  SpriteRenderer.drawRegion(87, 71, 210, 0, 0, 13, 49, 36, (byte) 0, 15);
            	  SpriteRenderer.drawRegion(87, 92, 210, ((game.playerCount==2)?bracketRoles2[0]:((game.playerCount==4)?bracketRoles4[0]:bracketRoles3[0])) * 13, 0, 13, 49, 36, (byte) 0, 15);
            	  
               }
        }
        // With two wins, the final row is filled. Four players use game.finalists, and the smaller
        // sizes use bracketRoles entries after column 0.
        if(((wins2>1)&&(game.playerCount==2))||((wins3>1)&&(game.playerCount==3))||((wins4>1)&&(game.playerCount==4))){
               if(game.playerCount==4){
  	    for(int i=0;i<game.playerCount;i++){
        SpriteRenderer.drawRegion(87, 138+ i*21 , 114, game.finalists[i] * 13, 0, 13, 49, 36, (byte) 0, 15);
  	    };
               }else if(game.playerCount==3){
            	  SpriteRenderer.drawRegion(87, 138, 114, 0, 0, 13, 49, 36, (byte) 0, 15);
            	  for(int i=0; i<2; i++){    
            	  SpriteRenderer.drawRegion(87, 159+ i*21, 114, ((game.playerCount==2)?bracketRoles2[i+2]:((game.playerCount==4)?bracketRoles4[i+2]:bracketRoles3[i+2])) * 13, 0, 13, 49, 36, (byte) 0, 15);
            	  };
               }else{
            	  SpriteRenderer.drawRegion(87, 159, 114, 0, 0, 13, 49, 36, (byte) 0, 15);
            	  SpriteRenderer.drawRegion(87, 180, 114, ((game.playerCount==2)?bracketRoles2[1]:((game.playerCount==4)?bracketRoles4[1]:bracketRoles3[1])) * 13, 0, 13, 49, 36, (byte) 0, 15);
            	  
               }
        }

       if(game.playerCount==3){
    	  SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 166, 158,166,138,36,0,100);  
         };
         SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 41+((game.playerCount==3)?-10:0), 253,41+((game.playerCount==3)?-10:0),234,36,0,100);  
        SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 134+((game.playerCount==3)?-10:0), 253,134+((game.playerCount==3)?-10:0),234,36,0,100);  
        SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 226+((game.playerCount==3)?-10:0), 253,226+((game.playerCount==3)?-10:0),234,36,0,100);  
        SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 316+((game.playerCount==3)?-10:0), 253,316+((game.playerCount==3)?-10:0),234,36,0,100);  
        
        SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 88+((game.playerCount==3)?-10:0), 158,88+((game.playerCount==3)?-10:0),139,36,0,100);  
        SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 272+((game.playerCount==3)?-10:0),158,272+((game.playerCount==3)?-10:0),139,36,0,100);  
        SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 176+((game.playerCount==3)?-10:0), 139,176+((game.playerCount==3)?-10:0),118,36,0,100);  
        
        SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 88+((game.playerCount==3)?-10:0), 234,88+((game.playerCount==3)?-10:0),213,36,0,100);  
        SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 272+((game.playerCount==3)?-10:0), 234, 272+((game.playerCount==3)?-10:0),213,36,0,100);  
        
        SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 41+((game.playerCount==3)?-10:0), 234,134+((game.playerCount==3)?-10:0),234,36,0,100);  
        SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 226+((game.playerCount==3)?-10:0), 234,316+((game.playerCount==3)?-10:0),234,36,0,100);  
        SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 88+((game.playerCount==3)?-10:0), 139,272+((game.playerCount==3)?-10:0),139,36,0,100);  
         // One win turns the path from the first box to its semifinal box red; two wins turn the
         // path from the semifinal to the final red.
         if(((wins2==1)&&(game.playerCount==2))||((wins3==1)&&(game.playerCount==3))||((wins4==1)&&(game.playerCount==4))){
        SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 41+((game.playerCount==3)?-10:0), 253,41+((game.playerCount==3)?-10:0),234,36,0xff0000,100);  
        SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 41, 234,88,234,36,0xff0000,100);  
        SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 88+((game.playerCount==3)?-10:0), 234,88+((game.playerCount==3)?-10:0),213,36,0xff0000,100);  
         };
  	      if(((wins2==2)&&(game.playerCount==2))||((wins3==2)&&(game.playerCount==3))||((wins4==2)&&(game.playerCount==4))){
          SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 88+((game.playerCount==3)?-10:0), 158,88+((game.playerCount==3)?-10:0),139,36,0xff0000,100);  
          SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 88, 139,176,139,36,0xff0000,100);  
          SpriteRenderer.drawLine(SpriteRenderer.KIND_LINE, 176+((game.playerCount==3)?-10:0), 139,176+((game.playerCount==3)?-10:0),118,36,0xff0000,100);  
         };
      // A 20×20 marker in the bottom-right of the panned view, switching between two frames on
      // each tick.
      SpriteRenderer.drawRegion(7,offsetX + SCREEN_WIDTH-20, offsetY + SCREEN_HEIGHT-20,   tick % 2 == 0 ? 20 : 0,0,  20, 20, 20, (byte) 0, 100);
    }

    /**
     * Fills values with distinct entries from the pool, marking each taken slot -1 and drawing
     * again on repeats. values must not be longer than the number of slots randomInt(5) can reach,
     * or the retry loop never ends.
     */
    public void shuffleValues(int[] values) {
        int[] pool = { 4, 5, 6, 7, 8, 9 };
        for (int i = 0; i < values.length; i++) {
            int pick;
            // 重新抽取，直到选中尚未使用的位置
            for (pick = game.randomInt(5); pool[pick] == -1; pick = game.randomInt(5)) {
            }
            values[i] = pool[pick];
            pool[pick] = -1;
        }
    }

    /**
     * One image anchored 36 (BOTTOM|LEFT); any key press leaves this screen.
     */
    private void drawMatchOver(Graphics g) {
        SpriteRenderer.drawImage(137, 43,216,36,(byte)0,900);
    }

    private void idle() {
    }

    /**
     * Counts shakeFrames down and moves offsetY 2 px: down when the remaining count is even, up
     * when it is odd. Example: starting at 4 gives -2, +2, -2, +2, so an even start returns
     * offsetY to where it began.
     */
    public void shakeScreen() {
        if (shakeFrames > 0) {
            shakeFrames--;
            offsetY = (((shakeFrames % 2 == 0) ? (offsetY += 2) : (offsetY -= 2)));
        }
    }

    public void resetIdleTimer() {
        idleTimer = 5;
    }

    public void showNotify() {
        this.repaint();
    }

    public void hideNotify() {
        this.repaint();
    }
    
    /**
     * Sorts in descending order by insertion; ties keep their order because the comparison is
     * strict. Example: {3, 7, 5} becomes {7, 3, 5} and then {7, 5, 3}.
     */
    public static void sortInts(int[] array) {
        for (int i = 1; i < array.length; i++) {
            if (array[i] > array[i - 1]) {
                int key = array[i];
                int j = i - 1;

                // 找到正确的插入位置
                while (j >= 0 && key > array[j]) {
                    array[j + 1] = array[j];
                    j--;
                }
                array[j + 1] = key;
            }
        }
    }
    
    /**
     * Same descending insertion sort, keyed on column 0. Each row's column-1 value moves with it,
     * and the values are copied into the existing rows rather than swapping row references.
     */
    public static void sortPairs(int[][] array) {
        for (int i = 1; i < array.length; i++) {
            if (array[i][0] > array[i - 1][0]) {
                int key1 = array[i][0];
                int key2 = array[i][1]; // 同时保存第二个元素
                int j = i - 1;

                // 找到正确的插入位置
                while (j >= 0 && key1 > array[j][0]) {
                    // 向右移动数组元素
                    array[j + 1][0] = array[j][0];
                    array[j + 1][1] = array[j][1]; // 同时移动第二个元素
                    j--;
                }
                array[j + 1][0] = key1;
                array[j + 1][1] = key2; // 同时设置第二个元素
            }
        }
    }
    
        /**
         * Sorts the queued indices by ascending queueLayers value, so lower layers draw first. The
         * strict comparison keeps equal layers in the order they were queued. Entries in drawQueue
         * are indices into queueLayers, not layer values.
         */
        private void sortDrawQueue() {
        // 手动实现插入排序
        for (int s = 1; s < SpriteRenderer.queueCount; s++) {
            if (SpriteRenderer.queueLayers[SpriteRenderer.drawQueue[s]] < SpriteRenderer.queueLayers[SpriteRenderer.drawQueue[s - 1]]) {
                int key = SpriteRenderer.drawQueue[s];
                int j = s - 1;

                // 向前遍历以找到插入位置
                while (j >= 0 && SpriteRenderer.queueLayers[key] < SpriteRenderer.queueLayers[SpriteRenderer.drawQueue[j]]) {
                	SpriteRenderer.drawQueue[j + 1] = SpriteRenderer.drawQueue[j];
                    j--;
                }

                // 插入排序
                SpriteRenderer.drawQueue[j + 1] = key;
            }
        }
    }

    private void deleteSave() {
        try {
            // Deleting the whole store means the next addRecord creates record id 1 in a fresh
            // store, which is the id loadGame reads.
            RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void openSave() {
        try {
            // The second argument creates the store when it is missing. On failure recordStore
            // keeps whatever value it had.
            recordStore = RecordStore.openRecordStore("save", true);
        } catch (Exception e) {

        }
    }

    /**
     * Writes 7 state bytes, 7 unlock bytes, then 57 ints (24 ranking scores, 12 bracket roles, 12
     * playerStatus cells, 9 seatOrder cells), for 242 bytes in all. loadGame must read the fields
     * in this same order.
     */
    public void saveGame() throws Exception {
        deleteSave();
        openSave();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(game.savedLevel);
        dos.writeByte(game.savedStage);
        dos.writeByte(game.savedRank);
        dos.writeByte(game.savedRound);
        dos.writeByte(wins2);
        dos.writeByte(wins3);
        dos.writeByte(wins4);
        for (int i = 0; i < 7; i++) {
            dos.writeByte(game.unlockFlags[i]);
        }
        // Score arrays are interleaved by index: A, B, C and D of slot 0, then of slot 1, and so
        // on up to slot 5.
        for (int i = 0; i < 6; i++) {
            dos.writeInt(rankScoresA[i]);
            dos.writeInt(rankScoresB[i]);
            dos.writeInt(rankScoresC[i]);
            dos.writeInt(rankScoresD[i]);
        }

        // bracketRoles2, bracketRoles3 and bracketRoles4 are interleaved per index. All three are length
        // 4, the length of bracketRoles2 that sets the loop.
        for (int i = 0; i < bracketRoles2.length; i++) {
            dos.writeInt(bracketRoles2[i]);
            dos.writeInt(bracketRoles3[i]);
            dos.writeInt(bracketRoles4[i]);
        }

        // Rows have 3, 4 and 5 cells, so 12 ints are written; each row's last cell is the saved
        // mode for that table size.
        for (int p = 0; p < playerStatus.length; p++) {
            for (int s = 0; s < playerStatus[p].length; s++) {
                dos.writeInt(playerStatus[p][s]);
            }
        }
        for (int i = 0; i < seatOrder.length; i++) {
            for (int s = 0; s < seatOrder[i].length; s++) {
                dos.writeInt(seatOrder[i][s]);
            }
        }

        byte[] byteArray = baos.toByteArray();
        // The store is closed even when the record can't be added, so the next deleteSave works.
        try {
            recordStore.addRecord(byteArray, 0, byteArray.length);
        } finally {
            recordStore.closeRecordStore();
        }
        baos.close();
        dos.close();
      }

// 此代码加载游戏数据并从 RecordStore 数据库中恢复对象状态。
public  boolean loadGame() {
  openSave();
  try {
    // Reads record 1, the one a fresh saveGame creates. A missing record or a short record throws,
    // and the catch below closes the store and returns false.
    ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
    DataInputStream dis = new DataInputStream(bais);
    // Fields are assigned as they are read, so a failure partway leaves the earlier fields with
    // loaded values and the later ones unchanged.
    game.savedLevel = dis.readByte();
    game.savedStage = dis.readByte();
    game.savedRank = dis.readByte();
    game.savedRound = dis.readByte();
    wins2  = dis.readByte();
    wins3  = dis.readByte();
    wins4  = dis.readByte();

    for (int i = 0; i < 7; i++) {
      (game.unlockFlags)[i] = dis.readByte();
    }

    for (int i = 0; i < 6; i++) {
      rankScoresA[i] = dis.readInt();
      rankScoresB[i] = dis.readInt();
      rankScoresC[i] = dis.readInt();
      rankScoresD[i] = dis.readInt();
    }

    for (int i = 0; i < bracketRoles2.length; i++) {
      bracketRoles2[i] = dis.readInt();
      bracketRoles3[i] = dis.readInt();
      bracketRoles4[i] = dis.readInt();
    }

    for (int p = 0; p < playerStatus.length; p++) {
      for (int s = 0; s < playerStatus[p].length; s++) {
        playerStatus[p][s] = dis.readInt();
      }
    }

    for (int i = 0; i < seatOrder.length; i++) {
      for (int s = 0; s < seatOrder[i].length; s++) {
        seatOrder[i][s] = dis.readInt();
      }
    }
    bais.close();
    dis.close();
    recordStore.closeRecordStore();

  } catch (Exception ex) {
    try {
      recordStore.closeRecordStore();
    } catch (RecordStoreException e) {
    }
    ex.printStackTrace();
    return false;
  }
  return true;
}
    
   
    /**
     * Shows the first five scores of the array chosen by rankingMode, 30 px apart from y 100, with
     * the place names beside them. The heading is the 19 px strip at rankingMode × 19 in sheet 65;
     * for example, mode 2 reads y 38.
     */
    public void drawRanking() {
    	SpriteRenderer.drawImage(33, 208, 300 ,36 ,(byte)0,10);
    	SpriteRenderer.drawRegion(147, 0, 300 ,0 ,15,51,15,36,(byte)0,10);
      SpriteRenderer.drawRect(SpriteRenderer.KIND_RECT, offsetX,offsetY,SCREEN_WIDTH,SCREEN_HEIGHT,true,20,0x7C89E5,0);

      for (int i = 0; i < 5; i++) {

        switch (rankingMode) {
          case 0:
            game.drawNumber(rankScoresA[i], 200, 100 + i * 30, game.digitImageId, 0x79, 1, 0xbb8);
            break;
            case 1:
            game.drawNumber(rankScoresB[i], 200, 100 + i * 30, game.digitImageId, 0x79, 1, 0xbb8);
            break;
            case 2:
            game.drawNumber(rankScoresC[i], 200, 100 + i * 30, game.digitImageId, 0x79, 1, 0xbb8);
            break;
            case 3:
            game.drawNumber(rankScoresD[i], 200, 100 + i * 30, game.digitImageId, 0x79, 1, 0xbb8);
            break;
            
        }
        SpriteRenderer.drawText(SpriteRenderer.KIND_TEXT, rankingNames[i], 30, 102 + i * 30, 36, 0, 10);

      }
      
      SpriteRenderer.drawRegion(65, 81,25, 70, 0+19*rankingMode, 70,19, 20, (byte)0,2);
    }
}
