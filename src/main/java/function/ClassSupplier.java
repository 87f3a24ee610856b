/*
 * The deferred wrappers implement it, each delaying one static call.
 */
package function;

/**
 * A call whose result is produced only when invoke runs.
 */
public interface ClassSupplier {
    Object invoke();
}
