package com.velrovel.community.utils.aes.base64;

/**
 * 包含编码和解码类共享的变量的类。
 */
class Shared{

	/** Base64编码字符数组 */
	static String chars =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/** Base64编码后面的"="字符 */
	static char pad = '=';

}
