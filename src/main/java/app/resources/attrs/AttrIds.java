/*
 * Holds two kinds of fixed data for other code to read directly: a long run of int constants with
 * small values from 0 to 64, and a group of int arrays filled with large hexadecimal values.
 * Nothing here computes anything, so there is no call order to respect and no state beyond the
 * fields themselves. The scalar constants are compile-time constants that the compiler copies into
 * each class reading them. The arrays are created once when this class is initialized and are then
 * the same objects for every reader.
 */
package app.resources.attrs;

/**
 * Declared final with no explicit constructor, so Java supplies a public no-argument one; every
 * member is static, so an instance would carry nothing of its own.
 */
public final class AttrIds {
  /**
   * Each static final int initialized with a literal is a constant variable, so javac writes its
   * value into every class that reads it. Changing a number here reaches callers only once they
   * are recompiled, and a caller left uncompiled keeps the old value without any error.
   */
  public static final int attrIdA = 5;
  public static final int attrIdA0 = 40;
  public static final int attrIdA1 = 2;
  public static final int attrIdA2 = 1;
  public static final int attrIdA3 = 21;
  public static final int attrIdA4 = 10;
  public static final int attrIdA5 = 46;
  public static final int attrIdB = 6;
  public static final int attrIdB0 = 41;
  public static final int attrIdB4 = 12;
  public static final int attrIdB5 = 47;
  public static final int attrIdC = 7;
  /**
   * Values repeat freely across names: attrIdC1, attrIdC2 and attrIdC3 are all 0. A switch using
   * two of them as case labels fails to compile with a duplicate label, and an int read back
   * cannot tell which name produced it.
   */
  public static final int attrIdC1 = 0;
  public static final int attrIdC2 = 0;
  public static final int attrIdC3 = 0;
  public static final int attrIdC4 = 14;
  public static final int attrIdC5 = 48;
  public static final int attrIdD = 8;
  public static final int attrIdD0 = 0;
  public static final int attrIdD2 = 1;
  public static final int attrIdD3 = 1;
  public static final int attrIdD5 = 49;
  public static final int attrIdE = 9;
  public static final int attrIdE0 = 1;
  public static final int attrIdE1 = 0;
  public static final int attrIdE3 = 2;
  public static final int attrIdE4 = 0;
  public static final int attrIdE5 = 50;
  public static final int attrIdF = 10;
  public static final int attrIdF0 = 2;
  public static final int attrIdF1 = 1;
  public static final int attrIdF2 = 0;
  public static final int attrIdF3 = 3;
  public static final int attrIdF5 = 51;
  public static final int attrIdG = 11;
  public static final int attrIdG0 = 3;
  public static final int attrIdG1 = 2;
  public static final int attrIdG2 = 1;
  public static final int attrIdG3 = 4;
  public static final int attrIdG4 = 0;
  public static final int attrIdG5 = 52;
  public static final int attrIdH = 12;
  public static final int attrIdH0 = 4;
  public static final int attrIdH1 = 3;
  public static final int attrIdH2 = 2;
  public static final int attrIdH3 = 5;
  public static final int attrIdH4 = 1;
  public static final int attrIdH5 = 53;
  public static final int attrIdI = 13;
  public static final int attrIdI0 = 5;
  public static final int attrIdI1 = 4;
  public static final int attrIdI3 = 6;
  public static final int attrIdI4 = 2;
  public static final int attrIdI5 = 54;
  public static final int attrIdJ = 14;
  public static final int attrIdJ0 = 6;
  public static final int attrIdJ1 = 5;
  public static final int attrIdJ2 = 0;
  public static final int attrIdJ3 = 7;
  public static final int attrIdJ4 = 3;
  /**
   * The suffix-5 values climb by one from attrIdA5 = 46 through attrIdI5 = 54 and then jump to 57
   * here; no constant in this class holds 55 or 56.
   */
  public static final int attrIdJ5 = 57;
  public static final int attrIdK = 15;
  public static final int attrIdK1 = 6;
  public static final int attrIdK2 = 1;
  public static final int attrIdK4 = 4;
  public static final int attrIdK5 = 58;
  public static final int attrIdL = 16;
  public static final int attrIdL0 = 0;
  public static final int attrIdL1 = 7;
  public static final int attrIdL2 = 2;
  public static final int attrIdL3 = 0;
  public static final int attrIdL4 = 5;
  public static final int attrIdL5 = 59;
  public static final int attrIdM0 = 1;
  public static final int attrIdM1 = 8;
  public static final int attrIdM3 = 1;
  public static final int attrIdM4 = 6;
  public static final int attrIdM5 = 60;
  /**
   * The bare-letter constants run 5 through 16 from attrIdA to attrIdL, with no attrIdM, and then
   * restart here at 0, climbing by one to 12 at attrIdZ.
   */
  public static final int attrIdN = 0;
  public static final int attrIdN1 = 9;
  public static final int attrIdN2 = 0;
  public static final int attrIdN3 = 2;
  public static final int attrIdN4 = 7;
  public static final int attrIdN5 = 61;
  public static final int attrIdO = 1;
  public static final int attrIdO0 = 0;
  public static final int attrIdO1 = 10;
  public static final int attrIdO2 = 1;
  public static final int attrIdO4 = 8;
  public static final int attrIdO5 = 62;
  public static final int attrIdP = 2;
  public static final int attrIdP0 = 1;
  public static final int attrIdP1 = 11;
  public static final int attrIdP2 = 2;
  public static final int attrIdP3 = 0;
  public static final int attrIdP4 = 9;
  public static final int attrIdP5 = 63;
  public static final int attrIdQ = 3;
  public static final int attrIdQ0 = 2;
  public static final int attrIdQ1 = 12;
  public static final int attrIdQ3 = 1;
  public static final int attrIdQ4 = 10;
  public static final int attrIdQ5 = 64;
  public static final int attrIdR = 4;
  public static final int attrIdR1 = 13;
  public static final int attrIdR2 = 0;
  public static final int attrIdR3 = 2;
  public static final int attrIdR4 = 11;
  /**
   * Because of that restart, bare letters pair up on equal values. attrIdA and attrIdS are both 5,
   * attrIdB and attrIdT both 6, and so on up to attrIdH and attrIdZ, both 12, so an equality test
   * against one of these ints also matches its partner.
   */
  public static final int attrIdS = 5;
  public static final int attrIdS0 = 0;
  public static final int attrIdS1 = 14;
  public static final int attrIdS3 = 3;
  public static final int attrIdS4 = 12;
  /**
   * Suffix-5 values restart at 0 here after attrIdQ5 = 64, the largest value held by any scalar in
   * this class; attrIdR has no suffix-5 member, and attrIdW5 repeats 0.
   */
  public static final int attrIdS5 = 0;
  public static final int attrIdT = 6;
  public static final int attrIdT0 = 1;
  public static final int attrIdT1 = 15;
  public static final int attrIdT2 = 0;
  public static final int attrIdT3 = 4;
  public static final int attrIdT4 = 13;
  public static final int attrIdT5 = 1;
  public static final int attrIdU = 7;
  public static final int attrIdU0 = 2;
  public static final int attrIdU1 = 16;
  public static final int attrIdU3 = 5;
  public static final int attrIdU4 = 14;
  public static final int attrIdU5 = 2;
  public static final int attrIdV = 8;
  public static final int attrIdV0 = 3;
  /**
   * attrIdV1 jumps from 16 (attrIdU1) to 19, with attrIdW1 following at 20; no attrIdX1 exists,
   * and attrIdY1 starts again at 0.
   */
  public static final int attrIdV1 = 19;
  public static final int attrIdV2 = 0;
  public static final int attrIdV3 = 6;
  public static final int attrIdV4 = 15;
  public static final int attrIdW = 9;
  public static final int attrIdW0 = 4;
  public static final int attrIdW1 = 20;
  public static final int attrIdW2 = 1;
  public static final int attrIdW3 = 7;
  public static final int attrIdW4 = 16;
  public static final int attrIdW5 = 0;
  public static final int attrIdX = 10;
  public static final int attrIdX0 = 5;
  public static final int attrIdX2 = 2;
  public static final int attrIdX3 = 8;
  public static final int attrIdX4 = 17;
  public static final int attrIdX5 = 1;
  public static final int attrIdY = 11;
  public static final int attrIdY0 = 6;
  public static final int attrIdY1 = 0;
  public static final int attrIdY2 = 3;
  public static final int attrIdY3 = 9;
  public static final int attrIdY4 = 18;
  public static final int attrIdY5 = 2;
  public static final int attrIdZ = 12;
  public static final int attrIdZ0 = 7;
  public static final int attrIdZ1 = 1;
  public static final int attrIdZ2 = 4;
  public static final int attrIdZ3 = 10;
  public static final int attrIdZ4 = 19;
  public static final int attrIdZ5 = 3;
  /**
   * attrIdLowerA0 = 13 does not follow on from attrIdZ0 = 7, so no suffix-0 constant holds 8 to
   * 12. From here the Lower suffix-0 values climb by one up to attrIdLowerY0 = 37.
   */
  public static final int attrIdLowerA0 = 13;
  public static final int attrIdLowerA1 = 8;
  public static final int attrIdLowerA2 = 2;
  public static final int attrIdLowerA3 = 5;
  public static final int attrIdLowerA4 = 11;
  public static final int attrIdLowerA5 = 20;
  public static final int attrIdLowerA6 = 4;
  public static final int attrIdLowerB = 0;
  public static final int attrIdLowerB0 = 14;
  public static final int attrIdLowerB1 = 9;
  public static final int attrIdLowerB3 = 6;
  public static final int attrIdLowerB4 = 12;
  public static final int attrIdLowerB5 = 21;
  public static final int attrIdLowerB6 = 5;
  public static final int attrIdLowerC = 1;
  public static final int attrIdLowerC0 = 15;
  public static final int attrIdLowerC1 = 10;
  public static final int attrIdLowerC2 = 1;
  public static final int attrIdLowerC3 = 7;
  public static final int attrIdLowerC4 = 13;
  public static final int attrIdLowerC5 = 22;
  public static final int attrIdLowerC6 = 6;
  public static final int attrIdLowerD = 2;
  public static final int attrIdLowerD0 = 16;
  public static final int attrIdLowerD1 = 11;
  public static final int attrIdLowerD2 = 2;
  public static final int attrIdLowerD3 = 8;
  public static final int attrIdLowerD4 = 14;
  public static final int attrIdLowerD5 = 23;
  public static final int attrIdLowerE = 3;
  public static final int attrIdLowerE0 = 17;
  public static final int attrIdLowerE1 = 12;
  public static final int attrIdLowerE2 = 3;
  public static final int attrIdLowerE3 = 9;
  public static final int attrIdLowerE4 = 15;
  public static final int attrIdLowerE5 = 24;
  public static final int attrIdLowerF = 4;
  public static final int attrIdLowerF0 = 18;
  public static final int attrIdLowerF1 = 13;
  public static final int attrIdLowerF2 = 4;
  public static final int attrIdLowerF4 = 16;
  public static final int attrIdLowerF5 = 25;
  public static final int attrIdLowerG = 5;
  public static final int attrIdLowerG0 = 19;
  public static final int attrIdLowerG1 = 14;
  public static final int attrIdLowerG2 = 6;
  public static final int attrIdLowerG3 = 0;
  public static final int attrIdLowerG4 = 17;
  public static final int attrIdLowerG5 = 26;
  public static final int attrIdLowerH = 6;
  public static final int attrIdLowerH0 = 20;
  public static final int attrIdLowerH1 = 15;
  public static final int attrIdLowerH2 = 7;
  public static final int attrIdLowerH3 = 2;
  public static final int attrIdLowerH4 = 18;
  public static final int attrIdLowerH5 = 27;
  public static final int attrIdLowerI = 7;
  public static final int attrIdLowerI0 = 21;
  public static final int attrIdLowerI1 = 16;
  public static final int attrIdLowerI2 = 8;
  public static final int attrIdLowerI3 = 3;
  public static final int attrIdLowerI4 = 19;
  public static final int attrIdLowerI5 = 28;
  public static final int attrIdLowerJ0 = 22;
  public static final int attrIdLowerJ1 = 17;
  public static final int attrIdLowerJ2 = 9;
  public static final int attrIdLowerJ3 = 4;
  public static final int attrIdLowerJ4 = 20;
  public static final int attrIdLowerJ5 = 29;
  /**
   * Bare Lower constants reset to 0 three times after attrIdLowerB: here after attrIdLowerI
   * reached 7, then at attrIdLowerN and at attrIdLowerV. As a result, four bare Lower names
   * (LowerB, LowerK, LowerN, LowerV) all hold 0.
   */
  public static final int attrIdLowerK = 0;
  public static final int attrIdLowerK0 = 23;
  public static final int attrIdLowerK1 = 18;
  public static final int attrIdLowerK3 = 5;
  public static final int attrIdLowerK4 = 21;
  public static final int attrIdLowerK5 = 30;
  public static final int attrIdLowerL = 1;
  public static final int attrIdLowerL0 = 24;
  public static final int attrIdLowerL1 = 19;
  public static final int attrIdLowerL2 = 0;
  public static final int attrIdLowerL3 = 6;
  public static final int attrIdLowerL4 = 22;
  public static final int attrIdLowerL5 = 31;
  public static final int attrIdLowerM0 = 25;
  public static final int attrIdLowerM2 = 1;
  public static final int attrIdLowerM3 = 7;
  public static final int attrIdLowerM4 = 23;
  public static final int attrIdLowerM5 = 32;
  public static final int attrIdLowerN = 0;
  public static final int attrIdLowerN0 = 26;
  public static final int attrIdLowerN1 = 0;
  public static final int attrIdLowerN2 = 2;
  public static final int attrIdLowerN3 = 8;
  public static final int attrIdLowerN4 = 24;
  public static final int attrIdLowerN5 = 33;
  public static final int attrIdLowerO = 1;
  public static final int attrIdLowerO0 = 27;
  public static final int attrIdLowerO1 = 1;
  public static final int attrIdLowerO2 = 3;
  public static final int attrIdLowerO3 = 9;
  public static final int attrIdLowerO4 = 25;
  public static final int attrIdLowerO5 = 34;
  public static final int attrIdLowerP = 2;
  public static final int attrIdLowerP0 = 28;
  public static final int attrIdLowerP2 = 4;
  public static final int attrIdLowerP3 = 10;
  public static final int attrIdLowerP5 = 35;
  public static final int attrIdLowerQ = 3;
  public static final int attrIdLowerQ0 = 29;
  public static final int attrIdLowerQ1 = 0;
  public static final int attrIdLowerQ2 = 5;
  public static final int attrIdLowerQ3 = 11;
  public static final int attrIdLowerQ4 = 0;
  public static final int attrIdLowerQ5 = 36;
  public static final int attrIdLowerR = 4;
  public static final int attrIdLowerR0 = 30;
  public static final int attrIdLowerR1 = 1;
  public static final int attrIdLowerR2 = 6;
  public static final int attrIdLowerR3 = 12;
  public static final int attrIdLowerR4 = 1;
  public static final int attrIdLowerR5 = 37;
  public static final int attrIdLowerS = 5;
  public static final int attrIdLowerS0 = 31;
  public static final int attrIdLowerS2 = 7;
  public static final int attrIdLowerS3 = 13;
  public static final int attrIdLowerS4 = 2;
  public static final int attrIdLowerS5 = 38;
  public static final int attrIdLowerT = 6;
  public static final int attrIdLowerT0 = 32;
  public static final int attrIdLowerT1 = 0;
  public static final int attrIdLowerT2 = 8;
  public static final int attrIdLowerT3 = 14;
  public static final int attrIdLowerT4 = 3;
  public static final int attrIdLowerT5 = 39;
  public static final int attrIdLowerU0 = 33;
  public static final int attrIdLowerU2 = 9;
  public static final int attrIdLowerU3 = 15;
  public static final int attrIdLowerU4 = 4;
  public static final int attrIdLowerU5 = 40;
  public static final int attrIdLowerV = 0;
  public static final int attrIdLowerV0 = 34;
  public static final int attrIdLowerV1 = 0;
  public static final int attrIdLowerV3 = 16;
  public static final int attrIdLowerV4 = 5;
  public static final int attrIdLowerV5 = 41;
  public static final int attrIdLowerW = 1;
  public static final int attrIdLowerW0 = 35;
  public static final int attrIdLowerW1 = 1;
  public static final int attrIdLowerW2 = 0;
  public static final int attrIdLowerW3 = 17;
  public static final int attrIdLowerW4 = 6;
  public static final int attrIdLowerW5 = 42;
  public static final int attrIdLowerX = 2;
  public static final int attrIdLowerX0 = 36;
  public static final int attrIdLowerX2 = 1;
  public static final int attrIdLowerX3 = 18;
  public static final int attrIdLowerX4 = 7;
  public static final int attrIdLowerX5 = 43;
  public static final int attrIdLowerY = 3;
  public static final int attrIdLowerY0 = 37;
  public static final int attrIdLowerY1 = 0;
  public static final int attrIdLowerY3 = 19;
  public static final int attrIdLowerY4 = 8;
  public static final int attrIdLowerY5 = 44;
  public static final int attrIdLowerZ = 4;
  /**
   * Breaks the one-step climb: with attrIdLowerZ0 at 39 no suffix-0 constant holds 38, while the
   * largest suffix-0 values, 40 and 41, belong to attrIdA0 and attrIdB0.
   */
  public static final int attrIdLowerZ0 = 39;
  public static final int attrIdLowerZ1 = 1;
  public static final int attrIdLowerZ2 = 0;
  public static final int attrIdLowerZ3 = 20;
  public static final int attrIdLowerZ4 = 9;
  public static final int attrIdLowerZ5 = 45;
  /**
   * Every array below keeps its values in strictly ascending numeric order, and a value's position
   * counts from 0, so inserting an entry anywhere but the end moves each later entry up by one
   * position. Only the reference is final: each array object exists once, so an element written
   * through any reader is seen by all others. This array has 8 entries, positions 0 to 7.
   */
  public static final int[] attrIdsA = new int[] { 0x10100d4, 0x101048f, 0x1010540, 0x7f0401a4, 0x7f0401bd, 0x7f0402a7, 0x7f0402a8, 0x7f0403f6 };
  public static final int[] attrIdsJ = new int[] { 0x7f0402a2, 0x7f0402a3 };
  public static final int[] attrIdsM = new int[] { 0x7f040057, 0x7f040061, 0x7f040063, 0x7f040213, 0x7f0402e4, 0x7f04032e, 0x7f0404ae };
  /**
   * 18 entries, positions 0 to 17; after position 1 every value starts with 0x7f04. The value
   * 0x7f040085 from attrIdsS2 is not among them, even though its neighbours 0x7f040084 and
   * 0x7f040086 are.
   */
  public static final int[] attrIdsU = new int[] { 0x101011f, 0x1010440, 0x7f04005f, 0x7f040080, 0x7f040081, 0x7f040082, 0x7f040083, 0x7f040084, 0x7f040086, 0x7f040087, 0x7f040088, 0x7f0401fd, 0x7f04033e, 0x7f040342, 0x7f040345, 0x7f040348, 0x7f0403b0, 0x7f0403b3 };
  /**
   * 42 entries, positions 0 to 41. It opens with 0x1010034, which is also the first value of
   * attrIdsI2, attrIdsR5 and attrIdsV5, and it holds 0x101011f, which also appears in attrIdsU,
   * attrIdsB3 and attrIdsF4.
   */
  public static final int[] attrIdsUpperM = new int[] { 0x1010034, 0x1010095, 0x1010098, 0x10100ab, 0x101011f, 0x101014f, 0x10101e5, 0x7f0400d3, 0x7f0400d4, 0x7f0400d7, 0x7f0400d8, 0x7f0400da, 0x7f0400db, 0x7f0400dc, 0x7f0400de, 0x7f0400df, 0x7f0400e0, 0x7f0400e1, 0x7f0400e2, 0x7f0400e3, 0x7f0400e4, 0x7f0400e9, 0x7f0400ea, 0x7f0400eb, 0x7f0400ed, 0x7f0400fc, 0x7f0400fd, 0x7f0400fe, 0x7f0400ff, 0x7f040100, 0x7f040101, 0x7f040102, 0x7f0401b2, 0x7f04020a, 0x7f040217, 0x7f04021c, 0x7f040392, 0x7f0403b0, 0x7f0403b3, 0x7f0403bb, 0x7f040455, 0x7f04045e };
  public static final int[] attrIdsC0 = new int[] { 0x7f0400d2, 0x7f0400e5, 0x7f0400e6, 0x7f0400e7, 0x7f0403a8, 0x7f0403c5, 0x7f0403c7 };
  public static final int[] attrIdsK0 = new int[] { 0x7f0400f8, 0x7f0400fb };
  public static final int[] attrIdsN0 = new int[] { 0x7f0400f9, 0x7f0402db, 0x7f0403aa };
  /**
   * Twenty entries, positions 0 to 19; unlike attrIdsA or attrIdsD1, every value here starts with
   * 0x7f04.
   */
  public static final int[] attrIdsR0 = new int[] { 0x7f040107, 0x7f040108, 0x7f040146, 0x7f0401bf, 0x7f0401c0, 0x7f0401c1, 0x7f0401c2, 0x7f0401c3, 0x7f0401c4, 0x7f0401c5, 0x7f0401c8, 0x7f0401f6, 0x7f0402e7, 0x7f04039b, 0x7f04039d, 0x7f0403f7, 0x7f04047b, 0x7f04047d, 0x7f04047e, 0x7f040489 };
  public static final int[] attrIdsM1 = new int[] { 0x7f040264, 0x7f040265 };
  public static final int[] attrIdsP1 = new int[] { 0x7f04007e, 0x7f04007f };
  /**
   * Holds only the first value of attrIdsP1, so position 0 selects the same value in both arrays
   * while position 1 exists only in attrIdsP1.
   */
  public static final int[] attrIdsS1 = new int[] { 0x7f04007e };
  public static final int[] attrIdsU1 = new int[] { 0x7f04024d, 0x7f0402ab };
  public static final int[] attrIdsX1 = new int[] { 0x1010109, 0x1010200, 0x7f0401f7 };
  public static final int[] attrIdsB1 = new int[] { 0x1010220 };
  /**
   * 21 entries; it starts with 0x10100d4, the first value of attrIdsA as well. It also shares
   * 0x7f0401a4 with attrIdsA, though at position 9 here against position 3 there.
   */
  public static final int[] attrIdsD1 = new int[] { 0x10100d4, 0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x10101e5, 0x7f04005f, 0x7f040060, 0x7f040151, 0x7f0401a4, 0x7f040215, 0x7f040218, 0x7f040219, 0x7f04021a, 0x7f04021d, 0x7f04021f, 0x7f040392, 0x7f0403b0, 0x7f0403b3, 0x7f0403fc, 0x7f0403fd };
  public static final int[] attrIdsX1Upper = new int[] { 0x7f0400d1, 0x7f0403a8, 0x7f0403c7 };
  public static final int[] attrIdsB2 = new int[] { 0x101020d, 0x7f04016a, 0x7f04016b, 0x7f04016c, 0x7f04016d, 0x7f04032d, 0x7f040381, 0x7f0404d2, 0x7f0404d3, 0x7f0404d4 };
  /**
   * 10 entries; its first four values, 0x10101b7 to 0x10101ba, also appear in the same order in
   * attrIdsD1, at positions 1 to 4 there against 0 to 3 here.
   */
  public static final int[] attrIdsK2 = new int[] { 0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x7f04023d, 0x7f040246, 0x7f040247, 0x7f04024e, 0x7f04024f, 0x7f040253 };
  /**
   * attrIdsV2 and the next array have identical contents but are two separate objects. attrIdsV2
   * == attrIdsY2 is false while java.util.Arrays.equals on them is true, and an element written
   * into one leaves the other unchanged.
   */
  public static final int[] attrIdsV2 = new int[] { 0x7f0400b2, 0x7f0404ab };
  public static final int[] attrIdsY2 = new int[] { 0x7f0400b2, 0x7f0404ab };
  /**
   * Holds just 0x7f0403b0 and 0x7f0403b3, which also sit side by side in attrIdsU, attrIdsUpperM,
   * attrIdsD1 and attrIdsF4. In attrIdsU they are at positions 16 and 17 rather than 0 and 1, so a
   * position is only meaningful against the array it was counted in.
   */
  public static final int[] attrIdsB2Upper = new int[] { 0x7f0403b0, 0x7f0403b3 };
  public static final int[] attrIdsE2 = new int[] { 0x10104b6, 0x101057f, 0x7f0402aa };
  /**
   * Shares its last two values, 0x101057f and 0x7f0402aa, with attrIdsE2 and differs only at
   * position 0, so positions 1 and 2 select the same value in both.
   */
  public static final int[] attrIdsI2 = new int[] { 0x1010034, 0x101057f, 0x7f0402aa };
  public static final int[] attrIdsM2 = new int[] { 0x7f040325, 0x7f040401, 0x7f04047c };
  public static final int[] attrIdsQ2 = new int[] { 0x7f0402db };
  public static final int[] attrIdsS2 = new int[] { 0x7f040085 };
  /**
   * 10 entries running upward by one from 0x7f04014c to 0x7f040156 with 0x7f040151 skipped; that
   * skipped value appears instead in attrIdsD1.
   */
  public static final int[] attrIdsU2 = new int[] { 0x7f04014c, 0x7f04014d, 0x7f04014e, 0x7f04014f, 0x7f040150, 0x7f040152, 0x7f040153, 0x7f040154, 0x7f040155, 0x7f040156 };
  /**
   * 22 entries, positions 0 to 21; its first value 0x101000e is also the first value of attrIdsF4.
   */
  public static final int[] attrIdsF3 = new int[] { 0x101000e, 0x1010024, 0x1010146, 0x10102de, 0x10102df, 0x7f040201, 0x7f040202, 0x7f040259, 0x7f04025a, 0x7f040466, 0x7f040467, 0x7f040468, 0x7f040469, 0x7f04046a, 0x7f04046e, 0x7f04046f, 0x7f040470, 0x7f040474, 0x7f040496, 0x7f040497, 0x7f040498, 0x7f04049a };
  public static final int[] attrIdsB3 = new int[] { 0x101011f, 0x7f04002d, 0x7f040046, 0x7f04005c, 0x7f04005f, 0x7f040060, 0x7f0401a4, 0x7f0402e2 };
  public static final int[] attrIdsK3 = new int[] { 0x1010002, 0x10100f2, 0x101014f };
  /**
   * 26 entries running upward by one from 0x7f040417, except that 0x7f04042e is absent. Position
   * equals value minus 0x7f040417 only through 0x7f04042d at position 22, and 0x7f04042f sits at
   * 23 rather than 24.
   */
  public static final int[] attrIdsO3 = new int[] { 0x7f040417, 0x7f040418, 0x7f040419, 0x7f04041a, 0x7f04041b, 0x7f04041c, 0x7f04041d, 0x7f04041e, 0x7f04041f, 0x7f040420, 0x7f040421, 0x7f040422, 0x7f040423, 0x7f040424, 0x7f040425, 0x7f040426, 0x7f040427, 0x7f040428, 0x7f040429, 0x7f04042a, 0x7f04042b, 0x7f04042c, 0x7f04042d, 0x7f04042f, 0x7f040430, 0x7f040431 };
  public static final int[] attrIdsP4 = new int[] { 0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x101009a, 0x101009b, 0x1010161, 0x1010162, 0x1010163, 0x1010164, 0x10103ac, 0x1010585, 0x7f0401eb, 0x7f0401f4, 0x7f040437, 0x7f040459 };
  public static final int[] attrIdsD4 = new int[] { 0x7f040457 };
  /**
   * 65 entries, positions 0 to 64, the only array in this class with more than 42 entries. 64 is
   * also the largest scalar value above (attrIdQ5), and of these arrays only this one has an
   * element at that position.
   */
  public static final int[] attrIdsF4 = new int[] { 0x101000e, 0x101009a, 0x101011f, 0x101013f, 0x1010150, 0x7f04009a, 0x7f04009b, 0x7f04009c, 0x7f04009d, 0x7f04009e, 0x7f04009f, 0x7f0400a0, 0x7f0400a1, 0x7f0400a2, 0x7f0400a3, 0x7f0400a4, 0x7f040157, 0x7f040158, 0x7f040159, 0x7f04015a, 0x7f04015b, 0x7f04015c, 0x7f0401aa, 0x7f0401ab, 0x7f0401ac, 0x7f0401ad, 0x7f0401ae, 0x7f0401af, 0x7f0401b5, 0x7f0401b6, 0x7f0401b7, 0x7f0401b8, 0x7f0401b9, 0x7f0401ba, 0x7f0401bb, 0x7f0401be, 0x7f040205, 0x7f040206, 0x7f040207, 0x7f040208, 0x7f04020d, 0x7f04020e, 0x7f04020f, 0x7f040210, 0x7f04034e, 0x7f04034f, 0x7f040350, 0x7f040351, 0x7f040352, 0x7f04035c, 0x7f04035d, 0x7f04035e, 0x7f040370, 0x7f040371, 0x7f040372, 0x7f0403b0, 0x7f0403b3, 0x7f0403e7, 0x7f0403e8, 0x7f0403e9, 0x7f0403ec, 0x7f0403ed, 0x7f040406, 0x7f040407, 0x7f040408 };
  public static final int[] attrIdsR5 = new int[] { 0x1010034, 0x7f0401b0, 0x7f0401b1 };
  /**
   * Seven entries; its last value 0x7f04005f also appears in attrIdsU, attrIdsB3 and attrIdsD1, at
   * positions 2, 4 and 6 there against 6 here.
   */
  public static final int[] attrIdsV5 = new int[] { 0x1010034, 0x10100d5, 0x10100f6, 0x101013f, 0x1010140, 0x101014f, 0x7f04005f };
}
