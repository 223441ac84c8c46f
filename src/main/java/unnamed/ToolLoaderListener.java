/*
 * Scanner callback for a ToolLoader: each class found is passed to loadToolClass, and argument
 * arrays go to the loader's error sink.
 */
package unnamed;

class ToolLoaderListener implements LaunchHook
{
	final ToolLoader f;
	ToolLoaderListener(ToolLoader f)
	{
		this.f = f;
	}
	
	@Override
	public void onLaunch(String name, String location, String codebase, ClassLoader loader)
	{
		f.loadToolClass(name, location, codebase, loader);
	}
	
	@Override
	public void onArguments(String[] args)
	{
		f.errorSink.report(args);
	}
}
