package com.wellato.android.yocai.security;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES security ALGORITHM
 */
public class DESedeCoder {
	// 算法名称/加密模式/填充方式
	private static final String KEY_ALGORITHM = "DESede";
	private static final String DEFAULT_CIPHER_ALGORITHM = "DESede/ECB/ISO10126Padding";

	/**
	 * generate secret key
	 * 
	 * @return encoded key bytes
	 * @throws Exception
	 */
	public static byte[] iK() throws Exception {
		KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);
		kg.init(168);
		// generate secret key
		SecretKey secretKey = kg.generateKey();
		// restore secret key to byte array & return
		return secretKey.getEncoded();
	}

	/**
	 * convert key bytes to secret key
	 * 
	 * @param key
	 * @return Key
	 * @throws Exception
	 */
	private static Key tK(byte[] key) throws Exception {
		// instantiates the DESede Key
		DESedeKeySpec dks = new DESedeKeySpec(key);
		// instantiates the key factory
		SecretKeyFactory skf = SecretKeyFactory.getInstance(KEY_ALGORITHM);
		// generate secret key
		SecretKey secretKey = skf.generateSecret(dks);

		return secretKey;
	}

	/**
	 * encrypt the data use Key
	 *
	 * @param data
	 * @param key
	 * @throws Exception
	 */
	public static byte[] e(byte[] data, Key key) throws Exception {
		return e(data, key, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * encrypt the data use Key
	 * 
	 * @param data
	 * @param key
	 * @throws Exception
	 */
	public static byte[] e(byte[] data, byte[] key) throws Exception {
		return e(data, key, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * encrypt the data use Key
	 * 
	 * @param data
	 * @param key
	 * @param cipherAlgorithm
	 * @throws Exception
	 */
	public static byte[] e(byte[] data, byte[] key,
			String cipherAlgorithm) throws Exception {
		// restore secret key
		Key k = tK(key);
		return e(data, k, cipherAlgorithm);
	}

	/**
	 * encrypt the data use Key
	 * 
	 * @param data
	 * @param k
	 * @param cipherAlgorithm
	 * @throws Exception
	 */
	public static byte[] e(byte[] data, Key k, String cipherAlgorithm)
			throws Exception {
		// instantiates the cipher
		Cipher cipher = Cipher.getInstance(cipherAlgorithm);
		// initializes with encrypted pattern
		cipher.init(Cipher.ENCRYPT_MODE, k);
		return cipher.doFinal(data);
	}

	/**
	 * decrypt the data use Key
	 * 
	 * @param data
	 * @param key
	 * @throws Exception
	 */
	public static byte[] d(byte[] data, byte[] key) throws Exception {
		return d(data, key, DEFAULT_CIPHER_ALGORITHM);
	}


	/**
	 * decrypt the data use Key
	 *
	 * @param data
	 * @param k
	 * @throws Exception
	 */
	public static byte[] d(byte[] data, Key k) throws Exception {
		return d(data, k, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * decrypt the data use Key
	 * 
	 * @param data
	 * @param key
	 * @param cipherAlgorithm
	 * @throws Exception
	 */
	public static byte[] d(byte[] data, byte[] key,
			String cipherAlgorithm) throws Exception {
		// restore secret key
		Key k = tK(key);
		return d(data, k, cipherAlgorithm);
	}

	/**
	 * decrypt the data use Key
	 * 
	 * @param data
	 * @param k
	 * @param cipherAlgorithm
	 * @throws Exception
	 */
	public static byte[] d(byte[] data, Key k, String cipherAlgorithm)
			throws Exception {
		// instantiates the cipher
		Cipher cipher = Cipher.getInstance(cipherAlgorithm);
		// initializes with decrypted pattern
		cipher.init(Cipher.DECRYPT_MODE, k);
		return cipher.doFinal(data);
	}

}
