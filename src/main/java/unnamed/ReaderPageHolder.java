/*
 * Declares no members of its own and takes all of its behaviour from AppContext.
 */
package unnamed;

public final class ReaderPageHolder extends AppContext {
}
