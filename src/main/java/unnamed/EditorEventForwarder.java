/*
 * Sink that passes editor events on to the editor's current sink, dropping them when none is set.
 * Index events are turned into line-count or caret-line updates read from the editor buffer.
 */
package unnamed;

class EditorEventForwarder implements Sink {

  final EditorPane2 editor;


  EditorEventForwarder(EditorPane2 editor) {
    this.editor = editor;
  }

  public void onBox(int left, int top, int right, int bottom) {
    if (this.editor.sink != null) {
      this.editor.sink.onBox(left, top, right, bottom);
    }

  }

  public void onPair(int first, int second) {
    if (this.editor.sink != null) {
      this.editor.sink.onPair(first, second);
    }

  }

  public void onIndex(int eventType) {
    if (this.editor.sink != null) {
      if (eventType == 3) {
        // Type 3 clears the buffer's lines before the count is reported, so the count reflects the
        // cleared state.
        this.editor.buffer.setLines(null);
      }

      // Type 4 reports the caret line; every other type, 3 included, reports the line count.
      if (eventType != 4) {
        this.editor.sink.onLength(this.editor.buffer.getLineCount());
      } else {
        this.editor.sink.onIndex(this.editor.buffer.getCaretLine());
      }

    }
  }
}
