package unnamed;

public interface InputValidator {
	String transform(String text);
}
