/*
 * Shared constants: a fixed PWD string and three distinct lesson-type codes.
 */
package com.drametro.swift.teacher.biz.teachnew.content;

public interface V2Constants {

    String PWD = "12345678";

    int LESSON_TYPE_MAIN = 0x00;
    int LESSON_TYPE_MICRO = 0x01;
    int LESSON_TYPE_RES = 0x02;
}
