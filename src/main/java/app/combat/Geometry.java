/*
 * Fixed-point trigonometry, integer distance and square root, random numbers, a screen reset,
 * string splitting, countdown formatting and resource opening, all as static methods sharing four
 * static fields. Angles are whole degrees; sin and cos fold any angle onto a 91-entry quarter-wave
 * table, and atan2 scans the tangent table derived from it. Class loading fills sineTable and
 * random, but buildTanTable must run before cos or atan2 are used. releaseTables and staticReset
 * null every field, after which initTables and buildTanTable must run again.
 */
package app.combat;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public final class Geometry {

    /**
     * Indexed by degree 0..90; every other angle is reached through the reflections in sin and
     * cos.
     */
    private static short[] sineTable;
    private static short[] cosTable;
    /**
     * Tangent per degree, also Q10, so an entry of 1024 means a ratio of 1.
     */
    private static int[] tanTable;
    private static Random random;

    static {
        // Runs once at class load; staticInit then sets mode 50 over the 30 set here and fills
        // sineTable and random, leaving cosTable and tanTable null.
        Settings.setMode(30);
        staticInit();
    }

    /// init sine table with quarter-wave values 0..1024 (Q10)
    public static void initTables() {
        sineTable = new short[]{
                0, 18, 36, 54, 71, 89, 107, 125, 143, 160,
                178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
                350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
                512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
                658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
                784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
                887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
                962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
                1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
                1024
        };
        random = new Random();
    }

    /// build cosine and tangent tables from sine table
    public static void buildTanTable() {
        cosTable = new short[91];
        tanTable = new int[91];
        for (int i = 0; i <= 90; i++) {
            // Cosine of i equals sine of 90 - i, so cosTable is sineTable read backwards.
            cosTable[i] = sineTable[90 - i];
            if (cosTable[i] == 0) {
                // A zero cosine would divide by zero, so the largest int stands in and still ends
                // any atan2 scan that reaches it.
                tanTable[i] = Integer.MAX_VALUE;
            } else {
                // Shifting the sine left by 10 before dividing keeps the quotient in Q10; at 45
                // the two entries are equal, so the result is exactly 1024.
                tanTable[i] = (sineTable[i] << 10) / cosTable[i];
            }
        }
    }

    /// sine of angle (degrees) in Q10 fixed point
    public static final int sin(int angle) {
        int a = normalizeAngle(angle);
        if (a >= 0 && a < 90) return sineTable[a];
        // Each branch mirrors a into 0..90, e.g. sin(200) takes the third branch and returns
        // -sineTable[20].
        if (a >= 90 && a < 180) return sineTable[180 - a];
        if (a >= 180 && a < 270) return -sineTable[a - 180];
        return -sineTable[360 - a];
    }

    /// cosine of angle (degrees) in Q10 fixed point
    public static final int cos(int angle) {
        int a = normalizeAngle(angle);
        if (a >= 0 && a < 90) return cosTable[a];
        // For example cos(100) returns -cosTable[80].
        if (a >= 90 && a < 180) return -cosTable[180 - a];
        if (a >= 180 && a < 270) return -cosTable[a - 180];
        return cosTable[360 - a];
    }

    /// atan2 returning angle in degrees (0-359)
    public static final int atan2(int y, int x) {
        // With y zero, a positive x gives 90 and any other x, zero included, gives 270.
        if (y == 0) return x > 0 ? 90 : 270;

        // The ratio is x over y, so the angle found is measured from the y axis; x equal to y
        // gives 1024.
        int ratio = Math.abs((x << 10) / y);
        int i = 0;
        int diff;
        while (true) {
            // If no entry reaches the ratio, the angle falls back to 0.
            if (i > 90) {
                diff = 0;
                break;
            }
            if (tanTable[i] >= ratio) {
                diff = i;
                break;
            }
            i++;
        }

        // The first-quadrant result is mirrored by sign: x >= 0 with y < 0 gives 180 - diff, both
        // negative adds 180, and x < 0 with y >= 0 gives 360 - diff.
        if (x >= 0 && y < 0) diff = 180 - diff;
        if (x < 0 && y < 0) diff += 180;
        if (x < 0 && y >= 0) diff = 360 - diff;
        return diff;
    }

    /// normalize angle to 0..359
    public static final int normalizeAngle(int angle) {
        // Only one wrap is applied each way, so only inputs from -360 to 719 come out in 0..359.
        if (angle >= 360) angle -= 360;
        if (angle < 0) angle += 360;
        return angle;
    }

    /// random range [lo, hi)
    public static int randomRange(int lo, int hi) {
        int range = hi - lo;
        // Random.nextInt throws when range is zero or negative, so hi must exceed lo.
        return lo + random.nextInt(range);
    }

    /// approximate Euclidean distance between two points
    public static int distance(int x1, int y1, int x2, int y2) {
        final int sq = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        if (sq <= 0) return 0;

        int guess;
        // Newton iteration from half the squared distance: for (0,0) and (3,4), sq is 25 and
        // guesses run 13, 6, 5, stopping once two guesses differ by at most 1.
        int newGuess = guess = (sq + 1) / 2;

        do {
            guess = newGuess;
            newGuess = guess / 2 + sq / (guess << 1);
        } while (Math.abs(guess - newGuess) > 1);

        return newGuess;
    }

    /// random integer in [0, bound)
    public static int randomInt(int bound) {
        return random.nextInt(bound);
    }

    /// absolute value
    public static int abs(int value) {
        return value > 0 ? value : -value;
    }

    /// undo the current translation and reset the clip to the full screen
    public static void recenter(GameGraphics g) {
        // Translating by the negated current offset returns the origin to 0,0, so the clip set
        // next is in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }

    /// split string by delimiter, returning segments array
    public static String[] splitString(String str, String delim, int segments) {
        String[] result;
        final int pos = str.indexOf(delim);
        final int cutPos;
        if (pos >= 0) {
            // segments counts the pieces already cut, so callers pass 0; the array is sized only
            // at the deepest call, where the piece count is known.
            result = splitString(str.substring(pos + delim.length()), delim, segments + 1);
            cutPos = pos;
        } else {
            result = new String[segments + 1];
            cutPos = str.length();
        }
        // For "a,b,c" with "," the deepest call makes a 3-slot array and fills "c", then unwinding
        // fills "b" and "a".
        result[segments] = str.substring(0, cutPos);
        return result;
    }

    /// format remaining time until endTime+offset into short string (e.g. "1h30m", "05s")
    public static String formatCountdown(long endTime, int offset) {
        // offset is in milliseconds like endTime; the remainder is whole seconds, and zero or past
        // times give "".
        long remaining = (endTime + offset - System.currentTimeMillis()) / 1000L;
        if (remaining <= 0L) return "";

        long days = 0L;
        long hours = 0L;
        // Only the largest two units are shown: 5400 s gives "1h30m", 90000 s gives "1d01h", 65 s
        // gives "1m05s" and 5 s gives "05s".
        long minutes = remaining / 60L;
        long seconds = remaining;

        if (remaining >= 86400L) {
            days = remaining / 86400L;
            hours = (remaining % 86400L) / 3600L;
        } else if (remaining >= 3600L) {
            hours = remaining / 3600L;
            minutes = (remaining % 3600L) / 60L;
        } else if (remaining >= 60L) {
            seconds = remaining % 60L;
        } else {
            seconds = remaining;
        }

        String result = "";
        if (days > 0L) {
            if (days >= 10L) {
                if (hours < 1L) result = days + "d";
                else
                    result = hours < 10L ? days + "d0" + hours + "h" : days + "d" + hours + "h";
            } else if (days < 10L) {
                if (hours < 1L) result = days + "d";
                else
                    result = hours < 10L ? days + "d0" + hours + "h" : days + "d" + hours + "h";
            }
        } else if (hours > 0L) {
            if (hours >= 10L) {
                if (minutes < 1L) result = hours + "h";
                else
                    result = minutes < 10L ? hours + "h0" + minutes + "m" : hours + "h" + minutes + "m";
            } else if (hours < 10L) {
                if (minutes < 1L) result = hours + "h";
                else
                    result = minutes < 10L ? hours + "h0" + minutes + "m" : hours + "h" + minutes + "m";
            }
        } else if (minutes > 0L) {
            if (minutes >= 10L) {
                if (seconds >= 10L) result = minutes + "m" + seconds + "s";
                else if (seconds < 10L) result = minutes + "m0" + seconds + "s";
            } else if (minutes < 10L) {
                if (seconds >= 10L) result = minutes + "m" + seconds + "s";
                else if (seconds < 10L) result = minutes + "m0" + seconds + "s";
            }
        } else {
            result = seconds < 10L ? "0" + seconds + "s" : seconds + "s";
        }
        return result;
    }

    /// open a resource as DataInputStream
    public static DataInputStream openResource(String path) {
        // Returns null when the resource is absent; a path without a leading slash resolves
        // against the java.lang package of String.
        InputStream is = "".getClass().getResourceAsStream(path);
        DataInputStream dis = null;
        if (is != null) {
            dis = new DataInputStream(is);
        }
        return dis;
    }

    /// check if point (px, py) is inside rectangle defined by (rx, ry, rw, rh)
    public static boolean inRect(int px, int py, int rx, int ry, int rw, int rh) {
        // The left and top edges are inside, the right and bottom edges outside.
        return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
    }

    /// integer square root via Newton's method
    public static int sqrt(int value) {
        if (value <= 0) return 0;
        // Same Newton loop as distance: 100 runs 50, 26, 14, 10, 10 and returns 10.
        int guess = (value + 1) / 2;
        int prev;
        do {
            prev = guess;
            guess = guess / 2 + value / (guess << 1);
        } while (Math.abs(prev - guess) > 1);
        return guess;
    }

    /// get a GMT+7 Calendar
    public static Calendar gmtCalendar() {
        // A fixed offset zone, so there is no daylight-saving shift.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
    }

    /// release all tables
    public static void releaseTables() {
        // Until initTables runs again, sin, cos, atan2 and the random methods throw
        // NullPointerException.
        sineTable = null;
        cosTable = null;
        tanTable = null;
        random = null;
    }

    /// init static fields
    public static void staticInit() {
        Settings.setMode(50);
        initTables();
    }

    /// clear all static fields
    public static void staticReset() {
        sineTable = null;
        cosTable = null;
        tanTable = null;
        random = null;
    }
}
