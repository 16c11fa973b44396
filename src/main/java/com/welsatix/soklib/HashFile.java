/*
 * Computes a file's message digest by streaming it through MessageDigest in 4096-byte chunks and
 * returns the result as lower-case hex, two characters per byte.
 */
package com.welsatix.soklib;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashFile
{
	/**
	 * @return the file's digest under the given algorithm ("MD5", "SHA-1", ...) as lower-case hex
	 */
	public static String getHash(String fileName, String hashType) throws IOException, NoSuchAlgorithmException
	{
		MessageDigest digest = MessageDigest.getInstance(hashType);
		InputStream fis = new FileInputStream(fileName);
		try
		{
			byte[] buffer = new byte[4096];
			int numRead;
			// read returns -1 at end of file, which ends the loop.
			while ((numRead = fis.read(buffer)) > 0)
			{
				digest.update(buffer, 0, numRead);
			}
		}
		finally
		{
			fis.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest())
		{
			// Masking with 0xff keeps a negative byte from widening: byte -1 prints as "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
