/*
 * Matches a name against one pattern by prefix (SW) or substring (C); any other test type matches
 * nothing. A null pattern matches only a null name, and a null name never matches a non-null
 * pattern.
 */
package solsavo.viewer.presentation;

public class SingleNameTest implements NameTest {

	private TestType testType;
	private String pattern;

	public SingleNameTest(String pattern, TestType testType) {
		this.pattern = pattern;
		this.testType = testType;
	}

	@Override
	public boolean matches(String name) {
		if (pattern == null) {
			return name == null;
		}
		if (name == null) {
			return false;
		}
		if (testType == TestType.SW) {
			return name.startsWith(pattern);
		} else if (testType == TestType.C) {
			return name.contains(pattern);
		}
		return false;
	}
	
}
