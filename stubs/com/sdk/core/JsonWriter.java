// Stand-in for the maker's relocated copy of Gson's stream.JsonWriter (com.sdk.core.JsonWriter):
// wraps gson's writer.
package com.sdk.core;

import java.io.IOException;

public class JsonWriter {
    private final com.google.gson.stream.JsonWriter out;

    public JsonWriter(com.google.gson.stream.JsonWriter out) {
        this.out = out;
    }

    public JsonWriter nullValue() throws IOException {
        out.nullValue();
        return this;
    }

    public JsonWriter value(Boolean value) throws IOException {
        out.value(value);
        return this;
    }

    public JsonWriter value(Number value) throws IOException {
        out.value(value);
        return this;
    }
}
