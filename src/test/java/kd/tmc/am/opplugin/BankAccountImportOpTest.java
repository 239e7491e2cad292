/*
 * Tests a bank account import run through PluginHost on the "bankacct" sample: each test loads the
 * sample, may edit its parameters or options, swaps in variants of its first row and compares the
 * failure message of each row number and the rows left. The rows cover required and matching combo
 * values, close fields, multi-value functions, the purpose parameter, override imports and the
 * filling of the function entry.
 */
package kd.tmc.am.opplugin;

import static kd.tmc.am.opplugin.Samples.load;
import static kd.tmc.am.opplugin.Samples.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import kd.bos.form.plugin.impt.PluginHost;
import org.junit.jupiter.api.Test;

class BankAccountImportOpTest {

    /**
     * Each call reads the sample file again, so every row is a separate object; the arguments
     * alternate between field name and new value.
     */
    private static JSONObject row(Object... fields) throws IOException {
        return Samples.row("bankacct", fields);
    }

    /** Runs the rows on the sample's data and gives the failure message of each, null where it passed. */
    private static List<String> messages(JSONObject input, JSONObject... rows) throws Exception {
        PluginHost.Result result = run(input, rows);
        // Failures are keyed by row number from 1, so numbers 1 to n map each row to its message,
        // or to null where the row passed; Stream.toList keeps those nulls.
        return IntStream.rangeClosed(1, rows.length).mapToObj(result.failed::get).toList();
    }

    @Test
    void sampleImportKeepsTheGoodRowAndCompletesItsBankFunctions() throws Exception {
        PluginHost.Result result = PluginHost.run(load("bankacct"));

        assertEquals(Map.of(2, "“账户类型”匹配不到下拉选项。",
                3, "根据系统参数设定，申请公司“ORG2”的银行账户须通过开户申请流程新增。"), result.failed);
        assertEquals(1, result.rows.size());
        JSONArray entry = result.rows.get(0).getJSONArray("entry");
        assertEquals(List.of("query", "pay", "receipt", "ecd", "proxyinquiry"),
                entry.stream().map(e -> ((JSONObject) e).getString("e_bankfunction")).toList());
        // The last three entries continue the numbering from 3 after the first two.
        assertEquals(List.of(3, 4, 5), entry.subList(2, 5).stream().map(e -> ((JSONObject) e).getInteger("seq")).toList());
        assertEquals("query,", result.rows.get(0).getString("bebankfunc"));
    }

    @Test
    void overrideImportIsRefusedWhenTheStoredAccountsOrgRequiresTheChangeProcess() throws Exception {
        JSONObject input = load("bankacct");
        // The parameters are keyed by org id as text; this edit stays in the input for both runs
        // below.
        input.getJSONObject("params").getJSONObject("100").put("am003", true);
        JSONObject stored = row("bankaccountnumber", "6222000001");
        // List.of rejects null, so a single passing row is compared with singletonList(null).
        assertEquals(Collections.singletonList(null), messages(input, stored));

        input.getJSONObject("option").put("importtype", "overridenew");
        // Under "overridenew" the stored account number is refused, while the unknown number still
        // gets the combo check.
        assertEquals(List.of("账户6222000001所属资金组织开启【银行账户必须通过变更流程变更】参数，银行账户信息都必须通过变更流程变更，不允许直接修改。",
                        "“账户类型”匹配不到下拉选项。"),
                messages(input, row("bankaccountnumber", "6222000001"), row("bankaccountnumber", "6222000099", "acctstyle", "savings")));
    }

    @Test
    void comboFieldsAreRequiredAndMustMatchAnOption() throws Exception {
        // An empty text and a null both count as a missing required field, while an unknown value
        // counts as an unmatched option.
        assertEquals(List.of("数据行或者分录行存在必录项未录入：金融机构类别", "“金融机构类别”匹配不到下拉选项。",
                        "数据行或者分录行存在必录项未录入：账户状态", "“账户性质”匹配不到下拉选项。"),
                messages(load("bankacct"), row("finorgtype", ""), row("finorgtype", "broker"),
                        row("acctstatus", null), row("accttype", "x")));
        // A value that is among the options passes, and the row is kept.
        assertEquals(1, run(load("bankacct"), row("acctstyle", "BASIC")).rows.size());
    }

    @Test
    void closeDateAndReasonNeedTheClosedStatus() throws Exception {
        assertEquals(Arrays.asList("“账户状态”为“已销户”才允许导入“销户日期”",
                        "“账户状态”为“已销户”才允许导入“销户原因”", null),
                messages(load("bankacct"), row("closedate", "2026-01-31"), row("closereason", "merged"),
                        row("acctstatus", "closed", "closedate", "2026-01-31", "closereason", "merged")));
    }

    @Test
    void multiValueFunctionsMustAllBeOptions() throws Exception {
        // Every item must be an option: "query,Pay" fails on its second item and "query,,pay"
        // fails on its empty one, while the repeated value and trailing comma of
        // "query,pay,query," pass.
        assertEquals(Arrays.asList("“银企功能”匹配不到下拉选项。", "“网上银行功能”匹配不到下拉选项。", null),
                messages(load("bankacct"), row("bebankfunc", "query,Pay"), row("bankfunc", "query,,pay"),
                        row("bebankfunc", "query,pay,query,", "bankfunc", "payroll")));
    }

    @Test
    void purposeMustBeALeafOnlyWhenTheCompanyAsksForIt() throws Exception {
        JSONObject input = load("bankacct");
        List<String> refused = messages(input, row("acctproperty", new JSONObject(Map.of("number", "P00"))));
        assertEquals(List.of("“仅能选出末级账户用途”参数为“开启”时，不能导入【账户用途】为非末级账户用途的银行账户。"), refused);
        // With no purpose there is nothing to check, and the row gets the five-function entry.
        assertEquals(5, run(input, row("acctproperty", null)).rows.get(0).getJSONArray("entry").size());

        // Turning the parameter off for org 100 lets the non-leaf purpose through.
        input.getJSONObject("params").getJSONObject("100").put("isselectend", false);
        assertEquals(1, run(input, row("acctproperty", new JSONObject(Map.of("number", "P00")))).rows.size());
    }

    @Test
    void rowsWithoutAKnownCompanyOrWhoseChecksFailWithoutTextAreRefusedAlone() throws Exception {
        JSONObject noCompany = row();
        noCompany.remove("company");
        assertEquals(List.of("数据行或者分录行存在必录项未录入：申请公司"), messages(load("bankacct"), noCompany));

        JSONObject unsetEnable = new JSONObject();
        unsetEnable.put("e_bankfunction", "query");
        unsetEnable.put("e_enable", null);
        // The entry whose e_enable is null fails with the exception's name as its message, and the
        // plain row after it still passes, so one row's failure leaves the others alone.
        assertEquals(Arrays.asList("申请公司“ORG9”不存在。", "java.lang.NullPointerException", null),
                messages(load("bankacct"), row("company", new JSONObject(Map.of("number", "ORG9"))),
                        row("entry", new JSONArray(List.of(unsetEnable))), row()));
    }

    @Test
    void missingEntryGetsTheFiveFunctionsDisabledAndClearsBebankfunc() throws Exception {
        JSONObject imported = run(load("bankacct"), row("entry", null, "bebankfunc", "query,pay")).rows.get(0);

        JSONArray entry = imported.getJSONArray("entry");
        assertEquals(5, entry.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(i + 1, entry.getJSONObject(i).getInteger("seq"));
            assertEquals(false, entry.getJSONObject(i).getBoolean("e_enable"));
        }
        // The entry is rebuilt with all five functions off, so bebankfunc is emptied even though
        // the row gave "query,pay".
        assertEquals("", imported.getString("bebankfunc"));
    }
}
