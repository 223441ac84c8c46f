/*
 * Builds a list of files, joined with the platform path separator, from the working directory's
 * dependencies, its sources, or both, as chosen at construction. format returns null when its
 * first flag is set, and an empty string when there is no working directory.
 */
package unnamed;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * An OutputNamer that outputs a classpath made of the project's dependency and/or source paths.
 */
class ClasspathBuilder extends OutputNamer {
	/**
	 * When set, the working directory's dependency files go into the output.
	 */
	private boolean includeDependencies;
	private boolean includeSources;

	ClasspathBuilder(String format, boolean includeDependencies, boolean includeSources) {
		super(format);
		this.includeDependencies = includeDependencies;
		this.includeSources = includeSources;
	}

	@Override
	public String format(boolean hasResolvedJunit, BuildConfig config, PathExpander configInfo, boolean applyProjectInfo, boolean updateExpander, File projectSourceFilename, String projectSourcePkg, String projectExecPkg, File packageDir, boolean singleSource, boolean batchEnv) {
		if (hasResolvedJunit)
			return null;

		// no project data, so nothing to output
		if (configInfo.workingDirectory == null)
			return "";

		// A set, so a file listed both as a dependency and as a source is kept once; HashSet order
		// is not fixed, so entry order in the output may vary between runs.
		Set<File> classpath = new HashSet<>();
		if (includeDependencies)
			classpath.addAll(configInfo.workingDirectory.getDependencies());
		if (includeSources)
			classpath.addAll(configInfo.workingDirectory.getSources());

		return StringEscapes.join(SourceFileUtils.collectSourceFiles(classpath, null), File.pathSeparator);
	}
}
