/*
 * Groups ForeignInvestorsAnnualReport entries into a natural-person list and a non-natural-person
 * list. Both lists are null until set, and nothing checks that an entry sits in the matching list.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;
import java.util.List;

public class InvestorInformation implements Serializable {
    private List<ForeignInvestorsAnnualReport> naturalPersons;
    private List<ForeignInvestorsAnnualReport> nonNaturalPersons;

    public List<ForeignInvestorsAnnualReport> getNaturalPersons() {
        return naturalPersons;
    }

    public void setNaturalPersons(List<ForeignInvestorsAnnualReport> naturalPersons) {
        this.naturalPersons = naturalPersons;
    }

    public List<ForeignInvestorsAnnualReport> getNonNaturalPersons() {
        return nonNaturalPersons;
    }

    public void setNonNaturalPersons(List<ForeignInvestorsAnnualReport> nonNaturalPersons) {
        this.nonNaturalPersons = nonNaturalPersons;
    }
}
