package com.drametro.swift.teacher.db.flow;

/**
 * The states kept in the CSTATE column of CACHED_FLOW and DRAFT (stored as the ordinal, so the
 * order must not change).
 */
public class CacheStore {

    public enum State {
        /** A cached flow item (rows fetched from the server are stored read). */
        READ,
        /** A draft waiting to be uploaded. */
        BESENDING,
        /** A draft whose photos are being uploaded. */
        SENDING,
        /** A draft whose photos are all uploaded and whose message is being published. */
        SENT,
        /** A draft whose upload or publishing failed. */
        FAILED
    }
}
