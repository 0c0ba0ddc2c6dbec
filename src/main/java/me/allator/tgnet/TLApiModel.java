package me.allator.tgnet;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * The envelope of every JSON reply: {"code": 0 on success, "message": text or error key,
 * "data": JSON}. data keeps the JSON text of its value (an object, an array, or a string's text);
 * TLJsonResolve fills model (data was an object) or modelList (data was an array) from it.
 */
public class TLApiModel<T> {

    public int code = -1;
    public String message;
    @JsonAdapter(RawJson.class)
    public String data;
    public transient T model;
    @SuppressWarnings("rawtypes")
    public transient List modelList;

    public boolean isSuccess() {
        return code == 0;
    }

    /** Reads any JSON value into its text (a JSON string into the string itself) and writes it back. */
    static class RawJson extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.jsonValue(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonElement element = JsonParser.parseReader(in);
            if (element.isJsonNull()) {
                return null;
            }
            return element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() ? element.getAsString() : element.toString();
        }
    }
}
