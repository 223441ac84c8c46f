/*
 * Declares show, hide and toggle operations, plus a state name and its ContentModel.
 */
package unnamed;

public interface FrameStateHolder {
	void show();
	String getStateName();
	void toggle();
	ContentModel getStateModel();
	void hide();
}
