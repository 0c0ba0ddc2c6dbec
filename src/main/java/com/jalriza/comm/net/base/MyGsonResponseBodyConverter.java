/*
 * Converts a Retrofit response body into the target type through a Gson TypeAdapter, after first
 * inspecting it as a JSON object. A Code of 401 aborts with ApiException, and a false State
 * removes the Data key so a BResponse keeps Data null. The rewritten text then goes to the
 * adapter, and the body is closed on every path.
 */
package com.jalriza.comm.net.base;

import com.jalriza.comm.net.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

public class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T>
{
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final Gson           gson;
    private final TypeAdapter<T> adapter;

    MyGsonResponseBodyConverter( Gson gson, TypeAdapter<T> adapter )
    {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override public T convert(ResponseBody value) throws IOException
    {
        String response = value.string();
        try
        {
            // Stays 0 if the body is not a JSON object or lacks a numeric Code, which skips the
            // 401 check below.
            int code = 0;
            // A failed response gets its Data cleared before it is parsed
            try
            {
                JSONObject obj = new JSONObject(response);
                code = obj.optInt("Code");
                if (!obj.optBoolean("State") && obj.has("Data"))
                {
                    obj.put("Data",null);
                }
                response = obj.toString();

            } catch (Exception e)
            {
                // On unparseable JSON the original text is passed to the adapter unchanged.
                e.printStackTrace();
            }
            if (code == 401){
                throw new ApiException(code, "授权已过期");
            }
            MediaType contentType = value.contentType();
            // Re-encodes with the declared charset, or UTF-8 if there is none, and decodes with
            // the same one so the text round-trips.
            Charset charset = contentType != null ? contentType.charset(UTF_8) : UTF_8;
            ByteArrayInputStream bais = new ByteArrayInputStream(response.getBytes(charset));
            Reader reader = new InputStreamReader(bais, charset);
            JsonReader jsonReader = gson.newJsonReader(reader);

            return adapter.read(jsonReader);
        } finally
        {
            value.close();
        }
    }
}
