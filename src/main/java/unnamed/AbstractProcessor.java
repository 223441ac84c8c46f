/*
 * Abstract processor whose public, non-final fields (a state, three int fields, a short buffer and
 * seven short tables) are open to peek and process implementations.
 */
package unnamed;

public abstract class AbstractProcessor
{
	public DecoderState state;
	public int position;
	public int count;
	public int limit;
	public short[] buffer;
	public short[] tableA;
	public short[] tableB;
	public short[] tableC;
	public short[] tableD;
	public short[] tableE;
	public short[] tableF;
	public short[] tableG;

	public abstract int peek(int value);

	/**
	 * Callers must catch or propagate any Exception this throws.
	 */
	public abstract int process(int keyLength, Span2[] result, int resultOffset, Object[] inflateKey) throws Exception;
}
