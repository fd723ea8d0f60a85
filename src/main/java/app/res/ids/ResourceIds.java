/*
 * Holds int resource ids grouped by kind in nested classes, plus styleable attribute arrays and
 * the index constants that point into them. No member runs logic: each is a static final constant,
 * and each private constructor stops instantiation. The int fields are compile-time constants, so
 * Java copies their values into classes that read them when those classes are compiled; a changed
 * value here reaches a caller only after that caller is recompiled.
 */
package app.res.ids;

// Field names carry the resource id in hex.
public final class ResourceIds {
    /**
     * Private so the holder is never instantiated; only its nested classes carry data.
     */
    private ResourceIds() {
    }

    /**
     * Each decimal value equals the hex in its field name, e.g. 0x7f040035 = 0x7f000000
     * (2130706432) + 0x40035 (262197) = 2130968629.
     */
    public static final class AttrIds {

        public static final int id_7f040035 = 2130968629;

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

        /**
         * The same value, 2130969629, is the last entry of StyleableIds.attrs_7f04041d, at index
         * 9.
         */
        public static final int id_7f04041d = 2130969629;

        private AttrIds() {
        }
    }

    /**
     * Every nested class groups ids whose names share one prefix, here 0x7f06.
     */
    public static final class BoolIds {

        public static final int id_7f060154 = 2131099988;

        public static final int id_7f060155 = 2131099989;

        public static final int id_7f06017a = 2131100026;

        public static final int id_7f06017d = 2131100029;

        private BoolIds() {
        }
    }

    /**
     * Two runs of consecutive ids, 0x7f0700de to 0x7f0700e4 and 0x7f070254 to 0x7f070262, so
     * within a run each value is one more than the one before.
     */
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

    /**
     * Twelve consecutive ids, from 0x7f080459 (2131231833) to 0x7f080464 (2131231844).
     */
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

    /**
     * These ids are not consecutive; a new one takes its decimal value from its hex name, e.g.
     * 0x7f09005e = 2131296256 + 94 = 2131296350.
     */
    public static final class ViewIds {

        public static final int id_7f09005e = 2131296350;

        public static final int id_7f090060 = 2131296352;

        public static final int id_7f090062 = 2131296354;

        public static final int id_7f09006c = 2131296364;

        public static final int id_7f090070 = 2131296368;

        public static final int id_7f09009c = 2131296412;

        public static final int id_7f0900c9 = 2131296457;

        public static final int id_7f090198 = 2131296664;

        public static final int id_7f09026a = 2131296874;

        public static final int id_7f0902bf = 2131296959;

        public static final int id_7f0902c2 = 2131296962;

        public static final int id_7f0903e2 = 2131297250;

        public static final int id_7f0903ed = 2131297261;

        public static final int id_7f090456 = 2131297366;

        public static final int id_7f090457 = 2131297367;

        public static final int id_7f090577 = 2131297655;

        public static final int id_7f090579 = 2131297657;

        public static final int id_7f09057a = 2131297658;

        public static final int id_7f09057b = 2131297659;

        public static final int id_7f090657 = 2131297879;

        public static final int id_7f090658 = 2131297880;

        public static final int id_7f090757 = 2131298135;

        public static final int id_7f090758 = 2131298136;

        public static final int id_7f090759 = 2131298137;

        public static final int id_7f090762 = 2131298146;

        public static final int id_7f090764 = 2131298148;

        public static final int id_7f09088d = 2131298445;

        public static final int id_7f09088f = 2131298447;

        private ViewIds() {
        }
    }

    /**
     * Holds a single id, 0x7f0a0037.
     */
    public static final class IntegerIds {

        public static final int id_7f0a0037 = 2131361847;

        private IntegerIds() {
        }
    }

    /**
     * Three pairs of adjacent ids: 0x152/0x153, 0x15c/0x15d and 0x161/0x162 after the 0x7f0c
     * prefix.
     */
    public static final class LayoutIds {

        public static final int id_7f0c0152 = 2131493202;

        public static final int id_7f0c0153 = 2131493203;

        public static final int id_7f0c015c = 2131493212;

        public static final int id_7f0c015d = 2131493213;

        public static final int id_7f0c0161 = 2131493217;

        public static final int id_7f0c0162 = 2131493218;

        private LayoutIds() {
        }
    }

    /**
     * Holds a single id, 0x7f110643.
     */
    public static final class StringIds {

        public static final int id_7f110643 = 2131822147;

        private StringIds() {
        }
    }

    /**
     * Seven ids sharing the 0x7f12 prefix.
     */
    public static final class StyleIds {

        public static final int id_7f120192 = 2131886482;

        public static final int id_7f120193 = 2131886483;

        public static final int id_7f120195 = 2131886485;

        public static final int id_7f120198 = 2131886488;

        public static final int id_7f12019a = 2131886490;

        public static final int id_7f120257 = 2131886679;

        public static final int id_7f120258 = 2131886680;

        private StyleIds() {
        }
    }

    // Arrays are named after their last attribute; index constants after the array and the attribute at that index.
    public static final class StyleableIds {

        /**
         * Sorted ascending: indexes 0 to 2 hold 0x0101 ids, such as 16843173 = 0x010101a5, and
         * indexes 3 and 4 hold 0x7f04 ids, ending with 2130969104 = 0x7f040210, the array's name.
         */
        public static final int[] attrs_7f040210 = new int[]{16843173, 16843551, 16844359, 2130968629, 2130969104};

        /**
         * Each index constant must equal its attribute's position in the array; reordering the
         * array without updating these constants makes them point at a different attribute.
         */
        public static final int attrs_7f040210_010101a5 = 0;

        public static final int attrs_7f040210_0101031f = 1;

        public static final int attrs_7f040210_01010647 = 2;

        /**
         * Index 3 holds 2130968629, the same value as AttrIds.id_7f040035.
         */
        public static final int attrs_7f040210_7f040035 = 3;

        public static final int attrs_7f040210_7f040210 = 4;

        /**
         * Seven consecutive values, from 0x7f040183 to 0x7f040189, so index i holds 2130968963 +
         * i.
         */
        public static final int[] attrs_7f040189 = new int[]{2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969};

        public static final int attrs_7f040189_7f040183 = 0;

        public static final int attrs_7f040189_7f040184 = 1;

        public static final int attrs_7f040189_7f040185 = 2;

        public static final int attrs_7f040189_7f040186 = 3;

        public static final int attrs_7f040189_7f040187 = 4;

        public static final int attrs_7f040189_7f040188 = 5;

        /**
         * Index 6 holds 2130968969, which is 0x7f040189 and matches the array's name.
         */
        public static final int attrs_7f040189_7f040189 = 6;

        /**
         * Ten ascending entries: five 0x0101 ids, then 0x7f040181, 0x7f04018a to 0x7f04018c and
         * 0x7f04041d, each of which equals an AttrIds field.
         */
        public static final int[] attrs_7f04041d = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968961, 2130968970, 2130968971, 2130968972, 2130969629};

        public static final int attrs_7f04041d_01010532 = 0;

        public static final int attrs_7f04041d_01010533 = 1;

        public static final int attrs_7f04041d_0101053f = 2;

        public static final int attrs_7f04041d_0101056f = 3;

        public static final int attrs_7f04041d_01010570 = 4;

        /**
         * The 0x7f04 part of the array starts here, after the five 0x0101 entries at indexes 0 to
         * 4.
         */
        public static final int attrs_7f04041d_7f040181 = 5;

        public static final int attrs_7f04041d_7f04018a = 6;

        public static final int attrs_7f04041d_7f04018b = 7;

        public static final int attrs_7f04041d_7f04018c = 8;

        public static final int attrs_7f04041d_7f04041d = 9;

        /**
         * Twelve 0x0101 ids in ascending order; the name comes from the last, 16844051 = 16842752
         * + 0x513 (1299).
         */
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

        /**
         * Index 11 is the last valid one, since the array has twelve entries.
         */
        public static final int attrs_01010513_01010513 = 11;

        /**
         * Two entries; index 0 holds 16843173, which attrs_7f040210 also holds at index 0.
         */
        public static final int[] attrs_01010514 = new int[]{16843173, 16844052};

        public static final int attrs_01010514_010101a5 = 0;

        /**
         * Index 1 holds 16844052, which is 0x01010514.
         */
        public static final int attrs_01010514_01010514 = 1;

        private StyleableIds() {
        }
    }
}
