/*
 * Base for resolvers whose value depends only on the enabled flag, buildConfig and ctx. It
 * overrides format, inherited from OutputNamer, so that every other argument is dropped and the
 * call goes to resolve. Subclasses therefore implement resolve alone.
 */
package unnamed;

import java.io.File;

abstract class ResolverBase extends OutputNamer {
	ResolverBase(String label) {
		super(label);
	}

	ResolverBase(String label, boolean isEjectOrNormal) {
		super(label, isEjectOrNormal);
	}

	public abstract String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx);

	@Override
	public String format(boolean enabled, BuildConfig buildConfig, PathExpander ctx, boolean output, boolean debug,
						 File input, String prefix, String suffix, File output_file, boolean stripExt,
						 boolean removeTrailingDot) {
		return resolve(enabled, buildConfig, ctx);
	}
}
