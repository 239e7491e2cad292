/*
 * Tests a proxy account import on the "proxyaccount" sample: rows are refused for a missing add
 * permission, a currency the account lacks or an unknown account, and kept rows get their org,
 * creating org and bank.
 */
package kd.tmc.am.opplugin;

import static kd.tmc.am.opplugin.Samples.load;
import static kd.tmc.am.opplugin.Samples.row;
import static kd.tmc.am.opplugin.Samples.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.form.plugin.impt.PluginHost;
import org.junit.jupiter.api.Test;

class ProxyAccountImportOpTest {

    /**
     * This permission message names account 6222000002, so tests below can compare it as is.
     */
    private static final String NO_PERMISSION = "当前用户没有账户“6222000002”对应创建组织的“代理查询账户”的“新增”权限。";

    @Test
    void sampleImportRefusesBadRowsAndFillsTheOrgAndBankOfTheGoodOnes() throws Exception {
        PluginHost.Result result = PluginHost.run(load("proxyaccount"));

        assertEquals(Map.of(2, "账户6222000001无权限使用币种“USD”。", 3, NO_PERMISSION,
                4, "账户“6229999999”不存在。"), result.failed);
        assertEquals(2, result.rows.size());
        // The second kept row takes its bank from its own account.
        assertEquals("BANK03", result.rows.get(1).getJSONObject("bank").getString("number"));
        JSONObject imported = result.rows.get(0);
        assertEquals("ORG1", imported.getJSONObject("org").getString("number"));
        assertEquals("ORG1", imported.getJSONObject("createorg").getString("number"));
        assertEquals("BANK01", imported.getJSONObject("bank").getString("number"));
    }

    @Test
    void permissionIsCheckedFirstAndOnlyForTheGrantedItemAndUser() throws Exception {
        JSONObject account2 = new JSONObject(Map.of("bankaccountnumber", "6222000002"));
        JSONObject foreignCurrency = new JSONObject(Map.of("number", "USD"));
        assertEquals(Map.of(1, NO_PERMISSION),
                run(load("proxyaccount"), row("proxyaccount", "bankacct", account2, "currency", foreignCurrency)).failed);

        JSONObject otherUser = load("proxyaccount");
        otherUser.put("user", 2);
        // The sample's grant in userperm counts only when its user and its permission item both
        // match; changing either one fails the row.
        assertEquals(1, run(otherUser, row("proxyaccount")).failed.size());
        JSONObject otherItem = load("proxyaccount");
        otherItem.getJSONObject("data").getJSONArray("userperm").getJSONObject(0).put("permitem", "47156aff000000ab");
        assertEquals(1, run(otherItem, row("proxyaccount")).failed.size());
    }

    @Test
    void rowsWithoutAccountOrCurrencyPass() throws Exception {
        PluginHost.Result result = run(load("proxyaccount"), row("proxyaccount", "bankacct", null),
                row("proxyaccount", "currency", null));

        assertEquals(Map.of(), result.failed);
        // A row without an account passes, and its org stays unset.
        assertEquals(null, result.rows.get(0).get("org"));
        // A row without a currency passes, and its bank is still filled.
        assertEquals("BANK01", result.rows.get(1).getJSONObject("bank").getString("number"));
    }
}
