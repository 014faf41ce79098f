package com.quavovia.businessmodule.base;

/**
 * 异常处理
 * */

public class ConnectTimeoutException extends Exception {

}
