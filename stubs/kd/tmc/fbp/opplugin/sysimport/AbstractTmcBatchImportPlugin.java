/*
 * Stand-in for the platform's treasury import plugin base: runs beforeImportOp on each row with the
 * import option; a row that throws is logged failed and dropped; afterImportOp gets the rows left.
 */
package kd.tmc.fbp.opplugin.sysimport;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.entity.plugin.ImportLogger;
import kd.bos.exception.KDBizException;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;

public abstract class AbstractTmcBatchImportPlugin extends BatchImportPlugin {

    @Override
    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
        super.beforeSave(billdatas, logger);
        List<Map<String, Object>> datas = new ArrayList<>();
        Iterator<ImportBillData> it = billdatas.iterator();
        while (it.hasNext()) {
            ImportBillData rowdata = it.next();
            try {
                beforeImportOp(rowdata.getData(), ctx.getOption());
                datas.add(rowdata.getData());
            } catch (Exception exc) {
                logger.log(rowdata.getStartIndex(), exc.getMessage()).fail();
                it.remove();
            }
        }
        afterImportOp(datas);
    }

    protected abstract void beforeImportOp(Map<String, Object> rowdata, Map<String, Object> option) throws ParseException;

    protected abstract void afterImportOp(List<Map<String, Object>> datas);

    protected void addErrMessage(String message) {
        throw new KDBizException(message);
    }
}
