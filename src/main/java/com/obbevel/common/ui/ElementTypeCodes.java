package com.obbevel.common.ui;

/**
 * The numbers element types are saved under: BALL_n is n and ROCK is -1, which callers turn back
 * into ROCK themselves.
 */
public class ElementTypeCodes {

    public static int toCode(ElementType type) {
        return type == ElementType.ROCK ? -1 : type.ordinal();
    }

    public static ElementType fromCode(int code) {
        return ElementType.values()[code];
    }
}
