/*
 * Holds Android resource ids as public static int fields so other code can pass them to resource
 * and view calls. Each value is a packed 32-bit id in the usual 0xPPTTEEEE layout. Every field
 * here shares the upper 16 bits 0x7f04, so the values differ only in the low 16-bit entry index.
 * The class is abstract and has only static members, so nothing creates an instance of it and
 * callers read the fields directly.
 */
package app.resources;

/**
 * Resource ids; each field is named after its id in hex.
 */
public abstract class AttrIds {
    /**
     * Worked example: 0x7f040000 is 2130968576, and entry 0x42 adds 66, giving 2130968642.
     */
    public static int res_7f040042 = 2130968642;
    public static int res_7f04006c = 2130968684;
    /**
     * Entries 0x93 through 0x96 are consecutive, so their values run from 2130968723 to 2130968726
     * without gaps.
     */
    public static int res_7f040093 = 2130968723;
    public static int res_7f040094 = 2130968724;
    public static int res_7f040095 = 2130968725;
    public static int res_7f040096 = 2130968726;
    public static int res_7f0400f4 = 2130968820;
    public static int res_7f040117 = 2130968855;
    public static int res_7f040118 = 2130968856;
    public static int res_7f040119 = 2130968857;
    public static int res_7f04011a = 2130968858;
    public static int res_7f04012c = 2130968876;
    public static int res_7f040134 = 2130968884;
    public static int res_7f040137 = 2130968887;
    public static int res_7f040139 = 2130968889;
    public static int res_7f040147 = 2130968903;
    public static int res_7f040149 = 2130968905;
    public static int res_7f04014a = 2130968906;
    public static int res_7f04014e = 2130968910;
    public static int res_7f040150 = 2130968912;
    public static int res_7f040193 = 2130968979;
    public static int res_7f04020c = 2130969100;
    public static int res_7f04020d = 2130969101;
    public static int res_7f04020e = 2130969102;
    public static int res_7f040213 = 2130969107;
    /**
     * The fields are not final, so they are not compile-time constants. They cannot be used as
     * switch case labels, and javac does not inline them, so every read fetches the current static
     * value.
     */
    public static int res_7f0402e7 = 2130969319;
    public static int res_7f0402e8 = 2130969320;
    public static int res_7f0402f8 = 2130969336;
    public static int res_7f0403a9 = 2130969513;
    public static int res_7f0403aa = 2130969514;
    public static int res_7f0403ae = 2130969518;
    public static int res_7f0403b8 = 2130969528;
    public static int res_7f0403b9 = 2130969529;
    public static int res_7f0403c0 = 2130969536;
    public static int res_7f0403c3 = 2130969539;
    public static int res_7f0403cd = 2130969549;
    public static int res_7f0403d4 = 2130969556;
    public static int res_7f0403d5 = 2130969557;
    public static int res_7f0403d6 = 2130969558;
    public static int res_7f0403eb = 2130969579;
    public static int res_7f0403f9 = 2130969593;
    public static int res_7f0403fd = 2130969597;
    public static int res_7f0403ff = 2130969599;
    public static int res_7f040401 = 2130969601;
    public static int res_7f040402 = 2130969602;
    public static int res_7f040403 = 2130969603;
    public static int res_7f040408 = 2130969608;
    public static int res_7f040409 = 2130969609;
    public static int res_7f04040b = 2130969611;
    public static int res_7f04040c = 2130969612;
    public static int res_7f04040f = 2130969615;
    public static int res_7f04041f = 2130969631;
    public static int res_7f040430 = 2130969648;
    public static int res_7f0404c1 = 2130969793;
    public static int res_7f0404cc = 2130969804;
    public static int res_7f0404fb = 2130969851;
    public static int res_7f04051e = 2130969886;
    public static int res_7f04051f = 2130969887;
    public static int res_7f040521 = 2130969889;
    public static int res_7f040522 = 2130969890;
    public static int res_7f040523 = 2130969891;
    public static int res_7f040524 = 2130969892;
    public static int res_7f04058d = 2130969997;
    public static int res_7f0405af = 2130970031;
    /**
     * This is the largest entry here: 0x642 is 1602, and 2130968576 + 1602 = 2130970178. Any added
     * field must keep its decimal value equal to the hex in its name.
     */
    public static int res_7f040642 = 2130970178;
}
