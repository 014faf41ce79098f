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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasPdf() {
        return hasPdf;
    }

    public void setHasPdf(boolean hasPdf) {
        this.hasPdf = hasPdf;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getIsDownLoad() {
        return isDownLoad;
    }

    public void setIsDownLoad(String isDownLoad) {
        this.isDownLoad = isDownLoad;
    }
}
