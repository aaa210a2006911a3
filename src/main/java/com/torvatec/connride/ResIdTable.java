package com.torvatec.connride;

/**
 * Holds 336 int constants, each named by case, letter and an optional digit from 0 to 5. Every
 * value is a compile-time constant, so the compiler copies it into each class that reads it. Any
 * such class must be recompiled when a value changes, or it keeps the old number.
 */
public final class ResIdTable
{
  /**
   * Values rise strictly when the names are ordered first by suffix (none, then 0 to 5), then
   * lowercase before uppercase, then by letter. Within one suffix, resLowerZ is below resUpperA,
   * and every suffix tier sits wholly above the previous one. Since no two values are equal, any
   * set of these can serve as case labels in one switch without a duplicate-label error.
   */
  public static final int resLowerA = 2131427349;
  /**
   * The suffix 0 tier starts just above the bare tier: resUpperZ is 2131427653 and this is
   * 2131427655, a step of 2. Steps between neighbours are not fixed, so never derive one constant
   * from another by adding an offset. For example, resLowerA to resLowerB is a step of 57.
   */
  public static final int resLowerA0 = 2131427655;
  /**
   * The suffix 1 tier begins here at 2131427868, which is 13 above resUpperZ0 (2131427855).
   */
  public static final int resLowerA1 = 2131427868;
  public static final int resLowerA2 = 2131428124;
  public static final int resLowerA3 = 2131428481;
  public static final int resLowerA4 = 2131428753;
  /**
   * Suffix 5 is the top tier and exists only for lowercase A through X. There is no resLowerY5, no
   * resLowerZ5 and no uppercase name with 5. Within one letter the suffix order holds too:
   * resLowerA5 minus resLowerA is 2131428963 − 2131427349 = 1614.
   */
  public static final int resLowerA5 = 2131428963;
  public static final int resLowerB = 2131427406;
  public static final int resLowerB0 = 2131427656;
  public static final int resLowerB1 = 2131427869;
  public static final int resLowerB2 = 2131428137;
  public static final int resLowerB3 = 2131428501;
  public static final int resLowerB4 = 2131428757;
  public static final int resLowerB5 = 2131428973;
  public static final int resLowerC = 2131427407;
  public static final int resLowerC0 = 2131427658;
  public static final int resLowerC1 = 2131427870;
  public static final int resLowerC2 = 2131428169;
  public static final int resLowerC3 = 2131428502;
  public static final int resLowerC4 = 2131428758;
  public static final int resLowerC5 = 2131428986;
  public static final int resLowerD = 2131427408;
  public static final int resLowerD0 = 2131427664;
  public static final int resLowerD1 = 2131427875;
  public static final int resLowerD2 = 2131428170;
  public static final int resLowerD3 = 2131428503;
  public static final int resLowerD4 = 2131428766;
  public static final int resLowerD5 = 2131428991;
  public static final int resLowerE = 2131427409;
  public static final int resLowerE0 = 2131427665;
  public static final int resLowerE1 = 2131427880;
  public static final int resLowerE2 = 2131428175;
  public static final int resLowerE3 = 2131428508;
  public static final int resLowerE4 = 2131428781;
  public static final int resLowerE5 = 2131428995;
  public static final int resLowerF = 2131427411;
  public static final int resLowerF0 = 2131427675;
  public static final int resLowerF1 = 2131427881;
  public static final int resLowerF2 = 2131428185;
  public static final int resLowerF3 = 2131428518;
  public static final int resLowerF4 = 2131428793;
  public static final int resLowerF5 = 2131429000;
  public static final int resLowerG = 2131427413;
  public static final int resLowerG0 = 2131427681;
  public static final int resLowerG1 = 2131427884;
  public static final int resLowerG2 = 2131428191;
  public static final int resLowerG3 = 2131428519;
  public static final int resLowerG4 = 2131428794;
  public static final int resLowerG5 = 2131429001;
  public static final int resLowerH = 2131427422;
  public static final int resLowerH0 = 2131427685;
  public static final int resLowerH1 = 2131427888;
  public static final int resLowerH2 = 2131428192;
  public static final int resLowerH3 = 2131428520;
  public static final int resLowerH4 = 2131428795;
  public static final int resLowerH5 = 2131429002;
  public static final int resLowerI = 2131427425;
  public static final int resLowerI0 = 2131427687;
  public static final int resLowerI1 = 2131427890;
  public static final int resLowerI2 = 2131428193;
  public static final int resLowerI3 = 2131428523;
  public static final int resLowerI4 = 2131428796;
  public static final int resLowerI5 = 2131429003;
  public static final int resLowerJ = 2131427427;
  public static final int resLowerJ0 = 2131427688;
  public static final int resLowerJ1 = 2131427891;
  public static final int resLowerJ2 = 2131428194;
  public static final int resLowerJ3 = 2131428525;
  public static final int resLowerJ4 = 2131428798;
  public static final int resLowerJ5 = 2131429004;
  public static final int resLowerK = 2131427446;
  public static final int resLowerK0 = 2131427694;
  public static final int resLowerK1 = 2131427892;
  public static final int resLowerK2 = 2131428196;
  public static final int resLowerK3 = 2131428526;
  public static final int resLowerK4 = 2131428799;
  public static final int resLowerK5 = 2131429006;
  public static final int resLowerL = 2131427449;
  public static final int resLowerL0 = 2131427701;
  public static final int resLowerL1 = 2131427893;
  public static final int resLowerL2 = 2131428197;
  public static final int resLowerL3 = 2131428568;
  public static final int resLowerL4 = 2131428817;
  public static final int resLowerL5 = 2131429007;
  public static final int resLowerM = 2131427450;
  public static final int resLowerM0 = 2131427702;
  public static final int resLowerM1 = 2131427896;
  public static final int resLowerM2 = 2131428209;
  public static final int resLowerM3 = 2131428569;
  public static final int resLowerM4 = 2131428822;
  public static final int resLowerM5 = 2131429009;
  public static final int resLowerN = 2131427451;
  public static final int resLowerN0 = 2131427734;
  public static final int resLowerN1 = 2131427897;
  public static final int resLowerN2 = 2131428217;
  public static final int resLowerN3 = 2131428570;
  public static final int resLowerN4 = 2131428827;
  public static final int resLowerN5 = 2131429010;
  public static final int resLowerO = 2131427452;
  public static final int resLowerO0 = 2131427735;
  public static final int resLowerO1 = 2131427898;
  public static final int resLowerO2 = 2131428222;
  public static final int resLowerO3 = 2131428572;
  public static final int resLowerO4 = 2131428828;
  public static final int resLowerO5 = 2131429011;
  public static final int resLowerP = 2131427458;
  public static final int resLowerP0 = 2131427740;
  public static final int resLowerP1 = 2131427904;
  public static final int resLowerP2 = 2131428223;
  public static final int resLowerP3 = 2131428574;
  public static final int resLowerP4 = 2131428829;
  public static final int resLowerP5 = 2131429012;
  public static final int resLowerQ = 2131427473;
  public static final int resLowerQ0 = 2131427744;
  public static final int resLowerQ1 = 2131427908;
  public static final int resLowerQ2 = 2131428224;
  public static final int resLowerQ3 = 2131428575;
  public static final int resLowerQ4 = 2131428830;
  public static final int resLowerQ5 = 2131429014;
  public static final int resLowerR = 2131427474;
  public static final int resLowerR0 = 2131427745;
  public static final int resLowerR1 = 2131427910;
  public static final int resLowerR2 = 2131428226;
  public static final int resLowerR3 = 2131428576;
  public static final int resLowerR4 = 2131428853;
  public static final int resLowerR5 = 2131429016;
  public static final int resLowerS = 2131427485;
  public static final int resLowerS0 = 2131427746;
  public static final int resLowerS1 = 2131427927;
  public static final int resLowerS2 = 2131428227;
  public static final int resLowerS3 = 2131428585;
  public static final int resLowerS4 = 2131428859;
  public static final int resLowerS5 = 2131429017;
  public static final int resLowerT = 2131427497;
  public static final int resLowerT0 = 2131427759;
  public static final int resLowerT1 = 2131427928;
  public static final int resLowerT2 = 2131428229;
  public static final int resLowerT3 = 2131428595;
  public static final int resLowerT4 = 2131428860;
  public static final int resLowerT5 = 2131429020;
  public static final int resLowerU = 2131427498;
  public static final int resLowerU0 = 2131427761;
  public static final int resLowerU1 = 2131427933;
  public static final int resLowerU2 = 2131428234;
  public static final int resLowerU3 = 2131428598;
  public static final int resLowerU4 = 2131428861;
  public static final int resLowerU5 = 2131429027;
  public static final int resLowerV = 2131427499;
  public static final int resLowerV0 = 2131427763;
  public static final int resLowerV1 = 2131427948;
  public static final int resLowerV2 = 2131428246;
  public static final int resLowerV3 = 2131428599;
  public static final int resLowerV4 = 2131428862;
  public static final int resLowerV5 = 2131429039;
  public static final int resLowerW = 2131427504;
  public static final int resLowerW0 = 2131427766;
  public static final int resLowerW1 = 2131427956;
  public static final int resLowerW2 = 2131428252;
  public static final int resLowerW3 = 2131428602;
  public static final int resLowerW4 = 2131428865;
  public static final int resLowerW5 = 2131429044;
  public static final int resLowerX = 2131427510;
  public static final int resLowerX0 = 2131427769;
  public static final int resLowerX1 = 2131427962;
  public static final int resLowerX2 = 2131428255;
  public static final int resLowerX3 = 2131428623;
  public static final int resLowerX4 = 2131428869;
  public static final int resLowerX5 = 2131429073;
  /**
   * Lowercase Y and Z stop at suffix 4, so the suffix 5 tier ends at resLowerX5.
   */
  public static final int resLowerY = 2131427513;
  public static final int resLowerY0 = 2131427781;
  public static final int resLowerY1 = 2131427983;
  public static final int resLowerY2 = 2131428256;
  public static final int resLowerY3 = 2131428655;
  public static final int resLowerY4 = 2131428871;
  public static final int resLowerZ = 2131427518;
  public static final int resLowerZ0 = 2131427787;
  public static final int resLowerZ1 = 2131427984;
  public static final int resLowerZ2 = 2131428259;
  public static final int resLowerZ3 = 2131428663;
  public static final int resLowerZ4 = 2131428872;
  /**
   * Uppercase names run only from no suffix to 4. The bare uppercase tier spans 2131427520 to
   * 2131427653 and sits between resLowerZ (2131427518) and resLowerA0 (2131427655).
   */
  public static final int resUpperA = 2131427520;
  public static final int resUpperA0 = 2131427789;
  public static final int resUpperA1 = 2131427987;
  public static final int resUpperA2 = 2131428267;
  public static final int resUpperA3 = 2131428678;
  public static final int resUpperA4 = 2131428877;
  public static final int resUpperB = 2131427528;
  public static final int resUpperB0 = 2131427790;
  public static final int resUpperB1 = 2131427988;
  public static final int resUpperB2 = 2131428335;
  public static final int resUpperB3 = 2131428680;
  public static final int resUpperB4 = 2131428878;
  public static final int resUpperC = 2131427553;
  public static final int resUpperC0 = 2131427798;
  public static final int resUpperC1 = 2131427997;
  public static final int resUpperC2 = 2131428342;
  public static final int resUpperC3 = 2131428681;
  public static final int resUpperC4 = 2131428881;
  public static final int resUpperD = 2131427557;
  public static final int resUpperD0 = 2131427799;
  public static final int resUpperD1 = 2131428016;
  public static final int resUpperD2 = 2131428343;
  public static final int resUpperD3 = 2131428684;
  public static final int resUpperD4 = 2131428887;
  public static final int resUpperE = 2131427560;
  public static final int resUpperE0 = 2131427806;
  public static final int resUpperE1 = 2131428017;
  public static final int resUpperE2 = 2131428377;
  public static final int resUpperE3 = 2131428689;
  public static final int resUpperE4 = 2131428895;
  public static final int resUpperF = 2131427571;
  public static final int resUpperF0 = 2131427807;
  public static final int resUpperF1 = 2131428018;
  public static final int resUpperF2 = 2131428378;
  public static final int resUpperF3 = 2131428691;
  public static final int resUpperF4 = 2131428907;
  public static final int resUpperG = 2131427573;
  public static final int resUpperG0 = 2131427808;
  public static final int resUpperG1 = 2131428021;
  public static final int resUpperG2 = 2131428379;
  public static final int resUpperG3 = 2131428699;
  public static final int resUpperG4 = 2131428926;
  public static final int resUpperH = 2131427574;
  public static final int resUpperH0 = 2131427809;
  public static final int resUpperH1 = 2131428025;
  public static final int resUpperH2 = 2131428380;
  public static final int resUpperH3 = 2131428705;
  public static final int resUpperH4 = 2131428933;
  public static final int resUpperI = 2131427585;
  public static final int resUpperI0 = 2131427810;
  public static final int resUpperI1 = 2131428026;
  public static final int resUpperI2 = 2131428416;
  public static final int resUpperI3 = 2131428706;
  public static final int resUpperI4 = 2131428934;
  public static final int resUpperJ = 2131427586;
  public static final int resUpperJ0 = 2131427811;
  public static final int resUpperJ1 = 2131428027;
  public static final int resUpperJ2 = 2131428417;
  public static final int resUpperJ3 = 2131428707;
  public static final int resUpperJ4 = 2131428938;
  public static final int resUpperK = 2131427594;
  public static final int resUpperK0 = 2131427812;
  public static final int resUpperK1 = 2131428028;
  public static final int resUpperK2 = 2131428418;
  public static final int resUpperK3 = 2131428708;
  public static final int resUpperK4 = 2131428941;
  public static final int resUpperL = 2131427595;
  public static final int resUpperL0 = 2131427813;
  public static final int resUpperL1 = 2131428029;
  public static final int resUpperL2 = 2131428419;
  public static final int resUpperL3 = 2131428709;
  public static final int resUpperL4 = 2131428948;
  public static final int resUpperM = 2131427612;
  public static final int resUpperM0 = 2131427814;
  public static final int resUpperM1 = 2131428030;
  public static final int resUpperM2 = 2131428420;
  public static final int resUpperM3 = 2131428710;
  public static final int resUpperM4 = 2131428949;
  public static final int resUpperN = 2131427613;
  public static final int resUpperN0 = 2131427815;
  public static final int resUpperN1 = 2131428031;
  public static final int resUpperN2 = 2131428421;
  public static final int resUpperN3 = 2131428721;
  public static final int resUpperN4 = 2131428950;
  public static final int resUpperO = 2131427614;
  public static final int resUpperO0 = 2131427816;
  public static final int resUpperO1 = 2131428055;
  public static final int resUpperO2 = 2131428422;
  public static final int resUpperO3 = 2131428722;
  public static final int resUpperO4 = 2131428951;
  public static final int resUpperP = 2131427615;
  public static final int resUpperP0 = 2131427817;
  public static final int resUpperP1 = 2131428072;
  public static final int resUpperP2 = 2131428424;
  public static final int resUpperP3 = 2131428723;
  public static final int resUpperP4 = 2131428952;
  public static final int resUpperQ = 2131427616;
  public static final int resUpperQ0 = 2131427834;
  public static final int resUpperQ1 = 2131428073;
  public static final int resUpperQ2 = 2131428453;
  public static final int resUpperQ3 = 2131428726;
  public static final int resUpperQ4 = 2131428953;
  public static final int resUpperR = 2131427617;
  public static final int resUpperR0 = 2131427835;
  public static final int resUpperR1 = 2131428074;
  public static final int resUpperR2 = 2131428454;
  public static final int resUpperR3 = 2131428727;
  public static final int resUpperR4 = 2131428954;
  public static final int resUpperS = 2131427619;
  public static final int resUpperS0 = 2131427843;
  public static final int resUpperS1 = 2131428075;
  public static final int resUpperS2 = 2131428456;
  public static final int resUpperS3 = 2131428728;
  public static final int resUpperS4 = 2131428955;
  public static final int resUpperT = 2131427620;
  public static final int resUpperT0 = 2131427847;
  public static final int resUpperT1 = 2131428080;
  public static final int resUpperT2 = 2131428457;
  public static final int resUpperT3 = 2131428729;
  public static final int resUpperT4 = 2131428956;
  public static final int resUpperU = 2131427621;
  public static final int resUpperU0 = 2131427850;
  public static final int resUpperU1 = 2131428082;
  public static final int resUpperU2 = 2131428467;
  public static final int resUpperU3 = 2131428730;
  public static final int resUpperU4 = 2131428957;
  public static final int resUpperV = 2131427622;
  public static final int resUpperV0 = 2131427851;
  public static final int resUpperV1 = 2131428085;
  public static final int resUpperV2 = 2131428471;
  public static final int resUpperV3 = 2131428731;
  public static final int resUpperV4 = 2131428958;
  public static final int resUpperW = 2131427623;
  public static final int resUpperW0 = 2131427852;
  public static final int resUpperW1 = 2131428089;
  public static final int resUpperW2 = 2131428472;
  public static final int resUpperW3 = 2131428735;
  public static final int resUpperW4 = 2131428959;
  public static final int resUpperX = 2131427627;
  public static final int resUpperX0 = 2131427853;
  public static final int resUpperX1 = 2131428090;
  public static final int resUpperX2 = 2131428473;
  public static final int resUpperX3 = 2131428740;
  public static final int resUpperX4 = 2131428960;
  public static final int resUpperY = 2131427638;
  public static final int resUpperY0 = 2131427854;
  public static final int resUpperY1 = 2131428093;
  public static final int resUpperY2 = 2131428474;
  public static final int resUpperY3 = 2131428742;
  public static final int resUpperY4 = 2131428961;
  public static final int resUpperZ = 2131427653;
  public static final int resUpperZ0 = 2131427855;
  public static final int resUpperZ1 = 2131428115;
  public static final int resUpperZ2 = 2131428475;
  public static final int resUpperZ3 = 2131428752;
  /**
   * resUpperZ4 is the top of the suffix 4 tier at 2131428962, one below resLowerA5. The largest
   * value in the table is resLowerX5 at 2131429073, so all values lie within 1724 of resLowerA.
   */
  public static final int resUpperZ4 = 2131428962;
}
