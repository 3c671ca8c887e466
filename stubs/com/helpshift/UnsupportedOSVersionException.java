// Stand-in for Helpshift support: thrown when the device's Android version is too old.
package com.helpshift;

public class UnsupportedOSVersionException extends Exception {
    public UnsupportedOSVersionException(String message) {
        super(message);
    }
}
