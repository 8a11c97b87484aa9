/*
 * Names the socket services and the TCP port each one connects to. UPDATE and APP carry command
 * messages, and each _FILE entry is the file channel paired with one of them.
 */
package com.drametro.hope.common.net.socket;

public enum ESocketServiceType {

    UNDEFINED(-1),

    /**
     * Property for Update service
     */
    UPDATE(10001) ,
    UPDATE_FILE(10002),

    /**
     * Property for App service
     */
    APP(11001),
    APP_FILE(11002);

    private int mPort;

    ESocketServiceType(int port) {
        this.mPort = port;
    }

    /**
     * Looks an entry up by its declared position, not by its port: 0 gives UNDEFINED and 1 gives
     * UPDATE, and anything outside 0 to 4 throws.
     */
    public static ESocketServiceType valueOf(int ordinal) {

        if (ordinal < 0 || ordinal >= values().length) {
            throw new IndexOutOfBoundsException("Invalid ordinal");
        }
        return values()[ordinal];
    }

    public static boolean isValid(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            return false;
        }
        return true;
    }

    /**
     * Enum entries are single shared instances, so a new port applies to every later connection of
     * this type.
     */
    public void setPort(int port) {
        this.mPort = port;
    }

    public int getPort() {
        return this.mPort;
    }
}
