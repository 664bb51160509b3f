/*
 * Gathers, as public static fields, int arrays of attribute resource ids and int index constants
 * for reading values back by position, plus one array and eight positions taken from the Material
 * library's MaterialCalendar styleable. Nothing in the class reads these values itself. Callers
 * pair an array with the index constants that fit it, and an index is valid only below that
 * array's length. The arrays are blank finals filled in one static block when the class
 * initializes. The literal index constants are compile-time constants that the Java compiler
 * copies into each class reading them, so changing one takes effect in a reader only after that
 * reader is recompiled.
 */
package garteto;

/**
 * Styleable attribute id arrays and the attribute index constants into them.
 */
public final class StyleableIds
{
    /**
     * Declared without an initializer, like each attrs array here, so Java requires exactly one
     * assignment to it in the static block below. A new array field with no assignment there fails
     * to compile, and so does a second assignment. Reading any of these arrays from another class
     * first triggers class initialization, which runs the whole block before the value is
     * returned.
     */
    public static final int[] attrsa;
    public static final int[] attrsb;
    public static final int[] attrsc;
    public static final int[] attrsd;
    public static final int[] attrse;
    public static final int[] attrsf;
    public static final int[] attrsg;
    /**
     * Receives the same six ids in the same order as attrsW4, so an index that is valid for one
     * reads the same attribute from either.
     */
    public static final int[] attrsh;
    public static final int[] attrsi;
    public static final int[] attrsj;
    public static final int[] attrsk;
    public static final int[] attrsl1;
    public static final int[] attrsm1;
    public static final int[] attrsn1;
    public static final int[] attrso1;
    public static final int[] attrsp1;
    public static final int[] attrsq1;
    public static final int[] attrsr1;
    public static final int[] attrss1;
    public static final int[] attrst;
    public static final int[] attrst1;
    public static final int[] attrsu;
    public static final int[] attrsu1;
    public static final int[] attrsx;
    public static final int[] attrsy;
    public static final int[] attrsz;
    public static final int[] attrsA;
    public static final int[] attrsB;
    public static final int[] attrsC;
    public static final int[] attrsD1;
    public static final int[] attrsG1;
    public static final int[] attrsJ1;
    public static final int[] attrsK;
    public static final int[] attrsK1;
    public static final int[] attrsL;
    public static final int[] attrsL1;
    public static final int[] attrsM;
    public static final int[] attrsN;
    public static final int[] attrsa0;
    public static final int[] attrsa1;
    public static final int[] attrsa2;
    public static final int[] attrsa5;
    public static final int[] attrsb0;
    public static final int[] attrsb1;
    public static final int[] attrsb2;
    public static final int[] attrsb5;
    public static final int[] attrsc2;
    public static final int[] attrsc5;
    public static final int[] attrsd0;
    public static final int[] attrsd2;
    public static final int[] attrsd7;
    public static final int[] attrse1;
    public static final int[] attrse2;
    public static final int[] attrsf2;
    public static final int[] attrsh2;
    public static final int[] attrsh7;
    public static final int[] attrsi1;
    public static final int[] attrsi4;
    public static final int[] attrsi7;
    public static final int[] attrsj1;
    public static final int[] attrsj3;
    public static final int[] attrsj4;
    public static final int[] attrsj7;
    public static final int[] attrsk1;
    public static final int[] attrsk4;
    public static final int[] attrsk7;
    public static final int[] attrsl4;
    public static final int[] attrsl7;
    public static final int[] attrsm3;
    public static final int[] attrsm4;
    public static final int[] attrsm7;
    public static final int[] attrsn4;
    public static final int[] attrsn7;
    public static final int[] attrsp3;
    public static final int[] attrsp4;
    public static final int[] attrsq4;
    public static final int[] attrsr4;
    public static final int[] attrso7;
    public static final int[] attrsp7;
    public static final int[] attrss3;
    public static final int[] attrss4;
    public static final int[] attrsS0;
    public static final int[] attrsu4;
    public static final int[] attrsw3;
    public static final int[] attrsw4;
    public static final int[] attrsx4;
    public static final int[] attrsA1;
    public static final int[] attrsA3;
    public static final int[] attrsB2;
    public static final int[] attrsB3;
    public static final int[] attrsD3;
    public static final int[] attrsD5;
    public static final int[] attrsE1;
    public static final int[] attrsE3;
    public static final int[] attrsF2;
    public static final int[] attrsF3;
    public static final int[] attrsG3;
    public static final int[] attrsH3;
    public static final int[] attrsI3;
    public static final int[] attrsI4;
    public static final int[] attrsJ3;
    public static final int[] attrsJ4;
    public static final int[] attrsK3;
    public static final int[] attrsK4;
    public static final int[] attrsL3;
    public static final int[] attrsL4;
    public static final int[] attrsM3;
    public static final int[] attrsO2;
    public static final int[] attrsP1;
    public static final int[] attrsQ1;
    public static final int[] attrsR1;
    public static final int[] attrsR5;
    public static final int[] attrsS1;
    public static final int[] attrsT1;
    public static final int[] attrsT5;
    public static final int[] attrsU1;
    public static final int[] attrsU4;
    public static final int[] attrsV1;
    public static final int[] attrsV4;
    public static final int[] attrsW1;
    public static final int[] attrsW4;
    public static final int[] attrsX1;
    public static final int[] attrsX4;
    public static final int[] attrsY1;
    public static final int[] attrsY4;
    public static final int[] attrsZ1;
    public static final int[] attrsZ2;
    public static final int[] attrsZ4;
    /**
     * The index constants are bare positions, and nothing in this class ties one to a particular
     * array. Values repeat freely: indexA0 and indexA5 are both 23. Two constants being equal
     * therefore says nothing about them naming the same attribute.
     */
    public static final int indexA0 = 23;
    public static final int indexA2 = 20;
    /**
     * indexA4 through indexH4 rise by one per letter from 2 to 9, so an array read with indexH4
     * needs at least 10 entries.
     */
    public static final int indexA4 = 2;
    public static final int indexA5 = 23;
    /**
     * indexA6 = 32 directly follows indexz6 = 31, so the uppercase 6 constants carry the lowercase
     * run on rather than restarting at 0.
     */
    public static final int indexA6 = 32;
    public static final int indexB0 = 24;
    public static final int indexB1 = 0;
    public static final int indexB4 = 3;
    public static final int indexB5 = 24;
    public static final int indexB6 = 33;
    public static final int indexC0 = 25;
    public static final int indexC1 = 1;
    /**
     * indexC2, indexD2 and indexE2 take 0, 1 and 2. indexG2 through indexN2 take 1 to 9, with 5
     * missing between indexJ2 = 4 and indexK2 = 6, so the two groups overlap in value.
     */
    public static final int indexC2 = 0;
    public static final int indexC3 = 0;
    public static final int indexC4 = 4;
    public static final int indexC5 = 25;
    public static final int indexC6 = 34;
    /**
     * The single-letter names indexD through indexJ count 0 to 6, so they fit an array of at least
     * 7 entries; indexO through indexZ further down restart at 0.
     */
    public static final int indexD = 0;
    public static final int indexD0 = 26;
    public static final int indexD2 = 1;
    public static final int indexD4 = 5;
    public static final int indexD6 = 35;
    public static final int indexE = 1;
    public static final int indexE0 = 27;
    public static final int indexE2 = 2;
    public static final int indexE4 = 6;
    /**
     * indexE5 through indexO5 count 0 to 10. After that, indexP5 = 12 and indexQ5 = 14 skip 11 and
     * 13, so an array read with indexQ5 needs at least 15 entries.
     */
    public static final int indexE5 = 0;
    public static final int indexE6 = 36;
    public static final int indexF = 2;
    public static final int indexF0 = 28;
    /**
     * indexF1, indexH1 and indexM1 are all 0, and two of them open short runs: indexH1 and indexI1
     * are 0 and 1, and indexM1 to indexO1 are 0, 1 and 2.
     */
    public static final int indexF1 = 0;
    public static final int indexF4 = 7;
    public static final int indexF5 = 1;
    public static final int indexF6 = 37;
    public static final int indexG = 3;
    public static final int indexG0 = 29;
    public static final int indexG2 = 1;
    public static final int indexG4 = 8;
    public static final int indexG5 = 2;
    public static final int indexG6 = 38;
    public static final int indexH = 4;
    public static final int indexH0 = 30;
    public static final int indexH1 = 0;
    public static final int indexH2 = 2;
    public static final int indexH4 = 9;
    public static final int indexH5 = 3;
    public static final int indexH6 = 39;
    public static final int indexI = 5;
    public static final int indexI0 = 31;
    public static final int indexI1 = 1;
    public static final int indexI2 = 3;
    public static final int indexI5 = 4;
    public static final int indexI6 = 40;
    public static final int indexJ = 6;
    public static final int indexJ0 = 32;
    public static final int indexJ2 = 4;
    public static final int indexJ5 = 5;
    public static final int indexJ6 = 41;
    public static final int indexK0 = 33;
    public static final int indexK2 = 6;
    public static final int indexK5 = 6;
    public static final int indexK6 = 42;
    public static final int indexL0 = 34;
    public static final int indexL2 = 7;
    public static final int indexL5 = 7;
    public static final int indexL6 = 43;
    public static final int indexM0 = 35;
    public static final int indexM1 = 0;
    public static final int indexM2 = 8;
    /**
     * indexM4 through indexT4 count 0 to 7, one step per letter, overlapping the values of indexA4
     * to indexH4 from 2 upward.
     */
    public static final int indexM4 = 0;
    public static final int indexM5 = 8;
    public static final int indexM6 = 44;
    public static final int indexN0 = 36;
    public static final int indexN1 = 1;
    public static final int indexN2 = 9;
    /**
     * indexN3 through indexZ3 rise by one per letter from 0 to 12, a span of 13 positions with no
     * gap.
     */
    public static final int indexN3 = 0;
    public static final int indexN4 = 1;
    public static final int indexN5 = 9;
    public static final int indexN6 = 45;
    /**
     * indexO through indexZ count 0 to 11 without a gap, so indexZ needs an array of at least 12
     * entries.
     */
    public static final int indexO = 0;
    public static final int indexO0 = 37;
    public static final int indexO1 = 2;
    public static final int indexO3 = 1;
    public static final int indexO4 = 2;
    public static final int indexO5 = 10;
    public static final int indexO6 = 46;
    public static final int indexP = 1;
    /**
     * indexP0 = 39 leaves 38 unused after indexO0 = 37. The uppercase 0 run then ends at indexR0 =
     * 41, so an array read with it needs at least 42 entries.
     */
    public static final int indexP0 = 39;
    /**
     * indexP2 through indexY2 count 0 to 9, one per letter, apart from the lowercase 2 run that
     * reuses the same values.
     */
    public static final int indexP2 = 0;
    public static final int indexP3 = 2;
    public static final int indexP4 = 3;
    public static final int indexP5 = 12;
    public static final int indexP6 = 47;
    public static final int indexQ = 2;
    public static final int indexQ0 = 40;
    public static final int indexQ2 = 1;
    public static final int indexQ3 = 3;
    public static final int indexQ4 = 4;
    public static final int indexQ5 = 14;
    public static final int indexQ6 = 48;
    public static final int indexR = 3;
    public static final int indexR0 = 41;
    public static final int indexR2 = 2;
    public static final int indexR3 = 4;
    public static final int indexR4 = 5;
    public static final int indexR6 = 49;
    public static final int indexS = 4;
    public static final int indexS2 = 3;
    public static final int indexS3 = 5;
    public static final int indexS4 = 6;
    /**
     * indexS5 and indexU5 are both 0, and indexU5 through indexZ5 then count 0 to 5.
     */
    public static final int indexS5 = 0;
    public static final int indexS6 = 50;
    public static final int indexT = 5;
    /**
     * indexT0 through indexZ0 count 0 to 6, a run separate from the lowercase 0 constants that
     * reuse the same small values.
     */
    public static final int indexT0 = 0;
    public static final int indexT2 = 4;
    public static final int indexT3 = 6;
    public static final int indexT4 = 7;
    public static final int indexT6 = 51;
    public static final int indexU = 6;
    public static final int indexU0 = 1;
    public static final int indexU2 = 5;
    public static final int indexU3 = 7;
    public static final int indexU5 = 0;
    public static final int indexU6 = 52;
    public static final int indexV = 7;
    public static final int indexV0 = 2;
    public static final int indexV2 = 6;
    public static final int indexV3 = 8;
    public static final int indexV5 = 1;
    /**
     * indexV6 = 55 follows indexU6 = 52, leaving 53 and 54 unused. The run goes on through indexZ6
     * and then indexa7 to indexc7 up to 62, so the highest of it needs an array of at least 63
     * entries.
     */
    public static final int indexV6 = 55;
    public static final int indexW = 8;
    public static final int indexW0 = 3;
    public static final int indexW2 = 7;
    public static final int indexW3 = 9;
    public static final int indexW5 = 2;
    public static final int indexW6 = 56;
    public static final int indexX = 9;
    public static final int indexX0 = 4;
    public static final int indexX2 = 8;
    public static final int indexX3 = 10;
    public static final int indexX5 = 3;
    public static final int indexX6 = 57;
    public static final int indexY = 10;
    public static final int indexY0 = 5;
    public static final int indexY2 = 9;
    public static final int indexY3 = 11;
    public static final int indexY5 = 4;
    public static final int indexY6 = 58;
    public static final int indexZ = 11;
    public static final int indexZ0 = 6;
    public static final int indexZ3 = 12;
    public static final int indexZ5 = 5;
    public static final int indexZ6 = 59;
    /**
     * indexa3 through indexg3 count 0 to 6. Then indexh3 = 10 and indexi3 = 11 skip 7, 8 and 9.
     */
    public static final int indexa3 = 0;
    /**
     * indexa4 through indexh4 take 13 to 20. No constant ending in 4 takes 10, 11 or 12, because
     * the uppercase A4 to H4 run stops at 9.
     */
    public static final int indexa4 = 13;
    /**
     * indexa6 = 6 opens the longest run. The lowercase a6 to z6 constants count 6 to 31 in letter
     * order, and the uppercase ones continue from 32.
     */
    public static final int indexa6 = 6;
    public static final int indexa7 = 60;
    public static final int indexb3 = 1;
    public static final int indexb4 = 14;
    public static final int indexb6 = 7;
    public static final int indexb7 = 61;
    /**
     * indexc0 = 3 has the same value as indexg0. It sits outside the lowercase 0 run, which goes
     * from indexf0 = 1 straight to indexg0 = 3.
     */
    public static final int indexc0 = 3;
    /**
     * indexc1 and indexd1 take 0 and 1, and indexf1, indexg1 and indexh1 take 0 to 2, so these
     * short runs restart at 0.
     */
    public static final int indexc1 = 0;
    public static final int indexc3 = 2;
    public static final int indexc4 = 15;
    public static final int indexc6 = 8;
    public static final int indexc7 = 62;
    public static final int indexd1 = 1;
    public static final int indexd3 = 3;
    public static final int indexd4 = 16;
    /**
     * indexd5 through indexC5 count 0 to 25 without a gap, one per letter from lowercase d through
     * uppercase C; indexz5 is 22 and indexC5 is 25.
     */
    public static final int indexd5 = 0;
    public static final int indexd6 = 9;
    /**
     * indexe0 and indexf0 are 0 and 1, and indexg0 jumps to 3, leaving 2 unused. From there the
     * 0-suffixed constants rise by one per letter through indexz0 = 22 and on into indexA0 = 23.
     */
    public static final int indexe0 = 0;
    public static final int indexe3 = 4;
    public static final int indexe4 = 17;
    public static final int indexe5 = 1;
    public static final int indexe6 = 10;
    /**
     * indexe7 through indexg7 count 0 to 2. They are apart from indexa7 to indexc7, which hold 60
     * to 62 at the end of the 6 run.
     */
    public static final int indexe7 = 0;
    public static final int indexf0 = 1;
    public static final int indexf1 = 0;
    public static final int indexf3 = 5;
    public static final int indexf4 = 18;
    public static final int indexf5 = 2;
    public static final int indexf6 = 11;
    public static final int indexf7 = 1;
    public static final int indexg0 = 3;
    public static final int indexg1 = 1;
    public static final int indexg2 = 0;
    public static final int indexg3 = 6;
    public static final int indexg4 = 19;
    public static final int indexg5 = 3;
    public static final int indexg6 = 12;
    public static final int indexg7 = 2;
    public static final int indexh0 = 4;
    public static final int indexh1 = 2;
    public static final int indexh3 = 10;
    public static final int indexh4 = 20;
    public static final int indexh5 = 4;
    public static final int indexh6 = 13;
    public static final int indexi0 = 5;
    /**
     * indexi2 through indexy2 count 0 to 16. Then indexz2 = 19 skips 17 and 18, and indexA2 = 20
     * follows it.
     */
    public static final int indexi2 = 0;
    public static final int indexi3 = 11;
    public static final int indexi5 = 5;
    public static final int indexi6 = 14;
    public static final int indexj0 = 6;
    public static final int indexj2 = 1;
    public static final int indexj5 = 6;
    public static final int indexj6 = 15;
    public static final int indexk0 = 7;
    public static final int indexk2 = 2;
    /**
     * The lowercase 3 constants from indexk3 on restart at 0 every few letters. indexk3 and
     * indexl3 are 0 and 1, indexn3 and indexo3 are 0 and 1, indexq3 and indexr3 are 0 and 1.
     * indext3 to indexv3 and indexx3 to indexz3 are each 0 to 2.
     */
    public static final int indexk3 = 0;
    public static final int indexk5 = 7;
    public static final int indexk6 = 16;
    /**
     * The single lowercase names indexl through indexs count 0 to 7; indexv and indexw below
     * restart at 0 and 1.
     */
    public static final int indexl = 0;
    public static final int indexl0 = 8;
    public static final int indexl2 = 3;
    public static final int indexl3 = 1;
    public static final int indexl5 = 8;
    public static final int indexl6 = 17;
    public static final int indexm = 1;
    public static final int indexm0 = 9;
    public static final int indexm2 = 4;
    public static final int indexm5 = 9;
    public static final int indexm6 = 18;
    public static final int indexn = 2;
    public static final int indexn0 = 10;
    public static final int indexn2 = 5;
    public static final int indexn3 = 0;
    public static final int indexn5 = 10;
    public static final int indexn6 = 19;
    public static final int indexo = 3;
    public static final int indexo0 = 11;
    public static final int indexo2 = 6;
    public static final int indexo3 = 1;
    /**
     * indexo4, indext4, indexv4 and indexy4 are all 0, and indexz4 is 1, values that also start
     * the indexM4 run.
     */
    public static final int indexo4 = 0;
    public static final int indexo5 = 11;
    public static final int indexo6 = 20;
    public static final int indexp = 4;
    public static final int indexp0 = 12;
    public static final int indexp2 = 7;
    public static final int indexp5 = 12;
    public static final int indexp6 = 21;
    public static final int indexq = 5;
    public static final int indexq0 = 13;
    public static final int indexq2 = 8;
    public static final int indexq3 = 0;
    public static final int indexq5 = 13;
    public static final int indexq6 = 22;
    public static final int indexr = 6;
    public static final int indexr0 = 14;
    public static final int indexr2 = 9;
    public static final int indexr3 = 1;
    public static final int indexr5 = 14;
    public static final int indexr6 = 23;
    public static final int indexs = 7;
    public static final int indexs0 = 15;
    public static final int indexs2 = 10;
    public static final int indexs5 = 15;
    public static final int indexs6 = 24;
    public static final int indext0 = 16;
    public static final int indext2 = 11;
    public static final int indext3 = 0;
    public static final int indext4 = 0;
    public static final int indext5 = 16;
    public static final int indext6 = 25;
    public static final int indexu0 = 17;
    public static final int indexu2 = 12;
    public static final int indexu3 = 1;
    public static final int indexu5 = 17;
    public static final int indexu6 = 26;
    public static final int indexv = 0;
    public static final int indexv0 = 18;
    /**
     * indexv1 = 0 is followed by indexw1 = 2, leaving 1 unused. indexx1 through indexz1 then count
     * 3 to 5.
     */
    public static final int indexv1 = 0;
    public static final int indexv2 = 13;
    public static final int indexv3 = 2;
    public static final int indexv4 = 0;
    public static final int indexv5 = 18;
    public static final int indexv6 = 27;
    public static final int indexw = 1;
    public static final int indexw0 = 19;
    public static final int indexw1 = 2;
    public static final int indexw2 = 14;
    public static final int indexw5 = 19;
    public static final int indexw6 = 28;
    public static final int indexx0 = 20;
    public static final int indexx1 = 3;
    public static final int indexx2 = 15;
    public static final int indexx3 = 0;
    public static final int indexx5 = 20;
    public static final int indexx6 = 29;
    public static final int indexy0 = 21;
    public static final int indexy1 = 4;
    public static final int indexy2 = 16;
    public static final int indexy3 = 1;
    public static final int indexy4 = 0;
    public static final int indexy5 = 21;
    public static final int indexy6 = 30;
    public static final int indexz0 = 22;
    public static final int indexz1 = 5;
    public static final int indexz2 = 19;
    public static final int indexz3 = 2;
    public static final int indexz4 = 1;
    public static final int indexz5 = 22;
    public static final int indexz6 = 31;

    // The material calendar's styleable and its indices, read by ColorStyleHolder.
    public static final int[] COLOR_STYLE = com.google.android.material.R.styleable.MaterialCalendar;
    /**
     * Holds the position of the dayStyle attribute within the MaterialCalendar array in
     * COLOR_STYLE, not a style resource itself. It only has meaning when reading a TypedArray
     * obtained with that array, not with any attrs array in this class.
     */
    public static final int HEADLINE_APPEARANCE = com.google.android.material.R.styleable.MaterialCalendar_dayStyle;
    /**
     * Position of dayInvalidStyle in the same MaterialCalendar array, read against the same
     * TypedArray as the other seven positions here.
     */
    public static final int TITLE_APPEARANCE = com.google.android.material.R.styleable.MaterialCalendar_dayInvalidStyle;
    /**
     * Position of daySelectedStyle in MaterialCalendar.
     */
    public static final int BODY_APPEARANCE = com.google.android.material.R.styleable.MaterialCalendar_daySelectedStyle;
    /**
     * Position of dayTodayStyle in MaterialCalendar.
     */
    public static final int LABEL_APPEARANCE = com.google.android.material.R.styleable.MaterialCalendar_dayTodayStyle;
    /**
     * Position of rangeFillColor in MaterialCalendar. It is an index, so the color itself must
     * still be read from the TypedArray at this position.
     */
    public static final int TEXT_COLOR = com.google.android.material.R.styleable.MaterialCalendar_rangeFillColor;
    /**
     * Positions of yearStyle, yearSelectedStyle and yearTodayStyle follow on these three lines,
     * all within MaterialCalendar.
     */
    public static final int CAPTION_APPEARANCE = com.google.android.material.R.styleable.MaterialCalendar_yearStyle;
    public static final int SUBTITLE_APPEARANCE = com.google.android.material.R.styleable.MaterialCalendar_yearSelectedStyle;
    public static final int OVERLINE_APPEARANCE = com.google.android.material.R.styleable.MaterialCalendar_yearTodayStyle;
    
    static {
        // Assignments run top to bottom when the class initializes. If an array is passed to
        // obtainStyledAttributes, slot i of the resulting TypedArray holds the value for the id at
        // position i, and the ids must stay in ascending numeric order. attrsa is ascending with
        // 29 entries, so index 0 reads id 2130903105 and 28 is the highest valid index.
        attrsa = new int[] { 2130903105, 2130903112, 2130903113, 2130903286, 2130903287, 2130903288, 2130903289, 2130903290, 2130903291, 2130903361, 2130903378, 2130903379, 2130903408, 2130903493, 2130903500, 2130903506, 2130903507, 2130903510, 2130903529, 2130903548, 2130903670, 2130903745, 2130903791, 2130903798, 2130903799, 2130903907, 2130903910, 2130904014, 2130904024 };
        // Its only id, 16842931, is also the first entry of attrsr1 and attrsa2, so a lookup with
        // this one-element array accepts only index 0.
        attrsb = new int[] { 16842931 };
        attrsc = new int[] { 16843071 };
        // A zero-length array, so a TypedArray built from it has length 0 and no index constant in
        // this class is in range for it.
        attrsd = new int[0];
        attrse = new int[] { 2130903105, 2130903112, 2130903246, 2130903493, 2130903910, 2130904024 };
        attrsf = new int[] { 2130903427, 2130903536 };
        attrsg = new int[] { 16842994, 2130903162, 2130903163, 2130903658, 2130903659, 2130903741, 2130903853, 2130903855 };
        // A separate array object from attrsW4 with equal contents, so a change to the ids has to
        // be made in both assignments.
        attrsh = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
        // 16843161 is at index 1 here, at index 0 in attrsj, and the only entry of attrsX4. The
        // same attribute therefore needs a different index depending on which array a TypedArray
        // came from.
        attrsi = new int[] { 16842960, 16843161 };
        attrsj = new int[] { 16843161, 16843849, 16843850, 16843851 };
        attrsk = new int[] { 16842964, 16843919, 16844096, 2130903408, 2130903428, 2130903648, 2130903649, 2130903901 };
        attrst = new int[] { 2130903895, 2130903896, 2130903898, 2130903899 };
        attrsu = new int[] { 2130903645, 2130903646 };
        attrsx = new int[] { 16843033, 2130903873, 2130904012, 2130904013 };
        attrsy = new int[] { 16843074, 2130904008, 2130904009, 2130904010 };
        attrsz = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
        // Has 21 entries in ascending order. It ends with 2130903473, 2130903482, 2130903571,
        // 2130903651, 2130903950 and 2130903984. attrsD5 also holds 2130903473, but at index 12
        // rather than 15 here, so shared ids do not share index constants.
        attrsA = new int[] { 16842804, 2130903099, 2130903100, 2130903101, 2130903102, 2130903103, 2130903387, 2130903388, 2130903389, 2130903390, 2130903392, 2130903393, 2130903394, 2130903395, 2130903451, 2130903473, 2130903482, 2130903571, 2130903651, 2130903950, 2130903984 };
        attrsB = new int[] { 16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903078, 2130903079, 2130903080, 2130903081, 2130903082, 2130903098, 2130903138, 2130903155, 2130903156, 2130903157, 2130903158, 2130903159, 2130903165, 2130903166, 2130903195, 2130903204, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903260, 2130903267, 2130903268, 2130903275, 2130903301, 2130903375, 2130903376, 2130903377, 2130903380, 2130903382, 2130903397, 2130903398, 2130903405, 2130903406, 2130903407, 2130903506, 2130903523, 2130903654, 2130903655, 2130903656, 2130903657, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903768, 2130903769, 2130903770, 2130903790, 2130903792, 2130903806, 2130903808, 2130903809, 2130903810, 2130903833, 2130903834, 2130903835, 2130903836, 2130903865, 2130903866, 2130903917, 2130903961, 2130903963, 2130903964, 2130903965, 2130903967, 2130903968, 2130903969, 2130903970, 2130903978, 2130903979, 2130904026, 2130904027, 2130904028, 2130904029, 2130904068, 2130904082, 2130904083, 2130904084, 2130904085, 2130904086, 2130904087, 2130904088, 2130904089, 2130904090, 2130904091 };
        attrsC = new int[] { 2130903106, 2130903116, 2130903118, 2130903508, 2130903704, 2130903750, 2130904067 };
        attrsK = new int[] { 16843065, 2130903498, 2130903530, 2130903714, 2130903846, 2130903848, 2130904036, 2130904039, 2130904041 };
        // The last three ids, 2130903762, 2130903764 and 2130903765, at indices 8 to 10, are the
        // whole of attrsS1, where they sit at 0 to 2 instead.
        attrsL = new int[] { 2130903114, 2130903408, 2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903501, 2130903762, 2130903764, 2130903765 };
        attrsM = new int[] { 2130903114, 2130903408, 2130903540, 2130903543, 2130903545, 2130903546, 2130903549, 2130903561, 2130903562, 2130903563, 2130903570, 2130903711 };
        attrsN = new int[] { 16843840, 2130903114, 2130903125, 2130903126, 2130903127, 2130903128, 2130903129, 2130903131, 2130903132, 2130903133, 2130903487, 2130903840, 2130903843 };
        attrsa0 = new int[] { 2130903083 };
        attrsb0 = new int[] { 16843071, 16843072, 2130903176, 2130903177, 2130903178, 2130903180, 2130903181, 2130903182, 2130903292, 2130903293, 2130903295, 2130903296, 2130903298 };
        // Has 42 ascending entries, so 41 is its highest valid index. Ids 2130903840 and
        // 2130903843 sit back to back at indices 37 and 38.
        attrsd0 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903198, 2130903199, 2130903202, 2130903203, 2130903205, 2130903206, 2130903207, 2130903209, 2130903210, 2130903211, 2130903212, 2130903213, 2130903214, 2130903215, 2130903220, 2130903221, 2130903222, 2130903224, 2130903239, 2130903240, 2130903241, 2130903242, 2130903243, 2130903244, 2130903245, 2130903419, 2130903499, 2130903511, 2130903515, 2130903821, 2130903840, 2130903843, 2130903850, 2130903980, 2130903989 };
        attrsS0 = new int[] { 2130903197, 2130903216, 2130903217, 2130903218, 2130903837, 2130903856, 2130903857 };
        attrsa1 = new int[] { 2130903531, 2130903533, 2130903535 };
        attrsb1 = new int[] { 2130903235, 2130903238 };
        attrse1 = new int[] { 2130903236, 2130903696, 2130903838 };
        attrsi1 = new int[] { 2130903250, 2130903251, 2130903299, 2130903430, 2130903431, 2130903432, 2130903433, 2130903434, 2130903435, 2130903436, 2130903707, 2130903828, 2130903830, 2130903902, 2130904014, 2130904015, 2130904025 };
        attrsj1 = new int[] { 2130903583, 2130903584 };
        attrsk1 = new int[] { 16843173, 16843551, 16844359, 2130903084, 2130903567 };
        attrsl1 = new int[] { 16843015, 2130903160, 2130903167, 2130903168 };
        attrsm1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903088, 2130903089, 2130903120, 2130903121, 2130903122, 2130903194, 2130903281, 2130903282, 2130903386, 2130903453, 2130903454, 2130903455, 2130903456, 2130903457, 2130903458, 2130903459, 2130903460, 2130903461, 2130903462, 2130903463, 2130903464, 2130903465, 2130903467, 2130903468, 2130903469, 2130903470, 2130903471, 2130903489, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903643, 2130903647, 2130903735, 2130903736, 2130903776, 2130903783, 2130903788, 2130903800, 2130903801, 2130903802, 2130904044, 2130904046, 2130904048, 2130904073 };
        attrsn1 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903120, 2130903121, 2130903122, 2130903194, 2130903228, 2130903229, 2130903230, 2130903231, 2130903232, 2130903278, 2130903281, 2130903282, 2130903453, 2130903454, 2130903455, 2130903456, 2130903457, 2130903458, 2130903459, 2130903460, 2130903461, 2130903462, 2130903463, 2130903464, 2130903465, 2130903467, 2130903468, 2130903469, 2130903470, 2130903471, 2130903489, 2130903577, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903643, 2130903644, 2130903647 };
        attrso1 = new int[] { 2130903284, 2130903787 };
        // Shares its first 13 ids, indices 0 to 12, with attrsm1, then inserts 16843189 and
        // 16843190. Because of that insertion, 16843551 is at index 13 in attrsm1 but at 15 here.
        attrsp1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903088, 2130903089, 2130903120, 2130903121, 2130903122, 2130903194, 2130903277, 2130903281, 2130903282, 2130903374, 2130903386, 2130903453, 2130903454, 2130903455, 2130903456, 2130903457, 2130903458, 2130903459, 2130903460, 2130903461, 2130903462, 2130903463, 2130903464, 2130903465, 2130903467, 2130903468, 2130903469, 2130903470, 2130903471, 2130903489, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903627, 2130903628, 2130903629, 2130903630, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903643, 2130903647, 2130903735, 2130903736, 2130903776, 2130903783, 2130903788, 2130903802, 2130904046, 2130904048 };
        attrsq1 = new int[] { 2130903566, 2130903900 };
        attrsr1 = new int[] { 16842931, 2130903580, 2130903581, 2130903582, 2130903631, 2130903641, 2130903642 };
        attrss1 = new int[] { 2130903096, 2130903355, 2130903356, 2130903357, 2130903358, 2130903359, 2130903360, 2130903362, 2130903363, 2130903364, 2130903712 };
        attrst1 = new int[] { 2130903094, 2130903095, 2130903119, 2130903253, 2130903391, 2130903486, 2130903864, 2130903996 };
        attrsu1 = new int[] { 2130903249, 2130903408, 2130903437, 2130903499, 2130903850, 2130903854 };
        attrsA1 = new int[] { 2130903123, 2130903124 };
        attrsD1 = new int[] { 16842766, 2130903114, 2130903115, 2130903137, 2130903408, 2130903419, 2130903444, 2130903445, 2130903499, 2130903509, 2130903706, 2130903797, 2130903821, 2130903840, 2130903843, 2130903850, 2130904063 };
        // Its one id, 2130903123, is index 0 of attrsA1, which adds 2130903124 at index 1.
        attrsE1 = new int[] { 2130903123 };
        attrsG1 = new int[] { 2130903557, 2130903652 };
        attrsJ1 = new int[] { 2130903474, 2130903475, 2130903476, 2130903477, 2130903478, 2130903479, 2130903480 };
        attrsK1 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903472, 2130903481, 2130903482, 2130903483, 2130904053 };
        attrsL1 = new int[] { 16843017, 16843264, 2130903484 };
        attrsP1 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        attrsQ1 = new int[] { 16843173, 16844052 };
        attrsR1 = new int[] { 2130903086, 2130903134, 2130903154, 2130903300, 2130903352, 2130903524, 2130903525, 2130903526, 2130903527, 2130903760, 2130903823, 2130903824, 2130903825, 2130904075 };
        attrsS1 = new int[] { 2130903762, 2130903764, 2130903765 };
        attrsT1 = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903354, 2130903485, 2130903735, 2130903737, 2130904044, 2130904046, 2130904048 };
        attrsU1 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903354, 2130903485, 2130903735, 2130903737, 2130904046, 2130904048, 2130904077, 2130904078, 2130904079, 2130904080, 2130904081 };
        attrsV1 = new int[] { 2130903354, 2130903386, 2130903485, 2130903564, 2130903737, 2130903776, 2130903778, 2130903779, 2130903780, 2130903781, 2130903858, 2130904046 };
        // Matches attrsU1 at indices 0 to 15, ending in 2130904046 and 2130904048. From index 16
        // the two differ: this one runs 2130904076 to 2130904080 and attrsU1 runs 2130904077 to
        // 2130904081. So index 16 reads a different id in each, though both arrays have 21
        // entries.
        attrsW1 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903354, 2130903485, 2130903735, 2130903737, 2130904046, 2130904048, 2130904076, 2130904077, 2130904078, 2130904079, 2130904080 };
        attrsX1 = new int[] { 2130903485, 2130903737, 2130903738, 2130903739, 2130903752, 2130903754, 2130903755, 2130904050, 2130904051, 2130904052, 2130904070, 2130904071, 2130904072 };
        attrsY1 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903120, 2130903121, 2130903122, 2130903194, 2130903281, 2130903282, 2130903489, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903643, 2130903647, 2130903705, 2130903709, 2130903713, 2130903717 };
        attrsZ1 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130903379, 2130903381, 2130903710, 2130903849 };
        attrsa2 = new int[] { 16842931, 16842996, 16842997, 16843137 };
        attrsb2 = new int[] { 2130903528, 2130903532 };
        attrsc2 = new int[] { 16843436, 16843437 };
        attrsd2 = new int[] { 2130903107, 2130903108, 2130903109, 2130903110 };
        attrse2 = new int[] { 2130903673, 2130903674, 2130903675, 2130903676, 2130903677 };
        // Its one id, 16843296, is at index 2 of attrsw4.
        attrsf2 = new int[] { 16843296 };
        attrsh2 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903114, 2130903115, 2130903308, 2130903408, 2130903510, 2130903512, 2130903513, 2130903514, 2130903516, 2130903517, 2130903821, 2130903840, 2130903843, 2130903903, 2130903904 };
        attrsB2 = new int[] { 2130903196, 2130903837, 2130903857 };
        attrsF2 = new int[] { 16843277, 2130903365, 2130903366, 2130903367, 2130903368, 2130903749, 2130903807, 2130904092, 2130904093, 2130904094 };
        attrsO2 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130903541, 2130903550, 2130903551, 2130903558, 2130903559, 2130903563 };
        attrsZ2 = new int[] { 16843237, 2130903179, 2130903198, 2130903200, 2130903201, 2130903202, 2130903821, 2130903840, 2130903843, 2130903897, 2130903903, 2130903904 };
        attrsj3 = new int[] { 2130903167, 2130904064 };
        // Holds the same two ids as attrsj3. 2130904064, at index 1 here, is the only entry of
        // attrsa5, where it is at index 0.
        attrsm3 = new int[] { 2130903167, 2130904064 };
        // The pair 2130903840 and 2130903843 also sits back to back inside attrsN, attrsd0,
        // attrsD1, attrsh2, attrsZ2, attrsI4, attrsM3 and attrsT5, each time at a different
        // position. In attrsI4, for example, they are indices 7 and 8.
        attrsp3 = new int[] { 2130903840, 2130903843 };
        // attrss3 and attrsw3 differ only at index 0. 16843958 and 16842804 each stay below
        // 16844159, so both arrays keep ascending order with 16844159 and 2130903651 at indices 1
        // and 2.
        attrss3 = new int[] { 16843958, 16844159, 2130903651 };
        attrsw3 = new int[] { 16842804, 16844159, 2130903651 };
        attrsA3 = new int[] { 2130903237, 2130903565 };
        attrsB3 = new int[] { 2130903744 };
        attrsD3 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
        attrsE3 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903085, 2130903285, 2130903516, 2130903517, 2130903751, 2130903847, 2130904031 };
        attrsF3 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903796, 2130903905 };
        attrsG3 = new int[] { 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723 };
        attrsH3 = new int[] { 2130903088, 2130903089, 2130903386, 2130903734, 2130903736, 2130903776, 2130903800, 2130903801, 2130903802, 2130904046 };
        attrsI3 = new int[] { 2130903753, 2130903756 };
        attrsJ3 = new int[] { 2130903092, 2130903353, 2130903577, 2130903724, 2130903735, 2130903851 };
        attrsK3 = new int[] { 2130903369, 2130903578 };
        attrsL3 = new int[] { 2130903947, 2130903948, 2130903949 };
        attrsM3 = new int[] { 16842964, 16842973, 16843039, 2130903408, 2130903492, 2130903540, 2130903542, 2130903544, 2130903545, 2130903546, 2130903547, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903560, 2130903563, 2130903711, 2130903840, 2130903843 };
        attrsi4 = new int[] { 2130903234, 2130903946 };
        attrsj4 = new int[] { 2130903097, 2130903383, 2130903384, 2130903385, 2130903650, 2130903701, 2130903708, 2130903740, 2130903747, 2130903758, 2130903822, 2130903868, 2130903869, 2130903870, 2130903871, 2130903872, 2130904032, 2130904033, 2130904034 };
        attrsk4 = new int[] { 16843126, 16843465, 2130903759 };
        attrsl4 = new int[] { 2130903894 };
        attrsm4 = new int[] { 16842972, 16843551, 2130903619, 2130903735, 2130904073 };
        // Its one id, 2130903696, is index 1 of attrse1.
        attrsn4 = new int[] { 2130903696 };
        attrsp4 = new int[] { 2130903715, 2130904066 };
        attrsq4 = new int[] { 2130903761, 2130903767 };
        attrsr4 = new int[] { 16842948, 16842987, 16842993, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903579, 2130903820, 2130903863, 2130903887 };
        attrss4 = new int[] { 2130903537 };
        attrsu4 = new int[] { 2130903130 };
        attrsw4 = new int[] { 16842970, 16843039, 16843296, 16843364, 2130903239, 2130903276, 2130903370, 2130903488, 2130903518, 2130903576, 2130903803, 2130903804, 2130903831, 2130903832, 2130903906, 2130903914, 2130904074 };
        // Ten ids from 2130903303 to 2130903313 with 2130903308 left out. Index 4 holds 2130903307
        // and index 5 jumps to 2130903309.
        attrsx4 = new int[] { 2130903303, 2130903304, 2130903305, 2130903306, 2130903307, 2130903309, 2130903310, 2130903311, 2130903312, 2130903313 };
        attrsI4 = new int[] { 2130903292, 2130903293, 2130903294, 2130903295, 2130903296, 2130903297, 2130903298, 2130903840, 2130903843, 2130903903, 2130903904 };
        // Has 22 entries in ascending order: five ids below 2130903490, then seventeen from
        // 2130903490 to 2130904040, so 21 is the highest valid index.
        attrsJ4 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130903490, 2130903491, 2130903568, 2130903569, 2130903997, 2130903998, 2130903999, 2130904000, 2130904001, 2130904005, 2130904006, 2130904007, 2130904011, 2130904036, 2130904037, 2130904038, 2130904040 };
        attrsK4 = new int[] { 2130903860, 2130903861, 2130903862 };
        attrsL4 = new int[] { 16843039, 2130903076, 2130903090, 2130903111, 2130903114, 2130903115, 2130903408, 2130903702 };
        attrsU4 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130903791 };
        attrsV4 = new int[] { 16842960, 2130903283 };
        attrsW4 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
        attrsX4 = new int[] { 16843161 };
        attrsY4 = new int[] { 2130903371 };
        attrsZ4 = new int[] { 16843044, 16843045, 16843074, 2130903852, 2130903867, 2130903915, 2130903916, 2130903918, 2130904002, 2130904003, 2130904004, 2130904035, 2130904042, 2130904043 };
        attrsa5 = new int[] { 2130904064 };
        attrsb5 = new int[] { 16842754, 16842994, 16843087 };
        // 2130903919 to 2130903941 fill indices 0 to 22 one by one. Then 2130903943 to 2130903945
        // fill 23 to 25, skipping 2130903942, for 26 entries in all.
        attrsc5 = new int[] { 2130903919, 2130903920, 2130903921, 2130903922, 2130903923, 2130903924, 2130903925, 2130903926, 2130903927, 2130903928, 2130903929, 2130903930, 2130903931, 2130903932, 2130903933, 2130903934, 2130903935, 2130903936, 2130903937, 2130903938, 2130903939, 2130903940, 2130903941, 2130903943, 2130903944, 2130903945 };
        // Has 16 entries: twelve ids below 2130903473, then 2130903473, 2130903482, 2130903950 and
        // 2130903984 at indices 12 to 15.
        attrsD5 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903473, 2130903482, 2130903950, 2130903984 };
        attrsR5 = new int[] { 2130903982 };
        // Has 63 entries in ascending order, so indices 0 to 62 are valid. Three ids below
        // 2130903143 come first, then runs of consecutive ids such as 2130903143 to 2130903153 at
        // indices 3 to 13.
        attrsT5 = new int[] { 16842766, 16842906, 16843088, 2130903143, 2130903144, 2130903145, 2130903146, 2130903147, 2130903148, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903314, 2130903315, 2130903316, 2130903317, 2130903318, 2130903319, 2130903411, 2130903412, 2130903413, 2130903414, 2130903415, 2130903416, 2130903420, 2130903421, 2130903422, 2130903423, 2130903424, 2130903425, 2130903426, 2130903429, 2130903494, 2130903495, 2130903496, 2130903497, 2130903502, 2130903503, 2130903504, 2130903505, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775, 2130903784, 2130903785, 2130903786, 2130903793, 2130903794, 2130903795, 2130903840, 2130903843, 2130903889, 2130903890, 2130903891, 2130903892, 2130903893, 2130903911, 2130903912, 2130903913 };
        attrsd7 = new int[] { 16842804, 2130903417, 2130903418 };
        // Has 30 entries. The run 2130903286 to 2130903291 sits at indices 5 to 10 here, while
        // attrsa holds the same run at indices 3 to 8.
        attrsh7 = new int[] { 16842927, 16843072, 2130903161, 2130903247, 2130903248, 2130903286, 2130903287, 2130903288, 2130903289, 2130903290, 2130903291, 2130903670, 2130903671, 2130903703, 2130903711, 2130903742, 2130903743, 2130903791, 2130903907, 2130903908, 2130903909, 2130904014, 2130904016, 2130904017, 2130904018, 2130904019, 2130904020, 2130904021, 2130904022, 2130904023 };
        attrsi7 = new int[] { 16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903114 };
        attrsj7 = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130904044 };
        attrsk7 = new int[] { 16842960, 2130903104, 2130903279, 2130903280, 2130903399, 2130903578, 2130903733, 2130903776, 2130903888, 2130904045, 2130904047 };
        attrsl7 = new int[] { 2130903283, 2130903816, 2130903817, 2130903818, 2130903819 };
        attrsm7 = new int[] { 16842752, 16842970, 2130903763, 2130903766, 2130903994 };
        attrsn7 = new int[] { 16842964, 2130903114, 2130903115 };
        // Its only id, 16842948, is also index 0 of attrsm1, attrsn1, attrsp1, attrsY1 and
        // attrsr4, but index 1 of attrsZ1.
        attrso7 = new int[] { 16842948 };
        attrsp7 = new int[] { 16842960, 16842994, 16842995 };
    }
}
