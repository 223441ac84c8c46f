package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for browsing zip file contents.
 */
@SuppressWarnings("serial")
class ZipEntryTableModel extends AbstractTableModel {

  /**
   * The heading labels.
   */
  private static final String[] columnNames;

  static {
    // Decodes the heading labels
    String[] decoded = new String[4];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    char chunkLength = '\u0004';
    int position = -1;

    outer:
    while (sourceLength > 0) {
      int key = 23;
      position++;
      String chunk = source.substring(position, position + chunkLength);
      int stage = -1;

      while (true) {
        String value = decode(key, toChars(chunk));

        switch (stage) {
          case 0:
            decoded[count++] = value;

            if ((position += chunkLength) < sourceLength) {
              chunkLength = source.charAt(position);
              break;
            }

            break outer;

          default:
            decoded[count++] = value;

            if ((position += chunkLength) < sourceLength) {
              chunkLength = source.charAt(position);
              continue outer;
            }

            source = "";
            sourceLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            break;
        } // switch

        key = 46;
        position++;
        chunk = source.substring(position, position + chunkLength);
        stage = 0;
      } // while
    } // while

    columnNames = decoded;
  }

  /**
   * The entries in the current zip file in their dynamic order.
   */
  private ZipEntry[] entries;

  /**
   * The entries in the order in which they appear in the zip file.
   */
  private ZipEntry[] originalEntries;

  /**
   * The sort order implementation.
   */
  private Comparator<ZipEntry> comparator;

  /**
   * The dialog holding the selected sort order.
   */
  final ZipViewerDialog dialog;

  /**
   * Creates the model.
   *
   * @param   dialog        the dialog holding the sort order setting
   * @param   comparator    the sort order
   */
  ZipEntryTableModel(ZipViewerDialog dialog, Comparator<ZipEntry> comparator) {
    this.dialog = dialog;
    this.comparator = comparator;
  }

  public int getColumnCount() {
    return 4;
  }

  /**
   * Returns the name of the column with the given index.
   *
   * @param   column      the 0-based column index
   *
   * @return  the column name
   */
  public String getColumnName(int column) {
    switch (column) {
      case 0:
        return columnNames[0];

      case 1:
        return columnNames[1];

      case 2:
        return columnNames[2];

      case 3:
        return columnNames[3];

      default:
        return null;
    }
  } // getColumnName()

  /**
   * Returns the list of zip entries in the dynamic order applied
   * to the model.
   *
   * @return  the zip entry list
   * @see     #applySort()
   */
  public ZipEntry[] getEntries() {
    return entries;
  }

  public int getRowCount() {
    if (entries == null) {
      return 0;
    }
    return entries.length;
  }

  /**
   * Returns the value for the cell at {@code row} and {@code column}.
   *
   * @param   row         the 0-based index
   * @param   column      the 0-based index
   *
   * @return  the value
   */
  public Object getValueAt(int row, int column) {
    if (entries != null && row < entries.length) {
      ZipEntry entry = entries[row];

      switch (column) {
        case 0:
          return new File(entry.getName()).getName();

        case 1:
          String folderName = new File(entry.getName()).getParent();

          if (folderName != null && ! folderName.endsWith(File.separator)) {
            folderName += File.separator;
          }

          return folderName;

        case 2:
          return ZipViewerDialog.numberFormat.format(entry.getSize());

        case 3:
          ZipViewerDialog.date.setTime(entry.getTime());

          return ZipViewerDialog.dateFormat.format(ZipViewerDialog.date);
      } // switch
    } // if row

    return null;
  } // getValueAt()

  /**
   * Loads the entries of the given zip file into the model.
   *
   * @param   zipFile     the zip file or {@code null} to unset the model
   * @param   owner       the parent component for an error message
   * @param   charset     the code page
   *
   * @return  {@code true} on success, {@code false} if reading
   *          an entry fails
   */
  public boolean loadEntries(ZipFile zipFile, Component owner,
      Charset charset) {
    if (zipFile == null) {
      entries = null;
      originalEntries = null;
      fireTableDataChanged();
    }
    else {
      int entryCount = zipFile.size();

      entries = new ZipEntry[entryCount];
      originalEntries = new ZipEntry[entryCount];

      Enumeration entryEnum = zipFile.entries();
      int i = 0;

      while (entryEnum.hasMoreElements()) {
        try {
          entries[i] = (ZipEntry) entryEnum.nextElement();
        }
        catch (IllegalArgumentException exc) {
          entries = null;
          originalEntries = null;
          fireTableDataChanged();
          
          String message = ZipViewerDialog.
              buildErrorMessage(exc, charset);
          
          if (message != null) {
            MessageDialog.showError(owner, message);
          }
          else {
            throw exc;
          }

          return false;
        } // catch

        originalEntries[i] = entries[i];
        i++;
      } // while more entries

      applySort();
      fireTableDataChanged();
    } // if zipFile != null

    return true;
  } // loadEntries()

  /**
   * Applies the stored sort order to the entry list.
   *
   * @see     #getEntries()
   */
  public void applySort() {
    if (entries == null) {
      return;
    }

    if (dialog.sortOrder == SortOrder.SORT_ORIGINAL
        && originalEntries != null) {
      System.arraycopy(originalEntries, 0, entries, 0,
          originalEntries.length);
    }
    else {
      Arrays.sort(entries, comparator);
    }
  } // applySort()

  /**
   * Converts an encoded chunk to characters.
   *
   * @param   text      the encoded chunk
   *
   * @return  the characters
   */
  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();

    if (chars.length == 1) {
      chars[0] ^= 0x1a;
    }

    return chars;
  }

  /**
   * Decodes the given characters in place.
   *
   * @param   key       the key
   * @param   chars     the encoded characters
   *
   * @return  the decoded string
   */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;

      switch (i % 7) {
        case 0:
          mask = 14;
          break;

        case 1:
          mask = 8;
          break;

        case 2:
          mask = 24;
          break;

        case 3:
          mask = 76;
          break;

        case 4:
          mask = 52;
          break;

        case 5:
          mask = 78;
          break;

        default:
          mask = 26;
          break;
      }

      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }

    return new String(chars).intern();
  }

} // class ZipEntryTableModel
