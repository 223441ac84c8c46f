/*
 * Holds a size, a name and an int flag word, all set once by the constructor and read through
 * static accessors; the constructor stores the flags as given, without checking them against the
 * bit constants.
 */
package unnamed;

class FileRecord {

  private static final int FLAG_1 = 0x01;
  private static final int FLAG_2 = 0x02;

  private static final int FLAG_4 = 0x04;
  private static final int FLAG_8 = 0x08;

  private long size;
  private String name;
  private int flags;

  FileRecord(long size, String name, int flags) {
    this.size = size;
    this.name = name;
    this.flags = flags;
  }

  static long getSize(FileRecord fileRecord) {
    return fileRecord.size;
  }

  static String getName(FileRecord fileRecord) {
    return fileRecord.name;
  }

  static int getFlags(FileRecord fileRecord) {
    return fileRecord.flags;
  }
}
