package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/** Reads the names of a class file: the class, its superclass, its interfaces, and whether it has a main method. */
final class ClassFileParser {
	/**
	 * Anything not starting with this magic number is rejected.
	 */
	private static final int MAGIC = 0xCAFEBABE;
	private static final int ACC_PUBLIC = 0x0001;
	private static final int ACC_STATIC = 0x0008;

	private ClassFileParser() {
	}

	/**
	 * Returns the internal name of the class in file (null if it is no readable class file). hasMain[0] tells whether
	 * it declares public static void main(String[]) (looked for only with checkMain), superclass[0] receives the
	 * internal name of its superclass, interfaces (if not null) the internal names of its interfaces.
	 */
	static String parseClassName(File file, boolean[] hasMain, String[] superclass, List<String> interfaces,
			boolean checkMain) {
		if (hasMain != null) {
			hasMain[0] = false;
		}
		if (superclass != null) {
			superclass[0] = null;
		}
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			if (in.readInt() != MAGIC) {
				return null;
			}
			in.readUnsignedShort();
			in.readUnsignedShort();
			// The pool count is one more than the number of entries; index 0 is never used.
			int count = in.readUnsignedShort();
			int[] classIndex = new int[count];
			String[] utf8 = readConstants(in, classIndex);
			if (utf8 == null) {
				return null;
			}
			in.readUnsignedShort();
			// this_class points at a class entry, which in turn points at the UTF-8 name.
			String name = utf8[classIndex[in.readUnsignedShort()]];
			int superIndex = in.readUnsignedShort();
			// Index 0 means no superclass, as for java/lang/Object; superclass[0] then stays null.
			if (superclass != null && superIndex != 0) {
				superclass[0] = utf8[classIndex[superIndex]];
			}
			int interfaceCount = in.readUnsignedShort();
			for (int i = 0; i < interfaceCount; i++) {
				int index = in.readUnsignedShort();
				if (interfaces != null) {
					interfaces.add(utf8[classIndex[index]]);
				}
			}
			// Without the check the method table is never read.
			if (checkMain && hasMain != null) {
				// Fields come before methods and must be stepped over.
				skipMembers(in);
				int methodCount = in.readUnsignedShort();
				for (int i = 0; i < methodCount; i++) {
					int flags = in.readUnsignedShort();
					// Name and descriptor index UTF-8 entries directly, not through a class entry.
					String methodName = utf8[in.readUnsignedShort()];
					String descriptor = utf8[in.readUnsignedShort()];
					skipAttributes(in);
					if ((flags & (ACC_PUBLIC | ACC_STATIC)) == (ACC_PUBLIC | ACC_STATIC) && "main".equals(methodName)
							&& "([Ljava/lang/String;)V".equals(descriptor)) {
						hasMain[0] = true;
					}
				}
			}
			return name;
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/**
	 * Reads the constant pool (its size is classIndex's length): the UTF-8 entries by index, and into classIndex the
	 * name index of each class entry; null for an unknown entry.
	 */
	private static String[] readConstants(DataInputStream in, int[] classIndex) throws IOException {
		String[] utf8 = new String[classIndex.length];
		for (int i = 1; i < classIndex.length; i++) {
			int tag = in.readUnsignedByte();
			switch (tag) {
				// readUTF reads the same two-byte length and modified UTF-8 that the class file
				// format uses.
				case 1 -> utf8[i] = in.readUTF();
				case 7 -> classIndex[i] = in.readUnsignedShort();
				case 8, 16, 19, 20 -> in.readUnsignedShort();
				case 15 -> {
					in.readUnsignedByte();
					in.readUnsignedShort();
				}
				case 3, 4, 9, 10, 11, 12, 17, 18 -> in.readInt();
				case 5, 6 -> {
					in.readLong();
					// Long and double entries take two pool slots, so the next index is skipped.
					i++;
				}
				// An unknown tag leaves the entry's size unknown, so the rest can't be read.
				default -> {
					return null;
				}
			}
		}
		return utf8;
	}

	/**
	 * Returns the first source line at or after line where the class file at path has code, looking only at the
	 * methods named method (all methods when method is null); -1 if there is none or the file can't be read.
	 */
	static int resolvePosition(String path, String method, int line) {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
			if (in.readInt() != MAGIC) {
				return -1;
			}
			in.readUnsignedShort();
			in.readUnsignedShort();
			String[] utf8 = readConstants(in, new int[in.readUnsignedShort()]);
			if (utf8 == null) {
				return -1;
			}
			// Access flags, this class and superclass, two bytes each.
			in.skipBytes(6);
			in.skipBytes(2 * in.readUnsignedShort());
			skipMembers(in);
			int best = -1;
			int methodCount = in.readUnsignedShort();
			for (int m = 0; m < methodCount; m++) {
				in.readUnsignedShort();
				String name = utf8[in.readUnsignedShort()];
				boolean wanted = method == null || method.equals(name);
				in.readUnsignedShort();
				int attributes = in.readUnsignedShort();
				for (int a = 0; a < attributes; a++) {
					String attribute = utf8[in.readUnsignedShort()];
					int length = in.readInt();
					if (!wanted || !"Code".equals(attribute)) {
						in.skipBytes(length);
						continue;
					}
					// max_stack and max_locals, then the bytecode with its length, then eight-byte
					// exception table entries.
					in.skipBytes(4);
					in.skipBytes(in.readInt());
					in.skipBytes(8 * in.readUnsignedShort());
					int codeAttributes = in.readUnsignedShort();
					for (int c = 0; c < codeAttributes; c++) {
						String codeAttribute = utf8[in.readUnsignedShort()];
						int codeLength = in.readInt();
						if (!"LineNumberTable".equals(codeAttribute)) {
							in.skipBytes(codeLength);
							continue;
						}
						int entries = in.readUnsignedShort();
						for (int e = 0; e < entries; e++) {
							in.readUnsignedShort();
							int entryLine = in.readUnsignedShort();
							if (entryLine >= line && (best < 0 || entryLine < best)) {
								best = entryLine;
							}
						}
					}
				}
			}
			return best;
		} catch (IOException | RuntimeException e) {
			return -1;
		}
	}

	/**
	 * Skips the field table: six bytes of flags, name and descriptor, then attributes, per field.
	 */
	private static void skipMembers(DataInputStream in) throws IOException {
		int count = in.readUnsignedShort();
		for (int i = 0; i < count; i++) {
			in.skipBytes(6);
			skipAttributes(in);
		}
	}

	private static void skipAttributes(DataInputStream in) throws IOException {
		int count = in.readUnsignedShort();
		for (int i = 0; i < count; i++) {
			in.readUnsignedShort();
			in.skipBytes(in.readInt());
		}
	}

	/** The class in file as a line: its name, its superclass and its interfaces; "" if it is no readable class file. */
	static String readHeader(File file) {
		String[] superclass = new String[1];
		List<String> interfaces = new java.util.ArrayList<>();
		String name = parseClassName(file, null, superclass, interfaces, false);
		if (name == null) {
			return "";
		}
		StringBuilder text = new StringBuilder(name.replace('/', '.'));
		if (superclass[0] != null) {
			text.append(' ').append(superclass[0].replace('/', '.'));
		}
		for (String type : interfaces) {
			text.append(' ').append(type.replace('/', '.'));
		}
		return text.toString();
	}
}
