/*
 * Pairs a name test with an index. getMatch scans an array in order and returns the index of the
 * first test that matches, or -1 when none does. The convenience constructors build a prefix test,
 * a single test of a chosen type, or an AndNameTest of a prefix test and a contains test.
 */
package solsavo.viewer.presentation;

public class TestAndIndex {

	private NameTest test;
	private int index;

	public TestAndIndex(NameTest test, int index) {
		this.test = test;
		this.index = index;
	}

	public TestAndIndex(String pattern, int index) {
		this(new SingleNameTest(pattern, TestType.SW), index);
	}
	
	public TestAndIndex(String pattern1, String pattern2, int index) {
		this(new AndNameTest(new SingleNameTest(pattern1, TestType.SW),
				new SingleNameTest(pattern2, TestType.C)), index);
	}

	public TestAndIndex(String pattern, TestType testType, int index) {
		this(new SingleNameTest(pattern, testType), index);
	}

	public static int getMatch(TestAndIndex[] tests, String name) {
		// Order matters: when several entries match, the earliest one wins.
		for (TestAndIndex element: tests) {
			if (element.test.matches(name)) {
				return element.index;
			}
		}
		return -1;
	}

}
