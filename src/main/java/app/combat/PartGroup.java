/*
 * Allocates an empty parts array sized by type: 8, 18, 10 or 2 slots. Any other type leaves parts
 * null.
 */
package app.combat;

public final class PartGroup {
	public PartFrame[] parts;

	public PartGroup(int type) {
		if(type == 0)
			parts = new PartFrame[8];
		if(type == 1)
			parts = new PartFrame[18];
		if(type == 2)
			parts = new PartFrame[10];
		if(type == 3)
			parts = new PartFrame[2];
	}
}
