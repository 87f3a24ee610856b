/*
 * Lists resource ids as static int fields, each with the shared upper 16 bits 0x7f07 and an entry
 * index in the lower 16 bits. Other code reads the fields directly. The class is abstract with no
 * instance members, so it is never instantiated. Entries are sorted by index but sparse, so an
 * index with no field simply has no id here.
 */
package app.resources;

/**
 * Resource ids; each field is named after its id in hex.
 */
public abstract class DimenIds {
    /**
     * The base 0x7f070000 is 2131165184, and entry 0x63 adds 99, giving 2131165283.
     */
    public static int res_7f070063 = 2131165283;
    public static int res_7f070064 = 2131165284;
    public static int res_7f070065 = 2131165285;
    public static int res_7f070066 = 2131165286;
    public static int res_7f070067 = 2131165287;
    public static int res_7f07006c = 2131165292;
    public static int res_7f07006d = 2131165293;
    public static int res_7f07006f = 2131165295;
    public static int res_7f070071 = 2131165297;
    public static int res_7f070074 = 2131165300;
    public static int res_7f07007e = 2131165310;
    public static int res_7f07008d = 2131165325;
    public static int res_7f07008e = 2131165326;
    public static int res_7f070094 = 2131165332;
    public static int res_7f0700db = 2131165403;
    public static int res_7f0700dc = 2131165404;
    public static int res_7f0700df = 2131165407;
    public static int res_7f0700e0 = 2131165408;
    public static int res_7f0700e1 = 2131165409;
    public static int res_7f0700e4 = 2131165412;
    public static int res_7f0700e8 = 2131165416;
    public static int res_7f0700ea = 2131165418;
    public static int res_7f07011d = 2131165469;
    public static int res_7f07011f = 2131165471;
    public static int res_7f070121 = 2131165473;
    public static int res_7f070122 = 2131165474;
    /**
     * Entry 0x1f0 is 496, so this value is 2131165184 + 496 = 2131165680.
     */
    public static int res_7f0701f0 = 2131165680;
    public static int res_7f0702a6 = 2131165862;
    public static int res_7f0702ad = 2131165869;
    public static int res_7f0702b0 = 2131165872;
    public static int res_7f070336 = 2131166006;
    public static int res_7f070337 = 2131166007;
    public static int res_7f070338 = 2131166008;
    public static int res_7f07033e = 2131166014;
    public static int res_7f070341 = 2131166017;
    /**
     * Entries 0x346 through 0x34f are contiguous, giving ten values from 2131166022 to 2131166031.
     */
    public static int res_7f070346 = 2131166022;
    public static int res_7f070347 = 2131166023;
    public static int res_7f070348 = 2131166024;
    public static int res_7f070349 = 2131166025;
    public static int res_7f07034a = 2131166026;
    public static int res_7f07034b = 2131166027;
    public static int res_7f07034c = 2131166028;
    public static int res_7f07034d = 2131166029;
    public static int res_7f07034e = 2131166030;
    public static int res_7f07034f = 2131166031;
    public static int res_7f070354 = 2131166036;
    public static int res_7f070355 = 2131166037;
    public static int res_7f07035b = 2131166043;
    public static int res_7f07035c = 2131166044;
    public static int res_7f07035e = 2131166046;
    /**
     * These fields are not final, so each read takes the current static value at runtime rather
     * than a constant copied into the caller.
     */
    public static int res_7f070384 = 2131166084;
    public static int res_7f070385 = 2131166085;
    public static int res_7f070387 = 2131166087;
    public static int res_7f07038b = 2131166091;
    public static int res_7f07038c = 2131166092;
    public static int res_7f07038d = 2131166093;
    public static int res_7f070399 = 2131166105;
    public static int res_7f07039a = 2131166106;
    public static int res_7f07039b = 2131166107;
    public static int res_7f07039c = 2131166108;
    public static int res_7f07039d = 2131166109;
    public static int res_7f0703b2 = 2131166130;
    public static int res_7f0703b4 = 2131166132;
    public static int res_7f0703d1 = 2131166161;
    public static int res_7f0703d2 = 2131166162;
    public static int res_7f0703d3 = 2131166163;
    public static int res_7f0703f3 = 2131166195;
    public static int res_7f070400 = 2131166208;
    public static int res_7f07040d = 2131166221;
    public static int res_7f07040e = 2131166222;
    public static int res_7f07040f = 2131166223;
    /**
     * This is the highest entry: 0x410 is 1040, giving 2131166224. New fields should keep
     * ascending order, with the value matching the name.
     */
    public static int res_7f070410 = 2131166224;
}
