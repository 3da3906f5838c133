package app.ui;

/**
 * Money as the screens show it. Amounts are held in cents.
 */
public final class Gfx extends Renderer {

	// characters the status strip can show
	private static final String statusChars = "1234567890GAMETUR.";

	// "998" is 99800, "12.5" is 1250, "" is 0
	public static int parseAmount(String s) {
		int dot = s.indexOf('.');
		String whole = dot < 0 ? s : s.substring(0, dot);
		String cents = dot < 0 ? "00" : (s.substring(dot + 1) + "00").substring(0, 2);
		return (whole.length() == 0 ? 0 : Integer.parseInt(whole)) * 100 + Integer.parseInt(cents);
	}

	// whole units without ".00"; "" for 0
	public static String amountText(int value) {
		if (value == 0) {
			return "";
		}
		return value % 100 == 0 ? String.valueOf(value / 100) : centsText(value);
	}

	// always two decimals
	public static String centsText(int value) {
		int cents = value % 100;
		return value / 100 + (cents < 10 ? ".0" : ".") + cents;
	}

	// s as the status strip can show it
	public static String displayText(String s) {
		StringBuffer sb = new StringBuffer();
		s = s.toUpperCase();
		for (int i = 0; i < s.length(); ++i) {
			if (statusChars.indexOf(s.charAt(i)) >= 0) {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}
}
