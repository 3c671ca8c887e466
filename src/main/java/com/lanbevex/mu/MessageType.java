package com.lanbevex.mu;

/**
 * Kinds of message sent to Unity; each goes out as "<type>;<data>".
 */
public class MessageType {
    public static final String ON_LOGIN = "ON_LOGIN";
    public static final String ON_LOGOUT = "ON_LOGOUT";
    public static final String ON_OPENALBUM = "ON_OPENALBUM";
    public static final String ON_CLICK_RETRY = "ON_CLICK_RETRY";
    public static final String ON_GET_PHONE_INFO = "ON_GET_PHONE_INFO";
    public static final String ON_CHANGE_NET_STATE = "ON_CHANGE_NET_STATE";
    public static final String ON_NOTCH = "ON_NOTCH";
}
