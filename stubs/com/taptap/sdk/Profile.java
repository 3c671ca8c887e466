// Stand-in for TapTap login: the signed-in user's profile.
package com.taptap.sdk;

public class Profile {
    private final String name;

    Profile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
