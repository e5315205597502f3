/*
 * A Gson adapter that reads a response envelope into SalonHttpResponse, copying the known
 * top-level keys and flattening data to a string. ModelParser.parseNewModel registers it; a
 * non-object body throws from getAsJsonObject, and parseNewModel catches that.
 */
package com.evraria.salonlibrary.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class SalonHttpResponseDeserializer implements JsonDeserializer<SalonHttpResponse> {

    @Override
    public SalonHttpResponse deserialize(JsonElement json,
                                         Type typeOfT,
                                         JsonDeserializationContext context) throws JsonParseException {
        SalonHttpResponse model = new SalonHttpResponse();
        JsonObject modelJson = json.getAsJsonObject();
        model.setOriginalResult(modelJson.toString());
        if (modelJson.has("_cacheTime") && !modelJson.get("_cacheTime").isJsonNull()) {
            // A JSON null cache field or msg is skipped; otherwise getAsString and getAsInt throw on
            // a JSON null or a mismatched type, which fails the whole envelope.
            model.setCacheTime(modelJson.get("_cacheTime").getAsString());
        }
        if (modelJson.has("_cacheVersion") && !modelJson.get("_cacheVersion").isJsonNull()) {
            model.setCacheVersion(modelJson.get("_cacheVersion").getAsString());
        }
        // getAsInt also accepts a numeric string, so "3" is read as 3.
        if (modelJson.has("flag")) {
            model.setFlag(modelJson.get("flag").getAsInt());
        }
        if (modelJson.has("msg") && !modelJson.get("msg").isJsonNull()) {
            model.setMsg(modelJson.get("msg").getAsString());
        }
        // A data key holding JSON null matches none of the branches and leaves data null, so
        // ModelParser treats the body as having no envelope.
        if (modelJson.has("data")) {
            JsonElement dataJson = modelJson.get("data");
            if (dataJson.isJsonObject()) {
                model.setData(dataJson.getAsJsonObject().toString());
            } else if (dataJson.isJsonArray()) {
                model.setData(dataJson.getAsJsonArray().toString());
            } else if (dataJson.isJsonPrimitive()) {
                JsonPrimitive asJsonPrimitive = dataJson.getAsJsonPrimitive();
                if (asJsonPrimitive.isString()) {
                    // A string payload loses its quotes, so "ok" becomes ok, while an object keeps
                    // its JSON text.
                    model.setData(asJsonPrimitive.getAsString());
                } else if (asJsonPrimitive.isNumber()) {
                    // For example, 3 becomes "3" and true becomes "true"; isDataOk later matches
                    // the latter.
                    model.setData(asJsonPrimitive.getAsNumber() + "");
                } else if (asJsonPrimitive.isBoolean()) {
                    model.setData(asJsonPrimitive.getAsBoolean() + "");
                }
            }
        }
        if(modelJson.has("bizCode")){
            model.setBizCode(modelJson.get("bizCode").getAsInt());
        }
        return model;
    }
}
