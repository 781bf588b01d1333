package com.torlaren.global.utils.encryption.aes;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptUtil {

	private static final int AES_KEY_SIZE = 256;
	
	private static final int AES_KEY_SIZE_BYTE = 32;
	
	private static final String AES_DEFAULT_ENCRYPT_SPEC = "AES/CBC/PKCS5Padding";
	
	private static final String MOKA_IV_KEY = "moka!eco85236952";
	
	/**
	 * 
	 * 
	 * @param plainText 암호화할 문자열
	 * @param key 암호화에 사용할 AES 키 문자열
	 * @return 암호화된 결과, 문제 발생시 예외를 발생시킨다
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static String encrypt(String plainText, String key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		return encrypt(plainText, key, MOKA_IV_KEY);
	}

	/**
	 * 
	 * 
	 * @param plainText 암호화할 문자열
	 * @param key 암호화에 사용할 AES 키 문자열
	 * @param ivKey 암호화에 사용할 AES IV키 문자열(고정키)
	 * @return 암호화된 결과, 문제 발생시 예외를 발생시킨다
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static String encrypt(String plainText, String key, String ivKey) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		final Key keySpec = getAesKey(key);
		final byte[] ivKeyBytes = ivKey.getBytes(StandardCharsets.UTF_8);
		final byte[] plainTextBytes = plainText.getBytes(StandardCharsets.UTF_8);

		final Cipher cipher = Cipher.getInstance(AES_DEFAULT_ENCRYPT_SPEC);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(ivKeyBytes));
		
		final byte[] encrypted = cipher.doFinal(plainTextBytes);
        final byte[] encoded = encodingBase64(encrypted);
        
        return new String(encoded, StandardCharsets.UTF_8);
	}

	/**
	 * 
	 * 
	 * @param cipherText 원문으로 되돌릴 암호화된 문자열
	 * @param key 복호화에 사용할 AES 키 문자열
	 * @return 원문으로 되돌린 문자열, 문제 발생시 예외를 발생시킨다
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static String decrypt(String cipherText, String key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		return decrypt(cipherText, key, MOKA_IV_KEY);
	}
	
	/**
	 * 
	 * 
	 * @param cipherText 원문으로 되돌릴 암호화된 문자열
	 * @param key 복호화에 사용할 AES 키 문자열
	 * @param ivKey 암호화에 사용할 AES IV키 문자열(고정키)
	 * @return 원문으로 되돌린 문자열, 문제 발생시 예외를 발생시킨다
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static String decrypt(String cipherText, String key, String ivKey) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        final Key keySpec = getAesKey(key);
        final byte[] cipherBytes = cipherText.getBytes(StandardCharsets.UTF_8);
        final byte[] ivKeyBytes = ivKey.getBytes(StandardCharsets.UTF_8);
        
        final Cipher cipher = Cipher.getInstance(AES_DEFAULT_ENCRYPT_SPEC);
        
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(ivKeyBytes));

        final byte[] cipherTextBytes = decodingBase64(cipherBytes);
        
        final byte[] decrypted = cipher.doFinal(cipherTextBytes);
        
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static byte[] encodingBase64(final byte[] bytes) {
        return Base64.getEncoder().encode(bytes);
    }

    private static byte[] decodingBase64(final byte[] bytes) {
        return Base64.getDecoder().decode(bytes);
    }
    
    private static Key getAesKey(String key) {
		final byte[] keyBytes = new byte[AES_KEY_SIZE_BYTE];
        final byte[] b = key.getBytes(StandardCharsets.UTF_8);
		
		int len = b.length;
        if (len > keyBytes.length) {
            len = keyBytes.length;
        }
        
        System.arraycopy(b, 0, keyBytes, 0, len);
        
        final Key keySpec = new SecretKeySpec(keyBytes, "AES");

        return keySpec;
	}
    
}
