/*
 * Contract for views that can be shown and hidden on request.
 */
package com.drametro.swift.teacher.biz.tvbox.views;

public interface ViewBaseAction {

    public void show();

    public void hide();

}
