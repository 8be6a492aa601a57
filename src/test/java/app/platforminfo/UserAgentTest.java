/*
 * Checks the user-agent string built from registered library versions, and the null checks made
 * when a library version component is created.
 */
package app.platforminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import com.google.firebase.components.ComponentRuntime;

public class UserAgentTest {

    @Test
    public void publisherJoinsEveryRegisteredLibraryAndTheRegistry() {
        // Runnable::run as the executor runs every task on the calling thread. Two library
        // components and the registrar component are registered.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                LibraryVersionComponent.createComponent("a", "1"),
                LibraryVersionComponent.createComponent("b", "2"),
                GlobalLibraryVersionRegistrar.component());
        UserAgentPublisher publisher = runtime.get(UserAgentPublisher.class);
        // Entries are separated by spaces; comparing them as sets makes the test independent of
        // their order.
        assertEquals(new HashSet<>(Arrays.asList("a/1", "b/2")), new HashSet<>(Arrays.asList(publisher.getUserAgent().split(" "))));

        LibraryVersionRegistry registry = new LibraryVersionRegistry();
        // Built directly with one version and an empty LibraryVersionRegistry, the registrar gives
        // just "a/1".
        GlobalLibraryVersionRegistrar registrar = new GlobalLibraryVersionRegistrar(
                Collections.singleton(LibraryVersion.create("a", "1")), registry);
        assertEquals("a/1", registrar.getUserAgent());
    }

    @Test
    public void nullNameOrVersionIsRejected() {
        // Each null must throw NullPointerException naming the missing field; reaching fail()
        // means nothing was thrown.
        try {
            LibraryVersionComponent.createComponent(null, "1");
            fail();
        } catch (NullPointerException e) {
            assertEquals("Null libraryName", e.getMessage());
        }
        try {
            LibraryVersionComponent.createComponent("a", null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Null version", e.getMessage());
        }
    }
}
