/*
 * Holds ten descriptors indexed by kind and answers each per-kind query from descriptors[kind].
 * Kinds come from callers, from AppState.getKind, or from file names through kindFromName and
 * findKeywordKinds. findKeywordKinds builds an extension-to-kinds index from alias strings on
 * first use and registers a RegistryListener that rebuilds it. The parse methods size a shared
 * cache or model to the text and run a kind-specific reader. They fall back to the cached data
 * when that reader returns null, then reset the shared state.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeRegistry {
	private static final int DEFAULT_KIND = 0;
	private static final int SECOND_KIND = 1;
	public static final int THIRD_KIND = 2;
	public static final int FOURTH_KIND = 3;
	private static final int FIFTH_KIND = 4;
	public static final int SIXTH_KIND = 5;
	private static final int SEVENTH_KIND = 6;
	private static final int EIGHTH_KIND = 7;
	public static final int NINTH_KIND = 8;
	private static final int TENTH_KIND = 9;
	public static final int LAST_KIND = 9;
	
	private static TypeDescriptor[] descriptors;
	private static Map<String, Integer> nameIndex;
	private static EventHandler listener;
	private static Map<String, List<Integer>> keywordIndex;
	/**
	 * Guards keywordIndex for both its readers and its builder.
	 */
	private static final Object keywordLock;

	/**
	 * Shared fallback matcher created by TypeDescriptor.getHelper.
	 */
	static MatchStep helper;

	static {
		// Slot order fixes the kind numbers: isStructuredKind tests slots 1, 2 and 6 by class, and
		// 8 is the fallback kind.
		descriptors = new TypeDescriptor[10];
		descriptors[0] = new InfoTypeDescriptor();
		descriptors[1] = new WarningTypeDescriptor();
		descriptors[2] = new ErrorTypeDescriptor();
		descriptors[3] = new GreenTheme();
		descriptors[4] = new GreyTheme();
		descriptors[5] = new IndigoTheme();
		descriptors[6] = new PurpleTheme();
		descriptors[7] = new VioletTheme();
		descriptors[8] = new PlainTheme();
		descriptors[9] = new RedTheme();
		nameIndex = new HashMap<String, Integer>();
		// Only slots 0 to 8 are indexed by key, so slot 9 is never returned by kindFromName; a
		// repeated key keeps the later slot.
		for (int i = 0; i < 9; i += 1) {
			nameIndex.put(descriptors[i].key, Integer.valueOf(i));
		}
		listener = new RegistryListener();
		keywordLock = new Object();
	
		registryLock = new Object();
	}
	public static boolean isEnabled(int kind) {
		return descriptors[kind].enabled;
	}
	public static boolean isCaseSensitive(int kind) {
		return descriptors[kind].caseSensitive;
	}
	public static int tokenize(AppState state, char[] text, char[] buffer, int start, int end, int position, int limit, ScanState scanState) {
		// Kind 8 is used when state is null.
		int kind = 8;
		if (state != null) {
			kind = state.getKind();
		}
		return descriptors[kind].getHelper().match( state,  text,  buffer,  start,  end,  position,  limit,  scanState);
	}
	public static boolean isSearchable(int kind) {
		return descriptors[kind].isSpecial();
	}
	public static Object parseValue(AppState ctx, char[] text, int length, String fileName, int[] offsets) {
		SpanCostModel.allocate(length);
		Object result;
		// Kind 3 bypasses readText, and a null result becomes a model built from createWrapper and
		// offsets. No lock guards the shared SpanCostModel here.
		if (ctx.getKind() == 3) {
			result = MethodVisitorRunner.runVisitor(ctx, text, length, fileName);
		} else {
			result = descriptors[ctx.getKind()].readText(ctx, text, length, fileName);
		}
		if (result == null) {
			result = SpanCostModel.buildModel(descriptors[ctx.getKind()].createWrapper(), offsets);
		}

		SpanCostModel.reset();
		return result;
	}

	public static int indexOfChar(char shortcut) {
		// A space never matches; otherwise the first shortcut match in slots 0 to 8 wins, and no
		// match gives -1.
		if (shortcut == ' ') {
			return -1;
		}
		for (int i = 0; i < 9; i += 1) {
			if (descriptors[i].shortcut == shortcut) {
				return i;
			}
		}
		return -1;
	}
	public static int indexOfName(String name) {
		for (int i = 0; i < 9; i += 1) {
			if (descriptors[i].name.equals(name)) {
				return i;
			}
		}
		return -1;
	}
	public static String getName(int kind) {
		return descriptors[kind].key;
	}
	public static String[] getAliases(int kind) {
		// Uses string 49 of the current AppState for this kind, split on whitespace.
		return StringEscapes.splitWhitespace(AppState.current().lookupString(49, kind));
	}
	public static String getDisplayName(int kind) {
		return descriptors[kind].prefix;
	}
	public static Color getColor(int kind) {
		return descriptors[kind].color;
	}
	public static char getMnemonic(int kind) {
		// Only negative kinds are caught; a kind of 10 or more still throws
		// ArrayIndexOutOfBoundsException.
		if (kind < 0) {
			return '?';
		}
		return descriptors[kind].mnemonic;
	}
	public static String getDescription(int kind, AppState state) {
		return descriptors[kind].getDisplayName(state);
	}
	public static int getLength(int kind) {
		return descriptors[kind].length;
	}
	public static char getShortcut(int kind) {
		return descriptors[kind].shortcut;
	}
	public static String getKey(int kind) {
		return descriptors[kind].name;
	}
	public static ErrorReporter createCursor(int kind) {
		return descriptors[kind].createCursor();
	}
	public static List<Integer> findKeywordKinds(String fileName) {
		// 46 is '.'. The index is built even for a name without a dot. Lowercasing the extension
		// matches the lowercased aliases, and the returned list is the one stored in the index.
		int dot = fileName.lastIndexOf(46);
		synchronized (keywordLock) {
			if (keywordIndex == null) {
				ensureKeywordIndex();
			}
			if (dot < 0) {
				return Collections.emptyList();
			}
			String extension = StringEscapes.toLowerCase(fileName.substring(dot + 1));
			List<Integer> kinds = keywordIndex.get(extension);
			return kinds == null ? Collections.emptyList() : kinds;
		}
	}
	public static boolean hasPrefix(int kind) {
		return descriptors[kind].searchable;
	}
	private static final Object registryLock;
	public static Object parseText(AppState state, char[] text, int length, String fileName) {
		synchronized (registryLock) {
			Object result;
			PackratCache.init(length);
			result = Checker.runSingleCheck(state, text, length, fileName);
			if (result == null) {
				result = PackratCache.getData();
			}
			PackratCache.reset();
			return result;
		}
	}
	public static boolean isInfoKind(int kind) {
		// True only for slot 1, the WarningTypeDescriptor.
		return descriptors[kind] instanceof WarningTypeDescriptor;
	}
	public static boolean isSpecialKind(int kind) {
		// Fixed kinds 1, 2 and 6, the same slots isStructuredKind tests by class.
		return kind == 1 || kind == 2 || kind == 6;
	}
	public static boolean isStructuredKind(int kind) {
		return descriptors[kind] instanceof WarningTypeDescriptor || descriptors[kind] instanceof ErrorTypeDescriptor || descriptors[kind] instanceof PurpleTheme;
	}
	public static boolean isWarningKind(int kind) {
		return descriptors[kind] instanceof ErrorTypeDescriptor;
	}
	public static boolean isErrorKind(int kind) {
		return descriptors[kind] instanceof GreenTheme;
	}
	public static boolean isMarkerKind(int kind) {
		return descriptors[kind] instanceof PurpleTheme;
	}
	public static boolean isLiteralKind(int kind) {
		return descriptors[kind] instanceof VioletTheme;
	}
	public static boolean isBlockKind(int kind) {
		return descriptors[kind] instanceof PlainTheme;
	}
	public static int getKindCount() {
		// Matches the 0 to 8 range of the lookup loops, one less than the array length.
		return 9;
	}
	public static int kindFromName(String fileName) {
		// The extension is not lowercased here, so "notes.TXT" looks up "TXT"; no dot or an
		// unknown extension gives 8.
		int dot = fileName.lastIndexOf(46);
		if (dot < 0) {
			return 8;
		}
		String extension = fileName.substring(dot + 1);
		Integer index = nameIndex.get(extension);
		if (index == null) {
			return 8;
		}
		return index.intValue();
	}
	public static Object parseCharset(AppState state, char[] text, int length, Charset charset, String fileName) {
		Object parsed;
		synchronized (registryLock) {
			Object result;
			PackratCache.init(length);
			// Kinds 5 and 3 skip readCharset. registryLock serializes this method and parseText
			// because both init and reset the shared PackratCache.
			if (state.getKind() == 5) {
				result = SyntaxChecker.check(state, text, length, fileName);
			} else if (state.getKind() == 3) {
				result = Checker.runVisitor(state, text, length, fileName);
			} else {
				result = descriptors[state.getKind()].readCharset(state, text, length, charset, fileName);
			}
			if (result == null) {
				result = PackratCache.getData();
			}
			PackratCache.reset();
			parsed = result;
		}
		return parsed;
	}
	public static boolean isNumeric(int kind) {
		return descriptors[kind].nullable;
	}
	public static boolean isOptional(int kind) {
		return descriptors[kind].required;
	}
	private static void ensureKeywordIndex() {
		// Runs under keywordLock while the index is null; the registered listener's end() rebuilds
		// the index later.
		buildKeywordIndex();
		AppState state = AppState.current();
		state.registerListener(listener);
	}
	static void buildKeywordIndex() {
		synchronized (keywordLock) {
			if (keywordIndex == null) {
				// The map is cleared in place, so the same map object stays referenced.
				keywordIndex = new HashMap<String, List<Integer>>();
			} else {
				keywordIndex.clear();
			}
			for (int kind = 0; kind < 9; kind += 1) {
				String[] aliases = getAliases(kind);
				// Each lowercased alias maps to its kinds in kind order without repeats, so two
				// kinds sharing an alias give [1, 2].
				for (String alias : aliases) {
					String lowered = StringEscapes.toLowerCase(alias);
					List<Integer> kinds = keywordIndex.get(lowered);
					if (kinds == null) {
						kinds = new ArrayList<Integer>();
						keywordIndex.put(lowered, kinds);
					}
					Integer boxed = Integer.valueOf(kind);
					if (!kinds.contains(boxed)) {
						kinds.add(boxed);
					}
				}
			}
		}
	}

}
