/*
 * Resolves to the absolute path of the directory that holds ctx.workingDirectory's file, when
 * enabled is false. It returns null if enabled is true, or if the working directory, its file or
 * the file's parent is missing.
 */
package unnamed;

import java.io.File;

final class ParentDirResolver extends ResolverBase {
	ParentDirResolver(String label, boolean isEjectOrNormal) {
		super(label, isEjectOrNormal);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled || ctx.workingDirectory == null)
			return null;
		File inputFile = ctx.workingDirectory.getFile();
		if (inputFile == null) return null;
		// getParentFile returns null for a bare name such as a.txt, which has no parent part.
		File inputDir = inputFile.getParentFile();
		if (inputDir == null) return null;
		return inputDir.getAbsolutePath();
	}
}
