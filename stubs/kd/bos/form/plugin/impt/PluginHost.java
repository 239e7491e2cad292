/*
 * Part of the platform stand-in: the start, doing the platform's part. It fills the host store from
 * one JSON input, creates the plugin named in it and runs it, as the import service does (rows into
 * beforeSave) or as the operation service does (bills through the plugin's validator), then prints
 * each failed row or bill with its message and the rows left.
 */
package kd.bos.form.plugin.impt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.servicehelper.HostStore;
import kd.tmc.fbp.opplugin.TmcOperationServicePlugIn;

public class PluginHost {

    /** The failed rows or bills by number (from 1) with their message, and the rows left. */
    public static class Result {
        public final Map<Integer, String> failed = new TreeMap<>();
        public final List<JSONObject> rows = new ArrayList<>();
    }

    public static Result run(JSONObject input) throws ReflectiveOperationException {
        HostStore.fill(input);
        Object plugin = Class.forName(input.getString("plugin")).getDeclaredConstructor().newInstance();
        JSONArray rows = input.getJSONArray("rows");
        Result result = new Result();
        if (plugin instanceof BatchImportPlugin) {
            BatchImportPlugin importPlugin = (BatchImportPlugin) plugin;
            JSONObject option = input.getJSONObject("option");
            importPlugin.ctx = new BatchImportPlugin.Context(option == null ? new JSONObject() : option);
            List<ImportBillData> billdatas = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                billdatas.add(new ImportBillData(rows.getJSONObject(i), i + 1));
            }
            ImportLogger logger = new ImportLogger();
            importPlugin.beforeSave(billdatas, logger);
            result.failed.putAll(logger.getFailures());
            billdatas.forEach(billdata -> result.rows.add(billdata.getData()));
        } else {
            List<DynamicObject> bills = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                bills.add(new DynamicObject(rows.getJSONObject(i)));
            }
            Map<DynamicObject, List<String>> errors = ((TmcOperationServicePlugIn) plugin).getBizOppValidator().validate(bills);
            for (int i = 0; i < bills.size(); i++) {
                if (errors.containsKey(bills.get(i))) {
                    result.failed.put(i + 1, String.join(" ", errors.get(bills.get(i))));
                } else {
                    result.rows.add(bills.get(i).getData());
                }
            }
        }
        return result;
    }

    public static Result run(Path inputFile) throws IOException, ReflectiveOperationException {
        return run(JSON.parseObject(Files.readString(inputFile), Feature.OrderedField));
    }

    public static void main(String[] args) throws Exception {
        Result result = run(Path.of(args[0]));
        result.failed.forEach((number, message) -> System.out.println("failed " + number + ": " + message));
        System.out.println("rows left: " + result.rows.size());
        result.rows.forEach(row -> System.out.println(JSON.toJSONString(row,
                SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue)));
    }
}
