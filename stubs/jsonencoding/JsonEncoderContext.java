/* Stand-in for a JSON encoder (outside code under another name): writes objects through Gson. */
package jsonencoding;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import encodingerrors.EncodingFailure;

public class JsonEncoderContext {
    public final JsonWriter jsonWriter;

    public JsonEncoderContext(Writer writer, Map<Class<?>, Object> objectEncoders, Map<Class<?>, Object> valueEncoders, Object fallbackEncoder, boolean ignoreNullValues) {
        jsonWriter = new JsonWriter(writer);
        jsonWriter.setSerializeNulls(!ignoreNullValues);
    }

    public JsonEncoderContext add(Object value) {
        try {
            new Gson().toJson(value, value.getClass(), jsonWriter);
        } catch (JsonIOException e) {
            throw new EncodingFailure(e);
        }
        return this;
    }

    public void finish() throws IOException {
        jsonWriter.flush();
    }
}
