/*
 * Decides whether a throwable gets a tailored message or is silently ignored, judged by its type
 * and by marker substrings in its printed stack trace. reportThrowable3 sends each case to a
 * helper that shows a dialog and returns a DO_NOTHING result, or returns null so the caller falls
 * back to its own handling. All marker and message texts come from STRINGS, which the static
 * initializer fills once from XOR-encoded data. The static flag alreadyReported is shared across
 * calls, so the abstract-method report appears only once per class load.
 */
package unnamed;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorReporter3 {

  /**
   * Set before the dialog is shown in reportAbstractMethod, so any later match is swallowed
   * without a dialog.
   */
  private static boolean alreadyReported=false;

  /**
   * Indexed by fixed positions below, so the table's order must match the encoded data exactly.
   */
  private static final String[] STRINGS;

  // Builds the string table from the encoded data blocks.
  static {
    // Sized for 79 entries and pre-filled so unused slots hold a string instead of null; more
    // chunks than that would overflow the array.
    String[] decoded=new String[79];
    java.util.Arrays.fill(decoded, "");
    int count=0;
    String data="";
    int dataLength="".length();
    // A char used as a number: the first chunk is 65 characters long ('A'), and each later chunk's
    // length is the character just before it.
    char chunkLength='A';
    int pos=-1;
    // The outer loop decodes the first block with key 18. When that block ends, the inner loop
    // switches to the second block with key 19 and stage 0, and stays there until it can assign
    // STRINGS.
    outer: while (true) {
      int key=18;
      // pos is left on the length character, so this step moves past it. With pos at -1, the first
      // chunk spans positions 0 to 64 and the next length is read at position 65.
      pos++;
      String chunk=data.substring(pos, Math.min(pos+chunkLength, dataLength));
      int stage=-1;
      while (true) {
        String value=decode(key, toChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++]=value;
            if ((pos+=chunkLength)<dataLength) {
              chunkLength=data.charAt(pos);
              break;
            }
            STRINGS=decoded;
            break outer;
          default:
            decoded[count++]=value;
            if ((pos+=chunkLength)<dataLength) {
              chunkLength=data.charAt(pos);
              continue outer;
            }
            data="";
            dataLength="".length();
            // The second block's first chunk is 99 characters long ('c').
            chunkLength='c';
            pos=-1;
            break;
        }
        key=19;
        pos++;
        chunk=data.substring(pos, Math.min(pos+chunkLength, dataLength));
        stage=0;
      }
    }
  }

public static ErrorResult reportThrowable3(
    final Throwable t, 
    final int majorVers,
    final int minorVers,
    final int updateVers,
    final
      String prefix,
    final
      String details,
    final boolean seemsToBeKnown)
  {
    StringWriter writer=new StringWriter();
    t.printStackTrace(new PrintWriter(writer));
    final String myTrace=writer.toString();
    
    // Checked before any type test, so the abstract-method style report takes priority over every
    // other kind of throwable.
    ErrorResult res=reportAbstractMethod(t,myTrace,prefix,details);
    if (res!=null) {return(res);}

    if (t instanceof java.lang.ClassCastException) {return(reportEnvironment(myTrace,prefix,details));}

    if (t instanceof java.lang.ThreadDeath) {return(ErrorAction.DO_NOTHING.toResult());}

    if (t instanceof java.lang.NullPointerException) {return(reportNullPointer(myTrace,majorVers,minorVers,updateVers,prefix,details,seemsToBeKnown));}

    // The subclasses of Error are tested before the catch-all Error branch, since the first
    // matching branch returns. A missing marker here gives null without reaching the generic
    // handler.
    if (t instanceof java.lang.ExceptionInInitializerError) {
      if (!myTrace.contains(STRINGS[61])) {return(null);}
      reportOsIssue(prefix,details);
      return(ErrorAction.DO_NOTHING.toResult());
    }

    if (t instanceof java.awt.IllegalComponentStateException) {
      return reportAwtState(myTrace,prefix,details);
    }

    // Silently ignored only on macOS, and only when the first and last markers and at least one of
    // the two alternatives all appear.
    if (t instanceof java.lang.IllegalArgumentException && Platform.isMac()) {
      if ( myTrace.contains(STRINGS[30]) && (
             myTrace.contains(STRINGS[64]) ||
             myTrace.contains(STRINGS[72])
           ) &&
           myTrace.contains(STRINGS[35]))
      {
        return(ErrorAction.DO_NOTHING.toResult());
      }
    }

    if (t instanceof java.nio.file.InvalidPathException) {return(reportInvalidPath(myTrace,prefix,details));}

    if (t instanceof java.lang.InternalError) {return(reportFileError(myTrace,prefix,details));}

    if (t instanceof java.lang.NoClassDefFoundError) {return(reportNoClassDef(myTrace,prefix,details));}

    if (t instanceof java.lang.Error) {return(reportGenericError(myTrace,prefix,details));}

    return(null);
  }

private static ErrorResult reportEnvironment(final String myTrace, final String prefix, final String details) {
    // Unlike the other handlers, it only applies on Unix-like platforms. A ClassCastException on
    // other platforms always gets null.
    if(!Platform.isUnixLike()) {return null;}
    if(!myTrace.contains(STRINGS[32])) {return null;}
    MessageDialog.showError(null,prefix+STRINGS[14]+details+STRINGS[76]);
    return ErrorAction.DO_NOTHING.toResult();  
  }
  
private static ErrorResult reportFileError(final String myTrace, final String prefix, final String details) {
    if (myTrace.contains(STRINGS[43]) && myTrace.contains(File.separator+STRINGS[26]+File.separator)) {
      // If the choice dialog returns true, null is passed back so the caller still reports the
      // error. Otherwise it is suppressed.
      if (MessageDialog.showChoiceDialog(null,prefix+STRINGS[23],STRINGS[56],STRINGS[4],STRINGS[21],true)) {
        return null;
      }
      return ErrorAction.DO_NOTHING.toResult();
    }
    final String TEST=STRINGS[42];
    final int at=myTrace.indexOf(TEST);
    if (at<0) {return null;}

    // The file name lies between the end of the marker and the next terminator marker. For
    // example, a 10-character marker at index 40 makes the name start at 50.
    final int start=at+TEST.length();
    final int end=myTrace.indexOf(STRINGS[66], start);
    if (end<0) {return null;}
    final String problematicFile=myTrace.substring(start, end);

    // Rejects text that spans lines or exceeds 300 characters, because that cannot be a single
    // extracted file name.
    if (problematicFile.contains("\n")||problematicFile.contains("\r") || problematicFile.length()>300) {return null;}
    MessageDialog.showError(null,prefix+STRINGS[77]+problematicFile+STRINGS[13]+details+STRINGS[33]);
    return ErrorAction.DO_NOTHING.toResult();  
  }
  
private static ErrorResult reportNoClassDef(final String myTrace, final String prefix, final String details) {
    if (MessageDialog.showChoiceDialog(null,prefix+STRINGS[60],STRINGS[37],STRINGS[38],STRINGS[29],true)) {
      return null;
    }
    return ErrorAction.DO_NOTHING.toResult();  
  }
  
private static ErrorResult reportGenericError(final String myTrace, final String prefix, final String details) {
    // indexOf gives -1 for an absent second marker, so only a marker found beyond position 100
    // blocks this message.
    if (!myTrace.contains(STRINGS[12]) || myTrace.indexOf(STRINGS[36])>100) {
      return null;  
    }
    MessageDialog.showError(null,prefix+STRINGS[58]+details+STRINGS[28]);
    return ErrorAction.DO_NOTHING.toResult();  
  }
  
private static ErrorResult reportAwtState(final String myTrace, final String prefix, final String details) {
    if (myTrace.contains(STRINGS[7]) && myTrace.contains(STRINGS[40])) {
      MessageDialog.showError(null,prefix+STRINGS[19]+details+STRINGS[50]);
      return ErrorAction.DO_NOTHING.toResult();
    }
    else if (myTrace.contains(STRINGS[17]) || myTrace.contains(STRINGS[54]) || myTrace.contains(STRINGS[59]) || myTrace.contains(STRINGS[71])) {
      MessageDialog.showError(null,prefix+STRINGS[73]+details+STRINGS[70]);
      return ErrorAction.DO_NOTHING.toResult();
    } else if (myTrace.contains(STRINGS[25])) {
      MessageDialog.showError(null,prefix+STRINGS[11]+details+STRINGS[70]);
      return ErrorAction.DO_NOTHING.toResult();
    }
    return null;
  }
  
private static ErrorResult reportInvalidPath(final String myTrace, final String prefix, final String details) {
    if (!myTrace.contains(STRINGS[55])) {return null;}
    if (!Platform.isWindows()) {return null;}
    // details is inserted twice, once in each part of the message.
    MessageDialog.showError(null,prefix+STRINGS[20]+details+STRINGS[27]+details+STRINGS[48]);
    return ErrorAction.DO_NOTHING.toResult();  
  }
  
private static ErrorResult reportNullPointer(final String myTrace, final int majorVers, final int minorVers, final int updateVers, final String prefix, final String details, final boolean seemsToBeKnown) {
    if (myTrace.contains(STRINGS[49])) {return ErrorAction.DO_NOTHING.toResult();}

    if (myTrace.contains(STRINGS[63])) {return ErrorAction.DO_NOTHING.toResult();}
    // Position limits use indexOf, so an absent marker (-1) also satisfies a limit such as "<
    // 150". Only the plain contains checks actually require presence.
    if (myTrace.contains(STRINGS[0]) && myTrace.indexOf(STRINGS[78])<150 && myTrace.contains(STRINGS[1]) && myTrace.indexOf(STRINGS[44])<250) {
      MessageDialog.showError(null,prefix+STRINGS[16]+details+STRINGS[51]+(seemsToBeKnown ? STRINGS[46] : ""));
      return ErrorAction.DO_NOTHING.toResult();
    }
    if (myTrace.contains(STRINGS[5]) && myTrace.indexOf(STRINGS[31])<150 && myTrace.contains(STRINGS[53]) && myTrace.indexOf(STRINGS[24])<150) {
      MessageDialog.showError(null, prefix+STRINGS[41]);
      return ErrorAction.DO_NOTHING.toResult();
    }
    if (myTrace.contains(STRINGS[15]) && myTrace.indexOf(STRINGS[74])<80 && Platform.isPosixLike()) {
      MessageDialog.showError(null,prefix+STRINGS[75]+details+"");
      return ErrorAction.DO_NOTHING.toResult();
    }
    if (myTrace.contains(STRINGS[47]) && myTrace.indexOf(STRINGS[45])<150 && myTrace.contains(STRINGS[57]) && myTrace.contains(STRINGS[9])) {
      MessageDialog.showError(null,prefix+STRINGS[34]+details+"");
      return ErrorAction.DO_NOTHING.toResult();
    }
    if (myTrace.contains(STRINGS[45]) && myTrace.indexOf(STRINGS[45])<150 && myTrace.contains(STRINGS[65]) && myTrace.indexOf(STRINGS[39])<150) {
      MessageDialog.showError(null,prefix+STRINGS[52]+details+"");
      return ErrorAction.DO_NOTHING.toResult();
    }
    
    // Restricted to Java 8.0 updates 153 through 171. Inside that range, null is returned unless
    // the second marker is also present.
    if (majorVers==8 && minorVers==0 && updateVers>152 && updateVers<172 && myTrace.contains(STRINGS[10])) {
      if (!myTrace.contains(STRINGS[6])) {return null;}
      return ErrorAction.DO_NOTHING.toResult();
    }
    return null;  
  }
  
private static ErrorResult reportAbstractMethod(final Throwable t, final String myTrace, final String prefix, final String details) {

    boolean match=false;
    int at;
    // Looks for an underscore whose line still contains the marker text.
    for (int offs=myTrace.indexOf('_'); offs>=0; offs=myTrace.indexOf('_',at)) {
      // If no marker follows this underscore, none can follow a later one, so the whole check
      // gives up.
      at=myTrace.indexOf(STRINGS[8],offs);
      if(at<0) {return null;}
      final int lineEnd=myTrace.indexOf('\n',offs);
      // A match needs the marker before the underscore's line ends. Otherwise the search resumes
      // at the marker's position, which is why at is assigned before the loop update reads it.
      if(lineEnd<0 || lineEnd>at) {
        match=true;
        break;
      }
    }
    if(!match && (t instanceof AbstractMethodError)) {
      final int off=myTrace.indexOf(AccessChecker.getClassName(ReportedSource.class));
      // Accepts an AbstractMethodError only when the class name appears within the first 100
      // characters, that is, near the top of the trace.
      if (off>=0 && off<100) {match=true;}
    }
    if(!match) {return null;}
    if (alreadyReported) {return ErrorAction.DO_NOTHING.toResult();}
    alreadyReported=true;

    String m=myTrace;
    final int len=m.length();
    // Long traces keep only their ends. For example, with 5000 characters, positions 0–999 and
    // 4000–4999 are joined by a separator string.
    if(len>=2000) {
      m=m.substring(0,1000)+STRINGS[2]+m.substring(len-1000, len);
    }

    MessageDialog.showError(null,prefix+STRINGS[67]+details+STRINGS[68]+m);
    return ErrorAction.DO_NOTHING.toResult();
  }
  
private static void reportOsIssue(final String prefix, final String details) {
    // The message depends on whether a system property equals a table value. The first variant
    // leaves out details.
    if (System.getProperty(STRINGS[18]).equals(STRINGS[22])) {MessageDialog.showError(null,prefix+STRINGS[3]); return;}
    MessageDialog.showError(null,prefix+STRINGS[69]+details+STRINGS[62]);
  }

private static char[] toChars(final String s) {
    char[] chars=s.toCharArray();
    // Single-character chunks get an extra XOR with 0x78 before the common decode.
    if (chars.length == 1) {
      chars[0]^=0x78;
    }
    return chars;
  }

private static String decode(final int key, final char[] chars) {
    for (int i=0; i<chars.length; i++) {
      int mask;
      switch (i%7) {
        case 0:
          mask=61;
          break;
        case 1:
          mask=54;
          break;
        case 2:
          mask=17;
          break;
        case 3:
          mask=17;
          break;
        case 4:
          mask=107;
          break;
        case 5:
          mask=65;
          break;
        default:
          mask=120;
          break;
      }
      // Each character is XORed with key^mask, where the mask repeats every seven positions. For
      // example, position 0 with key 18 uses 18^61 = 47, and with key 19 uses 46.
      chars[i]=(char) (chars[i]^(key^mask));
    }
    // Interning makes equal decoded entries share one String instance.
    return new String(chars).intern();
  }
}
