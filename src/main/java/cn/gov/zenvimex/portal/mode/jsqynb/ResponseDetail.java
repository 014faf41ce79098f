package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;

/**
 * Envelope of every answer of the annual-report API: {"code":1,"body":{"success":true,"error":0,"data":...}}.
 * code 1 = the request got through (else see AnnualErrorcodeUtil.getErrorCodeMsg); body.success false =
 * business error body.error (AnnualErrorcodeUtil.getErrorMsg); body.data = the payload.
 */
public class ResponseDetail<T> implements Serializable {
    private int code;
    private Body<T> body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Body<T> getBody() {
        return body;
    }

    public void setBody(Body<T> body) {
        this.body = body;
    }

    public static class Body<T> implements Serializable {
        private boolean success;
        private Integer error;
        private T data;

        public boolean getSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public Integer getError() {
            return error;
        }

        public void setError(Integer error) {
            this.error = error;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }
}
