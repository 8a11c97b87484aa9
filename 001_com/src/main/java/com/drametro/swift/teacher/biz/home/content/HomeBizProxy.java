/*
 * Declares an empty public class with no fields or methods.
 */
package com.drametro.swift.teacher.biz.home.content;

public class HomeBizProxy {

}
