/*
 * Converts between JSON and objects with a new Gson for each call, logging instead of throwing.
 * fromJson returns null for malformed input, and toJson returns an empty string if serialization
 * fails.
 */
package app.sdkcore;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public abstract class JsonUtil {

    public static <T> T fromJson(String json, Class<T> clazz){
        Gson gson = new Gson();
        T obj = null;

        try{
            obj = gson.fromJson(json, clazz);
        }catch (JsonSyntaxException ex){
            Logger.warn(ex.getLocalizedMessage());
        }

        return obj;
    }

    public static String toJson(Object obj){
        Gson gson = new Gson();
        String json = "";

        try{
            json = gson.toJson(obj);
        }catch (Exception ex){
            Logger.warn(ex.getLocalizedMessage());
        }

        return json;
    }
}
