/*
 * Parses a JSON string whose root object holds a "message_header" object and a "message_content"
 * array. It prints the header's buss_id, the array length, and each content element's docName
 * strings, regDate and companyName to standard output. The first parse or lookup failure is
 * printed and ends the rest of the walk. The method returns null on every path, so console output
 * is its only effect.
 */
package com.quavovia.businessmodule.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AnalysisJson {
    public static String analysisJson(String json) {
        JSONObject JsonRet;
        try {
            JSONTokener JSONRET = new JSONTokener(json);
            // A root that is an array or a scalar fails this cast with ClassCastException, which
            // the catch below absorbs.
            JsonRet = (JSONObject) JSONRET.nextValue();
            JSONObject JsonH = JsonRet.getJSONObject("message_header");
            JSONArray JsonC = JsonRet.getJSONArray("message_content");
            String bussId = JsonH.getString("buss_id");
            System.out.println("MSG_HEADER====>>>" + bussId);
            int len = JsonC.length();
            System.out.println("JsonH长度=====>>>" + len);
            for (int j = 0; j < len; j++) {
                JSONObject content = JsonC.optJSONObject(j);
                //docName
                JSONArray docName = content.getJSONArray("docName");
                int nameCount = docName.length();
                String[] docNames = new String[nameCount];
                for (int start = 0; start < nameCount; start++) {
                    docNames[start] = docName.getString(start);
                    System.out.println("docName====>>>" + docNames[start]);
                }
                //RegDate
                String regDate = content.getString("regDate");
                System.out.println("regDate====>>>" + regDate);
                //companyName
                String companyName = content.getString("companyName");
                System.out.println("companyName====>>>" + companyName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
      return null;
    }
}
