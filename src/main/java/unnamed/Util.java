/*
 * Static helpers: a shared Random, readers for byte arrays prefixed with an int length, string
 * splitting and replacement, number and time formatting, and SMS and platform-request shortcuts.
 * The static initializer creates the Random through initClass; releaseRandom or clearStatics set
 * it to null, after which randomInt and randomOffset throw until initRandom runs again.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Random;

public final class Util { private static Random random;
    public static void initRandom() {
random = new Random();
}
public static int randomInt(int max) {
return random.nextInt(max);
}
public static int randomOffset() {
// Returns a value from -7 to 6 inclusive.
return -7 + random.nextInt(14);
}
public static byte[] readPacketBytes(Packet packet) {
try {
// Reads a 4-byte length and then that many bytes; a negative length or a stream error is logged
// and yields null.
byte[] data = new byte[packet.getStream().readInt()];
packet.getStream().read(data);
return data;
}
catch (Exception ex) {
ex.printStackTrace();
return null;
}
}
public static byte[] readPacketBody(Packet packet) {
try {
byte[] data = new byte[packet.getStream().readInt()];
packet.getStream().read(data);
return data;
}
catch (Exception e) {
e.printStackTrace();
return null;
}
}
public static byte[] readBytes(DataInputStream is) {
try {
byte[] data = new byte[is.readInt()];
is.read(data);
return data;
}
catch (Exception e) {
e.printStackTrace();
return null;
}
}
public static String replaceAll(String source, String pattern, String replacement) {
StringBuffer sb = new StringBuffer();
int index;
// Example: "a-b-c" with "-" and "+" gives "a+b+c"; pattern must not be empty, since indexOf of ""
// always returns 0 and the loop would never end.
while ((index = source.indexOf(pattern)) != -1) {
sb.append((source.substring(0, index) + replacement));
source = source.substring(index + pattern.length());
}
sb.append(source);
return sb.toString();
}
public static String formatThousands(String valString) {
String res = "";
String sign = "";
if (valString.equals("")) {
return res;
}
if (valString.charAt(0) == '-') {
sign = "-";
valString = valString.substring(1);
}
// insert a '.' between every group of three digits, counting from the right
for (int i = valString.length() - 1;i >= 0;i--) {
if ((valString.length() - 1 - i) % 3 == 0 && valString.length() - 1 - i > 0) {
res = valString.charAt(i) + "." + res;
}
else {
res = valString.charAt(i) + res;
}
}
return sign + res;
}
public static void sendSms(String phone, short port) {
SmsSender.send(phone, "sms://" + port, new Button("", GameState.getOptions(), 88827, null), new Button("", GameState.getOptions(), 88828, null));
}
public static void openUrl(String url) {
try {
AppMain.midlet.platformRequest(url);
}
catch (Exception e) {
e.printStackTrace();
}
finally {
// The MIDlet is destroyed in finally, so the app exits whether or not the platform request
// succeeded.
AppMain.midlet.notifyDestroyed();
}
}
/**
 * Example: 3725 gives "1h2'", 125 gives "02:05" and 90000 gives "1d1h"; the smallest unit is shown
 * only when there are no hours.
 */
public static String formatDuration(int duration) {
int min = 0;
if (duration >= 60) {
min = duration / 60;
duration = duration % 60;
}
int hours = 0;
if (min >= 60) {
hours = min / 60;
min = min % 60;
}
int days = 0;
if (hours >= 24) {
days = hours / 24;
hours = hours % 24;
}
String res = "";
if (days > 0) {
res = res + days;
res = res + "d";
res = res + hours;
res = res + "h";
}
else if (hours > 0) {
res = res + hours;
res = res + "h";
res = res + min;
res = res + "'";
}
else {
if (min > 9) {
res = res + min;
}
else {
res = res + "0" + min;
}
res = res + ":";
if (duration > 9) {
res = res + duration;
}
else {
res = res + "0" + duration;
}
}
return res;
}
public static String[] splitString(String source, String key) {
SyncVector sv = new SyncVector();
// Example: "a,,b" split on "," gives "a", "" and "b"; a source without the key gives a one-element
// array, so the result is never empty.
int idx = source.indexOf(key);
while (idx >= 0) {
sv.addElement(source.substring(0, idx));
source = source.substring(idx + key.length());
idx = source.indexOf(key);
}
sv.addElement(source);
String[] resString = new String[sv.size()];
if (sv.size() > 0) {
for (int i = 0;i < sv.size();i++) {
resString[i] = (String)sv.elementAt(i);
}
}
return resString;
}
public static void releaseRandom() {
random = null;
}
public static void initClass() {
unnamed.GameSettings.setLevel(19);
initRandom();
}
public static void clearStatics() {
random = null;
}
static {
unnamed.Static.regClass(36);
initClass();
}
}
