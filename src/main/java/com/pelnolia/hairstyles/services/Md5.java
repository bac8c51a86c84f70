/*
 * Turns a string into the MD5 hash of its UTF-8 bytes, written as fixed-length lowercase hex.
 */
package com.pelnolia.hairstyles.services;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashing, used to turn any key into a legal disk cache key.
 */
public class Md5 {

	/**
	 * @return the lowercase hex MD5 of the UTF-8 bytes of value.
	 */
	public static String encode(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes from sign-extending, and %02x zero-pads
				// each byte to two digits, so the 16 digest bytes always give 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, because every Java platform must
			// supply MD5 and UTF-8.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
