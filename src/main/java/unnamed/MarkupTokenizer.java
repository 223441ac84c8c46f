/*
 * Splits a char array of markup into tokens: tags, comments, processing instructions, CDATA,
 * quoted values, name runs, whitespace and single-char delimiters. In the highlighting path it
 * also writes a style code into each char of a parallel styles array. A static initializer decodes
 * the MESSAGES strings and builds CHAR_FLAGS, a bit table indexed by char that nextToken consults
 * for every char. All methods share one cursor through advance, where previousChar is the char
 * being classified and currentChar is a one-char lookahead. match sets emitting to true, so
 * unfinished constructs are saved in a packed int and resumed in the next chunk; report sets it to
 * false, so the same situations record the first error through setError instead.
 */
package unnamed;

import java.util.EnumSet;

public class MarkupTokenizer implements ErrorReporter, MatchStep {
   /**
    * One entry per char value (65536 entries): bit 1 whitespace, 2 name start, 4 name char, 8
    * digit, 16 OTHER_RANGES, 32 name punctuation (. - _ :), 64 delimiters that become single-char
    * tokens.
    */
   private static byte[] CHAR_FLAGS;
   private static int[] NAME_START_RANGES;
   private static final int[] NAME_CHAR_RANGES;
   private static int[] DIGIT_RANGES;
   private static int[] OTHER_RANGES;
   private static final int EOF_VALUE = -1;
   private static final int FLAG_SPACE = 1;
   private static final int FLAG_NAME_START = 2;
   private static final int FLAG_NAME_CHAR = 4;
   private static final int FLAG_DIGIT = 8;
   private static final int FLAG_HEX = 16;
   private static final int FLAG_PUNCT = 32;
   private static final int FLAG_DELIM = 64;
   /**
    * 62 is 2|4|8|16|32, the bits that let a char continue a name token; nextToken tests the
    * literal 62 with the same meaning.
    */
   private static final int FLAG_MASK = 62;
   private static final int TYPE_TEXT = 1;
   private static final int TYPE_TAG_OPEN = 2;
   private static final int TYPE_TAG_CLOSE = 3;
   private static final int TYPE_COMMENT = 4;
   private static final int TYPE_ATTR = 5;
   private static final int TYPE_END = 6;
   private static final int MODE_DATA = 1;
   private static final int MODE_RAW = 2;
   private static final int MODE_RCDATA = 3;
   private static final int MODE_ATTR_VALUE = 4;
   /**
    * Set to 0 by report and to 2 by every error setter; nothing else writes it.
    */
   private int status;
   /**
    * True inside match and false after report; this decides whether an unterminated construct
    * becomes pendingState or an error.
    */
   private boolean emitting;
   private char[] input;
   private int inputLength;
   private int depth;
   /**
    * Values as nextToken uses them: 0 outside any element, 1 just after '<', 2 after the tag name,
    * 3 in element content, 4 after '</'.
    */
   private int elementState;
   /**
    * Unfinished construct carried to the next chunk: 1 comment, 2 processing instruction, 3 CDATA,
    * 4 double-quoted, 5 single-quoted, 6 raw text, 0 none.
    */
   private int pendingState;
   private boolean inRawText;
   private String sourceName;
   private String resultText;
   private int cursor;
   /**
    * Char currently being classified; advance copies currentChar here, so it sits at index
    * charStart - 1.
    */
   private int previousChar;
   private int currentChar;
   /**
    * Index of currentChar in input, or inputLength once input is exhausted; token spans are
    * derived from it.
    */
   private int charStart;
   /**
    * Incremented for every '\n' that advance reads; nextToken copies the value at token start into
    * span.depth.
    */
   private int lineNumber;
   private boolean singleLine;
   private boolean preferSecond;

   /**
    * Sixteen decoded strings; nextToken and skipRawText pick entries by index as error texts.
    */
   private static final String[] MESSAGES;

   static {
      // Two packed blocks of length-prefixed chunks, each decoded with its own key.
      String[] decoded = new String[16];
      java.util.Arrays.fill(decoded, "");
      // Next free slot in decoded, advanced once per chunk.
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // Length of the chunk about to be read; after each chunk the char at offset is read as the
      // next chunk's length prefix.
      char chunkLength = '#';
      int offset = -1;
      // The first block runs with pass -1 and key 10 through the default branch; once it is
      // exhausted the loop switches to the second block with key 27 and pass 0.
      outer:
      while (true) {
         int key = 10;
         offset++;
         // Math.min keeps the last chunk from running past the end of the block.
         String chunk = packed.substring(offset, Math.min(offset + chunkLength, packedLength));
         int pass = -1;
         while (true) {
            String value = xorDecode(key, toCharBuffer(chunk));
            switch (pass) {
               // Second block: store the value, then read the next length prefix or, once past the
               // end, finish initialization.
               case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(offset);
                     break;
                  }

                  // Reached only after the last chunk of the second block, so MESSAGES is
                  // published with every slot filled before the tables are built.
                  MESSAGES = decoded;
                  CHAR_FLAGS = new byte[65536];
                  NAME_START_RANGES = new int[]{};
                  NAME_CHAR_RANGES = new int[]{};
                  DIGIT_RANGES = new int[]{};
                  OTHER_RANGES = new int[]{};
                  // Space, tab, LF and CR get the whitespace bit that nextToken uses to group
                  // whitespace runs.
                  CHAR_FLAGS[32] |= 1;
                  CHAR_FLAGS[9] |= 1;
                  CHAR_FLAGS[10] |= 1;
                  CHAR_FLAGS[13] |= 1;

                  // Each range array holds inclusive [from, to] pairs.
                  for (int index = 0; index < NAME_START_RANGES.length - 1; index += 2) {
                     for (int ch = NAME_START_RANGES[index]; ch <= NAME_START_RANGES[index + 1]; ++ch) {
                        CHAR_FLAGS[ch] |= 2;
                     }
                  }

                  for (int index = 0; index < NAME_CHAR_RANGES.length - 1; index += 2) {
                     for (int ch = NAME_CHAR_RANGES[index]; ch <= NAME_CHAR_RANGES[index + 1]; ++ch) {
                        CHAR_FLAGS[ch] |= 4;
                     }
                  }

                  for (int index = 0; index < DIGIT_RANGES.length - 1; index += 2) {
                     for (int ch = DIGIT_RANGES[index]; ch <= DIGIT_RANGES[index + 1]; ++ch) {
                        CHAR_FLAGS[ch] |= 8;
                     }
                  }

                  for (int index = 0; index < OTHER_RANGES.length - 1; index += 2) {
                     for (int ch = OTHER_RANGES[index]; ch <= OTHER_RANGES[index + 1]; ++ch) {
                        CHAR_FLAGS[ch] |= 16;
                     }
                  }

                  // '.', '-', '_' and ':' may appear inside names because their bit 32 lies within
                  // the 62 mask.
                  CHAR_FLAGS[46] |= 32;
                  CHAR_FLAGS[45] |= 32;
                  CHAR_FLAGS[95] |= 32;
                  CHAR_FLAGS[58] |= 32;
                  // Delimiters such as '=', '[', '<', '>' and '|' are returned by nextToken as a
                  // one-char token whose type is the char code itself.
                  CHAR_FLAGS[61] |= 64;
                  CHAR_FLAGS[91] |= 64;
                  CHAR_FLAGS[93] |= 64;
                  CHAR_FLAGS[60] |= 64;
                  CHAR_FLAGS[62] |= 64;
                  CHAR_FLAGS[40] |= 64;
                  CHAR_FLAGS[41] |= 64;
                  CHAR_FLAGS[37] |= 64;
                  CHAR_FLAGS[59] |= 64;
                  CHAR_FLAGS[63] |= 64;
                  CHAR_FLAGS[42] |= 64;
                  CHAR_FLAGS[43] |= 64;
                  CHAR_FLAGS[44] |= 64;
                  CHAR_FLAGS[124] |= 64;
                  // Leaves both loops; nothing else runs in the initializer.
                  break outer;
               // First block: store the value and continue outer with key 10 while chunks remain.
               default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(offset);
                     continue outer;
                  }

                  // First block exhausted: reset the block variables and fall out of the switch
                  // into the key-27 setup below.
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '!';
                  offset = -1;
                  break;
            }

            // Runs both for further second-block chunks (from case 0) and for the first chunk
            // after switching blocks (from default).
            key = 27;
            offset++;
            chunk = packed.substring(offset, Math.min(offset + chunkLength, packedLength));
            pass = 0;
         }
      }
   }

   /**
    * Styles text from start to end and returns the packed resume state. Each token's chars get a
    * style code in the low byte of styles, gaps between tokens get 0, and chars flagged 512 or 256
    * are never touched. firstChange records the first index whose low six bits changed and is
    * passed to scanState. Packing example: depth 2, elementState 3, pendingState 1 gives (2 << 16)
    * + (3 << 8) + 1 = 131841, and the unpacking below recovers the same three values.
    */
   @Override
   public int match(ValueChoice context, char[] text, char[] styles, int start, int end, int state, int unused, ScanState scanState) {
      this.emitting = true;
      // state packs depth (bits 16..27), element state (bits 8..15) and pending construct (bits 0..7)
      this.pendingState = state & 255;
      this.elementState = state >> 8 & 255;
      this.depth = (state & 268435455) >> 16;
      // True when the chunk resumes inside a comment, processing instruction or quoted value
      // (pending 1, 2, 4 or 5), so the first token is not marked with the start bit 64.
      boolean continuing = this.pendingState != 0 && this.pendingState != 6 && this.pendingState != 3;
      this.input = text;
      this.inputLength = end;

      // Leading chars flagged 512 are skipped before any tokenizing.
      for(this.cursor = start; this.cursor < this.inputLength && (styles[this.cursor] & 512) != 0; ++this.cursor) {
      }

      // Primes the lookahead; nextToken's own advance then moves this first char into
      // previousChar.
      this.advance();
      int firstChange = -1;
      // First styles index not yet written; it closes the gap between tokens and the tail at end
      // of input.
      int position = this.charStart;
      Span2 span = new Span2();

      while(true) {
         // Recomputed each round because nextToken changes elementState on '<', '>' and '/>'.
         this.inRawText = this.elementState == 3;
         boolean insideTag = this.elementState == 1 || this.elementState == 4;
         int type = this.nextToken(span);
         // Type 0 means input ended: the rest of the range gets style 0 and the state is packed
         // back.
         if (type == 0) {
            for(; position < end; ++position) {
               char old = styles[position];
               if ((old & 512) == 0 && (old & 256) == 0) {
                  // The mask keeps the high-byte flags and clears only the style byte.
                  styles[position] &= '\uff00';
                  if (firstChange < 0 && (styles[position] & 63) != (old & 63)) {
                     firstChange = position;
                  }
               }
            }

            this.input = null;
            if (scanState != null) {
               scanState.setFirstChange(firstChange);
            }

            return (this.depth << 16) + (this.elementState << 8) + this.pendingState;
         }

         for(; position < span.start; ++position) {
            char old = styles[position];
            if ((old & 512) == 0 && (old & 256) == 0) {
               styles[position] &= '\uff00';
               if (firstChange < 0 && (styles[position] & 63) != (old & 63)) {
                  firstChange = position;
               }
            }
         }

         // Name and '#' tokens get 2 inside a tag and 6 outside; quoted 1, comment 3, processing
         // instruction 7, tag punctuation 5 (type 267 exists only while emitting); whitespace,
         // text and anything else stay 0.
         int style = 0;
         switch (type) {
            case 257:
            case 258:
               if (insideTag) {
                  style = 2;
               } else {
                  style = 6;
               }
               break;
            case 260:
               style = 1;
               break;
            case 261:
               style = 3;
               break;
            case 262:
               style = 7;
               break;
            case 267:
               style = 5;
         }

         int index;
         // span.end is inclusive, so the loop runs through it.
         for(index = span.start; index <= span.end; ++index) {
            char old = styles[index];
            if ((old & 512) == 0 && (old & 256) == 0) {
               styles[index] &= '\uff00';
               styles[index] |= style;
               if (firstChange < 0 && (styles[index] & 63) != (old & 63)) {
                  firstChange = index;
               }
            }
         }

         position = index;
         // Bit 128 marks the last char of a token that completed its construct; raw text (259) is
         // never marked.
         if (this.pendingState == 0 && type != 259) {
            styles[span.end] |= 128;
         }

         if (!continuing && type != 259) {
            styles[span.start] |= 64;
         }

         continuing = false;
      }
   }

   /**
    * Hands over the recorded message and clears it, so a second call returns null until a new
    * error is set.
    */
   public String takeResult() {
      this.input = null;
      String result = this.resultText;
      this.resultText = null;
      return result;
   }

   @Override
   public int getStatus() {
      return this.status;
   }

   public String getResult() {
      return this.resultText;
   }

   /**
    * Counts lines before offset in the current input through ErrorFormatter.
    */
   public int positionOf(int offset) {
      return ErrorFormatter.countLinesBefore(offset, this.input, this.inputLength);
   }

   /**
    * Prepares a checking pass over text: clears status and result, turns emitting off, rewinds the
    * cursor to 0 and primes the lookahead for nextToken.
    */
   @Override
   public void report(ValueChoice context, char[] text, int length, String name, HighlightMode mode) {
      this.resultText = null;
      this.status = 0;
      this.sourceName = name;
      this.emitting = false;
      this.inputLength = length;
      this.cursor = 0;
      this.input = text;
      this.singleLine = false;
      this.advance();
   }

   /**
    * Reads one token and returns its type: 0 end, 256 whitespace, 257 name run, 258 '#' plus name
    * chars, 259 raw text or CDATA, 260 quoted value, 261 comment, 262 processing instruction, 263
    * other '<!', 264 '/>', 265 '</', 60 '<', or a delimiter's own char code. While emitting,
    * tag-structure tokens become 267. span.start is the index of the token's first char, span.end
    * is charStart - 1 after scanning (inclusive), and span.depth is the line at token start.
    */
   @Override
   public int nextToken(Span2 span) {
      int type = 0;
      int tokenStart = this.charStart;
      int tokenLine = this.lineNumber;
      this.advance();
      // After the advance, -1 in previousChar means the input was already exhausted.
      if (this.previousChar == -1) {
         return 0;
      }

      // Pending raw text is not resumed when the chunk opens with '<'; that '<' starts a normal
      // tag token instead.
      if (this.emitting && this.pendingState != 0 && (this.pendingState != 6 || this.previousChar != 60)) {
         // resume a construct left unfinished by the previous chunk
         this.currentChar = this.previousChar;
         --this.cursor;
         // pendingState is cleared only when the terminator is found; otherwise it carries over to
         // the next chunk.
         if (this.pendingState == 1) {
            type = 261;
            if (this.skipComment()) {
               this.pendingState = 0;
            }
         } else if (this.pendingState == 2) {
            type = 262;
            if (this.skipProcInstr()) {
               this.pendingState = 0;
            }
         } else if (this.pendingState == 3) {
            type = 259;
            if (this.skipCdataEnd()) {
               this.pendingState = 0;
            }
         } else if (this.pendingState == 4) {
            type = 260;
            if (this.skipDoubleQuoted()) {
               this.pendingState = 0;
            }
         } else if (this.pendingState == 5) {
            type = 260;
            if (this.skipSingleQuoted()) {
               this.pendingState = 0;
            }
         } else if (this.pendingState == 6) {
            type = 259;
            if (this.skipRawText()) {
               this.pendingState = 0;
            }
         }
      } else if (this.inRawText) {
         if (this.previousChar != 60) {
            type = 259;
            if (!this.skipRawText()) {
               if (this.emitting) {
                  this.pendingState = 6;
               } else {
                  this.setError(MESSAGES[11], this.charStart, this.charStart, false);
               }
            }
         } else {
            if (this.emitting) {
               this.pendingState = 0;
            }

            // '</' starts a closing tag, and elementState 4 lets a later '>' decrement depth.
            if (this.currentChar == 47) {
               type = 265;
               this.advance();
               if (this.emitting) {
                  this.elementState = 4;
                  type = 267;
               }
            } else if (this.currentChar == 33) {
               this.advance();
               // The second '-' of '<!--' is required; without it an error is recorded but the
               // rest is still skipped as a comment.
               if (this.currentChar == 45) {
                  this.advance();
                  if (this.currentChar != 45) {
                     this.setError(MESSAGES[13], this.charStart, this.charStart, false);
                  }

                  type = 261;
                  this.advance();
                  if (!this.skipComment()) {
                     if (this.emitting) {
                        this.pendingState = 1;
                     } else {
                        this.setError(MESSAGES[6], this.charStart, this.charStart, false);
                     }
                  }
               } else if (this.currentChar == 91) {
                  type = 259;
                  this.advance();
                  boolean matched = true;

                  for(int index = 0; index < MESSAGES[5].length(); ++index) {
                     if (this.currentChar != MESSAGES[12].charAt(index)) {
                        this.setError(MESSAGES[4], this.charStart, this.charStart, false);
                        matched = false;
                        break;
                     }

                     this.advance();
                  }

                  if (matched && !this.skipCdataEnd()) {
                     if (this.emitting) {
                        this.pendingState = 3;
                     } else {
                        this.setError(MESSAGES[8], this.charStart, this.charStart, false);
                     }
                  }
               } else {
                  this.setError(MESSAGES[9], this.charStart, this.charStart, false);
               }
            } else if (this.currentChar == 63) {
               type = 262;
               this.advance();
               if (!this.skipProcInstr()) {
                  if (this.emitting) {
                     this.pendingState = 2;
                  } else {
                     this.setError(MESSAGES[0], this.charStart, this.charStart, false);
                  }
               }
            } else {
               // A plain '<' opens an element: state 1, and depth grows by one.
               type = 60;
               if (this.emitting) {
                  type = 267;
                  this.elementState = 1;
                  ++this.depth;
               }
            }
         }
      } else if ((CHAR_FLAGS[this.previousChar] & 1) != 0) {
         type = 256;

         while(this.currentChar != -1 && (CHAR_FLAGS[this.currentChar] & 1) != 0) {
            this.advance();
         }
      } else if ((CHAR_FLAGS[this.previousChar] & 62) != 0) {
         type = 257;

         while(this.currentChar != -1 && (CHAR_FLAGS[this.currentChar] & 62) != 0) {
            this.advance();
         }

         if (this.emitting && this.elementState == 1) {
            this.elementState = 2;
         }
      } else {
         switch(this.previousChar) {
            case 34:
               type = 260;
               if (!this.skipDoubleQuoted()) {
                  if (this.emitting) {
                     this.pendingState = 4;
                  } else {
                     this.setError(MESSAGES[14], this.charStart, this.charStart, false);
                  }
               }
               break;
            case 35:
               type = 258;

               while(this.currentChar != -1 && (CHAR_FLAGS[this.currentChar] & 62) != 0) {
                  this.advance();
               }
               break;
            case 39:
               type = 260;
               if (!this.skipSingleQuoted()) {
                  if (this.emitting) {
                     this.pendingState = 5;
                  } else {
                     this.setError(MESSAGES[7], this.charStart, this.charStart, false);
                  }
               }
               break;
            // '/>' after a tag name closes the empty element: depth 1 becomes 0 with state 0,
            // while depth 3 becomes 2 with state 3.
            case 47:
               if (this.currentChar == 62) {
                  type = 264;
                  this.advance();
                  if (this.emitting) {
                     type = 267;
                     if (this.elementState == 2) {
                        this.depth = Math.max(0, this.depth - 1);
                        this.elementState = this.depth == 0 ? 0 : 3;
                     }
                  }
               }
               break;
            // Outside element content, '<' is split by its lookahead into closing tag, processing
            // instruction, comment or '<!' declaration, or otherwise an opening tag.
            case 60:
               if (this.currentChar == 47) {
                  type = 265;
                  this.advance();
                  if (this.emitting) {
                     type = 267;
                     this.elementState = 4;
                  }
               } else if (this.currentChar == 63) {
                  type = 262;
                  this.advance();
                  if (!this.skipProcInstr()) {
                     if (this.emitting) {
                        this.pendingState = 2;
                     } else {
                        this.setError(MESSAGES[3], this.charStart, this.charStart, false);
                     }
                  }
               } else if (this.currentChar == 33) {
                  this.advance();
                  if (this.currentChar == 45) {
                     this.advance();
                     if (this.currentChar != 45) {
                        this.setError(MESSAGES[15], this.charStart, this.charStart, false);
                     }

                     type = 261;
                     this.advance();
                     if (!this.skipComment()) {
                        if (this.emitting) {
                           this.pendingState = 1;
                        } else {
                           this.setError(MESSAGES[1], this.charStart, this.charStart, false);
                        }
                     }
                  } else {
                     type = 263;
                     if (this.emitting) {
                        type = 267;
                     }
                  }
               } else {
                  type = 60;
                  if (this.emitting) {
                     type = 267;
                     this.elementState = 1;
                     ++this.depth;
                  }
               }
               break;
            // Among delimiters only '>' changes state: after a name it enters content (3), after
            // '</' it pops depth, flooring at 0.
            default:
               if ((CHAR_FLAGS[this.previousChar] & 64) != 0) {
                  type = this.previousChar;
                  if (this.emitting) {
                     if (type == 62) {
                        if (this.elementState == 2) {
                           this.elementState = 3;
                        } else if (this.elementState == 4) {
                           this.depth = Math.max(0, this.depth - 1);
                           this.elementState = this.depth == 0 ? 0 : 3;
                        }
                     }

                     type = 267;
                  }
                  break;
               }

               // The error position is charStart - 1, the offending char itself, and the message
               // gets its numeric char code appended.
               this.setError(MESSAGES[2] + this.previousChar, this.charStart - 1, this.charStart - 1, false);
               break;
         }
      }

      span.start = tokenStart;
      span.end = this.charStart - 1;
      span.depth = tokenLine;
      return type;
   }

   /**
    * The token type is shifted into the high bits, so 261 yields 261 << 48.
    */
   @Override
   public long computeCost(Span2 span) {
      int type = this.nextToken(span);
      return (long)type << 48;
   }

   /**
    * context must be a ValueChoice, otherwise the cast throws ClassCastException.
    */
   @Override
   public void resetWith(Object context, char[] text, int length, String name) {
      this.report((ValueChoice) context, text, length, name, HighlightMode.CSD);
   }

   public void setRawText(boolean rawText) {
      this.inRawText = rawText;
   }

   public void setPreferSecond(boolean second) {
      this.preferSecond = second;
   }

   public void setResult(String message, int from, int to) {
      this.setError(message, from, to, true);
   }

   /**
    * Only the first message is formatted and kept while resultText is set, but status becomes 2 on
    * every call; the length is inclusive, so from 5 to 5 gives 1.
    */
   public void setError(String message, int from, int to, boolean atOrBefore) {
      if (this.resultText == null) {
         EnumSet flags = EnumSet.noneOf(FormatOption.class);
         if (this.singleLine) {
            flags.add(FormatOption.SINGLE_LINE);
         }

         if (atOrBefore) {
            flags.add(FormatOption.AT_OR_BEFORE);
         }

         this.resultText = ErrorFormatter.formatMessage(this.sourceName, message, this.input, this.inputLength, from, to - from + 1, flags);
      }

      this.status = 2;
   }

   /**
    * Same as setError, except that preferSecond chooses which of the two texts is formatted.
    */
   public void setErrorWithAlt(String first, String second, int from, int to, boolean atOrBefore) {
      if (this.resultText == null) {
         EnumSet flags = EnumSet.noneOf(FormatOption.class);
         if (this.singleLine) {
            flags.add(FormatOption.SINGLE_LINE);
         }

         if (atOrBefore) {
            flags.add(FormatOption.AT_OR_BEFORE);
         }

         String message = this.preferSecond ? second : first;
         this.resultText = ErrorFormatter.formatMessage(this.sourceName, message, this.input, this.inputLength, from, to - from + 1, flags);
      }

      this.status = 2;
   }

   @Override
   public void setResult(String message, Span2 span) {
      this.setSpanError(message, span, true, false);
   }

   /**
    * If a result exists and overwrite is false, a call with both arguments null clears it and
    * leaves status unchanged; any other call returns without effect. With a null span the message
    * is stored unformatted.
    */
   public void setSpanError(String message, Span2 span, boolean atOrBefore, boolean overwrite) {
      if (this.resultText != null && !overwrite) {
         if (message == null && span == null) {
            this.resultText = null;
         }
         return;
      }

      if (span != null) {
         EnumSet flags = EnumSet.noneOf(FormatOption.class);
         if (this.singleLine) {
            flags.add(FormatOption.SINGLE_LINE);
         }

         if (atOrBefore) {
            flags.add(FormatOption.AT_OR_BEFORE);
         }

         this.resultText = ErrorFormatter.formatMessage(this.sourceName, message, this.input, this.inputLength, span.start, span.end - span.start + 1, flags);
      } else {
         this.resultText = message;
      }

      this.status = 2;
   }

   public void setSingleLine(boolean value) {
      this.singleLine = value;
   }

   /**
    * At end of input currentChar becomes -1 and charStart stays at inputLength, so a final span
    * ends at inputLength - 1.
    */
   private void advance() {
      this.previousChar = this.currentChar;
      this.charStart = this.cursor;
      if (this.cursor >= this.inputLength) {
         this.currentChar = -1;
      } else {
         this.currentChar = this.input[this.cursor++];
         if (this.currentChar == 10) {
            ++this.lineNumber;
         }

      }
   }

   /**
    * Consumes through the first ']]>' found, also after longer runs of ']' such as ']]]>'; at end
    * of input it returns false with the input exhausted.
    */
   private boolean skipCdataEnd() {
      while(this.currentChar != -1) {
         if (this.currentChar != 93) {
            this.advance();
         } else {
            this.advance();
            if (this.currentChar != 93) {
               this.advance();
            } else {
               do {
                  this.advance();
               } while(this.currentChar == 93);
               if (this.currentChar == 62) {
                  this.advance();
                  return true;
               }

               this.advance();
            }
         }
      }

      return false;
   }

   /**
    * Stops before '<' without consuming it, so the next token starts at the tag; a ']]>' inside
    * the text records an error spanning charStart - 2 to charStart.
    */
   private boolean skipRawText() {
      while(this.currentChar != -1 && this.currentChar != 60) {
         if (this.currentChar == 93) {
            if (this.previousChar != 93) {
               this.advance();
            }

            if (this.currentChar == 93) {
               do {
                  this.advance();
               } while(this.currentChar == 93);

               if (this.currentChar == 62) {
                  this.setError(MESSAGES[10], this.charStart - 2, this.charStart, false);
               }
            }
         } else {
            this.advance();
         }
      }

      return this.currentChar == 60;
   }

   /**
    * Consumes through the first '-->' it recognizes and returns false if the input ends first.
    */
   private boolean skipComment() {
      while(this.currentChar != -1) {
         if (this.currentChar != 45) {
            this.advance();
         } else {
            this.advance();
            if (this.currentChar == 45) {
               this.advance();
               if (this.currentChar == 62) {
                  this.advance();
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * Consumes through '?>'; a '?' followed by anything else is skipped over.
    */
   private boolean skipProcInstr() {
      while(this.currentChar != -1) {
         if (this.currentChar != 63) {
            this.advance();
         } else {
            this.advance();
            if (this.currentChar == 62) {
               this.advance();
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Consumes through the closing '"', including it; returns false when the input ends first.
    */
   private boolean skipDoubleQuoted() {
      while(this.currentChar != -1 && this.currentChar != 34) {
         this.advance();
      }

      if (this.currentChar == 34) {
         this.advance();
         return true;
      } else {
         return false;
      }
   }

   private boolean skipSingleQuoted() {
      while(this.currentChar != -1 && this.currentChar != 39) {
         this.advance();
      }

      if (this.currentChar == 39) {
         this.advance();
         return true;
      } else {
         return false;
      }
  }

   /**
    * A chunk of exactly one char is XORed with 27 before the shared decode step.
    */
   private static char[] toCharBuffer(String input) {
      char[] arr = input.toCharArray();
      if (arr.length == 1) {
         arr[0] ^= 27;
      }
      return arr;
   }

   /**
    * The key cycles through seven constants, each XORed with init, and the result is interned.
    */
   private static String xorDecode(int init, char[] data) {
      int keyx = init;
      for (int i = 0, n = data.length; i < n; i++) {
         int pos = i % 7;
         int k = switch (pos) {
            case 0 -> 102;
            case 1 -> 44;
            case 2 -> 70;
            case 3 -> 53;
            case 4 -> 38;
            case 5 -> 41;
            default -> 27;
         };
         k ^= keyx;
         data[i] = (char)((int) data[i] ^ k);
      }
      return (new String(data)).intern();
   }

}
