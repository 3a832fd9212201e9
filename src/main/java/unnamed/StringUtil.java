/*
 * Supplies substring search and in-place replacement on a StringBuffer, plus a backwards character
 * search over a bounded range of a String.
 */
package unnamed;

public class StringUtil {

	private StringUtil() {
	}

	public static void replaceAll(StringBuffer in, String token, String replace) {
		int tokenLen = token.length();
		if (tokenLen == 0) {
			return;
		}

		int replacePtr = 0;
		int replaceLen = replace.length();

		int ptr = indexOf(in, token, replacePtr);
		while (ptr != -1) {
			in.delete(ptr, ptr + tokenLen);
			in.insert(ptr, replace);

			// Searching resumes after the inserted text, so a replacement containing the token is
			// not rescanned: replacing "a" with "aa" in "a" gives "aa" and stops.
			replacePtr = ptr + replaceLen;

			ptr = indexOf(in, token, replacePtr);
		}
	}

	public static int indexOf(StringBuffer in, String token, int fromIndex) {
		// Naive search
		int source_len = in.length();
		int target_len = token.length();
		int source_offset = 0;
		int target_offset = 0;

		int max = source_len - target_len;

		// An empty token matches at fromIndex, or at the length when fromIndex is past the end.
		if (fromIndex >= source_len)
			return (target_len == 0 ? source_len : -1);
		if (fromIndex < 0)
			fromIndex = 0;
		if (target_len == 0)
			return fromIndex;

		char first = token.charAt(0);
		int i = source_offset + fromIndex;
		for (; i <= max; i++) {
			/* Look for first character. */
			if (in.charAt(i) != first) {
				while (++i <= max && in.charAt(i) != first) {
				}
			}

			/* Found first character, now look at the rest of token */
			if (i <= max) {
				int j = i + 1;
				int end = j + target_len - 1;
				for (int k = 1; j < end && in.charAt(j) == token.charAt(k); j++, k++) {
				}
				if (j == end) {
					/* Found whole string. */
					return i - source_offset;
				}
			}
		}
		return -1;
	}

	public static int lastIndexOf(String in, char ch, int start, int end) {
		int pos = -1;
		// Scans from end down to start inclusive; end must be a valid index, and -1 means not
		// found.
		for (int i = end; i >= start; i--) {
			if (in.charAt(i) == ch) {
				pos = i;
				break;
			}
		}
		return pos;
	}
}
