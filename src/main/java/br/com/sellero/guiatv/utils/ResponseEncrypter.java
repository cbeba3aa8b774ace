/*
 * Hashes response strings with SHA-256 after appending a fixed key, makes short random letter
 * salts, and supplies a device identifier. getDeviceId prefers the platform ANDROID_ID. When that
 * is null, it falls back to a random UUID kept in private shared preferences and cached in a
 * static field, so the same value returns for the rest of the process and after restarts. If
 * SHA-256 is unavailable, hashing returns its input unchanged.
 */
package br.com.sellero.guiatv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

public class ResponseEncrypter {
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	public static final int    SALT_SIZE  = 2;
	
	
	/**
	 * SECRET_KEY goes after the response, so the digest covers both; the result is normally a
	 * 64-character lowercase hex string.
	 */
	public static String EncryptSHA256(String resposta){		
		String stringToHash = resposta+SECRET_KEY;
		String hash    = SHA256Hash(stringToHash);
		
		Log.d("DEBUG", "HASH: "+hash);
		
		return hash;
	};
	
	public static String getDeviceId(Context context) {
		String uniqueID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(uniqueID == null) {
			uniqueID = getDeviceID(context);
		}
			
		return uniqueID;
	}
	
	/**
	 * Letters only, no digits: with SALT_SIZE 2 there are 52 × 52 = 2704 possible salts.
	 */
	public static String SaltMaker(){
		Random random 	   = new Random();		
		String alphaNumeric = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"; 
	    String salt 		= "";
	    
	    for(int i = 0; i < SALT_SIZE; i++ ){
	    	int sortedIndex = random.nextInt(alphaNumeric.length());
	    	salt +=alphaNumeric.charAt(sortedIndex);
	    }
	    
	    Log.d("DEBUG", "SALT: "+salt);
	    
	    return salt;
	}
	
	private static String SHA256Hash(String Password){
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(Password.getBytes());
			return bytesToHex(hash);
			
		} catch (NoSuchAlgorithmException e) {
			Log.d("DEBUG", e.getMessage());
			// Callers then receive the unhashed text instead of a hex digest.
			return Password;
		}	    	
	}
	
	private static String bytesToHex(byte[] bytes) {
		StringBuffer result = new StringBuffer();
		// Adding 0x100 forces three hex digits and substring(1) keeps the last two, preserving
		// leading zeros: 0x0a → 266 → "10a" → "0a"; byte -1 → 255 + 256 = 511 → "1ff" → "ff".
		for (byte byt : bytes) result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
		return result.toString();
	}
	
	private static String uniqueID = null;
	/**
	 * Synchronized so that two first calls can't each create and store a different UUID; commit
	 * writes synchronously before the value is returned.
	 */
	private static synchronized String getDeviceID(Context context) {
		if (uniqueID == null) {
			SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
			uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
			if (uniqueID == null) {
				uniqueID = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(PREF_UNIQUE_ID, uniqueID);
				editor.commit();
			}
		}
		return uniqueID;
	}

}
