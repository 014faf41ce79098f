/*
 * Keeps one shared, process-wide ID and password in static fields. setUser replaces both, and
 * getUser joins them with "@" between, so "a" and "b" give "a@b".
 */
package com.quavovia.businessmodule.main.downloadcert.entity;

public class User {

    private static String permissionID = "";
    private static String permissionPWD = "";

    public static String getUser() {
        return permissionID + "@" + permissionPWD;
    }

    public static String getPermissionID() {
        return permissionID;
    }

    public static String getPermissionPWD() {
        return permissionPWD;
    }

    public static void setUser(String user, String password) {
        User.permissionID = user;
        User.permissionPWD = password;
    }
}
