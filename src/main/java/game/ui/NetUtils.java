/*
 * Static helpers shared by the network and UI code: a shared Random, readers for length-prefixed
 * byte arrays, string replace and split, number and duration formatting, and calls that hand an
 * SMS or a URL to the platform. The static initializer creates the Random; after clearRandom or
 * clearStatics the random methods throw until initRandom runs again.
 */
package game.ui;

import java.io.DataInputStream;
import java.util.Random;

public final class NetUtils {
    private static Random random;

    static {
        Config.setMode(36);
        initStatics();
    }

    public static void initRandom() {
        random = new Random();
    }

    public static int randomBelow(int bound) {
        return random.nextInt(bound);
    }

    public static int randomOffset() {
        // Returns -7 to 6 inclusive, since nextInt(14) gives 0 to 13.
        return -7 + random.nextInt(14);
    }

    public static byte[] readPayload(Message message) {
        try {
            // Expects a 4-byte count followed by the bytes; a read error or a negative count is
            // logged and yields null.
            byte[] data = new byte[message.getReader().readInt()];
            message.getReader().read(data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readPayloadCopy(Message message) {
        try {
            byte[] data = new byte[message.getReader().readInt()];
            message.getReader().read(data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readStreamBytes(DataInputStream stream) {
        try {
            byte[] data = new byte[stream.readInt()];
            // readFully fills the whole array or throws, and a throw is reported as null.
            stream.readFully(data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String replaceAll(String str, String oldPart, String newPart) {
        StringBuffer sb = new StringBuffer();
        int index;
        // Each pass keeps the text before the match plus the replacement and drops the match, so
        // replaced text is never searched again; replaceAll("aaa", "a", "b") gives "bbb".
        while ((index = str.indexOf(oldPart)) != -1) {
            sb.append(str.substring(0, index) + newPart);
            str = str.substring(index + oldPart.length());
        }
        sb.append(str);
        return sb.toString();
    }

    public static String formatThousands(String amount) {
        String result = "";
        String sign = "";
        // Returning early on empty input keeps charAt(0) from failing.
        if (amount.equals(""))
            return result;

        if (amount.charAt(0) == '-') {
            sign = "-";
            amount = amount.substring(1);
        }

        for (int i = amount.length() - 1; i >= 0; i--) {
            // Positions are counted from the right and a dot goes before every third one, so
            // "-1234567" becomes "-1.234.567".
            if ((amount.length() - 1 - i) % 3 == 0 && amount.length() - 1 - i > 0) {
                result = amount.charAt(i) + "." + result;
            } else {
                result = amount.charAt(i) + result;
            }
        }

        return sign + result;
    }

    public static void sendSms(String phone, short port) {
        SmsSender.send(phone, "sms://" + port,
                new Button("", ScreenManager.getInstance(), 88827, null),
                new Button("", ScreenManager.getInstance(), 88828, null));
    }

    public static void openUrl(String url) {
        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The MIDlet is destroyed in finally, so it ends whether or not platformRequest
            // succeeds.
            GameMidlet.instance.notifyDestroyed();
        }
    }

    public static String formatDuration(int seconds) {
        int minutes = 0;
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds = seconds % 60;
        }

        int hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }

        int days = 0;
        if (hours >= 24) {
            days = hours / 24;
            hours = hours % 24;
        }

        String result = "";
        // The largest non-zero unit picks the form: 90061 s gives "1d1h", 3725 s gives "1h2'", 65
        // s gives "01:05"; the first two forms drop the smaller units.
        if (days > 0) {
            result += days;
            result += "d";
            result += hours + "h";
        } else if (hours > 0) {
            result += hours;
            result += "h";
            result += minutes + "'";
        } else {
            if (minutes > 9) {
                result += minutes;
            } else {
                result += "0" + minutes;
            }
            result += ":";
            result += seconds > 9 ? seconds : ("0" + seconds);
        }

        return result;
    }

    public static String[] splitString(String value, String separator) {
        SynchronizedVector parts = new SynchronizedVector();
        int index = value.indexOf(separator);
        String remaining = value;
        // Adjacent separators give empty parts and text without a separator gives one part:
        // splitString("a,,b", ",") returns "a", "", "b".
        while (index >= 0) {
            parts.addElement(remaining.substring(0, index));
            remaining = remaining.substring(index + separator.length());
            index = remaining.indexOf(separator);
        }
        parts.addElement(remaining);

        String[] result = new String[parts.size()];
        if (parts.size() > 0) {
            for (int i = 0; i < parts.size(); i++) {
                result[i] = (String) parts.elementAt(i);
            }
        }
        return result;
    }

    public static void clearRandom() {
        random = null;
    }

    public static void initStatics() {
        Config.setMode(19);
        initRandom();
    }

    public static void clearStatics() {
        random = null;
    }
}
