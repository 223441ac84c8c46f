/*
 * Four flag constants, declared with no fields or behavior of their own.
 */
package unnamed;

public enum ChooserFlag
{
	SHOW_MESSAGE_BAR,
	STAYUP_PIN,
	ALIGN_RIGHT,
	HELP_BUTTON
}
