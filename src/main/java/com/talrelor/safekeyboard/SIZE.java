/*
 * Holds two public float constants that other code reads as fixed fractional values.
 */
package com.talrelor.safekeyboard;

public class SIZE {
    public static final float KEYBOARY_H = 0.455f;
    public static final float KEYBOARY_T_H = 0.053f;
}
