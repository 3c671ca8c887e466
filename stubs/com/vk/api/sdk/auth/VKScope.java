// Stand-in for VK SDK: access scopes.
package com.vk.api.sdk.auth;

public enum VKScope {
    EMAIL, OFFLINE
}
