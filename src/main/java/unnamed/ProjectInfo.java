/*
 * A mutable holder of a project file, its folder and field values, read and written only through
 * static accessors that take the instance. The directory and field values stay null until they are
 * set.
 */
package unnamed;

import java.io.File;
import java.util.List;

/**
 * What the new-project dialog collected: the project file, its folder and the field values.
 */
class ProjectInfo {

	private File file;
	private File directory;
	private List<FieldValue> fieldValues;

	ProjectInfo(File file) {
		this.file = file;
	}

	static File getFile(ProjectInfo info) {
		return info.file;
	}

	static void setFile(ProjectInfo info, File file) {
		info.file = file;
	}

	static File getDirectory(ProjectInfo info) {
		return info.directory;
	}

	static void setDirectory(ProjectInfo info, File directory) {
		info.directory = directory;
	}

	static List<FieldValue> getFieldValues(ProjectInfo info) {
		return info.fieldValues;
	}

	static void setFieldValues(ProjectInfo info, List<FieldValue> values) {
		info.fieldValues = values;
	}
}
