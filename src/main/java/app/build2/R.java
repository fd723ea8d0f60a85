package app.build2;

// Field names carry the resource id in hex.
public final class R {

    private R() {
    }

    public static final class AttrIds {

        public static final int id_7f040035 = 2130968629;

        public static final int id_7f04010f = 2130968847;

        public static final int id_7f040181 = 2130968961;

        public static final int id_7f040183 = 2130968963;

        public static final int id_7f040184 = 2130968964;

        public static final int id_7f040185 = 2130968965;

        public static final int id_7f040186 = 2130968966;

        public static final int id_7f040187 = 2130968967;

        public static final int id_7f040188 = 2130968968;

        public static final int id_7f04018a = 2130968970;

        public static final int id_7f04018b = 2130968971;

        public static final int id_7f04018c = 2130968972;

        public static final int id_7f04020f = 2130969103;

        public static final int id_7f040218 = 2130969112;

        public static final int id_7f040219 = 2130969113;

        public static final int id_7f04021b = 2130969115;

        public static final int id_7f04024f = 2130969167;

        public static final int id_7f04025b = 2130969179;

        public static final int id_7f04025c = 2130969180;

        public static final int id_7f04038a = 2130969482;

        public static final int id_7f04041d = 2130969629;

        private AttrIds() {
        }
    }

    public static final class BoolIds {

        public static final int id_7f060154 = 2131099988;

        public static final int id_7f060155 = 2131099989;

        public static final int id_7f06017a = 2131100026;

        public static final int id_7f06017d = 2131100029;

        private BoolIds() {
        }
    }

    public static final class DrawableIds {

        public static final int id_7f0700de = 2131165406;

        public static final int id_7f0700df = 2131165407;

        public static final int id_7f0700e0 = 2131165408;

        public static final int id_7f0700e1 = 2131165409;

        public static final int id_7f0700e2 = 2131165410;

        public static final int id_7f0700e3 = 2131165411;

        public static final int id_7f0700e4 = 2131165412;

        public static final int id_7f070254 = 2131165780;

        public static final int id_7f070255 = 2131165781;

        public static final int id_7f070256 = 2131165782;

        public static final int id_7f070257 = 2131165783;

        public static final int id_7f070258 = 2131165784;

        public static final int id_7f070259 = 2131165785;

        public static final int id_7f07025a = 2131165786;

        public static final int id_7f07025b = 2131165787;

        public static final int id_7f07025c = 2131165788;

        public static final int id_7f07025d = 2131165789;

        public static final int id_7f07025e = 2131165790;

        public static final int id_7f07025f = 2131165791;

        public static final int id_7f070260 = 2131165792;

        public static final int id_7f070261 = 2131165793;

        public static final int id_7f070262 = 2131165794;

        private DrawableIds() {
        }
    }

    public static final class MipmapIds {

        public static final int id_7f080459 = 2131231833;

        public static final int id_7f08045a = 2131231834;

        public static final int id_7f08045b = 2131231835;

        public static final int id_7f08045c = 2131231836;

        public static final int id_7f08045d = 2131231837;

        public static final int id_7f08045e = 2131231838;

        public static final int id_7f08045f = 2131231839;

        public static final int id_7f080460 = 2131231840;

        public static final int id_7f080461 = 2131231841;

        public static final int id_7f080462 = 2131231842;

        public static final int id_7f080463 = 2131231843;

        public static final int id_7f080464 = 2131231844;

        private MipmapIds() {
        }
    }

    public static final class ViewIds {

        public static final int id_7f090031 = 2131296305;

        public static final int id_7f090032 = 2131296306;

        public static final int id_7f090033 = 2131296307;

        public static final int id_7f090034 = 2131296308;

        public static final int id_7f090035 = 2131296309;

        public static final int id_7f090036 = 2131296310;

        public static final int id_7f090037 = 2131296311;

        public static final int id_7f090038 = 2131296312;

        public static final int id_7f090039 = 2131296313;

        public static final int id_7f09003a = 2131296314;

        public static final int id_7f09003b = 2131296315;

        public static final int id_7f09003c = 2131296316;

        public static final int id_7f09003d = 2131296317;

        public static final int id_7f09003e = 2131296318;

        public static final int id_7f09003f = 2131296319;

        public static final int id_7f090040 = 2131296320;

        public static final int id_7f090041 = 2131296321;

        public static final int id_7f090042 = 2131296322;

        public static final int id_7f090043 = 2131296323;

        public static final int id_7f090044 = 2131296324;

        public static final int id_7f090045 = 2131296325;

        public static final int id_7f090046 = 2131296326;

        public static final int id_7f090047 = 2131296327;

        public static final int id_7f090048 = 2131296328;

        public static final int id_7f090049 = 2131296329;

        public static final int id_7f09004a = 2131296330;

        public static final int id_7f09004b = 2131296331;

        public static final int id_7f09004c = 2131296332;

        public static final int id_7f09004d = 2131296333;

        public static final int id_7f09004e = 2131296334;

        public static final int id_7f09004f = 2131296335;

        public static final int id_7f090050 = 2131296336;

        public static final int id_7f090051 = 2131296337;

        public static final int id_7f09005e = 2131296350;

        public static final int id_7f090060 = 2131296352;

        public static final int id_7f090062 = 2131296354;

        public static final int id_7f09006c = 2131296364;

        public static final int id_7f090070 = 2131296368;

        public static final int id_7f09009c = 2131296412;

        public static final int id_7f0900c9 = 2131296457;

        public static final int id_7f0900d2 = 2131296466;

        public static final int id_7f090198 = 2131296664;

        public static final int id_7f0901e9 = 2131296745;

        public static final int id_7f090240 = 2131296832;

        public static final int id_7f09026a = 2131296874;

        public static final int id_7f0902bf = 2131296959;

        public static final int id_7f0902c2 = 2131296962;

        public static final int id_7f0903e2 = 2131297250;

        public static final int id_7f0903ed = 2131297261;

        public static final int id_7f09043b = 2131297339;

        public static final int id_7f090456 = 2131297366;

        public static final int id_7f090457 = 2131297367;

        public static final int id_7f090576 = 2131297654;

        public static final int id_7f090577 = 2131297655;

        public static final int id_7f090579 = 2131297657;

        public static final int id_7f09057a = 2131297658;

        public static final int id_7f09057b = 2131297659;

        public static final int id_7f090656 = 2131297878;

        public static final int id_7f090657 = 2131297879;

        public static final int id_7f090658 = 2131297880;

        public static final int id_7f0906f4 = 2131298036;

        public static final int id_7f09074e = 2131298126;

        public static final int id_7f09074f = 2131298127;

        public static final int id_7f090750 = 2131298128;

        public static final int id_7f090751 = 2131298129;

        public static final int id_7f090755 = 2131298133;

        public static final int id_7f090757 = 2131298135;

        public static final int id_7f090758 = 2131298136;

        public static final int id_7f090759 = 2131298137;

        public static final int id_7f090762 = 2131298146;

        public static final int id_7f090764 = 2131298148;

        public static final int id_7f09088d = 2131298445;

        public static final int id_7f09088f = 2131298447;

        public static final int id_7f0908a5 = 2131298469;

        private ViewIds() {
        }
    }

    public static final class IntegerIds {

        public static final int id_7f0a0025 = 2131361829;

        public static final int id_7f0a0037 = 2131361847;

        private IntegerIds() {
        }
    }

    public static final class LayoutIds {

        public static final int id_7f0c00a9 = 2131493033;

        public static final int id_7f0c0152 = 2131493202;

        public static final int id_7f0c0153 = 2131493203;

        public static final int id_7f0c015c = 2131493212;

        public static final int id_7f0c015d = 2131493213;

        public static final int id_7f0c0161 = 2131493217;

        public static final int id_7f0c0162 = 2131493218;

        private LayoutIds() {
        }
    }

    public static final class StringIds {

        public static final int id_7f1103e2 = 2131821538;

        public static final int id_7f110643 = 2131822147;

        private StringIds() {
        }
    }

    public static final class StyleIds {

        public static final int id_7f120192 = 2131886482;

        public static final int id_7f120193 = 2131886483;

        public static final int id_7f120195 = 2131886485;

        public static final int id_7f120198 = 2131886488;

        public static final int id_7f12019a = 2131886490;

        public static final int id_7f120257 = 2131886679;

        public static final int id_7f120258 = 2131886680;

        public static final int id_7f12028b = 2131886731;

        private StyleIds() {
        }
    }

    // Arrays are named after their last attribute; index constants after the array and the attribute at that index.
    public static final class StyleableIds {

        public static final int[] attrs_7f040210 = new int[]{16843173, 16843551, 16844359, 2130968629, 2130969104};

        public static final int attrs_7f040210_010101a5 = 0;

        public static final int attrs_7f040210_0101031f = 1;

        public static final int attrs_7f040210_01010647 = 2;

        public static final int attrs_7f040210_7f040035 = 3;

        public static final int attrs_7f040210_7f040210 = 4;

        public static final int[] attrs_7f04038a = new int[]{2130969103, 2130969482};

        public static final int attrs_7f04038a_7f04020f = 0;

        public static final int attrs_7f04038a_7f04038a = 1;

        public static final int[] attrs_7f04025c = new int[]{16842931, 2130969112, 2130969113, 2130969115, 2130969167, 2130969179, 2130969180};

        public static final int attrs_7f04025c_010100b3 = 0;

        public static final int attrs_7f04025c_7f040218 = 1;

        public static final int attrs_7f04025c_7f040219 = 2;

        public static final int attrs_7f04025c_7f04021b = 3;

        public static final int attrs_7f04025c_7f04024f = 4;

        public static final int attrs_7f04025c_7f04025b = 5;

        public static final int attrs_7f04025c_7f04025c = 6;

        public static final int[] attrs_7f040189 = new int[]{2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969};

        public static final int attrs_7f040189_7f040183 = 0;

        public static final int attrs_7f040189_7f040184 = 1;

        public static final int attrs_7f040189_7f040185 = 2;

        public static final int attrs_7f040189_7f040186 = 3;

        public static final int attrs_7f040189_7f040187 = 4;

        public static final int attrs_7f040189_7f040188 = 5;

        public static final int attrs_7f040189_7f040189 = 6;

        public static final int[] attrs_7f04041d = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968961, 2130968970, 2130968971, 2130968972, 2130969629};

        public static final int attrs_7f04041d_01010532 = 0;

        public static final int attrs_7f04041d_01010533 = 1;

        public static final int attrs_7f04041d_0101053f = 2;

        public static final int attrs_7f04041d_0101056f = 3;

        public static final int attrs_7f04041d_01010570 = 4;

        public static final int attrs_7f04041d_7f040181 = 5;

        public static final int attrs_7f04041d_7f04018a = 6;

        public static final int attrs_7f04041d_7f04018b = 7;

        public static final int attrs_7f04041d_7f04018c = 8;

        public static final int attrs_7f04041d_7f04041d = 9;

        public static final int[] attrs_01010513 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static final int attrs_01010513_0101019d = 0;

        public static final int attrs_01010513_0101019e = 1;

        public static final int attrs_01010513_010101a1 = 2;

        public static final int attrs_01010513_010101a2 = 3;

        public static final int attrs_01010513_010101a3 = 4;

        public static final int attrs_01010513_010101a4 = 5;

        public static final int attrs_01010513_01010201 = 6;

        public static final int attrs_01010513_0101020b = 7;

        public static final int attrs_01010513_01010510 = 8;

        public static final int attrs_01010513_01010511 = 9;

        public static final int attrs_01010513_01010512 = 10;

        public static final int attrs_01010513_01010513 = 11;

        public static final int[] attrs_01010514 = new int[]{16843173, 16844052};

        public static final int attrs_01010514_010101a5 = 0;

        public static final int attrs_01010514_01010514 = 1;

        private StyleableIds() {
        }
    }
}
