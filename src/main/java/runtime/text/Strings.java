/*
 * Static forwarders to StringOperations for replace and contains, passing every argument through
 * unchanged, including the trailing Object.
 */
package runtime.text;

public final class Strings extends StringsBase {
	public static String replace(String $receiver, String oldValue, String newValue, boolean ignoreCase, int startIndex, Object obj) {
		return StringOperations.replace($receiver, oldValue, newValue, ignoreCase, startIndex, obj);
	}

	public static boolean contains(String $receiver, String other, boolean ignoreCase, int startIndex, Object obj) {
		return StringOperations.contains($receiver, other, ignoreCase, startIndex, obj);
	}
}
