package cn.gov.zenvimex.portal.mode.jsqynb;

/**
 * Envelope of every answer of the annual-report API: {"code":1,"body":{"success":true,"error":0,"data":...}}.
 * code 1 = the request got through (else see AnnualErrorcodeUtil.getErrorCodeMsg); body.success false =
 * business error body.error (AnnualErrorcodeUtil.getErrorMsg); body.data = the payload.
 */
public class ResponseDetail<T> {
    private int code;
    private Body<T> body;

    public int getCode() {
        return code;
    }

    public Body<T> getBody() {
        return body;
    }

    public static class Body<T> {
        private boolean success;
        private int error;
        private T data;

        public boolean getSuccess() {
            return success;
        }

        public int getError() {
            return error;
        }

        public T getData() {
            return data;
        }
    }
}
