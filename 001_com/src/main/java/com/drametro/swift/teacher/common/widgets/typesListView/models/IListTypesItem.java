package com.drametro.swift.teacher.common.widgets.typesListView.models;

/**
 * Row model: gives its view type and the layout to inflate.
 */
public interface IListTypesItem {

    int getMultiType();

    int getLayouts();

}
