/*
 * Static entry points that forward to ListFactory for an empty list and to CollectionsBase for an
 * iterable-to-set conversion.
 */
package runtime.collections;

import java.util.List;
import java.util.Set;

public final class CollectionUtils extends CollectionsBase {
	public static <T> List<T> emptyList() {
		return ListFactory.emptyList();
	}

	public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
		return CollectionsBase.toSet(iterable);
	}
}
