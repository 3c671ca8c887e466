package com.eldedex.game.login2

/** The JSON library's names as the SDK spells them, over Google gson. */
typealias X3Q = com.google.gson.annotations.SerializedName
typealias IZA = com.google.gson.annotations.JsonAdapter

/** A parsed JSON value, as ResponseDeserializer receives it. */
interface JsonNode

/** A field as ExclusionFilter sees it. */
interface FieldDescriptor

/** What a ResponseDeserializer may call back into. */
interface DeserializationContext
