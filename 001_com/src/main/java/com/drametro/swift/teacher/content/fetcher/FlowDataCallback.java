/*
 * Receives a result or an error; overriding onLoadSnip for interim data is optional.
 */
package com.drametro.swift.teacher.content.fetcher;

public abstract class FlowDataCallback<T> {

    public abstract void onLoadFinish(T data);

    public void onLoadSnip(T data) {

    }

    public abstract void onLoadError(Exception e);
}
