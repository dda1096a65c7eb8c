package app.combat;

public final class TargetSlot {
    public int color;
    public Entity entity;
    public Actor actor;
}
