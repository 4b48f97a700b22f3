/*
 * Cuts s from beginIndex up to but not including endIndex, turns that text into a float with
 * GlobalVariable.parseValue, and rounds it to decimalPlaces with GlobalVariable.roundValue.
 */
package com.example.ANRADA;

public final class SubstringFloatParser {



    public static float parseSubstring(String s, int beginIndex, int endIndex, int decimalPlaces) {
        String substring = s.substring(beginIndex, endIndex);
        float floatValue = GlobalVariable.parseValue(substring);
        return GlobalVariable.roundValue(floatValue, decimalPlaces);

    }
}
