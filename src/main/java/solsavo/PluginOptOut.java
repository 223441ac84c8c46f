/*
 * Error subclass with no members, so throwing it needs no throws clause.
 */
package solsavo;

public class PluginOptOut extends Error {
}
