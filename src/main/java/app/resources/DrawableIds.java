/*
 * Resource ids sharing the prefix 0x7f08, read as static fields; the abstract class is never
 * instantiated.
 */
package app.resources;

/**
 * Resource ids; each field is named after its id in hex.
 */
public abstract class DrawableIds {
    /**
     * 0x7f080000 is 2131230720; entry 0x13b adds 315, giving 2131231035.
     */
    public static int res_7f08013b = 2131231035;
    public static int res_7f0801be = 2131231166;
    public static int res_7f0801c0 = 2131231168;
    public static int res_7f080214 = 2131231252;
    public static int res_7f080215 = 2131231253;
    public static int res_7f080216 = 2131231254;
    public static int res_7f08021f = 2131231263;
    public static int res_7f080222 = 2131231266;
    public static int res_7f080228 = 2131231272;
    public static int res_7f080238 = 2131231288;
}
