/*
 * Gson adapter that reads a Long from either a JSON number or a numeric string, and writes it back
 * as JSON null or a JSON number. Reads never return null: a null and an unparseable string both
 * come back as 0.
 */
package com.eldedex.game.http.bean;

import com.eldedex.game.utils.log.QGLog;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 用于解析长整形数据，既可以解析作为数字或字符串格式传入的值
 */
public class LongTypeAdapter extends TypeAdapter<Long> {

    /**
     * "42" gives 42. A null, "abc" or "12.5" fails to parse, is logged as a warning and gives 0.
     */
    public static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            QGLog.w("StringToLong", "parseLong " + e.getMessage());
            return 0;
        }
    }

    //解析返回数据
    @Override
    public Long read(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        switch (peek) {
            case NUMBER:
                return reader.nextLong();
            case STRING: //字符串转数字
                return toLong(reader.nextString());
            case NULL:
                reader.nextNull();
        }
        return 0L;
    }

    //把数据写成 JSON 格式，在这里写入
    @Override
    public void write(JsonWriter writer, Long value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value);
        }
    }
}
