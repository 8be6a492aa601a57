/*
 * Null guards that throw with a stack trace trimmed to start at the caller rather than inside this
 * class.
 */
package runtime.core.checks;

import java.util.Arrays;
import java.util.List;

public class NullChecks {
	private NullChecks() {
	}

	public static void checkNotNull(Object value, String paramName) {
		if (value == null) {
			IllegalStateException exception = new IllegalStateException(paramName + " must not be null");
			sanitizeStackTrace(exception);
			throw exception;
		}
	}

	public static void checkParameterIsNotNull(Object value, String paramName) {
		if (value == null) {
			throwParameterIsNull(paramName);
			// throwParameterIsNull always throws, so this line is never reached; it marks the
			// branch as ending.
			throw null;
		}
	}

	private static void throwParameterIsNull(String paramName) {
		// The fixed depth of 3 picks the frame reported as the caller, so adding or removing a
		// call level between the public check and here would name the wrong method.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		String className = caller.getClassName();
		String methodName = caller.getMethodName();

		IllegalArgumentException exception = new IllegalArgumentException(
				"Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + paramName);
		sanitizeStackTrace(exception);
		throw exception;
	}

	private static <T extends Throwable> T sanitizeStackTrace(T throwable) {
		return sanitizeStackTrace(throwable, NullChecks.class.getName());
	}

	static <T extends Throwable> T sanitizeStackTrace(T throwable, String classNameToDrop) {
		StackTraceElement[] stackTrace = throwable.getStackTrace();

		int size = stackTrace.length;

		int lastIntrinsic = -1;

		// Keeps the last matching frame, not the first, so all leading frames from this class are
		// dropped. With frames [NullChecks, NullChecks, Caller], lastIntrinsic is 1 and the trace
		// starts at Caller; with no match it stays -1 and the full trace is kept.
		for (int i = 0; i < size; i++) {
			if (classNameToDrop.equals(stackTrace[i].getClassName())) {
				lastIntrinsic = i;
			}
		}

		List<StackTraceElement> list = Arrays.asList(stackTrace).subList(lastIntrinsic + 1, size);

		throwable.setStackTrace(list.<StackTraceElement>toArray(new StackTraceElement[list.size()]));

		return throwable;
	}
}
