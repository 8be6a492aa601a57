/*
 * Copies any Iterable into a LinkedHashSet, so later duplicates are dropped and first-seen order
 * is kept; for example, [b, a, b] gives {b, a}. An empty Iterable gives an empty set.
 */
package runtime.collections;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of CollectionUtils: toSet keeps the first occurrence of each element, in iteration order.
 */
public class CollectionsBase {
	public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
		Set<T> set = new LinkedHashSet<T>();
		for (T element : iterable) {
			set.add(element);
		}
		return set;
	}
}
