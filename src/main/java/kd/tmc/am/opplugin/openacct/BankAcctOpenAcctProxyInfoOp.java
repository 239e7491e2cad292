/*
 * Supplies the validator for the proxy information operation on bank account opening registration:
 * every call returns a new BankAccountProxyInfoValidator, and the plugin adds no checks of its
 * own.
 */
package kd.tmc.am.opplugin.openacct;

import kd.tmc.am.business.validate.bankacct.BankAccountProxyInfoValidator;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.opplugin.TmcOperationServicePlugIn;

/**
 * @ClassName BankAcctOpenAcctProxyInfoOp
 * @Description 银行账号-开户登记中的代理人信息操作插件
 **/
public class BankAcctOpenAcctProxyInfoOp extends TmcOperationServicePlugIn {
    @Override
    public AbstractTmcBizOppValidator getBizOppValidator() {
        return new BankAccountProxyInfoValidator();
    }

}
