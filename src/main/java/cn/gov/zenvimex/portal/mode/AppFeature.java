package cn.gov.zenvimex.portal.mode;

/**
 * One feature of the home grid, read from R.xml.activity_item by ActivityXmlReader: each
 * attribute of a Function element fills the String field of the same name.
 * type "1" = web page (url), otherwise a native screen activity.home.&lt;nativePage&gt;Activity_;
 * icon = drawable name; maintain "true" = under maintenance (shown grey).
 */
public class AppFeature {
    private String name;
    private String type;
    private String icon;
    private String nativePage;
    private String url;
    private String maintain;

    public AppFeature() {
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getNativePage() {
        return nativePage;
    }

    public String getUrl() {
        return url;
    }

    public Boolean getMaintain() {
        return maintain == null ? null : Boolean.valueOf(maintain);
    }
}
