package solsavo.viewer.presentation;

class IndexTriple {
	int first;
	int second;
	int third;

	private IndexTriple() {
	}

	IndexTriple(BinaryTreeAccess access) {
		this();
	}
}
