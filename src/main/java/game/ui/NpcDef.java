package game.ui;

/** NPC entry: kind, wrapped name and description lines, options, a short
 *  array and a code. Both texts are wrapped to 155 px. */
public final class NpcDef {

    public int kind;
    public short[] shorts;
    public String[] namesA;
    public String[] namesB;
    public String[] options;
    public short code;

    public NpcDef(byte kind, String label, String description, String[] options, short[] shorts,
            short code) {

        this.kind = kind;
        // The label is wrapped in the mono font and the description in the tiny font. Only the
        // wrapped lines are kept.
        this.namesA = Fonts.mono.wrap(label, 155);
        this.namesB = Fonts.tiny.wrap(description, 155);
        this.options = options;
        // The options and shorts arrays are stored by reference, not copied.
        this.shorts = shorts;
        this.code = code;
    }
}
