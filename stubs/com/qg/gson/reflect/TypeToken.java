// Stand-in for the maker's relocated copy of Gson's TypeToken (com.qg.gson.reflect.TypeToken): an
// anonymous subclass captures its type argument, read back with getType().
package com.qg.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {
    private final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    protected TypeToken() {
    }

    public Type getType() {
        return type;
    }
}
