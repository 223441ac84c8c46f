package unnamed;

/**
 * A tree item shown as its label followed by a suffix.
 */
public interface LabelledItem {
	String getLabel();

	String getSuffix();
}
