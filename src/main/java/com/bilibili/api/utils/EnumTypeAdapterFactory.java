/*
 * Gives Gson an EnumLiteTypeAdapter for any type that is both a Java enum and a protobuf-lite
 * EnumLite, built on Gson's int adapter.
 */
package com.bilibili.api.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.Internal;

final class EnumTypeAdapterFactory implements TypeAdapterFactory {

  public EnumTypeAdapterFactory() {
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    Class<? super T> rawType = type.getRawType();
    if (Enum.class.isAssignableFrom(rawType)
            && Internal.EnumLite.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>)
              new EnumLiteTypeAdapter(
                      gson.getAdapter(Integer.TYPE), rawType);
    }
    // Null tells Gson this factory does not handle the type, so other adapters are tried.
    return null;
  }
}
