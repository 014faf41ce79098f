package cn.com.zennelia.annual.mode;

import java.io.Serializable;
import java.util.List;

/**
 * Reply envelope of the servlets: status code, success flag, and the payload as content, bean or
 * a data list, depending on the call.
 */
public class Response<T> implements Serializable {
    private String status;
    private boolean success;
    private T content;
    private T bean;
    private List<T> data;

    public String getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getContent() {
        return content;
    }

    public T getBean() {
        return bean;
    }

    public List<T> getData() {
        return data;
    }
}
