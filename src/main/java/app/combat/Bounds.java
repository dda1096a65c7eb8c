package app.combat;

/**
 * Bounds - Rectangular bounds.
 *
 * Holds position and size.
 */
public final class Bounds {
	/**
	 * Each field is a short, limited to -32768..32767.
	 */
	public Bounds(short left, short top, short width, short height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public short left;
	public short top;
	public short width;
	public short height;
}
