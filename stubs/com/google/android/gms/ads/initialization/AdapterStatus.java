// Stand-in for Google Mobile Ads: one ad adapter's start-up state (callers read only the adapter names).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
