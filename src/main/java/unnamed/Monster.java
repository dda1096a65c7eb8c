package unnamed;

import java.util.Hashtable;

/**
 * A monster on the map. status 0 and 1 mean dead or not targetable; rank 1 and 2 are elites found
 * by GameTask.registerEntity.
 */
public final class Monster {
    public int id;
    public int x;
    public int y;
    public int baseX;
    public int baseY;
    public int hp;
    public int maxHp;
    public int status;
    public int rank;
    public int templateId;
    public int type;
    public String name;
    public boolean isBoss;
    public boolean hasFirstMark;
    public boolean hasSecondMark;
    public boolean hasThirdMark;
    private static Hashtable templates = new Hashtable();

    /**
     * The template of this monster's kind: its hp is the lowest max hp seen for the kind.
     */
    public final Monster template() {
        Monster template = (Monster) templates.get(new Integer(this.templateId));
        if (template == null || template.hp > this.maxHp) {
            template = new Monster();
            template.templateId = this.templateId;
            template.hp = this.maxHp;
            templates.put(new Integer(this.templateId), template);
        }
        return template;
    }

    public final void draw(GameGraphics g) {
        if (!GameState.isOnScreen(this.x, this.y) || this.status == 0) {
            return;
        }
        g.setColor(this.isBoss ? 12582912 : 9127187);
        g.fillRect(this.x - 8, this.y - 16, 16, 16);
        Actor.drawBar(g, this.x, this.y - 20, this.hp, this.maxHp, 16711680);
        Fonts.smallFont.drawText(g, this.name, this.x, this.y - 22 - Fonts.smallFont.getHeight(), 2, 16764057);
        if (Actor.player() != null && Actor.player().mobTarget == this) {
            g.setColor(16776960);
            g.drawRect(this.x - 10, this.y - 18, 20, 20);
        }
    }
}
