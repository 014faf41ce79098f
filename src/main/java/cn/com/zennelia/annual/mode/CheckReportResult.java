package cn.com.zennelia.annual.mode;

import java.io.Serializable;

/**
 * Answer of checkQyReport: the company's subordination (admit_main) and economic kind, from which
 * the enterprise type is worked out, and the years still open for filing.
 */
public class CheckReportResult implements Serializable {
    private String admit_main;
    private String econKind;
    private String[] showYears;

    public String getAdmit_main() {
        return admit_main;
    }

    public String getEconKind() {
        return econKind;
    }

    public String[] getShowYears() {
        return showYears;
    }
}
