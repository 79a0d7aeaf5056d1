/*
 * Reads and writes Java arrays as JSON by handing each element to an element adapter obtained from
 * moshi.adapter. Factory c builds one per matching type and wraps it with nullSafe. fromJson
 * collects the elements into a list first, because their count is unknown until the loop ends. It
 * then copies them into an array of class a via reflection.
 */
package com.squareup.moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class b extends JsonAdapter<Object> {
  public static final JsonAdapter.Factory c = new JsonAdapter.Factory() {
    @Override public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
      Type elementType = Types.a(type);
      if (elementType == null) return null;
      // Any qualifier annotation makes the factory decline, so only unannotated types get this
      // adapter.
      if (!annotations.isEmpty()) return null;
      Class<?> elementClass = Types.d(elementType);
      JsonAdapter<Object> elementAdapter = moshi.adapter(elementType);
      return new b(elementClass, elementAdapter).nullSafe();
    }
  };

  private final Class<?> a;
  private final JsonAdapter<Object> b;

  b(Class<?> elementType, JsonAdapter<Object> elementAdapter) {
    this.a = elementType;
    this.b = elementAdapter;
  }

  @Override public Object fromJson(JsonReader reader) throws IOException {
    List<Object> list = new ArrayList<>();
    reader.a();
    while (reader.t()) {
      list.add(b.fromJson(reader));
    }
    reader.q();
    // Array.newInstance and Array.set work for primitive element classes too, where a plain
    // Object[] cast would fail; an empty input yields a zero-length array.
    Object array = Array.newInstance(a, list.size());
    for (int i = 0; i < list.size(); i++) {
      Array.set(array, i, list.get(i));
    }
    return array;
  }

  @Override public void toJson(JsonWriter writer, Object value) throws IOException {
    writer.a();
    int size = Array.getLength(value);
    for (int i = 0; i < size; i++) {
      // Array.get boxes primitive elements before they reach the element adapter.
      b.toJson(writer, Array.get(value, i));
    }
    writer.r();
  }

  @Override public String toString() {
    return b + ".array()";
  }
}
