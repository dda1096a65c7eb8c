package app.combat;

/**
 * Per-item data of a ground item; the GroundItem constructor sets only itemId.
 */
public final class GroundItemDef {
    public int itemId;
    public int questKind;
    public boolean needsStatus;
}
