/*
 * Supplies the AES key and IV strings that AesCodec turns into bytes; both are derived from the
 * same constant.
 */
package com.mivaro.service.ebuy.crypto;

public class AesKeys {

    public static String getKey() {
    	String packageName = "www.host.example";
        return packageName;
    }
    
	public static String getIv() 
	{
		String packageName = "www.host.example";
		// IV 为密钥字符串的逆序
		return new StringBuilder(packageName).reverse().toString();
	}
}
