package com.zalnolia.tools.data;

import android.app.Activity;

import com.zalnolia.tools.crypto.AesCipher;
import com.zalnolia.tools.crypto.AppVerify;
import com.zalnolia.tools.crypto.Base642;
import com.zalnolia.tools.crypto.CertUtil;
import com.zalnolia.tools.crypto.HandshakeType;
import com.zalnolia.tools.crypto.KeyDerivation;
import com.zalnolia.tools.crypto.RecordTypes;
import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.http.Job;
import com.zalnolia.tools.storage.AppDatabases;
import com.zalnolia.tools.util.CommonUtil2;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 与服务器进行握手并派生会话密钥。
 */
public class HandshakeClient
{
	/**  软灰名单 TMS灰名单. */
	static String tmsUserCode = "";

	/**  软灰名单 网银灰名单. */
	static String bankUserCode = "";

	public HandshakeClient(Activity act, String baseUrl, String osVersion, String clientIdStr, String apipathStr,
			String reqPrefixStr, String rootCAName, String graySignstr) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, CertificateException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		this.loadTwoWayFlag(act);// 双向认证标示
		this.initState(act);// 初始化状态（包括httpclient,client,serverdata）

		HandshakeClient.rootCaName = rootCAName;
		HandshakeClient.clientId = clientIdStr;
		HandshakeClient.apiPath = apipathStr;
		HandshakeClient.reqPrefix = reqPrefixStr;

		byte[] serverRandom = HandshakeClient.loadRnsState(act);
		byte[] serverCerByts = HandshakeClient.readCertificateFile(act, "");
		if (serverRandom != null && serverRandom.length > 0 && serverCerByts != null && serverCerByts.length > 0)
		{
			this.serverCert = parseCertificate(serverCerByts);
			this.serverRandom = serverRandom;
			this.serverRandomAfterSke = this.serverRandom;
			this.resumeHandshake(act, baseUrl, osVersion, graySignstr);
		}
		else
		{
			// 首次握手
			this.startHandshake(act, baseUrl, osVersion, graySignstr);
		}
	}

	/**
	 * 获取握手返回的初始化内容
	 * 
	 * @return
	 */
	public static String getSessionId()
	{
		return sessionId;
	}

	/**
	 * Handle certificate request.
	 *
	 * @param act
	 *            the act
	 * @param msgBody
	 *            the msg body
	 * @param position
	 *            the position
	 * @return the int
	 */
	private final int handleCertificateRequest(Activity act, byte[] msgBody, int position)
	{
		if (position > msgBody.length - 2)
		{
			this.serverCertRequested = false;
		}
		else
		{
			int messgaeType = msgBody[position];// 1 byte
			position++;

			byte[] messageSize = readLengthBytes(msgBody, position);// 4 byte
			position += 4;
			CommonUtil2.readInt(messageSize, 0);

			if (messgaeType == RecordTypes.messageTypeCodes[HandshakeType.certificate_request.ordinal()])
			{
				byte certificateType = msgBody[position];
				position++;
				this.serverCertRequested = true;
				// 记录服务器要求双向认证
				AppDatabases.androidDb.putValue("serverTowwaySign", String.valueOf(this.serverCertRequested));
			}
		}
		return position;
	}

	private int handleServerKeyExchange2(byte[] serverKeyExchangeMsg, int position)
			throws InvalidAlgorithmParameterException, IOException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		int contentType = serverKeyExchangeMsg[position];// 1 byte
		position++;

		byte[] contentSize = readLengthBytes(serverKeyExchangeMsg, position);// 4 byte

		position += 4;
		int contentLength = CommonUtil2.readInt(contentSize, 0);

		if (contentType == RecordTypes.messageTypeCodes[HandshakeType.server_key_exchange.ordinal()])
		{
			byte[] encryptedServerKeyExchange = new byte[contentLength];
			System.arraycopy(serverKeyExchangeMsg, position, encryptedServerKeyExchange, 0, contentLength);
			CommonUtil2.debugLogLong("handlerServerKeyExchange() encryptedServerKeyExchange ---->");
			decryptServerKeyExchange(encryptedServerKeyExchange);
			position += contentLength;
		}
		return position;
	}

	private final int handleCertificate(byte[] serverHelloMsg, int position, Activity act)
	{

		// handle Certificate
		if (position <= serverHelloMsg.length - 2)
		{
			int messgaeTypeIndex = position;
			int messgaeType = serverHelloMsg[messgaeTypeIndex];// 1 byte
			position++;

			byte[] messageSize = readLengthBytes(serverHelloMsg, position);// 4 byte
			position += 4;
			int messageLength = CommonUtil2.readInt(messageSize, 0);

			if (messgaeType == RecordTypes.messageTypeCodes[HandshakeType.certificate.ordinal()])
			{
				byte[] messgaeData = new byte[messageLength];
				System.arraycopy(serverHelloMsg, position, messgaeData, 0, messageLength);
				position = position + messageLength;
				verifyServerCertificate(messgaeData, act);
			}
		}
		return position;
	}

	/**
	 * Handle server key exchange response.
	 *
	 * @param serverKeyExchangeResponse
	 *            the server key exchange response
	 * @param act
	 *            the act
	 * @return the string
	 * @throws InvalidAlgorithmParameterException
	 *             the invalid algorithm parameter exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws InvalidKeyException
	 *             the invalid key exception
	 * @throws NoSuchAlgorithmException
	 *             the no such algorithm exception
	 * @throws BadPaddingException
	 *             the bad padding exception
	 * @throws IllegalBlockSizeException
	 *             the illegal block size exception
	 * @throws NoSuchPaddingException
	 *             the no such padding exception
	 */
	private final String parseServerKeyExchangeResponse(byte[] serverKeyExchangeResponse, Activity act)
			throws InvalidAlgorithmParameterException, IOException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		CommonUtil2.debugLogLong("ServerKeyExchangeResponse ---->");
		int position = 0;
		// Service 将key_exchange_form返回给客户端
		position = this.handleServerKeyExchange2(serverKeyExchangeResponse, position);

		position = this.handleChangeCipherSpec2(serverKeyExchangeResponse, position);

		serverKeyExchange = new byte[position];
		System.arraycopy(serverKeyExchangeResponse, 0, serverKeyExchange, 0, position);
		CommonUtil2.debugLogLong("handleChangeCipherSpec() serverKeyExchangeBody_ ---->");

		position = this.handleFinished(serverKeyExchangeResponse, position);
		String initContent = this.handleInitContent(serverKeyExchangeResponse, position);

		// 保存随机数
		saveRnsFile(serverRandomAfterSke, act);

		return initContent;
	}

	/**
	 * Request certificate.
	 *
	 * @param act
	 *            the act
	 * @param baseUrl
	 *            the base url
	 * @param certPath
	 *            the certificate request path
	 */
	private void requestCertificate(Activity act, String baseUrl, String certPath)
	{
		try
		{
			// 双向认证标示
			if (twoWayAuth || serverCertRequested)
			{
				String cerName = baseUrl.trim();
				if (cerName.startsWith("http://"))
				{
					cerName = cerName.substring(7);
				}
				if (CommonUtil2.loadObject(act, cerName) == null)
				{
					new CertUtil().generateKeyPair(act, "RYTEMP" + System.currentTimeMillis());
					RSAPublicKey rk = (RSAPublicKey) CommonUtil2.loadObject(act, "pk.dat");
					String url = baseUrl.concat(certPath).concat("n=")
							.concat(CommonUtil2.encodeUriComponent(Base642.encodeToString(rk.getModulus().toByteArray())))
							.concat("&e=")
							.concat(CommonUtil2.encodeUriComponent(Base642.encodeToString(rk.getPublicExponent().toByteArray())))
							.concat("&id=").concat(CommonUtil2.encodeUriComponent(CommonUtil2.getDeviceUuid()));
					byte[] certBytes = (byte[]) httpClient.sendRequest(url, "", (Job) null, (String) null,
							(String) null);
					CommonUtil2.saveObject(act, certBytes, cerName);
				}
			}
		}
		catch (Exception e)
		{
			CommonUtil2.logException(e);
		}
	}

	/**
	 * Save file.
	 *
	 * @param act
	 *            the act
	 * @param fileName
	 *            the file name
	 * @param data
	 *            the data
	 */
	public static final void saveFile(Activity act, String fileName, byte[] data)
	{
		try
		{
			FileOutputStream fos = act.openFileOutput(fileName, 0);
			byte[] header = new byte[0];
			fos.write(header);
			fos.write(data);
			fos.flush();
			fos.close();
		}
		catch (FileNotFoundException e)
		{
			CommonUtil2.logException(e);
		}
		catch (IOException e)
		{
			CommonUtil2.logException(e);
		}
		catch (Exception e)
		{
			CommonUtil2.logException(e);
		}
	}

	private final void verifyHmacSha1(byte[] macKey, byte[] verifyData, byte[] hmacData) 
	{
		try 
		{
			byte[] verifyData_ = KeyDerivation.hmac(verifyData, extractMacKey20(macKey), "HmacSHA1");

			if (verifyData_ == null)
			{
				throw new Exception("HMac verify failed!");
			} 
			else 
			{
				for (int i = 0; i < verifyData_.length; i++) {
					if (verifyData_[i] != hmacData[i]) {
						throw new Exception("HMac verify failed!");
					}
				}

				CommonUtil2.debugLogLong("verifyHMacSha1() verify passed! ---->");
			}
		}
		catch (Throwable ex) 
		{
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Random bytes.
	 *
	 * @param len
	 *            the len
	 * @return the byte[]
	 */
	public static byte[] randomBytes(int len)
	{
		byte[] re = new byte[len];
		new SecureRandom().nextBytes(re);
		return re;
	}

	/**
	 * Load new server rns state random number.
	 *
	 * @param act
	 *            the act
	 * @return the byte[]
	 */
	public static final byte[] loadRnsState(Activity act)
	{
		byte[] re = null;
		try
		{
			re = HandshakeClient.readFile(act, "rns2");

		}
		catch (Exception e)
		{
			CommonUtil2.logException(e);
		}
		return re;
	}

	/**
	 * Send full client hello.
	 *
	 * @param act
	 *            the act
	 * @param job
	 * @param baseUrl
	 *            the base url
	 * @param clientHello
	 *            the client hello
	 * @param serverHelloByts
	 *            the server hello byts
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws InvalidKeyException
	 *             the invalid key exception
	 * @throws NoSuchAlgorithmException
	 *             the no such algorithm exception
	 */
	private final byte[] sendFullClientHello(Activity act, Job job, String baseUrl, String urlPara, byte[] clientHello,
			byte[] serverHelloByts) throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		requestCertificate(act, baseUrl, certPath);

		byte[] clientKeyExchange = buildClientKeyExchange();
		byte[] certificateByts = null;
		try
		{
			certificateByts = this.readCertificateBytes(act, baseUrl);
		}
		catch (Exception e1)
		{
			throw sneakyThrow(e1);
		}
		byte[] certificateVarifyByts = null;
		try
		{
			certificateVarifyByts = buildCertificateVerify(act, clientHello, serverHelloByts,
					concatBytes(clientKeyExchange, certificateByts));
		}
		catch (Exception e)
		{
			throw sneakyThrow(e);
		}
		byte[] changeCipherSpec = buildChangeCipherSpec();

		byte[] handshakeMessageBody = concatBytes(clientKeyExchange, certificateByts, certificateVarifyByts,
				changeCipherSpec);

		byte[] finishedByts = buildFinishedMessage(concatBytes(this.clientHello, this.serverHello,
				handshakeMessageBody));

		byte[] handshakeMessageWithStatus = concatBytes(clientKeyExchange, certificateByts, certificateVarifyByts,
				changeCipherSpec, finishedByts);

		String deviceSign = AppVerify.verify(HandshakeClient.preMasterSecret, act);
		if (deviceSign == null || deviceSign.equals(""))
		{
			deviceSign = "0";
		}
		String urlParams = CommonUtil2.encodeUriComponent(deviceSign);

		// 第四步发送  handshakeMessageWithStatus
		this.clientCertMsg = handshakeMessageWithStatus;

		String handshakeMessageWithStatus2 = Base642.encodeToString(handshakeMessageWithStatus);

		byte[] serverKeyExchangeByts = (byte[]) this.httpClient.sendRequest(baseUrl.concat(apiPath)
				.concat("&ota_version=").concat(CommonUtil2.getClientType(act)).concat("-UMP-").concat(urlPara)
				.concat("-080901").concat("&sign=").concat(urlParams), handshakeMessageWithStatus2, job, null,
				"application/octet-stream");

		return serverKeyExchangeByts;
	}

	/**
	 * Read certificate file.
	 *
	 * @param act
	 *            the act
	 * @param fileName
	 *            the file name
	 * @return the byte[]
	 */
	public static final byte[] readCertificateFile(Activity act, String fileName)
	{
		byte[] re = null;
		try
		{
			re = HandshakeClient.readFile(act, "cer_" + fileName);
		}
		catch (Exception e)
		{
			CommonUtil2.logException(e);
		}
		return re;
	}

	/**
	 * Builds the certificate verify.
	 *
	 * @param act
	 *            the act
	 * @param clientHello
	 *            the client hello
	 * @param serverHelloByts
	 *            the server hello byts
	 * @param certificate
	 *            the certificate
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws InvalidKeyException
	 *             the invalid key exception
	 * @throws NoSuchAlgorithmException
	 *             the no such algorithm exception
	 * @throws BadPaddingException
	 *             the bad padding exception
	 * @throws IllegalBlockSizeException
	 *             the illegal block size exception
	 * @throws NoSuchPaddingException
	 *             the no such padding exception
	 */
	private final byte[] buildCertificateVerify(Activity act, byte[] clientHello, byte[] serverHelloByts,
			byte[] certificate) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException
	{
		if (certificate.length == 0 || clientHello.length == 0 || serverHelloByts.length == 0) 
		{
			return null;
		} 
		else 
		{
			if (!this.twoWayAuth && !this.serverCertRequested) {
				// 单向认证不发送证书校验消息
				return null;
			} 
			else 
			{
				byte[] contentByts = CommonUtil2.concatBytes(clientHello, serverHelloByts, certificate);

				byte[] encryptData = this.encryptData(contentByts);

				byte[] decryptData = this.decryptData(contentByts);

				byte[] messageType = new byte[] {
						RecordTypes.messageTypeCodes[HandshakeType.certificate_verify.ordinal()] };
				byte[] contentByts2 = CommonUtil2.concatBytes(new byte[][] { encryptData, decryptData });

				new CertUtil();
				byte[] mysAgcertbytes = null;

				RSAPrivateKey privatekey = (RSAPrivateKey) CommonUtil2.loadObject(act, "sk.dat");
				Cipher rsaCipher = Cipher.getInstance("RSA/ECB/NoPadding");

				rsaCipher.init(1, privatekey);
				mysAgcertbytes = rsaCipher.doFinal(contentByts2);

				byte[] content = CommonUtil2.concatBytes(messageType, CommonUtil2.intToBytes(mysAgcertbytes.length),
						mysAgcertbytes);

				return content;
			}
		}
	}

	/**
	 * First thirty two.
	 *
	 * @param content
	 *            the content
	 * @return the byte[]
	 */
	public static byte[] firstThirtyTwo(byte[] content)
	{
		byte[] re = new byte[32];
		System.arraycopy(content, 0, re, 0, re.length);
		return re;
	}

	/**
	 * Prf_48.
	 *
	 * @param secret
	 *            the secret
	 * @param seed
	 *            the seed
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws InvalidKeyException
	 *             the invalid key exception
	 * @throws NoSuchAlgorithmException
	 *             the no such algorithm exception
	 */
	private final byte[] prf48(byte[] secret, byte[] seed) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException
	{
		return prf(secret, KeyDerivation.verifyDataLabel(), seed, 48);
	}

	/**
	 * Prf.
	 *
	 * @param secret
	 *            the secret
	 * @param seed
	 *            the seed
	 * @param outLen
	 *            the out len
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws InvalidKeyException
	 *             the invalid key exception
	 * @throws NoSuchAlgorithmException
	 *             the no such algorithm exception
	 */
	private final byte[] prf(byte[] secret, byte[] label, byte[] seed, int outLen) throws IOException,
			InvalidKeyException, NoSuchAlgorithmException
	{
		return KeyDerivation.prf(secret, label, seed, outLen);
	}

	private static final byte[] concatBytes(byte[]... array) throws IOException
	{
		return CommonUtil2.concatBytes(array);
	}

	/**
	 * Handle change cipher spec2.
	 *
	 * @param msgBody
	 *            the msg body
	 * @param position
	 *            the position
	 * @return the int
	 */
	private int handleChangeCipherSpec2(byte[] msgBody, int position)
	{
		int messgaeType = msgBody[position];
		position++;

		byte messgaeSize[] = readLengthBytes(msgBody, position);
		position = position + 4;
		int messageLength = CommonUtil2.readInt(messgaeSize, 0);

		if (messgaeType == RecordTypes.messageTypeCodes[HandshakeType.ChangeCipherSpec.ordinal()])
		{
			byte[] messgaeData = new byte[1];
			System.arraycopy(msgBody, position, messgaeData, 0, 1);
			position = position + messageLength;
			CommonUtil2.debugLogLong("handleChangeCipherSpec() cipherSpec ---->");

		}
		return position;
	}

	/**
	 * Load two way authentication flag.
	 *
	 * @param act
	 *            the act
	 */
	private void loadTwoWayFlag(Activity act)
	{
		// 双向认证标示
		String flag = CommonUtil2.getConfig(act, "two-way_authentication").trim();
		if (flag.equalsIgnoreCase("true"))
		{
			this.twoWayAuth = true;
		}
		else
		{
			this.twoWayAuth = false;
		}
	}

	/**
	 * Save RNS file.
	 *
	 * @param serverRandomAfterSke
	 *            the server random after ske
	 * @param act
	 *            the act
	 */
	private static final void saveRnsFile(byte[] serverRandomAfterSke, Activity act)
	{
		try
		{
			HandshakeClient.saveFile(act, "rns2", serverRandomAfterSke);
		}
		catch (Exception e)
		{
			CommonUtil2.logException(e);
		}
	}

	/**
	 * Derives the session keys.
	 *
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws InvalidKeyException
	 *             the invalid key exception
	 * @throws NoSuchAlgorithmException
	 *             the no such algorithm exception
	 */
	private final void deriveSessionKeys(byte[] masterSecret, byte[] seed) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException
	{
		byte[] keyBlock = KeyDerivation.prf(masterSecret, KeyDerivation.keyExpansionLabel(), seed, 136);

		byte[] sessionKey = new byte[68];
		System.arraycopy(keyBlock, 0, sessionKey, 0, sessionKey.length);

		this.sessionKey = sessionKey;

		CommonUtil2.debugLogLong("getFinalKey() sessionKey_ ---->");
		CommonUtil2.debugLogLong("getFinalKey() sessionKey_ key ---->");
		CommonUtil2.debugLogLong("getFinalKey() sessionKey_ iv ---->");
		CommonUtil2.debugLogLong("getFinalKey() sessionKey_ hmac ---->");

		/*------------------------------------------------------------------------*/
		byte[] serverKey = new byte[68];
		System.arraycopy(keyBlock, 68, serverKey, 0, serverKey.length);

		CommonUtil2.debugLogLong("getFinalKey() serverKey ---->");
		CommonUtil2.debugLogLong("getFinalKey() serverKey key ---->");
		CommonUtil2.debugLogLong("getFinalKey() serverKey iv ---->");
		CommonUtil2.debugLogLong("getFinalKey() serverKey hmac ---->");

		/*----------------------------------------------------------------------------------*/
		AesCipher.clientKey = firstThirtyTwo(sessionKey);
		AesCipher.clientIv = extractKey16(sessionKey);

		AesCipher.serverKey = firstThirtyTwo(serverKey);
		AesCipher.serverIv = extractKey16(serverKey);

		clientMacKey = extractMacKey20(sessionKey);
		serverMacKey = extractMacKey20(serverKey);

	}

	/**
	 * Read file.
	 *
	 * @param act
	 *            the act
	 * @param fileName
	 *            the file name
	 * @return the byte[]
	 */
	public static final byte[] readFile(Activity act, String fileName)
	{
		byte[] result = null;
		try
		{
			FileInputStream fin = act.openFileInput(fileName);
			int length = fin.available();
			result = new byte[length];
			fin.read(result);
			fin.close();
		}
		catch (FileNotFoundException e)
		{
			CommonUtil2.logException(e);
		}
		catch (IOException e)
		{
			CommonUtil2.logException(e);
		}
		catch (Exception e)
		{
			CommonUtil2.logException(e);
		}
		return result;
	}

	/**
	 * Extract key16.
	 *
	 * @param sessionKey
	 *            the session key
	 * @return the byte[]
	 */
	public static byte[] extractKey16(byte[] sessionKey)
	{
		byte[] re = new byte[16];
		System.arraycopy(sessionKey, 32, re, 0, re.length);
		return re;
	}

	/**
	 * Handle init content.
	 *
	 * @param msgBody
	 *            the msg body
	 * @param position
	 *            the position
	 */
	private String handleInitContent(byte[] msgBody, int position)
	{
		String initContent = "";
		try
		{
			int messgaeType = msgBody[position];// 1 byte
			position++;
			byte messgaeSize[] = readLengthBytes(msgBody, position);// 4 byte
			position = position + 4;
			int messageLength = CommonUtil2.readInt(messgaeSize, 0);

			/*-----------------------------------------*/
			if (messgaeType == RecordTypes.messageTypeCodes[HandshakeType.InitContent.ordinal()])
			{
				byte[] initContentEncrypte = new byte[messageLength];
				System.arraycopy(msgBody, position, initContentEncrypte, 0, messageLength);
				position = position + messageLength;

				byte[] initContentBytes = AesCipher.decrypt(initContentEncrypte, AesCipher.serverKey,
						AesCipher.serverIv);
				initContent = new String(initContentBytes);
				CommonUtil2.debugLogLong("init content data init--->" + initContent);
			}
			else
			{
				initContent = "";
			}
		}
		catch (Exception e)
		{
			CommonUtil2.logException(e);
		}
		return initContent;
	}

	/**
	 * Extract mac key20.
	 *
	 * @param sessionKey
	 *            the session key
	 * @return the byte[]
	 */
	public static byte[] extractMacKey20(byte[] sessionKey)
	{
		byte[] re = new byte[20];
		System.arraycopy(sessionKey, 48, re, 0, re.length);
		return re;
	}

	/**
	 * Handle finished.
	 *
	 * @param serverKeyExchangeResponse
	 *            the server key exchange response
	 * @param position
	 *            the position
	 * @return the int
	 */
	private int handleFinished(byte[] serverKeyExchangeResponse, int position)
	{
		int messgaeType = serverKeyExchangeResponse[position]; // 1 byte
		position++;

		byte messgaeSize[] = readLengthBytes(serverKeyExchangeResponse, position);// 4 byte
		position = position + 4;
		int messageLength = CommonUtil2.readInt(messgaeSize, 0);

		byte[] verifyData = null;

		if (messgaeType == RecordTypes.messageTypeCodes[HandshakeType.finished.ordinal()])
		{
			verifyData = new byte[messageLength];
			System.arraycopy(serverKeyExchangeResponse, position, verifyData, 0, verifyData.length);
			position = position + messageLength;
			CommonUtil2.debugLogLong("handleFinish() verifyData ---->");

		}
		verifyFinished(verifyData);
		return position;
	}

	/**
	 * Decrypt server key exchange.
	 *
	 * @param encryptedServerKeyExchange
	 *            the encrypted server key exchange
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws InvalidAlgorithmParameterException
	 *             the invalid algorithm parameter exception
	 * @throws InvalidKeyException
	 *             the invalid key exception
	 * @throws NoSuchAlgorithmException
	 *             the no such algorithm exception
	 * @throws BadPaddingException
	 *             the bad padding exception
	 * @throws IllegalBlockSizeException
	 *             the illegal block size exception
	 * @throws NoSuchPaddingException
	 *             the no such padding exception
	 */
	private final void decryptServerKeyExchange(byte[] encryptedServerKeyExchange) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException
	{
		byte[] masterSecret = this.masterSecret;
		byte[] decryptedServerKeyExchange = AesCipher.decrypt(encryptedServerKeyExchange,
				firstThirtyTwo(masterSecret), extractKey16(masterSecret));

		CommonUtil2.debugLogLong("handleServerKeyExchange() decryptedSKE ---->");

		byte[] gmtUnixTimeByts = new byte[4];
		System.arraycopy(decryptedServerKeyExchange, 0, gmtUnixTimeByts, 0, gmtUnixTimeByts.length);

		CommonUtil2.debugLogLong("handleServerKeyExchange() gmtUnixTimeByts ---->");

		byte[] serverRandom2_ = new byte[28];
		System.arraycopy(decryptedServerKeyExchange, 4, serverRandom2_, 0, 28);
		CommonUtil2.debugLogLong("handleServerKeyExchange() serverRandom2_ ---->");

		this.serverRandomAfterSke = concatBytes(gmtUnixTimeByts, serverRandom2_);

		byte[] serverVersion = new byte[2];
		System.arraycopy(decryptedServerKeyExchange, 32, serverVersion, 0, serverVersion.length);
		byte[] serverRandom = new byte[46];
		System.arraycopy(decryptedServerKeyExchange, 34, serverRandom, 0, serverRandom.length);
		byte[] mac = new byte[20];
		System.arraycopy(decryptedServerKeyExchange, 80, mac, 0, mac.length);
		this.verifyHmacSha1(masterSecret, concatBytes(this.serverRandomAfterSke, serverVersion, serverRandom), mac);


		HandshakeClient.keyBlock = concatBytes(serverVersion, serverRandom);

		byte[] seed = concatBytes(this.clientRandom, this.serverRandom);

		prf48(HandshakeClient.keyBlock, seed);

		this.verifyData = prf48(HandshakeClient.keyBlock, seed);
		this.deriveSessionKeys(this.verifyData, seed);

	}

	/**
	 * Verify server certificate.
	 *
	 * @param messgaeData
	 *            the messgae data
	 * @param act
	 *            the act
	 */
	private final void verifyServerCertificate(byte[] messgaeData, Activity act)
	{
		try
		{
			X509Certificate serverCert = parseCertificate(messgaeData);
			serverCert.getIssuerDN().getName();
			CommonUtil2.debugLogLong("serverCer issuer name ---> ");

			InputStream inStream = act.getAssets().open(HandshakeClient.rootCaName);
			X509Certificate rootCert;
			try
			{
				rootCert = CertUtil.readCertificate(inStream);
			}
			finally
			{
				inStream.close();
			}

			CommonUtil2.debugLogLong("rootCA issuer name ---> ");

			PublicKey publicKey = rootCert.getPublicKey();

			this.serverCert = serverCert;
			if (CertUtil.verify(serverCert, publicKey))
			{
				this.serverCert = serverCert;
				saveServerCertificate(messgaeData, act);
			}
			else
			{
				throw new Exception("证书较验出错，不可信任。");
			}
		}
		catch (Throwable ex)
		{
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Creates the client hello body.
	 *
	 * @param act
	 *            the act
	 * @param baseUrl
	 *            the base url
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws InvalidKeyException
	 *             the invalid key exception
	 * @throws NoSuchAlgorithmException
	 *             the no such algorithm exception
	 */
	private final byte[] createClientHelloBody(Activity act, String baseUrl) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException
	{
		// 客户端问候
		byte[] clientHello = buildClientHello();

		// 客户端密钥交换
		byte[] clientKeyExchange = buildClientKeyExchange();

		byte[] certificateByts = null;
		try
		{
			certificateByts = readCertificateBytes(act, baseUrl);
		}
		catch (Exception e1)
		{

			CommonUtil2.logException(e1);
		}

		byte[] certificateVarifyByts = null;
		try
		{
			certificateVarifyByts = buildCertificateVerify(act, clientHello, clientKeyExchange, certificateByts);
		}
		catch (Exception e)
		{
			CommonUtil2.logException(e);
		}

		// 客户端之后发送的是使用协商的算法和密钥加密的，前面的都是明文发送，这条消息说明之后使用的是加密的
		// Change Cipher Spec 协议
		byte[] changeCipherSpec = buildChangeCipherSpec();

		byte[] handshakeMessageBody = CommonUtil2.concatBytes(clientHello, clientKeyExchange, certificateByts,
				certificateVarifyByts, changeCipherSpec);

		CommonUtil2.debugLogLong("createFacilityClientHelloBody() handshakeMsg ---->");

		// 计算handshake出去的数据的MD5和SHA1的和的PRF值
		byte[] finished = buildFinishedMessage(handshakeMessageBody);

		byte[] clientMessageBody = CommonUtil2.concatBytes(new byte[][] { handshakeMessageBody, finished });

		return clientMessageBody;
	}

	/**
	 * Verify finished.
	 *
	 * @param finishMessageBody
	 *            the finish message body
	 */
	private final void verifyFinished(byte[] finishMessageBody)
	{
		try
		{
			byte[] label = KeyDerivation.serverFinishedLabel();

			byte[] handshakeMsg = this.buildHandshakeHash();

			byte[] encryptedHandshakeMsg = CommonUtil2.concatBytes(new byte[][] { KeyDerivation.md5(handshakeMsg),
					KeyDerivation.sha1(handshakeMsg) });
			byte[] this_verifyData = KeyDerivation.prf(this.verifyData, label, encryptedHandshakeMsg, 12);

			if (this_verifyData == null)
			{
				throw new Exception("HMac verify finish failed!");
			}
			else 
			{
				for (int i = 0; i < this_verifyData.length; i++) 
				{
					if (this_verifyData[i] != finishMessageBody[i])
					{
						throw new Exception("HMac verify finish failed!");
					}
				}

				CommonUtil2.debugLogLong("verifyFinishData() verify passed! ---->");
			}
		}
		catch (Throwable ex) 
		{
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Save valid server cart file.
	 *
	 * @param messgaeData
	 *            the messgae data
	 * @param act
	 *            the act
	 */
	private static final void saveServerCertificate(byte[] messgaeData, Activity act)
	{
		try
		{
			HandshakeClient.saveFile(act, "cer_" + "", messgaeData);
		}
		catch (Exception e)
		{
			CommonUtil2.logException(e);
		}
	}

	/**
	 * Builds the handshake hash.
	 *
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private final byte[] buildHandshakeHash() throws IOException
	{
		byte[] handshakeMsg = CommonUtil2.concatBytes(this.clientHello, this.serverHello, this.clientCertMsg,
				this.serverKeyExchange);
		return handshakeMsg;
	}

	/**
	 * Read length bytes.
	 *
	 * @param msgBody
	 *            the msg body
	 * @param position
	 *            the position
	 * @return the byte[]
	 */
	private byte[] readLengthBytes(byte[] msgBody, int position)
	{
		byte[] re = new byte[4];
		System.arraycopy(msgBody, position, re, 0, 4);
		return re;
	}

	/**
	 * Handle server hello body.
	 *
	 * @param serverHelloMsgBody
	 *            the server hello msg body
	 * @param position
	 *            the position
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private final int handleServerHelloBody(byte[] serverHelloMsgBody, int position) throws IOException
	{
		int contentType = serverHelloMsgBody[position];// 1 byte
		position++;
		byte[] headerData = readLengthBytes(serverHelloMsgBody, position);// 4 bytes
		position += 4;
		CommonUtil2.readInt(headerData, 0);

		if (contentType == RecordTypes.messageTypeCodes[HandshakeType.server_hello.ordinal()])
		{
			byte[] version = new byte[2];
			System.arraycopy(serverHelloMsgBody, position, version, 0, version.length);
			position += version.length;

			// 服务器的时间戳(32bit)
			byte[] serverRandom1 = new byte[4];
			System.arraycopy(serverHelloMsgBody, position, serverRandom1, 0, serverRandom1.length);
			position += serverRandom1.length;

			// 服务器随机值(28 bytes)
			byte[] serverRandom2 = new byte[28];
			System.arraycopy(serverHelloMsgBody, position, serverRandom2, 0, serverRandom2.length);
			position += serverRandom2.length;

			this.serverRandom = CommonUtil2.concatBytes(new byte[][] { serverRandom1, serverRandom2 });

			// session_id
			int sessionLength = serverHelloMsgBody[position];
			position++;
			byte[] sessionId = new byte[sessionLength];
			System.arraycopy(serverHelloMsgBody, position, sessionId, 0, sessionId.length);
			position += sessionLength;
			CommonUtil2.debugLogLong("session id ----> ");

			String sessionid = new String(sessionId, "UTF-8");
			this.setBaseUrl("_session_id=" + sessionid + ";");
			CommonUtil2.debugLogLong("session id ----> ");

			byte[] cipherSuite = new byte[2];
			cipherSuite[0] = serverHelloMsgBody[position];
			cipherSuite[1] = serverHelloMsgBody[position + 1];
			position += cipherSuite.length;

		}
		return position;
	}

	/**
	 * Handle server hello response.
	 *
	 * @param serverHelloResponse
	 *            the server hello response
	 * @param act
	 *            the act
	 * @return the string
	 * @throws InvalidAlgorithmParameterException
	 *             the invalid algorithm parameter exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws InvalidKeyException
	 *             the invalid key exception
	 * @throws NoSuchAlgorithmException
	 *             the no such algorithm exception
	 * @throws BadPaddingException
	 *             the bad padding exception
	 * @throws IllegalBlockSizeException
	 *             the illegal block size exception
	 * @throws NoSuchPaddingException
	 *             the no such padding exception
	 */
	private String handleServerHelloResponse(byte[] serverHelloResponse, Activity act)
			throws InvalidAlgorithmParameterException, IOException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		CommonUtil2.debugLogLong("ServerHelloResponse ---->");
		// 从第0字节开始读取
		int position = 0;
		// 第一部分是服务器hello
		position = this.handleServerHelloBody(serverHelloResponse, position);

		// 第二部分得到服务器发过来的证书,验证证书
		position = this.handleCertificate(serverHelloResponse, position, act);

		// Service 将key_exchange_form返回给客户端
		position = this.handleServerKeyExchange2(serverHelloResponse, position);

		position = this.handleChangeCipherSpec2(serverHelloResponse, position);

		serverKeyExchange = new byte[position];
		System.arraycopy(serverHelloResponse, 0, serverKeyExchange, 0, position);

		position = this.handleFinished(serverHelloResponse, position);
		String initContent = this.handleInitContent(serverHelloResponse, position);

		saveRnsFile(this.serverRandomAfterSke, act);
		return initContent;
	}

	/**
	 * Default version.
	 *
	 * @return the byte[]
	 */
	private byte[] defaultVersion()
	{
		return new byte[] { (byte) 1, (byte) 1 };
	}

	/**
	 * First digest (MD5) of the data, null on failure.
	 *
	 * @param data
	 *            the data
	 * @return the byte[]
	 */
	private final byte[] encryptData(byte[] data)
	{
		byte[] re = null;
		try
		{
			re = KeyDerivation.md5(data);
		}
		catch (Exception ex)
		{
			CommonUtil2.logException(ex);
			re = null;
		}
		return re;
	}

	/**
	 * No compression.
	 *
	 * @return the byte[]
	 */
	private static final byte[] noCompression()
	{
		return new byte[] { 0 };
	}

	/**
	 * Second digest (SHA1) of the data, null on failure.
	 *
	 * @param data
	 *            the data
	 * @return the byte[]
	 */
	private final byte[] decryptData(byte[] data)
	{
		byte[] re = null;
		try
		{
			re = KeyDerivation.sha1(data);
		}
		catch (Exception ex)
		{
			CommonUtil2.logException(ex);
			re = null;
		}
		return re;
	}

	/**
	 * No session flag.
	 *
	 * @return the byte[]
	 */
	private static final byte[] noSessionFlag()
	{
		return new byte[] { 0 };
	}

	/**
	 * Gets the verify data2.
	 *
	 * @param contentBytes
	 *            the content bytes
	 * @return the verify data2
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws InvalidKeyException
	 *             the invalid key exception
	 * @throws NoSuchAlgorithmException
	 *             the no such algorithm exception
	 */
	private final byte[] getVerifyData2(byte[] contentBytes) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException
	{
		byte[] label = KeyDerivation.clientFinishedLabel();

		CommonUtil2.debugLogLong("getVerifyData() label ---->");
		byte[] encrypt = KeyDerivation.md5(contentBytes);

		CommonUtil2.debugLogLong("getVerifyData() encryptedMd5 ---->");
		byte[] decrypt = KeyDerivation.sha1(contentBytes);

		CommonUtil2.debugLogLong("getVerifyData() encryptedSha1 ---->");
		byte[] contentBytes_verifyData = CommonUtil2.concatBytes(new byte[][] { encrypt, decrypt });

		CommonUtil2.debugLogLong("getVerifyData() seed ---->");
		this.masterSecret = prf(HandshakeClient.preMasterSecret, KeyDerivation.masterSecretLabel(),
				CommonUtil2.concatBytes(new byte[][] { this.clientRandom, this.serverRandom }), 68);
		byte[] result = KeyDerivation.prf(this.masterSecret, label, contentBytes_verifyData, 12);

		return result;
	}

	/**
	 * Cipher suites.
	 *
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private static final byte[] cipherSuites() throws IOException
	{
		byte[] cipherSuiteData = RecordTypes.cipherSuiteFirst;
		byte[] cipherSuiteData2 = RecordTypes.cipherSuiteSecond;
		byte[] cipherSuiteDataLength = new byte[] { 0, 4 };
		return CommonUtil2.concatBytes(cipherSuiteDataLength, cipherSuiteData, cipherSuiteData2);
	}

	/**
	 * Builds the finished message.
	 *
	 * @param contentBytes
	 *            the content bytes
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws InvalidKeyException
	 *             the invalid key exception
	 * @throws NoSuchAlgorithmException
	 *             the no such algorithm exception
	 */
	private final byte[] buildFinishedMessage(byte[] contentBytes) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException
	{
		byte[] finishBodyByts = getVerifyData2(contentBytes);
		byte[] clientFinishMessageType = CommonUtil2.concatBytes(
				new byte[] { RecordTypes.messageTypeCodes[HandshakeType.finished.ordinal()] },
				CommonUtil2.intToBytes(finishBodyByts.length), finishBodyByts);
		return clientFinishMessageType;
	}

	/**
	 * Parses the certificate.
	 *
	 * @param certificateData
	 *            the certificate data
	 * @return the x509 certificate
	 * @throws CertificateException
	 *             the certificate exception
	 */
	private static final X509Certificate parseCertificate(byte[] certificateData) throws CertificateException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(certificateData);
		X509Certificate cert = CertUtil.readCertificate(bais);
		return cert;
	}

	/**
	 * Current time bytes.
	 *
	 * @return the byte[]
	 */
	private static final byte[] currentTimeBytes()
	{
		/*------------------------------------------------*/
		Date aDate = Calendar.getInstance().getTime();
		int hour = aDate.getHours();

		byte[] re = new byte[4];
		re[0] = (byte) ((hour & 0xff00) >> 8);
		re[1] = (byte) (hour & 0xff);

		int minutes = aDate.getMinutes();

		re[2] = (byte) ((minutes & 0xff00) >> 8);
		re[3] = (byte) (minutes & 0xff);

		/*-----------------------------------------------*/
		return re;
	}

	/**
	 * Generate client random.
	 *
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private final byte[] generateClientRandom() throws IOException
	{
		return CommonUtil2.concatBytes(new byte[][] { defaultVersion(), randomBytes(46) });
	}

	/**
	 * Builds the change cipher spec.
	 *
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private final byte[] buildChangeCipherSpec() throws IOException
	{
		byte[] heart = new byte[1];
		return CommonUtil2.concatBytes(
				new byte[] { RecordTypes.messageTypeCodes[HandshakeType.ChangeCipherSpec.ordinal()] },
				CommonUtil2.intToBytes(1), heart);
	}

	/**
	 * Builds the client key exchange.
	 *
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private final byte[] buildClientKeyExchange() throws IOException
	{
		byte[] clientRandom_ = HandshakeClient.preMasterSecret = generateClientRandom();
		CommonUtil2.debugLogLong("PreMasterSecret ---->");
		byte[] content = CommonUtil2.concatBytes(clientRandom_, this.serverRandom, new byte[1], (byte[]) null);
		byte[] encryptedContent = CertUtil.encrypt(content, (RSAPublicKey) this.serverCert.getPublicKey(),
				"RSA/ECB/PKCS1Padding");
		byte[] clientKeyExchanage = CommonUtil2.concatBytes(
				new byte[] { RecordTypes.messageTypeCodes[HandshakeType.client_key_exchange.ordinal()] },
				CommonUtil2.intToBytes(encryptedContent.length), encryptedContent);
		return clientKeyExchanage;
	}

	private X509Certificate serverCert;
	private byte[] masterSecret;
	private byte[] verifyData;
	byte[] sessionKey;
	/**  client mac key. */
	public static byte[] clientMacKey;
	/**  server mac key. */
	public static byte[] serverMacKey;
	/**  版本号 + 46 字节随机数. */
	public static byte[] preMasterSecret;
	/**  服务器版本号 + 46 字节随机数. */
	public static byte[] keyBlock;
	/**  服务器 随机数. */
	private byte[] serverRandomAfterSke;
	private byte[] serverRandom;
	/**  客户端随机数. */
	private byte[] clientRandom;
	private byte[] clientHello;
	private byte[] serverHello;
	private byte[] clientCertMsg;
	private byte[] serverKeyExchange;
	public static String clientId;
	public static String apiPath;
	public static String reqPrefix;
	public static String rootCaName;
	private String certPath = "/user/make_cert?";
	private boolean twoWayAuth;
	private boolean serverCertRequested;
	private final String signKey = "serverTowwaySign";
	/**  连接请求对象. */
	HttpRequester httpClient;
	private static String sessionId;

	/**
	 * Inits the state.
	 *
	 * @param act
	 *            the act
	 */
	private void initState(Activity act)
	{
		this.httpClient = new HttpRequester(act);

		this.clientHello = null;
		this.clientCertMsg = null;

		this.serverHello = null;
		this.serverKeyExchange = null;
		HandshakeClient.clientMacKey = null;
		HandshakeClient.serverMacKey = null;

	}

	/**
	 * Handle server hello.
	 *
	 * @param serverHello
	 *            the server hello
	 * @param act
	 *            the act
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private final void handleServerHello(byte[] serverHello, Activity act) throws IOException
	{
		this.serverHello = serverHello;
		CommonUtil2.debugLogLong("ServerHelloResponse ---->");

		this.handleCertificateRequest(act, serverHello,
				this.handleCertificate(serverHello, this.handleServerHelloBody(serverHello, 0), act));

	}

	/**
	 * Read certificate bytes.
	 *
	 * @param act
	 *            the act
	 * @param serverCerName
	 *            the server cer name
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private final byte[] readCertificateBytes(Activity act, String serverCerName) throws IOException
	{
		byte[] certificateByts = null;
		String cer = AppDatabases.androidDb.getValue(signKey);
		if (cer != null && cer.toString().equalsIgnoreCase("true"))
			this.serverCertRequested = true;

		if (this.twoWayAuth || this.serverCertRequested)
		{
			String cerName = serverCerName.trim();
			byte[] demo1 = (byte[]) CommonUtil2.loadObject(act,
					cerName.startsWith("http://") ? cerName.substring(7) : cerName);
			certificateByts = CommonUtil2.concatBytes(
					new byte[] { RecordTypes.messageTypeCodes[HandshakeType.certificate.ordinal()] },
					CommonUtil2.intToBytes(demo1.length), demo1);
		}
		return certificateByts;
	}

	/**
	 * 请求服务器信息
	 */
	final void startHandshake(Activity act, String baseUrl, String urlPara, String extraParams) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException
	{

		// 第一次请求服务器
		byte[] clientHello = this.buildClientHello();
		String isFirst = AppDatabases.androidDb.getValue("ISFIRST_DB");
		if (isFirst == null || isFirst.equals(""))
		{
			isFirst = "0";
		}
		String urlParams = baseUrl.concat(HandshakeClient.clientId).concat("&clientinfo=").concat("android-")
				.concat(CommonUtil2.getDeviceCode()).concat("-").concat(urlPara).concat("-")
				.concat(CommonUtil2.getBuildId()).concat("&is_first=").concat(isFirst).concat(extraParams);

		this.clientHello = clientHello;

		byte[] serverHelloByts = null;
		String s = Base642.encodeToString(clientHello);
		try
		{
			serverHelloByts = (byte[]) this.httpClient.sendRequest(urlParams, (Object) s, (Job) null, (String) null,
					(String) null);
		}
		catch (Exception e)
		{
			throw sneakyThrow(e);
		}

		this.handleServerHello(serverHelloByts, act);

		// 向服务器发送证书验证信息
		byte[] fullClientHelloByts = this.sendFullClientHello(act, null, baseUrl, urlPara, clientHello, serverHelloByts);
		CommonUtil2.debugLogLong("fullClientHello".concat("    ").concat(""));

		String initContent = this.parseServerKeyExchangeResponse(fullClientHelloByts, act);
		setSessionId(initContent);
	}

	public final void setSessionId(String sessionId)
	{
		HandshakeClient.sessionId = sessionId;
	}

	/**
	 * 使用已保存的证书和随机数进行握手
	 */
	final void resumeHandshake(Activity act, String baseUrl, String graySignstr, String urlParams) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException
	{
		byte[] clientHelloBody = createClientHelloBody(act, baseUrl);

		String bankCode = HandshakeClient.bankUserCode;
		String tmsCode = HandshakeClient.tmsUserCode;
		if (bankCode == null || bankCode.equals(""))
		{
			bankCode = this.getBankUserCode();
		}
		if (tmsCode == null || tmsCode.equals(""))
		{
			tmsCode = this.getTmsUserCode();
		}
		String isFirst = "0";
		String isFirstTmp = AppDatabases.androidDb.getValue("ISFIRST_DB");
		if (isFirstTmp == null || isFirstTmp.equals(""))
		{
			isFirst = "0";
		}
		else
		{
			isFirst = isFirstTmp;
		}
		
		String deviceSign = AppVerify.verify(HandshakeClient.preMasterSecret, act);
		if (deviceSign == null || deviceSign.equals(""))
		{
			deviceSign = "0";
		}
		String urlParams2 = CommonUtil2.encodeUriComponent(deviceSign);
		String urlparams = baseUrl.concat(HandshakeClient.reqPrefix)
				.concat("bankUserCode=" + bankCode + "&tmsUserCode=" + tmsCode).concat("&ota_version=")
				.concat("AD-UMP-").concat(graySignstr).concat("-080901").concat("&clientinfo=").concat("android-")
				.concat(CommonUtil2.getDeviceCode()).concat("-").concat(graySignstr).concat("-")
				.concat(CommonUtil2.getBuildId()).concat("&is_first=").concat(isFirst).concat(urlParams)
				.concat("&sign=").concat(urlParams2);

		this.clientHello = clientHelloBody;

		byte[] serverHelloByts = null;
		try
		{
			String s = Base642.encodeToString(clientHelloBody);
			serverHelloByts = (byte[]) this.httpClient.sendRequest(urlparams, (Object) s, (Job) null, (String) null,
					(String) null);
		}
		catch (Exception e)
		{
			throw sneakyThrow(e);
		}

		boolean isHandshakeSuccess = false;
		if (serverHelloByts == null || serverHelloByts.length != 1)
		{
			CommonUtil2.debugLogLong("facilityClientHello".concat("    ").concat(""));
			// 服务器返回证书(服务器返回的 内容包括加密的头信息)
			String initContent = this.handleServerHelloResponse(serverHelloByts, act);
			this.setSessionId(initContent);
		}
		else
			isHandshakeSuccess = (serverHelloByts[0] == 1);

		if (isHandshakeSuccess)
		{
			try
			{
				// 设备验证失败，重新登录。
				this.startHandshake(act, baseUrl, graySignstr, urlParams);
			}
			catch (Exception e)
			{
				throw sneakyThrow(e);
			}
		}
	}

	/**
	 * 设置会话 cookie
	 * 
	 * @param baseUrl
	 *            会话 cookie
	 */
	public void setBaseUrl(String baseUrl)
	{
		HttpRequester.sessionCookie = baseUrl;
	}

	/**
	 * Builds the client hello.
	 *
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public final byte[] buildClientHello() throws IOException
	{
		byte[] version = defaultVersion();
		byte[] clientRandom = CommonUtil2.concatBytes(new byte[][] { currentTimeBytes(), randomBytes(28) });
		this.clientRandom = clientRandom;
		byte[] compression = noCompression();
		byte[] cipherSuiteData = cipherSuites();
		byte[] sessionData = noSessionFlag();
		byte[] clientHello = CommonUtil2.concatBytes(version, clientRandom, compression, cipherSuiteData, sessionData);
		byte[] clientHelloMsg = CommonUtil2.concatBytes(
				new byte[] { RecordTypes.messageTypeCodes[HandshakeType.client_hello.ordinal()] },
				CommonUtil2.intToBytes(clientHello.length), clientHello);
		return clientHelloMsg;
	}

	/**
	 * 获取银行灰名单
	 * 
	 * @return bankUserCode 银行用户灰名单
	 */
	public String getBankUserCode()
	{
		String bankUserCode = "";
		try
		{
			bankUserCode = AppDatabases.androidDb.getValue("BankUserCode_DB");
		}
		catch (Exception e)
		{
			CommonUtil2.logException(e);
		}
		return bankUserCode;
	}

	/**
	 * 获取TMS灰名单
	 * 
	 * @return bankUserCode TMS用户灰名单
	 */
	public String getTmsUserCode()
	{
		String bankUserCode = "";
		try
		{
			bankUserCode = AppDatabases.androidDb.getValue("TmsUserCode_DB");
		}
		catch (Exception e)
		{
			CommonUtil2.logException(e);
		}
		return bankUserCode;
	}

	/**
	 * 原样抛出异常，不需要在方法上声明受检异常。
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
