/*
 * Value carried by a drag: the item index, plus the source object that DataFlavorDropHandler
 * compares by identity before dropping.
 */
package unnamed;

final class TransferPayload {
	private int index;
	private Object payload;
	
	TransferPayload(int index, Object payload) {
		this.index = index;
		this.payload = payload;
	}
	
	static Object getPayload(TransferPayload tp) {
		return tp.payload;
	}
	
	static int getIndex(TransferPayload tp) {
		return tp.index;
	}
}
