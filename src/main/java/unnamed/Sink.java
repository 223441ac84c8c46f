package unnamed;

/**
 * Told what happens in an editor's text: a box and a pair of positions, and events by their code.
 */
public interface Sink {
  void onBox(int left, int top, int right, int bottom);

  void onPair(int first, int second);

  void onIndex(int eventType);
}
