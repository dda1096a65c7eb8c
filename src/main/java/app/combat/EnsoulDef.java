package app.combat;

public final class EnsoulDef {
    public int npcId;
    public int questKind;
    public boolean needsStatus;
}
