package unnamed;

import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * The result when decoding with a BOM
 */
public class DecodeResult {
	private CharBuffer buffer;
	private boolean bomFound;
	private Charset detectedCharset;

	public CharBuffer getBuffer() {
		return buffer;
	};

	public Charset getDetectedCharset() {
		return detectedCharset;
	}

	public boolean hasBom() {
		return bomFound;
	}

	/**
	 * @param bomFound the bomFound to set
	 */
	void setBomFound(boolean bomFound) {
		this.bomFound = bomFound;
	}

	/**
	 * @param detectedCharset the detectedCharset to set
	 */
	void setDetectedCharset(Charset detectedCharset) {
		this.detectedCharset = detectedCharset;
	}

	/**
	 * @param buffer the buffer to set
	 */
	void setBuffer(CharBuffer buffer) {
		this.buffer = buffer;
	}
}
