/*
 * Hashes a byte array with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or
 * null if any exception occurs while computing it.
 */
package app.helper;

import java.security.MessageDigest;

/** 
 * 使用MD5计算摘要
 */

public class Md5 {
    /** 
     * 私有构造函数，不允许在程序中直接初始化该类
     */  
    private Md5(){
         
    } 
    public final static String md5Hex(byte[] data){
        /*十六进制的字符数组*/
        char[] hexDigits={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        try {
            MessageDigest mdInst=MessageDigest.getInstance("MD5");
            mdInst.update(data);
            byte[] md=mdInst.digest();
            int j=md.length;
            char str[]=new char[j*2];
            int k=0;

            for (int i=0;i<j;i++){
                byte byte0=md[i];
                // The byte widens to a signed int, so the mask after the unsigned shift keeps only
                // the high nibble; byte 0xAB gives 'a' and then 'b'.
                str[k++]=hexDigits[byte0>>>4&0xf];
                str[k++]=hexDigits[byte0&0xf];
            }

            return new String(str);
        }
        catch(Exception e){
             
        }
        return null;



    }
}
