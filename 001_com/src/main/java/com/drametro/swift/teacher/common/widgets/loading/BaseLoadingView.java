package com.drametro.swift.teacher.common.widgets.loading;

/**
 * The loading styles that the loading dialogs take: a white spinner on a dark card (STYLE_WHITE) or a
 * grey one on the light card (STYLE_PINK).
 */
public class BaseLoadingView {

    public static final int STYLE_WHITE = 1;

    public static final int STYLE_PINK = 2;
}
