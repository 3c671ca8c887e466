// Stand-in for the relocated event-bus library: the delivery threads the subscribers ask for.
package com.qg.eventbus;

public enum ThreadMode {
    MAIN
}
