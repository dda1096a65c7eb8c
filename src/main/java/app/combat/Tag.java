/*
 * Pairs a name with a kind code stored in one byte.
 */
package app.combat;

public final class Tag {
    public String name;
    public byte kind;

    public Tag(String name, byte kind) {
        this.name = name;
        this.kind = kind;
    }
}
