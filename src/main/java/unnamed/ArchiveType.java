/*
 * Names the two archive kinds, JAR and ZIP, as an enum.
 */
package unnamed;

public enum ArchiveType
{
	JAR,
	ZIP
}
