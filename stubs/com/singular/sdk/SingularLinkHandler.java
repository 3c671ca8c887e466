// Stand-in for Singular attribution: receives a resolved deep link.
package com.singular.sdk;

public interface SingularLinkHandler {
    void onResolved(SingularLinkParams params);
}
