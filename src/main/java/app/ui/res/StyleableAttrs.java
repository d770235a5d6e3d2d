/*
 * Holds fixed int arrays and small mode and state constants as public static fields. The array
 * entries are literals, so code that reads them can rely only on their order within each array.
 */
package app.ui.res;

public abstract class StyleableAttrs {
    /**
     * Modes run from 0 to 2 and states from 0 to 1.
     */
    public static final int MODE_NONE = 0, MODE_ONE = 1, MODE_TWO = 2;
    public static final int STATE_NONE = 0, STATE_ONE = 1;

    /**
     * Shares its first value with buttonAttrs.
     */
    public static final int[] colorAttrs = new int[]{
            16843173,
            16843551,
            16844359,
            2130903084,
            2130903581
    };
    public static final int[] dialogAttrs = new int[]{
            2130903483,
            2130903484,
            2130903485,
            2130903486,
            2130903487,
            2130903488,
            2130903489
    };
    public static final int[] spinnerAttrs = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130903481,
            2130903490,
            2130903491,
            2130903492,
            2130904113
    };
    public static final int[] textAttrs = new int[]{
            16842755,
            16842960,
            16842961
    };
    /**
     * Holds the same values as textAttrs without the middle one, so the indices differ between the
     * two.
     */
    public static final int[] fontAttrs = new int[] {
            16842755,
            16842961
    };
    public static final int[] toolbarAttrs = new int[] {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };
    public static final int[] buttonAttrs = new int[] {
            16843173,
            16844052
    };
}
