/*
 * Groups a count with ingredient and output arrays; nothing here fills them.
 */
package app.combat;

public final class ItemGroup {

	public int count;

	public Ingredient[] ingredients;

	public Ingredient[] outputs;
}
