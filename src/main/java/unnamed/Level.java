/*
 * Pairs a number with a Tier whose format string gets each '#' replaced by that number to form a
 * display label.
 */
package unnamed;

public final class Level {
    public int value;
    public Tier type;
    private String label;

    public final String getLabel() {
        // The label is built once and cached, so later changes to value or type do not change it.
        if (this.label == null) {
            // Tier types 62, 64 and 70 show the value divided by 1000, so 2500 becomes 2.5.
            if (this.type.typeId != 62 && this.type.typeId != 64 && this.type.typeId != 70) {
                this.label = Util.replaceAll(this.type.format, "#", String.valueOf(this.value));
            }
            else {
                final float scaled = this.value / 1000.0f;
                this.label = Util.replaceAll(this.type.format, "#", String.valueOf(scaled));
            }
        }
        return this.label;
    }
}
