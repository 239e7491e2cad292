/*
 * Stand-in for the platform's batch import plugin base: the host sets ctx, then hands the rows to
 * beforeSave before it would save them.
 */
package kd.bos.form.plugin.impt;

import java.util.List;
import java.util.Map;

import kd.bos.entity.plugin.ImportLogger;

public class BatchImportPlugin {

    protected Context ctx;

    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
    }

    public static class Context {
        private final Map<String, Object> option;

        Context(Map<String, Object> option) {
            this.option = option;
        }

        public Map<String, Object> getOption() {
            return option;
        }
    }
}
