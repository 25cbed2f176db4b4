/*
 * Stand-in for the sauronsoftware Base64 library (not served by any registry): hands on to the
 * JDK's Base64, which also skips line breaks in the text.
 */
package it.sauronsoftware.base64;

public class Base64 {

	public static byte[] decode(byte[] bytes) {
		return java.util.Base64.getMimeDecoder().decode(bytes);
	}
}
