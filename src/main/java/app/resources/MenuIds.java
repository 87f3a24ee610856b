package app.resources;

/**
 * Resource ids; each field is named after its id in hex.
 */
public abstract class MenuIds {
    /**
     * Type byte 0x11: base 2131820544 plus entry 2 gives 2131820546.
     */
    public static int res_7f110002 = 2131820546;
}
