/*
 * Fills type.template by replacing '#' with level. For type ids 62, 64 and 70 the level is shown
 * divided by 1000, so 1500 becomes 1.5. The text is cached on the first call.
 */
package app.combat;

public final class Requirement {


	public final String describe() {
		if(cachedText == null) {
			if(type.typeId == 62 || type.typeId == 64 || type.typeId == 70) {
				float f = ((float)level) / 1000F;
				cachedText = Util.replaceAll(type.template, "#", String.valueOf(f));
			} else {
				cachedText = Util.replaceAll(type.template, "#", String.valueOf(level));
			}
		}
		return cachedText;
	}


	public RequirementType type;

	public int level;

	private String cachedText;
}
