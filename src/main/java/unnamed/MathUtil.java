/*
 * Fixed-point trigonometry, integer square roots, random numbers, string splitting, countdown
 * formatting and a few screen and resource helpers, all as static utilities. Angles are whole
 * degrees and trig results are scaled by 1024. The static initializer fills the sine table and the
 * random generator through initClass. cos and atan2Degrees also read tables that only buildTables
 * creates, so buildTables must run after initTables. releaseTables drops every table and the
 * generator, and the trig and random methods then fail until they are rebuilt.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public final class MathUtil {

  // Sine values for 0..90 degrees, fixed-point scaled by 1024
  private static short[] sinTable;
  /**
   * Cosine for 0..90 degrees, scale 1024, filled by buildTables as the sine table read backwards.
   */
  private static short[] cosTable;
  // Tangent values for 0..90 degrees, fixed-point scaled by 1024
  private static int[] tanTable;
  private static Random random;

  static {
    Static.regClass(30);
    initClass();
  }

  public static void initTables() {
    sinTable = new short[]{
      (short) 0, (short) 18, (short) 36, (short) 54, (short) 71, (short) 89, (short) 107, (short) 125, (short) 143, (short) 160,
      (short) 178, (short) 195, (short) 213, (short) 230, (short) 248, (short) 265, (short) 282, (short) 299, (short) 316, (short) 333,
      (short) 350, (short) 367, (short) 384, (short) 400, (short) 416, (short) 433, (short) 449, (short) 465, (short) 481, (short) 496,
      (short) 512, (short) 527, (short) 543, (short) 558, (short) 573, (short) 587, (short) 602, (short) 616, (short) 630, (short) 644,
      (short) 658, (short) 672, (short) 685, (short) 698, (short) 711, (short) 724, (short) 737, (short) 749, (short) 761, (short) 773,
      (short) 784, (short) 796, (short) 807, (short) 818, (short) 828, (short) 839, (short) 849, (short) 859, (short) 868, (short) 878,
      (short) 887, (short) 896, (short) 904, (short) 912, (short) 920, (short) 928, (short) 935, (short) 943, (short) 949, (short) 956,
      (short) 962, (short) 968, (short) 974, (short) 979, (short) 984, (short) 989, (short) 994, (short) 998, (short) 1002, (short) 1005,
      (short) 1008, (short) 1011, (short) 1014, (short) 1016, (short) 1018, (short) 1020, (short) 1022, (short) 1023, (short) 1023, (short) 1024, (short) 1024
    };

    random = new Random();
  }

  /**
   * Folds the angle into the first quadrant by symmetry: 135 reads sinTable[45], and 200 reads
   * sinTable[20] with the sign flipped. Only inputs from -360 to 719 land in range, since
   * normalizeAngle wraps once.
   */
  public static final int sin(int angle) {
    int index;
    if ((index = normalizeAngle(angle)) >= 0
      && index < 90) {
      return sinTable[index];
    }
    if (index >= 90
      && index < 180) {
      return sinTable[180 - index];
    }
    if (index >= 180
      && index < 270) {
      return -sinTable[index - 180];
    }
    return -sinTable[360 - index];
  }

  /**
   * Same quadrant folding as sin, with the sign negative in the second and third quadrants
   * instead.
   */
  public static final int cos(int angle) {
    int index;
    if ((index = normalizeAngle(angle)) >= 0
      && index < 90) {
      return cosTable[index];
    }
    if (index >= 90
      && index < 180) {
      return -cosTable[180 - index];
    }
    if (index >= 180
      && index < 270) {
      return -cosTable[index - 180];
    }
    return cosTable[360 - index];
  }

  /**
   * Must follow initTables, since both tables derive from sinTable. Tangent entry 90 is
   * Integer.MAX_VALUE because the cosine there is 0, so the search in atan2Degrees always finds a
   * match.
   */
  public static void buildTables() {
    cosTable = new short[91];
    tanTable = new int[91];

    for (int i = 0; i <= 90; i++) {
      cosTable[i] = sinTable[90 - i];
      tanTable[i] = (cosTable[i] == 0) ? Integer.MAX_VALUE : ((sinTable[i] << 10) / cosTable[i]);
    }
  }

  public static final int atan2Degrees(int x, int y) {
    // Vertical direction: positive y gives 90, and y of zero or below gives 270.
    if (x == 0) {
      return (y > 0) ? 90 : 270;
    }

    // Tangent of the angle scaled by 1024; the loop takes the first degree whose tangent reaches
    // it. Example: x=-1, y=1 gives ratio 1024, which first matches at 45, and the second-quadrant
    // rule turns that into 135.
    int ratio = Math.abs((y << 10) / x);
    int angle = 0;
    for (int i = 0; i <= 90; i++) {
      if (tanTable[i] >= ratio) {
        angle = i;
        break;
      }
    }

    if ((y >= 0) && (x < 0)) {
      angle = 180 - angle;
    }
    if ((y < 0) && (x < 0)) {
      angle += 180;
    }
    if ((y < 0) && (x >= 0)) {
      angle = 360 - angle;
    }

    return angle;
  }

  /**
   * Wraps by at most one turn, so an input such as 800 comes back still outside 0..359.
   */
  public static final int normalizeAngle(int angle) {
    if (angle >= 360) {
      angle -= 360;
    }
    if (angle < 0) {
      angle += 360;
    }
    return angle;
  }

  /**
   * Result lies from a inclusive to b exclusive; b must exceed a or nextInt throws.
   */
  public static int randomRange(int a, int b) {
    return a + random.nextInt(b - a);
  }

  public static int distance(int x1, int y1, int x2, int y2) {
    // The summed squares must fit in an int; a sum of zero or less returns 0.
    int distSq = ((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2));
    if (distSq <= 0) {
      return 0;
    }

    // Newton iteration for the square root that stops once successive guesses differ by at most 1,
    // so the result can be one off the floor. Example: 25 goes 13, 6, 5 and returns 5.
    int x = (distSq + 1) / 2;
    int old = x;
    do {
      old = x;
      x = (x / 2) + (distSq / (x << 1));
    } while (Math.abs(old - x) > 1);

    return x;
  }

  public static int randomInt(int n) {
    return random.nextInt(n);
  }

  public static int abs(int n) {
    return n > 0 ? n : -n;
  }

  /**
   * Undoes any translation so the origin is back at the screen corner, then clips to the whole
   * screen.
   */
  public static void resetView(GameGraphics g) {
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
  }

  /**
   * key is the slot this piece fills, so callers start at 0. The deepest call finds no delimiter
   * and allocates an array sized to the piece count. Example: "a,b,c" with "," builds a 3-element
   * array and fills c, b, a on the way back. Adjacent delimiters give empty strings.
   */
  public static String[] splitString(String original, String delimiter, int key) {
    String[] elements;
    int index;
    if ((index = original.indexOf(delimiter)) >= 0) {
      elements = splitString(original.substring(index + delimiter.length()), delimiter, key + 1);
    } else {
      index = original.length();
      elements = new String[key + 1];
    }
    elements[key] = original.substring(0, index);
    return elements;
  }

  public static String formatCountdown(long end, int delta) {
    String string = "";
    // Whole seconds left until end plus delta milliseconds; nothing is shown once that is zero or
    // past.
    long seconds = (end + delta - System.currentTimeMillis()) / 1000L;
    if (seconds <= 0L) {
      return "";
    }

    long d = 0L;
    long h = 0L;
    long m = seconds / 60L;
    long s = seconds;
    if (seconds >= 86400L) {
      d = seconds / 86400L;
      h = seconds % 86400L / 3600L;
    } else if (seconds >= 3600L) {
      h = seconds / 3600L;
      m = seconds % 3600L / 60L;
    } else if (seconds < 60L) {
      s = seconds;
    } else {
      s = seconds % 60L;
    }
    // Shows only the two largest units and pads the second to two digits: 90061 seconds gives
    // "1d01h", 3725 gives "1h02m", 125 gives "2m05s" and 7 gives "07s".
    if (d > 0L) {
      if (d >= 10L) {
        string = h < 1L ? String.valueOf(d) + "d"
          : h < 10L ? String.valueOf(d) + "d0" + h + "h"
          : String.valueOf(d) + "d" + h + "h";
      } else if (d >= 10L) {
        return string;
      } else {
        string = h < 1L ? String.valueOf(d) + "d"
          : h < 10L ? String.valueOf(d) + "d0" + h + "h"
          : String.valueOf(d) + "d" + h + "h";
      }
    } else if (h > 0L) {
      if (h >= 10L) {
        string = m < 1L ? String.valueOf(h) + "h"
          : m < 10L ? String.valueOf(h) + "h0" + m + "m"
          : String.valueOf(h) + "h" + m + "m";
      } else if (h >= 10L) {
        return string;
      } else {
        string = m < 1L ? String.valueOf(h) + "h"
          : m < 10L ? String.valueOf(h) + "h0" + m + "m"
          : String.valueOf(h) + "h" + m + "m";
      }
    } else if (m > 0L) {
      if (m >= 10L) {
        if (s >= 10L) {
          string = String.valueOf(m) + "m" + s + "s";
        } else if (s >= 10L) {
          return string;
        } else {
          string = String.valueOf(m) + "m0" + s + "s";
        }
      } else if (m >= 10L) {
        return string;
      } else if (s >= 10L) {
        string = String.valueOf(m) + "m" + s + "s";
      } else if (s >= 10L) {
        return string;
      } else {
        string = String.valueOf(m) + "m0" + s + "s";
      }
    } else {
      string = s < 10L ? "0" + s + "s" : s + "s";
    }
    return string;
  }

  /**
   * Returns null when the resource is absent. The name is resolved through String's class, so a
   * name without a leading slash is looked up under that class's package.
   */
  public static DataInputStream openResource(String filename) {
    DataInputStream dataInputStream = null;
    InputStream inputStream;
    if ((inputStream = "".getClass().getResourceAsStream(filename)) != null) {
      dataInputStream = new DataInputStream(inputStream);
    }
    return dataInputStream;
  }

  /**
   * Half-open: the left and top edges are inside, while the right and bottom edges are not.
   */
  public static boolean inRect(int x, int y, int rx, int ry, int rw, int rh) {
    return x >= rx && x < rx + rw && y >= ry && y < ry + rh;
  }

  /**
   * Same Newton iteration as distance, with the same off-by-one tolerance.
   */
  public static int isqrt(int n) {
    if (n <= 0) {
      return 0;
    }

    int x = (n + 1) / 2;
    int last = x;
    do {
      last = x;
      x = (x / 2) + (n / (x << 1));
    } while (Math.abs(last - x) > 1);

    return x;
  }

  /**
   * Current time in the fixed GMT+7 zone.
   */
  public static Calendar gmtCalendar() {
    TimeZone timeZone = TimeZone.getTimeZone("GMT+7");
    return Calendar.getInstance(timeZone);
  }

  /**
   * Afterwards sin, cos, atan2Degrees and the random methods throw NullPointerException until
   * initTables and buildTables run again.
   */
  public static void releaseTables() {
    sinTable = null;
    cosTable = null;
    tanTable = null;

    random = null;
  }

  /**
   * Sets the settings level, then fills the sine table and generator; the cosine and tangent
   * tables are left unbuilt.
   */
  public static void initClass() {
    GameSettings.setLevel(50);

    initTables();
  }

  public static void clearStatics() {
    MathUtil.releaseTables();
  }
}
