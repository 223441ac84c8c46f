package unnamed;

class EditorCommandHandler implements CommandHandler {

  final EditorPane2 editor;
  private static final String[] commands;


  EditorCommandHandler(EditorPane2 editor) {
    this.editor = editor;
  }

  public void applyValue(LauncherPanel panel, String command) {
    byte choice = -1;
    switch(command.hashCode()) {
      case -1535817068:
        if (command.equals(commands[12])) {
          choice = 1;
        }
        break;
      case -1383405164:
        if (command.equals(commands[5])) {
          choice = 2;
        }
        break;
      case 2245473:
        if (command.equals(commands[10])) {
          choice = 0;
        }
    }

    String query;
    int[] lengths;
    char[] text;
    ModeType mode;
    char[][] patterns;
    int flags;
    PatternKind syntax;
    switch(choice) {
      case 0:
        ActionRouter.runAction(commands[4], EditorPane2.defaultTarget, true);
        break;
      case 1:
        text = panel.getArguments().toCharArray();
        this.editor.buffer.insertText(text, text.length);
        break;
      case 2:
        this.editor.buffer.clearText();
        break;
      default:
        query = panel.computeGap();
        if (query.length() == 0) {
          MessageDialog.showError(this.editor.parentComponent, commands[0]);
          return;
        }

        flags = 0;
        mode = panel.getMode();
        ExecutionAction action = panel.getAction();
        if (action == ExecutionAction.SKIP) {
          flags += 32;
        } else if (action == ExecutionAction.UNFOLD) {
          flags += 16;
        }

        flags += panel.isOptionChecked()?0:8;
        syntax = panel.getSyntax();
        if (syntax == PatternKind.REG_EXPR) {
          flags += 64;
        }

        patterns = EditorPane2.buildPatterns(this.editor, query, mode, syntax);
        lengths = new int[patterns.length];

        for(int index = 0; index < patterns.length; ++index) {
          lengths[index] = patterns[index].length;
        }

        if (command.equals(commands[1])) {
          this.editor.buffer.markMatches(patterns, lengths, mode, flags);
        } else if (command.equals(commands[8])) {
          this.editor.buffer.markMatches(patterns, lengths, mode, flags + 1);
        } else if (command.startsWith(commands[7])) {
          text = panel.getArguments().toCharArray();
          byte replaceChoice = -1;
          switch(command.hashCode()) {
            case -2052867248:
              if (command.equals(commands[2])) {
                replaceChoice = 2;
              }
              break;
            case 505467004:
              if (command.equals(commands[9])) {
                replaceChoice = 1;
              }
              break;
            case 2096459253:
              if (command.equals(commands[11])) {
                replaceChoice = 0;
              }
          }

          switch(replaceChoice) {
            case 0:
              this.editor.buffer.replaceMatches(patterns, lengths, text, text.length, mode, flags);
              break;
            case 1:
              if (!this.editor.buffer.replaceNext(patterns, lengths, text, text.length, mode, flags)) {
                MessageDialog.showError(this.editor.parentComponent, commands[3]);
              }
              break;
            case 2:
              this.editor.buffer.insertText(text, text.length);
              this.editor.buffer.markMatches(patterns, lengths, mode, flags);
          }
        } else if (command.equals(commands[6])) {
          this.editor.buffer.selectMatches(patterns, lengths, mode, flags);
        }
    }

  }

  public boolean isValid() {
    return this.editor.buffer.isEditable();
  }

  // Prepares a chunk of the packed string table for decoding.
  private static char[] decodeChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 122;
    }

    return chars;
  }

  // Decodes a chunk of the packed string table with the given key.
  private static String decodeString(int key, char[] chars) {
    int length = chars.length;
    int index = 0;

    while(length > index) {
      byte mask;
      switch(index % 7) {
        case 0:
          mask = 88;
          break;
        case 1:
          mask = 37;
          break;
        case 2:
          mask = 32;
          break;
        case 3:
          mask = 7;
          break;
        case 4:
          mask = 20;
          break;
        case 5:
          mask = 86;
          break;
        default:
          mask = 122;
      }

      chars[index] = (char)(chars[index] ^ key ^ mask);
      ++index;
    }

    return (new String(chars)).intern();
  }

  static {
    String[] decoded = new String[13];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int length = "".length();
    char chunkLength = '\u0017';
    int offset = -1;
    outer:
    while(true) {
      int key = 21;
      ++offset;
      String chunk = packed.substring(offset, Math.min(offset + chunkLength, length));
      int phase = -1;
      while(true) {
        String value = decodeString(key, decodeChars(chunk));
        switch(phase) {
          case 0:
            decoded[count++] = value;
            if ((offset += chunkLength) < length) {
              chunkLength = packed.charAt(offset);
              break;
            }
            commands = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((offset += chunkLength) < length) {
              chunkLength = packed.charAt(offset);
              continue outer;
            }
            packed = "";
            length = "".length();
            chunkLength = '\u000b';
            offset = -1;
            break;
        }
        key = 74;
        ++offset;
        chunk = packed.substring(offset, Math.min(offset + chunkLength, length));
        phase = 0;
      }
    }
  }
}
