package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * One tab of the 办事 list: its title and the category the server filters on
 * ("1" in progress, "2" finished).
 */
public class CheckType implements Serializable {
    private String name;
    private String classify;

    public CheckType() {
    }

    public CheckType(String name, String classify) {
        this.name = name;
        this.classify = classify;
    }

    public String getName() {
        return name;
    }

    public String getClassify() {
        return classify;
    }
}
