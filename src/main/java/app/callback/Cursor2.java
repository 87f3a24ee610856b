/*
 * Defines a cursor that reports a flag and a count, and returns a next cursor and a copy.
 */
package app.callback;

public interface Cursor2 {
    boolean isEnabled();
    int getCount();
    Cursor2 next();
    Cursor2 copy();
}
