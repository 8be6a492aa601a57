package runtime.text;

/**
 * Base of Strings; holds no members of its own.
 */
public class StringsBase {
}
