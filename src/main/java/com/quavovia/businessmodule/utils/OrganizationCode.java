/*
 * Maps four fixed six-digit codes to a name string and returns null for any other code; a null
 * argument throws NullPointerException.
 */
package com.quavovia.businessmodule.utils;

public class OrganizationCode {
    public static String organizationCode(String code) {
        String orgainzationCode =null;
        if(code.equals("410000")) {
            orgainzationCode = "河南";
        }else if(code.equals("310000")){
            orgainzationCode ="上海";
        }else if(code.equals("320000")){
            orgainzationCode ="江苏";
        }else if(code.equals("410001")){
            orgainzationCode ="华测";
        }
        return orgainzationCode;
    }
}
