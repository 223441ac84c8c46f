package unnamed;

import java.io.File;

final class ParentDirResolver extends ResolverBase {
	ParentDirResolver(String label, boolean isEjectOrNormal) {
		super(label, isEjectOrNormal);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, ResolveContext ctx) {
		if (enabled || ctx.item == null)
			return null;
		File inputFile = ctx.item.getFile();
		if (inputFile == null) return null;
		File inputDir = inputFile.getParentFile();
		if (inputDir == null) return null;
		return inputDir.getAbsolutePath();
	}
}
