/*
 * Numeric ids for the left menu rows, with NONE as the fallback, converted both ways by value()
 * and getType. getType compares the number with each constant in turn, so getType(3) gives
 * ITEM_ROLL_CALL, while 8, negatives and any other unmatched number all give NONE.
 */
package com.drametro.swift.teacher.common.widgets.slidemenu;

public enum E_LeftMenuChild {

    ITEM_ALBUM(0),
    ITEM_PERFORMANCE(1),
    ITEM_HOME_WORK(2),
    ITEM_ROLL_CALL(3),
    ITEM_NOTIFICATION(4),
    ITEM_RECIPE(5),
    ITEM_LETTERS(6),
    ITEM_CONTACTS(7),
    NONE(8);

    private int value;

    E_LeftMenuChild(int i) {
        value = i;
    }

    public int value() {
        return value;
    }

    public static E_LeftMenuChild getType(int v) {
        return ITEM_ALBUM.value == v ? ITEM_ALBUM :
                ITEM_PERFORMANCE.value == v ? ITEM_PERFORMANCE :
                        ITEM_HOME_WORK.value == v ? ITEM_HOME_WORK :
                                ITEM_ROLL_CALL.value == v ? ITEM_ROLL_CALL :
                                        ITEM_NOTIFICATION.value == v ? ITEM_NOTIFICATION :
                                                ITEM_RECIPE.value == v ? ITEM_RECIPE :
                                                        ITEM_LETTERS.value == v ? ITEM_LETTERS :
                                                                ITEM_CONTACTS.value == v ? ITEM_CONTACTS :
                                                                        NONE;
    }
}
