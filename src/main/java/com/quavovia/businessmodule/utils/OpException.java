/*
 * A checked exception that holds an integer error code; each constructor logs the code in hex,
 * with a message, at info level under the "pdr" tag.
 */
package com.quavovia.businessmodule.utils;

public class OpException extends Exception{
	private int _code = 0;
	private static final String TAG = "pdr";
	public OpException(int code,String message){
		super(message);
		_code = code;
		Log.i(TAG,  "ERROR: " + Integer.toHexString(code) + ", " + message);
	}
	
	public OpException(int code){
		// With no message given, the text comes from ErrorCode.getErrorMessage.
		super(ErrorCode.getErrorMessage(code));
		_code = code;
		Log.i(TAG,  "ERROR: " + Integer.toHexString(code) + ", " + ErrorCode.getErrorMessage(code));
	}
	
	public OpException(int code,Throwable throwable){
		super(throwable);
		_code = code;
		Log.i(TAG,  "ERROR: " + Integer.toHexString(code) + ", " + throwable.getMessage());
	}
	
	public int getErrorCode(){
		return _code;
	}
	
}
