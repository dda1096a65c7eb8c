/*
 * Static helpers: a shared Random for game randomness, readers for 4-byte length-prefixed byte
 * blocks from packets or streams, string replace, split and formatting of numbers and durations,
 * plus platform actions for an SMS dialog and opening a URL. The Random is created when the class
 * loads and nulled by clearRandom and clearStatics, after which the random helpers fail until
 * initRandom runs again.
 */
package game;

import java.io.DataInputStream;
import java.util.Random;

public final class Utils {

	private static Random normalRandom;

	static {
		Startup.setup(36);
		initClass();
	}

	public static void initRandom() {
		normalRandom = new Random();		
	}

	/**
	 * Returns 0 to exclusive - 1; exclusive must be positive.
	 */
	public static int randomBelow(int exclusive) {
		return normalRandom.nextInt(exclusive);
	}

	/**
	 * Returns -7 to 6 inclusive, since nextInt(14) gives 0 to 13.
	 */
	public static int randomOffset() {
		return -7 + normalRandom.nextInt(14);
	}

	/**
	 * Reads a 4-byte big-endian length, then fills a new array of that size with a single read
	 * call; any failure, including a negative length, prints the error and returns null.
	 */
	public static byte[] readPacketBytes(final Packet packet) {
		try {
			final int len = packet.input().readInt();
			final byte[] buffer = new byte[len];
			packet.input().read(buffer);
			return buffer;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Same layout and failure handling as readPacketBytes.
	 */
	public static byte[] readPacketData(final Packet packet) {
		try {
			final int len = packet.input().readInt();			
			byte[] buffer = new byte[len];
			packet.input().read(buffer);
			return buffer;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Same length-prefixed layout read straight from a stream, returning null on failure.
	 */
	public static byte[] readStreamBytes(final DataInputStream input) {
		try {
			final int len = input.readInt();
			final byte[] buffer = new byte[len];
			input.read(buffer);
			return buffer;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Replaces occurrences left to right without overlap: replacing aa with b in aaa gives ba.
	 */
	public static String replaceAll(String source, final String patter, final String replace) {
		final StringBuffer buffer = new StringBuffer();
		for (int index = source.indexOf(patter); index != -1; index = source.indexOf(patter)) {
			buffer.append(source.substring(0, index) + replace);
			source = source.substring(index + patter.length());
		}

		buffer.append(source);
		return buffer.toString();
	}

	/**
	 * Inserts a dot every three digits from the right and keeps a leading minus: -1234567 becomes
	 * -1.234.567, and an empty string returns empty.
	 */
	public static String formatThousands(final String source) {
		String result = "";
		String minus = "";
		if (source.equals(""))
			return result;
		int i;
		String text = source;
		if (source.charAt(0) == '-') {
			minus = "-";
			text = source.substring(1);
		}
		for (i = text.length() - 1; i >= 0; i--) {
			if (((text.length() - 1) - i) % 3 == 0 && (text.length() - 1) - i > 0)
				result = text.charAt(i) + "." + result;
			else
				result = text.charAt(i) + result;
		}
		return minus + result;
	}

	public static void sendSms(final String number, final short text) {
		Dialog.show(number, "sms://" + text, new Button("", GameState.getCommandListener(), 88827, null),
				new Button("", GameState.getCommandListener(), 88828, null));
	}

	/**
	 * notifyDestroyed sits in the finally block, so the application exits whether or not the
	 * platform request succeeds.
	 */
	public static void openUrl(final String url) {
		try {
			GameMidlet.midlet.platformRequest(url);
		} catch (final Exception ex) {
			ex.printStackTrace();
		} finally {
			GameMidlet.midlet.notifyDestroyed();
		}
	}

	/**
	 * Carries seconds into minutes, hours and days only when strictly above 60, 60 and 24, then
	 * prints just the two largest units: 3725 seconds is 62 minutes and 5 seconds, then 1 hour and
	 * 2 minutes, giving 1h2'. Under an hour it pads to mm:ss, so 307 seconds gives 05:07.
	 */
	public static String formatDuration(int seconds) {
		int minutes = 0;
		if (seconds > 60) {
			minutes = seconds / 60;
			seconds %= 60;
		}

		int hours = 0;
		if (minutes > 60) {
			hours = minutes / 60;
			minutes %= 60;
		}

		int days = 0;
		if (hours > 24) {
			days = hours / 24;
			hours %= 24;
		}

		String result = "";
		if (days > 0) {
			result = result + days;
			result = result + "d";
			result = result + hours + "h";
		} else if (hours > 0) {
			result = result + hours;
			result = result + "h";
			result = result + minutes + "'";
		} else {
			if (minutes > 9) {
				result = result + minutes;
			} else {
				result = result + "0" + minutes;
			}
			result = result + ":";
			if (seconds > 9) {
				result = result + seconds;
			} else {
				result = result + "0" + seconds;
			}
		}

		return result;
	}

	/**
	 * Splits on every occurrence of the delimiter, keeping empty pieces, and always returns at
	 * least one element: a,,b on a comma gives a, an empty string and b, and input without the
	 * delimiter comes back as a one-element array.
	 */
	public static String[] splitString(String input, final String delimiter) {
		final SyncVector vector = new SyncVector();
		for (int i = input.indexOf(delimiter); i >= 0; i = input.indexOf(delimiter)) {
			vector.addElement(input.substring(0, i));
			input = input.substring(i + delimiter.length());
		}

		vector.addElement(input);
		final String[] result = new String[vector.size()];
		if (vector.size() > 0) {
			for (int i = 0; i < vector.size(); i++) {
				result[i] = (String) vector.elementAt(i);
			}
		}

		return result;
	}
	public static void clearRandom() {
		Utils.normalRandom = null;
	}
	public static void initClass() {
		Startup.setup(19);
		initRandom();
	}
	public static void clearStatics() {
		Utils.normalRandom = null;
	}
}
