/*
 * Resolves to ctx.extraClasspath when enabled is false, and to null otherwise. It also offers a
 * static helper that hands class-file inspection to ClassFileParser.
 */
package unnamed;

import java.io.File;
import java.util.List;

final class PathResolver extends ResolverBase {
	PathResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled) return null;
		return ctx.extraClasspath;
	}

	/**
	 * Passes every argument straight to ClassFileParser.parseClassName and returns its result. The
	 * arrays and the list are handed over as they are.
	 */
	static String resolveClassPath(File classFile, boolean[] hasMain, String[] superclass, List<String> interfaces,
			boolean checkMain) {
		return ClassFileParser.parseClassName(classFile, hasMain, superclass, interfaces, checkMain);
	}
}
