/*
 * Validates and normalizes the rows of a bank-account batch import before they are saved.
 * beforeSave passes the rows and the import page options to dealBillDatas. That method resolves
 * each row's company number to an org id, loads the am application parameters for all those orgs
 * in one call, then runs a chain of checks on each row. A failed check either sets a message or
 * throws a KDBizException through addErrMessage. Either way the finally block logs the row as
 * failed at its start index and removes it from the list. Rows that get through the checks also
 * have their bank-function entry completed to the five standard functions, and bebankfunc rebuilt
 * from the enabled entry rows.
 */
package kd.tmc.am.opplugin.bankacct;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.property.ComboProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.tmc.am.common.helper.AmParameterHelper;
import kd.tmc.fbp.common.enums.BankAcctStatusEnum;
import kd.tmc.fbp.common.enums.BankFuncEnum;
import kd.tmc.fbp.common.enums.TmcParamEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @desc: 银行账户引入
 */
public class BankAccountImportOp extends BatchImportPlugin {

    /**
     * Values of the importtype option. Only OVERRIDE and OVERRIDE_NEW are compared in this class,
     * where they mark imports that update existing accounts.
     */
    protected static final String NEW = "new";
    protected static final String OVERRIDE = "override";
    protected static final String OVERRIDE_NEW = "overridenew";
    private static final Log logger = LogFactory.getLog(BankAccountImportOp.class);

    /**
     * 保存前置方法
     *
     * @param billdatas 单据数据包
     * @param logger    引入日志记录器
     */
    @Override
    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
        // Lets the base plugin do its pre-save work first, then filters the same list in place, so
        // rows dropped here are gone from the caller's list.
        super.beforeSave(billdatas, logger);
        // 处理导入的单据数据包
        Map<String, Object> options = ctx.getOption();
        dealBillDatas(billdatas, logger, options);
    }


    /**
     * 处理导入的单据数据包
     *
     * @param billdatas 单据数据包
     * @param logger    日志
     * @param options   引入页面的额外参数
     */
    public void dealBillDatas(List<ImportBillData> billdatas, ImportLogger logger, Map<String, Object> options) {
        // Created up front but consumed only by the validation loop. The for-each loop below uses
        // its own iterator, so this one still starts at the first row and it.remove() can drop
        // rows.
        Iterator<ImportBillData> it = billdatas.iterator();
        // Collects the distinct company numbers of the batch, so the org query and the parameter
        // load run once for all rows instead of once per row.
        Set<String> orgNumberSet = new HashSet<>(10);
//      获取要导入的多个组织number
        for (ImportBillData importBillData : billdatas) {
            JSONObject jsonObject = (JSONObject) importBillData.getData().get("company");
            // A row without a company adds nothing here and is refused in the loop below.
            if (EmptyUtil.isNoEmpty(jsonObject)) {
                String orgNumber = jsonObject.getString("number");
                orgNumberSet.add(orgNumber);
            }
        }
        // An empty batch has no rows to check, so return before querying anything.
        if (EmptyUtil.isEmpty(billdatas)) {
            return;
        }
//      根据number获取组织id
        QFilter orgQFilter = new QFilter("number", "in", orgNumberSet);
        // Maps each company number to its org id. A number not found in bos_org gets no entry, so
        // its rows are refused in the loop below.
        DynamicObjectCollection bosOrgDc = QueryServiceHelper.query("bos_org", "id,number", orgQFilter.toArray());
        List<Long> orgIds = new ArrayList<>(10);
        Map<String, Long> idNumberMap = new HashMap<>(10);
        for (DynamicObject org : bosOrgDc) {
            Long id = org.getLong("id");
            String number = org.getString("number");
            orgIds.add(id);
            idNumberMap.put(number, id);
        }

//      批量获取参数
        AppParam param = new AppParam();
        param.setViewType("08");
        param.setAppId(AppMetadataCache.getAppInfo("am").getId());
        // One batch call returns the am parameters of every org, keyed by the org id as a string;
        // that is why the lookup below uses String.valueOf(orgId).
        Map<String, Map<String, Object>> orgParamMap = SystemParamServiceHelper.loadBatchAppParameterByOrgFromCache(param, orgIds);

        // For each row, message holds the latest failure text. Each later check overwrites it, so
        // when several checks fail only the last one set is logged. Checks that go through
        // addErrMessage throw instead, which skips the rest of that row.
        while (it.hasNext()) {
            String message = null;
            ImportBillData rowdata = it.next();
            JSONObject data = rowdata.getData();
            try {
                JSONObject companyObject = (JSONObject) data.get("company");
                if (EmptyUtil.isNoEmpty(companyObject)) {
                    String orgNumber = companyObject.getString("number");
                    Long orgId = idNumberMap.get(orgNumber);
                    if (orgId == null) {
                        addErrMessage(String.format(ResManager.loadKDString("申请公司“%s”不存在。", "BankAccountImportOp_15", "tmc-am-opplugin", new Object[0]), orgNumber));
                    }

                    Map<String, Object> paramMap = orgParamMap.get(String.valueOf(orgId));
                    Object am001 = paramMap.get("am001");
                    // When the org's am001 parameter is "1", the row is refused. A later check
                    // that sets its own message replaces this text.
                    if ("1".equals(am001)) {
                        message = String.format(ResManager.loadKDString("根据系统参数设定，申请公司“%s”的银行账户须通过开户申请流程新增。", "BankAccountImportOp_13", "tmc-am-opplugin", new Object[0]), orgNumber);
                    }
                } else {
                    addErrMessage(ResManager.loadKDString("数据行或者分录行存在必录项未录入：申请公司", "BankAccountImportOp_14", "tmc-am-opplugin", new Object[0]));
                }

                // For override imports this throws when the stored account's org requires changes
                // through the change process, so no further checks run for that row.
                fillDefaultDataAndCheck(data, options);

//              金融机构类别
                String finOrgType = (String) data.get("finorgtype");
                // The combo match runs before the empty test, and a null value simply fails to
                // match. The empty test takes precedence in the message: a blank finorgtype yields
                // the required-field text, not the no-match text.
                boolean isChecked = checkDropdownValue("am_accountbank", "finorgtype", finOrgType);
                if (StringUtils.isEmpty(finOrgType)) {
                    message = ResManager.loadKDString("数据行或者分录行存在必录项未录入：金融机构类别", "BankAccountImportOp_0", "tmc-am-opplugin", new Object[0]);
                } else if (!isChecked) {
                    message = ResManager.loadKDString("“金融机构类别”匹配不到下拉选项。", "BankAccountImportOp_1", "tmc-am-opplugin", new Object[0]);
                }

//               账户类型
                String acctStyle = (String) data.get("acctstyle");
                isChecked = checkDropdownValue("am_accountbank", "acctstyle", acctStyle);
                if (StringUtils.isEmpty(acctStyle)) {
                    message = ResManager.loadKDString("数据行或者分录行存在必录项未录入：账户类型", "BankAccountImportOp_2", "tmc-am-opplugin", new Object[0]);
                } else if (!isChecked) {
                    message = ResManager.loadKDString("“账户类型”匹配不到下拉选项。", "BankAccountImportOp_3", "tmc-am-opplugin", new Object[0]);
                }

//              账户性质
                String acctType = (String) data.get("accttype");
                isChecked = checkDropdownValue("am_accountbank", "accttype", acctType);
                if (StringUtils.isEmpty(acctType)) {
                    message = ResManager.loadKDString("数据行或者分录行存在必录项未录入：账户性质", "BankAccountImportOp_4", "tmc-am-opplugin", new Object[0]);
                } else if (!isChecked) {
                    message = ResManager.loadKDString("“账户性质”匹配不到下拉选项。", "BankAccountImportOp_5", "tmc-am-opplugin", new Object[0]);
                }

//               账户状态
                String acctStatus = (String) data.get("acctstatus");
                isChecked = checkDropdownValue("am_accountbank", "acctstatus", acctStatus);
                if (StringUtils.isEmpty(acctStatus)) {
                    message = ResManager.loadKDString("数据行或者分录行存在必录项未录入：账户状态", "BankAccountImportOp_6", "tmc-am-opplugin", new Object[0]);
                } else if (!isChecked) {
                    message = ResManager.loadKDString("“账户状态”匹配不到下拉选项。", "BankAccountImportOp_7", "tmc-am-opplugin", new Object[0]);
                } else if (!BankAcctStatusEnum.CLOSED.getValue().equals(acctStatus)) {
//                    当账户状态不为已销户时，销户日期和销户原因不能录入
                    if (data.getDate("closedate") != null) {
                        message = ResManager.loadKDString("“账户状态”为“已销户”才允许导入“销户日期”", "BankAccountImportOp_9", "tmc-am-opplugin", new Object[0]);
                    }
                    if (StringUtils.isNotEmpty(data.getString("closereason"))) {
                        message = ResManager.loadKDString("“账户状态”为“已销户”才允许导入“销户原因”", "BankAccountImportOp_10", "tmc-am-opplugin", new Object[0]);
                    }
                }

//                 银企功能（多个值以逗号拼接）
                String beBankFunc = (String) data.get("bebankfunc");
                if (!StringUtils.isEmpty(beBankFunc)) {
                    // Unlike the single-value checks, this comparison is case-sensitive, and every
                    // comma-separated part must be an exact option value.
                    boolean isEquals = isEquals(beBankFunc, "bebankfunc");
                    if (!isEquals) {
                        message = ResManager.loadKDString("“银企功能”匹配不到下拉选项。", "BankAccountImportOp_8", "tmc-am-opplugin", new Object[0]);
                    }
                }

                // 网上银行功能
                String bankFunc = (String) data.get("bankfunc");
                if (!StringUtils.isEmpty(bankFunc)) {
                    boolean isEquals = isEquals(bankFunc, "bankfunc");
                    if (!isEquals) {
                        message = ResManager.loadKDString("“网上银行功能”匹配不到下拉选项。", "BankAccountImportOp_12", "tmc-am-opplugin", new Object[0]);
                    }
                }

                // Throws rather than setting message when the org's isselectend parameter is on
                // and acctproperty is not a leaf purpose.
                checkAcctProperty(data);

//                 填充银企功能
                fillBankFuncEntry(data);

                // A collected message is thrown through addErrMessage and caught below, where the
                // catch puts the same text back into message, so all failures share one logging
                // path. fillBankFuncEntry has already run by now, so entry and bebankfunc are
                // rewritten even for rows that are then dropped.
                if (EmptyUtil.isNoEmpty(message)) {
                    addErrMessage(message);
                }
            } catch (Exception exc) {
                // Both KDBizException texts and any other runtime error become the row's failure
                // message; an error without a text gives its class name.
                message = StringUtils.isNotEmpty(exc.getMessage()) ? exc.getMessage() : exc.toString();
            } finally {
                // A row is logged at its start index and removed from billdatas only when message
                // is non-empty.
                if (StringUtils.isNotEmpty(message)) {
                    logger.log(rowdata.getStartIndex(), message).fail();
                    it.remove();
                }
            }
        }
    }


    /**
     * @param formId 实体标识
     * @param field  字段标识
     * @param name   值
     * @Desc: 验证下拉框的值
     * @Return : boolean
     */
    private boolean checkDropdownValue(String formId, String field, String name) {

        // Returns true when name equals one of the combo option values of field on formId,
        // ignoring case. A field that is not a ComboProp, or a null name, gives false. The entity
        // metadata is fetched on every call.
        Boolean exist = Boolean.FALSE;
        MainEntityType meta = MetadataServiceHelper.getDataEntityType(formId);
        if (meta.getAllEntities().get(formId).getProperties().get(field) instanceof ComboProp) {
            List<ValueMapItem> items = ((ComboProp) meta.getAllEntities().get(formId).getProperties().get(field)).getComboItems();
            for (ValueMapItem item : items) {
                if (item.getValue().equalsIgnoreCase(name)) {
                    exist = Boolean.TRUE;
                    break;
                }
            }
        }
        return exist;

    }


    /**
     * @param selectedFunc 字符编码
     * @param fieldName    字段标识
     * @Desc: 验证下拉框多选框
     * @Return : boolean
     */
    private boolean isEquals(String selectedFunc, String fieldName) {

        // Checks that every comma-separated value is an option by adding the parts to a fresh set
        // of option values and comparing sizes. With options {A,B,C}, "A,C" keeps the size at 3
        // and returns true, while "A,X" grows it to 4 and returns false. Repeated parts do not
        // grow the set. An empty inner part, as in "A,,B", is added and fails, while trailing
        // commas are dropped by split.
        boolean result = Boolean.TRUE;
        Set<String> values = getDropdownValues("am_accountbank", fieldName);
        int oldCount = values.size();
        String[] split = selectedFunc.split(",");
        values.addAll(Arrays.asList(split));
        int newCount = values.size();
        if (oldCount != newCount) {
            result = Boolean.FALSE;
        }
        return result;
    }

    /**
     * @param formId 实体标识
     * @param field  字段标识
     * @Desc: 获取到下拉框的全部值
     * @Return : Set<String>
     */
    private Set<String> getDropdownValues(String formId, String field) {

        // Returns a new set on every call, so isEquals may add to it freely. A field that is not a
        // combo gives an empty set, which makes any value with a non-empty part fail in isEquals.
        Set<String> values = new HashSet<>();
        MainEntityType meta = MetadataServiceHelper.getDataEntityType(formId);
        if (meta.getAllEntities().get(formId).getProperties().get(field) instanceof ComboProp) {
            List<ValueMapItem> items = ((ComboProp) meta.getAllEntities().get(formId).getProperties().get(field)).getComboItems();
            for (ValueMapItem item : items) {
                values.add(item.getValue());
            }
        }
        return values;
    }


    /**
     * @param data   导入行数据
     * @param option 引入选项
     * @Desc: 覆盖导入时校验是否允许直接修改银行账户
     * @Return :void
     */

    private void fillDefaultDataAndCheck(Map<String, Object> data, Map<String, Object> option) {
        // Only override-style imports touch stored accounts, so only they look up the stored
        // account by bankaccountnumber. A NEW import, a missing importtype option, or an account
        // number that is not stored yet skips this check.
        String importType = (String) option.get("importtype");
        if (OVERRIDE.equals(importType) || OVERRIDE_NEW.equals(importType)) {
            String bankAccountNumber = (String) data.get("bankaccountnumber");
            QFilter accountBankQFilter = new QFilter("bankaccountnumber", "=", bankAccountNumber);
            // 更新时导入根据银行账号获取银行账户信息
            DynamicObject bankAcct = TmcDataServiceHelper.loadSingle("bd_accountbanks", "id,company,bank", new QFilter[]{accountBankQFilter});
//            开启【银行账户必须通过变更流程变更】时，银行账户信息都必须通过变更流程变更，不允许直接修改
            boolean isChangeApply = bankAcct != null && AmParameterHelper.getAppBoolParameter(bankAcct.getDynamicObject("company").getLong("id"), TmcParamEnum.AM003.getValue());
            if (isChangeApply) {
                addErrMessage(String.format(ResManager.loadKDString("账户%s所属资金组织开启【银行账户必须通过变更流程变更】参数，银行账户信息都必须通过变更流程变更，不允许直接修改。", "TransDetailImportOp_0", "tmc-bei-opplugin", new Object[0]), bankAccountNumber));
            }
        }
    }

    /**
     * Loads only the id of the bos_org whose number equals the row's company number;
     * checkAcctProperty uses it to read that org's parameters.
     */
    private DynamicObject getCompanyByNumber(Map<String, Object> data) {
        JSONObject companyOb = (JSONObject) data.get("company");
        String number = companyOb.getString("number");
        QFilter orgQFilter = new QFilter("number", "=", number);
        DynamicObject company = TmcDataServiceHelper.loadSingle("bos_org", "id", new QFilter[]{orgQFilter});
        return company;
    }


    /**
     * Requires the account purpose, when one is given, to be a leaf when the company's isselectend
     * parameter is on; when the parameter is off, any purpose passes.
     */
    private void checkAcctProperty(Map<String, Object> data) {
        DynamicObject company = getCompanyByNumber(data);
        boolean isShowEnd = AmParameterHelper.getAppBoolParameter(company.getLong("id"), "isselectend");
        if (isShowEnd && EmptyUtil.isNoEmpty(data.get("acctproperty"))) {
            String bankAccountNumber = (String) data.get("bankaccountnumber");
            JSONObject acctPropertyJS = (JSONObject) data.get("acctproperty");
            String number = acctPropertyJS.getString("number");

            // A purpose qualifies only if one bd_acctpurpose record has both this number and
            // isleaf set. A non-leaf number and an unknown number both give null and are refused.
            QFilter qFilter = new QFilter("isleaf", "=", "1");
            qFilter.and(new QFilter("number", "=", number));
            DynamicObject acctPurpose = TmcDataServiceHelper.loadSingle("bd_acctpurpose", "id", new QFilter[]{qFilter});
            if (acctPurpose == null) {
                addErrMessage(String.format(ResManager.loadKDString("“仅能选出末级账户用途”参数为“开启”时，不能导入【账户用途】为非末级账户用途的银行账户。", "BankAccountImportOp_11", "tmc-am-opplugin", new Object[0]), bankAccountNumber));
            }
        }
    }

    /**
     * Always throws, so callers never continue past it. dealBillDatas catches the exception and
     * turns its text into the row's failure message.
     */
    private void addErrMessage(String message) {
        throw new KDBizException(message);
    }

    /**
     * @param data 导入行数据
     * @Desc 填充银企功能
     */
    private void fillBankFuncEntry(Map<String, Object> data) {
        // Lists the five standard bank functions; every processed row ends up with an entry row
        // for each of them, enabled or not.
        String[] bankFunc = {BankFuncEnum.QUERY.getValue(), BankFuncEnum.PAY.getValue(), BankFuncEnum.RECEIPT.getValue(),
                BankFuncEnum.ECD.getValue(), BankFuncEnum.PROXYINQUIRY.getValue()};
        JSONArray entry = (JSONArray) data.get("entry");
        StringBuilder values = new StringBuilder();
        if (entry != null && !entry.isEmpty()) {
            Set<String> bankFuncSet = new HashSet<>(8);
            for (Object o : entry) {
                JSONObject bankFuncRow = (JSONObject) o;
//              1.分录行银企功能勾选了，银企下拉框拼接上
                if (!bankFuncRow.containsKey("e_enable") || bankFuncRow.getBoolean("e_enable")) {
                    values.append(bankFuncRow.getString("e_bankfunction")).append(",");
                }
                // Records every function already in the entry, enabled or not, so the fill-in step
                // below adds no duplicate.
                bankFuncSet.add(bankFuncRow.getString("e_bankfunction"));
            }
//          2.分录行没有的银企功能，需要补充
            for (String func : bankFunc) {
                if (!bankFuncSet.contains(func)) {
                    JSONObject bankFuncRow = new JSONObject();
                    bankFuncRow.put("e_enable", false);
                    bankFuncRow.put("e_bankfunction", func);
                    bankFuncRow.put("e_predictopendate", null);
                    bankFuncRow.put("e_actualopendate", null);
                    bankFuncRow.put("e_billinfo", "");
                    // seq is taken from the current size before each add, so appended rows
                    // continue the numbering: with two existing rows, the three missing functions
                    // get seq 3, 4 and 5.
                    bankFuncRow.put("seq", entry.size() + 1);
                    entry.add(bankFuncRow);
                }
            }
        } else {
//          3.entry是空时需要设置entry
            entry = new JSONArray();
            // With no entry at all, all five functions are added disabled with seq 1 to 5, and
            // values stays empty.
            int i = 1;
            for (String func : bankFunc) {
                JSONObject bankFuncRow = new JSONObject();
                bankFuncRow.put("e_enable", false);
                bankFuncRow.put("e_bankfunction", func);
                bankFuncRow.put("e_predictopendate", null);
                bankFuncRow.put("e_actualopendate", null);
                bankFuncRow.put("e_billinfo", "");
                bankFuncRow.put("seq", i++);
                entry.add(bankFuncRow);
            }
        }
        // Written back because in the empty case the entry is a new array that data does not hold
        // yet.
        data.put("entry", entry);
        // bebankfunc is always replaced by the enabled functions of the entry. A value imported in
        // that column only has to pass the earlier check and is then overwritten; with no entry it
        // becomes empty.
        data.put("bebankfunc", values.toString());
    }

}
