/*
 * Turns a string into a configured TextPrinter, then either streams it as PostScript through a
 * Java print service or writes its pages as plain text. createPrinter fills the printer's
 * settings. renderPage is the one page routine. exportText calls it directly with drawing off, and
 * printToFile hands the printer itself to the print service as a Printable document. On its first
 * call renderPage runs layout, which splits the text into wrapped lines and those lines into
 * pages, stores the offsets on the printer and marks it ready. Later calls reuse that stored
 * layout.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.SimpleDoc;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.OrientationRequested;

/**
 * Lays out a text into pages and prints it (to a printer or a PostScript file) or exports the pages as text.
 * Margins are in millimetres.
 */
final class Exporter {
  private static final double MM_PER_INCH = 25.4;
  private static final String POSTSCRIPT = "application/postscript";

  private Exporter() {
  }

  /**
   * Builds a printer with the one font at index 0, zoom, line spacing and copies of 1, and the
   * same margin on all four sides. A null header leaves the header text null, which layout later
   * reads as no title lines.
   */
  static TextPrinter createPrinter(String text, Font font, double marginMm, boolean wrap, boolean paginated,
      String header, ImagePainter painter) {
    TextPrinter printer = new TextPrinter(new ExporterAccessTag());
    char[] chars = text.toCharArray();
    TextPrinter.setText(printer, chars);
    // The same char array is stored as both text and original text; layout reads the original.
    TextPrinter.setOriginalText(printer, chars);
    TextPrinter.setHeaderText(printer, header == null ? null : header.toCharArray());
    TextPrinter.setFonts(printer, new Font[] {font});
    TextPrinter.setSelectedIndex(printer, 0);
    // Setting the print size to 25.4 makes textArea's 72 / size factor turn millimetres into
    // points: a 10 mm margin becomes 10 × 72 / 25.4 ≈ 28.35 points.
    TextPrinter.setPrintWidth(printer, MM_PER_INCH);
    TextPrinter.setPrintHeight(printer, MM_PER_INCH);
    TextPrinter.setLeftMargin(printer, marginMm);
    TextPrinter.setRightMargin(printer, marginMm);
    TextPrinter.setTopMargin(printer, marginMm);
    TextPrinter.setBottomMargin(printer, marginMm);
    TextPrinter.setZoom(printer, 1.0);
    TextPrinter.setLineSpacing(printer, 1.0);
    TextPrinter.setCopies(printer, 1);
    TextPrinter.setWrapEnabled(printer, wrap);
    TextPrinter.setPaginated(printer, paginated);
    TextPrinter.setSettings(printer, painter);
    TextPrinter.setLoaded(printer, true);
    return printer;
  }

  /** Prints the text as PostScript into the file; false, with the printer's error message set, if it fails. */
  static boolean printToFile(TextPrinter printer, File file) {
    // Looks for a stream service that can turn a Printable document into PostScript; without one
    // the method returns before the file is opened.
    StreamPrintServiceFactory[] factories = StreamPrintServiceFactory
        .lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE, POSTSCRIPT);
    if (factories.length == 0) {
      TextPrinter.setErrorMessage(printer, "no PostScript output available");
      return false;
    }
    try (OutputStream out = new FileOutputStream(file)) {
      // Only the first factory found is used; the service writes into the file stream, which the
      // try block closes once the job returns.
      StreamPrintService service = factories[0].getPrintService(out);
      DocPrintJob job = service.createPrintJob();
      PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
      // Copy counts below 1 are raised to 1.
      attributes.add(new Copies(Math.max(1, TextPrinter.getCopies(printer))));
      attributes.add(TextPrinter.isLandscape(printer) ? OrientationRequested.LANDSCAPE : OrientationRequested.PORTRAIT);
      job.print(new SimpleDoc(printer, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null), attributes);
      TextPrinter.setPrinted(printer, true);
      // The job can return without an exception yet leave an error message on the printer, so
      // success means no message is recorded at this point.
      return TextPrinter.getErrorMessage(printer) == null;
    } catch (IOException | PrintException e) {
      // Stream and print failures both become the printer's error message, which exportFile shows
      // to the user.
      TextPrinter.setErrorMessage(printer, ExceptionMessages.getErrorMessage(e));
      return false;
    }
  }

  /** Writes the pages as plain text into the file, a form feed between pages. */
  static boolean exportText(TextPrinter printer, PageFormat format, File file, Charset charset) {
    // The 1×1 image only supplies a Graphics for font metrics, since drawing stays off; finally
    // disposes it.
    BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    try (Writer out = Files.newBufferedWriter(file.toPath(), charset)) {
      // Renders pages from 0 until renderPage reports NO_SUCH_PAGE. Layout always makes at least
      // one page, so page 0 is written even for empty text.
      for (int page = 0; renderPage(printer, g, format, out, page, null, false) == Printable.PAGE_EXISTS; page++) {
        TextPrinter.setPrintedPages(printer, page);
      }
      return true;
    } catch (IOException e) {
      TextPrinter.setErrorMessage(printer, ExceptionMessages.getErrorMessage(e));
      return false;
    } finally {
      g.dispose();
    }
  }

  /**
   * Lays the text out on the first call, then draws one page (if draw), appends its text to out (if not null)
   * and stores the first and last line index of the page in lineRange (if not null).
   */
  static int renderPage(TextPrinter printer, Graphics g, PageFormat format, Appendable out, int pageIndex,
      int[] lineRange, boolean draw) throws IOException {
    // The selected font is scaled by the zoom, so 12 pt at zoom 1.5 gives 18 pt; these metrics
    // drive both layout and drawing.
    Font font = TextPrinter.getFonts(printer)[TextPrinter.getSelectedIndex(printer)];
    font = font.deriveFont((float) (font.getSize2D() * TextPrinter.getZoom(printer)));
    FontMetrics metrics = g.getFontMetrics(font);
    Rectangle2D area = textArea(printer, format);
    // Layout runs once, with the metrics and text area of this first call. Later calls with
    // another Graphics or PageFormat reuse the stored breaks while the ready flag stays set.
    if (!TextPrinter.isReady(printer)) {
      layout(printer, metrics, area);
    }
    int[] pageBreaks = TextPrinter.getPageBreaks(printer);
    int pages = TextPrinter.getTotalPages(printer);
    // An out-of-range index returns NO_SUCH_PAGE, which is what ends the exportText loop.
    if (pageIndex < 0 || pageIndex >= pages) {
      return Printable.NO_SUCH_PAGE;
    }
    TextPrinter.setCurrentPage(printer, pageIndex);
    int first = pageBreaks[pageIndex];
    int last = pageBreaks[pageIndex + 1] - 1;
    if (lineRange != null) {
      lineRange[0] = first;
      lineRange[1] = last;
    }
    char[] wrapped = TextPrinter.getWrapped(printer);
    int[] lineBreaks = TextPrinter.getLineBreaks(printer);
    double lineHeight = metrics.getHeight() * TextPrinter.getLineSpacing(printer);
    char[] header = TextPrinter.getHeaderText(printer);
    if (draw) {
      Graphics2D g2 = (Graphics2D) g;
      g2.setFont(font);
      g2.setColor(java.awt.Color.BLACK);
      // y is a baseline, so the first line sits its ascent below the top of the text area.
      double y = area.getY() + metrics.getAscent();
      if (header != null) {
        g2.drawString(new String(header), (float) area.getX(), (float) y);
        // The header takes titleLines line heights, 2 when a header exists, which leaves one blank
        // line under it.
        y += lineHeight * TextPrinter.getTitleLines(printer);
      }
      for (int line = first; line <= last; line++) {
        g2.drawString(lineText(wrapped, lineBreaks, line), (float) area.getX(), (float) y);
        y += lineHeight;
      }
      if (TextPrinter.isPaginated(printer)) {
        // The page number, such as "2 / 3", is right-aligned at the bottom of the area, with its
        // descent kept inside.
        String number = (pageIndex + 1) + " / " + pages;
        g2.drawString(number, (float) (area.getMaxX() - metrics.stringWidth(number)),
            (float) (area.getMaxY() - metrics.getDescent()));
      }
      ImagePainter painter = TextPrinter.getSettings(printer);
      if (painter != null) {
        painter.paintPage(g2, area, pageIndex, pages);
      }
    }
    if (out != null) {
      // A form feed goes before every page after the first, so pages are separated but the output
      // neither starts nor ends with one.
      if (pageIndex > 0) {
        out.append('\f');
      }
      if (header != null) {
        out.append(new String(header)).append('\n');
      }
      for (int line = first; line <= last; line++) {
        out.append(lineText(wrapped, lineBreaks, line)).append('\n');
      }
      if (TextPrinter.isPaginated(printer)) {
        out.append(Integer.toString(pageIndex + 1)).append(" / ").append(Integer.toString(pages)).append('\n');
      }
    }
    return Printable.PAGE_EXISTS;
  }

  /**
   * Computes the text area in points inside the margins of the page format; width and height are
   * kept at least 1 point even when the margins exceed the page.
   */
  private static Rectangle2D textArea(TextPrinter printer, PageFormat format) {
    double toPointsX = 72 / TextPrinter.getPrintWidth(printer);
    double toPointsY = 72 / TextPrinter.getPrintHeight(printer);
    double left = TextPrinter.getLeftMargin(printer) * toPointsX;
    double top = TextPrinter.getTopMargin(printer) * toPointsY;
    double width = format.getWidth() - left - TextPrinter.getRightMargin(printer) * toPointsX;
    double height = format.getHeight() - top - TextPrinter.getBottomMargin(printer) * toPointsY;
    return new Rectangle2D.Double(left, top, Math.max(width, 1), Math.max(height, 1));
  }

  /**
   * Line i runs from lineBreaks[i] to the char before lineBreaks[i + 1], which drops the '\n' that
   * layout put at its end.
   */
  private static String lineText(char[] wrapped, int[] lineBreaks, int line) {
    int start = lineBreaks[line];
    int end = lineBreaks[line + 1] - 1;
    return new String(wrapped, start, Math.max(0, end - start));
  }

  // Breaks the text into lines (wrapped to the width if asked) and the lines into pages.
  private static void layout(TextPrinter printer, FontMetrics metrics, Rectangle2D area) {
    String text = new String(TextPrinter.getOriginalText(printer));
    // The limit -1 keeps trailing empty strings, and one empty string left by a final line break
    // is then dropped. So "a\nb\n" gives two lines, while "" still gives one empty line.
    String[] lines = text.split("\r\n|\r|\n", -1);
    int count = lines.length;
    if (count > 1 && lines[count - 1].isEmpty()) {
      count--;
    }
    StringBuilder wrapped = new StringBuilder(text.length() + 16);
    List<Integer> starts = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      StringBuilder expanded = new StringBuilder();
      for (char c : lines[i].toCharArray()) {
        // Tabs expand to the next multiple of the tab size. With size 4, "ab" plus a tab becomes
        // "ab" plus 2 spaces, and a tab that starts on a multiple adds a full 4.
        if (c == '\t') {
          do {
            expanded.append(' ');
          } while (expanded.length() % ComponentUtil.getTabSize() != 0);
        } else {
          expanded.append(c);
        }
      }
      String line = expanded.toString();
      // Cuts pieces off while the rest is wider than the area; a single char is never split, so a
      // char that is too wide stays on a line of its own.
      while (TextPrinter.isWrapEnabled(printer) && line.length() > 1 && metrics.stringWidth(line) > area.getWidth()) {
        // fit ends as the length of the longest prefix that fits, but at least 1, so every pass
        // shortens the line.
        int fit = 1;
        while (fit < line.length() && metrics.stringWidth(line.substring(0, fit + 1)) <= area.getWidth()) {
          fit++;
        }
        // Breaks after the last space at or before index fit, which keeps that space on the
        // earlier line; with no space, or one only at index 0, the cut falls at fit. For example
        // "aaa bbb" with fit 5 gives "aaa " and "bbb".
        int space = line.lastIndexOf(' ', fit);
        int cut = space > 0 ? space + 1 : fit;
        // starts records where each output line begins in wrapped, and each line ends with '\n'.
        starts.add(wrapped.length());
        wrapped.append(line, 0, cut).append('\n');
        line = line.substring(cut);
      }
      starts.add(wrapped.length());
      wrapped.append(line).append('\n');
    }
    int lineCount = starts.size();
    int[] lineBreaks = new int[lineCount + 1];
    for (int i = 0; i < lineCount; i++) {
      lineBreaks[i] = starts.get(i);
    }
    // The closing entry, the total length, lets lineText find the end of the last line.
    lineBreaks[lineCount] = wrapped.length();
    double lineHeight = metrics.getHeight() * TextPrinter.getLineSpacing(printer);
    // A header reserves 2 lines on every page, and the page number reserves 2 more.
    int titleLines = TextPrinter.getHeaderText(printer) == null ? 0 : 2;
    int footerLines = TextPrinter.isPaginated(printer) ? 2 : 0;
    // Computes lines per page, at least 1. A height of 700 with line height 14 gives 50 − 2 − 2 =
    // 46, so 100 lines need 3 pages with breaks 0, 46, 92, 100.
    int perPage = Math.max(1, (int) (area.getHeight() / lineHeight) - titleLines - footerLines);
    int pages = Math.max(1, (lineCount + perPage - 1) / perPage);
    int[] pageBreaks = new int[pages + 1];
    for (int page = 0; page <= pages; page++) {
      // The clamp makes the last break equal lineCount, so the last page may be short.
      pageBreaks[page] = Math.min(page * perPage, lineCount);
    }
    char[] chars = new char[wrapped.length()];
    wrapped.getChars(0, chars.length, chars, 0);
    TextPrinter.setWrapped(printer, chars);
    TextPrinter.setLineCount(printer, lineCount);
    TextPrinter.setLineBreaks(printer, lineBreaks);
    TextPrinter.setTitleLines(printer, titleLines);
    TextPrinter.setFooterLines(printer, footerLines);
    TextPrinter.setPageBreaks(printer, pageBreaks);
    TextPrinter.setTotalPages(printer, pages);
    TextPrinter.setStartLine(printer, 0);
    TextPrinter.setEndLine(printer, lineCount - 1);
    // The ready flag makes renderPage skip layout on later calls.
    TextPrinter.setReady(printer, true);
  }

  /**
   * Exports a document's text into the file: as PostScript where the way asks for it, else as plain text pages;
   * false, after showing the error, if it fails.
   */
  static boolean exportFile(PrintCallback how, File file, javax.swing.filechooser.FileFilter format, boolean paginated,
      AppState prefs, EditorConstants document, String name) {
    // Uses margin 0, wrapping on, the name as header and no painter; a fresh printer means the
    // text is laid out anew for every export.
    TextPrinter printer = createPrinter(document.getText(), document.getFont(), 0.0, true, paginated, name, null);
    // Only the two PostScript ways go through the print service; every other way writes plain text
    // with a default PageFormat in the default charset.
    boolean done = how == PrintCallback.PRINT_PS_FILE || how == PrintCallback.PRINT_POSTSCRIPT
        ? printToFile(printer, file)
        : exportText(printer, new PageFormat(), file, AppState.getDefaultCharset());
    if (!done) {
      MessageDialog.showError(document, TextPrinter.getErrorMessage(printer));
    }
    return done;
  }
}
