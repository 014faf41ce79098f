package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * Metadata of a published app package (apps API): id of the package, version "x.y.z#build",
 * metaData = JSON text with "updates" (what is new) and "downloadUrl".
 */
public class AppData implements Serializable {
    private int id;
    private String version;
    private String metaData;

    public int getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getMetaData() {
        return metaData;
    }
}
