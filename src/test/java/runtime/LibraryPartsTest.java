/*
 * Checks small runtime helpers: Strings.replace and Strings.contains with a case flag and a start
 * index, CollectionUtils.toSet keeping first occurrences in order, and NullChecks, whose
 * exceptions name the parameter and the calling method and whose stack trace starts at the caller.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import runtime.collections.CollectionUtils;
import runtime.core.checks.NullChecks;
import runtime.text.Strings;

public class LibraryPartsTest {

    @Test
    public void replaceMatchesFromStartIndexAndIgnoresCaseWhenAsked() {
        // From index 1 the leading "Ab" is skipped; ignoring case, "ab" at 3 and "AB" at 6 both
        // become x.
        assertEquals("Ab-x-x", Strings.replace("Ab-ab-AB", "ab", "x", true, 1, null));
        assertEquals("Ab-x-AB", Strings.replace("Ab-ab-AB", "ab", "x", false, 0, null));
        // An empty pattern matches at every position, both ends included, so "ab" gives "-a-b-".
        assertEquals("-a-b-", Strings.replace("ab", "", "-", false, 0, null));
    }

    @Test
    public void containsLooksFromStartIndexAndIgnoresCaseWhenAsked() {
        assertTrue(Strings.contains("Printer", "PRINT", true, 0, null));
        assertFalse(Strings.contains("Printer", "PRINT", false, 0, null));
        // From index 1 only "rinter" is searched, so even ignoring case there is no match.
        assertFalse(Strings.contains("Printer", "print", true, 1, null));
    }

    @Test
    public void toSetKeepsFirstOccurrencesInOrderAndEmptyListIsEmpty() {
        assertEquals(Arrays.asList("b", "a", "c"), Arrays.asList(CollectionUtils.toSet(Arrays.asList("b", "a", "b", "c")).toArray()));
        assertTrue(CollectionUtils.emptyList().isEmpty());
    }

    @Test
    public void nullParameterMessageNamesTheCallerAndTraceStartsThere() {
        try {
            NullChecks.checkParameterIsNotNull(null, "serial");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Parameter specified as non-null is null: method runtime.LibraryPartsTest"
                    + ".nullParameterMessageNamesTheCallerAndTraceStartsThere, parameter serial", e.getMessage());
            // The helper's own frames are gone from the trace, so the first frame is this test.
            assertEquals(LibraryPartsTest.class.getName(), e.getStackTrace()[0].getClassName());
        }
        NullChecks.checkNotNull("value", "ip");
        try {
            NullChecks.checkNotNull(null, "ip");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("ip must not be null", e.getMessage());
            assertEquals(LibraryPartsTest.class.getName(), e.getStackTrace()[0].getClassName());
        }
    }
}
