/*
 * Checks and fills in the rows of a proxy query account import before they are saved. The rows are
 * read twice. The first pass gathers every imported bank account number so that one query loads
 * all matching accounts. The second pass checks each row against those accounts and against the
 * current user's authorized organizations, then writes the account's creating org and bank into
 * the row. Any failure throws inside that row's try block, is logged against the row, and removes
 * the row from the list.
 */
package kd.tmc.am.opplugin.proxyaccount;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.exception.KDBizException;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.tmc.am.common.helper.AccountBankHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;

public class ProxyAccountImportOp extends BatchImportPlugin {
	
	@Override
	protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
		
		super.beforeSave(billdatas,logger);
		
		importDataDeal(billdatas,logger);
	}
	
	public void importDataDeal(List<ImportBillData> billdatas, ImportLogger logger) {
		
		Iterator<ImportBillData> it = billdatas.iterator();
		
		//权限
		Long userId= UserServiceHelper.getCurrentUserId();
		// Organizations where the current user holds the given permission on
		// am_proxyinquiryaccount; each row's account must have its creating org in this list.
		List<Long> authOrgIds=TmcOrgDataHelper.getAuthorizedBankOrgId(userId, "am", "am_proxyinquiryaccount", "47156aff000000ac");

		Map<String, DynamicObject> bankAcctNObjMap = new HashMap<>(2);
		Set<String> accountNumberSet = new HashSet<>(2);
		
		while (it.hasNext()) {
			ImportBillData rowdata = it.next();
			JSONObject data = rowdata.getData();
			JSONObject importBankAcct=(JSONObject)(data.get("bankacct"));
			if (importBankAcct != null) {
				//收集导入的银行账号，统一查询
				String bankNum =  (String)importBankAcct.get("bankaccountnumber");
				// The set drops repeated numbers, so several rows that name one account add
				// nothing to the query.
				accountNumberSet.add(bankNum);
			}
		}
		// When no row names an account, the query is skipped and the map stays empty, so every row
		// with a bankacct object later fails as not found.
		if (accountNumberSet.size() > 0) {
			QFilter accountBankQFilter = new QFilter("bankaccountnumber", "in", accountNumberSet);
			DynamicObject[] bankAccts = TmcDataServiceHelper.load("bd_accountbanks","id,bankaccountnumber,createorg.id,createorg.number,bank.number", new QFilter[] { accountBankQFilter });
			if (bankAccts != null && bankAccts.length > 0) {
				for (DynamicObject accountObj : bankAccts) {
					// Keyed by account number; if two loaded accounts share a number, the later
					// one replaces the earlier.
					bankAcctNObjMap.put(accountObj.getString("bankaccountnumber"), accountObj);
				}
			}
		}
	
		Iterator<ImportBillData> rowIt = billdatas.iterator();
		while (rowIt.hasNext()) {
			String message = null;
			ImportBillData rowdata = rowIt.next();
			
			JSONObject data = rowdata.getData();
			
			try {
				JSONObject importBankAcct=(JSONObject)(data.get("bankacct"));
				if (importBankAcct != null) {
					String bankNum =  (String)importBankAcct.get("bankaccountnumber");
					DynamicObject bankAcct = bankAcctNObjMap.get(bankNum);
					// addErrMessage throws, so a failed org check ends this row's checks at once,
					// and the currency check never runs for it.
					if (bankAcct != null) {
						//校验创建机构的新增权限
						Long orgId = bankAcct.getDynamicObject("createorg").getLong("id");
						boolean isContains = authOrgIds.contains(orgId);
						if (!isContains) {
							addErrMessage(String.format(
									ResManager.loadKDString("当前用户没有账户“%s”对应创建组织的“代理查询账户”的“新增”权限。",
											"ProxyAccountImportOp_3", "tmc-am-opplugin"),
									bankNum));
						}
					}
	
					if (bankAcct != null) {
						//校验币别是否可用
						long bankAcctId=(Long)bankAcct.getPkValue();
						// Ids of the currencies linked to this account; the row's currency must be
						// one of them.
						Set<Long> currencyIdSet=AccountBankHelper.getCurrencyPks(bankAcctId);
						
						JSONObject currencyOb=(JSONObject)(data.get("currency"));
						if(currencyOb!=null){
							String curNumber=(String)currencyOb.get("number");
							QFilter currencyQFilter= new QFilter("number", "=", curNumber);
							//只使用账号命中的币种
							currencyQFilter.and(new QFilter("id","in",currencyIdSet));
							// This matches only a currency that has the row's number and is also
							// in the account's set, so a currency number not linked to the account
							// gives null and fails the row.
							DynamicObject currencyDo = TmcDataServiceHelper.loadSingle("bd_currency","id", new QFilter[] { currencyQFilter });
	
							if (currencyDo == null) {
								addErrMessage(String.format(ResManager.loadKDString("账户%1$s无权限使用币种“%2$s”。", "ProxyAccountImportOp_2", "tmc-am-opplugin"),bankNum,curNumber));
							}
						}
						
						//获取创建机构和开户行
						JSONObject orgObj = getJSONObject(bankAcct.getDynamicObject("createorg").get("number"));
						// org and createorg both take the account's creating org, and bank takes
						// its bank, each as a {"number": value} object, replacing whatever the row
						// held.
						data.put("org", orgObj);
						data.put("createorg", orgObj);
						JSONObject bankObj = getJSONObject(bankAcct.getDynamicObject("bank").get("number"));
						data.put("bank", bankObj);
					} else {
						addErrMessage(String.format(ResManager.loadKDString("账户“%s”不存在。", "ProxyAccountImportOp_1", "tmc-am-opplugin"),bankNum));
					}
				}
			} catch (Exception exc) {
				// The message of any exception, whether from addErrMessage or another error,
				// becomes the row's failure text; an error without a text gives its class name.
				message = StringUtils.isNotEmpty(exc.getMessage()) ? exc.getMessage() : exc.toString();
			} finally {
				// Only a non-empty message fails a row. The row is logged at its start index and
				// removed through the iterator, so the loop goes on. A row with no bankacct object
				// passes unchanged.
				if (StringUtils.isNotEmpty(message)) {
					logger.log(rowdata.getStartIndex(), message).fail();
					rowIt.remove();
				}
			}
		}
	}
	
	/**
	 * Never returns; the caller's catch turns the thrown message into a row failure.
	 */
	private void addErrMessage(String message) {
		throw new KDBizException(message);
	}

	/**
	 * Wraps a value as {"number": value}, the shape this plugin writes into the row's reference
	 * fields.
	 */
	private JSONObject getJSONObject(Object number) {
		JSONObject object = new JSONObject();
		object.put("number", number);
		return object;
	}

}
