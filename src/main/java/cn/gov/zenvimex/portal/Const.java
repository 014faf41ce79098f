package cn.gov.zenvimex.portal;

public class Const {
    /**
     * Licence id and licence file (in assets) of the face liveness SDK.
     */
    public static final String licenseID = "zenvimex-face-android";
    public static final String licenseFileName = "idl-license.face-android";

    /**
     * Minutes a downloaded document stays valid in the local cache.
     */
    public static final int SIGN_FILE_CACHE_MIN = 30;
}
