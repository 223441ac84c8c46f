package unnamed;

public enum FileFlag {
	ENTRIES
}
