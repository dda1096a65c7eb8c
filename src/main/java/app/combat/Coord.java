/*
 * Pairs a position with slot, grid-size and phase values; both constructors start phase at 0.
 */
package app.combat;

public final class Coord {
	public int posX, posY;

	public int slot, columns, rows, phase;

	public Coord() {
		phase = 0;
		posX = posY = 0;
	}

	public Coord(int posX, int posY) {
		phase = 0;
		this.posX = posX;
		this.posY = posY;
	}
}
