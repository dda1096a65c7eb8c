package game.ui;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public final class TrigMath {

    /**
     * Quarter-wave sine table for 0-90 degrees in 1-degree steps, scaled by
     * 1024; other angles are reconstructed by symmetry.
     */
    private static short[] sineTable;

    /**
     * Cosine lookup table built from the sine table by complement.
     */
    private static short[] cosTable;

    /**
     * Tangent lookup scaled by 1024 (2^10); MAX_VALUE where the cosine is zero.
     */
    private static int[] tanTable;

    /**
     * Shared random number generator.
     */
    private static Random random;

    static {
        Config.setMode(30);
        // Only sineTable and random are filled here. cosTable and tanTable stay null until
        // buildTables runs, so cos and angleOf need that call first.
        initStatics();
    }

    public static void init() {
        sineTable =
            new short[]
            {
                0,
                18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248,
                265, 282, 299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465,
                481, 496, 512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 658,
                672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818,
                828, 839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935,
                943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002,
                1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
                1024
            };
        random = new Random();
    }

    /**
     * Builds the 0-90 degree cosine and tangent tables from the sine table.
     */
    public static void buildTables() {
        // The tables cover 0-90 inclusive, so they hold 91 entries. Cos at 90 is sineTable[0] = 0,
        // so that entry gets MAX_VALUE instead of a division by zero. At 45 the tangent is (724 <<
        // 10) / 724 = 1024.
        cosTable = new short[91];
        tanTable = new int[91];
        for(int i = 0; i <= 90; i++) {
            cosTable[i] = sineTable[90 - i];
            if(cosTable[i] == 0)
                tanTable[i] = Integer.MAX_VALUE;
            else
                tanTable[i] = (sineTable[i] << 10) / cosTable[i];
        }

    }

    public static final int sin(int degrees) {
        int angle;
        // Each quadrant folds back into 0-90. Input must lie in -360..719, because one wrap leaves
        // other values outside the table and the lookup throws.
        if((angle = normalizeAngle(degrees)) >= 0 && angle < 90)
            return sineTable[angle];
        if(angle >= 90 && angle < 180)
            return sineTable[180 - angle];
        if(angle >= 180 && angle < 270)
            return -sineTable[angle - 180];
        else
            return -sineTable[360 - angle];
    }

    public static final int cos(int degrees) {
        int angle;
        // Same quadrant folding as sin, with cosine signs: negative from 90 through 269.
        if((angle = normalizeAngle(degrees)) >= 0 && angle < 90)
            return cosTable[angle];
        if(angle >= 90 && angle < 180)
            return -cosTable[180 - angle];
        if(angle >= 180 && angle < 270)
            return -cosTable[angle - 180];
        else
            return cosTable[360 - angle];
    }

    /**
     * Returns the angle in degrees for a point (x, y) relative to origin;
     * picks the first tangent entry not below the ratio.
     */
    public static final int angleOf(int deltaX, int deltaY) {
        // The vertical case avoids dividing by zero; a deltaY of 0 also yields 270 here.
        if(deltaX == 0)
            return deltaY <= 0 ? 270 : 90;
        // The ratio is a tangent scaled by 1024, like tanTable. For (10, 10) it is 1024, first
        // matched at 45. A deltaY beyond about 2^21 overflows the shift.
        int absTanRatio = Math.abs((deltaY << 10) / deltaX);
        int angle;
        search: {
            for(int cnt = 0; cnt <= 90; cnt++) {
                if(tanTable[cnt] < absTanRatio)
                    continue;
                angle = cnt;
                break search;
            }

            angle = 0;
        }
        // Folds the first-quadrant angle out by sign: (-10, 10) gives 135, (-10, -10) gives 225,
        // (10, -10) gives 315.
        if(deltaY >= 0 && deltaX < 0)
            angle = 180 - angle;
        if(deltaY < 0 && deltaX < 0)
            angle += 180;
        if(deltaY < 0 && deltaX >= 0)
            angle = 360 - angle;
        return angle;
    }

    /**
     * Wraps an angle once toward the 0-359 range.
     */
    public static final int normalizeAngle(int angle) {
        if(angle >= 360)
            angle -= 360;
        if(angle < 0)
            angle += 360;
        return angle;
    }

    /**
     * Returns a random int in [lo, hi).
     */
    public static int randomInRange(int lo, int hi) {
        // hi must exceed lo, or nextInt throws IllegalArgumentException.
        return lo + random.nextInt(hi - lo);
    }

    /**
     * Returns the Euclidean distance between two points (integer approximation
     * of Math.sqrt(dx*dx + dy*dy)).
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        int value;
        // A zero distance returns early, which also keeps the first guess positive for the divide
        // below.
        if((value = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0)
            return 0;
        int guess = (value + 1) / 2;
        int lastGuess;
        do {
            lastGuess = guess;
            // Newton step (g + v/g) / 2 in integer form. For 100 the guesses run 50, 26, 14, 10,
            // 10, returning 10. Stopping at a difference of one can leave the result one off.
            guess = guess / 2 + value / (guess << 1);
        } while(Math.abs(lastGuess - guess) > 1);
        return guess;
    }

    public static int randomInt(int bound) {
        return random.nextInt(bound);
    }

    public static int abs(int x) {
        return x <= 0 ? -x : x;
    }

    /**
     * Resets the graphics translation back to the origin and restores the full
     * clip rect to the screen size.
     */
    public static void recenter(GameGraphics g2d) {
        // The translation is undone first so the clip below is set in origin coordinates.
        g2d.translate(-g2d.getTranslateX(), -g2d.getTranslateY());
        g2d.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    }

    /**
     * Splits a string on every occurrence of delim; index is the slot the
     * first part is stored at, so callers pass 0.
     */
    public static String[] split(String text, String delim, int index) {
        String[] parts;
        int delimPos;
        // The array is allocated at the last piece, once the part count is known, and each level
        // fills its own slot on the way back. "a,b," gives ["a", "b", ""]. delim must be
        // non-empty, or indexOf matches at 0 forever.
        if((delimPos = text.indexOf(delim)) >= 0) {
            String remainder = text.substring(delimPos + delim.length());
            parts = split(remainder, delim, index + 1);
        } else {
            parts = new String[index + 1];
            delimPos = text.length();
        }
        parts[index] = text.substring(0, delimPos);
        return parts;
    }

    /**
     * Formats the time remaining until ts + tzOffset milliseconds as a
     * string (e.g. "3d02h" or "10m45s"); returns "" if already expired.
     */
    public static String formatRemaining(long ts, int tzOffset) {
        String result = "";
        long totalSec;
        // Integer division drops the fraction, so less than one second left also returns "".
        if((totalSec = (ts + (long)tzOffset - System.currentTimeMillis()) / 1000L) <= 0L)
            return result;
        long days = 0L;
        long hours = 0L;
        long minutes = totalSec / 60L;
        long seconds = totalSec;
        // 0x15180 is 86400, the seconds in a day. Only the two largest units are shown: 90061 s
        // gives "1d01h", 3725 s gives "1h02m", 645 s gives "10m45s".
        if(totalSec >= 0x15180L) {
            days = totalSec / 0x15180L;
            hours = totalSec % 0x15180L / 3600L;
        } else
        if(totalSec >= 3600L) {
            hours = totalSec / 3600L;
            minutes = totalSec % 3600L / 60L;
        } else
        if(totalSec >= 60L)
            seconds = totalSec % 60L;
        else
            seconds = totalSec;
        if(days > 0L) {
            if(days >= 10L)
                result = hours < 1L ? days + "d" : (hours < 10L ? days + "d0" + hours + "h" : days + "d" + hours + "h");
            else
            if(days < 10L)
                result = hours < 1L ? days + "d" : (hours < 10L ? days + "d0" + hours + "h" : days + "d" + hours + "h");
        } else
        if(hours > 0L) {
            if(hours >= 10L)
                result = minutes < 1L ? hours + "h" : (minutes < 10L ? hours + "h0" + minutes + "m" : hours + "h" + minutes + "m");
            else
            if(hours < 10L)
                result = minutes < 1L ? hours + "h" : (minutes < 10L ? hours + "h0" + minutes + "m" : hours + "h" + minutes + "m");
        } else
        if(minutes > 0L) {
            if(minutes >= 10L) {
                if(seconds >= 10L)
                    result = minutes + "m" + seconds + "s";
                else
                if(seconds < 10L)
                    result = minutes + "m0" + seconds + "s";
            } else
            if(minutes < 10L) {
                if(seconds >= 10L)
                    result = minutes + "m" + seconds + "s";
                else
                if(seconds < 10L)
                    result = minutes + "m0" + seconds + "s";
            }
        } else
        if(seconds < 10L)
            result = "0" + seconds + "s";
        else
            result = seconds + "s";
        return result;
    }

    /**
     * Opens a classpath resource as a DataInputStream; null if missing.
     */
    public static DataInputStream openResource(String resourcePath) {
        InputStream input;
        DataInputStream dis = null;
        // The lookup goes through String.class, so a path without a leading slash resolves
        // relative to java/lang.
        if((input = "".getClass().getResourceAsStream(resourcePath)) != null)
            dis = new DataInputStream(input);
        return dis;
    }

    /**
     * Returns true if point (px, py) lies within the rectangle starting at
     * (rx, ry) with the given width and height.
     */
    public static boolean contains(int px, int py, int rx, int ry, int rw, int rh) {
        // Right and bottom edges are exclusive; a zero or negative width or height never contains
        // a point.
        return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
    }

    /**
     * Integer square root by Newton iteration, stopping once successive
     * guesses differ by at most one.
     */
    public static int sqrt(int number) {
        if(number <= 0)
            return 0;
        // Same Newton iteration as distance; the result can fall one below the true root, e.g. 50
        // yields 6.
        int guess = (number + 1) / 2;
        int lastGuess;
        do {
            lastGuess = guess;
            guess = guess / 2 + number / (guess << 1);
        } while(Math.abs(guess - lastGuess) > 1);
        return guess;
    }

    /**
     * Returns a Calendar fixed to GMT+7.
     */
    public static Calendar gmtCalendar() {
        // A fixed-offset zone, so no daylight saving shifts apply.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
    }

    /**
     * Releases lookup tables and the random generator.
     */
    public static void releaseTables() {
        // Afterwards sin, cos, angleOf and the random helpers throw NullPointerException until
        // init and buildTables run again.
        clearStatics();
    }

    public static void initStatics() {
        Config.setMode(50);
        init();
    }

    public static void clearStatics() {
        sineTable = null;
        cosTable = null;
        tanTable = null;
        random = null;
    }
}
