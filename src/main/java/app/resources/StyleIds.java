/*
 * Resource ids with the shared upper 16 bits 0x7f14, held as static int fields in ascending entry
 * order for direct reads. The abstract class is never instantiated.
 */
package app.resources;

/**
 * Resource ids; each field is named after its id in hex.
 */
public abstract class StyleIds {
    /**
     * 0x7f140000 is 2132017152; entry 0x16c adds 364, giving 2132017516.
     */
    public static int res_7f14016c = 2132017516;
    public static int res_7f1401bf = 2132017599;
    public static int res_7f14022d = 2132017709;
    public static int res_7f140274 = 2132017780;
    public static int res_7f14027a = 2132017786;
    public static int res_7f1402ad = 2132017837;
    public static int res_7f1402b9 = 2132017849;
    public static int res_7f1402c1 = 2132017857;
    public static int res_7f1402cf = 2132017871;
    public static int res_7f1403cf = 2132018127;
    public static int res_7f1403d0 = 2132018128;
    public static int res_7f1403d1 = 2132018129;
    public static int res_7f1403d2 = 2132018130;
    public static int res_7f1403d8 = 2132018136;
    public static int res_7f1403d9 = 2132018137;
    public static int res_7f1403ea = 2132018154;
    public static int res_7f14044b = 2132018251;
    public static int res_7f140480 = 2132018304;
    public static int res_7f1404ae = 2132018350;
    public static int res_7f1404af = 2132018351;
    public static int res_7f1404b7 = 2132018359;
    public static int res_7f1404c5 = 2132018373;
    public static int res_7f1404cf = 2132018383;
    public static int res_7f1404d0 = 2132018384;
    public static int res_7f1404d3 = 2132018387;
    public static int res_7f1404d7 = 2132018391;
    public static int res_7f1404d8 = 2132018392;
    public static int res_7f1404f0 = 2132018416;
    public static int res_7f140511 = 2132018449;
    public static int res_7f140513 = 2132018451;
    /**
     * The last entry, 0x51b, is 1307, giving 2132018459. Keep each value equal to the hex in its
     * name.
     */
    public static int res_7f14051b = 2132018459;
}
