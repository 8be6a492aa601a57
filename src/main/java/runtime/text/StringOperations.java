/*
 * Provides search-and-replace and containment tests on a String that start at a given index and
 * can ignore case. Both are built on a private indexOf that scans with regionMatches. replace
 * copies the text before startIndex unchanged and then rewrites every non-overlapping match after
 * it. When startIndex is past the end, it returns the whole string unchanged.
 */
package runtime.text;

/**
 * Replace and contains that match from startIndex on, optionally ignoring case; obj is unused.
 */
final class StringOperations {
	private StringOperations() {
	}

	static String replace(String $receiver, String oldValue, String newValue, boolean ignoreCase, int startIndex, Object obj) {
		StringBuilder result = new StringBuilder($receiver.substring(0, Math.min(startIndex, $receiver.length())));
		int from = startIndex;
		int found = indexOf($receiver, oldValue, ignoreCase, from);
		while (found >= 0) {
			result.append($receiver, from, found).append(newValue);
			from = found + oldValue.length();
			// Moves past the match, or by one character when oldValue is empty, so the loop ends.
			// For example, "ab" with "" and "-" gives "-a-b-", because indexOf also matches at the
			// very end.
			found = indexOf($receiver, oldValue, ignoreCase, found + Math.max(oldValue.length(), 1));
		}
		return result.append($receiver.substring(Math.min(from, $receiver.length()))).toString();
	}

	static boolean contains(String $receiver, String other, boolean ignoreCase, int startIndex, Object obj) {
		return indexOf($receiver, other, ignoreCase, startIndex) >= 0;
	}

	private static int indexOf(String text, String other, boolean ignoreCase, int startIndex) {
		// The bound i + length <= text length lets an empty other match at the end position. A
		// negative start is clamped to 0.
		for (int i = Math.max(startIndex, 0); i + other.length() <= text.length(); i++) {
			if (text.regionMatches(ignoreCase, i, other, 0, other.length())) {
				return i;
			}
		}
		return -1;
	}
}
