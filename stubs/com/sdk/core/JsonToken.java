// Stand-in for the maker's relocated copy of Gson's stream.JsonToken (com.sdk.core.JsonToken).
package com.sdk.core;

public enum JsonToken {
    BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
