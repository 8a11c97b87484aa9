/*
 * Checked exception that carries an int status code in the public status field.
 */
package com.drametro.swift.teacher.net;

public class InvalidStatusError extends Exception {

    public int status;

    public InvalidStatusError(int status) {
        this.status = status;
    }

}
