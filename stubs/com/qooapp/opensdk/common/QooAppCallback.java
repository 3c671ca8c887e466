// Stand-in for QooApp open SDK: the result of a call.
package com.qooapp.opensdk.common;

public interface QooAppCallback {
    void onSuccess(String response);

    void onError(String error);
}
