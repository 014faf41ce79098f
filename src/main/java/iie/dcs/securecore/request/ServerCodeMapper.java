/*
 * Translates numeric status codes taken from server JSON replies into ResultCode values. Code 0
 * maps to SAR_OK, codes 1 to 11 each map to a specific server error, and anything else maps to
 * SAR_SERVERUNKNOWNERROR.
 */
package iie.dcs.securecore.request;

import iie.dcs.securecore.data.ResultCode;

public final class ServerCodeMapper {
    /**
     * Only codes 1 to 3 have names here; codes 4 to 11 appear as literals in the switch.
     */
    public static final int PARAM_MISSING = 1;
    public static final int FAILED_SPECIFIED = 2;
    public static final int ITEM_NOT_FOUND = 3;

    public static long mapServerCode(long code) {
        long result;
        // The cast keeps only the low 32 bits; e.g. 4294967296 casts to 0 and maps to SAR_OK.
        switch ((int) code) {
            case 0:
                result = ResultCode.SAR_OK.value();
                break;
            case PARAM_MISSING:
                result = ResultCode.SAR_SERVERPARAMMISSING.value();
                break;
            case FAILED_SPECIFIED:
                result = ResultCode.SAR_SERVERFAILEDSPECIFIED.value();
                break;
            case ITEM_NOT_FOUND:
                result = ResultCode.SAR_SERVERITEMNOTFOUND.value();
                break;
            case 4:
                result = ResultCode.SAR_SERVERNOMORESERVICE.value();
                break;
            case 5:
                result = ResultCode.SAR_SERVERNOLOGINAUTH.value();
                break;
            case 6:
                result = ResultCode.SAR_SERVERDBERROR.value();
                break;
            case 7:
                result = ResultCode.SAR_SERVERITEMEXISTS.value();
                break;
            case 8:
                result = ResultCode.SAR_SERVERVERSIONERROR.value();
                break;
            case 9:
                result = ResultCode.SAR_SERVEROPCODEERROR.value();
                break;
            case 10:
                result = ResultCode.SAR_SERVERKEYHANGUP.value();
                break;
            case 11:
                result = ResultCode.SAR_SERVERTEMPUNAVAIL.value();
                break;
            // Any code outside 0 to 11, including negative ones, lands here.
            default:
                result = ResultCode.SAR_SERVERUNKNOWNERROR.value();
                break;
        }
        return result;
    }
}
