package com.eldedex.game.login2;

import java.lang.reflect.Type;

public interface ResponseDeserializer<T> {
  /**
   * Builds a T from json; typeOfT gives the target type.
   */
  T deserialize(JsonNode json, Type typeOfT, DeserializationContext context) throws com.qg.gson.U5D;
}
