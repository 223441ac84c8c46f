/*
 * Link between two items, whose endpoint coordinates are set after it is created.
 */
package solsavo.viewer.presentation;

class Edge<T> {

	final T from;
	final T to;
	double x1;
	double y1;
	double x2;
	double y2;

	Edge(T from, T to) {
		this.from = from;
		this.to = to;
	}

}
