package game.ui;

/** One rank of a skill: its value and the label template it fills in. */
public final class SkillRank {

    public int level;
    public SkillInfo info;
    private String label;

    /** The template with "#" replaced by the value; codes 62, 64 and 70 show it divided by 1000. */
    public final String label() {
        // The label is built once. Later changes to level or info do not update it.
        if (label == null) {
            if (info.code == 62 || info.code == 64 || info.code == 70) {
                // For example, 2500 shows as "2.5" and 2000 as "2.0".
                float g = level / 1000F;
                label = NetUtils.replaceAll(info.name, "#", String.valueOf(g));
            } else {
                label = NetUtils.replaceAll(info.name, "#", String.valueOf(level));
            }
        }
        return label;
    }
}
