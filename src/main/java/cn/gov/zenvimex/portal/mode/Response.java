package cn.gov.zenvimex.portal.mode;

/**
 * Envelope of every answer of the portal API: {"code":1,"body":{"success":true,"data":...,
 * "error":0,"message":null}}. code 1 = delivered; body.success tells whether the call did its job,
 * body.error is the error number when it did not, data the payload.
 */
public class Response<T> {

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
        private T data;
        private int error;
        private String message;

        public boolean getSuccess() {
            return success;
        }

        public T getData() {
            return data;
        }

        public int getError() {
            return error;
        }

        public String getMessage() {
            return message;
        }
    }
}
