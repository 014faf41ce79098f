package cn.gov.zenvimex.portal.util;

/**
 * 响应监听 一个回调方法
 */
public interface IoListerner<T> {

    /**
     * 异步处理完成，返回处理结果
     *
     * @param flag true表示异步处理/加载成功，否则表示失败
     * @param t    异步回调方法的返回结果
     */
    void onFinish(boolean flag, T t);
}
