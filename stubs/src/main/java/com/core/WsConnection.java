/*
 * Stand-in for com.core.WsConnection, the web socket connection of an outside library that no registry serves.
 * The app only declares a field of this type and never uses it.
 */
package com.core;

public class WsConnection {
}
