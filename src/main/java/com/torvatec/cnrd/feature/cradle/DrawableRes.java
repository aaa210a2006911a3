package com.torvatec.cnrd.feature.cradle;

/**
 * Hard-coded Android resource IDs for drawables. Each value has the 0xPPTTEEEE layout: package
 * byte 0x7f for the application, type byte 0x07 for drawables in this build, then a 16-bit entry
 * index. These are plain literals, not references to a generated R class. They stay correct only
 * while the packaged resource table assigns the same numbers. Adding, removing or renaming
 * drawables can shift entry indices, and these would then point at a different image or at
 * nothing.
 */
public final class DrawableRes {
    /**
     * Worked example: 0x7f070188 splits into package 0x7f, type 0x07 and entry 0x0188, which is
     * index 392 in the drawable table. The field name repeats the hex digits of its value, so a
     * changed value needs a matching rename or the name will mislead.
     */
    public static final int drawable7f070188 = 0x7f070188;
    /**
     * Every field is a static final int with a literal initializer, which makes it a compile-time
     * constant. The Java compiler copies the number into each class that reads it. Changing a
     * value here has no effect on callers that were already compiled until they are rebuilt.
     */
    public static final int drawable7f0701e4 = 0x7f0701e4;
    public static final int drawable7f07027e = 0x7f07027e;
    public static final int drawable7f070189 = 0x7f070189;
    public static final int drawable7f0701e5 = 0x7f0701e5;
    public static final int drawable7f07027f = 0x7f07027f;
    public static final int drawable7f07018a = 0x7f07018a;
    public static final int drawable7f0701e6 = 0x7f0701e6;
    public static final int drawable7f070280 = 0x7f070280;
    public static final int drawable7f07018b = 0x7f07018b;
    public static final int drawable7f0701e7 = 0x7f0701e7;
    public static final int drawable7f070281 = 0x7f070281;
    public static final int drawable7f07018c = 0x7f07018c;
    public static final int drawable7f0701e8 = 0x7f0701e8;
    public static final int drawable7f070282 = 0x7f070282;
    public static final int drawable7f07018d = 0x7f07018d;
    public static final int drawable7f0701e9 = 0x7f0701e9;
    public static final int drawable7f070283 = 0x7f070283;
    public static final int drawable7f07018e = 0x7f07018e;
    public static final int drawable7f0701ea = 0x7f0701ea;
    /**
     * The set is sparse. 0x7f070283 is followed by 0x7f070286, and entries 0x0284 and 0x0285 never
     * appear. A neighbouring ID cannot be found by adding one to a listed value; only the listed
     * values are known here.
     */
    public static final int drawable7f070286 = 0x7f070286;
    public static final int drawable7f07018f = 0x7f07018f;
    public static final int drawable7f0701ed = 0x7f0701ed;
    public static final int drawable7f070287 = 0x7f070287;
    public static final int drawable7f070190 = 0x7f070190;
    public static final int drawable7f0701ee = 0x7f0701ee;
    public static final int drawable7f070288 = 0x7f070288;
    public static final int drawable7f070191 = 0x7f070191;
    public static final int drawable7f0701ef = 0x7f0701ef;
    public static final int drawable7f070289 = 0x7f070289;
    public static final int drawable7f070192 = 0x7f070192;
    public static final int drawable7f0701f0 = 0x7f0701f0;
    public static final int drawable7f07028a = 0x7f07028a;
    public static final int drawable7f070193 = 0x7f070193;
    public static final int drawable7f0701f1 = 0x7f0701f1;
    public static final int drawable7f07028b = 0x7f07028b;
    public static final int drawable7f070194 = 0x7f070194;
    public static final int drawable7f0701f2 = 0x7f0701f2;
    public static final int drawable7f07028c = 0x7f07028c;
    public static final int drawable7f070195 = 0x7f070195;
    public static final int drawable7f0701f3 = 0x7f0701f3;
    public static final int drawable7f07028d = 0x7f07028d;
    public static final int drawable7f070196 = 0x7f070196;
    public static final int drawable7f0701f4 = 0x7f0701f4;
    public static final int drawable7f07028e = 0x7f07028e;
    public static final int drawable7f070198 = 0x7f070198;
    public static final int drawable7f0701f5 = 0x7f0701f5;
    public static final int drawable7f07028f = 0x7f07028f;
    public static final int drawable7f07019a = 0x7f07019a;
    public static final int drawable7f0701f6 = 0x7f0701f6;
    public static final int drawable7f070290 = 0x7f070290;
    public static final int drawable7f07019b = 0x7f07019b;
    public static final int drawable7f0701f7 = 0x7f0701f7;
    public static final int drawable7f070291 = 0x7f070291;
    public static final int drawable7f07019d = 0x7f07019d;
    public static final int drawable7f0701f8 = 0x7f0701f8;
    public static final int drawable7f070292 = 0x7f070292;
    public static final int drawable7f07019e = 0x7f07019e;
    public static final int drawable7f0701f9 = 0x7f0701f9;
    public static final int drawable7f070293 = 0x7f070293;
    public static final int drawable7f0701a2 = 0x7f0701a2;
    public static final int drawable7f0701fa = 0x7f0701fa;
    public static final int drawable7f070294 = 0x7f070294;
    public static final int drawable7f0701a3 = 0x7f0701a3;
    public static final int drawable7f0701fb = 0x7f0701fb;
    public static final int drawable7f070295 = 0x7f070295;
    public static final int drawable7f0701a4 = 0x7f0701a4;
    public static final int drawable7f0701fc = 0x7f0701fc;
    public static final int drawable7f070296 = 0x7f070296;
    public static final int drawable7f0701a5 = 0x7f0701a5;
    public static final int drawable7f0701fd = 0x7f0701fd;
    public static final int drawable7f070297 = 0x7f070297;
    public static final int drawable7f0701a6 = 0x7f0701a6;
    public static final int drawable7f0701fe = 0x7f0701fe;
    public static final int drawable7f070298 = 0x7f070298;
    public static final int drawable7f0701a7 = 0x7f0701a7;
    public static final int drawable7f0701ff = 0x7f0701ff;
    public static final int drawable7f070299 = 0x7f070299;
    /**
     * Declaration order is not numeric order. This entry, 0x00fa or index 250, sits below the
     * 0x0188 that opens the class. No initializer depends on another field, so reordering or
     * grouping the declarations changes nothing at runtime.
     */
    public static final int drawable7f0700fa = 0x7f0700fa;
    public static final int drawable7f0701a8 = 0x7f0701a8;
    public static final int drawable7f070200 = 0x7f070200;
    public static final int drawable7f07029a = 0x7f07029a;
    public static final int drawable7f0700fb = 0x7f0700fb;
    public static final int drawable7f0701aa = 0x7f0701aa;
    public static final int drawable7f070201 = 0x7f070201;
    public static final int drawable7f07029b = 0x7f07029b;
    public static final int drawable7f0700fc = 0x7f0700fc;
    public static final int drawable7f0701ab = 0x7f0701ab;
    public static final int drawable7f070202 = 0x7f070202;
    public static final int drawable7f07029c = 0x7f07029c;
    public static final int drawable7f0700fe = 0x7f0700fe;
    public static final int drawable7f0701ac = 0x7f0701ac;
    public static final int drawable7f070203 = 0x7f070203;
    public static final int drawable7f07029d = 0x7f07029d;
    public static final int drawable7f070106 = 0x7f070106;
    public static final int drawable7f0701ad = 0x7f0701ad;
    public static final int drawable7f070204 = 0x7f070204;
    public static final int drawable7f07029e = 0x7f07029e;
    public static final int drawable7f07010a = 0x7f07010a;
    public static final int drawable7f0701ae = 0x7f0701ae;
    public static final int drawable7f070205 = 0x7f070205;
    public static final int drawable7f07029f = 0x7f07029f;
    public static final int drawable7f07010b = 0x7f07010b;
    public static final int drawable7f0701b0 = 0x7f0701b0;
    public static final int drawable7f070206 = 0x7f070206;
    public static final int drawable7f0702a0 = 0x7f0702a0;
    public static final int drawable7f070113 = 0x7f070113;
    public static final int drawable7f0701b1 = 0x7f0701b1;
    public static final int drawable7f070207 = 0x7f070207;
    public static final int drawable7f0702b1 = 0x7f0702b1;
    public static final int drawable7f070115 = 0x7f070115;
    public static final int drawable7f0701b2 = 0x7f0701b2;
    public static final int drawable7f070218 = 0x7f070218;
    public static final int drawable7f0702b2 = 0x7f0702b2;
    public static final int drawable7f07011b = 0x7f07011b;
    public static final int drawable7f0701b3 = 0x7f0701b3;
    public static final int drawable7f070219 = 0x7f070219;
    public static final int drawable7f0702b3 = 0x7f0702b3;
    public static final int drawable7f07011d = 0x7f07011d;
    public static final int drawable7f0701b5 = 0x7f0701b5;
    public static final int drawable7f07021a = 0x7f07021a;
    public static final int drawable7f0702df = 0x7f0702df;
    public static final int drawable7f07011e = 0x7f07011e;
    public static final int drawable7f0701b6 = 0x7f0701b6;
    public static final int drawable7f070220 = 0x7f070220;
    public static final int drawable7f0702e0 = 0x7f0702e0;
    public static final int drawable7f07011f = 0x7f07011f;
    public static final int drawable7f0701b9 = 0x7f0701b9;
    public static final int drawable7f070221 = 0x7f070221;
    public static final int drawable7f0703e5 = 0x7f0703e5;
    public static final int drawable7f070120 = 0x7f070120;
    public static final int drawable7f0701ba = 0x7f0701ba;
    public static final int drawable7f070222 = 0x7f070222;
    /**
     * Each value appears only once in this class. Two fields holding the same number would still
     * compile, but they would name the same drawable. Both would also collide if they were used
     * together as case labels in one switch.
     */
    public static final int drawable7f0704af = 0x7f0704af;
    public static final int drawable7f070124 = 0x7f070124;
    public static final int drawable7f0701bb = 0x7f0701bb;
    public static final int drawable7f070223 = 0x7f070223;
    public static final int drawable7f0704b0 = 0x7f0704b0;
    public static final int drawable7f07015c = 0x7f07015c;
    public static final int drawable7f0701bc = 0x7f0701bc;
    public static final int drawable7f070224 = 0x7f070224;
    public static final int drawable7f0704b1 = 0x7f0704b1;
    public static final int drawable7f070179 = 0x7f070179;
    public static final int drawable7f0701be = 0x7f0701be;
    public static final int drawable7f070273 = 0x7f070273;
    public static final int drawable7f0704b2 = 0x7f0704b2;
    public static final int drawable7f07017d = 0x7f07017d;
    public static final int drawable7f0701da = 0x7f0701da;
    public static final int drawable7f070274 = 0x7f070274;
    public static final int drawable7f0704b3 = 0x7f0704b3;
    public static final int drawable7f07017e = 0x7f07017e;
    public static final int drawable7f0701db = 0x7f0701db;
    public static final int drawable7f070275 = 0x7f070275;
    public static final int drawable7f0704b4 = 0x7f0704b4;
    public static final int drawable7f07017f = 0x7f07017f;
    public static final int drawable7f0701dc = 0x7f0701dc;
    public static final int drawable7f070276 = 0x7f070276;
    public static final int drawable7f0704b5 = 0x7f0704b5;
    public static final int drawable7f070180 = 0x7f070180;
    public static final int drawable7f0701dd = 0x7f0701dd;
    public static final int drawable7f070277 = 0x7f070277;
    public static final int drawable7f0704b6 = 0x7f0704b6;
    public static final int drawable7f070181 = 0x7f070181;
    public static final int drawable7f0701de = 0x7f0701de;
    public static final int drawable7f070278 = 0x7f070278;
    public static final int drawable7f0704b7 = 0x7f0704b7;
    public static final int drawable7f070182 = 0x7f070182;
    public static final int drawable7f0701df = 0x7f0701df;
    public static final int drawable7f070279 = 0x7f070279;
    public static final int drawable7f0704b8 = 0x7f0704b8;
    public static final int drawable7f070183 = 0x7f070183;
    public static final int drawable7f0701e0 = 0x7f0701e0;
    public static final int drawable7f07027a = 0x7f07027a;
    public static final int drawable7f0704ba = 0x7f0704ba;
    public static final int drawable7f070185 = 0x7f070185;
    public static final int drawable7f0701e1 = 0x7f0701e1;
    public static final int drawable7f07027c = 0x7f07027c;
    public static final int drawable7f0704bb = 0x7f0704bb;
    public static final int drawable7f070187 = 0x7f070187;
    public static final int drawable7f0701e3 = 0x7f0701e3;
    public static final int drawable7f07027d = 0x7f07027d;
}
