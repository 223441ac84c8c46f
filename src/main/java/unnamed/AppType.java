/*
 * A package-private enum of three constants; ordinals follow declaration order.
 */
package unnamed;

enum AppType {
	APPLICATION, APPLET, MIDLET
}
