/*
 * Declares a Gson-style conversion from a parsed JSON element to T, given the target type and
 * context.
 */
package com.eldedex.game.login2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public interface ResponseDeserializer<T> {
  T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException;
}
