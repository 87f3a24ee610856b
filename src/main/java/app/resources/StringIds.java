/*
 * Holds resource ids as mutable public static int fields that share the upper 16 bits 0x7f13, with
 * the lower 16 bits giving each entry's index. Callers read them directly, since the abstract
 * class has no instance state. Because the fields are not final, they are read at runtime rather
 * than inlined, and any assignment to one is seen by every later reader.
 */
package app.resources;

/**
 * Resource ids; each field is named after its id in hex.
 */
public abstract class StringIds {
    /**
     * The base 0x7f130000 is 2131951616, and entry 0x22 adds 34, giving 2131951650.
     */
    public static int res_7f130022 = 2131951650;
    public static int res_7f130023 = 2131951651;
    public static int res_7f130024 = 2131951652;
    public static int res_7f130052 = 2131951698;
    public static int res_7f130053 = 2131951699;
    public static int res_7f130054 = 2131951700;
    public static int res_7f130055 = 2131951701;
    public static int res_7f130071 = 2131951729;
    public static int res_7f1300bc = 2131951804;
    public static int res_7f1300d9 = 2131951833;
    public static int res_7f1300dc = 2131951836;
    public static int res_7f1300ef = 2131951855;
    public static int res_7f1300f0 = 2131951856;
    public static int res_7f1300f1 = 2131951857;
    public static int res_7f1300f2 = 2131951858;
    public static int res_7f1300f3 = 2131951859;
    public static int res_7f1300fd = 2131951869;
    public static int res_7f1300fe = 2131951870;
    public static int res_7f1300ff = 2131951871;
    public static int res_7f130102 = 2131951874;
    public static int res_7f13010e = 2131951886;
    public static int res_7f130119 = 2131951897;
    public static int res_7f13011a = 2131951898;
    /**
     * Entries 0x119 through 0x11e are consecutive: 0x119 is 281, so the six values run from
     * 2131951897 to 2131951902.
     */
    public static int res_7f13011b = 2131951899;
    public static int res_7f13011c = 2131951900;
    public static int res_7f13011d = 2131951901;
    public static int res_7f13011e = 2131951902;
    public static int res_7f130122 = 2131951906;
    public static int res_7f130123 = 2131951907;
    public static int res_7f130126 = 2131951910;
    public static int res_7f130127 = 2131951911;
    public static int res_7f130128 = 2131951912;
    public static int res_7f130129 = 2131951913;
    public static int res_7f13012a = 2131951914;
    public static int res_7f13012b = 2131951915;
    public static int res_7f13012c = 2131951916;
    public static int res_7f13012d = 2131951917;
    public static int res_7f13012f = 2131951919;
    public static int res_7f130130 = 2131951920;
    public static int res_7f130131 = 2131951921;
    public static int res_7f130138 = 2131951928;
    public static int res_7f13013c = 2131951932;
    public static int res_7f13013d = 2131951933;
    public static int res_7f13013e = 2131951934;
    public static int res_7f13013f = 2131951935;
    /**
     * Entries 0x13c through 0x145 form an unbroken run of ten, from 2131951932 to 2131951941.
     */
    public static int res_7f130140 = 2131951936;
    public static int res_7f130141 = 2131951937;
    public static int res_7f130142 = 2131951938;
    public static int res_7f130143 = 2131951939;
    public static int res_7f130144 = 2131951940;
    public static int res_7f130145 = 2131951941;
    public static int res_7f130155 = 2131951957;
    /**
     * This is the largest entry here: 0x167 is 359, and 2131951616 + 359 = 2131951975.
     */
    public static int res_7f130167 = 2131951975;
}
