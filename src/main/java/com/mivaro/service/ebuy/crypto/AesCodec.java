/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the key and IV that
 * AesKeys supplies. encrypt turns the text into bytes, encrypts them through aesCrypt,
 * Base64-encodes the result and then swaps the characters + / = for ( ) *. decrypt undoes the same
 * steps in reverse order, and every failure surfaces as a SecurityException.
 */
package com.mivaro.service.ebuy.crypto;

import lib.common.codec.Base64Codec;
import lib.common.codec.StringBytes;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCodec 

{

	/**
	 * 对字符串进行AES加密
	 * 
	 * @param content 明文
	 * @throws SecurityException
	 */
	public static String encrypt(String content) throws SecurityException
	{		
		return encodeUrlSafe(Base64Codec.encode(aesCrypt(StringBytes.toBytes(content), getKey(),
				getIv(), Cipher.ENCRYPT_MODE)));

	}
	

	/**
	 * The replacement characters are outside the Base64 alphabet, so decodeUrlSafe can map them
	 * back without ambiguity; the two methods must stay exact inverses.
	 */
	private static String encodeUrlSafe(String src)
	{
		src = src.replace("+", "(");
		src = src.replace("/", ")");
		src = src.replace("=", "*");
		return src;
	}

	private static String decodeUrlSafe(String src)
	{
		src = src.replace("(", "+");
		src = src.replace(")", "/");
		src = src.replace("*", "=");
		return src;
	}

	/**
	 * AES解密字符串
	 * 
	 * @param content 密文
	 * @throws SecurityException
	 */
	public static String decrypt(String content) throws SecurityException
	{		
		return StringBytes.toText(aesCrypt(Base64Codec.decode(decodeUrlSafe(content)), getKey(),
				getIv(), Cipher.DECRYPT_MODE));
	}

	public static byte[] getIv()
	{
		return StringBytes.toBytes(AesKeys.getIv());			
	}


	/**
	 * 对byte数组进行AES加/解密
	 * 
	 * @param data 数据
	 * @param key 128位密钥
	 * @param iv 初始向量
	 * @param crypt Cipher.ENCRYPT_MODE 或 Cipher.DECRYPT_MODE
	 */
	public static byte[] aesCrypt(byte[] data, byte[] key, byte[] iv, int crypt) throws SecurityException
	{
		try
		{
			// These checks run inside the try, so a wrong key length or an unknown mode reaches
			// the caller wrapped in SecurityException, not as IllegalArgumentException.
			if (key == null || key.length != 16)
			{
				throw new IllegalArgumentException("AES key length must be 128 bit");
			}
			if (crypt != Cipher.DECRYPT_MODE && crypt != Cipher.ENCRYPT_MODE)
			{
				throw new IllegalArgumentException("AES mode must be Cipher.DECRYPT_MODE or Cipher.ENCRYPT_MODE");
			}
			
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(crypt, skeySpec,ivSpec);
			return cipher.doFinal(data);
		}
		catch (Exception e)
		{
			throw new SecurityException(e);
		}
	}



	public static byte[] getKey()
	{
		return  (StringBytes.toBytes(AesKeys.getKey()));
	}


}
