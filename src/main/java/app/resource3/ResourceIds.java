/*
 * Holds integer resource ids as constants, with one nested holder class for each resource kind,
 * and each constant's value is the hex number written in its name. StyleableIds adds int arrays of
 * attribute ids. Each array has its own index constants, so a caller reads entry k of an array
 * through the matching _k constant. None of the classes holds mutable state or can be
 * instantiated. The only work done at run time is in the static initializers, which assign a few
 * blank final fields.
 */
package app.resource3;

/**
 * Resource ids, grouped by resource type.
 */
public final class ResourceIds
{
    /**
     * The private constructor keeps the outer holder from being instantiated. Each nested holder
     * repeats the same pattern, so every member is reached statically.
     */
    private ResourceIds()
    {
    }


    /**
     * These are attribute ids. Several of the values also appear as literals inside the
     * StyleableIds arrays. For example, 0x7F040035 is entry 3 of ATTRS_010101A5_7F040210. Editing
     * a value here does not change those arrays, so the two places must be kept in step by hand.
     */
    public static final class AttrIds
    {
        private AttrIds()
        {

        }

        public static final int ATTR_7F040035 = 0x7F040035;
        public static final int ATTR_7F040181 = 0x7F040181;
        public static final int ATTR_7F040183 = 0x7F040183;
        public static final int ATTR_7F040184 = 0x7F040184;
        public static final int ATTR_7F040185 = 0x7F040185;
        public static final int ATTR_7F040186 = 0x7F040186;
        public static final int ATTR_7F040187 = 0x7F040187;
        public static final int ATTR_7F040188 = 0x7F040188;
        public static final int ATTR_7F04018A = 0x7F04018A;
        public static final int ATTR_7F04018B = 0x7F04018B;
        public static final int ATTR_7F04018C = 0x7F04018C;
        public static final int ATTR_7F04041D = 0x7F04041D;
    }


    /**
     * Four colour ids, listed in ascending order.
     */
    public static final class ColorIds
    {
        private ColorIds()
        {

        }

        public static final int COLOR_7F060154 = 0x7F060154;
        public static final int COLOR_7F060155 = 0x7F060155;
        public static final int COLOR_7F06017A = 0x7F06017A;
        public static final int COLOR_7F06017D = 0x7F06017D;
    }


    /**
     * Dimension ids in two gap-free runs: seven ids from 0x7F0700DE to 0x7F0700E4, and fifteen ids
     * from 0x7F070254 to 0x7F070262.
     */
    public static final class DimenIds
    {
        private DimenIds()
        {

        }

        public static final int DIMEN_7F0700DE = 0x7F0700DE;
        public static final int DIMEN_7F0700DF = 0x7F0700DF;
        public static final int DIMEN_7F0700E0 = 0x7F0700E0;
        public static final int DIMEN_7F0700E1 = 0x7F0700E1;
        public static final int DIMEN_7F0700E2 = 0x7F0700E2;
        public static final int DIMEN_7F0700E3 = 0x7F0700E3;
        public static final int DIMEN_7F0700E4 = 0x7F0700E4;

        public static final int DIMEN_7F070254 = 0x7F070254;
        public static final int DIMEN_7F070255 = 0x7F070255;
        public static final int DIMEN_7F070256 = 0x7F070256;
        public static final int DIMEN_7F070257 = 0x7F070257;
        public static final int DIMEN_7F070258 = 0x7F070258;
        public static final int DIMEN_7F070259 = 0x7F070259;
        public static final int DIMEN_7F07025A = 0x7F07025A;
        public static final int DIMEN_7F07025B = 0x7F07025B;
        public static final int DIMEN_7F07025C = 0x7F07025C;
        public static final int DIMEN_7F07025D = 0x7F07025D;
        public static final int DIMEN_7F07025E = 0x7F07025E;
        public static final int DIMEN_7F07025F = 0x7F07025F;
        public static final int DIMEN_7F070260 = 0x7F070260;
        public static final int DIMEN_7F070261 = 0x7F070261;
        public static final int DIMEN_7F070262 = 0x7F070262;
    }


    /**
     * Drawable ids. All but one are initialized inline; the exception gets its value in the static
     * block at the end of this class.
     */
    public static final class DrawableIds
    {
        private DrawableIds()
        {

        }

        /**
         * This field is declared blank and assigned in the static block below, so it is not a
         * constant expression. It cannot be used as a switch case label. Other classes read it
         * from DrawableIds at run time instead of having the value copied in at compile time. Its
         * value is still 0x7F08005C.
         */
        public static final int DRAWABLE_7F08005C;
        /**
         * Twelve consecutive ids, from 0x7F080459 through 0x7F080464.
         */
        public static final int DRAWABLE_7F080459 = 0x7F080459;
        public static final int DRAWABLE_7F08045A = 0x7F08045A;
        public static final int DRAWABLE_7F08045B = 0x7F08045B;
        public static final int DRAWABLE_7F08045C = 0x7F08045C;
        public static final int DRAWABLE_7F08045D = 0x7F08045D;
        public static final int DRAWABLE_7F08045E = 0x7F08045E;
        public static final int DRAWABLE_7F08045F = 0x7F08045F;
        public static final int DRAWABLE_7F080460 = 0x7F080460;
        public static final int DRAWABLE_7F080461 = 0x7F080461;
        public static final int DRAWABLE_7F080462 = 0x7F080462;
        public static final int DRAWABLE_7F080463 = 0x7F080463;
        public static final int DRAWABLE_7F080464 = 0x7F080464;

        /**
         * This static initializer runs once, when DrawableIds is first initialized. Java requires
         * every blank static final to be assigned exactly once here, so removing this assignment
         * would stop the class from compiling.
         */
        static
        {
            DRAWABLE_7F08005C = 0x7F08005C;
        }
    }


    /**
     * A holder with a single integer id.
     */
    public static final class IntegerIds
    {
        private IntegerIds()
        {

        }

        public static final int INTEGER_7F0A0037 = 0x7F0A0037;
    }


    /**
     * Seven layout ids in ascending order, with gaps between some of them.
     */
    public static final class LayoutIds
    {
        private LayoutIds()
        {

        }

        public static final int LAYOUT_7F0C00A9 = 0x7F0C00A9;
        public static final int LAYOUT_7F0C0152 = 0x7F0C0152;
        public static final int LAYOUT_7F0C0153 = 0x7F0C0153;
        public static final int LAYOUT_7F0C015C = 0x7F0C015C;
        public static final int LAYOUT_7F0C015D = 0x7F0C015D;
        public static final int LAYOUT_7F0C0161 = 0x7F0C0161;
        public static final int LAYOUT_7F0C0162 = 0x7F0C0162;
    }


    /**
     * A holder with a single string id.
     */
    public static final class StringIds
    {
        private StringIds()
        {

        }

        public static final int STRING_7F110643 = 0x7F110643;
    }


    /**
     * Seven style ids in ascending order, in two clusters.
     */
    public static final class StyleIds
    {
        private StyleIds()
        {

        }

        public static final int STYLE_7F120192 = 0x7F120192;
        public static final int STYLE_7F120193 = 0x7F120193;
        public static final int STYLE_7F120195 = 0x7F120195;
        public static final int STYLE_7F120198 = 0x7F120198;
        public static final int STYLE_7F12019A = 0x7F12019A;
        public static final int STYLE_7F120257 = 0x7F120257;
        public static final int STYLE_7F120258 = 0x7F120258;
    }


    /* Attribute arrays, each followed by the indices of its entries */
    public static final class StyleableIds
    {
        /**
         * Each array that follows is named after its first and last entry and lists its attribute
         * ids in ascending order. After each array come constants named <array>_k whose value is
         * k, the position of an entry. For example, ATTRS_01010532_7F04041D_9 is 9 and selects
         * 0x7F04041D.
         */
        private StyleableIds()
        {

        }

        /**
         * The six index constants for this array are blank here and assigned 0 to 5 in the static
         * block at the end of the class. Inserting or removing an entry shifts every later
         * position, so those assignments must be updated with it.
         */
        public static final int[] ATTRS_0101011C_0101030D = {
                0x0101011C, 0x01010194, 0x01010195, 0x01010196, 0x0101030C, 0x0101030D
        };
        /**
         * These index constants are blank finals, so they are not constant expressions and cannot
         * serve as case labels. They are read from this class at run time.
         */
        public static final int ATTRS_0101011C_0101030D_0;
        public static final int ATTRS_0101011C_0101030D_1;
        public static final int ATTRS_0101011C_0101030D_2;
        public static final int ATTRS_0101011C_0101030D_3;
        public static final int ATTRS_0101011C_0101030D_4;
        public static final int ATTRS_0101011C_0101030D_5;

        /**
         * A two-entry array. Its index constants 0 and 1 are set in the static block.
         */
        public static final int[] ATTRS_010100D0_01010199 = {
                0x010100D0, 0x01010199
        };
        public static final int ATTRS_010100D0_01010199_0;
        public static final int ATTRS_010100D0_01010199_1;

        /**
         * A four-entry array, indexed 0 to 3 through constants that are set in the static block.
         */
        public static final int[] ATTRS_01010199_0101044B = {
                0x01010199, 0x01010449, 0x0101044A, 0x0101044B
        };
        public static final int ATTRS_01010199_0101044B_0;
        public static final int ATTRS_01010199_0101044B_1;
        public static final int ATTRS_01010199_0101044B_2;
        public static final int ATTRS_01010199_0101044B_3;

        /**
         * Entry 3, 0x7F040035, equals AttrIds.ATTR_7F040035. Its index constant
         * ATTRS_010101A5_7F040210_3 is 3.
         */
        public static final int[] ATTRS_010101A5_7F040210 = {
                0x010101A5, 0x0101031F, 0x01010647, 0x7F040035, 0x7F040210
        };
        /**
         * Unlike the indices of the first three arrays and of the ALT array, these are initialized
         * inline. That makes them compile-time constants, which can be used as case labels and are
         * copied into callers.
         */
        public static final int ATTRS_010101A5_7F040210_0 = 0;
        public static final int ATTRS_010101A5_7F040210_1 = 1;
        public static final int ATTRS_010101A5_7F040210_2 = 2;
        public static final int ATTRS_010101A5_7F040210_3 = 3;
        public static final int ATTRS_010101A5_7F040210_4 = 4;

        /**
         * Seven consecutive ids. Entries 0 to 5 equal AttrIds.ATTR_7F040183 through ATTR_7F040188,
         * so ATTRS_7F040183_7F040189_2 (2) selects 0x7F040185.
         */
        public static final int[] ATTRS_7F040183_7F040189 = {
                0x7F040183, 0x7F040184, 0x7F040185, 0x7F040186, 0x7F040187, 0x7F040188,
                0x7F040189
        };
        public static final int ATTRS_7F040183_7F040189_0 = 0;
        public static final int ATTRS_7F040183_7F040189_1 = 1;
        public static final int ATTRS_7F040183_7F040189_2 = 2;
        public static final int ATTRS_7F040183_7F040189_3 = 3;
        public static final int ATTRS_7F040183_7F040189_4 = 4;
        public static final int ATTRS_7F040183_7F040189_5 = 5;
        public static final int ATTRS_7F040183_7F040189_6 = 6;

        /**
         * Ten entries. Entries 5 to 9 equal AttrIds.ATTR_7F040181, ATTR_7F04018A, ATTR_7F04018B,
         * ATTR_7F04018C and ATTR_7F04041D. For example, index 6 selects 0x7F04018A.
         */
        public static final int[] ATTRS_01010532_7F04041D = {
                0x01010532, 0x01010533, 0x0101053F, 0x0101056F, 0x01010570, 0x7F040181,
                0x7F04018A, 0x7F04018B, 0x7F04018C, 0x7F04041D
        };
        public static final int ATTRS_01010532_7F04041D_0 = 0;
        public static final int ATTRS_01010532_7F04041D_1 = 1;
        public static final int ATTRS_01010532_7F04041D_2 = 2;
        public static final int ATTRS_01010532_7F04041D_3 = 3;
        public static final int ATTRS_01010532_7F04041D_4 = 4;
        public static final int ATTRS_01010532_7F04041D_5 = 5;
        public static final int ATTRS_01010532_7F04041D_6 = 6;
        public static final int ATTRS_01010532_7F04041D_7 = 7;
        public static final int ATTRS_01010532_7F04041D_8 = 8;
        public static final int ATTRS_01010532_7F04041D_9 = 9;

        /**
         * Twelve entries indexed 0 to 11. For example, ATTRS_0101019D_01010513_6 is 6 and selects
         * 0x01010201, after six entries in the 0x0101019D to 0x010101A4 range.
         */
        public static final int[] ATTRS_0101019D_01010513 = {
                0x0101019D, 0x0101019E, 0x010101A1, 0x010101A2, 0x010101A3, 0x010101A4,
                0x01010201, 0x0101020B, 0x01010510, 0x01010511, 0x01010512, 0x01010513
        };
        public static final int ATTRS_0101019D_01010513_0 = 0;
        public static final int ATTRS_0101019D_01010513_1 = 1;
        public static final int ATTRS_0101019D_01010513_2 = 2;
        public static final int ATTRS_0101019D_01010513_3 = 3;
        public static final int ATTRS_0101019D_01010513_4 = 4;
        public static final int ATTRS_0101019D_01010513_5 = 5;
        public static final int ATTRS_0101019D_01010513_6 = 6;
        public static final int ATTRS_0101019D_01010513_7 = 7;
        public static final int ATTRS_0101019D_01010513_8 = 8;
        public static final int ATTRS_0101019D_01010513_9 = 9;
        public static final int ATTRS_0101019D_01010513_10 = 10;
        public static final int ATTRS_0101019D_01010513_11 = 11;

        /**
         * Two entries. Index 1 selects 0x01010514.
         */
        public static final int[] ATTRS_010101A5_01010514 = {
                0x010101A5, 0x01010514
        };
        public static final int ATTRS_010101A5_01010514_0 = 0;
        public static final int ATTRS_010101A5_01010514_1 = 1;

        /**
         * Holds the same six values in the same order as ATTRS_0101011C_0101030D, but it is a
         * separate array object, so == between the two is false. Indices 0 to 5 pick matching
         * values in both arrays.
         */
        public static final int[] ATTRS_0101011C_0101030D_ALT = {
                0x0101011C, 0x01010194, 0x01010195, 0x01010196, 0x0101030C, 0x0101030D
        };
        public static final int ATTRS_0101011C_0101030D_ALT_0;
        public static final int ATTRS_0101011C_0101030D_ALT_1;
        public static final int ATTRS_0101011C_0101030D_ALT_2;
        public static final int ATTRS_0101011C_0101030D_ALT_3;
        public static final int ATTRS_0101011C_0101030D_ALT_4;
        public static final int ATTRS_0101011C_0101030D_ALT_5;

        /**
         * A single-entry array whose only index constant, assigned 0 in the static block, selects
         * 0x01010199.
         */
        public static final int[] ATTRS_01010199 = {
                0x01010199
        };
        public static final int ATTRS_01010199_0;

        /**
         * Assigns every blank index constant in this class, for five arrays:
         * ATTRS_0101011C_0101030D, ATTRS_010100D0_01010199, ATTRS_01010199_0101044B, the ALT array
         * and ATTRS_01010199. Each must be assigned exactly once for the class to compile, and
         * each value must equal the entry's position in its array.
         */
        static
        {
            ATTRS_0101011C_0101030D_0 = 0;
            ATTRS_0101011C_0101030D_1 = 1;
            ATTRS_0101011C_0101030D_2 = 2;
            ATTRS_0101011C_0101030D_3 = 3;
            ATTRS_0101011C_0101030D_4 = 4;
            ATTRS_0101011C_0101030D_5 = 5;
            ATTRS_010100D0_01010199_0 = 0;
            ATTRS_010100D0_01010199_1 = 1;
            ATTRS_01010199_0101044B_0 = 0;
            ATTRS_01010199_0101044B_1 = 1;
            ATTRS_01010199_0101044B_2 = 2;
            ATTRS_01010199_0101044B_3 = 3;
            ATTRS_0101011C_0101030D_ALT_0 = 0;
            ATTRS_0101011C_0101030D_ALT_1 = 1;
            ATTRS_0101011C_0101030D_ALT_2 = 2;
            ATTRS_0101011C_0101030D_ALT_3 = 3;
            ATTRS_0101011C_0101030D_ALT_4 = 4;
            ATTRS_0101011C_0101030D_ALT_5 = 5;
            ATTRS_01010199_0 = 0;
        }
    }


    /**
     * View ids. The first 33 run without gaps from 0x7F090031 to 0x7F090051, and the remaining 34
     * are ascending but scattered.
     */
    public static final class ViewIds
    {
        private ViewIds()
        {

        }

        public static final int ID_7F090031 = 0x7F090031;
        public static final int ID_7F090032 = 0x7F090032;
        public static final int ID_7F090033 = 0x7F090033;
        public static final int ID_7F090034 = 0x7F090034;
        public static final int ID_7F090035 = 0x7F090035;
        public static final int ID_7F090036 = 0x7F090036;
        public static final int ID_7F090037 = 0x7F090037;
        public static final int ID_7F090038 = 0x7F090038;
        public static final int ID_7F090039 = 0x7F090039;
        public static final int ID_7F09003A = 0x7F09003A;
        public static final int ID_7F09003B = 0x7F09003B;
        public static final int ID_7F09003C = 0x7F09003C;
        public static final int ID_7F09003D = 0x7F09003D;
        public static final int ID_7F09003E = 0x7F09003E;
        public static final int ID_7F09003F = 0x7F09003F;
        public static final int ID_7F090040 = 0x7F090040;
        public static final int ID_7F090041 = 0x7F090041;
        public static final int ID_7F090042 = 0x7F090042;
        public static final int ID_7F090043 = 0x7F090043;
        public static final int ID_7F090044 = 0x7F090044;
        public static final int ID_7F090045 = 0x7F090045;
        public static final int ID_7F090046 = 0x7F090046;
        public static final int ID_7F090047 = 0x7F090047;
        public static final int ID_7F090048 = 0x7F090048;
        public static final int ID_7F090049 = 0x7F090049;
        public static final int ID_7F09004A = 0x7F09004A;
        public static final int ID_7F09004B = 0x7F09004B;
        public static final int ID_7F09004C = 0x7F09004C;
        public static final int ID_7F09004D = 0x7F09004D;
        public static final int ID_7F09004E = 0x7F09004E;
        public static final int ID_7F09004F = 0x7F09004F;
        public static final int ID_7F090050 = 0x7F090050;
        public static final int ID_7F090051 = 0x7F090051;

        public static final int ID_7F09005E = 0x7F09005E;
        public static final int ID_7F090060 = 0x7F090060;
        public static final int ID_7F090062 = 0x7F090062;
        public static final int ID_7F09006C = 0x7F09006C;
        public static final int ID_7F090070 = 0x7F090070;
        public static final int ID_7F09009C = 0x7F09009C;
        public static final int ID_7F0900C9 = 0x7F0900C9;
        public static final int ID_7F090198 = 0x7F090198;
        public static final int ID_7F0901E9 = 0x7F0901E9;
        public static final int ID_7F09026A = 0x7F09026A;
        public static final int ID_7F0902BF = 0x7F0902BF;
        public static final int ID_7F0902C2 = 0x7F0902C2;
        public static final int ID_7F0903E2 = 0x7F0903E2;
        public static final int ID_7F0903ED = 0x7F0903ED;
        public static final int ID_7F090456 = 0x7F090456;
        public static final int ID_7F090457 = 0x7F090457;
        public static final int ID_7F090577 = 0x7F090577;
        public static final int ID_7F090579 = 0x7F090579;
        public static final int ID_7F09057A = 0x7F09057A;
        public static final int ID_7F09057B = 0x7F09057B;
        public static final int ID_7F090657 = 0x7F090657;
        public static final int ID_7F090658 = 0x7F090658;
        public static final int ID_7F09074E = 0x7F09074E;
        public static final int ID_7F09074F = 0x7F09074F;
        public static final int ID_7F090750 = 0x7F090750;
        public static final int ID_7F090751 = 0x7F090751;
        public static final int ID_7F090755 = 0x7F090755;
        public static final int ID_7F090757 = 0x7F090757;
        public static final int ID_7F090758 = 0x7F090758;
        public static final int ID_7F090759 = 0x7F090759;
        public static final int ID_7F090762 = 0x7F090762;
        public static final int ID_7F090764 = 0x7F090764;
        public static final int ID_7F09088D = 0x7F09088D;
        public static final int ID_7F09088F = 0x7F09088F;
    }
}
