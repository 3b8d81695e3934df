/*
 * Shared static settings; url is the base Result prepends to requests.
 */
package com.bratelor.schools;

public class UpdateItem {
	public static String url;
	public static Boolean updateValue, updateFlag = true;
	public static int adsFlag = 0;

}
