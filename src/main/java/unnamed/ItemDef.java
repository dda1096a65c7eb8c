package unnamed;

public final class ItemDef {
    public int rarity;
    public short[] sprites;
    public String[] nameLines;
    public String[] descriptionLines;
    public String[] tags;
    public short weight;

    /**
     * rarity arrives as a byte and is widened to int, so it stays within -128 to 127.
     */
    public ItemDef(final byte rarity, final String name, final String description, final String[] tags, final short[] sprites, final short weight) {
        this.rarity = rarity;
        this.nameLines = Fonts.nameFont.wrap(name, 155);
        this.descriptionLines = Fonts.smallFont.wrap(description, 155);
        this.tags = tags;
        this.sprites = sprites;
        this.weight = weight;
    }
}
