package game;

/**
 * A monster on the map. status 0 is dead and 1 is dying; aggro rates it (0 plain, 1 and 2 the
 * stronger kinds, 3 always a threat). tileX/tileY is where it stands, worldX/worldY where it is
 * hit. types holds the monster templates by type id.
 */
public class Entity
{
    public static Entity[] types = new Entity[256];

    public int handle;
    public int typeId;
    public String name;
    public int level;
    public int hp;
    public int maxHp;
    public int status;
    public int aggro;
    public boolean boss;
    public boolean targetable = true;
    public int tileX;
    public int tileY;
    public int worldX;
    public int worldY;
    public boolean marked;
    public boolean rooted;
    public boolean silenced;

    public Entity()
    {
    }

    public Entity(int handle, int typeId, String name, int level, int x, int y, int hp, int maxHp)
    {
        this.handle = handle;
        this.typeId = typeId;
        this.name = name;
        this.level = level;
        this.tileX = x;
        this.tileY = y;
        this.worldX = x;
        this.worldY = y;
        this.hp = hp;
        this.maxHp = maxHp;
        // A monster with hp starts at status 2, above dying (1); hp of 0 or less makes it dead.
        this.status = hp > 0 ? 2 : 0;
        // The first monster seen of a type becomes its template and later ones never overwrite it.
        // Type ids outside 0 to 255 get no template.
        if (typeId >= 0 && typeId < types.length && types[typeId] == null)
        {
            Entity template = new Entity();
            template.typeId = typeId;
            template.name = name;
            template.level = level;
            types[typeId] = template;
        }
    }

    public void paint(Painter canvas)
    {
        // Dead monsters draw nothing, not even their name.
        if (status == 0)
        {
            return;
        }
        canvas.setColor(boss ? 0xCC3333 : 0x996633);
        canvas.fillRect(tileX - 8, tileY - 20, 16, 20);
        canvas.setColor(0xFF0000);
        // The bar is 24 pixels at full hp: 50 of 200 hp gives 6. A maxHp of 0 draws an empty bar
        // instead of dividing by zero.
        canvas.fillRect(tileX - 12, tileY - 26, maxHp > 0 ? 24 * hp / maxHp : 0, 3);
        Fonts.labelFont.drawString(canvas, name, tileX, tileY - 40, 2);
    }
}
