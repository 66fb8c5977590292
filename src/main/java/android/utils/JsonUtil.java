/*
 * Converts between objects and JSON using one shared Gson instance through an instrumentation
 * wrapper. Gson instances can be shared across threads. The String and ByteBuffer overloads differ
 * only in the source, and the Type overloads serve generic targets such as a list of beans.
 */
package android.utils;

import com.blueware.agent.android.instrumentation.GsonInstrumentation;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;

import io.buffer.ByteBufferInputStream;

public class JsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object src) {
        String st = GsonInstrumentation.toJson(gson, src);
        return st;
    }

    //反序列化 Json 为 bean
    public static <T> T toObject(String json, Class<T> clazz) {
  	    return  GsonInstrumentation.fromJson(gson, json, clazz);
    }

    /* * 反序列化 Json（从Buffer读取） 为 bean */
    public static <T> T toObject(ByteBuffer buffer, Class<T> clazz) {
      	// Reads from the buffer through a stream, and InputStreamReader without a charset decodes
      	// with the platform default. Errors from closing are ignored, since the buffer holds no
      	// outside resource.
      	InputStreamReader reader = new InputStreamReader(new ByteBufferInputStream(buffer));
        T bean = GsonInstrumentation.fromJson(gson, reader, clazz);
      	try { reader.close(); } catch (IOException e) { }
      	return bean;
    }

    /**
     * Takes a Type rather than a Class, so generic targets, for example one built with Gson's
     * TypeToken, keep their element types. The result's type is inferred from the call site and is
     * not checked.
     */
    public static <T> T toObject(String json, Type type) {
      	return GsonInstrumentation.fromJson(gson, json, type);
    }

    public static <T> T toObject(ByteBuffer buffer, Type type) {
      	InputStreamReader reader = new InputStreamReader(new ByteBufferInputStream(buffer));
        T bean = GsonInstrumentation.fromJson(gson, reader, type);
      	try { reader.close(); } catch (IOException e) { }
      	return bean;
    }
}
