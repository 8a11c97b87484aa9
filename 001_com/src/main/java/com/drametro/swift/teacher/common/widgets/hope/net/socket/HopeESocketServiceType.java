/*
 * Lists the socket channels plus UNDEFINED, and gives each a default port that can be changed; the
 * int helpers index by declaration position, not by port.
 */
package com.drametro.swift.teacher.common.widgets.hope.net.socket;

public enum HopeESocketServiceType {
    UNDEFINED(-1),
    UPDATE(10001),
    UPDATE_FILE(10002),
    APP(11001),
    APP_FILE(11002);

    private int mPort;

    /**
     * valueOf(1) returns UPDATE, not the type on port 1. An index outside 0..4 throws, so check it
     * with isValid first.
     */
    static public HopeESocketServiceType valueOf(int ordinal) {
        if (ordinal < 0 || ordinal >= HopeESocketServiceType.values().length) {
            throw new IndexOutOfBoundsException("Invalid ordinal");
        }
        return HopeESocketServiceType.values()[ordinal];
    }

    static public boolean isValid(int ordinal) {
        return (ordinal >= 0 && ordinal < HopeESocketServiceType.values().length);
    }

    private HopeESocketServiceType(int port) {
        this.mPort = port;
    }

    public void setPort(int port) {
        this.mPort = port;
    }

    public int getPort() {
        return this.mPort;
    }
}
