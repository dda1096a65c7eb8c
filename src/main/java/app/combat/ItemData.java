/*
 * A plain item record. The full constructor maps a type code from 0 to 6 to a fixed icon id and
 * copies the other values. The empty constructor leaves every field at 0, null or false.
 */
package app.combat;

public final class ItemData {
    public int iconId;
    public int amount;
    public int level;
    public String label;
    public boolean locked;
    public int cost;
    public int slot;

    public ItemData() {
    }

    public ItemData(int type, int amount, int level, String label, int cost, boolean locked) {
        // Any type outside 0 to 6 leaves iconId at 0. For example, type 3 gives 643.
        switch(type) {
        case 0:
            this.iconId = 647;
            break;
        case 1:
            this.iconId = 1182;
            break;
        case 2:
            this.iconId = 1181;
            break;
        case 3:
            this.iconId = 643;
            break;
        case 4:
            this.iconId = 645;
            break;
        case 5:
            this.iconId = 676;
            break;
        case 6:
            this.iconId = 1119;
            break;
        default:
            break;
        }

        this.amount = amount;
        this.level = level;
        this.label = label;
        this.cost = cost;
        this.locked = locked;
    }
}
