// Stand-in for the maker's relocated copy of Gson's stream.JsonReader (com.sdk.core.JsonReader):
// wraps gson's reader.
package com.sdk.core;

import java.io.IOException;

public class JsonReader {
    private final com.google.gson.stream.JsonReader in;

    public JsonReader(com.google.gson.stream.JsonReader in) {
        this.in = in;
    }

    public JsonToken peek() throws IOException {
        return JsonToken.valueOf(in.peek().name());
    }

    public boolean nextBoolean() throws IOException {
        return in.nextBoolean();
    }

    public void nextNull() throws IOException {
        in.nextNull();
    }

    public int nextInt() throws IOException {
        return in.nextInt();
    }

    public long nextLong() throws IOException {
        return in.nextLong();
    }

    public String nextString() throws IOException {
        return in.nextString();
    }
}
