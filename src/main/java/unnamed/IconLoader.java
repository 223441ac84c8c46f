/*
 * Creates and caches the drawable icon for each IconKind, and also carries a standalone preview
 * program. getIcon is the entry point: it returns the cached icon for a kind, or asks createIcon
 * to build one and stores it, so each kind is built at most once. createIcon maps each kind to a
 * concrete AutosizedIcon class, often reusing one class with a flag or style for paired kinds. A
 * static initializer fills an eight-entry string table by XOR-decoding length-prefixed segments;
 * main and createIcon's error message read that table. main opens a window with a palette panel
 * and a button that renders the CANVAS icon to an image file.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import solsavo.AutosizedIcon;

/**
 * Class for loading icons.
 */
public final class IconLoader {

	public static final int ICON_SIZE = 16;
	/**
	 * Filled lazily by getIcon with one instance per kind; the shown code only adds to it and
	 * never removes entries.
	 */
	private static Map<IconKind, AutosizedIcon> iconCache;
	/**
	 * Indices 0 to 7 are all read: index 5 by createIcon's error message, the rest by main.
	 */
	private static final String[] decodedStrings;

	// Decodes the string table: the first part with key 113, the second with key 121.
	static {

		// Eight slots. A table with more than eight segments would push resultIndex past the end
		// and throw ArrayIndexOutOfBoundsException during class initialization.
		String[] result = new String[8];
		// Any slot the loop does not reach holds an empty string rather than null; a null would
		// make main's new File(parent, child) throw NullPointerException.
		java.util.Arrays.fill(result, "");
		int resultIndex = 0;
		{
			// Segment layout: the first segment is 3 chars long and starts at offset 0. After each
			// segment, one char gives the length of the next by its numeric code. For example, a
			// segment at [0,3), then a length char at 3 with code 5, puts the next segment at
			// [4,9).
			String input = "";
			int length = input.length();
			// Starts at -1 because each read first increments the offset past the length char; for
			// the first segment this lands on 0.
			int expectedNextOffset = -1;
			int expectedRemainingChars = 3;
			// Runs only while the current table has characters. The inner loop exits either by
			// continue outer, when more first-table segments remain, or by break outer, when the
			// second table is done.
			outer: while (length > 0) {
				// Key 113 decodes first-table segments. It is reset on each pass of the outer
				// loop, and only the first table takes that path.
				int decodeKey = 'q';
				expectedNextOffset++;
				String encodedString = input.substring(expectedNextOffset, expectedNextOffset + expectedRemainingChars);
				// -1 selects the default branch, which handles the first table. After the switch
				// to the second table it becomes 0, so case 0 handles the rest.
				int decodeType = -1;
				while (true) {
					String decoded = decodeString(decodeKey, toXorChars(encodedString));
					switch (decodeType) {
						case 0:
							result[resultIndex++] = decoded;
							expectedNextOffset += expectedRemainingChars;
							if (expectedNextOffset < length) {
								// The char itself is the length: assigning it to an int takes its
								// code, so a char with code 6 makes the next substring 6 chars
								// long.
								expectedRemainingChars = input.charAt(expectedNextOffset);
								// This break leaves only the switch, so the inner while repeats
								// with key 121 for the next second-table segment.
								break;
							}
							// Second table exhausted: leave both loops.
							break outer;
						default:
							result[resultIndex++] = decoded;
							expectedNextOffset += expectedRemainingChars;
							if (expectedNextOffset < length) {
								expectedRemainingChars = input.charAt(expectedNextOffset);
								// More first-table segments remain: restart the outer loop, which
								// sets the key back to 113.
								continue outer;
							}
							// First table exhausted: load the second table and reset the offset to
							// -1 and the first length to 4. Control then falls out of the switch
							// to read that table's first segment below.
							input = "";
							length = input.length();
							expectedNextOffset = -1;
							expectedRemainingChars = 4;
							break;
					}
					// Key 121 applies to every second-table segment.
					decodeKey = 'y';
					expectedNextOffset++;
					encodedString = input.substring(expectedNextOffset, expectedNextOffset + expectedRemainingChars);
					decodeType = 0;
				}
			}
		}
		// Assigned once, after all segments are decoded, as a static final field requires.
		decodedStrings = result;
		// Created in the same static block, so it exists whenever getIcon can be called.
		iconCache = new HashMap<IconKind, AutosizedIcon>();
	}

	/**
	 * Loads the specified icon.
	 */
	public static AutosizedIcon getIcon(IconKind kind) {
		// A miss costs one createIcon call. createIcon either returns non-null or throws, so null
		// is never stored, and a kind without a case throws InternalError on every call. A null
		// kind gets past the map lookup and then fails in createIcon's switch with
		// NullPointerException.
		AutosizedIcon icon = iconCache.get(kind);
		if (icon != null) {
			return icon;
		}
		icon = createIcon(kind);
		// The same instance is returned to every later caller for this kind; it is shared, not
		// copied.
		iconCache.put(kind, icon);
		return icon;
	}

	public static void main(String[] args) {
		// All window work runs on the Swing event thread through invokeLater, and the button's
		// getIcon calls run on that thread too.
		SwingUtilities.invokeLater(() -> {
			File classDir = ClassPathUtil.getClassDirectory(IconLoader.class);
			// Goes two directory levels up from the class location. getParentFile returns null at
			// the filesystem root, so a class directory less than two levels deep makes this line
			// throw NullPointerException.
			File baseDir = classDir.getParentFile().getParentFile();
			File parentDir = new File(baseDir, decodedStrings[3]);
			File candidateDir = new File(parentDir, decodedStrings[6]);
			// The subdirectory replaces the class directory only if it exists and is a directory;
			// otherwise initDirs gets the class directory itself.
			if (candidateDir.exists() && candidateDir.isDirectory()) {
				classDir = candidateDir;
			}
			AppDirectories.initDirs(classDir);
			JFrame window = new PersistentWindow(null, ShapeKind.G, null);
			window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			window.setSize(800, 800);
			ColorPalettePanel cpp = new ColorPalettePanel();
			window.getContentPane().add(cpp);
			JButton button = new JButton(decodedStrings[7]);
			button.addActionListener(event -> {
				AutosizedIcon icon = getIcon(IconKind.CANVAS);
				// Divides the panel height by the truncated square root of the number of IconKind
				// constants, then subtracts 1. For a 600-pixel panel and 100 constants that is 600
				// / 10 - 1 = 59. In that example, a panel under 20 pixels tall gives 0 or -1, and
				// the BufferedImage constructor then throws IllegalArgumentException.
				int size = cpp.getHeight() / (int) Math.sqrt(IconKind.values().length) - 1;
				icon.setup(size, size);
				{
					// TYPE_4BYTE_ABGR has an alpha channel and a new image starts fully
					// transparent, so pixels the icon leaves unpainted stay transparent in the
					// file.
					BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
					icon.paintIconWithoutResizing(cpp, image.getGraphics(), 0, 0);
					try {
						// A relative path is resolved against the working directory; the absolute
						// form is printed after the write.
						File file = new File(decodedStrings[4]);
						// The string at index 0 is the ImageIO format name.
						ImageIO.write(image, decodedStrings[0], file);
						System.out.println(decodedStrings[1] + file.getAbsolutePath());
					} catch (IOException ex) {

					}
				}
			});
			// The string at index 2 is the layout constraint that places the button in the content
			// pane.
			window.getContentPane().add(button, decodedStrings[2]);
			window.setVisible(true);
		});
	}

	public static AutosizedIcon createIcon(IconKind kind) {
		AutosizedIcon icon = null;
		// A null kind throws NullPointerException here. A kind with no case leaves icon null and
		// reaches the InternalError below.
		switch (kind) {
			case PIN: {
				icon = new PinIcon(true);
				break;
			}
			case PIN_OFF: {
				icon = new PinIcon(false);
				break;
			}
			case NEW_INSTANCE: {
				icon = new DoubleBoxIcon();
				break;
			}
			case NEW_FOLDER: {
				// The folder variants differ only in their FolderOption set and second argument:
				// BROWSE_DIR passes a string where the others pass null.
				icon = new FolderIcon(EnumSet.noneOf(FolderOption.class), null);
				break;
			}
			case UP_FOLDER: {
				icon = new FolderIcon(EnumSet.of(FolderOption.UP), null);
				break;
			}
			case OPEN: {
				icon = new FolderIcon(EnumSet.of(FolderOption.OPEN), null);
				break;
			}
			case BOOKMARKS_MENU: {
				icon = new FolderIcon(EnumSet.of(FolderOption.OPEN, FolderOption.MENU), null);
				break;
			}
			case BROWSE_DIR: {
				icon = new FolderIcon(EnumSet.noneOf(FolderOption.class), "");
				break;
			}
			case UML: {
				icon = new UmlIcon();
				break;
			}
			case CL: {
				icon = new CrossIcon();
				break;
			}
			case COMPILE: {
				icon = new DoubleCrossIcon();
				break;
			}
			case JAR: {
				icon = new JarIcon();
				break;
			}
			case CANVAS: {
				// CANVAS and RUN_IN_CANVAS are built the same way, as separate instances cached
				// under separate keys.
				icon = new PageIcon2();
				break;
			}
			case NORMAL: {
				icon = new BoxBowtieIcon(false);
				break;
			}
			case ACCESS_OFF: {
				icon = new CheckedPageIcon(false);
				break;
			}
			case ACCESS_ON: {
				icon = new CheckedPageIcon(true);
				break;
			}
			case LINE_NUMBERS: {
				icon = new PageIcon(PageStyle.LINE_NUMBERS);
				break;
			}
			case LINE_NUMBERS_OFF: {
				icon = new PageIcon(PageStyle.LINE_NUMBERS_OFF);
				break;
			}
			case HIDDEN: {
				// HIDDEN and HIDDEN_OFF share PageStyle.HIDDEN and differ only in the boolean; the
				// other PageIcon styles use the one-argument constructor.
				icon = new PageIcon(PageStyle.HIDDEN, true);
				break;
			}
			case HIDDEN_OFF: {
				icon = new PageIcon(PageStyle.HIDDEN, false);
				break;
			}
			case CHECK: {
				icon = new CheckIcon();
				break;
			}
			case EXTRACT: {
				icon = new PageIcon(PageStyle.EXTRACT);
				break;
			}
			case CPG: {
				icon = new BarChartIcon();
				break;
			}
			case SHORT_MESSAGES: {
				icon = new PageIcon3(false);
				break;
			}
			case VERBOSE_MESSAGES: {
				icon = new PageIcon3(true);
				break;
			}
			case REFRESH: {
				icon = new ReloadIcon();
				break;
			}
			case BUILD: {
				icon = new NestedListIcon();
				break;
			}
			case COMPACT: {
				icon = new JarIcon2(true);
				break;
			}
			case NONCOMPACT: {
				icon = new JarIcon2(false);
				break;
			}
			case ANIMATE_ON: {
				icon = new TimeIcon(true);
				break;
			}
			case ANIMATE_OFF: {
				icon = new TimeIcon(false);
				break;
			}
			case COPY: {
				icon = new LinedPagesIcon();
				break;
			}
			case CUT: {
				icon = new CutIcon();
				break;
			}
			case PASTE: {
				icon = new PasteIcon();
				break;
			}
			case REMOVE_CSD: {
				icon = new CsdIcon(true);
				break;
			}
			case GENERATE_CSD: {
				icon = new CsdIcon(false);
				break;
			}
			case RUN: {
				icon = new RunningManIcon();
				break;
			}
			case SPOOL: {
				icon = new SpoolIcon(true);
				break;
			}
			case SPOOL_OFF: {
				icon = new SpoolIcon(false);
				break;
			}
			case BACK: {
				icon = new NavigationIcon(true);
				break;
			}
			case INFO: {
				icon = new FontGlyphIcon();
				break;
			}
			case SAVE: {
				icon = new FloppyIcon();
				break;
			}
			case RUN_IN_CANVAS: {
				icon = new PageIcon2();
				break;
			}
			case FONT_SIZE: {
				icon = new FilledSquareIcon();
				break;
			}
			case FORWARD: {
				icon = new NavigationIcon(false);
				break;
			}
			case PDA: {
				icon = new ArrowIcon2(false);
				break;
			}
			case PDA_JAR: {
				icon = new ArrowIcon2(true);
				break;
			}
			case PRINT: {
				icon = new PrintIcon();
				break;
			}
			case DEBUG: {
				icon = new BugIcon();
				break;
			}
			case AUTO_STEP: {
				icon = new ArrowModeIcon(ArrowMode.AUTO);
				break;
			}
			case STOP: {
				icon = new SquareIcon();
				break;
			}
			case PAUSE: {
				icon = new SuspendIcon(true);
				break;
			}
			case RESUME: {
				icon = new ChevronIcon(false);
				break;
			}
			case STEP_OVER: {
				icon = new ArrowModeIcon(ArrowMode.OVER);
				break;
			}
			case STEP_IN: {
				icon = new ArrowModeIcon(ArrowMode.IN);
				break;
			}
			case STEP_OUT: {
				icon = new ArrowModeIcon(ArrowMode.OUT);
				break;
			}
			case AUTO_STEP_OFF: {
				icon = new ArrowModeIcon(ArrowMode.AUTO_OFF);
				break;
			}
			case AUTO_RESUME: {
				icon = new ChevronIcon(true, true);
				break;
			}
			case AUTO_RESUME_OFF: {
				icon = new ChevronIcon(true, false);
				break;
			}
			case SUSPEND: {
				icon = new SuspendIcon(false);
				break;
			}
			case RUN_TO_CURSOR: {
				icon = new ArrowModeIcon(ArrowMode.RUN_TO_CURSOR);
				break;
			}
			case PLAY: {
				icon = new PlaybackIcon();
				break;
			}
			case STEP_SIZE: {
				icon = new ArrowModeIcon(ArrowMode.SIZE);
				break;
			}
			case STEP_SIZE_OFF: {
				icon = new ArrowModeIcon(ArrowMode.SIZE_OFF);
				break;
			}
			case SIMPLE: {
				icon = new BoxBowtieIcon(true);
				break;
			}
			case UNDO: {
				icon = new CurvedArrowIcon();
				break;
			}
			case INVOKE: {
				icon = new InvokeIcon();
				break;
			}
			case VERTICAL: {
				icon = new SplitBarIcon(true);
				break;
			}
			case HORIZONTAL: {
				icon = new SplitBarIcon(false);
				break;
			}
			case EXTRA_HORZ: {
				icon = new DoubleArrowIcon(false);
				break;
			}
			case EXTRA_VERT: {
				icon = new DoubleArrowIcon(true);
				break;
			}
			case ARROWS_RT1: {
				// The arrow kinds vary TriangleStackIcon by direction flag and count. Right-facing
				// kinds pass false with counts 1 to 4, left-facing kinds pass true with 1 to 4,
				// and ARROWS_FACING passes true with 0.
				icon = new TriangleStackIcon(false, 1);
				break;
			}
			case ARROWS_RT2: {
				icon = new TriangleStackIcon(false, 2);
				break;
			}
			case ARROWS_RT3: {
				icon = new TriangleStackIcon(false, 3);
				break;
			}
			case ARROWS_RT4: {
				icon = new TriangleStackIcon(false, 4);
				break;
			}
			case ARROWS_LEFT1: {
				icon = new TriangleStackIcon(true, 1);
				break;
			}
			case ARROWS_LEFT2: {
				icon = new TriangleStackIcon(true, 2);
				break;
			}
			case ARROWS_LEFT3: {
				icon = new TriangleStackIcon(true, 3);
				break;
			}
			case ARROWS_LEFT4: {
				icon = new TriangleStackIcon(true, 4);
				break;
			}
			case ARROWS_FACING: {
				icon = new TriangleStackIcon(true, 0);
				break;
			}
			case ROUND_NODE: {
				icon = new NodeShapeIcon(true);
				break;
			}
			case RECT_NODE: {
				icon = new NodeShapeIcon(false);
				break;
			}
			case WRENCH: {
				icon = new WrenchIcon();
				break;
			}
			case MENU: {
				icon = new ListIcon(false);
				break;
			}
			case SMALL_MENU: {
				icon = new ListIcon(true);
				break;
			}
			case DRAG_OBJECT: {
				icon = new TripleBarIcon(true);
				break;
			}
			case DRAG_PRIMITIVE: {
				icon = new DragPrimitiveIcon();
				break;
			}
			case DRAG_TEXT_BOX: {
				icon = new ScaledNotApplicableIcon();
				break;
			}
			case DIR_LEFT: {
				icon = new DirectionIcon(Direction.LEFT);
				break;
			}
			case DIR_RIGHT: {
				icon = new DirectionIcon(Direction.RIGHT);
				break;
			}
			case DIR_UP: {
				icon = new DirectionIcon(Direction.UP);
				break;
			}
			case DIR_DOWN: {
				icon = new DirectionIcon(Direction.DOWN);
				break;
			}
			case BOOK: {
				icon = new BookIcon();
				break;
			}
			case UNEMBEDDED: {
				// UNEMBEDDED and EMBEDDED both build a no-argument CycleIcon, so nothing in this
				// method tells the two apart.
				icon = new CycleIcon();
				break;
			}
			case EMBEDDED: {
				icon = new CycleIcon();
				break;
			}
		}
		// Reached for every kind once the switch ends; null here means the kind had no case.
		if (icon != null) {
			return icon;
		}
		// The message is the string at index 5 followed by the constant's name.
		throw new InternalError(decodedStrings[5] + kind.name() + "");
	}

	private static char[] toXorChars(String encodedString) {
		// toCharArray returns a new array, so decodeString's in-place XOR leaves the segment
		// string itself unchanged.
		char[] xorChars = encodedString.toCharArray();
		// Single-char segments get an extra XOR with 'J' before decodeString applies its
		// position-0 mask; longer segments go through decodeString only.
		if (xorChars.length == 1) {
			xorChars[0] = (char) (xorChars[0] ^ 'J');
		}
		return xorChars;
	}

	private static String decodeString(int key, char[] xorChars) {

		// Each char is XORed in place with the key XOR a mask chosen by its position mod 7, so
		// positions 0 and 7 share a mask. Running the same key over the result again would restore
		// the input, since XOR undoes itself.
		int length = xorChars.length;
		int i = 0;
		while (true) {
			if (length <= i) {
				// The result is interned, so equal decoded strings share one pooled instance.
				return new String(xorChars).intern();
			}
			switch (i % 7) {
				case 0: {
					xorChars[i] ^= key ^ 'z';
					break;
				}
				case 1: {
					xorChars[i] ^= key ^ '&';
					break;
				}
				case 2: {
					xorChars[i] ^= key ^ 'V';
					break;
				}
				case 3: {
					xorChars[i] ^= key ^ 'c';
					break;
				}
				case 4: {
					xorChars[i] ^= key ^ '?';
					break;
				}
				case 5: {
					xorChars[i] ^= key ^ '6';
					break;
				}
				// Covers i % 7 == 6, the seventh mask.
				default: {
					xorChars[i] ^= key ^ 'J';
					break;
				}
			}
			i++;
		}
	}
}
