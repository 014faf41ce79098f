package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * One document of a business (/api/businesses/{id}/docs). isDownLoad is "-1" until the
 * file is on the device, then "0".
 */
public class BusinessDocument implements Serializable {
    private String uuid;
    private String name;
    private boolean hasPdf;
    private long size;
    private String isDownLoad = "-1";

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public boolean isHasPdf() {
        return hasPdf;
    }

    public long getSize() {
        return size;
    }

    public String getIsDownLoad() {
        return isDownLoad;
    }

    public void setIsDownLoad(String isDownLoad) {
        this.isDownLoad = isDownLoad;
    }
}
