/*
 * Static helpers for random numbers, length-prefixed byte reads from messages or streams, string
 * replacement, splitting, and number or duration formatting, plus platform calls for SMS and URLs.
 * The shared Random is created by staticInit and nulled by staticReset or releaseRandom, so the
 * random methods work only between those calls.
 */
package app.combat;

import java.io.DataInputStream;
import java.util.Random;

public final class Util {
   private static Random random;

   public static void initRandom() {
      random = new Random();
   }

   public static int randomInt(int bound) {
      return random.nextInt(bound);
   }

   // Random offset in the range -7..6
   public static int randomJitter() {
      return -7 + random.nextInt(14);
   }

   /**
    * Reads a 4-byte length and then that many bytes from the message stream; any exception, such
    * as one caused by a negative length, is printed and the method returns null.
    */
   public static byte[] readPrefixedBytes(Message message) {
      try {
         byte[] data = new byte[message.getStream().readInt()];
         message.getStream().read(data);
         return data;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static byte[] readPrefixedBlock(Message message) {
      try {
         byte[] data = new byte[message.getStream().readInt()];
         message.getStream().read(data);
         return data;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static byte[] readPrefixedStreamBytes(DataInputStream stream) {
      try {
         byte[] data = new byte[stream.readInt()];
         // readFully throws at the end of the stream before the array is full, so a short stream
         // also yields null.
         stream.readFully(data);
         return data;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static String replaceAll(String text, String target, String replacement) {
      StringBuffer buffer = new StringBuffer();

      int index;
      while((index = text.indexOf(target)) != -1) {
         // Each pass copies the text before the match plus the replacement and continues after the
         // match, so ("a-b-c", "-", "+") gives "a+b+c"; replaced text is not scanned again.
         buffer.append(text.substring(0, index) + replacement);
         text = text.substring(index + target.length());
      }

      buffer.append(text);
      return buffer.toString();
   }

   // Inserts a '.' between every group of three digits
   public static String formatThousands(String number) {
      String result = "";
      String sign = "";
      if(number.equals("")) {
         return result;
      } else {
         if(number.charAt(0) == 45) {
            sign = "-";
            number = number.substring(1);
         }

         // Walking from the last digit, a dot goes before every third digit counted from the
         // right: "-1234567" becomes "-1.234.567".
         for(int i = number.length() - 1; i >= 0; --i) {
            if((number.length() - 1 - i) % 3 == 0 && number.length() - 1 - i > 0) {
               result = number.charAt(i) + "." + result;
            } else {
               result = number.charAt(i) + result;
            }
         }

         return sign + result;
      }
   }

   public static void sendSms(String text, short number) {
      SmsSender.send(text, "sms://" + number, new Button("", MainCanvas.getIcon(), 88827, null), new Button("", MainCanvas.getIcon(), 88828, null));
   }

   public static void openUrl(String url) {
      try {
         // notifyDestroyed in finally closes the application whether or not the request succeeds.
         AppMain.midlet.platformRequest(url);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         AppMain.midlet.notifyDestroyed();
      }

   }

   public static String formatDuration(int seconds) {
      int minutes = 0;
      int hours = 0;
      int days = 0;
      if(seconds >= 60) {
         minutes = seconds / 60;
         seconds %= 60;
      }

      if(minutes >= 60) {
         hours = minutes / 60;
         minutes %= 60;
      }

      if(hours >= 24) {
         days = hours / 24;
         hours %= 24;
      }

      // Only the two largest units are shown: 90061 gives "1d1h" and 3725 gives "1h2'", while
      // anything under an hour is mm:ss, so 65 gives "01:05".
      String result = "";
      if(days > 0) {
         result = result + days;
         result = result + "d";
         result = result + hours;
         result = result + "h";
      } else if(hours > 0) {
         result = result + hours;
         result = result + "h";
         result = result + minutes;
         result = result + "\'";
      } else {
         if(minutes > 9) {
            result = result + minutes;
         } else {
            result = result + "0" + minutes;
         }

         result = result + ":";
         if(seconds > 9) {
            result = result + seconds;
         } else {
            result = result + "0" + seconds;
         }
      }

      return result;
   }

   public static String[] splitString(String text, String separator) {
      SyncVector parts = new SyncVector();

      while(true) {
         int index;
         // Empty pieces are kept and the last remainder is always added. Splitting "a b  c" on " "
         // gives a, b, an empty string and c, and text without the separator gives one element.
         if((index = text.indexOf(separator)) < 0) {
            parts.addElement(text);
            String[] result = new String[parts.size()];
            if(parts.size() > 0) {
               for(int i = 0; i < parts.size(); ++i) {
                  result[i] = (String)parts.elementAt(i);
               }
            }

            return result;
         }

         parts.addElement(text.substring(0, index));
         text = text.substring(index + separator.length());
      }
   }

   public static void releaseRandom() {
      random = null;
   }

   public static void staticInit() {
      Settings.setMode(19);
      initRandom();
   }

   public static void staticReset() {
      random = null;
   }

   static {
      Settings.setMode(36);
      staticInit();
   }
}
