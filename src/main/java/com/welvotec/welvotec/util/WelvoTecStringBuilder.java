/*
 * Shortens text into a title by taking the first trimmed line and cutting it once its encoded size
 * reaches 20 bytes.
 */
package com.welvotec.welvotec.util;

public class WelvoTecStringBuilder {
    public static String getSubStringForBurbleTitle(String stringUtf8) {
        String firstLine = getFirstLine(stringUtf8);

        int maxBytes = 20;
        return subStringUntilByteLimit(firstLine, maxBytes);
    }

    /**
     * Trims first so leading blank lines are skipped; null or blank input gives an empty string.
     */
    private static String getFirstLine(String stringUtf8) {
        String firstLine = "";

        if (stringUtf8 == null || stringUtf8.trim().length() == 0) return firstLine;
        firstLine = stringUtf8.trim();
        int index = firstLine.indexOf("\n");
        if(index > 0) firstLine = firstLine.substring(0, index).trim();

        return firstLine;
    }

    /**
     * With maxBytes 20, strings of up to 5 chars return unchanged. Longer strings grow one char at
     * a time and stop at the first prefix whose getBytes length, in the platform default charset,
     * reaches maxBytes. The result can therefore pass the limit: 19 bytes plus a 3-byte char gives
     * 22. Twenty-six ASCII letters give the first 20.
     */
    public static String subStringUntilByteLimit(String strUtf8, int maxBytes) {

        if(maxBytes/4 < strUtf8.length() ) {
            StringBuilder sb = new StringBuilder();
            for(char c : strUtf8.toCharArray()) {
                sb.append(c);
                strUtf8 = sb.toString();
                if(strUtf8.getBytes().length >= maxBytes) break;
            }
        }

        return strUtf8;
    }

    @Deprecated
    private static String subStringBytes(String str, int maxBytes){
        int size = str.length();
        int cnt = 0;
        int bytesize = 0;

        for( int i = 1; i <= size; i++){
            if(str.charAt(i-1) > 127){
                if(maxBytes < bytesize+2) {
                    return str.substring(0, cnt);
                }else{
                    bytesize = bytesize + 2;
                    cnt++;
                }
            }else{
                if(maxBytes > bytesize){
                    bytesize = bytesize + 1;
                    cnt++;
                }
            }
        }

        return str.substring(0,cnt);
    }



}
