package app.resources;

public final class R {

    private R() { }

    public static final class Attr {

        public static final int a = 2130968629;
        public static final int b = 2130968961;
        public static final int c = 2130968963;
        public static final int d = 2130968964;
        public static final int e = 2130968965;
        public static final int f = 2130968966;
        public static final int g = 2130968967;
        public static final int h = 2130968968;
        public static final int i = 2130968970;
        public static final int j = 2130968971;
        public static final int k = 2130968972;
        public static final int l = 2130969629;

        private Attr() { }
    }

    public static final class Bool {

        public static final int a = 2131099988;
        public static final int b = 2131099989;
        public static final int c = 2131100026;
        public static final int d = 2131100029;

        private Bool() { }
    }

    public static final class Color2 {

        public static final int a = 2131165406;
        public static final int b = 2131165407;
        public static final int c = 2131165408;
        public static final int d = 2131165409;
        public static final int e = 2131165410;
        public static final int f = 2131165411;
        public static final int g = 2131165412;
        public static final int h = 2131165780;
        public static final int i = 2131165781;
        public static final int j = 2131165782;
        public static final int k = 2131165783;
        public static final int l = 2131165784;
        public static final int m = 2131165785;
        public static final int n = 2131165786;
        public static final int o = 2131165787;
        public static final int p = 2131165788;
        public static final int q = 2131165789;
        public static final int r = 2131165790;
        public static final int s = 2131165791;
        public static final int t = 2131165792;
        public static final int u = 2131165793;
        public static final int v = 2131165794;

        private Color2() { }
    }

    public static final class Drawable2 {

        public static final int a = 2131231833;
        public static final int b = 2131231834;
        public static final int c = 2131231835;
        public static final int d = 2131231836;
        public static final int e = 2131231837;
        public static final int f = 2131231838;
        public static final int g = 2131231839;
        public static final int h = 2131231840;
        public static final int i = 2131231841;
        public static final int j = 2131231842;
        public static final int k = 2131231843;
        public static final int l = 2131231844;

        private Drawable2() { }
    }

    public static final class Id {

        public static final int A = 2131296331;
        public static final int B = 2131296332;
        public static final int C = 2131296333;
        public static final int D = 2131296334;
        public static final int E = 2131296335;
        public static final int F = 2131296336;
        public static final int G = 2131296337;
        public static final int H = 2131296350;
        public static final int I = 2131296352;
        public static final int J = 2131296354;
        public static final int K = 2131296364;
        public static final int L = 2131296368;
        public static final int M = 2131296412;
        public static final int N = 2131296457;
        public static final int O = 2131296664;
        public static final int P = 2131296745;
        public static final int Q = 2131296874;
        public static final int R = 2131296959;
        public static final int S = 2131296962;
        public static final int T = 2131297250;
        public static final int U = 2131297261;
        public static final int V = 2131297366;
        public static final int W = 2131297367;
        public static final int X = 2131297655;
        public static final int Y = 2131297657;
        public static final int Z = 2131297658;
        public static final int a = 2131296305;
        public static final int a0 = 2131297659;
        public static final int b = 2131296306;
        public static final int b0 = 2131297879;
        public static final int c = 2131296307;
        public static final int c0 = 2131297880;
        public static final int d = 2131296308;
        public static final int d0 = 2131298126;
        public static final int e = 2131296309;
        public static final int e0 = 2131298127;
        public static final int f = 2131296310;
        public static final int f0 = 2131298128;
        public static final int g = 2131296311;
        public static final int g0 = 2131298129;
        public static final int h = 2131296312;
        public static final int h0 = 2131298133;
        public static final int i = 2131296313;
        public static final int i0 = 2131298135;
        public static final int j = 2131296314;
        public static final int j0 = 2131298136;
        public static final int k = 2131296315;
        public static final int k0 = 2131298137;
        public static final int l = 2131296316;
        public static final int l0 = 2131298146;
        public static final int m = 2131296317;
        public static final int m0 = 2131298148;
        public static final int n = 2131296318;
        public static final int n0 = 2131298445;
        public static final int o = 2131296319;
        public static final int o0 = 2131298447;
        public static final int p = 2131296320;
        public static final int q = 2131296321;
        public static final int r = 2131296322;
        public static final int s = 2131296323;
        public static final int t = 2131296324;
        public static final int u = 2131296325;
        public static final int v = 2131296326;
        public static final int w = 2131296327;
        public static final int x = 2131296328;
        public static final int y = 2131296329;
        public static final int z = 2131296330;

        private Id() { }
    }

    public static final class Integer {

        public static final int a = 2131361847;

        private Integer() { }
    }

    public static final class Layout {

        public static final int a = 2131493033;
        public static final int b = 2131493202;
        public static final int c = 2131493203;
        public static final int d = 2131493212;
        public static final int e = 2131493213;
        public static final int f = 2131493217;
        public static final int g = 2131493218;

        private Layout() { }
    }

    public static final class Mipmap {

        public static final int a = 2131822147;

        private Mipmap() { }
    }

    public static final class Str {

        public static final int a = 2131886482;
        public static final int b = 2131886483;
        public static final int c = 2131886485;
        public static final int d = 2131886488;
        public static final int e = 2131886490;
        public static final int f = 2131886679;
        public static final int g = 2131886680;

        private Str() { }
    }

    public static final class Styleable {

        public static final int b = 0;
        public static final int c = 1;
        public static final int d = 2;
        public static final int e = 3;
        public static final int f = 4;
        public static final int h = 0;
        public static final int i = 1;
        public static final int j = 2;
        public static final int k = 3;
        public static final int l = 4;
        public static final int m = 5;
        public static final int n = 6;
        public static final int p = 0;
        public static final int q = 1;
        public static final int r = 2;
        public static final int s = 3;
        public static final int t = 4;
        public static final int u = 5;
        public static final int v = 6;
        public static final int w = 7;
        public static final int x = 8;
        public static final int y = 9;
        public static final int A = 0;
        public static final int B = 1;
        public static final int C = 2;
        public static final int D = 3;
        public static final int E = 4;
        public static final int F = 5;
        public static final int G = 6;
        public static final int H = 7;
        public static final int I = 8;
        public static final int J = 9;
        public static final int K = 10;
        public static final int L = 11;
        public static final int N = 0;
        public static final int O = 1;
        public static final int[] STYLEABLE_ATTRS_A = new int[]{16843173, 16843551, 16844359, 2130968629, 2130969104};
        public static final int[] STYLEABLE_ATTRS_G = new int[]{2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969};
        public static final int[] STYLEABLE_ATTRS_O = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968961, 2130968970, 2130968971, 2130968972, 2130969629};
        public static final int[] STYLEABLE_ATTRS_Z = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] STYLEABLE_ATTRS_M = new int[]{16843173, 16844052};

        private Styleable() { }
    }
}
