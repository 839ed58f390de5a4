/*
 * Static fields shared across activities for as long as the process lives.
 */
package app.util;

public class AppState {
    /**
     * "bookmark" lists the bookmarked subjects only, any other value lists them all.
     */
    public static String listMode = "all";
    public static int mainId;
}
