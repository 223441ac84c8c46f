package unnamed;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

/**
 * The Printer-choice, as set-up by the printout dialog.
 */
class PrinterChoice {
  private static final String[] labels;

  static {
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int length = "".length();
    char partLength = '\u0007';
    int pos = -1;
    while (length > 0) {
      pos++;
      String value = decrypt(6, unmask(packed.substring(pos, pos + partLength)));
      decoded[count++] = value;
      if ((pos += partLength) >= length) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    labels = decoded;
  }

  /**
   * The name of the printer.
   */
  private String printerName;

  /**
   * Creates a printer-choice from the print service that is passed.
   * 
   * @param svc
   *          The print-service to take the name from
   */
  PrinterChoice(PrintService svc) {
    this.printerName = svc.getName();
  }

  /**
   * Creates a printer-choice from properly separated String.
   * 
   * @param str
   *          The string to format into a printer-choice
   */
  PrinterChoice(String str) {
    str = GmlListUtil.decode(str, 0, str.length());

    String[] lines = str.split("\n");

    for (int i = 0; i < lines.length - 1; i++) {
      String cmd = lines[i];

      String val = lines[i + 1];

      if (cmd.equals(labels[0])) {
        printerName = val;
      }
    }
  }

  /**
   * Converts this into a Gml-list item that is safe for writing to a file.
   * 
   * @return A file-string representing the settings that were selected
   */
  public String toConfigString() {
    StringBuilder result = new StringBuilder();

    if (printerName != null) {
      result.append(labels[1]);
      result.append(printerName);
      result.append('\n');
    }

    return GmlListUtil.encode(result.toString(), true);
  }

  /**
   * Selects the chosen printer on a print-job.
   * 
   * @param pj
   *          The print-job to set up.
   */
  public void selectPrintService(PrinterJob pj) {
    if (printerName != null) {
      PrintService[] svcs = PrinterJob.lookupPrintServices();

      for (PrintService svc : svcs) {
        if (printerName.equals(svc.getName())) {
          try {
            pj.setPrintService(svc);
          } catch (PrinterException ex) {
            // Keep the current print service.
          }
          return;
        }
      }
    }
  }

  static String getPrinterName(PrinterChoice x0) {
    return x0.printerName;
  }

  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x6f;
    }
    return chars;
  }

  private static String decrypt(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 52;
          break;
        case 1:
          mask = 120;
          break;
        case 2:
          mask = 84;
          break;
        case 3:
          mask = 105;
          break;
        case 4:
          mask = 73;
          break;
        case 5:
          mask = 15;
          break;
        default:
          mask = 111;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
