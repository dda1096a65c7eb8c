/*
 * Holds an index with a title and a description.
 */
package app.combat;

public final class NamedText {
	public int index;

	public String title, description;
}
