/*
 * Turns response bodies into BaseModel subclasses with Gson. parseModel and parseListModel first
 * run parseNewModel to detect an envelope with a non-empty data field. If one is found, they
 * deserialize data and copy the envelope's cache, flag, msg and bizCode onto the model; otherwise
 * they deserialize the whole body. Both fall back to parsing "{}" so a model is always returned,
 * and both store the raw body as originalResult. parseModeList and parseDataList return lists that
 * are empty on failure.
 */
package com.evraria.salonlibrary.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evraria.salonlibrary.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 该类用于模型解析
 */
public class ModelParser {

    private static final String TAG = "ModelParser";

    /**
     * 解析模型方法
     *
     * @param json  数据响应body内容
     * @param clazz 模型类型
     * @return 模型实例
     */
    public static <T extends BaseModel> T parseModel(String json, Class<T> clazz) {
        // A null body is read as empty text, which yields a blank envelope and then a model built
        // from "{}".
        if (json == null) {
            json = "";
        }
        SalonHttpResponse dsHttpResponse = null;
        String data;
        T model = null;
        try {
            //数据中有"flag","code","data"等字段的解析方式
            dsHttpResponse = ModelParser.parseNewModel(json);
            data = dsHttpResponse.getData();
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
            data = null;
        }
        // Example: {"flag":1,"data":{"name":"a"}} gives data {"name":"a"}, and clazz is read from
        // that. A plain {"name":"a"} has no data and is read whole. A data value of true makes
        // clazz parsing fail, which ends in the "{}" fallback.
        boolean isNewModelSchema = !TextUtils.isEmpty(data);

        try {
            model = ModelParser.createGsonInstance().fromJson(isNewModelSchema ? data : json, clazz);
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
            new RuntimeException(clazz.getName() + "\n" + json + "\n" + e.getLocalizedMessage());
        }
        if (model == null) {
            model = ModelParser.createGsonInstance().fromJson("{}", clazz);
        }
        if (isNewModelSchema) {
            model.setCacheTime(dsHttpResponse.getCacheTime());
            model.setCacheVersion(dsHttpResponse.getCacheVersion());
            model.setFlag(dsHttpResponse.getFlag());
            model.setMsg(dsHttpResponse.getMsg());
            model.setBizCode(dsHttpResponse.getBizCode());
        }
        // parseNewModel never returns null, and its originalResult is the exact input body.
        model.setOriginalResult(dsHttpResponse.getOriginalResult());
        return model;
    }

    /**
     * Expects a bare JSON array. On failure, including empty input where Gson returns null, the
     * empty list is kept. A successful result is a fixed-size Arrays.asList view.
     */
    public static <T extends BaseModel> List<T> parseModeList(String json, Class<T[]> clazz) {
        List<T> list = new ArrayList<>();
        try {
            final T[] array = ModelParser.createGsonInstance().fromJson(json, clazz);
            list = Arrays.asList(array);
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
            new RuntimeException(clazz.getName() + "\n" + json + "\n" + e.getLocalizedMessage());
        }
        return list;
    }

    /**
     * Unwraps data when the body is an envelope, and otherwise reads the body as a bare array. For
     * Integer[].class, both {"data":[1,2]} and [1,2] give [1, 2].
     */
    public static <T> List<T> parseDataList(String json, Class<T[]> clazz) {
        List<T> list = new ArrayList<>();
        try {
            final SalonHttpResponse model = ModelParser.parseNewModel(json);
            if(model!=null &&!TextUtils.isEmpty(model.getData())){
                final T[] array = ModelParser.createGsonInstance().fromJson(model.getData(), clazz);
                list = Arrays.asList(array);
            }else{
                final T[] array = ModelParser.createGsonInstance().fromJson(json, clazz);
                list = Arrays.asList(array);
            }
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
            new RuntimeException(clazz.getName() + "\n" + json + "\n" + e.getLocalizedMessage());
        }
        return list;
    }

    /**
     * This method is used to build a List model for a general use model.
     * The method requires the specific Model extending {@link BaseModel} class and returns a {@link BaseListModel}
     * instance in which the multiple data of the type is stored.
     */
    public static <T extends BaseModel> BaseListModel<T> parseListModel(String json, Class<T> clazz) {
        return parseListModel(json, BaseListModel.class, clazz);
    }

    /**
     * listModel is the raw list class and accessClazz its element type. Together they form the
     * generic type that lets Gson build the entries as accessClazz instead of untyped maps.
     */
    public static <T extends BaseModel> BaseListModel<T> parseListModel(String json, Class listModel, Class<T> accessClazz) {
        if (json == null) {
            json = "";
        }
        SalonHttpResponse dsHttpResponse = null;
        String data;
        BaseListModel<T> model = null;
        try {
            dsHttpResponse = ModelParser.parseNewModel(json);
            data = dsHttpResponse.getData();
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
            data = null;
        }
        boolean isNewModelSchema = !TextUtils.isEmpty(data);

        try {
            model = ModelParser.createGsonInstance().fromJson(isNewModelSchema ? data : json, ModelParser.listModeType(listModel,accessClazz));
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
            new RuntimeException(accessClazz.getName() + "\n" + json + "\n" + e.getLocalizedMessage());
        }
        if (model == null) {
            model = ModelParser.createGsonInstance().fromJson("{}", ModelParser.listModeType(listModel,accessClazz));
        }
        if (isNewModelSchema) {
            model.setCacheTime(dsHttpResponse.getCacheTime());
            model.setCacheVersion(dsHttpResponse.getCacheVersion());
            model.setFlag(dsHttpResponse.getFlag());
            model.setMsg(dsHttpResponse.getMsg());
            model.setBizCode(dsHttpResponse.getBizCode());
        }
        model.setOriginalResult(dsHttpResponse.getOriginalResult());
        return model;
    }

    /**
     * A hand-built ParameterizedType that stands for listModeClass with the given type arguments
     * and no owner type.
     */
    private static ParameterizedType listModeType(final Class listModeClass, final Type... type){
        return new ParameterizedType() {

            @Override
            public Type[] getActualTypeArguments() {
                return type;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return listModeClass;
            }

        };
    }

    /**
     * Bad, empty or non-object input is logged and yields a blank response, never null, whose
     * originalResult is the exact input string.
     */
    public static SalonHttpResponse parseNewModel(String json) {
        SalonHttpResponse model = null;
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(SalonHttpResponse.class, new SalonHttpResponseDeserializer());
            Gson gson = gsonBuilder.create();
            Type type = new TypeToken<SalonHttpResponse>() {
            }.getType();
            model = gson.fromJson(json, type);
        } catch (final Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        model = model != null ? model : new SalonHttpResponse();
        model.setOriginalResult(json);
        return model;
    }

    /**
     * A fresh default Gson without the envelope adapter, so model classes are read field by field.
     */
    private static Gson createGsonInstance() {
        return new Gson();
    }

    public static String toJson(Object data) {
        return createGsonInstance().toJson(data);
    }

    public static <T> T toObject(Class<T> clazz, String json) {
        return createGsonInstance().fromJson(json, clazz);
    }

}
