// Stand-in for the maker's relocated copy of Gson's JsonParseException (com.qg.gson.U5D).
package com.qg.gson;

public class U5D extends com.google.gson.JsonParseException {
    public U5D(String message) {
        super(message);
    }
}
