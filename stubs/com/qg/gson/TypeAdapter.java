// Stand-in for the maker's relocated copy of Gson's TypeAdapter (com.qg.gson.TypeAdapter): a gson
// TypeAdapter whose read/write are bridged to the com.sdk.core reader and writer.
package com.qg.gson;

import com.sdk.core.JsonReader;
import com.sdk.core.JsonWriter;

import java.io.IOException;

public abstract class TypeAdapter<T> extends com.google.gson.TypeAdapter<T> {
    public abstract T read(JsonReader in) throws IOException;

    public abstract void write(JsonWriter out, T value) throws IOException;

    @Override
    public final T read(com.google.gson.stream.JsonReader in) throws IOException {
        return read(new JsonReader(in));
    }

    @Override
    public final void write(com.google.gson.stream.JsonWriter out, T value) throws IOException {
        write(new JsonWriter(out), value);
    }
}
