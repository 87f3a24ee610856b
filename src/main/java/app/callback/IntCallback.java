/*
 * A callback that receives two kinds of int notification, one for a level and one for a mode.
 */
package app.callback;

public interface IntCallback {
    void onLevel(int level);
    void onMode(int mode);
}
