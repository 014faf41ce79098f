/*
 * A serializable bean for one outbound investment record, holding a record id, the invested
 * company's name and its credit code as strings with plain accessors.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

public class Investment implements Serializable {
    private String id; // 企业对外投资信息表ID
    private String investedCorpName; // 被投资企业名称
    /**
     * The credit code is stored as given, with no format or length check.
     */
    private String investedCorpCreditCode; // 被投资企业统一社会信用代码

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvestedCorpName() {
        return investedCorpName;
    }

    public void setInvestedCorpName(String investedCorpName) {
        this.investedCorpName = investedCorpName;
    }

    public String getInvestedCorpCreditCode() {
        return investedCorpCreditCode;
    }

    public void setInvestedCorpCreditCode(String investedCorpCreditCode) {
        this.investedCorpCreditCode = investedCorpCreditCode;
    }
}
