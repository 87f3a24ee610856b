/*
 * Holds resource ids as public static int fields, all with the upper 16 bits 0x7f0a and an entry
 * index in the lower 16 bits. Other code reads them directly. The abstract class has no instance
 * members and is never instantiated. The fields are not final, so they cannot be switch case
 * labels, and their current value is read at runtime.
 */
package app.resources;

/**
 * Resource ids; each field is named after its id in hex.
 */
public abstract class ViewIds {
    /**
     * The base 0x7f0a0000 is 2131361792, and entry 0x92 adds 146, giving 2131361938.
     */
    public static int res_7f0a0092 = 2131361938;
    public static int res_7f0a009d = 2131361949;
    public static int res_7f0a009f = 2131361951;
    public static int res_7f0a00a8 = 2131361960;
    public static int res_7f0a00aa = 2131361962;
    public static int res_7f0a00af = 2131361967;
    public static int res_7f0a00c2 = 2131361986;
    public static int res_7f0a00c4 = 2131361988;
    public static int res_7f0a00c5 = 2131361989;
    public static int res_7f0a0145 = 2131362117;
    public static int res_7f0a0151 = 2131362129;
    public static int res_7f0a0169 = 2131362153;
    /**
     * Entries 0x18b through 0x197 form a gapless run of thirteen: 0x18b is 395, so the values go
     * from 2131362187 to 2131362199.
     */
    public static int res_7f0a018b = 2131362187;
    public static int res_7f0a018c = 2131362188;
    public static int res_7f0a018d = 2131362189;
    public static int res_7f0a018e = 2131362190;
    public static int res_7f0a018f = 2131362191;
    public static int res_7f0a0190 = 2131362192;
    public static int res_7f0a0191 = 2131362193;
    public static int res_7f0a0192 = 2131362194;
    public static int res_7f0a0193 = 2131362195;
    public static int res_7f0a0194 = 2131362196;
    public static int res_7f0a0195 = 2131362197;
    public static int res_7f0a0196 = 2131362198;
    public static int res_7f0a0197 = 2131362199;
    /**
     * There is no field for entry 0x198, so this value jumps from 2131362199 to 2131362201.
     */
    public static int res_7f0a0199 = 2131362201;
    public static int res_7f0a019a = 2131362202;
    public static int res_7f0a019b = 2131362203;
    public static int res_7f0a019c = 2131362204;
    public static int res_7f0a01a4 = 2131362212;
    public static int res_7f0a01a6 = 2131362214;
    public static int res_7f0a01a7 = 2131362215;
    public static int res_7f0a01a8 = 2131362216;
    public static int res_7f0a01a9 = 2131362217;
    public static int res_7f0a01ab = 2131362219;
    public static int res_7f0a01ac = 2131362220;
    public static int res_7f0a01ad = 2131362221;
    public static int res_7f0a01ae = 2131362222;
    public static int res_7f0a01af = 2131362223;
    public static int res_7f0a01b2 = 2131362226;
    public static int res_7f0a01b9 = 2131362233;
    public static int res_7f0a01bb = 2131362235;
    public static int res_7f0a01bc = 2131362236;
    public static int res_7f0a01bf = 2131362239;
    public static int res_7f0a01c2 = 2131362242;
    public static int res_7f0a01c3 = 2131362243;
    public static int res_7f0a01c4 = 2131362244;
    public static int res_7f0a01c5 = 2131362245;
    public static int res_7f0a01c6 = 2131362246;
    public static int res_7f0a01c7 = 2131362247;
    public static int res_7f0a01c8 = 2131362248;
    public static int res_7f0a01c9 = 2131362249;
    public static int res_7f0a01cb = 2131362251;
    /**
     * Entry 0x246 is 582, so this value is 2131361792 + 582 = 2131362374.
     */
    public static int res_7f0a0246 = 2131362374;
    public static int res_7f0a025f = 2131362399;
    public static int res_7f0a0260 = 2131362400;
    public static int res_7f0a029e = 2131362462;
    public static int res_7f0a029f = 2131362463;
    public static int res_7f0a02a1 = 2131362465;
    public static int res_7f0a02a2 = 2131362466;
    public static int res_7f0a02a3 = 2131362467;
    public static int res_7f0a02a4 = 2131362468;
    public static int res_7f0a02a5 = 2131362469;
    public static int res_7f0a02a6 = 2131362470;
    public static int res_7f0a02b3 = 2131362483;
    public static int res_7f0a02c1 = 2131362497;
    /**
     * This is the highest entry: 0x2ca is 714, giving 2131362506. New fields should keep their
     * value matching their hex name.
     */
    public static int res_7f0a02ca = 2131362506;
}
