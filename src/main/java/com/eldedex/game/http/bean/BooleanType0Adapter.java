/*
 * Gson adapter that reads a Boolean in which zero means true, and writes it back as JSON null or a
 * plain JSON boolean. Reads never return null: a JSON null is consumed and read as false.
 */
package com.eldedex.game.http.bean;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 自定义类型处理器Bean
 */

public class BooleanType0Adapter extends TypeAdapter<Boolean> {
    // 按值化 （比如，"true" 转换为true）
    public static boolean toBoolean(String value) {
        // An empty or null string gives false. "TRUE" gives true and "0" gives true, while "1",
        // "00" and " 0" give false.
        return !TextUtils.isEmpty(value) && (value.equalsIgnoreCase("true") || value.equals("0"));
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        switch (peek) {
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return false;
            case NUMBER://直接按整型值化
                return in.nextInt() == 0;
            case STRING:
                return toBoolean(in.nextString());
        }
        return false;
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }
}
