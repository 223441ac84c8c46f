package unnamed;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;
import java.io.IOException;

/**
 * The Printer to print text.
 */
class TextPrinter implements Printable {

  private static final String[] labels;

  static {
    String[] decoded = new String[16];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int length = ""
        .length();
    char partLength = '\u0003';
    int pos = -1;
    outer: while (true) {
      int key = 61;
      pos++;
      String part = packed.substring(pos, Math.min(pos + partLength, length));
      int phase = -1;
      while (true) {
        String value = decrypt(key, unmask(part));
        switch (phase) {
          case 0:
            decoded[count++] = value;
            if ((pos += partLength) < length) {
              partLength = packed.charAt(pos);
              break;
            }
            labels = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += partLength) < length) {
              partLength = packed.charAt(pos);
              continue outer;
            }
            // switch to the second packed block
            packed = "";
            length = "".length();
            partLength = '\u0014';
            pos = -1;
            break;
        }
        key = 37;
        pos++;
        part = packed.substring(pos, Math.min(pos + partLength, length));
        phase = 0;
      }
    }
  }

  /** The settings for this printer. */
  private ImagePainter settings;

  /** The text to print. */
  private char[] text;

  /** The wrapped text to print. */
  private char[] wrapped;

  /** The number of lines in <cref>wrapped</cref> that are really used. */
  private int lineCount;

  /** Width of a page to print, in inches. */
  private double pageWidth;

  /** Height of a page to print, in inches. */
  private double pageHeight;

  /** Height of the page to print. */
  private double printHeight;

  /** Width of the page to print. */
  private double printWidth;

  /** The left margin for the printer. */
  private double leftMargin;

  /** The right margin for the printer. */
  private double rightMargin;

  /** The top margin for the printer. */
  private double topMargin;

  /** The bottom margin for the printer. */
  private double bottomMargin;

  /** The print zoom. */
  private double zoom;

  /** The number of copies to print. */
  private int copies;

  /** Whether to do pagination. */
  private boolean paginated;

  /** Whether to do word-wrapping. */
  private boolean wrapEnabled;

  /** Whether all preparation is done, so printing can start right-away. */
  private boolean ready;

  /** Whether to print the output in landscape mode. */
  private boolean landscape;

  /** Line to start printing from. */
  private int startLine;

  /** Line to end printing with. */
  private int endLine;

  /** A multiplier for the line-spacing. */
  private double lineSpacing;

  /** Whether the data was loaded. */
  private boolean loaded;

  /** The text, but with only the selection. */
  private char[] originalText;

  /** The header text. */
  private char[] headerText;

  /** The number of lines that precede the text on every page, besides the header. */
  private int titleLines;

  /** The number of lines to print after the text on every page. */
  private int footerLines;

  /** Whether or not we cancelled this dialog. */
  private boolean cancelled;

  /** All fonts we can use for this. */
  private Font[] fonts;

  /** What to paint as watermark onto the image. */
  private Image watermark;

  /** The current page. */
  private int currentPage;

  /** The total number of pages. */
  private int totalPages;

  /** The page breaks in text mode. */
  private int[] pageBreaks;

  /** The page breaks in word-wrapped mode. */
  private int[] lineBreaks;

  /** The index in the fonts that is currently selected. */
  private int selectedIndex;

  /** Whether or not we already have printed. */
  private boolean printed;

  /** Message to display when something goes wrong. */
  private String errorMessage;

  /** The last page that was laid out. */
  private int printedPages;

  /** Whether we stopped the printing job. */
  private boolean stopped;

  /**
   * Whether the margin warning was already accepted by the user,
   * so the margins are not checked again.
   */
  private boolean aborted;

  /**
   * Constructor that disallows instantiation.
   */
  private TextPrinter() {}

  TextPrinter(ExporterAccessTag tag) {
    this();
  }

  /**
   * Returns part of a margin-description, that tells something about the margin.
   * Note that this includes a '\n' as first character. But not as last character.
   * An empty string is returned if the margin does not have problems.
   * @param margin The margin to check out.
   * @param minimum The minimum value that it should have.
   * @param description The description of the margin to print.
   * @return The description of the margin, starting with '\n'.
   */
  private static String describeRange(double margin, double minimum, String description) {
    if (margin >= minimum) {
      return "";
    } else if (((int) margin + 0.5) < ((int) minimum + 0.5)) {
      return "\n" + description + labels[15] + formatInches(margin) + labels[12] + formatInches(minimum) + "";
    } else {
      return "\n" + description + labels[2] + formatInches(margin) + labels[1];
    }
  }

  /**
   * Formats an inches-variable, and returns the result.
   * @param inches Number of inches
   * @return A String describing the number of inches
   */
  private static String formatInches(double inches) {
    int inchInt = (int) (inches + 0.5);
    return inchInt == 1 ? labels[6] : (inchInt + labels[3]);
  }

  /**
   * Prints a single page of output. The page to print must be given in pageIndex.
   * @return A return-code.
   * @param g The graphics for our output.
   * @param pf The printing page format and size.
   * @param pageIndex The zero-based index of the page to print.
   */
  @Override
  public int print(Graphics g, PageFormat pf, int pageIndex) {
    try {
      // page size in inches
      pageWidth = pf.getWidth() / 72.0;
      pageHeight = pf.getHeight() / 72.0;

      if (!aborted) {
        if (g instanceof PrinterGraphics) {
          if (!checkMargins(pf, ((PrinterGraphics) g).getPrinterJob())) {
            errorMessage = labels[4];
            return NO_SUCH_PAGE;
          }
        }

      }

      g.setClip(0, 0, (int) ((pageWidth + 0.5) * 72), (int) ((pageHeight + 0.5) * 72));

      // Lay out the preceding pages without drawing them; only the requested page is really printed.
      try {
        while (printedPages < pageIndex - 1) {
          Exporter.renderPage(this, g, pf, null, ++printedPages, null, false);
        }
      } catch (IOException ex) {
        throw asIoException(ex);
      }

      if (pageIndex > printedPages) {
        printedPages = pageIndex;
      }

      // now do the part where we really print to the graphics
      return Exporter.renderPage(this, g, pf, null, pageIndex, null, true);
    } catch (IOException ex) {
      return Printable.NO_SUCH_PAGE;
    }
  }

  /**
   * Checks whether we can fit on these margins.
   * @return false if printing should be cancelled.
   * @param pf The page format from the Java print API.
   * @param pj The printerjob - the source of the pf.
   */
  private boolean checkMargins(PageFormat pf, PrinterJob pj) {
    pf = (PageFormat) pf.clone();
    Paper p = pf.getPaper();
    p.setImageableArea(0, 0, p.getWidth(), p.getHeight());
    pf.setPaper(p);

    pf = pj.validatePage(pf);
    double leftWhite = pf.getImageableX();
    double topWhite = pf.getImageableY();
    double rightWhite = pf.getWidth() - pf.getImageableX() - pf.getImageableWidth();
    double bottomWhite = pf.getHeight() - pf.getImageableY() - pf.getImageableHeight();

    if (landscape) {
      // Rotate the printer margins by 90 degrees.
      double tmpDouble = leftWhite;
      leftWhite = bottomWhite;
      bottomWhite = rightWhite;
      rightWhite = topWhite;
      topWhite = tmpDouble;
    }

    // convert our margins into the same format.
    double leftMarginPoints = leftMargin / printWidth * 72;
    double topMarginPoints = topMargin / printHeight * 72;

    double rightMarginPoints = rightMargin / printWidth * 72;
    double bottomMarginPoints = bottomMargin / printHeight * 72;

    if (leftMarginPoints < leftWhite || topMarginPoints < topWhite
        || rightMarginPoints < rightWhite || bottomMarginPoints < bottomWhite) {

      StringBuilder msg = new StringBuilder();

      msg.append(labels[10]);
      msg.append(labels[13]);
      msg.append(labels[9]);

      msg.append(describeRange(leftMarginPoints, leftWhite, labels[5]));
      msg.append(describeRange(rightMarginPoints, rightWhite, labels[8]));
      msg.append(describeRange(topMarginPoints, topWhite, labels[0]));
      msg.append(describeRange(bottomMarginPoints, bottomWhite, labels[7]));

      msg.append(labels[14]);

      if (MessageDialog.confirmAction(null, msg.toString(), labels[11])) {
        return false;
      }

      aborted = true;
    }

    return true;
  }

  static ImagePainter setSettings(TextPrinter x0, ImagePainter x1) {
    x0.settings = x1;
    return x1;
  }

  static int setCurrentPage(TextPrinter x0, int x1) {
    x0.currentPage = x1;
    return x1;
  }

  static int setTotalPages(TextPrinter x0, int x1) {
    x0.totalPages = x1;
    return x1;
  }

  static int setPrintedPages(TextPrinter x0, int x1) {
    x0.printedPages = x1;
    return x1;
  }

  static double setPageWidth(TextPrinter x0, double x1) {
    x0.pageWidth = x1;
    return x1;
  }

  static double setPageHeight(TextPrinter x0, double x1) {
    x0.pageHeight = x1;
    return x1;
  }

  static double getPageWidth(TextPrinter x0) {
    return x0.pageWidth;
  }

  static String setErrorMessage(TextPrinter x0, String x1) {
    x0.errorMessage = x1;
    return x1;
  }

  static double getPageHeight(TextPrinter x0) {
    return x0.pageHeight;
  }

  static char[] setText(TextPrinter x0, char[] x1) {
    x0.text = x1;
    return x1;
  }

  static char[] setWrapped(TextPrinter x0, char[] x1) {
    x0.wrapped = x1;
    return x1;
  }

  static int setLineCount(TextPrinter x0, int x1) {
    x0.lineCount = x1;
    return x1;
  }

  static char[] getWrapped(TextPrinter x0) {
    return x0.wrapped;
  }

  static boolean setStopped(TextPrinter x0, boolean x1) {
    x0.stopped = x1;
    return x1;
  }

  static double setPrintHeight(TextPrinter x0, double x1) {
    x0.printHeight = x1;
    return x1;
  }

  static double setPrintWidth(TextPrinter x0, double x1) {
    x0.printWidth = x1;
    return x1;
  }

  static double setLineSpacing(TextPrinter x0, double x1) {
    x0.lineSpacing = x1;
    return x1;
  }

  static boolean setReady(TextPrinter x0, boolean x1) {
    x0.ready = x1;
    return x1;
  }

  static boolean setCancelled(TextPrinter x0, boolean x1) {
    x0.cancelled = x1;
    return x1;
  }

  static int setCopies(TextPrinter x0, int x1) {
    x0.copies = x1;
    return x1;
  }

  static boolean setPaginated(TextPrinter x0, boolean x1) {
    x0.paginated = x1;
    return x1;
  }

  static boolean setWrapEnabled(TextPrinter x0, boolean x1) {
    x0.wrapEnabled = x1;
    return x1;
  }

  static boolean setLoaded(TextPrinter x0, boolean x1) {
    x0.loaded = x1;
    return x1;
  }

  static boolean setLandscape(TextPrinter x0, boolean x1) {
    x0.landscape = x1;
    return x1;
  }

  static double getPrintWidth(TextPrinter x0) {
    return x0.printWidth;
  }

  static double getPrintHeight(TextPrinter x0) {
    return x0.printHeight;
  }

  static boolean isLandscape(TextPrinter x0) {
    return x0.landscape;
  }

  static double setLeftMargin(TextPrinter x0, double x1) {
    x0.leftMargin = x1;
    return x1;
  }

  static double setRightMargin(TextPrinter x0, double x1) {
    x0.rightMargin = x1;
    return x1;
  }

  static double setTopMargin(TextPrinter x0, double x1) {
    x0.topMargin = x1;
    return x1;
  }

  static double setBottomMargin(TextPrinter x0, double x1) {
    x0.bottomMargin = x1;
    return x1;
  }

  static double setZoom(TextPrinter x0, double x1) {
    x0.zoom = x1;
    return x1;
  }

  static int setStartLine(TextPrinter x0, int x1) {
    x0.startLine = x1;
    return x1;
  }

  static int setEndLine(TextPrinter x0, int x1) {
    x0.endLine = x1;
    return x1;
  }

  static Font[] setFonts(TextPrinter x0, Font[] x1) {
    x0.fonts = x1;
    return x1;
  }

  static Font[] getFonts(TextPrinter x0) {
    return x0.fonts;
  }

  static int getStartLine(TextPrinter x0) {
    return x0.startLine;
  }

  static int getEndLine(TextPrinter x0) {
    return x0.endLine;
  }

  static int setTitleLines(TextPrinter x0, int x1) {
    x0.titleLines = x1;
    return x1;
  }

  static char[] setOriginalText(TextPrinter x0, char[] x1) {
    x0.originalText = x1;
    return x1;
  }

  static char[] getOriginalText(TextPrinter x0) {
    return x0.originalText;
  }

  static int setFooterLines(TextPrinter x0, int x1) {
    x0.footerLines = x1;
    return x1;
  }

  static char[] setHeaderText(TextPrinter x0, char[] x1) {
    x0.headerText = x1;
    return x1;
  }

  static char[] getHeaderText(TextPrinter x0) {
    return x0.headerText;
  }

  static double getLineSpacing(TextPrinter x0) {
    return x0.lineSpacing;
  }

  static String getErrorMessage(TextPrinter x0) {
    return x0.errorMessage;
  }

  static boolean setPrinted(TextPrinter x0, boolean x1) {
    x0.printed = x1;
    return x1;
  }

  static char[] getText(TextPrinter x0) {
    return x0.text;
  }

  static int getLineCount(TextPrinter x0) {
    return x0.lineCount;
  }

  static boolean isReady(TextPrinter x0) {
    return x0.ready;
  }

  static boolean isCancelled(TextPrinter x0) {
    return x0.cancelled;
  }

  static ImagePainter getSettings(TextPrinter x0) {
    return x0.settings;
  }

  static int setSelectedIndex(TextPrinter x0, int x1) {
    x0.selectedIndex = x1;
    return x1;
  }

  static int[] setPageBreaks(TextPrinter x0, int[] x1) {
    x0.pageBreaks = x1;
    return x1;
  }

  static int getSelectedIndex(TextPrinter x0) {
    return x0.selectedIndex;
  }

  static int[] setLineBreaks(TextPrinter x0, int[] x1) {
    x0.lineBreaks = x1;
    return x1;
  }

  static int[] getPageBreaks(TextPrinter x0) {
    return x0.pageBreaks;
  }

  static int[] getLineBreaks(TextPrinter x0) {
    return x0.lineBreaks;
  }

  static boolean isStopped(TextPrinter x0) {
    return x0.stopped;
  }

  static Image getWatermark(TextPrinter x0) {
    return x0.watermark;
  }

  static int getCurrentPage(TextPrinter x0) {
    return x0.currentPage;
  }

  static int getTotalPages(TextPrinter x0) {
    return x0.totalPages;
  }

  static Image setWatermark(TextPrinter x0, Image x1) {
    x0.watermark = x1;
    return x1;
  }

  static double getLeftMargin(TextPrinter x0) {
    return x0.leftMargin;
  }

  static double getRightMargin(TextPrinter x0) {
    return x0.rightMargin;
  }

  static boolean isPaginated(TextPrinter x0) {
    return x0.paginated;
  }

  static boolean isWrapEnabled(TextPrinter x0) {
    return x0.wrapEnabled;
  }

  static double getZoom(TextPrinter x0) {
    return x0.zoom;
  }

  static int getCopies(TextPrinter x0) {
    return x0.copies;
  }

  static double getTopMargin(TextPrinter x0) {
    return x0.topMargin;
  }

  static boolean isLoaded(TextPrinter x0) {
    return x0.loaded;
  }

  static int getTitleLines(TextPrinter x0) {
    return x0.titleLines;
  }

  static int getFooterLines(TextPrinter x0) {
    return x0.footerLines;
  }

  static double getBottomMargin(TextPrinter x0) {
    return x0.bottomMargin;
  }

  static boolean isPrinted(TextPrinter x0) {
    return x0.printed;
  }

  private static IOException asIoException(IOException ex) {
    return ex;
  }

  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x57;
    }
    return chars;
  }

  private static String decrypt(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 63;
          break;
        case 1:
          mask = 21;
          break;
        case 2:
          mask = 20;
          break;
        case 3:
          mask = 30;
          break;
        case 4:
          mask = 38;
          break;
        case 5:
          mask = 34;
          break;
        default:
          mask = 87;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
