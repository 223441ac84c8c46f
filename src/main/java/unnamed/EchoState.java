/*
 * A two-valued echo switch, either on or off.
 */
package unnamed;

enum EchoState {
	ECHO_ON, ECHO_OFF
}
