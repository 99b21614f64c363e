/*
 * Wraps one Unicode character as its UTF-16 string, so equality and hashing depend only on that
 * text; for example, of('a') equals of(97).
 */
package com.renmevio.haidai.model;

import java.io.Serializable;

public class CodePoint implements Serializable{

    private String value;

    private CodePoint() {

    }

    public static CodePoint of(int codePoint) {
        CodePoint cp = new CodePoint();
        cp.value = codePointToString(codePoint);
        return cp;
    }

    public static CodePoint of(char character) {
        CodePoint cp = new CodePoint();
        cp.value = Character.toString(character);
        return cp;
    }



    /**
     * A code point that fits in one char, such as 0x41, becomes a one-char string; one above
     * 0xFFFF, such as 0x10000, becomes a two-char surrogate pair.
     */
    public static final String codePointToString(int codePoint) {
        if (Character.charCount(codePoint) == 1) return String.valueOf((char) codePoint);
        return new String(Character.toChars(codePoint));
    }


    public String getValue() {
        return this.value;
    }



    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CodePoint)) return false;
        CodePoint cp = (CodePoint) o;
        return this.value.equals(cp.value);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

}
