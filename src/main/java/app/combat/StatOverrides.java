package app.combat;

public final class StatOverrides {
    public static boolean strengthOverride;
    public static boolean defenceOverride;
    public static boolean accuracyOverride;
    public static int strengthOverrideValue;
    public static int defenceOverrideValue;
    public static int accuracyOverrideValue;
}
