package com.torsavio.module.basecommon.entity;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

/**
 * NewMessageEntity 的 Moshi 生成文件. A missing count reads as 0.
 */
public final class NewMessageEntityJsonAdapter extends JsonAdapter<NewMessageEntity> {
    private final JsonReader.Options options = JsonReader.Options.of("systemMessageCount", "pushMessageCount");

    public NewMessageEntityJsonAdapter(Moshi moshi) {
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(NewMessageEntity)";
    }

    @Override
    public NewMessageEntity fromJson(JsonReader reader) throws IOException {
        NewMessageEntity result = new NewMessageEntity();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(options)) {
                case 0:
                    result.setSystemMessageCount(reader.nextInt());
                    break;
                case 1:
                    result.setPushMessageCount(reader.nextInt());
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        return result;
    }

    @Override
    public void toJson(JsonWriter writer, NewMessageEntity value) throws IOException {
        if (value == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("systemMessageCount").value(value.getSystemMessageCount());
        writer.name("pushMessageCount").value(value.getPushMessageCount());
        writer.endObject();
    }
}
