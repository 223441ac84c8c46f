/*
 * Lays out the visible nodes of a graph with a spring model, so that each pair joined by a path
 * ends up near its weighted shortest-path distance. When any node is selected, only the selected
 * nodes are laid out. compute() builds the node array and the distance matrix in initialize(). It
 * then repeatedly picks the node with the largest squared force using computeForces() and moves
 * that node by Newton steps in moveNode(). The force and Hessian fields are scratch state written
 * by the compute methods and read right after, so each read must follow the computation for the
 * same node.
 */
package flgl.spring;

import flgl.algorithm.GraphAlgorithm;
import flgl.algorithm.GraphUpdate;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Spring implements GraphAlgorithm {

    // stores the matrix of distances between nodes
    private double[][] distances;
    // stores the number of visible nodes in the graph
    private int nodeCount;

    // temporarily used during iteration
    private double forceX;
    private double forceY;
    /**
     * Second derivatives of the energy for one node, filled by computeForcesAndHessian and read by
     * moveNode.
     */
    private double hessianXX;
    private double hessianXY;
    private double hessianYX;
    private double hessianYY;
    /**
     * Maps a dense index to its node; slot i matches row and column i of distances.
     */
    private Node[] nodes;

    /**
     * One hundredth of the horizontal spacing; pairs closer than this are treated as this far
     * apart, so the force terms never divide by zero.
     */
    private double minDistance;
    private double minDistanceSq;

    public Spring() {
    }

    public String compute(Graph g, GraphUpdate info) {

	int maxNode = 0;
	double maxMove = 0;
	double moveThreshold;
	double currentMove;
	int moveCount;

	g.removeAllBends();

	initialize(g, info, info.getHSpacing());

	minDistance = info.getHSpacing() / 100.0;
	minDistanceSq = minDistance * minDistance;
	// The threshold is compared with squared force. For example, a spacing of 50 gives minDistance
	// 0.5 and threshold 0.25.
	moveThreshold = (minDistance * minDistance);

	int iterationLimit = 50;

	for (int iteration = 0; iteration < iterationLimit; iteration++) {
	    // find the node with the maximum force squared
	    maxMove = 0.0;
	    for (int node = 0; node < nodeCount; node++) {
		currentMove = computeForces(node);
		if (currentMove > maxMove) {
		    maxMove = currentMove;
		    maxNode = node;
		}
	    }
	    // The first eleven iterations always run, even if the layout already looks settled.
	    if (maxMove < moveThreshold && iteration > 10) {
		break;
	    }

	    moveCount = 0;
	    // moveNode returns the squared force measured before its step, so the loop ends when that
	    // value falls below the threshold or after ten steps on the same node.
	    while (maxMove > moveThreshold && moveCount < 10) {
		maxMove = moveNode(maxNode);
		moveCount++;
	    }
	}

	// The n-by-n matrix is released once the layout ends; the method always returns null.
	distances = null;
	nodes = null;
	return null;
    }

    private double computeForces(int node) {
	double deltaX;
	double deltaY;
	double absX;
	double absY;
	double xValue;
	double yValue;
	double xSquare;
	double ySquare;
	double distance;

	forceX = 0.0;
	forceY = 0.0;

	xValue = nodes[node].getX();
	yValue = nodes[node].getY();

	for (int i = 0; i < nodeCount; i++) {
	    // Pairs in different components keep MAX_VALUE and exert no force on each other.
	    if (i == node || distances[node][i] == Double.MAX_VALUE) {
		continue;
	    }
	    deltaX = xValue - nodes[i].getX();
	    deltaY = yValue - nodes[i].getY();
	    xSquare = deltaX * deltaX;
	    ySquare = deltaY * deltaY;
	    distance = xSquare + ySquare;
	    // For coincident or very close nodes, the smaller-magnitude offset is widened to plus or
	    // minus minDistance (plus when it is zero), so the distance is at least minDistance. For
	    // example, coincident nodes get deltaY = minDistance.
	    if (distance < minDistanceSq) {
		absX = Math.abs(deltaX);
		absY = Math.abs(deltaY);
		if (absX < absY) {
		    if (deltaX == 0.0) {
			deltaX = minDistance;
		    } else {
			deltaX = deltaX * minDistance / absX;
		    }
		} else {
		    if (deltaY == 0.0) {
			deltaY = minDistance;
		    } else {
			deltaY = deltaY * minDistance / absY;
		    }
		}
		xSquare = deltaX * deltaX;
		ySquare = deltaY * deltaY;
		distance = xSquare + ySquare;
	    }
	    distance = Math.sqrt(distance);
	    // This is the gradient of the energy term (|d| - target)²/2: the offset scaled by 1 -
	    // target/|d|, which pulls the node toward the target distance.
	    forceX += deltaX - distances[node][i] * deltaX / distance;
	    forceY += deltaY - distances[node][i] * deltaY / distance;
	}
	return (forceX * forceX + forceY * forceY);
    }

    private double computeForcesAndHessian(int node) {
	double deltaX;
	double deltaY;
	double absX;
	double absY;
	double xSquare;
	double ySquare;
	double distance;

	forceX = 0.0;
	forceY = 0.0;
	hessianXX = 0.0;
	hessianXY = 0.0;
	hessianYX = 0.0;
	hessianYY = 0.0;

	for (int i = 0; i < nodeCount; i++) {
	    if (i == node || distances[node][i] == Double.MAX_VALUE) {
		continue;
	    }
	    deltaX = nodes[node].getX() - nodes[i].getX();
	    deltaY = nodes[node].getY() - nodes[i].getY();
	    xSquare = deltaX * deltaX;
	    ySquare = deltaY * deltaY;
	    distance = xSquare + ySquare;
	    if (distance < minDistanceSq) {
		absX = Math.abs(deltaX);
		absY = Math.abs(deltaY);

		if (absX < absY) {
		    if (deltaX == 0.0) {
			deltaX = minDistance;
		    } else {
			deltaX = deltaX * minDistance / absX;
		    }
		} else {
		    if (deltaY == 0.0) {
			deltaY = minDistance;
		    } else {
			deltaY = deltaY * minDistance / absY;
		    }
		}
		xSquare = deltaX * deltaX;
		ySquare = deltaY * deltaY;
		distance = xSquare + ySquare;
	    }
	    distance = Math.sqrt(distance);
	    forceX += deltaX - distances[node][i] * deltaX / distance;
	    forceY += deltaY - distances[node][i] * deltaY / distance;
	    // This is the Hessian of the same term. The diagonal entries are 1 - target·(other
	    // component)²/|d|³ and the off-diagonal entries are target·dx·dy/|d|³, so the matrix is
	    // symmetric.
	    hessianXX += 1 - distances[node][i] * deltaY * deltaY
		                 / (distance * distance * distance);
	    hessianXY += distances[node][i] * deltaX * deltaY
		             / (distance * distance * distance);
	    hessianYX += distances[node][i] * deltaY * deltaX
		             / (distance * distance * distance);
	    hessianYY += 1 - distances[node][i] * deltaX * deltaX
		                 / (distance * distance * distance);
	}
	return (forceX * forceX + forceY * forceY);
    }

    private void initialize(Graph g, GraphUpdate info, double spacing) {

	// When any node is selected, only the selected visible nodes are laid out, and the positions
	// of all other nodes are left untouched.
	boolean selections = false;
	for (Node nn = g.firstNode(); nn != null; nn = g.nextNode(nn)) {
	    if (info.isSelected(nn)) {
		selections = true;
		break;
	    }
	}

	// The array is sized for every node, then nodeCount shrinks to the number kept; trailing slots
	// stay null and no loop reads them.
	nodeCount = g.numberOfNodes();
	nodes = new Node[nodeCount];
	Map map = new HashMap();
	int count = 0;
	for (Node n = g.firstNode(); n != null; n = g.nextNode(n)) {
	    if (n.isVisible() && (!selections || info.isSelected(n))) {
		map.put(n, count);
		nodes[count++] = n;
	    }
	}
	nodeCount = count;

	distances = new double[nodeCount][nodeCount];

	for (int i = 0; i < nodeCount; i++) {
	    distances[i][i] = 0.0;
	    for (int j = i + 1; j < nodeCount; j++) {
		distances[i][j] = Double.MAX_VALUE;
		distances[j][i] = Double.MAX_VALUE;
	    }
	}
	for (Iterator eit = g.getEdges(); eit.hasNext();) {
	    Edge e = (Edge) eit.next();
	    if (!e.isVisible()) {
		continue;
	    }
	    Node tnode = e.getTail();
	    Node hnode = e.getHead();
	    Integer tint = (Integer) (map.get(tnode));
	    Integer hint = (Integer) (map.get(hnode));
	    // Edges touching a node left out of the layout are ignored.
	    if (tint == null || hint == null) {
		continue;
	    }
	    int tail = tint.intValue();
	    int head = hint.intValue();

	    double tnodeWidth = tnode.getWidth();
	    double tnodeHeight = tnode.getHeight();
	    double hnodeWidth = hnode.getWidth();
	    double hnodeHeight = hnode.getHeight();

	    // The target length is the spacing plus half the diagonal of each end node. For example,
	    // spacing 20 with 30x40 and 6x8 nodes gives 20 + 25 + 5 = 50.
	    double distance = spacing
		                      + Math.sqrt(tnodeWidth * tnodeWidth + tnodeHeight * tnodeHeight)
		                            / 2.0
		                      + Math.sqrt(hnodeWidth * hnodeWidth + hnodeHeight
		                                            * hnodeHeight) / 2.0;

	    distances[tail][head] = distance;
	    distances[head][tail] = distance;
	}

	// Calculate the closure
	for (int i = 0; i < nodeCount; i++) {
	    // This is Floyd–Warshall, so i, the intermediate node, must be the outermost loop.
	    // Unreachable pairs stay at MAX_VALUE because adding a finite length to MAX_VALUE rounds
	    // back to it, and MAX_VALUE + MAX_VALUE is infinity, which min discards.
	    for (int j = 0; j < nodeCount; j++) {
		for (int k = 0; k < nodeCount; k++) {
		    distances[j][k] = Math.min(distances[j][k], distances[j][i]
		                                                       + distances[i][k]);
		}
	    }
	}
    }

    private double moveNode(int node) {
	double xValue;
	double yValue;
	double deltaX;
	double deltaY;
	double maxMove;
	double absDet;

	xValue = nodes[node].getX();
	yValue = nodes[node].getY();
	maxMove = computeForcesAndHessian(node);

	// A determinant near zero is clamped to plus or minus 0.001, keeping its sign, so the
	// divisions below stay finite.
	double det = hessianXX * hessianYY - hessianXY * hessianYX;
	absDet = Math.abs(det);
	if (absDet < .001) {
	    if (det == 0.0) {
		det = .001;
	    } else {
		det = .001 * det / absDet;
	    }
	}

	// This Newton step solves H·delta = -force by Cramer's rule.
	deltaY = (forceX * hessianYX - hessianXX * forceY) / det;
	deltaX = (hessianXY * forceY - forceX * hessianYY) / det;
	nodes[node].setPosition(xValue + deltaX, yValue + deltaY);
	// Returns the squared force measured before the move.
	return maxMove;
    }
}
