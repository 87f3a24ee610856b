/*
 * Static int resource ids whose upper 16 bits are all 0x7f0d, listed in ascending entry order for
 * direct field access. No instances are created, since the class is abstract and has only static
 * members.
 */
package app.resources;

/**
 * Resource ids; each field is named after its id in hex.
 */
public abstract class RawIds {
    /**
     * 0x7f0d0000 is 2131558400; entry 0x26 adds 38, giving 2131558438.
     */
    public static int res_7f0d0026 = 2131558438;
    public static int res_7f0d0027 = 2131558439;
    public static int res_7f0d0032 = 2131558450;
    public static int res_7f0d0033 = 2131558451;
    public static int res_7f0d0034 = 2131558452;
    public static int res_7f0d004b = 2131558475;
    public static int res_7f0d004c = 2131558476;
    public static int res_7f0d0053 = 2131558483;
    public static int res_7f0d0054 = 2131558484;
    public static int res_7f0d0055 = 2131558485;
    public static int res_7f0d0057 = 2131558487;
    public static int res_7f0d0058 = 2131558488;
    public static int res_7f0d0059 = 2131558489;
    public static int res_7f0d005a = 2131558490;
    public static int res_7f0d006a = 2131558506;
    public static int res_7f0d006b = 2131558507;
    public static int res_7f0d006c = 2131558508;
    public static int res_7f0d006e = 2131558510;
    public static int res_7f0d0070 = 2131558512;
    public static int res_7f0d0073 = 2131558515;
    public static int res_7f0d0074 = 2131558516;
    public static int res_7f0d0079 = 2131558521;
    public static int res_7f0d007a = 2131558522;
    /**
     * The last entry, 0x80, is 128, giving 2131558528. Each value must match the hex in its field
     * name.
     */
    public static int res_7f0d0080 = 2131558528;
}
