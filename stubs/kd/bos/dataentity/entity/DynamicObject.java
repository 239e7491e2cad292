/*
 * Stand-in for the platform's DynamicObject: one data record, here a JSON object of the host
 * store. Reference fields are nested objects and multi-value fields are arrays of them.
 */
package kd.bos.dataentity.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class DynamicObject {

    private final JSONObject data;

    public DynamicObject(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    public Object get(String name) {
        return data.get(name);
    }

    public String getString(String name) {
        return data.getString(name);
    }

    public long getLong(String name) {
        return data.getLongValue(name);
    }

    public Object getPkValue() {
        return data.getLong("id");
    }

    public DynamicObject getDynamicObject(String name) {
        JSONObject ref = data.getJSONObject(name);
        return ref == null ? null : new DynamicObject(ref);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        JSONArray values = data.getJSONArray(name);
        for (int i = 0; values != null && i < values.size(); i++) {
            rows.add(new DynamicObject(values.getJSONObject(i)));
        }
        return rows;
    }
}
