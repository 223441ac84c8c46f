/*
 * Base for outputs built as command lines. format picks one of three file-name contexts from the
 * expander, ORs a matching flag value into the config, then passes that context to the subclass's
 * buildCommandLine.
 */
package unnamed;

import java.io.File;

abstract class CommandLineBuilder extends OutputNamer{
	CommandLineBuilder(String format){
		super(format);
	}
	
	CommandLineBuilder(String format, boolean auto){
		super(format, auto);
	}
	
	@Override
	public String format(boolean skipping, BuildConfig config, PathExpander configInfo, boolean applyProjectInfo, boolean updateExpander,
			File projectSourceFilename, String projectSourcePkg, String projectExecPkg, File packageDir, boolean singleSource, boolean batchEnv){
		
		FileNameInfo info = null;
		if (updateExpander)
		{
			// updateExpander takes precedence over applyProjectInfo. Flags are OR-ed, so bits
			// already set stay set; e.g. flags 0x4 with only applyProjectInfo become 0x4 | 3 =
			// 0x7.
			BuildConfig.setFlags(config, BuildConfig.getFlags(config) | 0x10);
			info = configInfo.activeContext;
		}
		else if (applyProjectInfo)
		{
			BuildConfig.setFlags(config, BuildConfig.getFlags(config) | 3);
			info = configInfo.projectContext;
		}
		else
		{
			BuildConfig.setFlags(config, BuildConfig.getFlags(config) | 1);
			info = configInfo.baseContext;
		}
		
		// The config flags are already updated when this returns null.
		if (skipping)
			return null;
		
		return buildCommandLine(info, packageDir, singleSource);
	}
	
	public abstract String buildCommandLine(FileNameInfo info, File packageDir, boolean singleSource);
}
