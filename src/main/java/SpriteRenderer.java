/*
 * Loads PNG images by id into a lazy cache, cuts sheets into two numbered groups, and buffers draw
 * commands to paint later. Each enqueue call writes one slot across a set of parallel arrays, and
 * pushSlot appends that slot's index to drawQueue. drawQueuedItem reads a slot back, subtracts
 * CardGameCanvas.offsetX and offsetY, and paints it with MIDP Graphics. Image slots go through
 * drawRegionDirect, which picks the cache or a group by id and clamps the source rectangle. Caches
 * and queue are static and shared by all callers, and reset or the clear methods drop images that
 * getImage reloads on next use.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteRenderer
{
	public static Random random = new Random();

	/**
	 * Ids at or above this value are taken as group images by drawRegionDirect, and
	 * getGroupImage(int) splits such an id into group and item, so 175 becomes group 1, item 25.
	 */
	public final static int GROUP_A_SIZE = 150;

	/**
	 * The position of a name here is its image id for getImage, and the name becomes the resource
	 * path "/images/<name>.png". The array holds 149 names, so cache ids run from 0 to 148, and
	 * inserting a name shifts every later id.
	 */
	public final static String IMAGE_NAMES[] =
	{
		/* 0 */
		"2",
		"234P",
		"2ren",
		"3",
		"4bg1",
		/* 5 */
		"4bg2",
		"4ren",
		"5",
		"balloon",
		"balloonbg",
		/* 10 */
		"balloonpointer",
		"boom",
		"cai",
		"ch",
		"ch1",
		/* 15 */
		"chengkuang1",
		"chengpaikuang",
		"chengpaikuang2",
		"chi",
		"choicekuang",
		/* 20 */
		"choicenote",
		"choicenum",
		"chosspoint",
		"cp",
		"cpgth",
		/* 25 */
		"cpgthtx",
		"crazybg",
		"dialog",
		"dog",
		"dongbei",
		/* 30 */
		"eat",
		"effect",
		"fa",
		"fanhui",
		"fu",
		/* 35 */
		"gang",
		"gangeffrict",
		"help",
		"helprim",
		"hfl",
		/* 40 */
		"hu",
		"hu01",
		"hu02",
		"hu03",
		"hu04",
		/* 45 */
		"hu05",
		"hu06",
		"hu07",
		"hu08",
		"hu09",
		/* 50 */
		"hu10",
		"hu11",
		"hu12",
		"hu13",
		"hu14",
		/* 55 */
		"hu15",
		"hu16",
		"hu17",
		"hu18",
		"hueff",
		/* 60 */
		"hueff2",
		"hupai",
		"hupaibg",
		"ji",
		"last",
		/* 65 */
		"lgchar",
		"lgicon",
		"lj",
		"load1",
		"logo",
		/* 70 */
		"logochar",
		"menuchar",
		"menukuang",
		"mjnum",
		"mjp",
		/* 75 */
		"mjp1",
		"mjp3",
		"mjp4",
		"mjph",
		"mjsfbg",
		/* 80 */
		"mjui1",
		"modechar",
		"modekuang",
		"modemove",
		"moneykuang",
		/* 85 */
		"moneynum",
		"monternet",
		"name",
		"namekuang",
		"option",
		/* 90 */
		"pei",
		"peng",
		"pointer",
		"ppdcx",
		"ptimenum",
		/* 95 */
		"qiqiutouxiang",
		"role01",
		"role011",
		"role02",
		"role021",
		/* 100 */
		"role03",
		"role031",
		"role04",
		"role041",
		"role05",
		/* 105 */
		"role051",
		"role06",
		"role061",
		"role07",
		"role071",
		/* 110 */
		"role08",
		"role081",
		"role09",
		"role091",
		"role10",
		/* 115 */
		"role101",
		"rolechoicechar",
		"rolechoicekuang",
		"rolechoicemajiang",
		"shou",
		/* 120 */
		"slz",
		"smallmoney",
		"sp",
		"syhp",
		"tanzhubg",
		/* 125 */
		"tanzhuzhuanpan",
		"tanzhuzhuanpan1",
		"tanzhuzhuanpan2",
		"tanzhuzhuanpan3",
		"tanzhuzhuanpan4",
		/* 130 */
		"threedan",
		"ting",
		"ting1",
		"toutianhuanri1",
		"toutianhuanri2",
		/* 135 */
		"touxi",
		"winf",
		"winfair",
		"xiandabg",
		"xqbf",
		/* 140 */
		"zhuanpan",
		"zhuzi",
		"zm",
		"zhuanpan1",
		"zhuanpan2",
		/* 145 */
		"zhuanpan3",
		"zhuanpan4",
		"paihangbang",
		"maxrim"
	};

	/**
	 * Only values 0 to 5 have a branch in drawQueuedItem; a slot with any other kind byte reaches
	 * the default there and draws nothing.
	 */
	public final static byte KIND_ROUND_RECT = 0;
	public final static byte KIND_RECT = 1;
	/**
	 * For this kind, arcWidths and arcHeights hold the start angle and arc angle passed to fillArc
	 * or drawArc, not corner sizes.
	 */
	public final static byte KIND_ARC = 2;
	/**
	 * For this kind, widths and heights hold the line's end point, not a size.
	 */
	public final static byte KIND_LINE = 3;
	public final static byte KIND_TEXT = 4;
	public final static byte KIND_IMAGE = 5;
	public final static byte KIND_6 = 6;
	public final static byte KIND_7 = 7;
	public final static byte KIND_8 = 8;
	public final static byte KIND_9 = 9;
	public final static byte KIND_10 = 10;
	public final static byte KIND_11 = 11;
	public final static byte KIND_12 = 12;
	public final static byte KIND_13 = 13;
	public final static byte KIND_14 = 14;
	public final static byte KIND_15 = 15;
	public final static byte KIND_16 = 16;
	public final static byte KIND_17 = 17;
	public final static byte KIND_18 = 18;
	public final static byte KIND_19 = 19;
	public final static byte KIND_20 = 20;
	public final static byte KIND_21 = 21;
	public final static byte KIND_22 = 22;
	public final static byte KIND_23 = 23;
	public final static byte KIND_24 = 24;
	public final static byte KIND_25 = 25;
	public final static byte KIND_26 = 26;
	public final static byte KIND_27 = 27;
	public final static byte KIND_28 = 28;
	public final static byte KIND_29 = 29;
	public final static byte KIND_30 = 30;
	public final static byte KIND_31 = 31;
	public final static byte KIND_32 = 32;
	public final static byte KIND_33 = 33;
	public final static byte KIND_34 = 34;
	public final static byte KIND_35 = 35;
	public final static byte KIND_36 = 36;
	public final static byte KIND_37 = 37;
	public final static byte KIND_38 = 38;
	public final static byte KIND_39 = 39;
	public final static byte KIND_40 = 40;
	public final static byte KIND_41 = 41;
	public final static byte KIND_42 = 42;
	public final static byte KIND_43 = 43;
	public final static byte KIND_44 = 44;
	public final static byte KIND_45 = 45;
	public final static byte KIND_46 = 46;
	public final static byte KIND_47 = 47;
	public final static byte KIND_48 = 48;
	public final static byte KIND_49 = 49;
	public final static byte KIND_50 = 50;
	public final static byte KIND_51 = 51;
	public final static byte KIND_52 = 52;
	public final static byte KIND_53 = 53;
	public final static byte KIND_54 = 54;
	public final static byte KIND_55 = 55;
	public final static byte KIND_56 = 56;
	public final static byte KIND_57 = 57;
	public final static byte KIND_58 = 58;
	public final static byte KIND_59 = 59;
	public final static byte KIND_60 = 60;
	public final static byte KIND_61 = 61;
	public final static byte KIND_62 = 62;
	public final static byte KIND_63 = 63;
	public final static byte KIND_64 = 64;
	public final static byte KIND_65 = 65;
	public final static byte KIND_66 = 66;
	public final static byte KIND_67 = 67;
	public final static byte KIND_68 = 68;
	public final static byte KIND_69 = 69;
	public final static byte KIND_70 = 70;
	public final static byte KIND_71 = 71;
	public final static byte KIND_72 = 72;
	public final static byte KIND_73 = 73;
	public final static byte KIND_74 = 74;
	public final static byte KIND_75 = 75;
	public final static byte KIND_76 = 76;
	public final static byte KIND_77 = 77;
	public final static byte KIND_78 = 78;
	public final static byte KIND_79 = 79;
	public final static byte KIND_80 = 80;
	public final static byte KIND_81 = 81;
	public final static byte KIND_82 = 82;
	public final static byte KIND_83 = 83;
	public final static byte KIND_84 = 84;
	public final static byte KIND_85 = 85;
	public final static byte KIND_86 = 86;
	public final static byte KIND_87 = 87;
	public final static byte KIND_88 = 88;
	public final static byte KIND_89 = 89;
	public final static byte KIND_90 = 90;
	public final static byte KIND_91 = 91;
	public final static byte KIND_92 = 92;
	public final static byte KIND_93 = 93;
	public final static byte KIND_94 = 94;
	public final static byte KIND_95 = 95;
	public final static byte KIND_96 = 96;
	public final static byte KIND_97 = 97;
	public final static byte KIND_98 = 98;
	public final static byte KIND_99 = 99;
	public final static byte KIND_100 = 100;
	public final static byte KIND_101 = 101;
	public final static byte KIND_102 = 102;
	public final static byte KIND_103 = 103;
	public final static byte KIND_104 = 104;
	public final static byte KIND_105 = 105;
	public final static byte KIND_106 = 106;
	public final static byte KIND_107 = 107;
	public final static byte KIND_108 = 108;
	public final static byte KIND_109 = 109;
	public final static byte KIND_110 = 110;
	public final static byte KIND_111 = 111;
	public final static byte KIND_112 = 112;
	public final static byte KIND_113 = 113;
	public final static byte KIND_114 = 114;
	public final static byte KIND_115 = 115;
	public final static byte KIND_116 = 116;
	public final static byte KIND_117 = 117;
	public final static byte KIND_118 = 118;
	public final static byte KIND_120 = 120;
	public final static byte KIND_121 = 121;
	public final static byte KIND_122 = 122;
	public final static byte KIND_123 = 123;
	public final static byte KIND_124 = 124;
	public final static byte KIND_125 = 125;
	public final static byte KIND_126 = 126;
	public final static byte KIND_127 = 127;

	public final static short CODE_128 = 128;
	public final static short CODE_129 = 129;
	public final static short CODE_130 = 130;
	public final static short CODE_131 = 131;
	public final static short CODE_132 = 132;
	public final static short CODE_133 = 133;
	public final static short CODE_134 = 134;
	public final static short CODE_135 = 135;
	public final static short CODE_136 = 136;
	public final static short CODE_137 = 137;
	public final static short CODE_138 = 138;
	public final static short CODE_139 = 139;
	public final static short CODE_140 = 140;
	public final static short CODE_141 = 141;
	public final static short CODE_142 = 142;
	public final static short CODE_143 = 143;
	public final static short CODE_144 = 144;
	public final static short CODE_145 = 145;
	public final static short CODE_146 = 146;
	public final static short CODE_147 = 147;
	public final static short CODE_148 = 148;

	public final static int VALUE_20 = 20;
	public final static int VALUE_40 = 40;
	public final static int VALUE_36 = 36;
	public final static int VALUE_17 = 17;
	public final static int VALUE_33 = 33;

	public final static byte FLAG_1 = 0x01;
	public final static byte FLAG_2 = 0x02;
	public final static byte FLAG_4 = 0x04;
	public final static byte FLAG_8 = 0x08;

	/**
	 * Indexed by image id; a null entry means not loaded yet, or cleared, and getImage will read
	 * the file again.
	 */
	private static Image[] imageCache = new Image[IMAGE_NAMES.length];

	/**
	 * 备用缓存区
	 */
	private static Image[] spareImages = new Image[IMAGE_NAMES.length];

	/**
	 * 切片数据
	 */
	private static Image[][] groupImages = new Image[2][];

	/**
	 * 加载图片（带缓存）
	 */
	public static Image getImage(int imageId)
	{
		// An id outside 0..148 throws ArrayIndexOutOfBoundsException here.
		Image image = imageCache[imageId];

		// If loadImage fails it returns null, which is cached as null, so every later call for
		// that id tries the file again.
		if (image == null)
		{
			imageCache[imageId] = loadImage(IMAGE_NAMES[imageId]);
			image = imageCache[imageId];
		}

		return image;
	}

	public static Image getGroupImage(int imageId)
	{
		// Integer division picks the group and the remainder picks the item: id 320 gives group 2,
		// which is past the two groups and throws.
		int groupIndex = imageId / GROUP_A_SIZE;
		int itemIndex = imageId % GROUP_A_SIZE;

		return groupImages[groupIndex][itemIndex];
	}

	/**
	 * 加载群组图片
	 */
	public static Image[] loadGroup(final String[] names, int groupId)
	{
		// The old array for this group is replaced even if loading fails part way; entries whose
		// file could not be read stay null.
		groupImages[groupId] = null;
		groupImages[groupId] = new Image[names.length];
		for (int i = 0; i < names.length; i++)
		{
			try
			{
				// Group files come from the "/images/map/" folder, not the "/images/" folder used
				// by loadImage.
				groupImages[groupId][i] = Image.createImage("/images/map/" + names[i] + ".png");
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	public static Image createBlankImage(int width, int height)
	{
		return Image.createImage(width, height);
	}


	/**
	 * 加载图片
	 */
	public static Image loadImage(final String name)
	{
		try
		{
			// Catches any Exception, not just IOException, so a missing resource gives null with
			// the name printed instead of an exception for the caller.
			return Image.createImage("/images/" + name + ".png");
		} catch (Exception e)
		{
			System.out.println("imgName:" + name);
			e.printStackTrace();
			return null;
		}
	}

	public static void clearImage(int imageId)
	{
		imageCache[imageId] = null;
	}

	/**
	 * 填充背景
	 */
	public static void beginFrame(Graphics graphics, int color)
	{
		// Fills the whole screen in screen coordinates; no offset is applied, unlike the queued
		// drawing.
		graphics.setColor(color);
		graphics.fillRect(0, 0, CardGameCanvas.SCREEN_WIDTH, CardGameCanvas.SCREEN_HEIGHT);
	}

	/**
	 * 从一张大图中截取多张切片。
	 */
	public static void loadGroupRegions(int imageId, final byte[][] regions, int groupId)
	{
		// Each regions row is x, y, width, height in the source image. Being bytes, each value
		// must lie in 0..127 to make a valid slice.
		groupImages[groupId] = new Image[regions.length];

		for (int i = 0; i < regions.length; i++)
		{
			// Transform 0 copies each slice as is. Every slice is cut before the source is
			// released below, so the order of these two steps matters.
			groupImages[groupId][i] = Image.createImage(getImage(imageId), regions[i][0], regions[i][1], regions[i][2], regions[i][3], 0);
		}

		/* 切片完成后释放源图 */
		clearImage(imageId);
	}

	public static void reset()
	{
		// Swapping in new arrays drops every cached image and both groups at once; System.gc is
		// then asked to reclaim them.
		imageCache = null;
		spareImages = null;
		groupImages = null;
		imageCache = new Image[IMAGE_NAMES.length];
		spareImages = new Image[IMAGE_NAMES.length];
		groupImages = new Image[2][];

		System.gc();
	}

	public static void clearImagesExcept(int[] except)
	{
		// Ids listed in except are kept; ids in except outside the cache range match nothing and
		// have no effect.
		for (int i = 0; i < imageCache.length; i++)
		{
			boolean clear = true;
			for (int j = 0; j < except.length; j++)
			{
				if (except[j] == i)
				{
					clear = false;
					break;
				}
			}
			if (clear)
			{
				clearImage(i);
			}
		}
	}

	public static void clearAllImages()
	{
		for (int i = 0; i < imageCache.length; i++)
		{
			clearImage(i);
		}
	}

	public static void clearGroupsExcept(int[] except)
	{
		// Same scan as clearImagesExcept but over the two groups, so except holds group indices 0
		// or 1.
		for (int i = 0; i < groupImages.length; i++)
		{
			boolean clear = true;
			for (int j = 0; j < except.length; j++)
			{
				if (except[j] == i)
				{
					clear = false;
					break;
				}
			}
			if (clear)
			{
				groupImages[i] = null;
			}
		}
	}

	/**
	 * Size of every slot array; pushSlot wraps slotIndex back to 0 when it reaches this value.
	 */
	public static final int CAPACITY = 800;

	/**
	 * Next slot to write. Enqueue methods fill the arrays at this index first and call pushSlot
	 * last, so a slot is recorded only once it is complete.
	 */
	static int slotIndex = 0;

	/**
	 * Holds slot indices in the order they were enqueued; the first queueCount entries are valid.
	 */
	public static int[] drawQueue = new int[CAPACITY];

	public static short queueCount = 0;

	/**
	 * srcX to srcH give the source rectangle of an image slot; posX and posY hold the queued
	 * position before the offset is subtracted.
	 */
	static short[] srcX = new short[CAPACITY];

	static short[] srcY = new short[CAPACITY];

	static short[] srcW = new short[CAPACITY];

	static short[] srcH = new short[CAPACITY];

	static short[] posX = new short[CAPACITY];

	static short[] posY = new short[CAPACITY];

	/**
	 * For rectangles and arcs these are the size; for lines they hold the end point.
	 */
	static short[] widths = new short[CAPACITY];

	static short[] heights = new short[CAPACITY];

	static short[] arcWidths = new short[CAPACITY];

	static short[] arcHeights = new short[CAPACITY];

	static short[] queueLayers = new short[CAPACITY];

	static short[] imageIds = new short[CAPACITY];

	/**
	 * Graphics anchor bits; for shapes only TOP|LEFT is checked, and anything else treats y as the
	 * bottom edge.
	 */
	static int[] anchors = new int[CAPACITY];

	static byte[] transforms = new byte[CAPACITY];

	static boolean[] filled = new boolean[CAPACITY];

	static int[] colors = new int[CAPACITY];

	static String[] texts = new String[CAPACITY];

	/**
	 * Chooses which of the other arrays drawQueuedItem reads for a slot; fields not used by that
	 * kind may hold values left from an earlier slot.
	 */
	static byte[] kinds = new byte[CAPACITY];

	public final static byte STYLE_0 = 0x00;

	public final static byte STYLE_1 = 0x01;

	public final static byte STYLE_2 = 0x02;

	public final static byte STYLE_3 = 0x03;

	public final static byte STYLE_4 = 0x04;

	public final static byte STYLE_5 = 0x05;

	public final static byte STYLE_6 = 0x06;

	public final static int GROUP_B_SIZE = 200;

	public static void drawText(byte kind, final String text, int x, int y, int anchor, int color, int layer)
	{
		// Text slots skip isInView. Coordinates are cast to short, so values outside -32768..32767
		// wrap, e.g. 40000 becomes -25536.
		texts[slotIndex] = text;

		kinds[slotIndex] = kind;

		posX[slotIndex] = (short) x;
		posY[slotIndex] = (short) y;

		anchors[slotIndex] = anchor;
		colors[slotIndex] = color;

		queueLayers[slotIndex] = (short) layer;

		pushSlot();
	}


	/**
	 * 圆角矩形
	 */
	public static void enqueueRoundShape(byte kind, int x, int y, int width, int height, int arcWidth, int arcHeight, boolean filled, int anchor, int color, int layer)
	{
		// Only this method writes arcWidths and arcHeights, so round rectangles and arcs are both
		// queued through it with the kind chosen by the caller.
		if (isInView(x, y, width, height, anchor))
		{
			kinds[slotIndex] = kind;

			posX[slotIndex] = (short) x;
			posY[slotIndex] = (short) y;

			widths[slotIndex] = (short) width;
			heights[slotIndex] = (short) height;

			arcWidths[slotIndex] = (short) arcWidth;
			arcHeights[slotIndex] = (short) arcHeight;

			SpriteRenderer.filled[slotIndex] = filled;

			anchors[slotIndex] = anchor;
			colors[slotIndex] = color;

			queueLayers[slotIndex] = (short) layer;

			pushSlot();
		}
	}


	/**
	 * 画线
	 */
	public static void drawLine(byte kind, int x, int y, int width, int height, int anchor, int color, int layer)
	{
		// width and height are stored as the end point of the line; drawQueuedItem subtracts the
		// offset from them as from the start.
		if (isInView(x, y, width, height, anchor))
		{
			kinds[slotIndex] = kind;

			posX[slotIndex] = (short) x;
			posY[slotIndex] = (short) y;

			widths[slotIndex] = (short) width;
			heights[slotIndex] = (short) height;

			anchors[slotIndex] = anchor;
			colors[slotIndex] = color;

			queueLayers[slotIndex] = (short) layer;

			pushSlot();
		}
	}

	/**
	 * 画矩形（可选实心）
	 */
	public static void drawRect(byte kind, int x, int y, int width, int height, boolean filled, int anchor, int color, int layer)
	{
		if (isInView(x, y, width, height, anchor))
		{
			kinds[slotIndex] = kind;

			posX[slotIndex] = (short) x;
			posY[slotIndex] = (short) y;

			widths[slotIndex] = (short) width;
			heights[slotIndex] = (short) height;

			anchors[slotIndex] = anchor;

			colors[slotIndex] = color;

			// KIND_RECT reads filled to choose fillRect or drawRect; the arc fields are not read
			// for this kind.
			SpriteRenderer.filled[slotIndex] = filled;

			queueLayers[slotIndex] = (short) layer;

			pushSlot();
		}
	}

	public final static byte MODE_0 = 0;

	public final static byte MODE_1 = 1;

	public final static byte MODE_2 = 2;

	public final static byte MODE_3 = 3;

	public final static byte MODE_4 = 4;

	public final static byte MODE_5 = 5;

	/**
	 * enqueues a single image.
	 */
	public static void drawImage(int imageId, int x, int y, int anchor, byte transform, int layer)
	{
		// A negative id is mapped to a cache id as -1 - imageId, so -1 reads image 0 and -5 reads
		// image 4. The image is loaded here if needed, to measure it.
		if (isInView(x, y, getImage(imageId < 0 ? -1 - imageId : imageId).getWidth(), getImage(imageId < 0 ? -1 - imageId : imageId).getHeight(), anchor))
		{
			// The id is stored with its sign unchanged; only the size lookups above use the mapped
			// id.
			imageIds[slotIndex] = (short) imageId;

			posX[slotIndex] = (short) x;
			posY[slotIndex] = (short) y;

			srcX[slotIndex] = 0;
			srcY[slotIndex] = 0;

			// The source rectangle covers the whole image, from 0,0 to its full width and height.
			srcW[slotIndex] = (short) getImage(imageId < 0 ? -1 - imageId : imageId).getWidth();
			srcH[slotIndex] = (short) getImage(imageId < 0 ? -1 - imageId : imageId).getHeight();

			anchors[slotIndex] = anchor;
			transforms[slotIndex] = transform;

			queueLayers[slotIndex] = (short) layer;

			kinds[slotIndex] = KIND_IMAGE;

			pushSlot();
		}
	}

	public static void drawRegion(int imageId, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight, int anchor, byte transform, int layer)
	{
		// Unlike drawImage, nothing is loaded or measured here; the given region size is used as
		// is.
		if (isInView(x, y, srcWidth, srcHeight, anchor))
		{
			imageIds[slotIndex] = (short) imageId;

			posX[slotIndex] = (short) x;
			posY[slotIndex] = (short) y;

			SpriteRenderer.srcX[slotIndex] = (short) srcX;
			SpriteRenderer.srcY[slotIndex] = (short) srcY;

			SpriteRenderer.srcW[slotIndex] = (short) srcWidth;
			SpriteRenderer.srcH[slotIndex] = (short) srcHeight;

			anchors[slotIndex] = anchor;
			transforms[slotIndex] = transform;

			queueLayers[slotIndex] = (short) layer;

			kinds[slotIndex] = KIND_IMAGE;

			pushSlot();
		}
	}

	public static void enqueueSubImage(int imageId, int x, int y, final byte[] region, int anchor, byte transform, int layer)
	{
		// region holds x, y, width, height; as bytes each value is limited to -128..127.
		if (isInView(x, y, region[2], region[3], anchor))
		{
			imageIds[slotIndex] = (short) imageId;

			posX[slotIndex] = (short) x;
			posY[slotIndex] = (short) y;

			srcX[slotIndex] = (short) region[0];
			srcY[slotIndex] = (short) region[1];

			srcW[slotIndex] = (short) region[2];
			srcH[slotIndex] = (short) region[3];

			anchors[slotIndex] = anchor;
			transforms[slotIndex] = transform;

			queueLayers[slotIndex] = (short) layer;

			kinds[slotIndex] = KIND_IMAGE;

			pushSlot();
		}
	}

	public static void drawPart(int imageId, int x, int y, final short[] region, int anchor, byte transform, int layer)
	{
		if (isInView(x, y, region[2], region[3], anchor))
		{
			imageIds[slotIndex] = (short) imageId;

			posX[slotIndex] = (short) x;
			posY[slotIndex] = (short) y;

			// short values need no cast, so regions up to 32767 pixels fit.
			srcX[slotIndex] = region[0];
			srcY[slotIndex] = region[1];

			srcW[slotIndex] = region[2];
			srcH[slotIndex] = region[3];

			anchors[slotIndex] = anchor;
			transforms[slotIndex] = transform;

			queueLayers[slotIndex] = (short) layer;

			kinds[slotIndex] = KIND_IMAGE;

			pushSlot();
		}
	}

	public static void enqueueSubImage(int imageId, int x, int y, final int[] region, int anchor, byte transform, int layer)
	{
		if (isInView(x, y, region[2], region[3], anchor))
		{
			imageIds[slotIndex] = (short) imageId;

			posX[slotIndex] = (short) x;
			posY[slotIndex] = (short) y;

			srcX[slotIndex] = (short) region[0];
			srcY[slotIndex] = (short) region[1];

			srcW[slotIndex] = (short) region[2];
			srcH[slotIndex] = (short) region[3];

			anchors[slotIndex] = anchor;
			transforms[slotIndex] = transform;

			queueLayers[slotIndex] = (short) layer;

			kinds[slotIndex] = KIND_IMAGE;

			pushSlot();
		}
	}

	/**
	 * 描边文字
	 */
	public static void drawOutlinedText(byte kind, final String text, int x, int y, int anchor, int outlineColor, int textColor, int layer)
	{
		texts[slotIndex] = text;
		kinds[slotIndex] = kind;
		// Three slots are used: two outline copies at (x+1, y) and (x+1, y+1), then the main text
		// at (x, y). The text comes last in drawQueue, after both outlines.
		posX[slotIndex] = (short) (x + 1);
		posY[slotIndex] = (short) (y);
		anchors[slotIndex] = anchor;
		colors[slotIndex] = outlineColor;
		queueLayers[slotIndex] = (short) layer;
		pushSlot();

		texts[slotIndex] = text;
		kinds[slotIndex] = kind;
		posX[slotIndex] = (short) (x + 1);
		posY[slotIndex] = (short) (y + 1);
		anchors[slotIndex] = anchor;
		colors[slotIndex] = outlineColor;
		queueLayers[slotIndex] = (short) layer;
		pushSlot();

		texts[slotIndex] = text;
		kinds[slotIndex] = kind;
		posX[slotIndex] = (short) x;
		posY[slotIndex] = (short) y;
		anchors[slotIndex] = anchor;
		colors[slotIndex] = textColor;
		queueLayers[slotIndex] = (short) layer;
		pushSlot();
	}

	public static void drawRegionDirect(Graphics graphics, int imageId, int x, int y, int srcX, int srcY, int width, int height, int anchor, int transform)
	{
		// Ids from GROUP_A_SIZE (150) upward are read from groupImages; lower ids come from the
		// cache and may load the file.
		Image image = imageId >= GROUP_A_SIZE ? getGroupImage(imageId) : getImage(imageId);
		if (isInView(x, y, width, height, anchor))
		{
			/* 转换为 drawRegion 使用的变换值 */
			int drawTransform = Sprite.TRANS_NONE;
			// Maps the queue's transform codes to drawRegion's transform constants. Codes 3 and 5
			// both map to TRANS_ROT180, and any code not listed draws untransformed.
			switch (transform)
			{
				case 1:
					drawTransform = Sprite.TRANS_MIRROR;
					break;

				case 2:
					drawTransform = Sprite.TRANS_MIRROR_ROT180;
					break;

				case 3:
					drawTransform = Sprite.TRANS_ROT180;
					break;

				case 4:
					drawTransform = Sprite.TRANS_ROT90;
					break;

				case 5:
					drawTransform = Sprite.TRANS_ROT180;
					break;

				case 6:
					drawTransform = Sprite.TRANS_ROT270;
					break;

				default:
					break;
			}

			// An empty or negative source area, or a source that starts left of or above the
			// image, draws nothing.
			if (width <= 0
					|| height <= 0 || srcX < 0 || srcY < 0)
			{
				return;
			}

			// Clamps the region to the image edge: srcX 10 with width 50 on a 40-pixel-wide image
			// gives width 30.
			if (srcX + width > image.getWidth())
			{
				width = image.getWidth() - srcX;
			}

			if (srcY + height > image.getHeight())
			{
				height = image.getHeight() - srcY;
			}

			graphics.drawRegion(image, srcX, srcY, width, height, drawTransform, x, y, anchor);
		}
	}

	public static Image getGroupImage(int groupId, int imageId)
	{
		// The group is chosen by dividing by GROUP_B_SIZE (200), not GROUP_A_SIZE: 350 gives group
		// 1, item 150.
		int groupIndex = groupId / GROUP_B_SIZE;
		int itemIndex = groupId % GROUP_B_SIZE;

		return groupImages[groupIndex][itemIndex];
	}

	/**
	 * 目前总是视为可见
	 */
	public static final boolean isInView(int left, int top, int width, int height, int anchor)
	{
		return true;
	}

	public static boolean overlaps(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2)
	{
		// Both y values are taken as bottom edges and moved to the top, so y1 100 with height 20
		// spans 80 to 100.
		y1 = y1 - height1;
		y2 = y2 - height2;

		// The comparisons are inclusive, so rectangles that only touch on an edge count as
		// overlapping.
		return x1 <= x2 + width2 && x2 <= x1 + width1 && y1 <= y2 + height2 && y2 <= y1 + height1;
	}


	/**
	 * 文字绘画
	 */
	public static void drawText(final Graphics graphics, final String text, int x, int y, int anchor, int color)
	{
		// Draws in the small font; the offset is subtracted here, so callers pass the queued
		// position.
		graphics.setFont(CardGameCanvas.smallFont);
		graphics.setColor(color);
		graphics.drawString(text, x - CardGameCanvas.offsetX, y - CardGameCanvas.offsetY, anchor);
	}

	/**
	 * Records the slot just written in drawQueue, then moves slotIndex on. slotIndex wraps to 0 at
	 * CAPACITY (800), so after 800 entries new entries overwrite the oldest slot data. queueCount
	 * is never wrapped here, so it must be reset elsewhere before it reaches CAPACITY.
	 */
	private static void pushSlot()
	{
		drawQueue[queueCount++] = slotIndex;

		if (++slotIndex == CAPACITY)
		{
			slotIndex = 0;
		}
	}

	public static void drawQueuedItem(Graphics graphics, int index)
	{
		// index is a slot index, as stored in drawQueue; x and y are that slot's position minus
		// the current offset.
		int x = posX[index] - CardGameCanvas.offsetX;
		int y = posY[index] - CardGameCanvas.offsetY;

		switch (kinds[index])
		{
			case KIND_ROUND_RECT:
				// The clip is reset to the full screen before each shape; the image case does not
				// change the clip.
				graphics.setClip(0, 0, CardGameCanvas.SCREEN_WIDTH, CardGameCanvas.SCREEN_HEIGHT);
				int drawY = y;
				if (anchors[index] != (Graphics.TOP | Graphics.LEFT))
				{
					// With any anchor other than TOP|LEFT, y is the bottom edge: y 100 with height
					// 30 draws from 70. x is never adjusted.
					drawY = y - heights[index];
				}
				graphics.setColor(colors[index]);
				if (filled[index])
				{
					graphics.fillRoundRect(x,
							drawY,
							widths[index],
							heights[index],
							arcWidths[index],
							arcHeights[index]);
				} else
				{
					graphics.drawRoundRect(x,
							drawY,
							widths[index],
							heights[index],
							arcWidths[index],
							arcHeights[index]);
				}
				break;

			case KIND_IMAGE:

				drawRegionDirect(graphics, imageIds[index], x, y, srcX[index], srcY[index], srcW[index], srcH[index], anchors[index], transforms[index]);

				break;

			case KIND_RECT:
				graphics.setClip(0, 0, CardGameCanvas.SCREEN_WIDTH, CardGameCanvas.SCREEN_HEIGHT);
				drawY = y;
				if (anchors[index] != (Graphics.TOP | Graphics.LEFT))
				{
					drawY = y - heights[index];
				}
				graphics.setColor(colors[index]);
				if (filled[index])
				{
					graphics.fillRect(x,
							drawY,
							widths[index],
							heights[index]);
				} else
				{
					graphics.drawRect(x,
							drawY,
							widths[index],
							heights[index]);
				}
				break;

			case KIND_ARC:
				graphics.setClip(0, 0, CardGameCanvas.SCREEN_WIDTH, CardGameCanvas.SCREEN_HEIGHT);
				drawY = y;
				if (anchors[index] != (Graphics.TOP | Graphics.LEFT))
				{
					drawY = y - heights[index];
				}
				graphics.setColor(colors[index]);
				if (filled[index])
				{
					graphics.fillArc(x,
							drawY,
							widths[index],
							heights[index],
							arcWidths[index],
							arcHeights[index]);
				} else
				{
					graphics.drawArc(x,
							drawY,
							widths[index],
							heights[index],
							arcWidths[index],
							arcHeights[index]);
				}
				break;

			case KIND_LINE:

				graphics.setColor(colors[index]);
				// Both ends have the offset subtracted; the end point comes from widths and
				// heights.
				graphics.drawLine(posX[index] -
								CardGameCanvas.offsetX,
						posY[index] -
								CardGameCanvas.offsetY,
						widths[index] -
								CardGameCanvas.offsetX,
						heights[index] -
								CardGameCanvas.offsetY);

				break;

			case KIND_TEXT:
				// drawText subtracts the scroll offset itself, so it takes the queued position.
				drawText(graphics, texts[index], posX[index], posY[index], anchors[index], colors[index]);

				// Clears the slot's text reference once drawn, so the queue does not keep the
				// string alive.
				texts[index] = null;
				break;

			default:
				break;
		}
	}

	/**
	 * 缩放图片
	 */
	public static Image scaleImage(final Image imageSource, final int destWidth, final int destHeight)
	{
		final int sourceWidth = imageSource.getWidth();
		final int sourceHeight = imageSource.getHeight();

		/* 先只缩放一边 */
		Image imageScan = Image.createImage(destWidth, sourceHeight);
		Graphics g = imageScan.getGraphics();
		// Step per destination column in 16.16 fixed point; starting at half a step samples column
		// centres. For 100 to 50 wide, valX is 131072 (2.0) and accX starts at 65536 (0.5).
		int valX = (sourceWidth << 16) / destWidth;
		int accX = valX / 2;

		for (int j = 0; j < destWidth; j++)
		{
			// Each pass clips to one column and shifts the source left by accX >> 16, so column j
			// shows source column (accX >> 16). In the example, column 0 shows source column 1 and
			// column 1 shows source column 3.
			g.setClip(j, 0, 1, sourceHeight);
			g.drawImage(imageSource, j - (accX >> 16), 0, Graphics.LEFT | Graphics.TOP);
			accX += valX;
		}

		/* 再缩放另一边 */
		Image imageDest = Image.createImage(destWidth, destHeight);
		g = imageDest.getGraphics();

		// Same fixed-point stepping as the width pass, applied to rows of the width-scaled image.
		int valY = (sourceHeight << 16) / destHeight;

		int accY = valY / 2;

		for (int i = 0; i < destHeight; i++)
		{
			g.setClip(0, i, destWidth, 1);
			g.drawImage (imageScan, 0, i - (accY >> 16), Graphics.LEFT | Graphics.TOP);
			accY += valY;
		}

		return imageDest;
	}
}
