/*
 * Pairs a type id with a template whose '#' Requirement replaces.
 */
package app.combat;

public final class RequirementType {

	public int typeId;
	public String template;
}
