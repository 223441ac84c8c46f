/*
 * Ignores begin and notify events; on end it rebuilds TypeRegistry's keyword index and refreshes
 * actions.
 */
package unnamed;

final class RegistryListener implements EventHandler {
	@Override
	public void begin() {
	}

	@Override
	public void notify(int code, String arg1, String arg2) {
	}

	@Override
	public void end() {
		TypeRegistry.buildKeywordIndex();
		ActionRouter.refreshActions();
	}
}
