/*
 * MainRoot bound to a given PresentationView; the private constructor uses the qualified super
 * call an inner superclass requires.
 */
package solsavo.viewer.presentation;

class PresentationMainRoot extends PresentationView.MainRoot {

	final PresentationView presentationView;

	private PresentationMainRoot(PresentationView presentationView) {
		presentationView.super();
		this.presentationView = presentationView;
	}

	PresentationMainRoot(PresentationView presentationView, ConstructorMarker tag) {
		this(presentationView);
	}

}
