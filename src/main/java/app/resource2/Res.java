/*
 * Declares integer constants grouped into static holder classes nested in Res, with each holder
 * keeping its values in a numeric range that no other holder uses, plus a Styleable holder of int
 * arrays paired with position constants. No code here computes anything: every class is final with
 * a private constructor, every member is static, and callers read values by qualified name, as in
 * Res.Layout.a. The int fields are compile-time constants that the Java compiler copies into each
 * class that reads them, while the arrays are single shared objects read at run time. Many array
 * elements are the same numbers that Layout declares, and each position constant indexes only the
 * array declared just before it.
 */
package app.resource2;

/**
 * Res acts only as a namespace and has no fields or methods of its own. Its int holders are
 * declared in rising order of value: every number in one holder is larger than every number in the
 * holder above it, starting with Attr at 2130771968 and ending with Style at 2131886731. A
 * maintainer adding a value can check which holder's range it falls in with that ordering alone.
 */
public final class Res {
    /**
     * Because this is the only constructor and it is private, code outside Res cannot create an
     * instance, and the final modifier rules out subclasses as well. Each nested holder repeats
     * the same pattern for itself, so none of them can be instantiated either and only their
     * static members are ever read.
     */
    private Res() {
    }

    /**
     * Attr has sixteen constants. Fields a through l hold the twelve consecutive values 2130771968
     * to 2130771979, and m through p hold the four consecutive values 2130772005 to 2130772008, so
     * 25 numbers between l and m belong to no field here. None of these numbers occurs in any
     * Styleable array, whose larger elements all lie between Layout's smallest and largest values
     * instead.
     */
    public static final class Attr {
        private Attr() {}

        /**
         * Each field here is static final int with a literal initializer, which makes it a
         * compile-time constant: the compiler copies the number into each class that reads
         * Res.Attr.a, so after a value changes, every reader must be recompiled or it keeps the
         * old number. Field names only need to be unique within their holder, so Attr.a, Layout.a
         * and Styleable.a coexist; a static import of members named a from two holders would make
         * the bare name a ambiguous.
         */
        public static final int a = 2130771968;
        public static final int b = 2130771969;
        public static final int c = 2130771970;
        public static final int d = 2130771971;
        public static final int e = 2130771972;
        public static final int f = 2130771973;
        public static final int g = 2130771974;
        public static final int h = 2130771975;
        public static final int i = 2130771976;
        public static final int j = 2130771977;
        public static final int k = 2130771978;
        public static final int l = 2130771979;
        /**
         * Offsets from a are not uniform across this holder: a plus 11 gives l (2130771979), but m
         * is a plus 37 (2130772005 minus 2130771968). Arithmetic that steps from one field's value
         * to another therefore works only inside one of the two consecutive runs.
         */
        public static final int m = 2130772005;
        public static final int n = 2130772006;
        public static final int o = 2130772007;
        public static final int p = 2130772008;
    }

    /**
     * Drawable2 holds ten constants. Fields a to c are 2130837504 to 2130837506 and d to j are
     * 2130837513 to 2130837519, so the six numbers 2130837507 to 2130837512 belong to no field in
     * this holder. Every value lies below Layout's smallest, 2130968578, and above Attr's largest,
     * 2130772008.
     */
    public static final class Drawable2 {
        private Drawable2() {}

        public static final int a = 2130837504;
        public static final int b = 2130837505;
        public static final int c = 2130837506;
        /**
         * d at 2130837513 is c plus 7, not c plus 1. Adjacent letters in declaration order
         * therefore do not imply adjacent values, and code must read each field by name rather
         * than derive one field's value from another's.
         */
        public static final int d = 2130837513;
        public static final int e = 2130837514;
        public static final int f = 2130837515;
        public static final int g = 2130837516;
        public static final int h = 2130837517;
        public static final int i = 2130837518;
        public static final int j = 2130837519;
    }

    /**
     * Layout is the largest int holder; its names are a letter alone or a letter followed by one
     * digit, declared grouped by letter. Values run from a at 2130968578 to i8 at 2130969684, but
     * neighbours in the source can be far apart: A is 2130968606 while A0 is 2130968703. Many of
     * these numbers reappear as Styleable array elements; Styleable.a begins with 2130968654,
     * 2130968656 and 2130968657, which are X, Y and Z here.
     */
    public static final class Layout {
        private Layout() {}

        public static final int A = 2130968606;
        public static final int A0 = 2130968703;
        public static final int A1 = 2130968789;
        public static final int A2 = 2130968909;
        public static final int A3 = 2130969059;
        public static final int A4 = 2130969215;
        public static final int A5 = 2130969416;
        public static final int A6 = 2130969520;
        public static final int A7 = 2130969591;
        public static final int B = 2130968607;
        public static final int B0 = 2130968704;
        public static final int B1 = 2130968791;
        public static final int B2 = 2130968910;
        public static final int B3 = 2130969061;
        public static final int B4 = 2130969216;
        public static final int B5 = 2130969417;
        public static final int B6 = 2130969521;
        public static final int B7 = 2130969592;
        public static final int C = 2130968608;
        public static final int C0 = 2130968705;
        public static final int C1 = 2130968792;
        public static final int C2 = 2130968911;
        public static final int C3 = 2130969062;
        public static final int C4 = 2130969217;
        public static final int C5 = 2130969418;
        public static final int C6 = 2130969522;
        public static final int C7 = 2130969593;
        public static final int D = 2130968609;
        public static final int D0 = 2130968708;
        public static final int D1 = 2130968793;
        public static final int D2 = 2130968912;
        public static final int D3 = 2130969063;
        public static final int D4 = 2130969219;
        public static final int D5 = 2130969419;
        public static final int D6 = 2130969523;
        public static final int D7 = 2130969594;
        public static final int E = 2130968610;
        public static final int E0 = 2130968709;
        public static final int E1 = 2130968794;
        public static final int E2 = 2130968913;
        public static final int E3 = 2130969064;
        public static final int E4 = 2130969220;
        public static final int E5 = 2130969420;
        public static final int E6 = 2130969524;
        public static final int E7 = 2130969595;
        public static final int F = 2130968611;
        public static final int F0 = 2130968710;
        public static final int F1 = 2130968795;
        public static final int F2 = 2130968915;
        public static final int F3 = 2130969065;
        public static final int F4 = 2130969222;
        public static final int F5 = 2130969429;
        public static final int F6 = 2130969525;
        public static final int F7 = 2130969596;
        public static final int G = 2130968612;
        public static final int G0 = 2130968712;
        public static final int G1 = 2130968796;
        public static final int G2 = 2130968916;
        public static final int G3 = 2130969066;
        public static final int G4 = 2130969223;
        public static final int G5 = 2130969430;
        public static final int G6 = 2130969526;
        public static final int G7 = 2130969597;
        public static final int H = 2130968613;
        public static final int H0 = 2130968713;
        public static final int H1 = 2130968797;
        public static final int H2 = 2130968917;
        public static final int H3 = 2130969067;
        public static final int H4 = 2130969225;
        public static final int H5 = 2130969431;
        public static final int H6 = 2130969527;
        public static final int H7 = 2130969598;
        public static final int I = 2130968623;
        public static final int I0 = 2130968714;
        public static final int I1 = 2130968798;
        public static final int I2 = 2130968918;
        public static final int I3 = 2130969068;
        public static final int I4 = 2130969226;
        public static final int I5 = 2130969433;
        public static final int I6 = 2130969528;
        public static final int I7 = 2130969599;
        public static final int J = 2130968624;
        public static final int J0 = 2130968715;
        public static final int J1 = 2130968799;
        public static final int J2 = 2130968919;
        public static final int J3 = 2130969069;
        public static final int J4 = 2130969229;
        public static final int J5 = 2130969434;
        public static final int J6 = 2130969529;
        public static final int J7 = 2130969601;
        public static final int K = 2130968625;
        public static final int K0 = 2130968717;
        public static final int K1 = 2130968800;
        public static final int K2 = 2130968920;
        public static final int K3 = 2130969070;
        public static final int K4 = 2130969230;
        public static final int K5 = 2130969436;
        public static final int K6 = 2130969530;
        public static final int K7 = 2130969602;
        public static final int L = 2130968626;
        public static final int L0 = 2130968718;
        public static final int L1 = 2130968802;
        public static final int L2 = 2130968921;
        public static final int L3 = 2130969075;
        public static final int L4 = 2130969233;
        public static final int L5 = 2130969437;
        public static final int L6 = 2130969531;
        public static final int L7 = 2130969603;
        public static final int M = 2130968628;
        public static final int M0 = 2130968719;
        public static final int M1 = 2130968803;
        public static final int M2 = 2130968922;
        public static final int M3 = 2130969080;
        public static final int M4 = 2130969237;
        public static final int M5 = 2130969438;
        public static final int M6 = 2130969532;
        public static final int M7 = 2130969606;
        public static final int N = 2130968629;
        public static final int N0 = 2130968720;
        public static final int N1 = 2130968823;
        public static final int N2 = 2130968923;
        public static final int N3 = 2130969081;
        public static final int N4 = 2130969238;
        public static final int N5 = 2130969446;
        public static final int N6 = 2130969533;
        public static final int N7 = 2130969607;
        public static final int O = 2130968630;
        public static final int O0 = 2130968721;
        public static final int O1 = 2130968832;
        public static final int O2 = 2130968924;
        public static final int O3 = 2130969083;
        public static final int O4 = 2130969265;
        public static final int O5 = 2130969447;
        public static final int O6 = 2130969534;
        public static final int O7 = 2130969608;
        public static final int P = 2130968642;
        public static final int P0 = 2130968722;
        public static final int P1 = 2130968833;
        public static final int P2 = 2130968925;
        public static final int P3 = 2130969085;
        public static final int P4 = 2130969266;
        public static final int P5 = 2130969449;
        public static final int P6 = 2130969535;
        public static final int P7 = 2130969609;
        public static final int Q = 2130968643;
        public static final int Q0 = 2130968723;
        public static final int Q1 = 2130968834;
        public static final int Q2 = 2130968926;
        public static final int Q3 = 2130969089;
        public static final int Q4 = 2130969267;
        public static final int Q5 = 2130969465;
        public static final int Q6 = 2130969540;
        public static final int Q7 = 2130969610;
        public static final int R = 2130968647;
        public static final int R0 = 2130968736;
        public static final int R1 = 2130968835;
        public static final int R2 = 2130968927;
        public static final int R3 = 2130969090;
        public static final int R4 = 2130969268;
        public static final int R5 = 2130969466;
        public static final int R6 = 2130969541;
        public static final int R7 = 2130969611;
        public static final int S = 2130968648;
        public static final int S0 = 2130968737;
        public static final int S1 = 2130968836;
        public static final int S2 = 2130968928;
        public static final int S3 = 2130969091;
        public static final int S4 = 2130969269;
        public static final int S5 = 2130969467;
        public static final int S6 = 2130969542;
        public static final int S7 = 2130969616;
        public static final int T = 2130968649;
        public static final int T0 = 2130968738;
        public static final int T1 = 2130968837;
        public static final int T2 = 2130968932;
        public static final int T3 = 2130969092;
        public static final int T4 = 2130969272;
        public static final int T5 = 2130969468;
        public static final int T6 = 2130969543;
        public static final int T7 = 2130969617;
        public static final int U = 2130968650;
        public static final int U0 = 2130968739;
        public static final int U1 = 2130968838;
        public static final int U2 = 2130968933;
        public static final int U3 = 2130969093;
        public static final int U4 = 2130969281;
        public static final int U5 = 2130969474;
        public static final int U6 = 2130969544;
        public static final int U7 = 2130969618;
        public static final int V = 2130968651;
        public static final int V0 = 2130968740;
        public static final int V1 = 2130968839;
        public static final int V2 = 2130968934;
        public static final int V3 = 2130969094;
        public static final int V4 = 2130969284;
        public static final int V5 = 2130969475;
        public static final int V6 = 2130969545;
        public static final int V7 = 2130969629;
        public static final int W = 2130968652;
        public static final int W0 = 2130968741;
        public static final int W1 = 2130968840;
        public static final int W2 = 2130968935;
        public static final int W3 = 2130969095;
        public static final int W4 = 2130969285;
        public static final int W5 = 2130969477;
        public static final int W6 = 2130969546;
        public static final int W7 = 2130969649;
        public static final int X = 2130968654;
        public static final int X0 = 2130968743;
        public static final int X1 = 2130968841;
        public static final int X2 = 2130968936;
        public static final int X3 = 2130969096;
        public static final int X4 = 2130969286;
        public static final int X5 = 2130969478;
        public static final int X6 = 2130969547;
        public static final int X7 = 2130969654;
        public static final int Y = 2130968656;
        public static final int Y0 = 2130968744;
        public static final int Y1 = 2130968842;
        public static final int Y2 = 2130968937;
        public static final int Y3 = 2130969097;
        public static final int Y4 = 2130969287;
        public static final int Y5 = 2130969479;
        public static final int Y6 = 2130969548;
        public static final int Y7 = 2130969660;
        public static final int Z = 2130968657;
        public static final int Z0 = 2130968745;
        public static final int Z1 = 2130968843;
        public static final int Z2 = 2130968941;
        public static final int Z3 = 2130969098;
        public static final int Z4 = 2130969289;
        public static final int Z5 = 2130969480;
        public static final int Z6 = 2130969549;
        public static final int Z7 = 2130969675;
        /**
         * a is the smallest value in Layout, 2130968578. It is also element 2 of Styleable.e1,
         * read there through the position constant h1, so e1[h1] equals Layout.a.
         */
        public static final int a = 2130968578;
        /**
         * a0 (2130968658) appears in four Styleable arrays: A3 at B3, f6 at g6, s7 at x7 and cd at
         * ed. The same name b0 denotes the int 2130968659 here but an int array in Styleable, so
         * the holder name always decides which is meant.
         */
        public static final int a0 = 2130968658;
        public static final int a1 = 2130968746;
        public static final int a2 = 2130968844;
        public static final int a3 = 2130968961;
        public static final int a4 = 2130969099;
        public static final int a5 = 2130969290;
        public static final int a6 = 2130969481;
        public static final int a7 = 2130969550;
        public static final int a8 = 2130969676;
        public static final int b = 2130968581;
        public static final int b0 = 2130968659;
        public static final int b1 = 2130968747;
        public static final int b2 = 2130968846;
        public static final int b3 = 2130968962;
        public static final int b4 = 2130969100;
        public static final int b5 = 2130969291;
        public static final int b6 = 2130969482;
        public static final int b7 = 2130969551;
        public static final int b8 = 2130969677;
        public static final int c = 2130968582;
        public static final int c0 = 2130968660;
        public static final int c1 = 2130968748;
        public static final int c2 = 2130968847;
        public static final int c3 = 2130968963;
        public static final int c4 = 2130969103;
        public static final int c5 = 2130969292;
        public static final int c6 = 2130969483;
        public static final int c7 = 2130969552;
        public static final int c8 = 2130969678;
        public static final int d = 2130968583;
        public static final int d0 = 2130968664;
        public static final int d1 = 2130968749;
        public static final int d2 = 2130968848;
        public static final int d3 = 2130968964;
        public static final int d4 = 2130969105;
        public static final int d5 = 2130969293;
        public static final int d6 = 2130969485;
        public static final int d7 = 2130969553;
        public static final int d8 = 2130969679;
        public static final int e = 2130968584;
        public static final int e0 = 2130968665;
        public static final int e1 = 2130968750;
        public static final int e2 = 2130968849;
        public static final int e3 = 2130968965;
        public static final int e4 = 2130969106;
        public static final int e5 = 2130969294;
        public static final int e6 = 2130969486;
        public static final int e7 = 2130969554;
        public static final int e8 = 2130969680;
        public static final int f = 2130968585;
        public static final int f0 = 2130968666;
        public static final int f1 = 2130968751;
        public static final int f2 = 2130968850;
        public static final int f3 = 2130968966;
        public static final int f4 = 2130969107;
        public static final int f5 = 2130969295;
        public static final int f6 = 2130969487;
        public static final int f7 = 2130969555;
        public static final int f8 = 2130969681;
        public static final int g = 2130968586;
        public static final int g0 = 2130968667;
        public static final int g1 = 2130968752;
        public static final int g2 = 2130968851;
        public static final int g3 = 2130968967;
        public static final int g4 = 2130969111;
        public static final int g5 = 2130969296;
        public static final int g6 = 2130969488;
        public static final int g7 = 2130969556;
        public static final int g8 = 2130969682;
        public static final int h = 2130968587;
        public static final int h0 = 2130968668;
        public static final int h1 = 2130968753;
        public static final int h2 = 2130968852;
        public static final int h3 = 2130968968;
        public static final int h4 = 2130969112;
        public static final int h5 = 2130969311;
        public static final int h6 = 2130969489;
        public static final int h7 = 2130969557;
        public static final int h8 = 2130969683;
        public static final int i = 2130968588;
        public static final int i0 = 2130968669;
        public static final int i1 = 2130968754;
        public static final int i2 = 2130968862;
        public static final int i3 = 2130968970;
        public static final int i4 = 2130969113;
        public static final int i5 = 2130969312;
        public static final int i6 = 2130969490;
        public static final int i7 = 2130969558;
        /**
         * i8 is the largest value in Layout, 2130969684. It is also the last element of
         * Styleable.e1, at z3 = 124.
         */
        public static final int i8 = 2130969684;
        public static final int j = 2130968589;
        public static final int j0 = 2130968682;
        public static final int j1 = 2130968755;
        public static final int j2 = 2130968868;
        public static final int j3 = 2130968971;
        public static final int j4 = 2130969115;
        public static final int j5 = 2130969313;
        public static final int j6 = 2130969491;
        public static final int j7 = 2130969559;
        public static final int k = 2130968590;
        public static final int k0 = 2130968683;
        public static final int k1 = 2130968756;
        public static final int k2 = 2130968874;
        public static final int k3 = 2130968972;
        public static final int k4 = 2130969116;
        public static final int k5 = 2130969314;
        public static final int k6 = 2130969492;
        public static final int k7 = 2130969560;
        public static final int l = 2130968591;
        public static final int l0 = 2130968684;
        public static final int l1 = 2130968757;
        public static final int l2 = 2130968875;
        public static final int l3 = 2130968980;
        public static final int l4 = 2130969117;
        public static final int l5 = 2130969316;
        public static final int l6 = 2130969493;
        public static final int l7 = 2130969561;
        public static final int m = 2130968592;
        public static final int m0 = 2130968685;
        public static final int m1 = 2130968758;
        public static final int m2 = 2130968876;
        public static final int m3 = 2130968983;
        public static final int m4 = 2130969167;
        public static final int m5 = 2130969323;
        public static final int m6 = 2130969506;
        public static final int m7 = 2130969567;
        public static final int n = 2130968593;
        public static final int n0 = 2130968686;
        public static final int n1 = 2130968759;
        public static final int n2 = 2130968877;
        public static final int n3 = 2130968984;
        public static final int n4 = 2130969179;
        public static final int n5 = 2130969324;
        public static final int n6 = 2130969507;
        public static final int n7 = 2130969568;
        public static final int o = 2130968594;
        public static final int o0 = 2130968687;
        public static final int o1 = 2130968760;
        public static final int o2 = 2130968878;
        public static final int o3 = 2130969026;
        public static final int o4 = 2130969180;
        public static final int o5 = 2130969359;
        public static final int o6 = 2130969508;
        public static final int o7 = 2130969569;
        public static final int p = 2130968595;
        public static final int p0 = 2130968691;
        public static final int p1 = 2130968777;
        public static final int p2 = 2130968879;
        public static final int p3 = 2130969027;
        public static final int p4 = 2130969194;
        public static final int p5 = 2130969360;
        public static final int p6 = 2130969509;
        public static final int p7 = 2130969571;
        public static final int q = 2130968596;
        public static final int q0 = 2130968692;
        public static final int q1 = 2130968778;
        public static final int q2 = 2130968880;
        public static final int q3 = 2130969028;
        public static final int q4 = 2130969195;
        public static final int q5 = 2130969362;
        public static final int q6 = 2130969510;
        public static final int q7 = 2130969577;
        public static final int r = 2130968597;
        public static final int r0 = 2130968693;
        public static final int r1 = 2130968779;
        public static final int r2 = 2130968881;
        public static final int r3 = 2130969029;
        public static final int r4 = 2130969202;
        public static final int r5 = 2130969363;
        public static final int r6 = 2130969511;
        public static final int r7 = 2130969582;
        public static final int s = 2130968598;
        public static final int s0 = 2130968694;
        public static final int s1 = 2130968780;
        public static final int s2 = 2130968895;
        public static final int s3 = 2130969030;
        public static final int s4 = 2130969204;
        public static final int s5 = 2130969364;
        public static final int s6 = 2130969512;
        public static final int s7 = 2130969583;
        public static final int t = 2130968599;
        public static final int t0 = 2130968695;
        public static final int t1 = 2130968781;
        public static final int t2 = 2130968900;
        public static final int t3 = 2130969031;
        public static final int t4 = 2130969206;
        public static final int t5 = 2130969365;
        public static final int t6 = 2130969513;
        public static final int t7 = 2130969584;
        public static final int u = 2130968600;
        public static final int u0 = 2130968696;
        public static final int u1 = 2130968782;
        public static final int u2 = 2130968901;
        public static final int u3 = 2130969032;
        public static final int u4 = 2130969207;
        public static final int u5 = 2130969380;
        public static final int u6 = 2130969514;
        public static final int u7 = 2130969585;
        public static final int v = 2130968601;
        public static final int v0 = 2130968697;
        public static final int v1 = 2130968783;
        public static final int v2 = 2130968903;
        public static final int v3 = 2130969033;
        public static final int v4 = 2130969210;
        public static final int v5 = 2130969381;
        public static final int v6 = 2130969515;
        public static final int v7 = 2130969586;
        public static final int w = 2130968602;
        public static final int w0 = 2130968698;
        public static final int w1 = 2130968784;
        public static final int w2 = 2130968905;
        public static final int w3 = 2130969034;
        public static final int w4 = 2130969211;
        public static final int w5 = 2130969412;
        public static final int w6 = 2130969516;
        public static final int w7 = 2130969587;
        public static final int x = 2130968603;
        public static final int x0 = 2130968699;
        public static final int x1 = 2130968785;
        public static final int x2 = 2130968906;
        public static final int x3 = 2130969035;
        public static final int x4 = 2130969212;
        public static final int x5 = 2130969413;
        public static final int x6 = 2130969517;
        public static final int x7 = 2130969588;
        public static final int y = 2130968604;
        public static final int y0 = 2130968701;
        public static final int y1 = 2130968787;
        public static final int y2 = 2130968907;
        public static final int y3 = 2130969036;
        public static final int y4 = 2130969213;
        public static final int y5 = 2130969414;
        public static final int y6 = 2130969518;
        public static final int y7 = 2130969589;
        public static final int z = 2130968605;
        public static final int z0 = 2130968702;
        public static final int z1 = 2130968788;
        public static final int z2 = 2130968908;
        public static final int z3 = 2130969058;
        public static final int z4 = 2130969214;
        public static final int z5 = 2130969415;
        public static final int z6 = 2130969519;
        public static final int z7 = 2130969590;
    }

    /**
     * Animation2 has four constants. a to c are the consecutive values 2131034113 to 2131034115,
     * and d is 2131034195, 80 past c. All four lie above Layout's largest value and below Color2's
     * smallest.
     */
    public static final class Animation2 {
        private Animation2() {}

        public static final int a = 2131034113;
        public static final int b = 2131034114;
        public static final int c = 2131034115;
        public static final int d = 2131034195;
    }

    /**
     * Color2 pairs each capital letter with a second field carrying suffix 0, and each lowercase
     * letter with fields carrying suffixes 0 and 1, declared interleaved. w through z have no
     * suffix-1 field. Values run from a at 2131099677 to v1 at 2131100074, the smallest and
     * largest numbers in this holder.
     */
    public static final class Color2 {
        private Color2() {}

        public static final int A = 2131099712;
        public static final int A0 = 2131099956;
        public static final int B = 2131099714;
        public static final int B0 = 2131099957;
        public static final int C = 2131099715;
        public static final int C0 = 2131099958;
        public static final int D = 2131099737;
        public static final int D0 = 2131099959;
        public static final int E = 2131099738;
        public static final int E0 = 2131099960;
        public static final int F = 2131099739;
        public static final int F0 = 2131099961;
        public static final int G = 2131099740;
        public static final int G0 = 2131099962;
        public static final int H = 2131099741;
        public static final int H0 = 2131099963;
        public static final int I = 2131099742;
        public static final int I0 = 2131099964;
        public static final int J = 2131099749;
        public static final int J0 = 2131099965;
        public static final int K = 2131099750;
        public static final int K0 = 2131099966;
        public static final int L = 2131099751;
        public static final int L0 = 2131099967;
        public static final int M = 2131099752;
        public static final int M0 = 2131099968;
        public static final int N = 2131099753;
        public static final int N0 = 2131099969;
        public static final int O = 2131099754;
        public static final int O0 = 2131099970;
        public static final int P = 2131099834;
        public static final int P0 = 2131099971;
        public static final int Q = 2131099835;
        public static final int Q0 = 2131099972;
        public static final int R = 2131099836;
        public static final int R0 = 2131099973;
        public static final int S = 2131099837;
        public static final int S0 = 2131099974;
        public static final int T = 2131099838;
        public static final int T0 = 2131099975;
        public static final int U = 2131099839;
        public static final int U0 = 2131099976;
        public static final int V = 2131099840;
        public static final int V0 = 2131099977;
        public static final int W = 2131099841;
        public static final int W0 = 2131099978;
        public static final int X = 2131099842;
        public static final int X0 = 2131099979;
        public static final int Y = 2131099843;
        public static final int Y0 = 2131099988;
        public static final int Z = 2131099844;
        public static final int Z0 = 2131099989;
        /**
         * a to e hold 2131099677 to 2131099681. f then skips two numbers to 2131099684, and f
         * through y run consecutively to 2131099703. z jumps to 2131099711 and A follows at
         * 2131099712, so one consecutive run never spans the whole alphabet here.
         */
        public static final int a = 2131099677;
        public static final int a0 = 2131099845;
        public static final int a1 = 2131100007;
        public static final int b = 2131099678;
        public static final int b0 = 2131099846;
        public static final int b1 = 2131100008;
        public static final int c = 2131099679;
        public static final int c0 = 2131099847;
        public static final int c1 = 2131100009;
        public static final int d = 2131099680;
        public static final int d0 = 2131099848;
        public static final int d1 = 2131100010;
        public static final int e = 2131099681;
        public static final int e0 = 2131099849;
        public static final int e1 = 2131100011;
        public static final int f = 2131099684;
        public static final int f0 = 2131099850;
        public static final int f1 = 2131100012;
        public static final int g = 2131099685;
        public static final int g0 = 2131099881;
        public static final int g1 = 2131100013;
        public static final int h = 2131099686;
        public static final int h0 = 2131099882;
        public static final int h1 = 2131100014;
        public static final int i = 2131099687;
        public static final int i0 = 2131099920;
        public static final int i1 = 2131100025;
        public static final int j = 2131099688;
        public static final int j0 = 2131099921;
        public static final int j1 = 2131100026;
        public static final int k = 2131099689;
        public static final int k0 = 2131099927;
        public static final int k1 = 2131100028;
        public static final int l = 2131099690;
        public static final int l0 = 2131099928;
        public static final int l1 = 2131100029;
        public static final int m = 2131099691;
        public static final int m0 = 2131099939;
        public static final int m1 = 2131100030;
        public static final int n = 2131099692;
        public static final int n0 = 2131099940;
        public static final int n1 = 2131100031;
        public static final int o = 2131099693;
        public static final int o0 = 2131099941;
        public static final int o1 = 2131100042;
        public static final int p = 2131099694;
        public static final int p0 = 2131099942;
        public static final int p1 = 2131100043;
        public static final int q = 2131099695;
        public static final int q0 = 2131099943;
        public static final int q1 = 2131100044;
        public static final int r = 2131099696;
        public static final int r0 = 2131099944;
        public static final int r1 = 2131100045;
        public static final int s = 2131099697;
        public static final int s0 = 2131099945;
        public static final int s1 = 2131100046;
        public static final int t = 2131099698;
        public static final int t0 = 2131099946;
        public static final int t1 = 2131100047;
        public static final int u = 2131099699;
        public static final int u0 = 2131099947;
        public static final int u1 = 2131100073;
        public static final int v = 2131099700;
        public static final int v0 = 2131099948;
        public static final int v1 = 2131100074;
        public static final int w = 2131099701;
        public static final int w0 = 2131099949;
        public static final int x = 2131099702;
        public static final int x0 = 2131099950;
        public static final int y = 2131099703;
        public static final int y0 = 2131099954;
        public static final int z = 2131099711;
        public static final int z0 = 2131099955;
    }

    /**
     * Dimen's fields a through z, followed by A through V, take the 48 consecutive values
     * 2131165184 to 2131165231. W resumes at 2131165235. Later suffix groups are sparse, and the
     * largest value is g3 at 2131165972.
     */
    public static final class Dimen {
        private Dimen() {}

        public static final int A = 2131165210;
        public static final int A0 = 2131165406;
        public static final int A1 = 2131165522;
        public static final int A2 = 2131165759;
        public static final int B = 2131165211;
        public static final int B0 = 2131165407;
        public static final int B1 = 2131165541;
        public static final int B2 = 2131165760;
        public static final int C = 2131165212;
        public static final int C0 = 2131165408;
        public static final int C1 = 2131165542;
        public static final int C2 = 2131165761;
        public static final int D = 2131165213;
        public static final int D0 = 2131165409;
        public static final int D1 = 2131165543;
        public static final int D2 = 2131165762;
        public static final int E = 2131165214;
        public static final int E0 = 2131165410;
        public static final int E1 = 2131165602;
        public static final int E2 = 2131165763;
        public static final int F = 2131165215;
        public static final int F0 = 2131165411;
        public static final int F1 = 2131165603;
        public static final int F2 = 2131165764;
        public static final int G = 2131165216;
        public static final int G0 = 2131165412;
        public static final int G1 = 2131165604;
        public static final int G2 = 2131165765;
        public static final int H = 2131165217;
        public static final int H0 = 2131165443;
        public static final int H1 = 2131165606;
        public static final int H2 = 2131165766;
        public static final int I = 2131165218;
        public static final int I0 = 2131165444;
        public static final int I1 = 2131165607;
        public static final int I2 = 2131165767;
        public static final int J = 2131165219;
        public static final int J0 = 2131165445;
        public static final int J1 = 2131165608;
        public static final int J2 = 2131165768;
        public static final int K = 2131165220;
        public static final int K0 = 2131165446;
        public static final int K1 = 2131165609;
        public static final int K2 = 2131165780;
        public static final int L = 2131165221;
        public static final int L0 = 2131165447;
        public static final int L1 = 2131165661;
        public static final int L2 = 2131165781;
        public static final int M = 2131165222;
        public static final int M0 = 2131165448;
        public static final int M1 = 2131165662;
        public static final int M2 = 2131165782;
        public static final int N = 2131165223;
        public static final int N0 = 2131165449;
        public static final int N1 = 2131165663;
        public static final int N2 = 2131165783;
        public static final int O = 2131165224;
        public static final int O0 = 2131165450;
        public static final int O1 = 2131165721;
        public static final int O2 = 2131165784;
        public static final int P = 2131165225;
        public static final int P0 = 2131165451;
        public static final int P1 = 2131165722;
        public static final int P2 = 2131165785;
        public static final int Q = 2131165226;
        public static final int Q0 = 2131165452;
        public static final int Q1 = 2131165723;
        public static final int Q2 = 2131165786;
        public static final int R = 2131165227;
        public static final int R0 = 2131165453;
        public static final int R1 = 2131165724;
        public static final int R2 = 2131165787;
        public static final int S = 2131165228;
        public static final int S0 = 2131165454;
        public static final int S1 = 2131165725;
        public static final int S2 = 2131165788;
        public static final int T = 2131165229;
        public static final int T0 = 2131165455;
        public static final int T1 = 2131165726;
        public static final int T2 = 2131165789;
        public static final int U = 2131165230;
        public static final int U0 = 2131165456;
        public static final int U1 = 2131165727;
        public static final int U2 = 2131165790;
        public static final int V = 2131165231;
        public static final int V0 = 2131165457;
        public static final int V1 = 2131165728;
        public static final int V2 = 2131165791;
        /**
         * W is 2131165235, four above V at 2131165231, so 2131165232 to 2131165234 belong to no
         * Dimen field. Any computation of the form a plus offset stops matching field values after
         * V.
         */
        public static final int W = 2131165235;
        public static final int W0 = 2131165458;
        public static final int W1 = 2131165729;
        public static final int W2 = 2131165792;
        public static final int X = 2131165236;
        public static final int X0 = 2131165459;
        public static final int X1 = 2131165730;
        public static final int X2 = 2131165793;
        public static final int Y = 2131165237;
        public static final int Y0 = 2131165460;
        public static final int Y1 = 2131165731;
        public static final int Y2 = 2131165794;
        public static final int Z = 2131165238;
        public static final int Z0 = 2131165461;
        public static final int Z1 = 2131165732;
        public static final int Z2 = 2131165965;
        public static final int a = 2131165184;
        public static final int a0 = 2131165239;
        public static final int a1 = 2131165462;
        public static final int a2 = 2131165733;
        public static final int a3 = 2131165966;
        public static final int b = 2131165185;
        public static final int b0 = 2131165240;
        public static final int b1 = 2131165463;
        public static final int b2 = 2131165734;
        public static final int b3 = 2131165967;
        public static final int c = 2131165186;
        public static final int c0 = 2131165241;
        public static final int c1 = 2131165464;
        public static final int c2 = 2131165735;
        public static final int c3 = 2131165968;
        public static final int d = 2131165187;
        public static final int d0 = 2131165242;
        public static final int d1 = 2131165465;
        public static final int d2 = 2131165736;
        public static final int d3 = 2131165969;
        public static final int e = 2131165188;
        public static final int e0 = 2131165243;
        public static final int e1 = 2131165466;
        public static final int e2 = 2131165737;
        public static final int e3 = 2131165970;
        public static final int f = 2131165189;
        public static final int f0 = 2131165244;
        public static final int f1 = 2131165467;
        public static final int f2 = 2131165738;
        public static final int f3 = 2131165971;
        public static final int g = 2131165190;
        public static final int g0 = 2131165245;
        public static final int g1 = 2131165468;
        public static final int g2 = 2131165739;
        public static final int g3 = 2131165972;
        public static final int h = 2131165191;
        public static final int h0 = 2131165246;
        public static final int h1 = 2131165469;
        public static final int h2 = 2131165740;
        public static final int i = 2131165192;
        public static final int i0 = 2131165247;
        public static final int i1 = 2131165470;
        public static final int i2 = 2131165741;
        public static final int j = 2131165193;
        public static final int j0 = 2131165248;
        public static final int j1 = 2131165471;
        public static final int j2 = 2131165742;
        public static final int k = 2131165194;
        public static final int k0 = 2131165249;
        public static final int k1 = 2131165472;
        public static final int k2 = 2131165743;
        public static final int l = 2131165195;
        public static final int l0 = 2131165250;
        public static final int l1 = 2131165473;
        public static final int l2 = 2131165744;
        public static final int m = 2131165196;
        public static final int m0 = 2131165251;
        public static final int m1 = 2131165474;
        public static final int m2 = 2131165745;
        public static final int n = 2131165197;
        public static final int n0 = 2131165252;
        public static final int n1 = 2131165475;
        public static final int n2 = 2131165746;
        public static final int o = 2131165198;
        public static final int o0 = 2131165253;
        public static final int o1 = 2131165476;
        public static final int o2 = 2131165747;
        public static final int p = 2131165199;
        public static final int p0 = 2131165254;
        public static final int p1 = 2131165477;
        public static final int p2 = 2131165748;
        public static final int q = 2131165200;
        public static final int q0 = 2131165255;
        public static final int q1 = 2131165478;
        public static final int q2 = 2131165749;
        public static final int r = 2131165201;
        public static final int r0 = 2131165256;
        public static final int r1 = 2131165479;
        public static final int r2 = 2131165750;
        public static final int s = 2131165202;
        public static final int s0 = 2131165257;
        public static final int s1 = 2131165480;
        public static final int s2 = 2131165751;
        public static final int t = 2131165203;
        public static final int t0 = 2131165258;
        public static final int t1 = 2131165481;
        public static final int t2 = 2131165752;
        public static final int u = 2131165204;
        public static final int u0 = 2131165259;
        public static final int u1 = 2131165482;
        public static final int u2 = 2131165753;
        public static final int v = 2131165205;
        public static final int v0 = 2131165260;
        public static final int v1 = 2131165483;
        public static final int v2 = 2131165754;
        public static final int w = 2131165206;
        public static final int w0 = 2131165261;
        public static final int w1 = 2131165484;
        public static final int w2 = 2131165755;
        public static final int x = 2131165207;
        public static final int x0 = 2131165371;
        public static final int x1 = 2131165485;
        public static final int x2 = 2131165756;
        public static final int y = 2131165208;
        public static final int y0 = 2131165372;
        public static final int y1 = 2131165486;
        public static final int y2 = 2131165757;
        public static final int z = 2131165209;
        public static final int z0 = 2131165373;
        public static final int z1 = 2131165521;
        public static final int z2 = 2131165758;
    }

    /**
     * Font's fields j (2131230738) through F0 (2131230812) form an unbroken run of 75 values.
     * Before that run, a to d are 2131230727 to 2131230730, e skips one number to 2131230732, and
     * i at 2131230736 is followed by j at 2131230738. The largest value is h1, 2131232029.
     */
    public static final class Font {
        private Font() {}

        public static final int A = 2131230755;
        public static final int A0 = 2131230807;
        public static final int B = 2131230756;
        public static final int B0 = 2131230808;
        public static final int C = 2131230757;
        public static final int C0 = 2131230809;
        public static final int D = 2131230758;
        public static final int D0 = 2131230810;
        public static final int E = 2131230759;
        public static final int E0 = 2131230811;
        public static final int F = 2131230760;
        public static final int F0 = 2131230812;
        public static final int G = 2131230761;
        public static final int G0 = 2131230840;
        public static final int H = 2131230762;
        public static final int H0 = 2131230841;
        public static final int I = 2131230763;
        public static final int I0 = 2131231119;
        public static final int J = 2131230764;
        public static final int J0 = 2131231120;
        public static final int K = 2131230765;
        public static final int K0 = 2131231121;
        public static final int L = 2131230766;
        public static final int L0 = 2131231122;
        public static final int M = 2131230767;
        public static final int M0 = 2131231123;
        public static final int N = 2131230768;
        public static final int N0 = 2131231124;
        public static final int O = 2131230769;
        public static final int O0 = 2131231433;
        public static final int P = 2131230770;
        public static final int P0 = 2131231434;
        public static final int Q = 2131230771;
        public static final int Q0 = 2131231435;
        public static final int R = 2131230772;
        public static final int R0 = 2131231825;
        public static final int S = 2131230773;
        public static final int S0 = 2131231826;
        public static final int T = 2131230774;
        public static final int T0 = 2131231829;
        public static final int U = 2131230775;
        public static final int U0 = 2131231833;
        public static final int V = 2131230776;
        public static final int V0 = 2131231834;
        public static final int W = 2131230777;
        public static final int W0 = 2131231835;
        public static final int X = 2131230778;
        public static final int X0 = 2131231836;
        public static final int Y = 2131230779;
        public static final int Y0 = 2131231837;
        public static final int Z = 2131230780;
        public static final int Z0 = 2131231838;
        public static final int a = 2131230727;
        public static final int a0 = 2131230781;
        public static final int a1 = 2131231839;
        public static final int b = 2131230728;
        public static final int b0 = 2131230782;
        public static final int b1 = 2131231840;
        public static final int c = 2131230729;
        public static final int c0 = 2131230783;
        public static final int c1 = 2131231841;
        public static final int d = 2131230730;
        public static final int d0 = 2131230784;
        public static final int d1 = 2131231842;
        /**
         * e is 2131230732, two above d's 2131230730; the number 2131230731 belongs to no Font
         * field, so a through i do not form one consecutive run.
         */
        public static final int e = 2131230732;
        public static final int e0 = 2131230785;
        public static final int e1 = 2131231843;
        public static final int f = 2131230733;
        public static final int f0 = 2131230786;
        public static final int f1 = 2131231844;
        public static final int g = 2131230734;
        public static final int g0 = 2131230787;
        public static final int g1 = 2131232028;
        public static final int h = 2131230735;
        public static final int h0 = 2131230788;
        public static final int h1 = 2131232029;
        public static final int i = 2131230736;
        public static final int i0 = 2131230789;
        public static final int j = 2131230738;
        public static final int j0 = 2131230790;
        public static final int k = 2131230739;
        public static final int k0 = 2131230791;
        public static final int l = 2131230740;
        public static final int l0 = 2131230792;
        public static final int m = 2131230741;
        public static final int m0 = 2131230793;
        public static final int n = 2131230742;
        public static final int n0 = 2131230794;
        public static final int o = 2131230743;
        public static final int o0 = 2131230795;
        public static final int p = 2131230744;
        public static final int p0 = 2131230796;
        public static final int q = 2131230745;
        public static final int q0 = 2131230797;
        public static final int r = 2131230746;
        public static final int r0 = 2131230798;
        public static final int s = 2131230747;
        public static final int s0 = 2131230799;
        public static final int t = 2131230748;
        public static final int t0 = 2131230800;
        public static final int u = 2131230749;
        public static final int u0 = 2131230801;
        public static final int v = 2131230750;
        public static final int v0 = 2131230802;
        public static final int w = 2131230751;
        public static final int w0 = 2131230803;
        public static final int x = 2131230752;
        public static final int x0 = 2131230804;
        public static final int y = 2131230753;
        public static final int y0 = 2131230805;
        public static final int z = 2131230754;
        public static final int z0 = 2131230806;
    }

    /**
     * Id is sparse: its smallest value is a at 2131296343 and its largest is V1 at 2131298912.
     * Only short stretches are consecutive, such as a through j at 2131296343 to 2131296352.
     */
    public static final class Id {
        private Id() {}

        public static final int A = 2131296635;
        public static final int A0 = 2131297674;
        public static final int A1 = 2131298302;
        public static final int B = 2131296656;
        public static final int B0 = 2131297693;
        public static final int B1 = 2131298331;
        public static final int C = 2131296664;
        public static final int C0 = 2131297695;
        public static final int C1 = 2131298332;
        public static final int D = 2131296698;
        public static final int D0 = 2131297697;
        public static final int D1 = 2131298333;
        public static final int E = 2131296700;
        public static final int E0 = 2131297705;
        public static final int E1 = 2131298445;
        public static final int F = 2131296702;
        public static final int F0 = 2131297741;
        public static final int F1 = 2131298447;
        public static final int G = 2131296708;
        public static final int G0 = 2131297744;
        public static final int G1 = 2131298448;
        public static final int H = 2131296720;
        public static final int H0 = 2131297778;
        public static final int H1 = 2131298452;
        public static final int I = 2131296721;
        public static final int I0 = 2131297878;
        public static final int I1 = 2131298469;
        public static final int J = 2131296730;
        public static final int J0 = 2131297879;
        public static final int J1 = 2131298470;
        public static final int K = 2131296731;
        public static final int K0 = 2131297880;
        public static final int K1 = 2131298475;
        public static final int L = 2131296737;
        public static final int L0 = 2131297899;
        public static final int L1 = 2131298479;
        public static final int M = 2131296738;
        public static final int M0 = 2131297900;
        public static final int M1 = 2131298480;
        public static final int N = 2131296739;
        public static final int N0 = 2131297901;
        public static final int N1 = 2131298481;
        public static final int O = 2131296740;
        public static final int O0 = 2131297904;
        public static final int O1 = 2131298482;
        public static final int P = 2131296741;
        public static final int P0 = 2131297906;
        public static final int P1 = 2131298483;
        public static final int Q = 2131296803;
        public static final int Q0 = 2131297907;
        public static final int Q1 = 2131298818;
        public static final int R = 2131296832;
        public static final int R0 = 2131297908;
        public static final int R1 = 2131298820;
        public static final int S = 2131296841;
        public static final int S0 = 2131297914;
        public static final int S1 = 2131298821;
        public static final int T = 2131296844;
        public static final int T0 = 2131297918;
        public static final int T1 = 2131298873;
        public static final int U = 2131296854;
        public static final int U0 = 2131297919;
        public static final int U1 = 2131298892;
        public static final int V = 2131296857;
        public static final int V0 = 2131297920;
        public static final int V1 = 2131298912;
        public static final int W = 2131296863;
        public static final int W0 = 2131297921;
        public static final int X = 2131296874;
        public static final int X0 = 2131297924;
        public static final int Y = 2131296903;
        public static final int Y0 = 2131297925;
        public static final int Z = 2131296926;
        public static final int Z0 = 2131297927;
        public static final int a = 2131296343;
        public static final int a0 = 2131296942;
        public static final int a1 = 2131297928;
        public static final int b = 2131296344;
        public static final int b0 = 2131296959;
        public static final int b1 = 2131297934;
        public static final int c = 2131296345;
        public static final int c0 = 2131296962;
        public static final int c1 = 2131297935;
        public static final int d = 2131296346;
        public static final int d0 = 2131296967;
        public static final int d1 = 2131297951;
        public static final int e = 2131296347;
        public static final int e0 = 2131297250;
        public static final int e1 = 2131297952;
        public static final int f = 2131296348;
        public static final int f0 = 2131297261;
        public static final int f1 = 2131297981;
        public static final int g = 2131296349;
        public static final int g0 = 2131297277;
        public static final int g1 = 2131298002;
        public static final int h = 2131296350;
        public static final int h0 = 2131297284;
        public static final int h1 = 2131298004;
        public static final int i = 2131296351;
        public static final int i0 = 2131297289;
        public static final int i1 = 2131298005;
        public static final int j = 2131296352;
        public static final int j0 = 2131297339;
        public static final int j1 = 2131298011;
        /**
         * k at 2131296354 is two past j's 2131296352, which ends the run that starts at a. Most
         * later fields in this holder are separated by larger steps.
         */
        public static final int k = 2131296354;
        public static final int k0 = 2131297366;
        public static final int k1 = 2131298027;
        public static final int l = 2131296356;
        public static final int l0 = 2131297367;
        public static final int l1 = 2131298032;
        public static final int m = 2131296357;
        public static final int m0 = 2131297501;
        public static final int m1 = 2131298033;
        public static final int n = 2131296358;
        public static final int n0 = 2131297506;
        public static final int n1 = 2131298034;
        public static final int o = 2131296359;
        public static final int o0 = 2131297579;
        public static final int o1 = 2131298036;
        public static final int p = 2131296360;
        public static final int p0 = 2131297622;
        public static final int p1 = 2131298081;
        public static final int q = 2131296364;
        public static final int q0 = 2131297626;
        public static final int q1 = 2131298088;
        public static final int r = 2131296368;
        public static final int r0 = 2131297635;
        public static final int r1 = 2131298089;
        public static final int s = 2131296370;
        public static final int s0 = 2131297636;
        public static final int s1 = 2131298119;
        public static final int t = 2131296372;
        public static final int t0 = 2131297637;
        public static final int t1 = 2131298135;
        public static final int u = 2131296380;
        public static final int u0 = 2131297642;
        public static final int u1 = 2131298136;
        public static final int v = 2131296412;
        public static final int v0 = 2131297654;
        public static final int v1 = 2131298137;
        public static final int w = 2131296432;
        public static final int w0 = 2131297655;
        public static final int w1 = 2131298146;
        public static final int x = 2131296457;
        public static final int x0 = 2131297657;
        public static final int x1 = 2131298148;
        public static final int y = 2131296466;
        public static final int y0 = 2131297658;
        public static final int y1 = 2131298160;
        public static final int z = 2131296586;
        public static final int z0 = 2131297659;
        public static final int z1 = 2131298161;
    }

    /**
     * This holder is named Integer, so inside Res and all its nested classes the simple name
     * Integer refers to it, not to java.lang.Integer. Code added there that writes
     * Integer.MAX_VALUE would fail to compile, because this class has no such member, and must
     * write java.lang.Integer.MAX_VALUE instead.
     */
    public static final class Integer {
        private Integer() {}

        /**
         * The fifteen constants a to o lie between 2131361804 and 2131361847, spaced unevenly: a
         * to c are consecutive, d is 2131361809, and o is 2131361847.
         */
        public static final int a = 2131361804;
        public static final int b = 2131361805;
        public static final int c = 2131361806;
        public static final int d = 2131361809;
        public static final int e = 2131361813;
        public static final int f = 2131361816;
        public static final int g = 2131361822;
        public static final int h = 2131361823;
        public static final int i = 2131361832;
        public static final int j = 2131361834;
        public static final int k = 2131361835;
        public static final int l = 2131361836;
        public static final int m = 2131361837;
        public static final int n = 2131361840;
        public static final int o = 2131361847;
    }

    /**
     * Menu2 holds four consecutive values, 2131427335 to 2131427338, so b equals a plus 1 through
     * d equals a plus 3.
     */
    public static final class Menu2 {
        private Menu2() {}

        public static final int a = 2131427335;
        public static final int b = 2131427336;
        public static final int c = 2131427337;
        public static final int d = 2131427338;
    }

    /**
     * Raw's fields a through z, followed by A and B, take the 28 consecutive values 2131492927 to
     * 2131492954. C jumps to 2131493048, and C through P run consecutively again to 2131493061.
     * The largest value is b0 at 2131493281.
     */
    public static final class Raw {
        private Raw() {}

        public static final int A = 2131492953;
        public static final int B = 2131492954;
        /**
         * C at 2131493048 is 94 past B's 2131492954. Offsets that are valid from a therefore stop
         * matching field values after B.
         */
        public static final int C = 2131493048;
        public static final int D = 2131493049;
        public static final int E = 2131493050;
        public static final int F = 2131493051;
        public static final int G = 2131493052;
        public static final int H = 2131493053;
        public static final int I = 2131493054;
        public static final int J = 2131493055;
        public static final int K = 2131493056;
        public static final int L = 2131493057;
        public static final int M = 2131493058;
        public static final int N = 2131493059;
        public static final int O = 2131493060;
        public static final int P = 2131493061;
        public static final int Q = 2131493193;
        public static final int R = 2131493194;
        public static final int S = 2131493202;
        public static final int T = 2131493203;
        public static final int U = 2131493212;
        public static final int V = 2131493213;
        public static final int W = 2131493217;
        public static final int X = 2131493218;
        public static final int Y = 2131493258;
        public static final int Z = 2131493259;
        public static final int a = 2131492927;
        public static final int a0 = 2131493260;
        public static final int b = 2131492928;
        public static final int b0 = 2131493281;
        public static final int c = 2131492929;
        public static final int d = 2131492930;
        public static final int e = 2131492931;
        public static final int f = 2131492932;
        public static final int g = 2131492933;
        public static final int h = 2131492934;
        public static final int i = 2131492935;
        public static final int j = 2131492936;
        public static final int k = 2131492937;
        public static final int l = 2131492938;
        public static final int m = 2131492939;
        public static final int n = 2131492940;
        public static final int o = 2131492941;
        public static final int p = 2131492942;
        public static final int q = 2131492943;
        public static final int r = 2131492944;
        public static final int s = 2131492945;
        public static final int t = 2131492946;
        public static final int u = 2131492947;
        public static final int v = 2131492948;
        public static final int w = 2131492949;
        public static final int x = 2131492950;
        public static final int y = 2131492951;
        public static final int z = 2131492952;
    }

    /**
     * This holder is named String, so inside Res and its nested classes the simple name String
     * denotes it rather than java.lang.String. A field or parameter declared there as String would
     * have this type, which cannot be instantiated, so text types there must be written
     * java.lang.String.
     */
    public static final class String {
        private String() {}

        /**
         * Unlike the other holders, this one declares its lowercase fields before its uppercase
         * ones. a through z, followed by A, are the 27 consecutive values 2131821260 to
         * 2131821286.
         */
        public static final int a = 2131821260;
        public static final int b = 2131821261;
        public static final int c = 2131821262;
        public static final int d = 2131821263;
        public static final int e = 2131821264;
        public static final int f = 2131821265;
        public static final int g = 2131821266;
        public static final int h = 2131821267;
        public static final int i = 2131821268;
        public static final int j = 2131821269;
        public static final int k = 2131821270;
        public static final int l = 2131821271;
        public static final int m = 2131821272;
        public static final int n = 2131821273;
        public static final int o = 2131821274;
        public static final int p = 2131821275;
        public static final int q = 2131821276;
        public static final int r = 2131821277;
        public static final int s = 2131821278;
        public static final int t = 2131821279;
        public static final int u = 2131821280;
        public static final int v = 2131821281;
        public static final int w = 2131821282;
        public static final int x = 2131821283;
        public static final int y = 2131821284;
        public static final int z = 2131821285;
        public static final int A = 2131821286;
        /**
         * B at 2131821342 is 56 past A. From here on the values are sparse, rising to P at
         * 2131822147, the largest in this holder.
         */
        public static final int B = 2131821342;
        public static final int C = 2131821447;
        public static final int D = 2131821497;
        public static final int E = 2131821498;
        public static final int F = 2131821639;
        public static final int G = 2131821640;
        public static final int H = 2131821730;
        public static final int I = 2131821920;
        public static final int J = 2131821999;
        public static final int K = 2131822000;
        public static final int L = 2131822001;
        public static final int M = 2131822002;
        public static final int N = 2131822003;
        public static final int O = 2131822096;
        public static final int P = 2131822147;
    }

    /**
     * Style's values run from a at 2131886086 to A8 at 2131886731, but name order does not follow
     * value order. For example, D0 is 2131886187 while E0 to G0 are 2131886184 to 2131886186, and
     * U5 is 2131886560 while V5 is 2131886558. a to f are consecutive, 2131886086 to 2131886091,
     * and g jumps to 2131886118.
     */
    public static final class Style {
        private Style() {}

        public static final int A = 2131886138;
        public static final int A0 = 2131886181;
        public static final int A1 = 2131886242;
        public static final int A2 = 2131886294;
        public static final int A3 = 2131886440;
        public static final int A4 = 2131886497;
        public static final int A5 = 2131886532;
        public static final int A6 = 2131886620;
        public static final int A7 = 2131886674;
        /**
         * A8 is 2131886731, the largest value among all the int holders in Res. That leaves a
         * margin of 15596916 below Integer.MAX_VALUE, 2147483647; an int literal above that limit
         * would not compile.
         */
        public static final int A8 = 2131886731;
        public static final int B = 2131886139;
        public static final int B0 = 2131886182;
        public static final int B1 = 2131886243;
        public static final int B2 = 2131886295;
        public static final int B3 = 2131886441;
        public static final int B4 = 2131886498;
        public static final int B5 = 2131886535;
        public static final int B6 = 2131886621;
        public static final int B7 = 2131886676;
        public static final int C = 2131886140;
        public static final int C0 = 2131886183;
        public static final int C1 = 2131886244;
        public static final int C2 = 2131886296;
        public static final int C3 = 2131886442;
        public static final int C4 = 2131886499;
        public static final int C5 = 2131886536;
        public static final int C6 = 2131886622;
        public static final int C7 = 2131886677;
        public static final int D = 2131886141;
        public static final int D0 = 2131886187;
        public static final int D1 = 2131886245;
        public static final int D2 = 2131886297;
        public static final int D3 = 2131886443;
        public static final int D4 = 2131886500;
        public static final int D5 = 2131886537;
        public static final int D6 = 2131886625;
        public static final int D7 = 2131886678;
        public static final int E = 2131886142;
        public static final int E0 = 2131886184;
        public static final int E1 = 2131886246;
        public static final int E2 = 2131886298;
        public static final int E3 = 2131886444;
        public static final int E4 = 2131886501;
        public static final int E5 = 2131886540;
        public static final int E6 = 2131886626;
        public static final int E7 = 2131886679;
        public static final int F = 2131886143;
        public static final int F0 = 2131886185;
        public static final int F1 = 2131886247;
        public static final int F2 = 2131886300;
        public static final int F3 = 2131886445;
        public static final int F4 = 2131886502;
        public static final int F5 = 2131886538;
        public static final int F6 = 2131886627;
        public static final int F7 = 2131886680;
        public static final int G = 2131886144;
        public static final int G0 = 2131886186;
        public static final int G1 = 2131886248;
        public static final int G2 = 2131886301;
        public static final int G3 = 2131886446;
        public static final int G4 = 2131886503;
        public static final int G5 = 2131886539;
        public static final int G6 = 2131886628;
        public static final int G7 = 2131886681;
        public static final int H = 2131886145;
        public static final int H0 = 2131886188;
        public static final int H1 = 2131886249;
        public static final int H2 = 2131886302;
        public static final int H3 = 2131886447;
        public static final int H4 = 2131886504;
        public static final int H5 = 2131886541;
        public static final int H6 = 2131886629;
        public static final int H7 = 2131886682;
        public static final int I = 2131886146;
        public static final int I0 = 2131886189;
        public static final int I1 = 2131886250;
        public static final int I2 = 2131886303;
        public static final int I3 = 2131886448;
        public static final int I4 = 2131886505;
        public static final int I5 = 2131886542;
        public static final int I6 = 2131886630;
        public static final int I7 = 2131886683;
        public static final int J = 2131886147;
        public static final int J0 = 2131886190;
        public static final int J1 = 2131886251;
        public static final int J2 = 2131886304;
        public static final int J3 = 2131886449;
        public static final int J4 = 2131886506;
        public static final int J5 = 2131886543;
        public static final int J6 = 2131886631;
        public static final int J7 = 2131886684;
        public static final int K = 2131886148;
        public static final int K0 = 2131886191;
        public static final int K1 = 2131886252;
        public static final int K2 = 2131886305;
        public static final int K3 = 2131886450;
        public static final int K4 = 2131886507;
        public static final int K5 = 2131886544;
        public static final int K6 = 2131886632;
        public static final int K7 = 2131886685;
        public static final int L = 2131886149;
        public static final int L0 = 2131886195;
        public static final int L1 = 2131886253;
        public static final int L2 = 2131886306;
        public static final int L3 = 2131886451;
        public static final int L4 = 2131886508;
        public static final int L5 = 2131886545;
        public static final int L6 = 2131886633;
        public static final int L7 = 2131886686;
        public static final int M = 2131886150;
        public static final int M0 = 2131886192;
        public static final int M1 = 2131886254;
        public static final int M2 = 2131886320;
        public static final int M3 = 2131886452;
        public static final int M4 = 2131886509;
        public static final int M5 = 2131886546;
        public static final int M6 = 2131886634;
        public static final int M7 = 2131886687;
        public static final int N = 2131886151;
        public static final int N0 = 2131886193;
        public static final int N1 = 2131886255;
        public static final int N2 = 2131886321;
        public static final int N3 = 2131886453;
        public static final int N4 = 2131886510;
        public static final int N5 = 2131886547;
        public static final int N6 = 2131886635;
        public static final int N7 = 2131886688;
        public static final int O = 2131886152;
        public static final int O0 = 2131886194;
        public static final int O1 = 2131886256;
        public static final int O2 = 2131886322;
        public static final int O3 = 2131886454;
        public static final int O4 = 2131886511;
        public static final int O5 = 2131886548;
        public static final int O6 = 2131886636;
        public static final int O7 = 2131886689;
        public static final int P = 2131886153;
        public static final int P0 = 2131886196;
        public static final int P1 = 2131886262;
        public static final int P2 = 2131886386;
        public static final int P3 = 2131886455;
        public static final int P4 = 2131886512;
        public static final int P5 = 2131886553;
        public static final int P6 = 2131886637;
        public static final int P7 = 2131886690;
        public static final int Q = 2131886154;
        public static final int Q0 = 2131886197;
        public static final int Q1 = 2131886263;
        public static final int Q2 = 2131886387;
        public static final int Q3 = 2131886456;
        public static final int Q4 = 2131886513;
        public static final int Q5 = 2131886554;
        public static final int Q6 = 2131886638;
        public static final int Q7 = 2131886695;
        public static final int R = 2131886155;
        public static final int R0 = 2131886198;
        public static final int R1 = 2131886257;
        public static final int R2 = 2131886388;
        public static final int R3 = 2131886457;
        public static final int R4 = 2131886514;
        public static final int R5 = 2131886555;
        public static final int R6 = 2131886639;
        public static final int R7 = 2131886696;
        public static final int S = 2131886156;
        public static final int S0 = 2131886199;
        public static final int S1 = 2131886258;
        public static final int S2 = 2131886389;
        public static final int S3 = 2131886458;
        public static final int S4 = 2131886516;
        public static final int S5 = 2131886556;
        public static final int S6 = 2131886640;
        public static final int S7 = 2131886697;
        public static final int T = 2131886157;
        public static final int T0 = 2131886200;
        public static final int T1 = 2131886259;
        public static final int T2 = 2131886390;
        public static final int T3 = 2131886459;
        public static final int T4 = 2131886517;
        public static final int T5 = 2131886557;
        public static final int T6 = 2131886641;
        public static final int T7 = 2131886698;
        public static final int U = 2131886158;
        public static final int U0 = 2131886204;
        public static final int U1 = 2131886260;
        public static final int U2 = 2131886391;
        public static final int U3 = 2131886460;
        public static final int U4 = 2131886518;
        public static final int U5 = 2131886560;
        public static final int U6 = 2131886642;
        public static final int U7 = 2131886699;
        public static final int V = 2131886159;
        public static final int V0 = 2131886201;
        public static final int V1 = 2131886261;
        public static final int V2 = 2131886392;
        public static final int V3 = 2131886461;
        public static final int V4 = 2131886580;
        public static final int V5 = 2131886558;
        public static final int V6 = 2131886643;
        public static final int V7 = 2131886700;
        public static final int W = 2131886160;
        public static final int W0 = 2131886202;
        public static final int W1 = 2131886264;
        public static final int W2 = 2131886393;
        public static final int W3 = 2131886462;
        public static final int W4 = 2131886581;
        public static final int W5 = 2131886559;
        public static final int W6 = 2131886644;
        public static final int W7 = 2131886701;
        public static final int X = 2131886161;
        public static final int X0 = 2131886203;
        public static final int X1 = 2131886265;
        public static final int X2 = 2131886394;
        public static final int X3 = 2131886463;
        public static final int X4 = 2131886582;
        public static final int X5 = 2131886561;
        public static final int X6 = 2131886645;
        public static final int X7 = 2131886702;
        public static final int Y = 2131886162;
        public static final int Y0 = 2131886221;
        public static final int Y1 = 2131886266;
        public static final int Y2 = 2131886395;
        public static final int Y3 = 2131886464;
        public static final int Y4 = 2131886583;
        public static final int Y5 = 2131886562;
        public static final int Y6 = 2131886646;
        public static final int Y7 = 2131886703;
        public static final int Z = 2131886163;
        public static final int Z0 = 2131886222;
        public static final int Z1 = 2131886267;
        public static final int Z2 = 2131886396;
        public static final int Z3 = 2131886465;
        public static final int Z4 = 2131886586;
        public static final int Z5 = 2131886563;
        public static final int Z6 = 2131886647;
        public static final int Z7 = 2131886704;
        public static final int a = 2131886086;
        public static final int a0 = 2131886164;
        public static final int a1 = 2131886214;
        public static final int a2 = 2131886268;
        public static final int a3 = 2131886397;
        public static final int a4 = 2131886466;
        public static final int a5 = 2131886587;
        public static final int a6 = 2131886564;
        public static final int a7 = 2131886648;
        public static final int a8 = 2131886705;
        public static final int b = 2131886087;
        public static final int b0 = 2131886165;
        public static final int b1 = 2131886215;
        public static final int b2 = 2131886269;
        public static final int b3 = 2131886398;
        public static final int b4 = 2131886467;
        public static final int b5 = 2131886588;
        public static final int b6 = 2131886565;
        public static final int b7 = 2131886649;
        public static final int b8 = 2131886706;
        public static final int c = 2131886088;
        public static final int c0 = 2131886166;
        public static final int c1 = 2131886216;
        public static final int c2 = 2131886270;
        public static final int c3 = 2131886399;
        public static final int c4 = 2131886468;
        public static final int c5 = 2131886589;
        public static final int c6 = 2131886566;
        public static final int c7 = 2131886650;
        public static final int c8 = 2131886707;
        public static final int d = 2131886089;
        public static final int d0 = 2131886167;
        public static final int d1 = 2131886217;
        public static final int d2 = 2131886271;
        public static final int d3 = 2131886410;
        public static final int d4 = 2131886469;
        public static final int d5 = 2131886590;
        public static final int d6 = 2131886569;
        public static final int d7 = 2131886651;
        public static final int d8 = 2131886708;
        public static final int e = 2131886090;
        public static final int e0 = 2131886168;
        public static final int e1 = 2131886218;
        public static final int e2 = 2131886272;
        public static final int e3 = 2131886411;
        public static final int e4 = 2131886470;
        public static final int e5 = 2131886591;
        public static final int e6 = 2131886567;
        public static final int e7 = 2131886652;
        public static final int e8 = 2131886709;
        public static final int f = 2131886091;
        public static final int f0 = 2131886169;
        public static final int f1 = 2131886219;
        public static final int f2 = 2131886273;
        public static final int f3 = 2131886412;
        public static final int f4 = 2131886471;
        public static final int f5 = 2131886592;
        public static final int f6 = 2131886568;
        public static final int f7 = 2131886653;
        public static final int f8 = 2131886710;
        public static final int g = 2131886118;
        public static final int g0 = 2131886170;
        public static final int g1 = 2131886220;
        public static final int g2 = 2131886274;
        public static final int g3 = 2131886413;
        public static final int g4 = 2131886472;
        public static final int g5 = 2131886593;
        public static final int g6 = 2131886570;
        public static final int g7 = 2131886654;
        public static final int g8 = 2131886715;
        public static final int h = 2131886119;
        public static final int h0 = 2131886171;
        public static final int h1 = 2131886227;
        public static final int h2 = 2131886275;
        public static final int h3 = 2131886414;
        public static final int h4 = 2131886473;
        public static final int h5 = 2131886594;
        public static final int h6 = 2131886571;
        public static final int h7 = 2131886655;
        public static final int h8 = 2131886711;
        public static final int i = 2131886120;
        public static final int i0 = 2131886172;
        public static final int i1 = 2131886223;
        public static final int i2 = 2131886276;
        public static final int i3 = 2131886415;
        public static final int i4 = 2131886474;
        public static final int i5 = 2131886595;
        public static final int i6 = 2131886572;
        public static final int i7 = 2131886656;
        public static final int i8 = 2131886712;
        public static final int j = 2131886121;
        public static final int j0 = 2131886173;
        public static final int j1 = 2131886224;
        public static final int j2 = 2131886277;
        public static final int j3 = 2131886416;
        public static final int j4 = 2131886475;
        public static final int j5 = 2131886596;
        public static final int j6 = 2131886573;
        public static final int j7 = 2131886657;
        public static final int j8 = 2131886713;
        public static final int k = 2131886122;
        public static final int k0 = 2131886205;
        public static final int k1 = 2131886225;
        public static final int k2 = 2131886278;
        public static final int k3 = 2131886417;
        public static final int k4 = 2131886476;
        public static final int k5 = 2131886597;
        public static final int k6 = 2131886606;
        public static final int k7 = 2131886658;
        public static final int k8 = 2131886714;
        public static final int l = 2131886123;
        public static final int l0 = 2131886206;
        public static final int l1 = 2131886226;
        public static final int l2 = 2131886279;
        public static final int l3 = 2131886418;
        public static final int l4 = 2131886477;
        public static final int l5 = 2131886598;
        public static final int l6 = 2131886607;
        public static final int l7 = 2131886659;
        public static final int l8 = 2131886716;
        public static final int m = 2131886125;
        public static final int m0 = 2131886207;
        public static final int m1 = 2131886228;
        public static final int m2 = 2131886280;
        public static final int m3 = 2131886424;
        public static final int m4 = 2131886478;
        public static final int m5 = 2131886599;
        public static final int m6 = 2131886608;
        public static final int m7 = 2131886660;
        public static final int m8 = 2131886717;
        /**
         * n is 2131886124, one below m at 2131886125, so these two letters hold their values in
         * the reverse of name order.
         */
        public static final int n = 2131886124;
        public static final int n0 = 2131886208;
        public static final int n1 = 2131886229;
        public static final int n2 = 2131886281;
        public static final int n3 = 2131886419;
        public static final int n4 = 2131886479;
        public static final int n5 = 2131886600;
        public static final int n6 = 2131886609;
        public static final int n7 = 2131886661;
        public static final int n8 = 2131886718;
        public static final int o = 2131886126;
        public static final int o0 = 2131886209;
        public static final int o1 = 2131886230;
        public static final int o2 = 2131886282;
        public static final int o3 = 2131886420;
        public static final int o4 = 2131886480;
        public static final int o5 = 2131886521;
        public static final int o6 = 2131886610;
        public static final int o7 = 2131886662;
        public static final int o8 = 2131886719;
        public static final int p = 2131886127;
        public static final int p0 = 2131886210;
        public static final int p1 = 2131886231;
        public static final int p2 = 2131886283;
        public static final int p3 = 2131886421;
        public static final int p4 = 2131886481;
        public static final int p5 = 2131886522;
        public static final int p6 = 2131886611;
        public static final int p7 = 2131886663;
        public static final int p8 = 2131886720;
        public static final int q = 2131886128;
        public static final int q0 = 2131886211;
        public static final int q1 = 2131886232;
        public static final int q2 = 2131886284;
        public static final int q3 = 2131886422;
        public static final int q4 = 2131886482;
        public static final int q5 = 2131886523;
        public static final int q6 = 2131886612;
        public static final int q7 = 2131886664;
        public static final int q8 = 2131886721;
        public static final int r = 2131886129;
        public static final int r0 = 2131886212;
        public static final int r1 = 2131886233;
        public static final int r2 = 2131886285;
        public static final int r3 = 2131886423;
        public static final int r4 = 2131886483;
        public static final int r5 = 2131886524;
        public static final int r6 = 2131886613;
        public static final int r7 = 2131886665;
        public static final int r8 = 2131886722;
        public static final int s = 2131886130;
        public static final int s0 = 2131886213;
        public static final int s1 = 2131886234;
        public static final int s2 = 2131886286;
        public static final int s3 = 2131886425;
        public static final int s4 = 2131886485;
        public static final int s5 = 2131886525;
        public static final int s6 = 2131886614;
        public static final int s7 = 2131886666;
        public static final int s8 = 2131886723;
        public static final int t = 2131886131;
        public static final int t0 = 2131886174;
        public static final int t1 = 2131886235;
        public static final int t2 = 2131886287;
        public static final int t3 = 2131886426;
        public static final int t4 = 2131886488;
        public static final int t5 = 2131886528;
        public static final int t6 = 2131886615;
        public static final int t7 = 2131886667;
        public static final int t8 = 2131886724;
        public static final int u = 2131886132;
        public static final int u0 = 2131886175;
        public static final int u1 = 2131886236;
        public static final int u2 = 2131886288;
        public static final int u3 = 2131886434;
        public static final int u4 = 2131886490;
        public static final int u5 = 2131886526;
        public static final int u6 = 2131886616;
        public static final int u7 = 2131886668;
        public static final int u8 = 2131886725;
        public static final int v = 2131886133;
        public static final int v0 = 2131886176;
        public static final int v1 = 2131886241;
        public static final int v2 = 2131886289;
        public static final int v3 = 2131886435;
        public static final int v4 = 2131886492;
        public static final int v5 = 2131886527;
        public static final int v6 = 2131886617;
        public static final int v7 = 2131886669;
        public static final int v8 = 2131886726;
        public static final int w = 2131886134;
        public static final int w0 = 2131886180;
        public static final int w1 = 2131886237;
        public static final int w2 = 2131886290;
        public static final int w3 = 2131886436;
        public static final int w4 = 2131886493;
        public static final int w5 = 2131886529;
        public static final int w6 = 2131886623;
        public static final int w7 = 2131886670;
        public static final int w8 = 2131886727;
        public static final int x = 2131886135;
        public static final int x0 = 2131886177;
        public static final int x1 = 2131886238;
        public static final int x2 = 2131886291;
        public static final int x3 = 2131886437;
        public static final int x4 = 2131886494;
        public static final int x5 = 2131886530;
        public static final int x6 = 2131886624;
        public static final int x7 = 2131886671;
        public static final int x8 = 2131886728;
        public static final int y = 2131886136;
        public static final int y0 = 2131886178;
        public static final int y1 = 2131886239;
        public static final int y2 = 2131886292;
        public static final int y3 = 2131886438;
        public static final int y4 = 2131886495;
        public static final int y5 = 2131886533;
        public static final int y6 = 2131886618;
        public static final int y7 = 2131886672;
        public static final int y8 = 2131886729;
        public static final int z = 2131886137;
        public static final int z0 = 2131886179;
        public static final int z1 = 2131886240;
        public static final int z2 = 2131886293;
        public static final int z3 = 2131886439;
        public static final int z4 = 2131886496;
        public static final int z5 = 2131886531;
        public static final int z6 = 2131886619;
        public static final int z7 = 2131886673;
        public static final int z8 = 2131886730;
    }

    /**
     * Attribute sets, each followed by the indices of its entries.
     */
    public static final class Styleable {
        /**
         * Every array here lists its elements in ascending numeric order. Elements below
         * 2130771968 come first, and the larger ones lie between Layout's smallest and largest
         * values. Each position constant equals its element's index, counting 0, 1, 2 in
         * declaration order up to the array's length minus 1. The array fields are final
         * references but not compile-time constants: the compiler does not inline them, and every
         * reader shares the same instance.
         */
        private Styleable() {}

        /**
         * Array a has 29 elements, indexed by b (0) through D (28). Worked read: a[o] is a[13],
         * which is 2130969027, the value of Layout.p3; a[b] is 2130968654 (Layout.X) and a[D] is
         * 2130969603 (Layout.L7). Five of these values also appear in I, at other positions.
         */
        public static final int[] a = {
                2130968654, 2130968656, 2130968657, 2130968833,
                2130968834, 2130968835, 2130968836, 2130968837,
                2130968838, 2130968862, 2130968877, 2130968878,
                2130968908, 2130969027, 2130969032, 2130969058,
                2130969059, 2130969062, 2130969080, 2130969095,
                2130969222, 2130969268, 2130969312, 2130969323,
                2130969324, 2130969489, 2130969492, 2130969592,
                2130969603 };

        /**
         * Positions follow declaration order. Inserting an element into a would shift every later
         * element, so every constant from that point up to D would have to rise by one to keep
         * pointing at the same value.
         */
        public static final int b = 0;
        public static final int c = 1;
        public static final int d = 2;
        public static final int e = 3;
        public static final int f = 4;
        public static final int g = 5;
        public static final int h = 6;
        public static final int i = 7;
        public static final int j = 8;
        public static final int k = 9;
        public static final int l = 10;
        public static final int m = 11;
        public static final int n = 12;
        public static final int o = 13;
        public static final int p = 14;
        public static final int q = 15;
        public static final int r = 16;
        public static final int s = 17;
        public static final int t = 18;
        public static final int u = 19;
        public static final int v = 20;
        public static final int w = 21;
        public static final int x = 22;
        public static final int y = 23;
        public static final int z = 24;
        public static final int A = 25;
        public static final int B = 26;
        public static final int C = 27;
        public static final int D = 28;
        /**
         * E has one element, 16842931, read with F = 0. The same number is element 0 of L5, at M5,
         * and element 0 of k7, at l7.
         */
        public static final int[] E = {
                16842931 };

        /**
         * Zero is the only valid position in E; any other index throws
         * ArrayIndexOutOfBoundsException.
         */
        public static final int F = 0;
        /**
         * G has the single element 16843071, read with H = 0. The same number is element 0 of Z3,
         * at a4.
         */
        public static final int[] G = {
                16843071 };

        public static final int H = 0;
        public static final int[] I = {
                2130968654, 2130968656, 2130968784,
                2130969027, 2130969492, 2130969603 };

        public static final int J = 0;
        public static final int K = 1;
        public static final int L = 2;
        public static final int M = 3;
        public static final int N = 4;
        public static final int O = 5;
        /**
         * P holds two elements: Layout.E2 (2130968913) at Q = 0 and Layout.N3 (2130969081) at R =
         * 1.
         */
        public static final int[] P = {
                2130968913, 2130969081 };

        public static final int Q = 0;
        public static final int R = 1;
        /**
         * S has eight elements, at T through a0. S[T] is 16842994, which is also Pa[Ra] and
         * gd[id]. The remaining seven ascend from 2130968709 (Layout.E0) to 2130969436 (Layout.K5)
         * at a0 = 7.
         */
        public static final int[] S = {
                16842994, 2130968709, 2130968710,
                2130969211, 2130969212, 2130969265, 2130969434,
                2130969436 };

        public static final int T = 0;
        public static final int U = 1;
        public static final int V = 2;
        public static final int W = 3;
        public static final int X = 4;
        public static final int Y = 5;
        public static final int Z = 6;
        public static final int a0 = 7;
        /**
         * b0 has six elements, at c0 through h0: three values below the Attr range, then
         * 2130968908 (Layout.z2) at f0, 2130968915 (Layout.F2) at g0 and 2130969202 (Layout.r4) at
         * h0. The number 2130968908 sits at a different position in each array that holds it: a[n]
         * = 12, b0[f0] = 3, H3[I3] = 0, i9[m9] = 3, f6[j6] = 3 and qa[sa] = 1.
         */
        public static final int[] b0 = {
                16842964, 16843919, 16844096,
                2130968908, 2130968915, 2130969202 };

        public static final int c0 = 0;
        public static final int d0 = 1;
        public static final int e0 = 2;
        public static final int f0 = 3;
        public static final int g0 = 4;
        public static final int h0 = 5;
        /**
         * i0 holds the four consecutive values 2130969478 to 2130969481, which are Layout X5, Y5,
         * Z5 and a6, at j0 through m0. Because values and positions are both consecutive, i0[k]
         * equals 2130969478 plus k for k from 0 to 3.
         */
        public static final int[] i0 = {
                2130969478, 2130969479, 2130969480, 2130969481 };

        public static final int j0 = 0;
        public static final int k0 = 1;
        public static final int l0 = 2;
        public static final int m0 = 3;
        /**
         * n0 holds Layout.p4 (2130969194) at o0 and Layout.q4 (2130969195) at p0.
         */
        public static final int[] n0 = {
                2130969194, 2130969195 };

        public static final int o0 = 0;
        public static final int p0 = 1;
        /**
         * q0 has four elements: 16843033 at r0, then Layout.U5 (2130969474) at s0, Layout.z7
         * (2130969590) at t0 and Layout.A7 (2130969591) at u0.
         */
        public static final int[] q0 = {
                16843033, 2130969474, 2130969590,
                2130969591 };

        public static final int r0 = 0;
        public static final int s0 = 1;
        public static final int t0 = 2;
        public static final int u0 = 3;
        /**
         * v0 starts with 16843074 at w0, which is also Aa[Da]. It continues with Layout w7, x7 and
         * y7, the consecutive values 2130969587 to 2130969589, at x0 through z0.
         */
        public static final int[] v0 = {
                16843074, 2130969587, 2130969588,
                2130969589 };

        public static final int w0 = 0;
        public static final int x0 = 1;
        public static final int y0 = 2;
        public static final int z0 = 3;
        /**
         * A0 holds seven elements at B0 through H0, all smaller than any value in the int holders.
         * 16842804 at B0 is also the first element of I0, n4 and nc. The middle four, at C0
         * through F0, are the consecutive values 16843117 to 16843120.
         */
        public static final int[] A0 = {
                16842804, 16843117, 16843118, 16843119, 16843120,
                16843666, 16843667 };

        public static final int B0 = 0;
        public static final int C0 = 1;
        public static final int D0 = 2;
        public static final int E0 = 3;
        public static final int F0 = 4;
        public static final int G0 = 5;
        public static final int H0 = 6;
        /**
         * I0 has 21 elements, at J0 through d1. K0 through O0 hold 2130968648 to 2130968652
         * (Layout S through W), so I0[K0 + k] equals 2130968648 plus k for k from 0 to 4. P0 to S0
         * hold 2130968891 to 2130968894 and T0 to W0 hold 2130968896 to 2130968899; the run breaks
         * at 2130968895.
         */
        public static final int[] I0 = {
                16842804, 2130968648, 2130968649, 2130968650, 2130968651,
                2130968652, 2130968891, 2130968892, 2130968893, 2130968894,
                2130968896, 2130968897, 2130968898, 2130968899, 2130968937,
                2130968962, 2130968971, 2130969106, 2130969204, 2130969540,
                2130969572 };

        public static final int J0 = 0;
        public static final int K0 = 1;
        public static final int L0 = 2;
        public static final int M0 = 3;
        public static final int N0 = 4;
        public static final int O0 = 5;
        public static final int P0 = 6;
        public static final int Q0 = 7;
        public static final int R0 = 8;
        public static final int S0 = 9;
        public static final int T0 = 10;
        public static final int U0 = 11;
        public static final int V0 = 12;
        public static final int W0 = 13;
        public static final int X0 = 14;
        public static final int Y0 = 15;
        public static final int Z0 = 16;
        public static final int a1 = 17;
        public static final int b1 = 18;
        public static final int c1 = 19;
        public static final int d1 = 20;
        /**
         * e1 is the longest array here, with 125 elements at f1 (0) through z3 (124). e1[g1] is
         * 16842926, which is also Y8[Z8], and e1[h1] is 2130968578, Layout.a. e1[u1] = e1[15] is
         * 2130968594 (Layout.o), because the list steps from 2130968592 at t1 (14) straight to
         * 2130968594. e1[z3] is 2130969684, Layout.i8.
         */
        public static final int[] e1 = {
                16842839, 16842926, 2130968578,
                2130968581, 2130968582, 2130968583, 2130968584, 2130968585,
                2130968586, 2130968587, 2130968588, 2130968589, 2130968590,
                2130968591, 2130968592, 2130968594, 2130968595, 2130968596,
                2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
                2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
                2130968607, 2130968608, 2130968609, 2130968610, 2130968613,
                2130968623, 2130968624, 2130968625, 2130968626, 2130968647,
                2130968683, 2130968701, 2130968702, 2130968703, 2130968704,
                2130968705, 2130968712, 2130968713, 2130968736, 2130968741,
                2130968792, 2130968793, 2130968794, 2130968795, 2130968796,
                2130968797, 2130968798, 2130968799, 2130968800, 2130968803,
                2130968846, 2130968874, 2130968875, 2130968876, 2130968879,
                2130968881, 2130968901, 2130968903, 2130968905, 2130968906,
                2130968907, 2130969058, 2130969075, 2130969207, 2130969208,
                2130969209, 2130969210, 2130969213, 2130969214, 2130969215,
                2130969216, 2130969217, 2130969218, 2130969219, 2130969220,
                2130969221, 2130969289, 2130969290, 2130969291, 2130969311,
                2130969313, 2130969362, 2130969363, 2130969364, 2130969365,
                2130969417, 2130969418, 2130969419, 2130969420, 2130969466,
                2130969467, 2130969508, 2130969551, 2130969552, 2130969553,
                2130969554, 2130969556, 2130969557, 2130969558, 2130969559,
                2130969567, 2130969568, 2130969607, 2130969608, 2130969609,
                2130969610, 2130969654, 2130969675, 2130969676, 2130969677,
                2130969678, 2130969679, 2130969680, 2130969681, 2130969682,
                2130969683, 2130969684 };

        /**
         * Each constant from here to z3 equals its element's index, so z3 = 124 is e1.length minus
         * 1. Any index outside 0 to 124 throws ArrayIndexOutOfBoundsException.
         */
        public static final int f1 = 0;
        public static final int g1 = 1;
        public static final int h1 = 2;
        public static final int i1 = 3;
        public static final int j1 = 4;
        public static final int k1 = 5;
        public static final int l1 = 6;
        public static final int m1 = 7;
        public static final int n1 = 8;
        public static final int o1 = 9;
        public static final int p1 = 10;
        public static final int q1 = 11;
        public static final int r1 = 12;
        public static final int s1 = 13;
        public static final int t1 = 14;
        public static final int u1 = 15;
        public static final int v1 = 16;
        public static final int w1 = 17;
        public static final int x1 = 18;
        public static final int y1 = 19;
        public static final int z1 = 20;
        public static final int A1 = 21;
        public static final int B1 = 22;
        public static final int C1 = 23;
        public static final int D1 = 24;
        public static final int E1 = 25;
        public static final int F1 = 26;
        public static final int G1 = 27;
        public static final int H1 = 28;
        public static final int I1 = 29;
        public static final int J1 = 30;
        public static final int K1 = 31;
        public static final int L1 = 32;
        public static final int M1 = 33;
        public static final int N1 = 34;
        public static final int O1 = 35;
        public static final int P1 = 36;
        public static final int Q1 = 37;
        public static final int R1 = 38;
        public static final int S1 = 39;
        public static final int T1 = 40;
        public static final int U1 = 41;
        public static final int V1 = 42;
        public static final int W1 = 43;
        public static final int X1 = 44;
        public static final int Y1 = 45;
        public static final int Z1 = 46;
        public static final int a2 = 47;
        public static final int b2 = 48;
        public static final int c2 = 49;
        public static final int d2 = 50;
        public static final int e2 = 51;
        public static final int f2 = 52;
        public static final int g2 = 53;
        public static final int h2 = 54;
        public static final int i2 = 55;
        public static final int j2 = 56;
        public static final int k2 = 57;
        public static final int l2 = 58;
        public static final int m2 = 59;
        public static final int n2 = 60;
        public static final int o2 = 61;
        public static final int p2 = 62;
        public static final int q2 = 63;
        public static final int r2 = 64;
        public static final int s2 = 65;
        public static final int t2 = 66;
        public static final int u2 = 67;
        public static final int v2 = 68;
        public static final int w2 = 69;
        public static final int x2 = 70;
        public static final int y2 = 71;
        public static final int z2 = 72;
        public static final int A2 = 73;
        public static final int B2 = 74;
        public static final int C2 = 75;
        public static final int D2 = 76;
        public static final int E2 = 77;
        public static final int F2 = 78;
        public static final int G2 = 79;
        public static final int H2 = 80;
        public static final int I2 = 81;
        public static final int J2 = 82;
        public static final int K2 = 83;
        public static final int L2 = 84;
        public static final int M2 = 85;
        public static final int N2 = 86;
        public static final int O2 = 87;
        public static final int P2 = 88;
        public static final int Q2 = 89;
        public static final int R2 = 90;
        public static final int S2 = 91;
        public static final int T2 = 92;
        public static final int U2 = 93;
        public static final int V2 = 94;
        public static final int W2 = 95;
        public static final int X2 = 96;
        public static final int Y2 = 97;
        public static final int Z2 = 98;
        public static final int a3 = 99;
        public static final int b3 = 100;
        public static final int c3 = 101;
        public static final int d3 = 102;
        public static final int e3 = 103;
        public static final int f3 = 104;
        public static final int g3 = 105;
        public static final int h3 = 106;
        public static final int i3 = 107;
        public static final int j3 = 108;
        public static final int k3 = 109;
        public static final int l3 = 110;
        public static final int m3 = 111;
        public static final int n3 = 112;
        public static final int o3 = 113;
        public static final int p3 = 114;
        public static final int q3 = 115;
        public static final int r3 = 116;
        public static final int s3 = 117;
        public static final int t3 = 118;
        public static final int u3 = 119;
        public static final int v3 = 120;
        public static final int w3 = 121;
        public static final int x3 = 122;
        public static final int y3 = 123;
        public static final int z3 = 124;
        /**
         * A3 holds six elements, at B3 through G3: Layout a0, N2, O2, P2, Q2 and v3. 2130968658 at
         * B3 is also f6[g6], s7[x7] and cd[ed]. C3 through F3 hold 2130968923 to 2130968926, so
         * A3[C3 + k] equals 2130968923 plus k for k from 0 to 3.
         */
        public static final int[] A3 = { 2130968658, 2130968923, 2130968924, 2130968925, 2130968926, 2130969033 };

        public static final int B3 = 0;
        public static final int C3 = 1;
        public static final int D3 = 2;
        public static final int E3 = 3;
        public static final int F3 = 4;
        public static final int G3 = 5;
        /**
         * H3 has ten elements, at I3 through R3, beginning with 2130968908 (Layout.z2) and ending
         * with 2130969238 (Layout.N4) at R3 = 9. That last value is also i9[u9] = i9[11]. H3
         * shares five values with i9, at different positions; 2130969089, for example, is H3[J3] =
         * 1 but i9[o9] = 5.
         */
        public static final int[] H3 = { 2130968908, 2130969089, 2130969091, 2130969093, 2130969094, 2130969098,
                2130969099, 2130969100, 2130969105, 2130969238 };

        public static final int I3 = 0;
        public static final int J3 = 1;
        public static final int K3 = 2;
        public static final int L3 = 3;
        public static final int M3 = 4;
        public static final int N3 = 5;
        public static final int O3 = 6;
        public static final int P3 = 7;
        public static final int Q3 = 8;
        public static final int R3 = 9;
        /**
         * S3 holds Layout e0, f0, h0 and i0, which are 2130968665, 2130968666, 2130968668 and
         * 2130968669. 2130968667 (Layout.g0) is skipped and forms the single element of T9, so
         * S3[V3], at position 2, is 2130968668, not 2130968667.
         */
        public static final int[] S3 = { 2130968665, 2130968666, 2130968668, 2130968669 };

        public static final int T3 = 0;
        public static final int U3 = 1;
        public static final int V3 = 2;
        public static final int W3 = 3;
        /**
         * X3 has the single element 2130968628, Layout.M, read with Y3 = 0.
         */
        public static final int[] X3 = { 2130968628 };

        public static final int Y3 = 0;
        /**
         * Z3 has 13 elements at a4 through m4: 16843071 (also G[H]) and 16843072 (also rc[tc]),
         * then Layout K0 to P0 (2130968717 to 2130968722) at c4 through h4, then Layout V1 to Z1
         * (2130968839 to 2130968843) at i4 through m4.
         */
        public static final int[] Z3 = { 16843071, 16843072, 2130968717, 2130968718, 2130968719, 2130968720,
                2130968721, 2130968722, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843 };

        public static final int a4 = 0;
        public static final int b4 = 1;
        public static final int c4 = 2;
        public static final int d4 = 3;
        public static final int e4 = 4;
        public static final int f4 = 5;
        public static final int g4 = 6;
        public static final int h4 = 7;
        public static final int i4 = 8;
        public static final int j4 = 9;
        public static final int k4 = 10;
        public static final int l4 = 11;
        public static final int m4 = 12;
        /**
         * n4 has 34 elements, at o4 through V4; the first five, o4 to s4, lie below the Attr
         * range. n4[q4] is 16843039, also found in i9, qa and V9. n4[t4] is 2130968738
         * (Layout.T0), and n4[I4] = n4[20] is 2130968777 (Layout.p1), which is also V9[aa]. n4[V4]
         * is 2130969577 (Layout.q7).
         */
        public static final int[] n4 = {
                16842804, 16842923, 16843039, 16843087, 16843237, 2130968738, 2130968739, 2130968740, 2130968743, 2130968744,
                2130968745, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968757, 2130968758, 2130968759,
                2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130969031, 2130969063, 2130969067,
                2130969381, 2130969431, 2130969569, 2130969577 };

        public static final int o4 = 0;
        public static final int p4 = 1;
        public static final int q4 = 2;
        public static final int r4 = 3;
        public static final int s4 = 4;
        public static final int t4 = 5;
        public static final int u4 = 6;
        public static final int v4 = 7;
        public static final int w4 = 8;
        public static final int x4 = 9;
        public static final int y4 = 10;
        public static final int z4 = 11;
        public static final int A4 = 12;
        public static final int B4 = 13;
        public static final int C4 = 14;
        public static final int D4 = 15;
        public static final int E4 = 16;
        public static final int F4 = 17;
        public static final int G4 = 18;
        public static final int H4 = 19;
        public static final int I4 = 20;
        public static final int J4 = 21;
        public static final int K4 = 22;
        public static final int L4 = 23;
        public static final int M4 = 24;
        public static final int N4 = 25;
        public static final int O4 = 26;
        public static final int P4 = 27;
        public static final int Q4 = 28;
        public static final int R4 = 29;
        public static final int S4 = 30;
        public static final int T4 = 31;
        public static final int U4 = 32;
        public static final int V4 = 33;
        /**
         * W4 holds six elements, at X4 through c5: Layout S0, h1, i1, j1, L5 and M5. The middle
         * three, 2130968753 to 2130968755, are consecutive at Y4 through a5.
         */
        public static final int[] W4 = { 2130968737, 2130968753, 2130968754, 2130968755, 2130969437, 2130969438 };

        public static final int X4 = 0;
        public static final int Y4 = 1;
        public static final int Z4 = 2;
        public static final int a5 = 3;
        public static final int b5 = 4;
        public static final int c5 = 5;
        /**
         * d5 has 16 elements, at e5 through t5. d5[e5] is 2130968788 (Layout.z1), and d5[t5] is
         * 2130969606 (Layout.M7). d5[r5] = d5[13] is 2130969592 (Layout.B7), which also sits at
         * a[C] = 27 and rc[Nc] = 21, so the same number needs a different constant in each array.
         */
        public static final int[] d5 = { 2130968788, 2130968789, 2130968844, 2130968916, 2130968917, 2130968918,
                2130968919, 2130968920, 2130968921, 2130968922, 2130969412, 2130969414, 2130969483, 2130969592, 2130969593,
                2130969606 };

        public static final int e5 = 0;
        public static final int f5 = 1;
        public static final int g5 = 2;
        public static final int h5 = 3;
        public static final int i5 = 4;
        public static final int j5 = 5;
        public static final int k5 = 6;
        public static final int l5 = 7;
        public static final int m5 = 8;
        public static final int n5 = 9;
        public static final int o5 = 10;
        public static final int p5 = 11;
        public static final int q5 = 12;
        public static final int r5 = 13;
        public static final int s5 = 14;
        public static final int t5 = 15;
        /**
         * u5 holds Layout.k4 (2130969116) at v5 and Layout.l4 (2130969117) at w5.
         */
        public static final int[] u5 = { 2130969116, 2130969117 };

        public static final int v5 = 0;
        public static final int w5 = 1;
        /**
         * x5 has five elements: three below the Attr range at y5 through A5, then 2130968629
         * (Layout.N) at B5 = 3 and 2130969104 at C5 = 4.
         */
        public static final int[] x5 = { 16843173, 16843551, 16844359, 2130968629, 2130969104 };

        public static final int y5 = 0;
        public static final int z5 = 1;
        public static final int A5 = 2;
        public static final int B5 = 3;
        public static final int C5 = 4;
        /**
         * D5 holds 16843015 at E5 and 2130968707 at F5, then Layout.I0 (2130968714) at G5 and
         * Layout.J0 (2130968715) at H5.
         */
        public static final int[] D5 = { 16843015, 2130968707, 2130968714, 2130968715 };

        public static final int E5 = 0;
        public static final int F5 = 1;
        public static final int G5 = 2;
        public static final int H5 = 3;
        /**
         * I5 holds Layout.c4 (2130969103) at J5 and Layout.b6 (2130969482) at K5.
         */
        public static final int[] I5 = { 2130969103, 2130969482 };

        public static final int J5 = 0;
        public static final int K5 = 1;
        /**
         * L5 has seven elements, at M5 through S5. M5 reads 16842931, the same as E[F]. The rest
         * are Layout h4, i4, j4, m4, Layout.n4 and o4, ending with 2130969180 at S5. Layout.n4 is
         * an int here, while Styleable.n4 is an array.
         */
        public static final int[] L5 = { 16842931, 2130969112, 2130969113, 2130969115, 2130969167,
                2130969179, 2130969180 };

        public static final int M5 = 0;
        public static final int N5 = 1;
        public static final int O5 = 2;
        public static final int P5 = 3;
        public static final int Q5 = 4;
        public static final int R5 = 5;
        public static final int S5 = 6;
        /**
         * T5 holds Layout.n0 and Layout.o0 (2130968686, 2130968687) at U5 and V5. The same two
         * values open M7 at N7 and O7, so here the positions coincide and T5[U5] equals M7[N7].
         */
        public static final int[] T5 = { 2130968686, 2130968687 };

        public static final int U5 = 0;
        public static final int V5 = 1;
        /**
         * W5 has eight elements, at X5 through e6: Layout P, Q, c0, B1, s2, m3, Q5 and s7, from
         * 2130968642 at X5 up to 2130969583 at e6.
         */
        public static final int[] W5 = { 2130968642, 2130968643, 2130968660, 2130968791,
                2130968895, 2130968983, 2130969465, 2130969583 };

        public static final int X5 = 0;
        public static final int Y5 = 1;
        public static final int Z5 = 2;
        public static final int a6 = 3;
        public static final int b6 = 4;
        public static final int c6 = 5;
        public static final int d6 = 6;
        public static final int e6 = 7;
        /**
         * f6 has 13 elements, at g6 through s6, starting with Layout.a0 (2130968658) and Layout.b0
         * (2130968659). f6[j6] is 2130968908, and f6[s6] is 2130969649 (Layout.W7). As with n4,
         * Layout.f6 is an int while Styleable.f6 is this array.
         */
        public static final int[] f6 = { 2130968658, 2130968659, 2130968682, 2130968908, 2130968927, 2130968928,
                2130969031, 2130969061, 2130969233, 2130969316, 2130969381, 2130969431, 2130969649 };

        public static final int g6 = 0;
        public static final int h6 = 1;
        public static final int i6 = 2;
        public static final int j6 = 3;
        public static final int k6 = 4;
        public static final int l6 = 5;
        public static final int m6 = 6;
        public static final int n6 = 7;
        public static final int o6 = 8;
        public static final int p6 = 9;
        public static final int q6 = 10;
        public static final int r6 = 11;
        public static final int s6 = 12;
        /**
         * t6 has the single element 2130968664, Layout.d0, read with u6 = 0.
         */
        public static final int[] t6 = { 2130968664 };

        public static final int u6 = 0;
        /**
         * v6 has seven elements, at w6 through C6. 16842927 and 16842948 at w6 and x6 are the same
         * pair that starts a7, at b7 and c7; 16842927 is also rc[sc], and 16842948 is also E9[F9].
         * The rest include 2130969096 (Layout.X3) at z6 and 2130969206 (Layout.t4) at B6.
         */
        public static final int[] v6 = { 16842927, 16842948, 2130968866, 2130969096, 2130969109,
                2130969206, 2130969674 };

        public static final int w6 = 0;
        public static final int x6 = 1;
        public static final int y6 = 2;
        public static final int z6 = 3;
        public static final int A6 = 4;
        public static final int B6 = 5;
        public static final int C6 = 6;
        /**
         * D6 holds the seven consecutive values 2130968963 to 2130968969, at E6 through K6, so
         * D6[E6 + k] equals 2130968963 plus k for k from 0 to 6. The first six equal Layout c3
         * through h3.
         */
        public static final int[] D6 = { 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968,
                2130968969 };

        public static final int E6 = 0;
        public static final int F6 = 1;
        public static final int G6 = 2;
        public static final int H6 = 3;
        public static final int I6 = 4;
        public static final int J6 = 5;
        public static final int K6 = 6;
        /**
         * L6 has ten elements, at M6 through V6: five below the Attr range, then 2130968961
         * (Layout.a3) at R6, Layout i3, j3 and k3 (2130968970 to 2130968972) at S6 through U6, and
         * 2130969629 (Layout.V7) at V6.
         */
        public static final int[] L6 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968961,
                2130968970, 2130968971, 2130968972, 2130969629 };

        public static final int M6 = 0;
        public static final int N6 = 1;
        public static final int O6 = 2;
        public static final int P6 = 3;
        public static final int Q6 = 4;
        public static final int R6 = 5;
        public static final int S6 = 6;
        public static final int T6 = 7;
        public static final int U6 = 8;
        public static final int V6 = 9;
        /**
         * W6 holds 16843017 at X6 and 16843264 at Y6, then 2130968980 (Layout.l3) at Z6.
         */
        public static final int[] W6 = { 16843017, 16843264, 2130968980 };

        public static final int X6 = 0;
        public static final int Y6 = 1;
        public static final int Z6 = 2;
        /**
         * a7 has nine elements, at b7 through j7: five below the Attr range, the last three of
         * them the consecutive values 16843046 to 16843048 at d7 through f7. Then come Layout.o2
         * (2130968878) at g7, Layout.q2 (2130968880) at h7, Layout.M4 (2130969237) at i7 and
         * Layout.G5 (2130969430) at j7.
         */
        public static final int[] a7 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968878,
                2130968880, 2130969237, 2130969430 };

        public static final int b7 = 0;
        public static final int c7 = 1;
        public static final int d7 = 2;
        public static final int e7 = 3;
        public static final int f7 = 4;
        public static final int g7 = 5;
        public static final int h7 = 6;
        public static final int i7 = 7;
        public static final int j7 = 8;
        /**
         * k7 holds four values below the Attr range, at l7 through o7. 16842931 at l7 is also E[F]
         * and L5[M5], and the consecutive pair 16842996 and 16842997 sits at m7 and n7.
         */
        public static final int[] k7 = { 16842931, 16842996, 16842997, 16843137 };

        public static final int l7 = 0;
        public static final int m7 = 1;
        public static final int n7 = 2;
        public static final int o7 = 3;
        /**
         * p7 holds the consecutive pair 16843436 and 16843437 at q7 and r7. Styleable.q7 is the
         * position 0, while Layout.q7 is 2130969577, so the holder name must always accompany q7.
         */
        public static final int[] p7 = { 16843436, 16843437 };

        public static final int q7 = 0;
        public static final int r7 = 1;
        /**
         * s7 has 16 elements, at t7 through I7. t7 to w7 are 16843191 to 16843194; x7 and y7 are
         * Layout.a0 and Layout.b0; z7 is 2130968848 (Layout.d2). The last two, at H7 and I7, are
         * 2130969485 and 2130969486 (Layout d6 and e6), which together make up all of J7.
         */
        public static final int[] s7 = { 16843191, 16843192, 16843193, 16843194, 2130968658,
                2130968659, 2130968848, 2130969062, 2130969064, 2130969065, 2130969066, 2130969068, 2130969069, 2130969381, 2130969485, 2130969486 };

        public static final int t7 = 0;
        public static final int u7 = 1;
        public static final int v7 = 2;
        public static final int w7 = 3;
        public static final int x7 = 4;
        public static final int y7 = 5;
        public static final int z7 = 6;
        public static final int A7 = 7;
        public static final int B7 = 8;
        public static final int C7 = 9;
        public static final int D7 = 10;
        public static final int E7 = 11;
        public static final int F7 = 12;
        public static final int G7 = 13;
        public static final int H7 = 14;
        public static final int I7 = 15;
        /**
         * J7 holds the same two values that end s7. J7[K7] equals s7[H7] even though K7 is 0 and
         * H7 is 14, so constants from one array give wrong elements in the other.
         */
        public static final int[] J7 = { 2130969485, 2130969486 };

        public static final int K7 = 0;
        public static final int L7 = 1;
        /**
         * M7 has 32 elements, at N7 through s8. M7[d8] at 16 is 2130969446 (Layout.N5), also
         * na[oa], and M7[e8] at 17 is 2130969532 (Layout.M6). f8 through n8 (18 to 26) hold
         * 2130969541 to 2130969549, so M7[f8 + k] equals 2130969541 plus k for k from 0 to 8.
         * M7[s8] at 31 is 2130969571 (Layout.p7).
         */
        public static final int[] M7 = { 2130968686, 2130968687, 2130968746, 2130968756, 2130968760, 2130968792,
                2130968793, 2130968799, 2130968800, 2130968802, 2130968907, 2130968941, 2130969225, 2130969226, 2130969269,
                2130969413, 2130969446, 2130969532, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545,
                2130969546, 2130969547, 2130969548, 2130969549, 2130969550, 2130969555, 2130969560, 2130969561,
                2130969571 };

        public static final int N7 = 0;
        public static final int O7 = 1;
        public static final int P7 = 2;
        public static final int Q7 = 3;
        public static final int R7 = 4;
        public static final int S7 = 5;
        public static final int T7 = 6;
        public static final int U7 = 7;
        public static final int V7 = 8;
        public static final int W7 = 9;
        public static final int X7 = 10;
        public static final int Y7 = 11;
        public static final int Z7 = 12;
        public static final int a8 = 13;
        public static final int b8 = 14;
        public static final int c8 = 15;
        public static final int d8 = 16;
        public static final int e8 = 17;
        public static final int f8 = 18;
        public static final int g8 = 19;
        public static final int h8 = 20;
        public static final int i8 = 21;
        public static final int j8 = 22;
        public static final int k8 = 23;
        public static final int l8 = 24;
        public static final int m8 = 25;
        public static final int n8 = 26;
        public static final int o8 = 27;
        public static final int p8 = 28;
        public static final int q8 = 29;
        public static final int r8 = 30;
        public static final int s8 = 31;
        /**
         * t8 holds six values below the Attr range, at u8 through z8. Its first five also appear
         * in A8 at C8, D8, F8, G8 and H8 (positions 1, 2, 4, 5, 6). t8[z8], 16843232, is not in
         * A8, which steps from 16843231 to 16843233.
         */
        public static final int[] t8 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

        public static final int u8 = 0;
        public static final int v8 = 1;
        public static final int w8 = 2;
        public static final int x8 = 3;
        public static final int y8 = 4;
        public static final int z8 = 5;
        /**
         * A8 has 23 elements, at B8 through X8; the first 13, B8 to N8, lie below the Attr range.
         * A8[M8] at 11 is 16843237, also n4[s4]. A8[O8] at 13 is 2130968593 (Layout.n), and A8[X8]
         * at 22 is 2130969611 (Layout.R7).
         */
        public static final int[] A8 = { 16842754, 16842766, 16842960,
                16843014, 16843156, 16843230, 16843231,
                16843233, 16843234, 16843235, 16843236,
                16843237, 16843375, 2130968593, 2130968611,
                2130968612, 2130968630, 2130968832, 2130969068,
                2130969069, 2130969272, 2130969429, 2130969611 };

        public static final int B8 = 0;
        public static final int C8 = 1;
        public static final int D8 = 2;
        public static final int E8 = 3;
        public static final int F8 = 4;
        public static final int G8 = 5;
        public static final int H8 = 6;
        public static final int I8 = 7;
        public static final int J8 = 8;
        public static final int K8 = 9;
        public static final int L8 = 10;
        public static final int M8 = 11;
        public static final int N8 = 12;
        public static final int O8 = 13;
        public static final int P8 = 14;
        public static final int Q8 = 15;
        public static final int R8 = 16;
        public static final int S8 = 17;
        public static final int T8 = 18;
        public static final int U8 = 19;
        public static final int V8 = 20;
        public static final int W8 = 21;
        public static final int X8 = 22;
        /**
         * Y8 has nine elements, at Z8 through h9. Y8[Z8] is 16842926, also e1[g1], and a9 through
         * f9 hold the consecutive values 16843052 to 16843057. Then come 2130969314 (Layout.k5) at
         * g9 and 2130969487 (Layout.f6) at h9.
         */
        public static final int[] Y8 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
                16843057, 2130969314, 2130969487 };

        public static final int Z8 = 0;
        public static final int a9 = 1;
        public static final int b9 = 2;
        public static final int c9 = 3;
        public static final int d9 = 4;
        public static final int e9 = 5;
        public static final int f9 = 6;
        public static final int g9 = 7;
        public static final int h9 = 8;
        /**
         * i9 has 12 elements, at j9 through u9. j9 reads 16842964, also b0[c0] and cd[dd], and l9
         * reads 16843039. i9 shares five values with H3, at shifted positions, and ends with
         * 2130969238 (Layout.N4) at u9 = 11.
         */
        public static final int[] i9 = { 16842964, 16842973, 16843039, 2130968908, 2130969026, 2130969089,
                2130969090, 2130969092, 2130969094, 2130969097, 2130969100, 2130969238 };

        public static final int j9 = 0;
        public static final int k9 = 1;
        public static final int l9 = 2;
        public static final int m9 = 3;
        public static final int n9 = 4;
        public static final int o9 = 5;
        public static final int p9 = 6;
        public static final int q9 = 7;
        public static final int r9 = 8;
        public static final int s9 = 9;
        public static final int t9 = 10;
        public static final int u9 = 11;
        /**
         * v9 holds 16843126 at w9 (also ua[wa]), 16843465 at x9 and 2130969281 (Layout.U4) at y9.
         */
        public static final int[] v9 = { 16843126, 16843465, 2130969281 };

        public static final int w9 = 0;
        public static final int x9 = 1;
        public static final int y9 = 2;
        /**
         * z9 has the single element 2130969477, Layout.W5, read with A9 = 0.
         */
        public static final int[] z9 = { 2130969477 };

        public static final int A9 = 0;
        /**
         * B9 holds Layout.V4 (2130969284) at C9 and Layout.Y4 (2130969287) at D9. The two numbers
         * between them, Layout.W4 and Layout.X4, are in Wc instead, at Zc and ad.
         */
        public static final int[] B9 = { 2130969284, 2130969287 };

        public static final int C9 = 0;
        public static final int D9 = 1;
        /**
         * E9 has 12 elements, at F9 through Q9: three below the Attr range, then Layout T2 to X2
         * (2130968932 to 2130968936) at I9 through M9, so E9[I9 + k] equals 2130968932 plus k for
         * k from 0 to 4. N9 through Q9 hold Layout g4, u5, P5 and V5.
         */
        public static final int[] E9 = { 16842948, 16842987, 16842993, 2130968932, 2130968933, 2130968934,
                2130968935, 2130968936, 2130969111, 2130969380, 2130969449, 2130969475 };

        public static final int F9 = 0;
        public static final int G9 = 1;
        public static final int H9 = 2;
        public static final int I9 = 3;
        public static final int J9 = 4;
        public static final int K9 = 5;
        public static final int L9 = 6;
        public static final int M9 = 7;
        public static final int N9 = 8;
        public static final int O9 = 9;
        public static final int P9 = 10;
        public static final int Q9 = 11;
        /**
         * R9 has the single element 2130969083, Layout.O3, read with S9 = 0.
         */
        public static final int[] R9 = { 2130969083 };

        public static final int S9 = 0;
        /**
         * T9 has the single element 2130968667, Layout.g0, read with U9 = 0. It is the one number
         * absent from S3's run from 2130968665 to 2130968669.
         */
        public static final int[] T9 = { 2130968667 };

        public static final int U9 = 0;
        /**
         * V9 has 17 elements, at W9 through ma; the first four lie below the Attr range. V9[W9] is
         * 16842970, also Wc[Yc], and V9[X9] is 16843039. V9[aa] at 4 is 2130968777 (Layout.p1),
         * and V9[ma] at 16 is 2130969660 (Layout.Y7).
         */
        public static final int[] V9 = { 16842970, 16843039, 16843296, 16843364, 2130968777, 2130968823,
                2130968868, 2130968984, 2130969070, 2130969107, 2130969359, 2130969360, 2130969415, 2130969416, 2130969488, 2130969493, 2130969660 };

        public static final int W9 = 0;
        public static final int X9 = 1;
        public static final int Y9 = 2;
        public static final int Z9 = 3;
        public static final int aa = 4;
        public static final int ba = 5;
        public static final int ca = 6;
        public static final int da = 7;
        public static final int ea = 8;
        public static final int fa = 9;
        public static final int ga = 10;
        public static final int ha = 11;
        public static final int ia = 12;
        public static final int ja = 13;
        public static final int ka = 14;
        public static final int la = 15;
        public static final int ma = 16;
        /**
         * na holds Layout.N5 (2130969446) at oa and Layout.O5 (2130969447) at pa. The first of
         * these is also M7[d8], at position 16.
         */
        public static final int[] na = { 2130969446, 2130969447 };

        public static final int oa = 0;
        public static final int pa = 1;
        /**
         * qa holds 16843039 at ra, 2130968908 (Layout.z2) at sa and 2130969229 (Layout.J4) at ta.
         */
        public static final int[] qa = { 16843039, 2130968908, 2130969229 };

        public static final int ra = 0;
        public static final int sa = 1;
        public static final int ta = 2;
        /**
         * ua has five elements: four below the Attr range at va through ya, then 2130969312
         * (Layout.i5) at za. The same number is a[x] at 22 and rc[Jc] at 17.
         */
        public static final int[] ua = { 16842930, 16843126, 16843131, 16843362, 2130969312 };

        public static final int va = 0;
        public static final int wa = 1;
        public static final int xa = 2;
        public static final int ya = 3;
        public static final int za = 4;
        /**
         * Aa has 14 elements, at Ba through Oa. Da reads 16843074, also v0[w0], and Ea reads
         * 2130969433 (Layout.I5). Ja through La hold 2130969584 to 2130969586 (Layout t7, u7, v7),
         * and Ma through Oa hold 2130969616 to 2130969618 (Layout S7, T7, U7).
         */
        public static final int[] Aa = { 16843044, 16843045, 16843074, 2130969433, 2130969468,
                2130969506, 2130969507, 2130969509, 2130969584, 2130969585, 2130969586, 2130969616, 2130969617, 2130969618 };

        public static final int Ba = 0;
        public static final int Ca = 1;
        public static final int Da = 2;
        public static final int Ea = 3;
        public static final int Fa = 4;
        public static final int Ga = 5;
        public static final int Ha = 6;
        public static final int Ia = 7;
        public static final int Ja = 8;
        public static final int Ka = 9;
        public static final int La = 10;
        public static final int Ma = 11;
        public static final int Na = 12;
        public static final int Oa = 13;
        /**
         * Pa holds three values below the Attr range. 16842754 at Qa is also A8[B8], 16842994 at
         * Ra is also S[T] and gd[id], and 16843087 at Sa is also n4[r4].
         */
        public static final int[] Pa = { 16842754, 16842994, 16843087 };

        public static final int Qa = 0;
        public static final int Ra = 1;
        public static final int Sa = 2;
        /**
         * Ta has 25 elements, at Ua through sb, covering every number from 2130969510 to
         * 2130969535 except 2130969532. For Ua to pb (0 to 21) the value is 2130969510 plus the
         * index, and for qb to sb (22 to 24) it is 2130969511 plus the index. Worked: Ta[pb] is
         * 2130969531 and Ta[qb] is 2130969533. The skipped 2130969532 (Layout.M6) sits in M7 at
         * e8.
         */
        public static final int[] Ta = { 2130969510, 2130969511, 2130969512, 2130969513, 2130969514,
                2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524,
                2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969533, 2130969534, 2130969535 };

        public static final int Ua = 0;
        public static final int Va = 1;
        public static final int Wa = 2;
        public static final int Xa = 3;
        public static final int Ya = 4;
        public static final int Za = 5;
        public static final int ab = 6;
        public static final int bb = 7;
        public static final int cb = 8;
        public static final int db = 9;
        public static final int eb = 10;
        public static final int fb = 11;
        public static final int gb = 12;
        public static final int hb = 13;
        public static final int ib = 14;
        public static final int jb = 15;
        public static final int kb = 16;
        public static final int lb = 17;
        public static final int mb = 18;
        public static final int nb = 19;
        public static final int ob = 20;
        public static final int pb = 21;
        public static final int qb = 22;
        public static final int rb = 23;
        public static final int sb = 24;
        /**
         * tb has 16 elements, at ub through Jb; the first twelve, ub to Fb, lie below the Attr
         * range. Gb through Jb hold 2130968962 (Layout.b3), 2130968971 (Layout.j3), 2130969540
         * (Layout.Q6) and 2130969572, the same four numbers that I0 holds at Y0, Z0, c1 and d1
         * (positions 15, 16, 19 and 20).
         */
        public static final int[] tb = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
                16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968962, 2130968971, 2130969540, 2130969572 };

        public static final int ub = 0;
        public static final int vb = 1;
        public static final int wb = 2;
        public static final int xb = 3;
        public static final int yb = 4;
        public static final int zb = 5;
        public static final int Ab = 6;
        public static final int Bb = 7;
        public static final int Cb = 8;
        public static final int Db = 9;
        public static final int Eb = 10;
        public static final int Fb = 11;
        public static final int Gb = 12;
        public static final int Hb = 13;
        public static final int Ib = 14;
        public static final int Jb = 15;
        /**
         * Kb has 28 elements, at Lb through mc; the first two lie below the Attr range. Nb through
         * Vb (2 to 10) hold 2130968691 to 2130968699 (Layout p0 to x0), so Kb[Nb + k] equals
         * 2130968691 plus k for k from 0 to 8. ic through mc (23 to 27) hold 2130969292 to
         * 2130969296, ending at Layout.g5.
         */
        public static final int[] Kb = { 16842906, 16843088, 2130968691, 2130968692, 2130968693, 2130968694,
                2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968849, 2130968850, 2130968851, 2130968852, 2130968911,
                2130968912, 2130969028, 2130969029, 2130969030, 2130969034, 2130969035, 2130969036, 2130969292, 2130969293, 2130969294,
                2130969295, 2130969296 };

        public static final int Lb = 0;
        public static final int Mb = 1;
        public static final int Nb = 2;
        public static final int Ob = 3;
        public static final int Pb = 4;
        public static final int Qb = 5;
        public static final int Rb = 6;
        public static final int Sb = 7;
        public static final int Tb = 8;
        public static final int Ub = 9;
        public static final int Vb = 10;
        public static final int Wb = 11;
        public static final int Xb = 12;
        public static final int Yb = 13;
        public static final int Zb = 14;
        public static final int ac = 15;
        public static final int bc = 16;
        public static final int cc = 17;
        public static final int dc = 18;
        public static final int ec = 19;
        public static final int fc = 20;
        public static final int gc = 21;
        public static final int hc = 22;
        public static final int ic = 23;
        public static final int jc = 24;
        public static final int kc = 25;
        public static final int lc = 26;
        public static final int mc = 27;
        /**
         * nc holds 16842804 at oc, also the first element of A0, I0 and n4, then Layout.A2
         * (2130968909) at pc and Layout.B2 (2130968910) at qc.
         */
        public static final int[] nc = { 16842804, 2130968909, 2130968910 };

        public static final int oc = 0;
        public static final int pc = 1;
        public static final int qc = 2;
        /**
         * rc has 30 elements, at sc through Vc. sc reads 16842927 and tc reads 16843072. rc[Jc] at
         * 17 is 2130969312, and rc[Nc] at 21 is 2130969592 (Layout.B7). Oc through Tc (22 to 27)
         * hold 2130969594 to 2130969599 (Layout D7 to I7), and rc[Vc] at 29 is 2130969602
         * (Layout.K7).
         */
        public static final int[] rc = { 16842927, 16843072, 2130968708, 2130968785,
                2130968787, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130969222, 2130969223, 2130969230,
                2130969238, 2130969266, 2130969267, 2130969312, 2130969489, 2130969490, 2130969491, 2130969592, 2130969594, 2130969595,
                2130969596, 2130969597, 2130969598, 2130969599, 2130969601, 2130969602 };

        public static final int sc = 0;
        public static final int tc = 1;
        public static final int uc = 2;
        public static final int vc = 3;
        public static final int wc = 4;
        public static final int xc = 5;
        public static final int yc = 6;
        public static final int zc = 7;
        public static final int Ac = 8;
        public static final int Bc = 9;
        public static final int Cc = 10;
        public static final int Dc = 11;
        public static final int Ec = 12;
        public static final int Fc = 13;
        public static final int Gc = 14;
        public static final int Hc = 15;
        public static final int Ic = 16;
        public static final int Jc = 17;
        public static final int Kc = 18;
        public static final int Lc = 19;
        public static final int Mc = 20;
        public static final int Nc = 21;
        public static final int Oc = 22;
        public static final int Pc = 23;
        public static final int Qc = 24;
        public static final int Rc = 25;
        public static final int Sc = 26;
        public static final int Tc = 27;
        public static final int Uc = 28;
        public static final int Vc = 29;
        /**
         * Wc has five elements: 16842752 at Xc, 16842970 at Yc (also V9[W9]), Layout.W4 and
         * Layout.X4 (2130969285, 2130969286) at Zc and ad, and 2130969582 (Layout.r7) at bd.
         */
        public static final int[] Wc = { 16842752, 16842970, 2130969285, 2130969286, 2130969582 };

        public static final int Xc = 0;
        public static final int Yc = 1;
        public static final int Zc = 2;
        public static final int ad = 3;
        public static final int bd = 4;
        /**
         * cd holds 16842964 at dd (also b0[c0] and i9[j9]), then Layout.a0 and Layout.b0 at ed and
         * fd. Those two values also appear as f6[g6] and f6[h6], and as s7[x7] and s7[y7].
         */
        public static final int[] cd = { 16842964, 2130968658,
                2130968659 };

        public static final int dd = 0;
        public static final int ed = 1;
        public static final int fd = 2;
        /**
         * gd holds 16842960 at hd (also t8[v8] and A8[D8]), then the consecutive pair 16842994 and
         * 16842995 at id and jd; 16842994 is also S[T] and Pa[Ra].
         */
        public static final int[] gd = { 16842960, 16842994, 16842995 };

        public static final int hd = 0;
        public static final int id = 1;
        /**
         * jd is 2, gd's length minus 1, and is the last position constant in Styleable.
         */
        public static final int jd = 2;
    }
}
