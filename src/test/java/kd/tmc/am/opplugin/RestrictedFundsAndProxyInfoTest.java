/*
 * Tests that the restricted funds import keeps only business type 1, and that the account-opening
 * operation rejects registrations missing agent fields. The agent messages of one bill are joined
 * by a space in the order name, ID number, phone.
 */
package kd.tmc.am.opplugin;

import static kd.tmc.am.opplugin.Samples.load;
import static kd.tmc.am.opplugin.Samples.row;
import static kd.tmc.am.opplugin.Samples.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import kd.bos.form.plugin.impt.PluginHost;
import org.junit.jupiter.api.Test;

class RestrictedFundsAndProxyInfoTest {

    private static final String NAME = "请填写“代理人姓名”。";
    private static final String ID_NUMBER = "请填写“代理人身份证号”。";
    private static final String PHONE = "请填写“代理人电话”。";

    @Test
    void restrictedFundsImportDropsTheRowsOfBusinessTypeTwo() throws Exception {
        PluginHost.Result result = PluginHost.run(load("restrictedfunds"));

        assertEquals(Map.of(2, "仅允许导入“增加受限”业务分类。"), result.failed);
        assertEquals("1", result.rows.get(0).getString("businesstype"));
        assertEquals(1, result.rows.size());
    }

    @Test
    void proxyInfoOperationRefusesTheIncompleteRegistration() throws Exception {
        PluginHost.Result result = PluginHost.run(load("openacct"));

        // Bill 2 lacks the ID number and phone, so it gets two messages and bill 1 is kept.
        assertEquals(Map.of(2, ID_NUMBER + " " + PHONE), result.failed);
        assertEquals("KH-001", result.rows.get(0).getString("billno"));
    }

    @Test
    void eachMissingAgentFieldIsAnError() throws Exception {
        PluginHost.Result result = run(load("openacct"), row("openacct", "proxyname", ""),
                row("openacct", "proxyidnumber", null), row("openacct", "proxyphone", ""),
                row("openacct", "proxyname", null, "proxyidnumber", "", "proxyphone", null));

        // An empty text and a null both count as missing, so bill 4 gets all three messages.
        assertEquals(Map.of(1, NAME, 2, ID_NUMBER, 3, PHONE, 4, NAME + " " + ID_NUMBER + " " + PHONE), result.failed);
    }
}
