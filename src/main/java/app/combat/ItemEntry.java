/*
 * Records one item stack: type, amount, id, names, value and stack limit. The constructor leaves
 * index at 0.
 */
package app.combat;

public final class ItemEntry {

	public int typeId;

	public int amount, id, value, stackLimit;

	public String name, examine;

	public int index;

	public ItemEntry(byte typeId, int amount, int id, String name, String examine, int value, int stackLimit) {
		this.amount = amount;
		this.id = id;
		this.typeId = typeId;
		this.name = name;
		this.examine = examine;
		this.value = value;
		this.stackLimit = stackLimit;
	}
}
