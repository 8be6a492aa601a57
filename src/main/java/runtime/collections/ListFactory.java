/*
 * Cannot be instantiated; emptyList returns the shared immutable empty list from Collections.
 */
package runtime.collections;

import java.util.Collections;
import java.util.List;

/**
 * Creates lists for CollectionUtils.
 */
final class ListFactory {
	private ListFactory() {
	}

	static <T> List<T> emptyList() {
		return Collections.emptyList();
	}
}
