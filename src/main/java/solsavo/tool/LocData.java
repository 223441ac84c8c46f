package solsavo.tool;

public interface LocData {

	// no methods
}
