/*
 * Attribute type id plus a text pattern in which Requirement.getText replaces each '#' with a
 * value.
 */
package game;

public final class EffectType
{

    public int typeId;
    public String pattern;
}
