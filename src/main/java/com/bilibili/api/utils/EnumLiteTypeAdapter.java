/*
 * Gson adapter that stores protobuf-lite enum constants as their numbers. The constructor maps
 * each constant's number to the constant and sets aside the one constant whose getNumber throws.
 * Reading looks the number up in that map; writing emits the number, or -1 for the constant set
 * aside.
 */
package com.bilibili.api.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.protobuf.Internal;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class EnumLiteTypeAdapter extends TypeAdapter<Internal.EnumLite> {
  /**
   * Integer adapter supplied by the factory, used in both directions.
   */
  private final TypeAdapter<Integer> intAdapter;
  private final Internal.EnumLite unknownConstant;
  private final Map<Integer, Internal.EnumLite> valueToConstant;

  public EnumLiteTypeAdapter(
          TypeAdapter<Integer> intAdapter, Class<?> enumClassType) {
    this.intAdapter = intAdapter;
    Map<Integer, Internal.EnumLite> valueToConstantBuilder = new HashMap<>();
    Internal.EnumLite unknownConstantBuilder = null;
    //noinspection unchecked
    Internal.EnumLite[] enumConstants =
            (Internal.EnumLite[]) enumClassType.getEnumConstants();
    for (Internal.EnumLite enumConstant : enumConstants) {
      try {
        // For protobuf-lite enums, getNumber throws IllegalArgumentException on the unrecognized
        // constant, so that constant never enters the map.
        valueToConstantBuilder.put(enumConstant.getNumber(), enumConstant);
      } catch (IllegalArgumentException e) {
        // Catches the unknown enum case.
        unknownConstantBuilder = enumConstant;
      }
    }

    this.unknownConstant = unknownConstantBuilder;
    this.valueToConstant = valueToConstantBuilder;
  }

  public final TypeAdapter<Integer> getIntAdapter() {
    return intAdapter;
  }

  @Override
  public Internal.EnumLite read(JsonReader reader) throws IOException {
    Integer value = intAdapter.read(reader);
    // A number with no matching constant, including the -1 written for the unrecognized one, reads
    // back as null.
    return valueToConstant.get(value);
  }

  @Override
  public void write(JsonWriter writer, Internal.EnumLite value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    if (value == unknownConstant) {
      // The unknown constant is written as -1.
      intAdapter.write(writer, -1);
    } else {
      intAdapter.write(writer, value.getNumber());
    }
  }
}
