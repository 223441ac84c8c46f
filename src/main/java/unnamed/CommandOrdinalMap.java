/*
 * Builds a lookup table from each IconKind constant's ordinal to a fixed number from 1 to 95. The
 * numbers follow the order in which the constants are listed below. The table is filled once, in
 * the static initializer, when the class is first used. Any slot that is not assigned keeps Java's
 * default of 0. Each assignment sits in its own try block, so a constant missing from IconKind at
 * run time leaves only its own slot at 0 and does not stop the others.
 */
package unnamed;

/**
 * Package-private, with no instance members; callers read the static array directly.
 */
class CommandOrdinalMap {
	/**
	 * Sized by IconKind.values().length, so every ordinal is a valid index. Reading
	 * ordinalMap[k.ordinal()] gives the number set below for k, or 0 when k is not listed. A
	 * constant added to IconKind without an entry here therefore reads as 0. The array is shared
	 * and writable, so a write into it changes the lookup for every reader.
	 */
	static final int[] ordinalMap = new int[IconKind.values().length];
	static {
		// Each try guards one assignment. Naming a constant that no longer exists in IconKind
		// throws NoSuchFieldError, which is caught and ignored so the remaining assignments still
		// run.
		try {
			// OPEN gets 1, the lowest number; numbering starts at 1 so that 0 stays free to mean
			// "no entry".
			ordinalMap[IconKind.OPEN.ordinal()] = 1;
		} catch (NoSuchFieldError err) {
		}
		try {
			// The numbers follow the order of this list, not IconKind's ordinal order: if
			// NEW_FOLDER were declared first in IconKind, slot 0 would hold 2.
			ordinalMap[IconKind.NEW_FOLDER.ordinal()] = 2;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.BROWSE_DIR.ordinal()] = 3;
		} catch (NoSuchFieldError err) {
		}
		try {
			// LINE_NUMBERS and LINE_NUMBERS_OFF take consecutive numbers, 4 and 5; most on/off
			// pairs below are numbered in the same adjacent way.
			ordinalMap[IconKind.LINE_NUMBERS.ordinal()] = 4;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.LINE_NUMBERS_OFF.ordinal()] = 5;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.COPY.ordinal()] = 6;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.CPG.ordinal()] = 7;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.UML.ordinal()] = 8;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.COMPILE.ordinal()] = 9;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.CL.ordinal()] = 10;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.NEW_INSTANCE.ordinal()] = 11;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.INVOKE.ordinal()] = 12;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.PASTE.ordinal()] = 13;
		} catch (NoSuchFieldError err) {
		}
		try {
			// CANVAS (14) and RUN_IN_CANVAS (15) keep distinct numbers here even though createIcon
			// builds a PageIcon2 for both, so anything keyed on these numbers can still tell them
			// apart.
			ordinalMap[IconKind.CANVAS.ordinal()] = 14;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.RUN_IN_CANVAS.ordinal()] = 15;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.SAVE.ordinal()] = 16;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.BACK.ordinal()] = 17;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.FORWARD.ordinal()] = 18;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.UP_FOLDER.ordinal()] = 19;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.JAR.ordinal()] = 20;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.GENERATE_CSD.ordinal()] = 21;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.REMOVE_CSD.ordinal()] = 22;
		} catch (NoSuchFieldError err) {
		}
		try {
			// PIN takes 23 and PIN_OFF 24, matching createIcon's PinIcon(true) and PinIcon(false)
			// pair.
			ordinalMap[IconKind.PIN.ordinal()] = 23;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.PIN_OFF.ordinal()] = 24;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.REFRESH.ordinal()] = 25;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.BOOKMARKS_MENU.ordinal()] = 26;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.STEP_OVER.ordinal()] = 27;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.STEP_IN.ordinal()] = 28;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.STEP_OUT.ordinal()] = 29;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.STEP_SIZE.ordinal()] = 30;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.STEP_SIZE_OFF.ordinal()] = 31;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.AUTO_STEP.ordinal()] = 32;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.AUTO_STEP_OFF.ordinal()] = 33;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.RUN_TO_CURSOR.ordinal()] = 34;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.SUSPEND.ordinal()] = 35;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.PAUSE.ordinal()] = 36;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.STOP.ordinal()] = 37;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.RESUME.ordinal()] = 38;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.AUTO_RESUME.ordinal()] = 39;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.AUTO_RESUME_OFF.ordinal()] = 40;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.PLAY.ordinal()] = 41;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.SPOOL.ordinal()] = 42;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.SPOOL_OFF.ordinal()] = 43;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.INFO.ordinal()] = 44;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.UNDO.ordinal()] = 45;
		} catch (NoSuchFieldError err) {
		}
		try {
			// HIDDEN (46) and HIDDEN_OFF (47) both map to PageStyle.HIDDEN in createIcon; only
			// this number and the boolean there separate them.
			ordinalMap[IconKind.HIDDEN.ordinal()] = 46;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.HIDDEN_OFF.ordinal()] = 47;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.CUT.ordinal()] = 48;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.BOOK.ordinal()] = 49;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.ACCESS_ON.ordinal()] = 50;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.ACCESS_OFF.ordinal()] = 51;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.EXTRACT.ordinal()] = 52;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.CHECK.ordinal()] = 53;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.PRINT.ordinal()] = 54;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.BUILD.ordinal()] = 55;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.DEBUG.ordinal()] = 56;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.RUN.ordinal()] = 57;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.DIR_LEFT.ordinal()] = 58;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.DIR_RIGHT.ordinal()] = 59;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.DIR_UP.ordinal()] = 60;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.DIR_DOWN.ordinal()] = 61;
		} catch (NoSuchFieldError err) {
		}
		try {
			// EMBEDDED (62) and UNEMBEDDED (63) are built as the same no-argument CycleIcon in
			// createIcon, so this table is where the two kinds differ.
			ordinalMap[IconKind.EMBEDDED.ordinal()] = 62;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.UNEMBEDDED.ordinal()] = 63;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.SIMPLE.ordinal()] = 64;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.NORMAL.ordinal()] = 65;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.VERTICAL.ordinal()] = 66;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.HORIZONTAL.ordinal()] = 67;
		} catch (NoSuchFieldError err) {
		}
		try {
			// ARROWS_RT1 to ARROWS_RT4 take 68 to 71 in order, so arrow count n maps to 67 + n;
			// the left-facing set continues at 72 with 71 + n.
			ordinalMap[IconKind.ARROWS_RT1.ordinal()] = 68;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.ARROWS_RT2.ordinal()] = 69;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.ARROWS_RT3.ordinal()] = 70;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.ARROWS_RT4.ordinal()] = 71;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.ARROWS_LEFT1.ordinal()] = 72;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.ARROWS_LEFT2.ordinal()] = 73;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.ARROWS_LEFT3.ordinal()] = 74;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.ARROWS_LEFT4.ordinal()] = 75;
		} catch (NoSuchFieldError err) {
		}
		try {
			// ARROWS_FACING takes 76, after both arrow runs, even though createIcon builds it with
			// a count of 0.
			ordinalMap[IconKind.ARROWS_FACING.ordinal()] = 76;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.ROUND_NODE.ordinal()] = 77;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.RECT_NODE.ordinal()] = 78;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.COMPACT.ordinal()] = 79;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.NONCOMPACT.ordinal()] = 80;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.ANIMATE_ON.ordinal()] = 81;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.ANIMATE_OFF.ordinal()] = 82;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.WRENCH.ordinal()] = 83;
		} catch (NoSuchFieldError err) {
		}
		try {
			// PDA (84) and PDA_JAR (85) are the ArrowIcon2 false and true variants in createIcon.
			ordinalMap[IconKind.PDA.ordinal()] = 84;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.PDA_JAR.ordinal()] = 85;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.EXTRA_HORZ.ordinal()] = 86;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.EXTRA_VERT.ordinal()] = 87;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.MENU.ordinal()] = 88;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.SMALL_MENU.ordinal()] = 89;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.DRAG_OBJECT.ordinal()] = 90;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.DRAG_PRIMITIVE.ordinal()] = 91;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.DRAG_TEXT_BOX.ordinal()] = 92;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.SHORT_MESSAGES.ordinal()] = 93;
		} catch (NoSuchFieldError err) {
		}
		try {
			ordinalMap[IconKind.VERBOSE_MESSAGES.ordinal()] = 94;
		} catch (NoSuchFieldError err) {
		}
		try {
			// FONT_SIZE takes 95, the highest number. A new entry should take the next unused
			// number, 96, because a repeated number would make two kinds indistinguishable to
			// anyone reading the table.
			ordinalMap[IconKind.FONT_SIZE.ordinal()] = 95;
		} catch (NoSuchFieldError err) {
		}
	}
}
