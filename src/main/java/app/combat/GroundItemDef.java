package app.combat;

public final class GroundItemDef {
    public int npcId;
    public int questKind;
    public boolean needsStatus;
}
