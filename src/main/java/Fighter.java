/**
 * 格斗者类。
 * 表示一名参与对战的角色，保存动画状态与帧数据，并负责逐帧更新动画与绘制角色部件。
 */
public final class Fighter {

    // 是否朝右
    boolean facingRight;
    // 角色名称
    String roleName;

    /**
     * Indexed directly by roleType in reset, so reset works only for roleType 0 to 10. Entry 0
     * sits outside the role cases of the switches below, and entries 1 to 10 line up with the role
     * cases 1 to 10 of updateAnimation and draw.
     */
    static String[] roleNames = {"玩家", "S型女", "道哥", "聋五", "艳女", "老实人", "大嘴翔", "评书宗师", "忽悠教授", "小燕子", "综艺杀手"};

    // 角色类型索引
    int roleType = -1;
    /**
     * Read by updateAnimation only in role 8's ATTACK branch. There, mode 2 combined with
     * CardGameCanvas.survivalMode being false selects frames 6 and 7 instead of 5 and 6.
     */
    int mode;
    int tier;
    /**
     * Set by the constructor. Every part-drawing helper passes 1 as the last argument of
     * SpriteRenderer.drawPart when variant is 2, and 5 for any other value, including the initial
     * -1.
     */
    int variant = -1;

    /**
     * Within this class, phase is only ever set to 0 by reset. maxValue, timer and speed are
     * neither read nor written by any method here.
     */
    int phase = 0;
    int maxValue = 10000;
    int timer = 0;
    int speed;

    /**
     * reset does not clear these arrays in place. It assigns fresh zero-filled arrays of lengths
     * 9, 9, 9 and 7 to the four count fields, so a reference taken to an old array keeps its old
     * values. stats itself is never replaced by reset.
     */
    int[] stats = new int[14];
    int[] moveCounts = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] hitCounts = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] statusCounts = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] skillCounts = {0, 0, 0, 0, 0, 0, 0};

    /**
     * reset sets both of these to -1. A fresh object already starts with lastState at -1, but
     * pendingState starts at 0.
     */
    int lastState = -1;
    byte pendingState;

    /**
     * slotData starts as four {0, -1, -1} rows, and reset rebuilds the same shape. slotDefaults
     * and tickCount are not touched by any method here.
     */
    int tickCount=0;
    int[][] slotData = {{0, -1, -1}, {0, -1, -1}, {0, -1, -1}, {0, -1, -1}};
    int[][] slotDefaults = {{-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}};
    /**
     * A fresh object holds zeros here, while reset fills all 18 entries with -1. Code reading
     * frameTimes therefore sees different values before and after the first reset. frameCounts is
     * never reset.
     */
    int[] frameTimes = new int[18];
    int[] frameCounts = new int[14];
    /**
     * Starts at -1 and is set back to -1 by reset. cooldown, mode2 and cursor are not written by
     * any method in this class.
     */
    int targetSlot = -1;
    int cooldown;
    /**
     * reset replaces comboSteps with a new zeroed array of 13 and rangeData with a new zeroed 4×2
     * array. The values therefore match a fresh object, but the array identities change.
     */
    int[] comboSteps = new int[13];
    int[][] rangeData = new int[4][2];
    int mode2 = 0;
    /**
     * Twelve zeros in a fresh object, while reset assigns twelve -1 entries. This is the same
     * fresh-versus-reset difference as frameTimes.
     */
    int[] jumpSlots = new int[12];

    // ========== 布尔数组 ==========
    boolean[] hitFlags = {false, false, false, false, false};
    // ========== 布尔标志 ==========
    boolean wasHit = false;
    /**
     * reset clears all of these flags, along with wasHit. The constructor leaves them at their
     * declared false values.
     */
    boolean grounded = false;
    boolean airborne = false;
    boolean finished = false;
    boolean looping = false;
    boolean reversed = false;
    boolean paused = false;
    /**
     * Zero on construction and zeroed again by reset.
     */
    byte subState =0;
    int cursor = 0;
    int lastHit;


    // ==================== 动作动画帧数据数组 ====================
    static short[][][] frameData = new short[12][][];

    // ==================== 动画动作常量 ====================
    public static final byte STAND = 0;       // 站立
    /**
     * WALK, JUMP, CROUCH, ATTACK and FINISH each play their sequence once and then return to STAND
     * through setAction. SKILL and SPECIAL loop by wrapping frameIndex back to 0, so they run
     * until some caller sets another action.
     */
    public static final byte WALK = 1;        // 行走
    public static final byte JUMP = 2;        // 跳跃
    public static final byte CROUCH = 3;      // 蹲下
    public static final byte ATTACK = 4;// 攻击
    /**
     * updateAnimation has no branch for HURT or GUARD, and none for the unused value 5. While any
     * of these is set, each tick only clears drawX and drawY to 0, leaving currentFrame and the
     * anchor unchanged.
     */
    public static final byte HURT = 6;    // 受伤
    public static final byte GUARD = 7;   // 防御
    public static final byte SKILL = 8;   // 技能
    public static final byte SPECIAL = 9;    //重大
    public static final byte FINISH = 10;   // 完结

    /**
     * Selects the branch of updateAnimation. loadFrameData sets it to STAND. Change it through
     * setAction so that frameIndex restarts with the new sequence. prevAction and idleLimit are
     * not read here; idleLimit starts at 127, the largest byte value.
     */
    byte actionType;
    byte prevAction;
    byte idleLimit = 127;

    // ==================== 角色绘制参数 ====================
    byte width;
    /**
     * Only applyFrameInfo writes width and height, and only for roleType 11 to 13. offsetX,
     * offsetY and duration are rewritten on every applyFrameInfo call from columns 0, 1 and 3 of
     * the selected row.
     */
    byte height;
    byte offsetX;
    byte offsetY;
    byte duration;

    /**
     * posX and posY form the fighter's anchor. updateAnimation nudges posY, and for role 8's
     * CROUCH also posX, by per-frame deltas. Every delta list shown sums to zero, so a sequence
     * that runs to its end leaves the anchor exactly where it started.
     */
    int posX = 0;
    int posY = 0;
    /**
     * Rebuilt on each updateAnimation call. They are cleared to 0, then set to posX and posY after
     * that tick's delta, so they equal the anchor for handled actions and stay 0 otherwise. draw()
     * reads posX and posY, not these.
     */
    int drawX = 0;
    int drawY = 0;
    /**
     * The row of frameTable chosen for the current tick. draw() uses it twice: as the frameTable
     * row for the origin, and as the case index of the role's part-list helper.
     */
    byte currentFrame = 0;
    /**
     * The position inside the current action's sequence. It is the only progress carried between
     * ticks, because the sequence and delta arrays are rebuilt on every call. It is advanced after
     * each tick and zeroed by setAction.
     */
    int frameIndex = 0;
    // 动画帧数据
    byte[] sequence;
    /**
     * These delta arrays run parallel to sequence and are indexed with the same frameIndex.
     * vDeltas is added to posY and hDeltas to posX, each on the tick that shows the matching
     * frame.
     */
    byte[] hDeltas;
    byte[] vDeltas;
    //字节二维数组
    byte[][] frameTable;


    /**
     * Stores the starting state and builds this role's part table in the shared frameData through
     * loadFrameData. That call also sets actionType to STAND and frameTable to an empty array.
     * roleName and the -1 defaults are only set by reset. updateAnimation must run before draw,
     * because draw indexes frameTable.
     */
    public Fighter(int roleType, boolean facingRight, int variant, int startX, int startY, int mode, int tier) {
        this.roleType = roleType;
        this.facingRight = facingRight;
        this.variant = variant;
        this.posX = startX;
        this.posY = startY;
        this.mode = mode;
        this.tier = tier;
        loadFrameData(roleType);
    }


    /**
     * Returns per-round state to its starting values, mostly by assigning new arrays rather than
     * clearing the old ones. It reads roleNames[roleType], so any roleType outside 0 to 10 throws
     * ArrayIndexOutOfBoundsException before the arrays are replaced. Position, facing, actionType,
     * frameIndex and the frame tables are left untouched.
     */
    public void reset() {
        this.lastState = -1;
        this.pendingState = -1;
        this.finished = false;
        this.looping = false;
        this.reversed = false;
        this.paused = false;


        // roleName is only ever assigned here, so it stays null until reset has run once.
        this.phase = 0;
        // 角色名称按类型索引
        this.roleName = roleNames[roleType];

        // 重置数组
        this.jumpSlots = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        // All eighteen entries become -1, unlike the zeros a new instance starts with.
        this.frameTimes = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        int[] clearedCounts = new int[14];
        this.moveCounts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.hitCounts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.statusCounts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.skillCounts = new int[]{0, 0, 0, 0, 0, 0, 0};
        // Rebuilt with the same {0, -1, -1} rows as the declaration. slotDefaults is left as it
        // was.
        this.slotData = new int[][]{{0, -1, -1}, {0, -1, -1}, {0, -1, -1}, {0, -1, -1}};
        this.comboSteps = new int[13];
        this.rangeData = new int[4][2];
        this.hitFlags = new boolean[]{false, false, false, false, false};
        this.wasHit = false;
        this.grounded = false;
        this.airborne = false;
        this.finished = false;
        this.targetSlot = -1;
        this.subState = 0;
    }

    /**
     * Rebuilds frameTable for the given role on every call, then copies columns 0, 1 and 3 of row
     * frameIdx into offsetX, offsetY and duration. Column 2 is stored but not read here. frameIdx
     * must be below the role's row count, or the row lookup throws. A roleType with no case keeps
     * whatever frameTable already held, which after construction is the empty array.
     */
    public void applyFrameInfo(byte frameIdx, int roleType) {
        this.offsetX = 0;
        this.offsetY = 0;

        switch (roleType) {
            // draw() subtracts column 0 from posX when facing right, or column 1 when facing left,
            // and adds column 3 to posY. For example, row 0 {22, 20, 57, 21} at posX 100 facing
            // right gives x 78, with y at posY + 21.
            case 1://S型女
                frameTable = new byte[][]{
                        {22, 20, 57, 21}, {28, 20, 63, 22}, {31, 20, 64, 22},
                        {29, 21, 60, 22}, {29, 29, 63, 22}, {28, 23, 57, 23},
                        {28, 24, 57, 23}, {23, 20, 59, 22}
                };
                break;

            // Nine rows, matching the nine part lists of drawRole2Parts. The ATTACK sequence for
            // this role uses frame 8, the last row.
            case 2://道哥
                frameTable = new byte[][]{
                        {31, 30, 75, 20}, {31, 30, 75, 20}, {32, 36, 73, 20},
                        {32, 36, 73, 20}, {35, 38, 76, 20}, {32, 37, 74, 20},
                        {34, 28, 83, 20}, {30, 29, 87, 20}, {31, 31, 74, 20}
                };
                break;

            // Seven rows. The highest frame used by this role's sequences is 6, the ATTACK frame,
            // and drawRole3Parts has exactly seven part lists.
            case 3://聋五
                frameTable = new byte[][]{
                        {20, 20, 74, 20}, {20, 29, 74, 20}, {20, 36, 74, 20},
                        {23, 20, 74, 20}, {26, 25, 77, 20}, {25, 26, 80, 20},
                        {20, 20, 74, 20}
                };
                break;

            // Seven rows. Rows 4 and 5 carry the wider column values, and they are the WALK and
            // SPECIAL frames of this role.
            case 4://艳女
                frameTable = new byte[][]{
                        {24, 23, 67, 20}, {24, 26, 67, 20}, {24, 30, 67, 20},
                        {25, 29, 67, 20}, {36, 23, 76, 20}, {35, 23, 74, 20},
                        {24, 23, 67, 20}
                };
                break;

            // The first four rows are identical, so frames 0 to 3 differ in drawing only through
            // the part lists of drawRole5Parts, not through the origin.
            case 5: //老实人
                frameTable = new byte[][]{
                        {25, 26, 67, 22}, {25, 26, 67, 22}, {25, 26, 67, 22},
                        {25, 26, 67, 22}, {32, 26, 72, 20}, {41, 30, 72, 19},
                        {25, 26, 67, 22}
                };
                break;

            // Only six rows, so every sequence for this role stays within frames 0 to 5.
            // drawRole6Parts likewise has part lists for indexes 0 to 5 only.
            case 6://大嘴翔
                frameTable = new byte[][]{
                        {24, 26, 62, 15}, {21, 28, 64, 14}, {25, 23, 62, 15},
                        {24, 35, 68, 14}, {32, 30, 67, 14}, {22, 25, 70, 13},
                };
                break;
            // Eight rows. Frames 0 to 3 and 7 share the same origin values, so they differ only in
            // the parts drawRole7Parts lists for them.
            case 7:    //评书宗师
                frameTable = new byte[][]{
                        {25, 24, 71, 20}, {25, 24, 71, 20}, {25, 24, 71, 20},
                        {25, 24, 71, 20}, {25, 43, 80, 20}, {25, 50, 80, 20},
                        {25, 28, 89, 20}, {25, 24, 71, 20},
                };
                break;
            // Seven rows. For this role, draw() applies a -4 shift when facing left and +2 when
            // facing right, instead of the -2 and 0 used by most roles.
            case 8: //忽悠教授
                frameTable = new byte[][]{
                        {23, 16, 65, 14}, {21, 24, 65, 15}, {21, 24, 65, 15},
                        {22, 28, 65, 14}, {22, 19, 68, 14}, {24, 20, 65, 14},
                        {26, 18, 64, 15},
                };
                break;
            // Eight rows, one for each part list in drawRole9Parts. Frame 7 is the ATTACK frame.
            case 9://小燕子
                frameTable = new byte[][]{
                        {33, 32, 84, 18}, {33, 35, 76, 18}, {34, 37, 78, 18},
                        {33, 36, 82, 19}, {33, 38, 81, 19}, {40, 26, 73, 18},
                        {41, 24, 75, 18}, {33, 32, 84, 18}
                };
                break;
            // Seven rows. For this role, draw() adds no extra shift for either facing.
            case 10:  //综艺杀手
                frameTable = new byte[][]{
                        {24, 25, 66, 15}, {27, 25, 66, 15}, {28, 25, 66, 15},
                        {27, 25, 66, 15}, {31, 26, 64, 15}, {32, 22, 63, 15},
                        {33, 21, 63, 15}
                };
                break;
            // updateAnimation and draw have no branch for roleType 11 to 13. These tables, and the
            // width and height they set, are reached only when applyFrameInfo is called with those
            // values directly.
            case 11:
                width = 107;
                height = 97;
                frameTable = new byte[][]{
                        {-42, -43, 0, -81}, {-32, -33, 0, -49}, {-29, -29, 0, -39},
                        {-22, -23, 0, -27}, {-15, -15, 0, -17}, {-8, -7, 0, -9},
                        {0, 0, 0, 0}
                };
                break;
            case 12:
                width = 46;
                height = 69;
                frameTable = new byte[][]{
                        {0, 27, 2, -2}, {3, 36, 4, -2}, {7, 37, 8, -2}
                };
                break;
            case 13:
                width = 38;
                height = 58;
                frameTable = new byte[][]{
                        {0, 0, -1, 1}, {4, 1, -5, 1}, {5, -1, -2, 1}
                };
                break;
        }
        // The row is read after the switch, so frameIdx is bounds-checked only by Java's array
        // access. duration takes column 3, the same column draw() adds to posY.
        this.offsetX = frameTable[frameIdx][0];
        this.offsetY = frameTable[frameIdx][1];
        this.duration = frameTable[frameIdx][3];
    }

    /**
     * Fills the shared static frameData slot for this role with the rows the part-list helpers
     * pick by part index. Every Fighter of the same role rebuilds and then shares the same slot.
     * It also sets actionType to STAND and empties frameTable, so applyFrameInfo must run before
     * draw. Roles 0 and 11 have no case here and leave their slot as it was.
     */
    public void loadFrameData(int roleType) {
        actionType = 0;
        frameTable = new byte[0][0];
        switch (roleType) {
            case 1: // S型女
                // Row i here is what drawRole1Parts means by part index i; for example, part 3 is
                // {0, 34, 20, 18}. The highest part index that method uses is 18, the last of
                // these 19 rows. Reordering rows changes every part list of that method.
                frameData[roleType] = new short[][]{
                        {0, 0, 41, 33}, {47, 0, 44, 29}, {91, 0, 45, 29},
                        {0, 34, 20, 18}, {21, 34, 21, 19}, {42, 30, 7, 19},

                        {51, 29, 15, 24}, {71, 30, 47, 24}, {119, 30, 31, 22},
                        {0, 55, 36, 38}, {37, 54, 34, 40}, {72, 56, 46, 27},
                        {120, 53, 27, 19}, {122, 73, 29, 23},
                        {3, 95, 22, 34}, {26, 95, 36, 41}, {62, 94, 37, 42},
                        {100, 84, 21, 48}, {122, 97, 19, 39}
                };
                break;
            case 2: // 道哥
                // Consumed by drawRole2Parts. Its highest part index is 17, which is the last of
                // these 18 rows.
                frameData[roleType] = new short[][]{
                        {0, 0, 55, 79}, {57, 1, 21, 12}, {57, 15, 16, 16},
                        {56, 31, 15, 37}, {79, 0, 53, 78}, {133, 0, 21, 35},
                        {155, 1, 22, 6}, {156, 7, 10, 27}, {167, 10, 6, 17},
                        {133, 35, 41, 17},  {0, 79, 53, 80}, {54, 79, 20, 30},
                        {54, 111, 21, 36}, {75, 78, 48, 78},
                        {132, 53, 52, 64}, {124, 118, 59, 69},
                        {3, 160, 62, 38},{75, 156, 40, 42}
                };
                break;
            case 3: // 聋五
                // Consumed by drawRole3Parts. Its highest part index is 11, the last of these 12
                // rows.
                frameData[roleType] = new short[][]{
                        {0, 0, 38, 41}, {0, 42, 40, 23}, {42, 0, 49, 71},
                        {91, 0, 39, 69}, {132, 0, 32, 35}, {132, 36, 19, 35},
                        {0, 66, 30, 30}, {1, 97, 17, 17}, {1, 115, 21, 21},
                        {30, 71, 43, 71}, {73, 71, 51, 72}, {124, 72, 51, 74}
                };
                break;
            case 4: // 艳女
                // Consumed by drawRole4Parts. Its highest part index is 13, the last of these 14
                // rows.
                frameData[roleType] = new short[][]{
                        {0, 0, 47, 74}, {48, 0, 50, 32}, {48, 33, 36, 42},
                        {85, 33, 16, 13}, {86, 46, 11, 33}, {101, 4, 6, 14}, {101, 23, 11, 31},
                        {112, 0, 37, 74},

                        {0, 75, 36, 40}, {38, 75, 51, 70},
                        {98, 75, 51, 70}, {5, 116, 28, 35},
                        {48, 145, 19, 13}, {68, 147, 21, 11}

                };
                break;
            case 5: // 老实人
                // Consumed by drawRole5Parts. Its highest part index is 10, the last of these 11
                // rows.
                frameData[roleType] = new short[][]{
                        {0, 0, 32, 42}, {33, 0, 32, 42},
                        {66, 0, 32, 42}, {100, 0, 32, 42}, {0, 43, 51, 28},
                        {0, 72, 22, 19}, {23, 72, 22, 19},

                        {58, 43, 62, 70}, {0, 92, 58, 74},
                        {0, 166, 22, 19}, {58, 113, 71, 73},

                };
                break;
            case 6: // 大嘴翔
                // Consumed by drawRole6Parts, which uses parts 0 to 9 and so reaches every one of
                // these 10 rows.
                frameData[roleType] = new short[][]{
                        {0, 0, 50, 77}, {50, 0, 49, 78}, {99, 0, 48, 77},
                        {0, 77, 59, 70}, {59, 79, 62, 67}, {121, 78, 47, 67},
                        {147, 3, 10, 16},{147, 20, 12, 12},
                        {147, 34, 18, 14},{147, 52, 18, 12}
                };
                break;
            case 7://评书宗师
                // Consumed by drawRole7Parts. Its highest part index is 13, the last of these 14
                // rows.
                frameData[roleType] = new short[][]{
                        {0, 0, 49, 68}, {51, 1, 22, 28},
                        {51, 31, 23, 23}, {50, 57, 26, 30},
                        {76, 0, 28, 30}, {78, 32, 21, 42},
                        {105, 0, 47, 77}, {1, 68, 28, 37},
                        {31, 69, 14, 10},
                        {2, 106, 22, 15}, {37, 88, 37, 33},
                        {77, 77, 27, 27}, {77, 107, 22, 13},
                        {104, 78, 49, 38}
                };
                break;
            case 8: // 忽悠教授
                // Consumed by drawRole8Parts. Its highest part index is 12, within these 14 rows.
                frameData[roleType] = new short[][]{
                        {0, 2, 39, 66}, {40, 0, 45, 68}, {85, 0, 45, 68},
                        {147, 3, 6, 13}, {147, 20, 6, 17}, {147, 39, 8, 10},
                        {147, 51, 7, 7}, {147, 60, 8, 12},
                        {130, 2, 16, 70}, {1, 69, 41, 77}, {42, 69, 44, 79},
                        {86, 69, 44, 79}, {132, 73, 20, 70}, {90, 5, 1, 2}
                };
                break;
            case 9: // 小燕子
                // Consumed by drawRole9Parts. Its highest part index is 22, the last of these 23
                // rows.
                frameData[roleType] = new short[][]{
                        {1, 1, 43, 79}, {45, 1, 31, 72}, {77, 0, 33, 74},
                        {111, 0, 27, 51}, {111, 51, 1, 1}, {141, 0, 46, 50},
                        {0, 80, 49, 79}, {50, 75, 34, 22}, {50, 98, 37, 23},
                        {88, 75, 14, 33}, {111, 52, 32, 77}, {141, 130, 2, 2},
                        {143, 52, 12, 35}, {155, 51, 20, 63},

                        {145, 115, 39, 41}, {114, 130, 18, 35},
                        {90, 109, 21, 57}, {72, 122, 16, 33},
                        {49, 122, 22, 38},
                        {0, 161, 65, 40}, {67, 162, 21, 38},
                        {89, 169, 21, 27}, {114, 167, 63, 15}
                };
                break;
            case 10:// 综艺杀手
                // Consumed by drawRole10Parts. Its highest part index is 10, the last of these 11
                // rows.
                frameData[roleType] = new short[][]{
                        {0, 0, 49, 71}, {50, 0, 52, 71}, {103, 0, 53, 71},
                        {156, 0, 31, 71},

                        {0, 71, 57, 70}, {58, 72, 54, 70}, {113, 72, 54, 69},
                        {168, 76, 13, 11},
                        {167, 88, 15, 5},

                        {169, 96, 9, 25}, {182, 73, 12, 68}
                };
                break;

            case 12:
                frameData[roleType] = new short[][]{
                        {86, 0, 73, 69}, {0, 0, 85, 71}, {160, 0, 90, 75}
                };
                break;
        }
    }

    /**
     * Advances one tick. Per role and action it takes sequence[frameIndex] as currentFrame, loads
     * that frame's info, applies the step's delta to the anchor, copies the anchor into drawX and
     * drawY, and advances frameIndex. Arrays are rebuilt each call, so only frameIndex persists
     * between ticks. Roles outside 1 to 10 and unhandled actions only clear drawX and drawY.
     */
    public void updateAnimation() {
        // Cleared first so that a branch which does nothing leaves them at 0 rather than at last
        // tick's values.
        this.drawX = 0;
        this.drawY = 0;

        switch (roleType) {

// S型女
            case 1:

                switch (actionType) {
                    case STAND:  //站立
                        // STAND is pinned to frame 0 and never reads or advances frameIndex. It
                        // therefore has no end, and stays until another action is set.
                        currentFrame = 0;
                        applyFrameInfo(currentFrame, roleType);
                        drawX += posX;
                        drawY += posY;
                        break;

                    case WALK://行走
                        // Seven entries that alternate frames 5 and 6 three times and end on 0.
                        // The trailing 0 shows the standing frame for one tick before the switch
                        // to STAND.
                        sequence = new byte[]{5, 6, 5, 6, 5, 6, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);
                        drawX += posX;
                        drawY += posY;

                        // The index is pre-incremented. The tick that shows the last entry is also
                        // the tick that calls setAction(STAND), so the next call already runs the
                        // STAND branch with frameIndex at 0.
                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }
                        break;

                    case JUMP:  //起跳

                        sequence = new byte[]{3, 4, 3, 4, 3, 4, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case CROUCH:

                        sequence = new byte[]{1, 2, 1, 2};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case ATTACK:  //攻击

                        sequence = new byte[]{7, 7, 7, 7, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        // Trace from posY 200: the steps add 0, +1, -1, +1 and -1, giving 200,
                        // 201, 200, 201 and 200. The delta is applied before drawY is set, so each
                        // tick's drawn position includes it.
                        vDeltas = new byte[]{0, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case SKILL:  //技能

                        // A two-entry loop. Together with the wrap below, it alternates frames 3
                        // and 4 on every tick for as long as SKILL stays set.
                        sequence = new byte[]{3, 4};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            // Wrapping instead of calling setAction is what makes SKILL and
                            // SPECIAL repeat indefinitely.
                            frameIndex = 0;
                        }

                        break;

                    case SPECIAL://重大

                        sequence = new byte[]{5, 6};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case FINISH:   //完结

                        sequence = new byte[]{7, 7, 7, 7};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        // Trace from posY 200: the steps give 199, 199, 200 and 200, so the anchor
                        // ends where it began when STAND takes over.
                        vDeltas = new byte[]{-1, 0, 1, 0};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;
                }
                break;

// 道哥
            case 2:

                switch (actionType) {

                    case STAND:  //站立

                        currentFrame = 0;
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        break;

                    case WALK:  //行走

                        // Frames 6 and 7 alternate three times before the standing frame, with no
                        // vertical delta for this role's walk.
                        sequence = new byte[]{6, 7, 6, 7, 6, 7, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case JUMP:    //跳跃

                        sequence = new byte[]{4, 5, 4, 5, 4, 5, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case CROUCH: //蹲下

                        sequence = new byte[]{2, 3, 2, 3};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case ATTACK:             //攻击

                        // Frame 8 is held for four ticks with the same 0, +1, -1, +1, -1 bob as
                        // role 1, then frame 0 is shown for one tick.
                        sequence = new byte[]{8, 8, 8, 8, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{0, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case SKILL:                  //技能

                        sequence = new byte[]{4, 5};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case SPECIAL:
                        sequence = new byte[]{6, 7};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case FINISH://完结

                        // Frame 1 is shown for four ticks with no delta, after which the fighter
                        // returns to STAND.
                        sequence = new byte[]{1, 1, 1, 1};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;
                }
                break;

// 聋五
            case 3:
                switch (actionType) {
                    case STAND://站立

                        currentFrame = 0;
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        break;
                    case WALK: //行走

                        // This walk has no trailing standing frame. Trace from posY 200: 202, 200,
                        // 202, 200, 202, 200, and the last tick both ends at 200 and switches to
                        // STAND.
                        sequence = new byte[]{4, 5, 4, 5, 4, 5};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{2, -2, 2, -2, 2, -2};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case JUMP://起跳

                        sequence = new byte[]{3, 3, 3, 3, 3, 3};

                        // applyFrameInfo reads neither posX nor posY, so applying the delta before
                        // or after it gives the same result. Only the copy into drawX and drawY
                        // must come after the delta.
                        vDeltas = new byte[]{1, -1, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case CROUCH:

                        sequence = new byte[]{1, 2, 1, 2};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case ATTACK://攻击

                        sequence = new byte[]{6, 6, 6, 6, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{0, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case SKILL: //技能

                        // Frame 3 is repeated with a ±1 bob. Each two-tick loop returns posY to
                        // its start, so looping indefinitely never drifts the anchor.
                        sequence = new byte[]{3, 3};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case SPECIAL:

                        sequence = new byte[]{4, 5};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case FINISH://完结

                        // Frame 2 is held for four ticks with no delta.
                        sequence = new byte[]{2, 2, 2, 2};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;
                }
                break;

// 艳女
            case 4:

                switch (actionType) {
                    case STAND: // 站立

                        currentFrame = 0;
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        break;

                    case WALK: //行走

                        // Each walking frame is held for three ticks, while posY swings by 2 on
                        // every tick and ends back at its start after six.
                        sequence = new byte[]{4, 4, 4, 5, 5, 5};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{2, -2, 2, -2, 2, -2};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case JUMP://起跳

                        sequence = new byte[]{3, 3, 3, 3, 3, 3};

                        vDeltas = new byte[]{1, -1, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case CROUCH:

                        // Frame 1 is shown once, then frame 2 is held for six ticks, seven in
                        // total before STAND.
                        sequence = new byte[]{1, 2, 2, 2, 2, 2, 2};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case ATTACK:  //攻击

                        sequence = new byte[]{6, 6, 6, 6, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{0, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case SKILL://技能

                        sequence = new byte[]{3, 3};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case SPECIAL:

                        // Frame 5 is repeated, so the looping animation here is carried entirely
                        // by the ±1 vertical bob.
                        sequence = new byte[]{5, 5};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case FINISH: //完结

                        // Frame 6 is held four ticks without a delta. It is the same frame as this
                        // role's ATTACK.
                        sequence = new byte[]{6, 6, 6, 6};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;
                }
                break;

// 老实人
            case 5:

                switch (actionType) {
                    case STAND: //站立

                        currentFrame = 0;
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        break;

                    case WALK: //行走

                        // The ±1 bob alternates frames 4 and 5. Six ticks return posY to its
                        // start.
                        sequence = new byte[]{4, 5, 4, 5, 4, 5};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{1, -1, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case JUMP: //起跳

                        sequence = new byte[]{3, 3, 3, 3, 3, 3};

                        vDeltas = new byte[]{1, -1, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case CROUCH:

                        // Frame 1 is shown for one tick, then frame 2 for six ticks, matching role
                        // 4's crouch timing.
                        sequence = new byte[]{1, 2, 2, 2, 2, 2, 2};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case ATTACK:   //攻击

                        sequence = new byte[]{6, 6, 6, 6, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{0, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case SKILL:  //技能

                        sequence = new byte[]{3, 3};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case SPECIAL:

                        // Alternates frames 4 and 5 with a ±1 bob while looping.
                        sequence = new byte[]{4, 5};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case FINISH:    //完结

                        sequence = new byte[]{6, 6, 6, 6};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;
                }
                break;

// 大嘴翔
            case 6:

                switch (actionType) {
                    case STAND://站立

                        currentFrame = 0;
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        break;

                    case WALK://行走

                        // Frame 4 is held for six ticks, then the standing frame follows. The
                        // deltas start at 0, so the offsets read 0, 1, 0, 1, 0, 1, 0 relative to
                        // the start.
                        sequence = new byte[]{4, 4, 4, 4, 4, 4, 0};
                        vDeltas = new byte[]{0, 1, -1, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case JUMP:    //起跳

                        // The same timing and bob as this role's walk, but on frame 3.
                        sequence = new byte[]{3, 3, 3, 3, 3, 3, 0};
                        vDeltas = new byte[]{0, 1, -1, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case CROUCH:

                        // Frame 1 is shown once and frame 2 four times. There is no delta.
                        sequence = new byte[]{1, 2, 2, 2, 2};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case ATTACK:  //攻击

                        sequence = new byte[]{5, 5, 5, 5, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{0, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case SKILL:  //技能

                        sequence = new byte[]{3, 3};
                        vDeltas = new byte[]{1, -1};
                        posY += vDeltas[frameIndex];
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case SPECIAL:

                        sequence = new byte[]{4, 4};
                        // The bob starts downward in value (-1 then +1), which is the opposite
                        // order from this role's SKILL.
                        vDeltas = new byte[]{-1, 1};
                        posY += vDeltas[frameIndex];
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case FINISH:   //完结

                        sequence = new byte[]{1, 1, 1, 1};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);
                        // The delta is applied after applyFrameInfo here. The result is identical
                        // because that call ignores the anchor; from 200, posY reads 199, 199,
                        // 200, 200.
                        vDeltas = new byte[]{-1, 0, 1, 0};
                        posY += vDeltas[frameIndex];
                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;
                }
                break;

// 评书宗师
            case 7:

                switch (actionType) {
                    case STAND:  //站立

                        currentFrame = 0;
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        break;

                    case WALK:  //行走

                        // Frame 6 is held for six ticks with a ±2 swing. The same frame is also
                        // this role's ATTACK frame.
                        sequence = new byte[]{6, 6, 6, 6, 6, 6};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{2, -2, 2, -2, 2, -2};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case JUMP:   //起跳

                        // Frames 4 and 5 alternate for six ticks without any vertical delta.
                        sequence = new byte[]{4, 5, 4, 5, 4, 5};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case CROUCH:

                        // Frame 2 is held for three ticks, then frame 3 for three, before STAND.
                        sequence = new byte[]{2, 2, 2, 3, 3, 3};

                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case ATTACK:  //攻击

                        sequence = new byte[]{6, 6, 6, 6, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{0, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case SKILL:  //技能

                        sequence = new byte[]{4, 5};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case SPECIAL:

                        sequence = new byte[]{6, 6};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case FINISH:   //完结

                        sequence = new byte[]{1, 1, 1, 1};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;
                }
                break;

// 忽悠教授
            case 8:

                switch (actionType) {
                    case STAND:   //站立

                        currentFrame = 0;
                        applyFrameInfo(currentFrame, roleType);
                        drawX += posX;
                        drawY += posY;

                        break;

                    case WALK:  //行走

                        // Frame 4 is held four ticks with a bob, then frame 0 is shown for one
                        // tick.
                        sequence = new byte[]{4, 4, 4, 4, 0};
                        vDeltas = new byte[]{0, 1, -1, 1, -1};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    // JUMP and SKILL share frames and bob. Only the end differs: JUMP returns to
                    // STAND after two ticks, while SKILL wraps and repeats.
                    case JUMP: //起跳
                    case SKILL:   //技能

                        sequence = new byte[]{3, 3};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{-1, 1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            // The shared branch tests actionType itself, which is still the value
                            // that selected it at this point.
                            if (actionType == JUMP) {
                                setAction(STAND);
                            } else {
                                frameIndex = 0;
                            }
                        }

                        break;

                    case CROUCH:

                        sequence = new byte[]{1, 2, 1, 2, 1, 2, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        // A horizontal nudge that is mirrored by facing. Facing right from posX
                        // 100, the anchor reads 99 on the first tick and returns to 100 on the
                        // last. Facing left, it reads 101, then 100.
                        hDeltas = new byte[]{-1, 0, 0, 0, 0, 0, 1};
                        posX += facingRight ? hDeltas[frameIndex] : -hDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case ATTACK:   //攻击

                        // CardGameCanvas.survivalMode is a static flag read on every tick. A change to
                        // it, or to mode, during an attack switches frame sets on the next tick
                        // without restarting frameIndex. Both sets have seven entries, so
                        // frameIndex stays within the sequence.
                        if (mode == 2 && !CardGameCanvas.survivalMode) {
                            sequence = new byte[]{6, 7, 6, 7, 6, 7, 0};
                        } else {
                            sequence = new byte[]{5, 6, 5, 6, 5, 6, 0};
                        }

                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{0, 1, -1, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }
                        break;

                    case SPECIAL:

                        // Frame 4 loops with a -1, +1 bob, the same pattern as role 6's SPECIAL.
                        sequence = new byte[]{4, 4};
                        vDeltas = new byte[]{-1, 1};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);
                        posY += vDeltas[frameIndex];
                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case FINISH:
                        sequence = new byte[]{1, 1, 1, 1};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);
                        vDeltas = new byte[]{-1, 0, 1, 0};
                        posY += vDeltas[frameIndex];
                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }
                        break;
                }
                break;

// 小燕子
            case 9:

                switch (actionType) {
                    case STAND:  //站立

                        currentFrame = 0;
                        applyFrameInfo(currentFrame, roleType);
                        drawX += posX;
                        drawY += posY;

                        break;

                    case WALK:  //行走

                        // Frames 5 and 6 alternate with a ±2 swing. There is no trailing standing
                        // frame.
                        sequence = new byte[]{5, 6, 5, 6, 5, 6};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{2, -2, 2, -2, 2, -2};
                        posY += vDeltas[frameIndex];
                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case JUMP:    //起跳

                        // Frames 3 and 4 alternate with a ±1 bob. The delta is applied before the
                        // frame lookup, which is harmless because applyFrameInfo ignores the
                        // anchor.
                        sequence = new byte[]{3, 4, 3, 4, 3, 4};

                        vDeltas = new byte[]{1, -1, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case CROUCH:

                        sequence = new byte[]{1, 2, 2, 2, 2, 2, 2};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case ATTACK:  //攻击

                        // Frame 7 is held four ticks, then frame 0. Frame 7 is the last row of
                        // this role's frameTable.
                        sequence = new byte[]{7, 7, 7, 7, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{0, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case SKILL:  //技能

                        sequence = new byte[]{3, 4};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case SPECIAL:

                        sequence = new byte[]{5, 6};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case FINISH: //完结

                        // Frame 1 is held for four ticks with no delta.
                        sequence = new byte[]{1, 1, 1, 1};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;
                }
                break;

// 综艺杀手
            case 10:

                switch (actionType) {
                    case STAND://站立

                        currentFrame = 0;
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        break;

                    case WALK: //行走

                        // Frame 4 is held for four ticks, then frame 0, with the usual 0, +1, -1,
                        // +1, -1 bob.
                        sequence = new byte[]{4, 4, 4, 4, 0};
                        vDeltas = new byte[]{0, 1, -1, 1, -1};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        posY += vDeltas[frameIndex];
                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case JUMP: //起跳

                        sequence = new byte[]{3, 3, 3, 3, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{0, 1, -1, 1, -1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case CROUCH:

                        // The deltas start at 0 and then go upward first. From posY 200 the anchor
                        // reads 200, 199, 200, 199, 200, 199, 200.
                        sequence = new byte[]{1, 2, 1, 2, 1, 2, 0};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{0, -1, 1, -1, 1, -1, 1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case ATTACK: //攻击

                        // This role's attack has no vertical delta and no trailing standing frame.
                        // Frames 5 and 6 alternate for four ticks, then STAND follows.
                        sequence = new byte[]{5, 6, 5, 6};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;

                    case SKILL: //技能

                        sequence = new byte[]{3, 3};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{-1, 1};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case SPECIAL:

                        sequence = new byte[]{4, 4};
                        vDeltas = new byte[]{-1, 1};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);
                        posY += vDeltas[frameIndex];
                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }

                        break;

                    case FINISH:  //完结

                        // The longest finish at eight ticks on frame 1. From posY 200 the anchor
                        // reads 199, 199, 200, 200, 199, 199, 200, 200.
                        sequence = new byte[]{1, 1, 1, 1, 1, 1, 1, 1};
                        currentFrame = sequence[frameIndex];
                        applyFrameInfo(currentFrame, roleType);

                        vDeltas = new byte[]{-1, 0, 1, 0, -1, 0, 1, 0};
                        posY += vDeltas[frameIndex];

                        drawX += posX;
                        drawY += posY;

                        if (++frameIndex >= sequence.length) {
                            setAction(STAND);
                        }

                        break;
                }
                break;
        }
    }

    /**
     * Zeroing frameIndex is required because sequences differ in length. Switching from a
     * seven-entry WALK at index 5 to a two-entry SKILL without the reset would index past the end.
     * Calling it with the current action restarts that action from its first entry.
     */
    public void setAction(byte newAction) {
        this.actionType = newAction;
        this.frameIndex = 0;
    }


    /**
     * Computes an origin from the anchor and the current frameTable row, then passes it with
     * currentFrame and facing to the role's part-list helper. x is posX minus column 0 when facing
     * right, or column 1 when facing left, plus -2 when facing left; role 8 uses -4 or +2, and
     * role 10 adds nothing. y is posY plus column 3. Roles outside 1 to 10 draw nothing.
     */
    public void draw() {
        switch (this.roleType) {
            case 1:
                // Example for frame 0, row {22, 20, 57, 21}, at posX 100. Facing right gives 100 -
                // 22 = 78; facing left gives 100 - 20 - 2 = 78. Both use y = posY + 21.
                drawRole1Parts(this.posX - this.frameTable[this.currentFrame][this.facingRight ? 0 : 1]
                        + (!this.facingRight ? -2 : 0), this.posY + this.frameTable[this.currentFrame][3], this.currentFrame, this.facingRight);
                break;
            case 2:
                drawRole2Parts(this.posX - this.frameTable[this.currentFrame][this.facingRight ? 0 : 1]
                        + (!this.facingRight ? -2 : 0), this.posY + this.frameTable[this.currentFrame][3], this.currentFrame, this.facingRight);
                break;
            case 3:
                drawRole3Parts(this.posX - this.frameTable[this.currentFrame][this.facingRight ? 0 : 1]
                        + (!this.facingRight ? -2 : 0), this.posY + this.frameTable[this.currentFrame][3], this.currentFrame, this.facingRight);
                break;
            case 4:
                drawRole4Parts(this.posX - this.frameTable[this.currentFrame][this.facingRight ? 0 : 1]
                        + (!this.facingRight ? -2 : 0), this.posY + this.frameTable[this.currentFrame][3], this.currentFrame, this.facingRight);
                break;
            case 5:
                drawRole5Parts(this.posX - this.frameTable[this.currentFrame][this.facingRight ? 0 : 1]
                        + (!this.facingRight ? -2 : 0), this.posY + this.frameTable[this.currentFrame][3], this.currentFrame, this.facingRight);
                break;
            case 6:
                drawRole6Parts(this.posX - this.frameTable[this.currentFrame][this.facingRight ? 0 : 1]
                        + (!this.facingRight ? -2 : 0), this.posY + this.frameTable[this.currentFrame][3], this.currentFrame, this.facingRight);
                break;
            case 7:
                drawRole7Parts(this.posX - this.frameTable[this.currentFrame][this.facingRight ? 0 : 1]
                        + (!this.facingRight ? -2 : 0), this.posY + this.frameTable[this.currentFrame][3], this.currentFrame, this.facingRight);
                break;
            case 8:
                // Example for frame 0, row {23, 16, 65, 14}, at posX 100. Facing right gives 100 -
                // 23 + 2 = 79; facing left gives 100 - 16 - 4 = 80. y is posY + 14.
                drawRole8Parts(this.posX - this.frameTable[this.currentFrame][this.facingRight ? 0 : 1]
                        + (!this.facingRight ? -4 : 2), this.posY + this.frameTable[this.currentFrame][3], this.currentFrame, this.facingRight);
                break;
            case 9:
                drawRole9Parts(this.posX - this.frameTable[this.currentFrame][this.facingRight ? 0 : 1]
                        + (!this.facingRight ? -2 : 0), this.posY + this.frameTable[this.currentFrame][3], this.currentFrame, this.facingRight);
                break;
            case 10:
                // No facing shift is applied here. For frame 0, row {24, 25, 66, 15}, at posX 100,
                // facing right gives 76 and facing left gives 75.
                drawRole10Parts(this.posX - this.frameTable[this.currentFrame][this.facingRight ? 0 : 1], this.posY + this.frameTable[this.currentFrame]
                        [3], this.currentFrame, this.facingRight);
                break;
            }
        }


    /**
     * Draws role 6's current frame as a list of parts, one drawPart call per five-byte record.
     * index must be 0 to 5; any other value leaves arr null, and the loop throws
     * NullPointerException on its length.
     */
    private void drawRole6Parts(int x, int y, int index, boolean facingRight) {
        byte[] arr = null;
        switch (index) {
            case 0:
                arr = new byte[]{0, 0, 0, 0, 0};
                break;
            case 1:
                arr = new byte[]{1, 0, 0, 0, 0};
                break;
            case 2:
                arr = new byte[]{2, 0, 0, 0, 0};
                break;
            case 3:
                // Frames 3 to 5 add a second and third part below the body. Part 5, for example,
                // sits 37 pixels right of the origin when facing left and at the origin when
                // facing right.
                arr = new byte[]{3, 0, -12, 0, 0, 9, 2, 0, 39, 0};
                break;
            case 4:
                arr = new byte[]{4, 0, -14, 0, 0, 8, 11, 0, 33, 0};
                break;
            case 5:
                arr = new byte[]{5, 0, -16, 0, 0, 6, 0, 0, 37, 0, 7, 10, -4, 25, 0};
                break;
        }
        // 每5个字节描述一个部件：部件索引、X偏移、Y偏移、另一朝向的X偏移、翻转方式
        for (int i = 0; i < arr.length; i += 5) {
            // The result depends only on the mode byte and facingRight. Modes 0 and 1 both give 0
            // facing right and 1 facing left; mode 2 gives 3 or 2; mode 3 gives 2 or 3. Any other byte
            // keeps 0. Every record listed in these helpers uses mode 0.
            byte transform = 0;
            switch (arr[i + 4]) {
                case 0:
                    transform = !facingRight ? (byte) 1 : 0;
                    break;
                case 1:
                    transform = facingRight ? (byte) 0 : 1;
                    break;
                case 2:
                    transform = facingRight ? (byte) 3 : 2;
                    break;
                case 3:
                    transform = facingRight ? (byte) 2 : 3;
                    break;
            }
            // Facing picks which X column applies, while Y is shared. Record {9, 2, 0, 39, 0} of
            // frame 3 lands at x + 2 facing right and x + 39 facing left, both at y.
            int posX = x + arr[i + (!facingRight ? 3 : 1)];
            int posY = y + arr[i + 2];
            // The local posX and posY shadow the fields, so drawing never moves the fighter.
            // arr[i] selects a row of the shared frameData slot for roleType. The first argument
            // is a constant that differs per helper (107 here), and the last is 1 for variant 2,
            // otherwise 5.
            SpriteRenderer.drawPart(107, posX, posY, this.frameData[this.roleType][arr[i]], 36, transform, this.variant == 2 ? 1 : 5);
        }
    }

    /**
     * Draws role 1's frame from the same record format. Cases 0 to 7 match the eight rows of role
     * 1's frameTable, and any other index leaves arr null.
     */
    private void drawRole1Parts(int x, int y, int index, boolean facingRight) {
        byte[] arr = null;
        switch (index) {
            case 0:
                // The first record, {3, 0, 0, 22, 0}, draws part 3 at (x, y) facing right and at
                // (x + 22, y) facing left. The next, {9, 5, -40, 1, 0}, draws part 9 at (x + 5, y
                // - 40) or (x + 1, y - 40).
                arr = new byte[]{3, 0, 0, 22, 0, 9, 5, -40, 1, 0, 0, 1, -13, 0, 0};
                break;
            case 1:
                arr = new byte[]{10, 6, -45, 7, 0, 1, 0, -18, 3, 0, 5, 40, -45, 0, 0, 3, 5, 0, 22, 0};
                break;
            case 2:
                arr = new byte[]{10, 6, -46, 7, 0, 2, 0, -19, 2, 0, 5, 40, -46, 0, 0, 4, 8, 0, 18, 0};
                break;
            case 3:
                arr = new byte[]{9, 4, -44, 10, 0, 14, 13, -44, 15, 0, 7, 0, -22, 3, 0, 8, 0, 0, 19, 0, 6, 35, -46, 0, 0};
                break;
            case 4:
                arr = new byte[]{9, 0, -47, 22, 0, 14, 9, -47, 27, 0, 11, 2, -22, 10, 0, 12, 31, -49, 0, 0, 8, 0, 0, 27, 0};
                break;
            case 5:
                arr = new byte[]{17, 0, 0, 30, 0, 13, 21, -13, 1, 0, 15, 15, -26, 0, 0};
                break;
            case 6:
                arr = new byte[]{17, 0, 0, 31, 0, 13, 21, -13, 2, 0, 16, 15, -25, 0, 0};
                break;
            case 7:
                arr = new byte[]{9, 6, -43, 1, 0, 0, 2, -16, 0, 0, 3, 0, 0, 23, 0, 18, 19, -42, 5, 0};
                break;
        }
        // Records are drawn in array order, so reordering them changes which part is drawn last
        // where parts overlap.
        for (int i = 0; i < arr.length; i += 5) {
            byte transform = 0;
            switch (arr[i + 4]) {
                case 0:
                    transform = !facingRight ? (byte) 1 : 0;
                    break;
                case 1:
                    transform = facingRight ? (byte) 0 : 1;
                    break;
                case 2:
                    transform = facingRight ? (byte) 3 : 2;
                    break;
                case 3:
                    transform = facingRight ? (byte) 2 : 3;
                    break;
            }
            int posX = x + arr[i + (!facingRight ? 3 : 1)];
            int posY = y + arr[i + 2];
            SpriteRenderer.drawPart(97, posX, posY, this.frameData[this.roleType][arr[i]], 36, transform, this.variant == 2 ? 1 : 5);
        }
    }


    /**
     * Draws role 2's frame. Its nine cases match the nine rows of that role's frameTable, and
     * other indexes leave arr null.
     */
    private void drawRole2Parts(int x, int y, int index, boolean facingRight) {
        byte[] arr = null;
        switch (index) {
            case 0:
                arr = new byte[]{0, 0, -16, 6, 0, 2, 10, 0, 35, 0, 8, 55, -23, 0, 0};
                break;
            case 1:
                // Case 1 is case 0 plus one extra record for part 1 at (26, -52) facing right or
                // (14, -52) facing left. Case 3 relates to case 2 the same way through part 5.
                arr = new byte[]{0, 0, -16, 6, 0, 2, 10, 0, 35, 0, 8, 55, -23, 0, 0, 1, 26, -52, 14, 0};
                break;
            case 2:
                arr = new byte[]{4, 15, -15, 0, 0, 3, 0, -16, 53, 0, 2, 11, 0, 41, 0};
                break;
            case 3:
                arr = new byte[]{4, 15, -15, 0, 0, 3, 0, -16, 53, 0, 5, 27, -51, 20, 0, 2, 11, 0, 41, 0};
                break;
            case 4:
                arr = new byte[]{10, 0, -16, 20, 0, 11, 53, -24, 0, 0, 2, 14, 0, 43, 0};
                break;
            case 5:
                arr = new byte[]{13, 0, -16, 21, 0, 12, 48, -19, 0, 0, 2, 11, 0, 42, 0};
                break;
            case 6:
                // The largest list in this helper: five parts, including part 9 drawn 86 pixels
                // above the origin.
                arr = new byte[]{14, 10, -22, 0, 0, 9, 21, -86, 0, 0, 7, 0, -32, 52, 0, 6, 13, -16, 27, 0, 2, 13, 0, 33, 0};
                break;
            case 7:
                arr = new byte[]{15, 0, -21, 0, 0, 9, 18, -90, 0, 0, 6, 9, -16, 28, 0, 2, 9, 0, 34, 0};
                break;
            case 8:
                arr = new byte[]{17, 21, -52, 1, 0, 16, 0, -14, 0, 0, 2, 10, 0, 36, 0};
                break;
        }
        for (int i = 0; i < arr.length; i += 5) {
            byte transform = 0;
            switch (arr[i + 4]) {
                case 0:
                    transform = !facingRight ? (byte) 1 : 0;
                    break;
                case 1:
                    transform = facingRight ? (byte) 0 : 1;
                    break;
                case 2:
                    transform = facingRight ? (byte) 3 : 2;
                    break;
                case 3:
                    transform = facingRight ? (byte) 2 : 3;
                    break;
            }
            int posX = x + arr[i + (!facingRight ? 3 : 1)];
            int posY = y + arr[i + 2];
            SpriteRenderer.drawPart(99, posX, posY, this.frameData[this.roleType][arr[i]], 36, transform, this.variant == 2 ? 1 : 5);
        }
    }

    /**
     * Draws role 8's frame. Cases 0 to 6 match the seven rows of that role's frameTable, and other
     * indexes leave arr null.
     */
    private void drawRole8Parts(int x, int y, int index, boolean facingRight) {
        byte[] arr = null;
        switch (index) {
            case 0:
                arr = new byte[]{0, 0, -13, 0, 0, 3, 4, 0, 29, 0, 6, 10, -6, 22, 0};
                break;
            case 1:
                arr = new byte[]{1, 0, -12, 0, 0, 3, 2, 0, 37, 0, 6, 8, -6, 30, 0};
                break;
            case 2:
                arr = new byte[]{2, 0, -12, 0, 0, 3, 2, 0, 37, 0, 6, 8, -6, 30, 0};
                break;
            case 3:
                // Frame 3 has six parts. This is the most of any case here, and it is the frame
                // used by this role's JUMP and SKILL.
                arr = new byte[]{8, 0, -7, 34, 0, 3, 3, 0, 41, 0, 6, 9, -6, 34, 0, 12, 16, -9, 14, 0, 4, 36, -13, 8, 0, 5, 42, -13, 0, 0};
                break;
            case 4:
                arr = new byte[]{9, 0, -5, 0, 0, 7, 0, 0, 33, 0};
                break;
            case 5:
                // Frames 5 and 6 each draw a single part at the origin for either facing, since
                // both X columns are 0.
                arr = new byte[]{10, 0, 0, 0, 0};
                break;
            case 6:
                arr = new byte[]{11, 0, 0, 0, 0};
                break;
        }
        for (int i = 0; i < arr.length; i += 5) {
            byte transform = 0;
            switch (arr[i + 4]) {
                case 0:
                    transform = !facingRight ? (byte) 1 : 0;
                    break;
                case 1:
                    transform = facingRight ? (byte) 0 : 1;
                    break;
                case 2:
                    transform = facingRight ? (byte) 3 : 2;
                    break;
                case 3:
                    transform = facingRight ? (byte) 2 : 3;
                    break;
            }
            int posX = x + arr[i + (!facingRight ? 3 : 1)];
            int posY = y + arr[i + 2];
            SpriteRenderer.drawPart(111, posX, posY, this.frameData[this.roleType][arr[i]], 36, transform, this.variant == 2 ? 1 : 5);
        }
    }

    /**
     * Draws role 10's frame. Here facingRight is read the other way from the sibling helpers:
     * true selects column 3 and, for mode 0, transform 1. draw() also applies no facing shift for
     * this role.
     */
    private void drawRole10Parts(int x, int y, int index, boolean facingRight) {
        byte[] arr = null;
        switch (index) {
            case 0:
                arr = new byte[]{0, 0, -10, 0, 0, 7, 28, 0, 8, 0};
                break;
            case 1:
                arr = new byte[]{1, 0, -10, 0, 0, 8, 0, -6, 37, 0, 7, 31, 0, 8, 0};
                break;
            case 2:
                arr = new byte[]{2, 0, -10, 0, 0, 7, 32, 0, 8, 0, 8, 0, -5, 38, 0};
                break;
            case 3:
                // Frame 3 draws four parts. Part 7 appears in nearly every case of this helper at
                // a similar offset, 28 to 37 pixels to one side.
                arr = new byte[]{3, 0, -10, 21, 0, 10, 31, -11, 9, 0, 9, 43, -10, 0, 0, 7, 31, 0, 8, 0};
                break;
            case 4:
                arr = new byte[]{4, 0, -9, 0, 0, 7, 35, 0, 9, 0};
                break;
            case 5:
                arr = new byte[]{6, 0, -9, 0, 0, 7, 36, 0, 5, 0};
                break;
            case 6:
                arr = new byte[]{5, 0, -8, 0, 0, 7, 37, 0, 4, 0};
                break;
        }
        for (int i = 0; i < arr.length; i += 5) {
            byte transform = 0;
            switch (arr[i + 4]) {
                case 0:
                    // For mode 0 this gives 1 when facingRight is true and 0 when false, so modes 0
                    // and 1 produce opposite transforms in this helper.
                    transform = facingRight ? (byte) 1 : 0;
                    break;
                case 1:
                    transform = facingRight ? (byte) 0 : 1;
                    break;
                case 2:
                    transform = facingRight ? (byte) 3 : 2;
                    break;
                case 3:
                    transform = facingRight ? (byte) 2 : 3;
                    break;
            }
            // Example: record {7, 28, 0, 8, 0} of case 0 lands at x + 8 when facingRight is true and
            // at x + 28 when it is false.
            int posX = x + arr[i + (facingRight ? 3 : 1)];
            int posY = y + arr[i + 2];
            SpriteRenderer.drawPart(115, posX, posY, this.frameData[this.roleType][arr[i]], 36, transform, this.variant == 2 ? 1 : 5);
        }
    }

    /**
     * Draws role 3's frame. Cases 0 to 6 match the seven rows of that role's frameTable, and other
     * indexes leave arr null.
     */
    private void drawRole3Parts(int x, int y, int index, boolean facingRight) {
        byte[] arr = null;
        switch (index) {
            case 0:
                arr = new byte[]{0, 1, -53, 1, 0, 1, 0, -30, 0, 0, 6, 0, 0, 10, 0};
                break;
            case 1:
                arr = new byte[]{2, 0, -23, 0, 0, 6, 0, 0, 19, 0};
                break;
            case 2:
                arr = new byte[]{3, 0, -25, 17, 0, 6, 0, 0, 26, 0, 5, 37, -21, 0, 0};
                break;
            case 3:
                arr = new byte[]{9, 0, -17, 0, 0, 7, 7, 0, 19, 0};
                break;
            case 4:
                arr = new byte[]{10, 0, -21, 0, 0, 8, 10, 0, 20, 0};
                break;
            case 5:
                arr = new byte[]{11, 0, -21, 0, 0, 8, 10, 0, 20, 0};
                break;
            case 6:
                // Frame 6 reuses parts 0 and 1 from frame 0 in the opposite order, and adds part 4
                // beside the upper part.
                arr = new byte[]{1, 0, -30, 0, 0, 0, 2, -53, 0, 0, 4, 7, -49, 1, 0, 6, 0, 0, 10, 0};
                break;
        }
        for (int i = 0; i < arr.length; i += 5) {
            byte transform = 0;
            switch (arr[i + 4]) {
                case 0:
                    transform = !facingRight ? (byte) 1 : 0;
                    break;
                case 1:
                    transform = facingRight ? (byte) 0 : 1;
                    break;
                case 2:
                    transform = facingRight ? (byte) 3 : 2;
                    break;
                case 3:
                    transform = facingRight ? (byte) 2 : 3;
                    break;
            }
            int posX = x + arr[i + (!facingRight ? 3 : 1)];
            int posY = y + arr[i + 2];
            SpriteRenderer.drawPart(101, posX, posY, this.frameData[this.roleType][arr[i]], 36, transform, this.variant == 2 ? 1 : 5);
        }
    }

    /**
     * Draws role 4's frame. Cases 0 to 6 match the seven rows of that role's frameTable, and other
     * indexes leave arr null.
     */
    private void drawRole4Parts(int x, int y, int index, boolean facingRight) {
        byte[] arr = null;
        switch (index) {
            case 0:
                arr = new byte[]{0, 0, -13, 0, 0, 3, 0, 0, 31, 0};
                break;
            case 1:
                arr = new byte[]{2, 7, -45, 7, 0, 1, 0, -13, 0, 0, 3, 0, 0, 34, 0};
                break;
            case 2:
                arr = new byte[]{7, 11, -13, 6, 0, 5, 48, -51, 0, 0, 6, 0, -13, 43, 0, 4, 1, -43, 42, 0, 3, 0, 0, 38, 0};
                break;
            case 3:
                // Frame 3 draws six parts. Apart from the order, it is frame 2's five parts at
                // slightly shifted offsets plus part 8.
                arr = new byte[]{4, 0, -38, 43, 0, 7, 11, -10, 6, 0, 6, 1, -13, 42, 0, 5, 48, -48, 0, 0, 3, 1, 0, 37, 0, 8, 2, -43, 16, 0};
                break;
            case 4:
                arr = new byte[]{9, 0, -13, 0, 0, 12, 17, -83, 15, 0, 3, 12, 0, 23, 0};
                break;
            case 5:
                arr = new byte[]{10, 0, -13, 0, 0, 13, 15, -83, 15, 0, 3, 11, 0, 24, 0};
                break;
            case 6:
                arr = new byte[]{0, 0, -13, 0, 0, 11, 15, -46, 4, 0, 3, 0, 0, 31, 0};
                break;
        }
        for (int i = 0; i < arr.length; i += 5) {
            byte transform = 0;
            switch (arr[i + 4]) {
                case 0:
                    transform = !facingRight ? (byte) 1 : 0;
                    break;
                case 1:
                    transform = facingRight ? (byte) 0 : 1;
                    break;
                case 2:
                    transform = facingRight ? (byte) 3 : 2;
                    break;
                case 3:
                    transform = facingRight ? (byte) 2 : 3;
                    break;
            }
            int posX = x + arr[i + (!facingRight ? 3 : 1)];
            int posY = y + arr[i + 2];
            SpriteRenderer.drawPart(103, posX, posY, this.frameData[this.roleType][arr[i]], 36, transform, this.variant == 2 ? 1 : 5);
        }
    }

    /**
     * Draws role 5's frame. Cases 0 to 6 match the seven rows of that role's frameTable, and other
     * indexes leave arr null.
     */
    private void drawRole5Parts(int x, int y, int index, boolean facingRight) {
        byte[] arr = null;
        switch (index) {
            case 0:
                arr = new byte[]{0, 12, -47, 7, 0, 4, 0, -19, 0, 0, 5, 0, 0, 29, 0};
                break;
            case 1:
                // Frames 0 to 2 share one layout and differ only in the upper part, which is 0, 1
                // or 2 at the same (12, -47) or (7, -47) offset. Frame 1 lists it second instead
                // of first.
                arr = new byte[]{4, 0, -19, 0, 0, 1, 12, -47, 7, 0, 5, 0, 0, 29, 0};
                break;
            case 2:
                arr = new byte[]{2, 12, -47, 7, 0, 4, 0, -19, 0, 0, 5, 0, 0, 29, 0};
                break;
            case 3:
                arr = new byte[]{7, 0, -19, 0, 0, 6, 3, 0, 37, 0};
                break;
            case 4:
                arr = new byte[]{8, 0, -18, 0, 0, 9, 9, 0, 27, 0};
                break;
            case 5:
                arr = new byte[]{10, 0, -18, 0, 0, 9, 19, 0, 30, 0};
                break;
            case 6:
                // Frame 6 draws frame 0's parts and then part 3 at the same offset as part 0, so
                // part 3 is drawn after part 0 in the same place.
                arr = new byte[]{4, 0, -19, 0, 0, 0, 12, -47, 7, 0, 5, 0, 0, 29, 0, 3, 12, -47, 7, 0};
                break;
        }
        for (int i = 0; i < arr.length; i += 5) {
            byte transform = 0;
            switch (arr[i + 4]) {
                case 0:
                    transform = !facingRight ? (byte) 1 : 0;
                    break;
                case 1:
                    transform = facingRight ? (byte) 0 : 1;
                    break;
                case 2:
                    transform = facingRight ? (byte) 3 : 2;
                    break;
                case 3:
                    transform = facingRight ? (byte) 2 : 3;
                    break;
            }
            int posX = x + arr[i + (!facingRight ? 3 : 1)];
            int posY = y + arr[i + 2];
            SpriteRenderer.drawPart(105, posX, posY, this.frameData[this.roleType][arr[i]], 36, transform, this.variant == 2 ? 1 : 5);
        }
    }

    /**
     * Draws role 7's frame. Cases 0 to 7 match the eight rows of that role's frameTable, and other
     * indexes leave arr null.
     */
    private void drawRole7Parts(int x, int y, int index, boolean facingRight) {
        byte[] arr = null;
        switch (index) {
            case 0:
                arr = new byte[]{0, 0, -23, 0, 0, 2, 4, 0, 22, 0};
                break;
            case 1:
                // Frames 1 to 3 add one part (1, 3 or 4) to frame 0's two parts, each time at
                // slightly different offsets near (17, -52).
                arr = new byte[]{0, 0, -23, 0, 0, 1, 16, -53, 11, 0, 2, 4, 0, 22, 0};
                break;
            case 2:
                arr = new byte[]{0, 0, -23, 0, 0, 3, 18, -52, 5, 0, 2, 4, 0, 22, 0};
                break;
            case 3:
                arr = new byte[]{0, 0, -23, 0, 0, 4, 18, -51, 3, 0, 2, 4, 0, 22, 0};
                break;
            case 4:
                arr = new byte[]{6, 1, -23, 16, 0, 5, 43, -53, 0, 0, 2, 0, 0, 41, 0};
                break;
            case 5:
                arr = new byte[]{6, 1, -23, 23, 0, 7, 43, -52, 0, 0, 2, 0, 0, 48, 0};
                break;
            case 6:
                // Frame 6 draws part 8 98 pixels above the origin. This is the largest vertical
                // offset in this helper, and frame 6 is this role's WALK and ATTACK frame.
                arr = new byte[]{10, 8, -65, 4, 0, 13, 0, -27, 0, 0, 8, 19, -98, 16, 0, 11, 1, 0, 21, 0};
                break;
            case 7:
                arr = new byte[]{0, 0, -23, 0, 0, 2, 4, 0, 22, 0, 9, 17, -66, 10, 0};
                break;
        }
        for (int i = 0; i < arr.length; i += 5) {
            byte transform = 0;
            switch (arr[i + 4]) {
                case 0:
                    transform = !facingRight ? (byte) 1 : 0;
                    break;
                case 1:
                    transform = facingRight ? (byte) 0 : 1;
                    break;
                case 2:
                    transform = facingRight ? (byte) 3 : 2;
                    break;
                case 3:
                    transform = facingRight ? (byte) 2 : 3;
                    break;
            }
            int posX = x + arr[i + (!facingRight ? 3 : 1)];
            int posY = y + arr[i + 2];
            SpriteRenderer.drawPart(109, posX, posY, this.frameData[this.roleType][arr[i]], 36, transform, this.variant == 2 ? 1 : 5);
        }
    }

    /**
     * Draws role 9's frame. Cases 0 to 7 match the eight rows of that role's frameTable, and other
     * indexes leave arr null.
     */
    private void drawRole9Parts(int x, int y, int index, boolean facingRight) {
        byte[] arr = null;
        switch (index) {
            case 0:
                arr = new byte[]{0, 22, -23, 0, 0, 18, 0, -23, 43, 0, 8, 0, 0, 28, 0};
                break;
            case 1:
                arr = new byte[]{1, 16, -22, 21, 0, 9, 2, -57, 52, 0, 17, 0, -22, 52, 0, 16, 47, -25, 0, 0, 7, 0, 0, 34, 0};
                break;
            case 2:
                arr = new byte[]{2, 12, -22, 26, 0, 3, 44, -26, 0, 0, 17, 0, -22, 55, 0, 9, 0, -57, 57, 0, 7, 1, 0, 36, 0};
                break;
            case 3:
                arr = new byte[]{6, 20, -22, 0, 0, 18, 0, -23, 47, 0, 8, 0, 0, 32, 0};
                break;
            case 4:
                // Part 11 is drawn three times with stepped offsets. Facing right, the X offsets
                // go 51, 49, 47; facing left, they go 18, 20, 22, so the copies step in opposite
                // directions for the two facings.
                arr = new byte[]{10, 21, -23, 18, 0, 15, 53, -20, 0, 0, 11, 51, -21, 18, 0, 11, 49, -21, 20, 0, 11, 47, -22, 22, 0, 12, 51, -59, 8, 0, 18, 0, -23, 49, 0, 8, 0, 0, 34, 0};
                break;
            case 5:
                arr = new byte[]{13, 0, -22, 46, 0, 5, 20, -41, 0, 0, 14, 19, 0, 8, 0};
                break;
            case 6:
                arr = new byte[]{19, 0, -53, 0, 0, 22, 1, -38, 1, 0, 20, 3, 0, 41, 0, 14, 20, -1, 6, 0};
                break;
            case 7:
                // Frame 7 is frame 0's three parts plus part 21 at (33, -54) facing right or (11,
                // -54) facing left.
                arr = new byte[]{0, 22, -23, 0, 0, 18, 0, -23, 43, 0, 8, 0, 0, 28, 0, 21, 33, -54, 11, 0};
                break;
        }
        for (int i = 0; i < arr.length; i += 5) {
            byte transform = 0;
            switch (arr[i + 4]) {
                case 0:
                    transform = !facingRight ? (byte) 1 : 0;
                    break;
                case 1:
                    transform = facingRight ? (byte) 0 : 1;
                    break;
                case 2:
                    transform = facingRight ? (byte) 3 : 2;
                    break;
                case 3:
                    transform = facingRight ? (byte) 2 : 3;
                    break;
            }
            int posX = x + arr[i + (!facingRight ? 3 : 1)];
            int posY = y + arr[i + 2];
            SpriteRenderer.drawPart(113, posX, posY, this.frameData[this.roleType][arr[i]], 36, transform, this.variant == 2 ? 1 : 5);
        }
    }
}
