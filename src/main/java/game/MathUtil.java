/*
 * Whole-degree trigonometry with values scaled by 1024, plus assorted helpers. Loading the class
 * runs init through initClass, which fills sinTable and random only. buildTables must then run to
 * derive cosTable and tangentTable, which cos and atan2 read. Other methods handle square roots,
 * random ranges, string splitting, countdown text, resource streams, rectangle tests and resetting
 * a Painter. release and clearStatics null every table and the Random, so both setup steps must
 * run again before further use.
 */
package game;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public final class MathUtil {
   // Sine of 0..90 degrees, scaled by 1024.
   private static short[] sinTable;
   /**
    * Cosine of 0..90 degrees scaled by 1024, mirrored from sinTable by buildTables.
    */
   private static short[] cosTable;
   // Tangent of 0..90 degrees, scaled by 1024.
   private static int[] tangentTable;
   private static Random random;

   static {
      Startup.setup(30);
      initClass();
   }

   public static void init() {
      sinTable = new short[]{
         0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
         350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616,
         630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839,
         849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979,
         984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024
      };
      random = new Random();
   }

   public static void buildTables() {
      cosTable = new short[91];
      tangentTable = new int[91];

      for(int i = 0; i <= 90; ++i) {
         // cos(i) equals sin(90 - i), so cosTable[60] takes sinTable[30], which is 512.
         cosTable[i] = sinTable[90 - i];
         if (cosTable[i] == 0) {
            // cosTable[90] is 0, so the tangent at 90 degrees becomes the largest int instead of a
            // division by zero.
            tangentTable[i] = Integer.MAX_VALUE;
         } else {
            // Shifting the sine left by 10 keeps the ratio in the 1024 scale: at 45 degrees, (724
            // << 10) / 724 gives 1024.
            tangentTable[i] = (sinTable[i] << 10) / cosTable[i];
         }
      }
   }

   public static final int sin(int angle) {
      angle = normalizeAngle(angle);
      // Folds the angle into one quadrant's table entry with a sign, so sin(210) returns
      // -sinTable[30], which is -512.
      if (angle >= 0 && angle < 90) {
         return sinTable[angle];
      } else if (angle >= 90 && angle < 180) {
         return sinTable[180 - angle];
      } else {
         return angle >= 180 && angle < 270 ? -sinTable[angle - 180] : -sinTable[360 - angle];
      }
   }

   public static final int cos(int angle) {
      angle = normalizeAngle(angle);
      if (angle >= 0 && angle < 90) {
         return cosTable[angle];
      } else if (angle >= 90 && angle < 180) {
         // Cosine is negative in the second and third quadrants, so cos(120) returns
         // -cosTable[60], which is -512.
         return -cosTable[180 - angle];
      } else {
         return angle >= 180 && angle < 270 ? -cosTable[angle - 180] : cosTable[360 - angle];
      }
   }

   /**
    * Gives the angle in degrees of the vector (x, y) from the ratio y / x. When x is 0 it returns
    * 90 for positive y and 270 otherwise, including y == 0.
    */
   public static final int atan2(int x, int y) {
      if (x == 0) {
         return y > 0 ? 90 : 270;
      } else {
         int ratio = Math.abs((y << 10) / x);

         int angle;
         angle = 0;

         // Linear scan for the first angle whose tangent reaches the ratio. A ratio of 1024 stops
         // at 45, and index 90 holds the largest int, so the scan ends there.
         while(angle <= 90 && tangentTable[angle] < ratio) {
            ++angle;
         }

         if (angle > 90) {
            angle = 0;
         }

         // Moves the first-quadrant angle into the quadrant given by the signs: x = -1, y = 1
         // gives 135.
         if (y >= 0 && x < 0) {
            angle = 180 - angle;
         }

         if (y < 0 && x < 0) {
            angle += 180;
         }

         if (y < 0 && x >= 0) {
            angle = 360 - angle;
         }

         return angle;
      }
   }

   /**
    * Removes at most one turn each way, so inputs from -360 to 719 land in 0..359: 450 becomes 90
    * and -30 becomes 330.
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
    * min is inclusive and max is exclusive, and Random.nextInt throws unless max is greater than
    * min.
    */
   public static int randomRange(int min, int max) {
      return min + random.nextInt(max - min);
   }

   public static int distance(int x1, int y1, int x2, int y2) {
      int squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
      if (squared <= 0) {
         return 0;
      } else {
         // Integer square root by Newton iteration.
         int estimate = (squared + 1) / 2;
         int previous;

         // Stops once two successive estimates differ by at most 1. For squared 25 the estimates
         // go 13, 6, 5, and 5 is returned.
         do {
            previous = estimate;
         } while(Math.abs(previous - (estimate = estimate / 2 + squared / (estimate << 1))) > 1);

         return estimate;
      }
   }

   public static int randomInt(int bound) {
      return random.nextInt(bound);
   }

   public static int abs(int value) {
      return value > 0 ? value : -value;
   }

   /**
    * Cancels the current translation so drawing starts at (0, 0), then clips to the full screen
    * size held in GameState.
    */
   public static void recenter(Painter canvas) {
      canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
      canvas.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
   }

   /**
    * Recursive split where index counts the parts already taken, so callers pass 0. The deepest
    * call, which finds no separator, allocates index + 1 slots, and each level fills its own slot
    * on return. For example, "a,b,c" split on "," yields three parts.
    */
   public static String[] splitString(String text, String separator, int index) {
      String[] parts;
      int pos;
      if ((pos = text.indexOf(separator)) >= 0) {
         parts = splitString(text.substring(pos + separator.length()), separator, index + 1);
      } else {
         parts = new String[index + 1];
         pos = text.length();
      }

      parts[index] = text.substring(0, pos);
      return parts;
   }

   public static String formatTimeLeft(long startTime, int duration) {
      String empty = "";
      long totalSeconds;
      // duration is added to a millisecond start time, so it is in milliseconds. A deadline that
      // is reached or past returns an empty string.
      if ((totalSeconds = (startTime + duration - System.currentTimeMillis()) / 1000L) <= 0L) {
         return "";
      } else {
         long days = 0L;
         long hours = 0L;
         long minutes = totalSeconds / 60L;
         long seconds = totalSeconds;
         if (totalSeconds >= 86400L) {
            days = totalSeconds / 86400L;
            hours = totalSeconds % 86400L / 3600L;
         } else if (totalSeconds >= 3600L) {
            hours = totalSeconds / 3600L;
            minutes = totalSeconds % 3600L / 60L;
         } else if (totalSeconds >= 60L) {
            seconds = totalSeconds % 60L;
         } else {
            seconds = totalSeconds;
         }

         // Shows the largest unit plus the next one, zero-padding the second below 10. 90061 s
         // gives 1d01h, and 3725 s gives 1h02m.
         if (days > 0L) {
            if (days >= 10L) {
               if (hours < 1L) {
                  return days + "d";
               }

               if (hours < 10L) {
                  return days + "d0" + hours + "h";
               }
            } else {
               if (days >= 10L) {
                  return empty;
               }

               if (hours < 1L) {
                  return days + "d";
               }

               if (hours < 10L) {
                  return days + "d0" + hours + "h";
               }
            }

            return days + "d" + hours + "h";
         } else if (hours > 0L) {
            if (hours >= 10L) {
               if (minutes < 1L) {
                  return hours + "h";
               }

               if (minutes < 10L) {
                  return hours + "h0" + minutes + "m";
               }
            } else {
               if (hours >= 10L) {
                  return empty;
               }

               if (minutes < 1L) {
                  return hours + "h";
               }

               if (minutes < 10L) {
                  return hours + "h0" + minutes + "m";
               }
            }

            return hours + "h" + minutes + "m";
         } else if (minutes > 0L) {
            if (minutes >= 10L) {
               if (seconds >= 10L) {
                  return minutes + "m" + seconds + "s";
               }

               if (seconds >= 10L) {
                  return empty;
               }

               return minutes + "m0" + seconds + "s";
            } else {
               if (minutes >= 10L) {
                  return empty;
               }

               if (seconds >= 10L) {
                  return minutes + "m" + seconds + "s";
               }

               if (seconds >= 10L) {
                  return empty;
               }

               return minutes + "m0" + seconds + "s";
            }
         } else {
            return seconds < 10L ? "0" + seconds + "s" : seconds + "s";
         }
      }
   }

   public static DataInputStream openResource(String path) {
      // Resolved through String's class, so a path without a leading slash is looked up relative
      // to the java.lang package. A missing resource returns null.
      InputStream input = "".getClass().getResourceAsStream(path);
      DataInputStream stream = null;
      if (input != null) {
         stream = new DataInputStream(input);
      }

      return stream;
   }

   /**
    * Half-open test: with x = 0 and width = 10, px 9 is inside and px 10 is not.
    */
   public static boolean pointInRect(int px, int py, int x, int y, int width, int height) {
      return px >= x && px < x + width && py >= y && py < y + height;
   }

   /**
    * Same Newton iteration as distance, returning the new estimate once it moves by at most 1.
    * Zero or negative input returns 0.
    */
   public static int isqrt(int value) {
      if (value <= 0) {
         return 0;
      } else {
         int estimate = (value + 1) / 2;

         while(true) {
            int next = estimate / 2 + value / (estimate << 1);
            if (Math.abs(estimate - next) <= 1) {
               return next;
            }

            estimate = next;
         }
      }
   }

   public static Calendar getCalendar() {
      // Uses the fixed GMT+7 zone, not the device default.
      return Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
   }

   public static void release() {
      sinTable = null;
      cosTable = null;
      tangentTable = null;
      random = null;
   }

   public static void initClass() {
      Startup.setup(50);
      init();
   }

   /**
    * Performs the same nulling as release.
    */
   public static void clearStatics() {
      sinTable = null;
      cosTable = null;
      tangentTable = null;
      random = null;
   }
}
