/*
 * Parses a JSON envelope and turns the array found under the schema key of "data" into typed list
 * items with Gson. Status handling matches the other envelope callbacks; in addition, a missing or
 * empty array is reported as EmptyResultError, so result() receives at least one item.
 */
package com.drametro.swift.teacher.content.callback;

import android.drametro.core.content.HAppCallback;
import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.net.EmptyResultError;
import com.drametro.swift.teacher.net.InvalidStatusError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个callback获取数据的get方法，只是暴露了内部data到外层，根据获得的动作，进行数据的处理
 */
public abstract class ApiStdListTypeItemCallback<T extends IListTypesItem> extends HAppCallback<String> {
    /**
     * Key inside "data" whose array holds the items.
     */
    private String schema;
    private Class<T> cls;

    public ApiStdListTypeItemCallback(String schema) {
        this.schema = schema;
        // The item class is read from the subclass's generic superclass, so this constructor needs
        // a subclass that fixes T, such as an anonymous new
        // ApiStdListTypeItemCallback<Foo>("list"){...}; a raw subclass makes the cast fail with
        // ClassCastException.
        Type genType = getClass().getGenericSuperclass();
        cls = (Class<T>) ((ParameterizedType) genType).getActualTypeArguments()[0];
    }

    /**
     * Takes the item class directly, for callers that cannot fix T in a subclass.
     */
    public ApiStdListTypeItemCallback(String schema, Class<T> cls) {
        this.schema = schema;
        this.cls = cls;
    }

    @Override
    public void callback(String t) {
        if (t != null && !t.isEmpty()) {
            try {
                JSONObject finalObj = new JSONObject(t);
                JSONObject resultObj = finalObj.optJSONObject("result");
                JSONObject dataObj = finalObj.optJSONObject("data");
                if (resultObj == null) {
                    error(new VolleyError(t));
                } else {
                    int status = resultObj.optInt("status");
                    if (status != 0) {
                        error(new InvalidStatusError(status));
                    } else {
                        if (dataObj == null) {
                            error(new EmptyResultError());
                        } else {
                            final List<IListTypesItem> dataList = new ArrayList<>();
                            JSONArray listArray = dataObj.optJSONArray(schema);
                            if (listArray != null && listArray.length() != 0) {
                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject jsonObjectItem = listArray.optJSONObject(i);
                                    // Elements that are not JSON objects are skipped, so [{..}, 5,
                                    // {..}] yields two items and result() is still called.
                                    if (jsonObjectItem != null) {
                                        T item = new Gson().fromJson(jsonObjectItem.toString(), cls);
                                        dataList.add(item);
                                    }
                                }
                                result(dataList);
                            } else {
                                error(new EmptyResultError());
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                error(e);
            }
        } else {
            error(new VolleyError(t));
        }
    }

    public abstract void result(@NonNull List<IListTypesItem> data);
}
