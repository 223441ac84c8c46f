/*
 * Per display scale, holds drag cursors and a drag image that are built once; the flags mark
 * creation already attempted.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Image;

class CursorCache{

	Cursor[] nameCursors = new Cursor[2];

	boolean[] nameCursorsSet = new boolean[2];

	Cursor[] valueCursors = new Cursor[2];

	boolean[] valueCursorsSet = new boolean[2];

	Cursor textCursor;

	boolean textCursorSet;

	Image dragImage;

}
