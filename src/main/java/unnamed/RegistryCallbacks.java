/*
 * Adapter that ClassRegistry hands to ClassScanner.scan when rebuilding its index: argument
 * reports go to the registry's reporter, and each launched entry goes to register for indexing.
 */
package unnamed;

class RegistryCallbacks implements LaunchHook {
  final ClassRegistry registry;

  RegistryCallbacks(ClassRegistry registry) {
    this.registry = registry;
  }

  @Override
  public void onArguments(String[] parameters) {
    registry.reporter.report(parameters);
  }

  @Override
  public void onLaunch(String manifestEntryName, String installDir, String jarFileName, ClassLoader loader) {
    registry.register(manifestEntryName, installDir, jarFileName, loader);
  }
}
