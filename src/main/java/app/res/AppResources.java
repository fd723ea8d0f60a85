/*
 * Holds int constants and int arrays in nested final classes, each with a private constructor and
 * no methods, so nothing here runs beyond static field setup. Every value is a literal, and code
 * elsewhere reads them by name. The int fields are compile-time constants, which javac copies into
 * each class that reads them, so a changed value reaches callers only when they are recompiled
 * too. In Styleable each array is followed by index constants naming positions in it, and many
 * array entries repeat Attr values as literals rather than referring to those fields.
 */
package app.res;

/**
 * The private constructor and final modifier leave this class usable only as a namespace for its
 * nested classes.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class StringRes {
        private StringRes() {
        }

        public static final int stringId1 = 2131822147;
    }

    /**
     * The eight Style values ascend in declaration order but are not consecutive, so none can be
     * derived from a neighbour by adding one.
     */
    public static final class Style {
        private Style() {
        }

        public static final int styleId1 = 2131886482;
        public static final int styleId2 = 2131886483;
        public static final int styleId3 = 2131886485;
        public static final int styleId4 = 2131886488;
        public static final int styleId5 = 2131886490;
        public static final int styleId6 = 2131886679;
        public static final int styleId7 = 2131886680;
        public static final int styleId8 = 2131886731;
    }

    public static final class IntegerRes {
        private IntegerRes() {
        }

        public static final int integerId1 = 2131361847;
    }

    /**
     * Color2 values ascend with declaration order. colorId1 to colorId7 are consecutive, the
     * sequence jumps at colorId8 and again at colorId9, and colorId9 to colorId23 are consecutive
     * again.
     */
    public static final class Color2 {
        private Color2() {
        }

        public static final int colorId1 = 2131165406;
        public static final int colorId2 = 2131165407;
        public static final int colorId3 = 2131165408;
        public static final int colorId4 = 2131165409;
        public static final int colorId5 = 2131165410;
        public static final int colorId6 = 2131165411;
        public static final int colorId7 = 2131165412;
        public static final int colorId8 = 2131165431;
        public static final int colorId9 = 2131165780;
        public static final int colorId10 = 2131165781;
        public static final int colorId11 = 2131165782;
        public static final int colorId12 = 2131165783;
        public static final int colorId13 = 2131165784;
        public static final int colorId14 = 2131165785;
        public static final int colorId15 = 2131165786;
        public static final int colorId16 = 2131165787;
        public static final int colorId17 = 2131165788;
        public static final int colorId18 = 2131165789;
        public static final int colorId19 = 2131165790;
        public static final int colorId20 = 2131165791;
        public static final int colorId21 = 2131165792;
        public static final int colorId22 = 2131165793;
        public static final int colorId23 = 2131165794;
    }

    /**
     * The twelve Drawable2 values are consecutive integers in declaration order.
     */
    public static final class Drawable2 {
        private Drawable2() {
        }

        public static final int drawableId1 = 2131231833;
        public static final int drawableId2 = 2131231834;
        public static final int drawableId3 = 2131231835;
        public static final int drawableId4 = 2131231836;
        public static final int drawableId5 = 2131231837;
        public static final int drawableId6 = 2131231838;
        public static final int drawableId7 = 2131231839;
        public static final int drawableId8 = 2131231840;
        public static final int drawableId9 = 2131231841;
        public static final int drawableId10 = 2131231842;
        public static final int drawableId11 = 2131231843;
        public static final int drawableId12 = 2131231844;
    }

    /**
     * Layout values come in consecutive pairs: layoutId1 and 2, layoutId3 and 4, layoutId5 and 6.
     */
    public static final class Layout {
        private Layout() {
        }

        public static final int layoutId1 = 2131493202;
        public static final int layoutId2 = 2131493203;
        public static final int layoutId3 = 2131493212;
        public static final int layoutId4 = 2131493213;
        public static final int layoutId5 = 2131493217;
        public static final int layoutId6 = 2131493218;
    }

    /**
     * boolId1 and boolId2 are consecutive, while boolId3 and boolId4 are separate literals further
     * up.
     */
    public static final class Bool {
        private Bool() {
        }

        public static final int boolId1 = 2131099988;
        public static final int boolId2 = 2131099989;
        public static final int boolId3 = 2131100026;
        public static final int boolId4 = 2131100029;
    }

    /**
     * Declaration order is not numeric order here. idId1 to idId13 hold larger values than idId14
     * to idId39, which ascend among themselves, so code must not assume a later field holds a
     * larger value.
     */
    public static final class Id {
        private Id() {
        }

        public static final int idId1 = 2131297878;
        public static final int idId2 = 2131297879;
        public static final int idId3 = 2131297880;
        public static final int idId4 = 2131298036;
        public static final int idId5 = 2131298135;
        public static final int idId6 = 2131298136;
        public static final int idId7 = 2131298137;
        public static final int idId8 = 2131298146;
        public static final int idId9 = 2131298148;
        public static final int idId10 = 2131298445;
        public static final int idId11 = 2131298447;
        public static final int idId12 = 2131298469;
        public static final int idId13 = 2131298841;
        public static final int idId14 = 2131296350;
        public static final int idId15 = 2131296352;
        public static final int idId16 = 2131296354;
        public static final int idId17 = 2131296364;
        public static final int idId18 = 2131296368;
        public static final int idId19 = 2131296381;
        public static final int idId20 = 2131296382;
        public static final int idId21 = 2131296412;
        public static final int idId22 = 2131296457;
        public static final int idId23 = 2131296466;
        public static final int idId24 = 2131296664;
        public static final int idId25 = 2131296832;
        public static final int idId26 = 2131296874;
        public static final int idId27 = 2131296946;
        public static final int idId28 = 2131296959;
        public static final int idId29 = 2131296962;
        public static final int idId30 = 2131297250;
        public static final int idId31 = 2131297261;
        public static final int idId32 = 2131297339;
        public static final int idId33 = 2131297366;
        public static final int idId34 = 2131297367;
        public static final int idId35 = 2131297654;
        public static final int idId36 = 2131297655;
        public static final int idId37 = 2131297657;
        public static final int idId38 = 2131297658;
        public static final int idId39 = 2131297659;
    }

    /**
     * As in Id, attrId1 to attrId9 hold larger values than attrId10 to attrId35. Every Attr value
     * except attrId14 also appears as a literal inside some Styleable array, so a value changed
     * here must be changed there as well.
     */
    public static final class Attr {
        private Attr() {
        }

        public static final int attrId1 = 2130969191;
        public static final int attrId2 = 2130969192;
        public static final int attrId3 = 2130969193;
        public static final int attrId4 = 2130969280;
        public static final int attrId5 = 2130969407;
        public static final int attrId6 = 2130969408;
        public static final int attrId7 = 2130969482;
        public static final int attrId8 = 2130969629;
        public static final int attrId9 = 2130969650;
        public static final int attrId10 = 2130968627;
        public static final int attrId11 = 2130968629;
        public static final int attrId12 = 2130968804;
        public static final int attrId13 = 2130968805;
        public static final int attrId14 = 2130968847;
        public static final int attrId15 = 2130968961;
        public static final int attrId16 = 2130968963;
        public static final int attrId17 = 2130968964;
        public static final int attrId18 = 2130968965;
        public static final int attrId19 = 2130968966;
        public static final int attrId20 = 2130968967;
        public static final int attrId21 = 2130968968;
        public static final int attrId22 = 2130968970;
        public static final int attrId23 = 2130968971;
        public static final int attrId24 = 2130968972;
        public static final int attrId25 = 2130969103;
        public static final int attrId26 = 2130969112;
        public static final int attrId27 = 2130969113;
        public static final int attrId28 = 2130969115;
        public static final int attrId29 = 2130969118;
        public static final int attrId30 = 2130969119;
        public static final int attrId31 = 2130969120;
        public static final int attrId32 = 2130969167;
        public static final int attrId33 = 2130969177;
        public static final int attrId34 = 2130969179;
        public static final int attrId35 = 2130969180;
    }

    /**
     * Every array lists its values in ascending order and is followed by index constants counting
     * its positions from 0. Inserting or removing an entry shifts all later positions, so the
     * index constants after it must be renumbered and any matching Attr literal kept in step.
     */
    public static final class Styleable {
        private Styleable() {
        }

        /**
         * Five entries, read through styleableIndex1 to styleableIndex5 as positions 0 to 4. The
         * entry at position 3 equals Attr.attrId11, and the one at 4 matches no Attr field.
         */
        public static final int[] styleableAttrs1 = {16843173, 16843551, 16844359, 2130968629, 2130969104};

        public static final int styleableIndex1 = 0;
        public static final int styleableIndex2 = 1;
        public static final int styleableIndex3 = 2;
        public static final int styleableIndex4 = 3;
        public static final int styleableIndex5 = 4;

        /**
         * Positions 0 and 1 hold the values of Attr.attrId25 and Attr.attrId7, read through
         * styleableIndex6 and styleableIndex7.
         */
        public static final int[] styleableAttrs2 = {2130969103, 2130969482};

        public static final int styleableIndex6 = 0;
        public static final int styleableIndex7 = 1;

        /**
         * Positions 1 to 6 hold the values of attrId26, attrId27, attrId28, attrId32, attrId34 and
         * attrId35, and styleableIndex8 to styleableIndex14 cover positions 0 to 6.
         */
        public static final int[] styleableAttrs3 = {16842931, 2130969112, 2130969113, 2130969115, 2130969167, 2130969179, 2130969180};

        public static final int styleableIndex8 = 0;
        public static final int styleableIndex9 = 1;
        public static final int styleableIndex10 = 2;
        public static final int styleableIndex11 = 3;
        public static final int styleableIndex12 = 4;
        public static final int styleableIndex13 = 5;
        public static final int styleableIndex14 = 6;

        /**
         * Positions 0 to 5 hold the values of attrId16 to attrId21, and position 6 matches no Attr
         * field.
         */
        public static final int[] styleableAttrs4 = {2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969};

        public static final int styleableIndex15 = 0;
        public static final int styleableIndex16 = 1;
        /**
         * No styleableIndex17 is declared, so styleableIndex18 is position 2 and the numbers in
         * the names do not track positions by a fixed offset.
         */
        public static final int styleableIndex18 = 2;
        public static final int styleableIndex19 = 3;
        public static final int styleableIndex20 = 4;
        public static final int styleableIndex21 = 5;
        public static final int styleableIndex22 = 6;

        /**
         * Ten entries; positions 5 to 9 hold the values of attrId15, attrId22, attrId23, attrId24
         * and attrId8.
         */
        public static final int[] styleableAttrs5 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968961, 2130968970, 2130968971, 2130968972, 2130969629};

        public static final int styleableIndex23 = 0;
        public static final int styleableIndex24 = 1;
        public static final int styleableIndex25 = 2;
        public static final int styleableIndex26 = 3;
        /**
         * styleableIndex26b is position 4, between styleableIndex26 at 3 and styleableIndex27 at
         * 5.
         */
        public static final int styleableIndex26b = 4;
        public static final int styleableIndex27 = 5;
        public static final int styleableIndex28 = 6;
        public static final int styleableIndex29 = 7;
        public static final int styleableIndex30 = 8;
        public static final int styleableIndex31 = 9;

        /**
         * Twelve entries, none equal to an Attr value, covered by styleableIndex32 to
         * styleableIndex43 as positions 0 to 11.
         */
        public static final int[] styleableAttrs6 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static final int styleableIndex32 = 0;
        public static final int styleableIndex33 = 1;
        public static final int styleableIndex34 = 2;
        public static final int styleableIndex35 = 3;
        public static final int styleableIndex36 = 4;
        public static final int styleableIndex37 = 5;
        public static final int styleableIndex38 = 6;
        public static final int styleableIndex39 = 7;
        public static final int styleableIndex40 = 8;
        public static final int styleableIndex41 = 9;
        public static final int styleableIndex42 = 10;
        public static final int styleableIndex43 = 11;

        /**
         * Two entries, read through styleableIndex46 and styleableIndex47; no constants named
         * styleableIndex44 or styleableIndex45 are declared.
         */
        public static final int[] styleableAttrs7Array = {16843173, 16844052};

        public static final int styleableIndex46 = 0;
        public static final int styleableIndex47 = 1;

        /**
         * Its seven entries hold, in order, the values of attrId10, attrId12, attrId13, attrId4,
         * attrId5, attrId6 and attrId9, at the positions styleableIndex48 to styleableIndex54 give
         * as 0 to 6.
         */
        public static final int[] styleableAttrs8Array = {2130968627, 2130968804, 2130968805, 2130969280, 2130969407, 2130969408, 2130969650};

        public static final int styleableIndex48 = 0;
        public static final int styleableIndex49 = 1;
        public static final int styleableIndex50 = 2;
        public static final int styleableIndex51 = 3;
        public static final int styleableIndex52 = 4;
        public static final int styleableIndex53 = 5;
        public static final int styleableIndex54 = 6;
        /**
         * styleableIndex55 to styleableIndex68 restart at 0 and run to 13, fourteen positions.
         * That is more than the seven entries of styleableAttrs8Array above and equal to the
         * length of styleableAttrs9 below.
         */
        public static final int styleableIndex55 = 0;
        public static final int styleableIndex56 = 1;
        public static final int styleableIndex57 = 2;
        public static final int styleableIndex58 = 3;
        public static final int styleableIndex59 = 4;
        public static final int styleableIndex60 = 5;
        public static final int styleableIndex61 = 6;
        public static final int styleableIndex62 = 7;
        public static final int styleableIndex63 = 8;
        public static final int styleableIndex64 = 9;
        public static final int styleableIndex65 = 10;
        public static final int styleableIndex66 = 11;
        public static final int styleableIndex67 = 12;
        public static final int styleableIndex68 = 13;

        /**
         * Fourteen entries; positions 7 to 13 hold the values of attrId29, attrId30, attrId31,
         * attrId33, attrId1, attrId2 and attrId3.
         */
        public static final int[] styleableAttrs9 = {16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 2130969118, 2130969119, 2130969120, 2130969177, 2130969191, 2130969192, 2130969193};

    }
}
