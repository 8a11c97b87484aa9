/*
 * Declares connecting to a server with a password and listener, plus two disconnect calls.
 */
package com.drametro.swift.teacher.content.box;

public interface IWifiWrapper {

    void connect(String server, String password, ActionListener successListener);

    boolean disconnect();

    boolean disconnectAnyway();

}
