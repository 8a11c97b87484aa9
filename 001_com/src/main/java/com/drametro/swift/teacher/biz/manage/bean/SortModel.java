package com.drametro.swift.teacher.biz.manage.bean;

/**
 * An entry of a list sorted by pinyin: sortLetters is its first letter (A-Z), "#" for other starts, "@" for entries put first.
 */
public class SortModel {
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
