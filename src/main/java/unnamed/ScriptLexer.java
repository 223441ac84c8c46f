package unnamed;

import java.util.EnumSet;
import java.util.Stack;

public class ScriptLexer implements ErrorReporter, MatchStep {
    private static CharClass2[] primaryCharClasses;
    private static CharClass2[] secondaryCharClasses;
    private static final int IDENT_START_BIT = 1;
    private static final int IDENT_PART_BIT = 2;
    private static final int FLAG_BIT_4 = 4;
    private static final int FLAG_BIT_8 = 8;
    private static final int MODE_FLAG_1 = 1;
    private static final int MODE_FLAG_2 = 2;
    private static int[] charFlags;
    private static CharMatcher[] keywordTable;
    private static CharMatcher[] strictKeywordTable;
	private static final int FLAG_BIT_2 = 2;
	private static final int FLAG_BIT_3 = 8;
	private static final int EOF_CHAR = 0xFFFFF;
    private CharClass2[] charClasses;
    private CharMatcher[] keywords;
    private int state;
    private char[] identBuffer = new char[8];
    private boolean inScanning;
    private char[] source;
    private int sourceLength;
    private Stack<Integer> indentStack;
    private int pendingStart;
    private int pendingEnd;
    private int savedPos;
    private int pendingToken;
    private int pendingCount;
    private boolean atEnd;
    private int bracketDepth;
    private int options;
    private int extraFlags;
    private String originalText;
    private String result;
    private int position;
    private int currentChar;
    private int nextChar;
    private int tokenStart;
    private boolean strictMode;
    private boolean singleLine;
    private boolean useReplacement;
    private static final String[] STRINGS;
	
    static {
		String[] strings;
		{
			// Decodes the string table
			String[]		strings0	=	new String[70];
			java.util.Arrays.fill(strings0, "");
			int				strings0Idx	=	0;
			String			S0			=	"";
			int				S0Length		=	"".length();
			char			S0MaxChar		=	'\u0003';
			int 			S0Idx			=	-1;
			l1:
			while (true) {
				int 			randomSeed			=	55;
				S0Idx++;
				String		S0CurSubstring		=	S0.substring(S0Idx, Math.min(S0Idx+S0MaxChar, S0Length));
				int 			j					=	-1;
				while (true) {
					String s0RamString	=	decodeString(randomSeed,s0MaxCharToXorChars(S0CurSubstring));
					switch (j) {
						case 0: {
							strings0[strings0Idx++]	=	s0RamString;
							S0Idx+=S0MaxChar;
							if (S0Idx < S0Length) {
								S0MaxChar	=	S0.charAt(S0Idx);
								break;
							}
							strings	=	strings0;
							break l1;
						}
						default:
							strings0[strings0Idx++]	=	s0RamString;
							S0Idx+=S0MaxChar;
							if (S0Idx < S0Length) {
								S0MaxChar	=	S0.charAt(S0Idx);
								continue l1;
							}
							S0			=	"";
							S0Length	=	"".length();
							S0MaxChar	=	'\u0002';
							S0Idx		=	-1;
							break;
					}
					randomSeed	=	15;
					S0Idx++;
					S0CurSubstring	=	S0.substring(S0Idx, Math.min(S0Idx+S0MaxChar, S0Length));
					j	=	0;
				}
			}
		}
		STRINGS = strings;
            primaryCharClasses = new CharClass2[] {
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.O, CharClass2.O, CharClass2.N, 
				CharClass2.Y, CharClass2.Y, CharClass2.O, CharClass2.O, CharClass2.Y, CharClass2.O, CharClass2.Y, CharClass2.O, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.Y, CharClass2.Y, 
				CharClass2.O, CharClass2.Y, CharClass2.O, CharClass2.N, CharClass2.Y, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.Y, CharClass2.N, CharClass2.Y, CharClass2.O, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.Y, CharClass2.O, CharClass2.Y, CharClass2.O, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N
			};
            secondaryCharClasses = new CharClass2[] {
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.O, CharClass2.O, CharClass2.N, 
				CharClass2.Y, CharClass2.Y, CharClass2.O, CharClass2.O, CharClass2.Y, CharClass2.O, CharClass2.Y, CharClass2.O, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.Y, CharClass2.Y, 
				CharClass2.O, CharClass2.Y, CharClass2.O, CharClass2.N, CharClass2.Y, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.Y, CharClass2.N, CharClass2.Y, CharClass2.O, CharClass2.N, CharClass2.Y, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.Y, CharClass2.O, CharClass2.Y, CharClass2.O, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, 
				CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N, CharClass2.N
			};
            charFlags = new int[65536];
            charFlags[8472] |= IDENT_START_BIT;
            charFlags[8494] |= IDENT_START_BIT;
            charFlags[12443] |= IDENT_START_BIT;
            charFlags[8348] |= IDENT_START_BIT;
            charFlags[183] |= IDENT_PART_BIT;
            charFlags[903] |= IDENT_PART_BIT;
            charFlags[6618] |= IDENT_PART_BIT;
            for (int ch = 4969; ch <= 4977; ch++) {
                charFlags[ch] |= IDENT_PART_BIT; // 4969-4977
            }
            {
				CharMatcher[] charMatchers	=	new CharMatcher[71];
				charMatchers[0] = null;
				charMatchers[1] = null;
				charMatchers[2] = new CharMatcher(STRINGS[33],285);
				charMatchers[3] = new CharMatcher(STRINGS[44],290);
				charMatchers[4] = new CharMatcher(STRINGS[47],260);
				charMatchers[5] = null;
				charMatchers[6] = new CharMatcher(STRINGS[4],283);
				charMatchers[7] = null;
				charMatchers[8] = new CharMatcher(STRINGS[64],268);
				charMatchers[9] = null;
				charMatchers[10] = null;
				charMatchers[11] = new CharMatcher(STRINGS[48],266);
				charMatchers[12] = new CharMatcher(STRINGS[51],276);
				charMatchers[13] = new CharMatcher(STRINGS[55],284);
				charMatchers[14] = new CharMatcher(STRINGS[2],272);
				charMatchers[15] = null;
				charMatchers[16] = null;
				charMatchers[17] = new CharMatcher(STRINGS[45],262);
				charMatchers[18] = null;
				charMatchers[19] = null;
				charMatchers[20] = null;
				charMatchers[21] = new CharMatcher(STRINGS[53],274);
				charMatchers[22] = null;
				charMatchers[23] = null;
				charMatchers[24] = new CharMatcher(STRINGS[11],269);
				charMatchers[25] = null;
				charMatchers[26] = null;
				charMatchers[27] = new CharMatcher(STRINGS[43],261);
				charMatchers[28] = new CharMatcher(STRINGS[24],271);
				charMatchers[29] = new CharMatcher(STRINGS[67],273);
				charMatchers[30] = null;
				charMatchers[31] = null;
				charMatchers[32] = null;
				charMatchers[33] = new CharMatcher(STRINGS[61],292);
				charMatchers[34] = new CharMatcher(STRINGS[5],263);
				charMatchers[35] = new CharMatcher(STRINGS[36],259);
				charMatchers[36] = null;
				charMatchers[37] = new CharMatcher(STRINGS[0],282);
				charMatchers[38] = new CharMatcher(STRINGS[38],265);
				charMatchers[39] = new CharMatcher(STRINGS[20],267);
				charMatchers[40] = null;
				charMatchers[41] = new CharMatcher(STRINGS[62],277);
				charMatchers[42] = null;
				charMatchers[43] = new CharMatcher(STRINGS[54],278);
				charMatchers[44] = new CharMatcher(STRINGS[19],291);
				charMatchers[45] = new CharMatcher(STRINGS[14],289);
				charMatchers[46] = new CharMatcher(STRINGS[12],258);
				charMatchers[47] = new CharMatcher(STRINGS[21],287);
				charMatchers[48] = null;
				charMatchers[49] = null;
				charMatchers[50] = new CharMatcher(STRINGS[57],279);
				charMatchers[51] = null;
				charMatchers[52] = new CharMatcher(STRINGS[3],275);
				charMatchers[53] = null;
				charMatchers[54] = null;
				charMatchers[55] = null;
				charMatchers[56] = null;
				charMatchers[57] = null;
				charMatchers[58] = null;
				charMatchers[59] = null;
				charMatchers[60] = null;
				charMatchers[61] = null;
				charMatchers[62] = null;
				charMatchers[63] = null;
				charMatchers[64] = new CharMatcher(STRINGS[13],264);
				charMatchers[65] = null;
				charMatchers[66] = null;
				charMatchers[67] = null;
				charMatchers[68] = null;
				charMatchers[69] = new CharMatcher(STRINGS[58],286);
				charMatchers[70] = null;
				keywordTable	=	charMatchers;
			}
            strictKeywordTable = new CharMatcher[] {
				null, null, null, new CharMatcher(STRINGS[8],290), new CharMatcher(STRINGS[34],260), null, 
				new CharMatcher(STRINGS[1],283), null, new CharMatcher(STRINGS[35],268), null, 
				null, new CharMatcher(STRINGS[16],266), new CharMatcher(STRINGS[66],276), new CharMatcher(STRINGS[41],284), 
				new CharMatcher(STRINGS[69],272), null, new CharMatcher(STRINGS[63],280), new CharMatcher(STRINGS[26],262), null, 
				null, null, new CharMatcher(STRINGS[60],274), new CharMatcher(STRINGS[30],288), null, 
				null, new CharMatcher(STRINGS[52],270), null, new CharMatcher(STRINGS[32],261), 
				new CharMatcher(STRINGS[56],271), new CharMatcher(STRINGS[29],273), null, null, 
				null, new CharMatcher(STRINGS[65],292), new CharMatcher(STRINGS[28],263), new CharMatcher(STRINGS[40],259), 
				null, new CharMatcher(STRINGS[42],282), new CharMatcher(STRINGS[17],265), new CharMatcher(STRINGS[9],267), 
				null, new CharMatcher(STRINGS[25],277), null, new CharMatcher(STRINGS[46],278), 
				new CharMatcher(STRINGS[27],291), new CharMatcher(STRINGS[10],289), new CharMatcher(STRINGS[50],258), 
				new CharMatcher(STRINGS[23],287), null, null, new CharMatcher(STRINGS[6],279), 
				null, new CharMatcher(STRINGS[49],275), null, null, 
				null, null, null, null, null, 
				null, null, new CharMatcher(STRINGS[59],281), null, 
				new CharMatcher(STRINGS[31],264), null, null, null, 
				null, new CharMatcher(STRINGS[37],286), null
			};
	}
	
	private static boolean isIdentPart(int c) {
		if (Character.isUnicodeIdentifierPart(c))
			return true;
		return c < 65536 && ((charFlags[c] & IDENT_PART_BIT) != 0);
	}

	private static boolean isIdentStart(int c) {
		if (Character.isUnicodeIdentifierStart(c))
			return true;
		
		if (c == '_')
			return true;
		
		return c < 65535 && ((charFlags[c] & IDENT_START_BIT) != 0);
	}

	@Override
	public int match(ValueChoice context, char[] source, char[] flags, int a, int b, int options, int extra, ScanState scanState) {
        inScanning = true;
        this.strictMode = context == null || context.isSelectable(72);
        if (this.strictMode) {
            this.keywords = strictKeywordTable;
            this.charClasses = primaryCharClasses;
        } else {
            this.keywords = keywordTable;
            this.charClasses = secondaryCharClasses;
        }
        this.options = options;
        this.extraFlags = extra;
        int initialOptions = this.options;
        this.source = source;
        this.sourceLength = b;
        this.indentStack = null;
        this.pendingCount = 0;
        this.atEnd = false;
        this.bracketDepth = 0;
        int firstChange = -1;
        this.position = a;
        while (this.position < this.sourceLength && (flags[this.position] & 512) != 0)
            this.position++;

        this.advance();
        int startPos = this.tokenStart;
        Span2 span = new Span2();

        int token;
        while ((token = this.nextToken(span)) != 0) {
            int len;
            for (len = startPos; len < span.start; len++) {
                char oldFlags = flags[len];
                if ((oldFlags & 512) == 0 && (oldFlags & 256) == 0) {
                    flags[len] &= '\uff00';
                    if (firstChange < 0 && (flags[len] & 63) != (oldFlags & 63))
                        firstChange = len;
                }
            }

            char newClass = 0;
            switch (token) {
                case 304:
                    newClass = 6;
                    break;
                case 305:
                    newClass = 4;
                    break;
                case 306:
                    newClass = 1;
                    break;
                case 323:
                    newClass = 2;
                    break;
                case 324:
                    newClass = 3;
                    break;
                case 325:
                    newClass = 5;
                    break;
                case 40:
                case 41:
                    newClass = 14;
                    break;
                case 91:
                case 93:
                    newClass = 15;
                    break;
                case 123:
                case 125:
                    newClass = 13;
                    break;
            }

            for (len = span.start; len <= span.end; len++) {
                char oldFlags = flags[len];
                if ((oldFlags & 512) == 0 && (oldFlags & 256) == 0) {
                    flags[len] &= '\uff00';
                    flags[len] |= newClass;
                    if (firstChange < 0 && (flags[len] & 63) != (oldFlags & 63))
                        firstChange = len;
                }
            }

            startPos = len;
            if (this.options == 0)
                flags[span.end] |= 128;

            if (initialOptions == 0)
                flags[span.start] |= 64;
            else
                initialOptions = 0;
        }

        for (int pos = startPos; pos < b; pos++) {
            char oldFlags = flags[pos];
            if ((oldFlags & 512) == 0 && (oldFlags & 256) == 0) {
                flags[pos] &= '\uff00';
                if (firstChange < 0 && (flags[pos] & 63) != (oldFlags & 63))
                    firstChange = pos;
            }
        }

        this.source = null;
        if (scanState != null)
            scanState.setFirstChange(firstChange);

        return this.options;
    }
	
	public String takeResult() {
		this.source = null;
		this.indentStack = null;
		String tmp = result;
		result = null;
		return tmp;
	}
	
	@Override
	public int getStatus() {
		return this.state;
	}
	
	public String getResult() {
		return this.result;
	}
	
	public int offsetToLine(int offset) {
		return ErrorFormatter.countLinesBefore(offset, source, sourceLength);
	}

	@Override
	public void report(ValueChoice context, char[] source, int b, String rawResult, HighlightMode highlightMode) {
		this.result = null;
		this.state = 0;
		this.originalText = rawResult;
		this.inScanning = false;
		this.sourceLength = b;
		this.position = 0;
		this.strictMode = true;
		if (context == null || context.isSelectable(72))
			this.keywords = strictKeywordTable;
		else {
			this.strictMode = false;
			this.keywords = ScriptLexer.keywordTable;
		}
		
		if (!this.strictMode)
            this.charClasses = secondaryCharClasses;
        else
			this.charClasses = primaryCharClasses;

		this.source = source;
		this.singleLine = false;
		this.indentStack = new Stack<Integer>();
		this.indentStack.push(0);
		this.pendingCount = 0;
		this.atEnd = false;
		this.bracketDepth = 0;
		this.advance();
	}
	
	
	private void advance() {
		this.currentChar = nextChar;
		this.tokenStart = this.position;
		if (position >= sourceLength) {
			nextChar = EOF_CHAR;
			return;
		}
		
		nextChar = source[position++];
		return;
	}
	
	private static String decodeString(int mode, char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 110;
					break;
				case 4:
					key = 124;
					break;
				case 5:
					key = 54;
					break;
				default:
					key = 82;
					break;
			}
			chars[i] ^= mode ^ key;
		}
        
		return new String(chars).intern();
	}
	
	private static char[] s0MaxCharToXorChars(String s0MaxChar) {
		char[] s0MaxCharToCharArray = s0MaxChar.toCharArray();
        
		if (s0MaxCharToCharArray.length == 1)
            s0MaxCharToCharArray[0] ^= 0x52;
            
		return s0MaxCharToCharArray;
	}

	@Override
	public int nextToken(Span2 span) {
		if (pendingCount > 0) {
			pendingCount--;
			if (pendingCount > 0) {
				span.start = savedPos;
				span.end = savedPos - 2;
				return 309; // DEDENT
			} else {
				span.start = pendingStart;
				span.end = pendingEnd;
				return pendingToken;
			}
		}
		
		if (atEnd) {
			span.start = tokenStart;
			span.end = tokenStart;
			return 0;
		}
		
		int tokenType = -1;
		int lastTokenStart = 0;
		int startPos = tokenStart;
		boolean atLineStart = tokenStart == 0 || source[tokenStart - 1] == '\n';
		int currentIndent = 0;
		
		while (tokenType == -1) {
			lastTokenStart = tokenStart;
			advance();
			if (inScanning && options != 0 && currentChar != EOF_CHAR) {
				// Continue a string left open by the previous call
				tokenType = 306; // STRING
				boolean isRawString = (options & 2) != 0;
				int quoteChar = (options & 4) != 0 ? 39 : 34;
				boolean singleLine = (options & 8) != 0;
				
				while (currentChar != EOF_CHAR) {
					if (currentChar == 92) {
						advance(); // Skip escaped character
					} else {
						if (singleLine && currentChar == quoteChar) {
							options = 0;
							break;
						}
						
						if (currentChar == quoteChar && nextChar == quoteChar) {
							advance();
							if (nextChar == quoteChar) {
								advance();
								options = 0;
								break;
							}
						} else if (isRawString && nextChar > 127) {
							options = 0;
							break;
						}
					}
					
					advance();
				}
				
				continue;
			}
			
			boolean hasIdentifier = false;
			boolean hasEscapeSequence = false;

			if (isIdentStart(currentChar)) {
				hasIdentifier = true;
				tokenType = 304; // IDENTIFIER
                
				int identLength = 0;
                identBuffer[identLength++] = (char)currentChar;
				while (nextChar != EOF_CHAR && isIdentPart(nextChar)) {
                    if (identLength < identBuffer.length)
                        identBuffer[identLength] = (char)nextChar;

					identLength++;
					advance();
				}

				if (identLength == 1 && (nextChar == 39 || nextChar == 34)) {
                    if (identBuffer[0] == 'r' || identBuffer[0] == 'R') {
                        advance();
                        hasIdentifier = false;
                    } else if (identBuffer[0] == 'b' || identBuffer[0] == 'B') {
                        advance();
                        hasIdentifier = false;
                        if (strictMode)
                            hasEscapeSequence = true;
                    } else if (!strictMode && (identBuffer[0] == 'u' || identBuffer[0] == 'U')) {
                        hasIdentifier = false;
                        advance();
                    }
                } else if (identLength == 2 && (nextChar == 39 || nextChar == 34)) {
					String str = new String(identBuffer, 0, 2);
					if (str.equalsIgnoreCase(STRINGS[68])) {
                        advance();
						hasIdentifier = false;
						if (strictMode)
							hasEscapeSequence = true;
					}
                    else if (!strictMode && str.equalsIgnoreCase(STRINGS[22])) {
                    	hasIdentifier = false;
						advance();
                    }
				}
				
				if (identLength >= 2 && identLength <= 8) {
					int keywordHash = (identBuffer[0] + (identBuffer[identLength - 1] * 43) + (identLength * 17)) % 71;
					if (keywords[keywordHash] != null && keywords[keywordHash].matchesExact(identBuffer, identLength))
						tokenType = keywords[keywordHash].getIndex();

					if (inScanning && tokenType != 304)
                         tokenType = 323;
				}
			} else if (CharClasses.isDigit(currentChar) || (currentChar == '.' && CharClasses.isDigit(nextChar))) {
				hasIdentifier = true;
				tokenType = 305; // NUMBER
                
                if (currentChar == '0' && (nextChar == EOF_CHAR || nextChar == 'o' || nextChar == 'O' || nextChar == 'x' || nextChar == 'X' || nextChar == 'b' || nextChar == 'B')) {
                    if (nextChar == 'x' || nextChar == 'X') {
                        advance();
                        // Hex digits
                        while (CharClasses.isHexDigit(nextChar))
                            advance();
                    } else if (nextChar == 'o' || nextChar == 'O') {
                        advance();
                        // Octal digits
                        while (CharClasses.hasCharType(nextChar, 32))
                            advance();
                    } else if (nextChar == 'b' || nextChar == 'B') {
                        advance();
                        // Binary digits
                        while (nextChar == '0' || nextChar == '1')
                            advance();
                    }
                    
                    if (!strictMode && (nextChar == 'l' || nextChar == 'L'))
                        advance();
                } else {
                    // Decimal digits
                    while (CharClasses.isDigit(nextChar))
                        advance();
                    
                    boolean hasDecimalPoint = false;
                    if (nextChar == '.') {
                        hasDecimalPoint = true;
                        advance();
                        // Decimal digits
                        while (CharClasses.isDigit(nextChar))
                            advance();
                    }

                    if (nextChar == 'e' || nextChar == 'E') {
                        advance();
                        if (nextChar == '+' || nextChar == '-')
                            advance();
                        
                        // Exponent digits
                        while (CharClasses.isDigit(nextChar))
                            advance();
                        
                        // Optional 'j' suffix for complex numbers
                        if (nextChar == 'j' || nextChar == 'J')
                            advance();
                    } else if (nextChar == 'j' || nextChar == 'J') {
                        // Optional 'j' suffix for complex numbers
                        advance();
                    } else if (!strictMode && !hasDecimalPoint && (nextChar == 'l' || nextChar == 'L'))
                        // Long suffix
                        advance();
                }
			}
			
			if (hasIdentifier)
				continue;
            
			switch (currentChar) {
				case ' ':
					if (atLineStart)
						currentIndent++;
					break;

				case '\t':
					if (atLineStart)
						currentIndent += 3 - (currentIndent % 3);
					break;

				case '!':
					if (nextChar == '=') {
						advance();
						tokenType = inScanning ? 325 : 302;
						break;
					}
					tokenType = 322; // ERROR
					break;

				case '#':
					if (inScanning)
						tokenType = 324; // COMMENT
                        
					while (nextChar != EOF_CHAR && nextChar != '\n' && nextChar != '\r')
						advance();
					break;

				case '\\':
                    if (nextChar == '\r')
                        advance();
                    
					if (nextChar == '\n') {
						advance();
					} else {
						formatRange(STRINGS[18], tokenStart, tokenStart);
						tokenType = 322; // ERROR
					}
					break;
					
				case '\n':
                    if (atLineStart) {
                        currentIndent = 0;
						break;
                    } else if (bracketDepth > 0) {
                        currentIndent = 0;
                        break;
                    }
					tokenType = 307; // NEWLINE
					break;

				case '.':
					if (!strictMode || nextChar != '.') {
						tokenType = inScanning ? 325 : '.'; // SCANNING_TOKEN
						break;
					}
					
					advance();
					if (nextChar != '.') {
						tokenType = inScanning ? 325 : '.'; // SCANNING_TOKEN
						break;
					}

					advance();
					tokenType = 297; // ELLIPSIS
					break;

				case '<':
				case '>':
				case '*':
				case '/':
					char c = (char) currentChar;
					if (nextChar == c) {
						advance();
					
						if (nextChar == '=') {
							if (inScanning)
								tokenType = 325;
							else {
								switch (currentChar) {
									case '<':
										tokenType = 318; // LSHIFT_ASSIGN
										break;
									case '>':
										tokenType = 319; // RSHIFT_ASSIGN
										break;
									case '*':
										tokenType = 320; // POWER_ASSIGN
										break;
									case '/':
										tokenType = 321; // FLOOR_DIVIDE_ASSIGN
										break;
								}
							}

							advance();
							break;
						}

						if (inScanning) {
							tokenType = 325; // SCANNING_TOKEN
							break;
						}

						switch (currentChar) {
							case '<':
								tokenType = 293; // LSHIFT
								break;
							case '>':
								tokenType = 294; // RSHIFT
								break;
							case '*':
								tokenType = 296; // POWER
								break;
							case '/':
								tokenType = 295; // FLOOR_DIVIDE
								break;
						}

						break;
					}

					if (nextChar == '=') {
						if (inScanning)
							tokenType = 325; // SCANNING_TOKEN
						else {
							switch (currentChar) {
								case '<':
									tokenType = 300; // LESS_EQUAL
									break;
								case '>':
									tokenType = 299; // GREATER_EQUAL
									break;
								case '*':
									tokenType = 312; // MULTIPLY_EQUAL
									break;
								case '/':
									tokenType = 313; // DIVIDE_EQUAL
									break;
							}
						}

						advance();
						break;
					}

					if (!strictMode && c == '<' && nextChar == '>') {
						advance();
						tokenType = inScanning ? 325 : 301;
						break;
					}
					
					tokenType = inScanning ? 325 : currentChar;
					break;

				case '+':
				case '-':
				case '^':
				case '|':
				case '&':
				case '%':
				case '=':
					char c2 = (char) currentChar;
					if (nextChar == '=') {
						if (inScanning)
							tokenType = 325; // SCANNING_TOKEN
						else {
							switch (currentChar) {
								case '+':
									tokenType = 310; // ADD_EQUAL
									break;
								case '-':
									tokenType = 311; // SUBTRACT_EQUAL
									break;
								case '=':
									tokenType = 298; // EQUAL
									break;
								case '|':
									tokenType = 316; // OR_ASSIGN
									break;
								case '^':
									tokenType = 317; // XOR_ASSIGN
									break;
								case '&':
									tokenType = 315; // AND_ASSIGN
									break;
								case '%':
									tokenType = 314; // MODULO_ASSIGN
									break;
							}
						}
                        advance();
                        break;
					}
					
					if (strictMode && c2 == '-' && nextChar == '>') {
                        tokenType = inScanning ? 325 : 303;
                        advance();
                        break;
					}
					
					tokenType = inScanning ? 325 : currentChar;
					break;

				case '\'':
				case '"': {
					char c3 = (char) currentChar;
					tokenType = 306; // STRING
					boolean isTripleQuoted = false;

					if (nextChar == c3) {
						advance();
						if (nextChar == c3) {
							advance();
							isTripleQuoted = true;
						}
						
						// Handle empty string
						if (!isTripleQuoted)
							break;
					}

					while (true) {
						body:
						{
							if (nextChar != c3 && (isTripleQuoted || (nextChar != '\n' && nextChar != '\r')) && nextChar != EOF_CHAR) {
								if (nextChar == '\\') {
									advance();
									if (nextChar == EOF_CHAR)
										break body;
									
									if (nextChar == '\r') {
										advance();
										if (nextChar != '\n')
											continue;
									}
								}
								
								if (!hasEscapeSequence || nextChar <= 127) {
									advance();
									continue;
								}
								
								if (!inScanning) {
									formatRangeWith(STRINGS[7], tokenStart, tokenStart, true);
									tokenType = 322; // ERROR
								}
							}
						}
						
						// Handle triple-quoted string ending
						if (!isTripleQuoted || nextChar != c3)
							break;
						
						advance();
						if (nextChar != c3)
							continue;
						
						advance();
						if (nextChar == c3)
							break;
					}

					if (nextChar == c3) {
						advance();
						break;
					}

					if (!inScanning) {
						formatRange(STRINGS[15], tokenStart, tokenStart);
						tokenType = 322; // ERROR
						break;
					}

					// Remember the open string so the next call can continue it
					int previousOptions = options;
					options = -2147483647 + (c3 == '\'' ? 4 : 0) + (hasEscapeSequence ? 2 : 0) + (isTripleQuoted ? 0 : 8);
					if (((extraFlags | previousOptions) & 1073741824) != 0)
						options |= 1073741824;
					break;
				}

				case EOF_CHAR:
					if (inScanning)
						return 0;
					
					atEnd = true;
					span.start = startPos;
					span.end = startPos - 1;
					savedPos = startPos;
					if (indentStack != null) {
						pendingCount = indentStack.size() - 1;
						if (pendingCount > 0) {
							pendingStart = startPos;
							pendingEnd = startPos - 2;
							pendingToken = 309; // DEDENT
						}
					}
					
					if (atLineStart) {
						if (pendingCount == 0)
							return 0;
						
						pendingCount--;
						return 309; // DEDENT
					}
					return 307; // NEWLINE

				default:
					if ((currentChar & 0xff) == currentChar && charClasses[currentChar] != CharClass2.N) {
						tokenType = currentChar;
						if (tokenType == '(' || tokenType == '{' || tokenType == '[')
							bracketDepth++;
						else if (tokenType == ')' || tokenType == '}' || tokenType == ']')
							bracketDepth--;
					}
					
					if (inScanning && (currentChar & 0xff) == currentChar && charClasses[currentChar] == CharClass2.O)
						tokenType = 325; // SCANNING_TOKEN
					break;
			}
		}
		
		if (inScanning || indentStack == null || !atLineStart || tokenType == 307 || tokenType == 0) {
			span.start = lastTokenStart;
			span.end = tokenStart - 1;
			if (!inScanning && tokenType == 307) {
				span.end--;
			}
			return tokenType;
		}

		int top = indentStack.peek().intValue();
		if (currentIndent > top) { // INDENT
			indentStack.push(currentIndent);
			span.start = startPos;
			span.end = lastTokenStart - 1;
			pendingStart = lastTokenStart;
			pendingEnd = tokenStart - 1;
			pendingCount = 1;
			pendingToken = tokenType;
			return 308; // INDENT
		}
		
		if (currentIndent < top) {
			int dedentCount = 0;
			while (currentIndent < indentStack.peek().intValue()) {
				indentStack.pop();
				dedentCount++; // DEDENT
			}
			
			span.start = startPos;
			span.end = startPos - 2;
			savedPos = startPos;
			
			if (currentIndent != indentStack.peek().intValue()) {
				formatRangeWith(STRINGS[39], lastTokenStart, tokenStart - 1, true); 
				return 322; // ERROR
			}
			
			pendingStart = lastTokenStart;
			pendingEnd = tokenStart - 1;
			pendingCount = dedentCount;
			pendingToken = tokenType;
			return 309; // DEDENT
		}
		
		span.start = lastTokenStart;
		span.end = tokenStart - 1;
		if (!inScanning && tokenType == 307) {
			span.end--;
		}
		return tokenType;
	}

	@Override
	public long computeCost(Span2 span) {
		int hash = nextToken(span);
		long result = (long)hash << 48;
		
		if (hash == 304)
			result |= 0x8000000000000000L;
		else if (hash == 306)
			result |= 0x4000000000000000L;
		else if (hash == 324)
			result |= 0xC000000000000000L;

		return result | GfHash.hash(source, span.start, span.end - span.start + 1);
	}

	@Override
	public void resetWith(Object context, char[] flags, int a, String tag) {
		report((ValueChoice)context, flags, a, tag, HighlightMode.CSD);
		return;
	}

	public void setUseReplacement(boolean useReplacement) {
		this.useReplacement = useReplacement;
		return;
	}
	
	public void formatRange(String message, int start, int end) {
		formatRangeWith(message, start, end, true);
		return;
	}
	
	public void formatRangeWith(String message, int start, int end, boolean atOrBefore) {
		EnumSet<FormatOption> flags = EnumSet.noneOf(FormatOption.class);
		
		if (singleLine)
			flags.add(FormatOption.SINGLE_LINE);
		
		if (atOrBefore)
			flags.add(FormatOption.AT_OR_BEFORE);
		
		result = ErrorFormatter.formatMessage(originalText, message, source, sourceLength, start, end - start + 1, flags);
		state = 2;
		return;
	}
	
	public void formatChoice(String name1, String name2, int start, int end, boolean atOrBefore) {
		EnumSet<FormatOption> flags = EnumSet.noneOf(FormatOption.class);
		
		if (singleLine)
			flags.add(FormatOption.SINGLE_LINE);
		
		if (atOrBefore)
			flags.add(FormatOption.AT_OR_BEFORE);
		
		String message = useReplacement ? name2 : name1;
		result = ErrorFormatter.formatMessage(originalText, message, source, sourceLength, start, end - start + 1, flags);
		state = 2;
		return;
	}

	@Override
	public void setResult(String result, Span2 span) {
		setResultSpan(result, span, true, false);
	}
	
	public void setResultSpan(String rawResult, Span2 span, boolean atOrBefore, boolean alwaysFormat) {
		if (result != null && !alwaysFormat) {
			if (rawResult == null && span == null)
				result = null;
			return;
		}
		
		if (span != null) {
			EnumSet<FormatOption> flags = EnumSet.noneOf(FormatOption.class);

			if (singleLine)
				flags.add(FormatOption.SINGLE_LINE);

			if (atOrBefore)
				flags.add(FormatOption.AT_OR_BEFORE);

			result = ErrorFormatter.formatMessage(originalText, rawResult, source, sourceLength, span.start, span.end - span.start + 1, flags);
		} else
			result = rawResult;
		
		state = 2;
		return;
	}

	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
		return;
	}
}
