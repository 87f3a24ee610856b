package app.resources;

/**
 * Resource ids; each field is named after its id in hex.
 */
public abstract class LayoutIds {
    /**
     * Type byte 0x0b: base 2131427328 plus entry 2 gives 2131427330.
     */
    public static int res_7f0b0002 = 2131427330;
    public static int res_7f0b002d = 2131427373;
    public static int res_7f0b0039 = 2131427385;
}
