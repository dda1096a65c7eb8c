package game.ui;

/** Code and label template of a skill rank. */
public final class SkillInfo {

    public int code;
    /**
     * Every "#" in name is replaced by the rank's value.
     */
    public String name;
}
