package framework.net;

/**
 * Reads the '~'-separated fields of a server answer in turn.
 */
public final class Tokenizer {
	private final String text;
	private int pos;

	public Tokenizer(String text) {
		this.text = text;
	}

	// the next field, or null when there is none
	public String next() {
		if (pos >= text.length()) {
			return null;
		}
		int end = text.indexOf('~', pos);
		if (end < 0) {
			end = text.length();
		}
		String field = text.substring(pos, end);
		pos = end + 1;
		return field;
	}
}
