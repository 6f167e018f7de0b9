package com.zalnolia.tools.crypto;

/**
 * 握手步骤枚举
 *
 */
public enum HandshakeType {
	/** 服务器发起握手 */
	hello_request,
	/** 客户端hello包 */
	client_hello,
	/** 服务器hello包 */
	server_hello,
	/** 服务器证书包 */
	certificate,
	/** 服务器密钥交换包 */
	server_key_exchange,
	/** 服务器请求客户端证书包 */
	certificate_request,
	/** 改变算法包 */
	ChangeCipherSpec,
	/** 证书确认包 */
	certificate_verify,
	/** 客户端密钥交换包 */
	client_key_exchange,
	/** 握手结束 */
	finished,
	/** 初始化内容 */
	InitContent;
}
