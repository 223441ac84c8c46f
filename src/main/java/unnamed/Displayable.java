package unnamed;

public interface Displayable {
    String getDisplayName();
}
