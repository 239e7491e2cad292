/*
 * Checks the agent info of each account-opening registration: the agent's name, ID number and phone
 * are all required, and each missing one is an error on that registration.
 */
package kd.tmc.am.business.validate.bankacct;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

public class BankAccountProxyInfoValidator extends AbstractTmcBizOppValidator {

    @Override
    protected void validate(DynamicObject bill) {
        if (StringUtils.isEmpty(bill.getString("proxyname"))) {
            addErrorMessage(bill, ResManager.loadKDString("请填写“代理人姓名”。", "BankAccountProxyInfoValidator_0", "tmc-am-business"));
        }
        if (StringUtils.isEmpty(bill.getString("proxyidnumber"))) {
            addErrorMessage(bill, ResManager.loadKDString("请填写“代理人身份证号”。", "BankAccountProxyInfoValidator_1", "tmc-am-business"));
        }
        if (StringUtils.isEmpty(bill.getString("proxyphone"))) {
            addErrorMessage(bill, ResManager.loadKDString("请填写“代理人电话”。", "BankAccountProxyInfoValidator_2", "tmc-am-business"));
        }
    }
}
