package io;

import java.io.File;

/**
 * Operations on {@link String} that represent file or directory locations.
 *
 * <p>This class aims to work equally well on any system.
 */
public abstract class PathUtil {

    /** The extension separator character. */
    public final static String EXTENSION_SEPARATOR = Character.toString('.');

    /**
     * Read once at class load; isSystemWindows depends only on this value.
     */
    private static final char SYSTEM_SEPARATOR = File.separatorChar;

    private static char OTHER_SEPARATOR;

    static {
        if (PathUtil.isSystemWindows()) {
            OTHER_SEPARATOR = '/';
        } else {
            OTHER_SEPARATOR = '\\';
        }
    }

    /**
     * Gets the extension of a filename.
     * <p>
     * This method returns the textual part of the filename after the last dot. There must be no directory separator
     * after the dot.
     *
     * <pre>
     * foo.txt      --&gt; "txt"
     * a/b/c.jpg    --&gt; "jpg"
     * a/b.txt/c    --&gt; ""
     * a/b/c        --&gt; ""
     * </pre>
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename the filename to retrieve the extension of.
     * @return the extension of the file or an empty string if none exists or null if the filename is null.
     */
    public static String getExtension(final String filename) {
        if (filename == null) {
            return null;
        }
        final int index = indexOfExtension(filename);
        if (index == -1) {
            return "";

        }
        // The +1 skips the dot itself. "foo.txt" has index 3 and gives "txt", ".bashrc" gives
        // "bashrc", and "file." gives an empty string.
        return filename.substring(index + 1);

    }

    /**
     * Returns the index of the last extension separator character, which is a dot.
     * <p>
     * This method also checks that there is no directory separator after the last dot.
     * To do this it uses {@link #indexOfLastSeparator(String)} which will handle a file in either Unix or Windows format.
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename the filename to find the last extension separator in, null returns -1
     * @return the index of the last extension separator character, or -1 if there
     * is no such character
     */
    public static int indexOfExtension(final String filename) {
        if (filename == null) {
            return -1;
        }
        // Searching for only the last dot means "a.tar.gz" yields the extension "gz".
        final int extensionPos = filename.lastIndexOf('.');
        final int lastSeparator = indexOfLastSeparator(filename);
        // Both positions are -1 when neither character occurs, and otherwise they can never be
        // equal. A dot before the last separator belongs to a directory: for "a/b.txt/c" the dot
        // is at 3 and the separator at 7, so -1 is returned.
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    /**
     * Returns the index of the last directory separator character.
     * <p>
     * This method will handle a file in either Unix or Windows format. The position of the last forward or backslash
     * is returned.
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename the filename to find the last path separator in, null returns -1
     * @return the index of the last separator character, or -1 if there
     * is no such character
     */
    public static int indexOfLastSeparator(final String filename) {
        if (filename == null) {
            return -1;
        }
        final int lastUnixPos = filename.lastIndexOf('/');
        final int lastWindowsPos = filename.lastIndexOf('\\');

        // Both separator kinds are checked on every system, and the later one wins. For "a\b/c"
        // the positions are 1 and 3, giving 3.
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    /**
     * True when the platform file separator is a backslash.
     */
    static boolean isSystemWindows() {
        return SYSTEM_SEPARATOR == '\\';
    }
}
