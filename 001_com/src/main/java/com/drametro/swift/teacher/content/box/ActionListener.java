/*
 * Callbacks reporting the start, success and failure of an operation, each given a BSSID string.
 */
package com.drametro.swift.teacher.content.box;

public interface ActionListener {
    public void onSuccess(String bssid);
    public void onFailure(String bssid);
    public void onStarted(String bssid);
}
