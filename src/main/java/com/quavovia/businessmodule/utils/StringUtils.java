/*
 * Static string helpers for emptiness checks, display truncation and spacing, removing whitespace
 * and special characters, and turning URL query pairs into a JSON string.
 */
package com.quavovia.businessmodule.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils
{
    private StringUtils()
    {
        /** cannot be instantiated **/
    }


    public static boolean isEmptyOrNull(String value)
    {
        // A string of only whitespace counts as empty, for example "  ".
        return value == null || value.trim().equals("");
    }
    
    public static boolean isNotEmptyOrNull(String value)
    {
        return value != null && !"".equals(value.trim());
    }

    /**
     * 将中文逗号替换为英文逗号
     */
    public static String stringreplacekind(String str){
        return str.replace("，", ",");
    }

    /**
     * 字符串截取,超出长度时以"..."结尾
     */
    public static  String subCharacter(String str,int num){
        if(str!=null){
            // Weights each character: letters of other scripts (such as Chinese), upper-case
            // letters and symbols count 1, while digits and lower-case letters count 0.5. With
            // "abcdef" and num 2, the count reaches 2.5 at index 4, so the result is "abcd...".
            Double count = 0.0;//中文为1个字符，英文为0.5个字符，定义区分中英文的计数器
            int temp =0 ;
            for(int i=0;i<str.length();i++){
                if(Character.getType(str.charAt(i))==Character.OTHER_LETTER){//5为中文
                    count+=1;
                }else{
                    if(Character.isDigit(str.charAt(i))){//判断是否为数字
                        count+=0.5;
                    }else{
                        if(Character.isLowerCase(str.charAt(i))){//小写字母
                            count+=0.5;
                        }else if(Character.isUpperCase(str.charAt(i))){//大写字母
                            count+=1;
                        }else{//其他所有的符号为1
                            count+=1;
                        }
                    }
                }
                if(count>num){
                    temp = i;
                    break;
                }
            }
            if(temp!=0){
                str= str.subSequence(0, temp) + "...";
            }
        }
        return str;
    }

    /**
     * 按长度截断文本或在字之间插入空格
     */
    public static String getBackText(String result){
        // Lengths over 4 keep three characters plus "..", so "abcde" becomes "abc..". Lengths 3
        // and 2 are spread out with spaces, and lengths 1 and 4 come back unchanged. A null input
        // throws.
        if(result.length()>4){
            result = result.substring(0, 3)+"..";
        }else if(result.length()==3){
            result = result.substring(0, 1)+" "+result.substring(1, 2)+" "+result.substring(2, 3);
        }else if(result.length()==2){
            result = result.substring(0, 1)+"    "+result.substring(1, 2);
        }
        return result;
    }
    /**
     * 去空格
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str!=null) {
            // The \s* alternative matches every whitespace run, including empty ones, so all
            // whitespace is removed. "a b\tc" becomes "abc", and null gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("").trim();
        }
        return dest;
    }
    /**
     * 功能描述：去除特殊字符
     *
     * @param str
     *            传入的字符串.
     * @return 去除特殊字符后的字符串.
     * @throws PatternSyntaxException
     */
    public static String StringFilter(String str) throws PatternSyntaxException
    {
        // 清除掉所有特殊字符
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public void testStringFilter() throws PatternSyntaxException
    {
        String str = "*adCVs*34_a _09_b5*[/435^*&城池()^$$&*).{}+.|.)%%*(*.中国}34{45[]12.fd'*&999下面是中文的字符￥……{}【】。，；’“‘”？";
        System.out.println(str);
        str = StringFilter(str);
        System.out.println(str);
    }
    /**
     * Splits on &, and for the first piece takes only the text after ?. "h/p?a=1&b=2" gives
     * {"a":"1","b":"2"}. Pieces with more than one ? or =, or with an empty side, are skipped, and
     * a repeated key keeps its last value.
     */
    public static String getRequstJson(String webUrl){
        JSONObject dataJson = new JSONObject();
        String[] strings=webUrl.split("&");
        for (String str:strings) {
            try {
                if(str.contains("?")){
                    String[] strs=str.split("\\?");
                    if(strs.length==2){
                        String[] strss=strs[1].split("=");
                        if(strss.length==2){
                            dataJson.put(strss[0],strss[1]);
                        }
                    }
                }else if(str.contains("=")){
                    String[] strs=str.split("=");
                    if(strs.length==2){
                        dataJson.put(strs[0],strs[1]);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return dataJson.toString();
    }
}
