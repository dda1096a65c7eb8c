/*
 * Pairs a numeric value with an attribute type and renders it once into display text by putting
 * the value into the type's pattern.
 */
package game;

public final class Requirement
{

    public int value;
    public EffectType attribute;
    /**
     * Cached result of getText; it stays null until the first call.
     */
    private String text;

    public final String getText()
    {
        // Text is built only on the first call, so later changes to value or attribute do not
        // refresh it.
        if (this.text == null)
        {
            // Types 62, 64 and 70 show the value divided by 1000 as a float, so 1500 renders as
            // 1.5 and 1000 as 1.0; every other type shows the plain integer.
            if (this.attribute.typeId != 62 && this.attribute.typeId != 64 && this.attribute.typeId != 70)
            {
                this.text = Utils.replaceAll(this.attribute.pattern, "#", String.valueOf(this.value));
            }
            else
            {
                float scaled = (float) this.value / 1000.0F;
                this.text = Utils.replaceAll(this.attribute.pattern, "#", String.valueOf(scaled));
            }
        }

        return this.text;
    }
}
