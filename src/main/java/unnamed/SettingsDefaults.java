/*
 * Holds two sets of defaults: one value per single setting and rows of values per table setting.
 */
package unnamed;

class SettingsDefaults {
    final Object[] singleDefaults;
    final Object[][] tableDefaults;

    SettingsDefaults(Object[] singleDefaults, Object[][] tableDefaults) {
        this.singleDefaults = singleDefaults;
        this.tableDefaults = tableDefaults;
    }
}
