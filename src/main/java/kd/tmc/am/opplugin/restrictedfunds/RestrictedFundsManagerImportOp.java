/*
 * Import hook for restricted funds rows. Each row is checked before import, and a row whose
 * businesstype is "2" is rejected with an error. No work is done after import.
 */
package kd.tmc.am.opplugin.restrictedfunds;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.tmc.fbp.opplugin.sysimport.AbstractTmcBatchImportPlugin;

public class RestrictedFundsManagerImportOp extends AbstractTmcBatchImportPlugin {
	
	@Override
	protected void afterImportOp(List<Map<String, Object>> datas) {
	}

	@Override
	protected void beforeImportOp(Map<String, Object> rowdata, Map<String, Object> option) throws ParseException {
		// Only the exact string "2" is rejected; any other value, or a missing one, passes.
		if ("2".equals(rowdata.get("businesstype"))) {
            addErrMessage(ResManager.loadKDString("仅允许导入“增加受限”业务分类。", "RestrictedFundsManagerImportOp_1", "tmc-am-opplugin"));
        }
	}
	
}
