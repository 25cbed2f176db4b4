/*
 * Recovers license plaintext in three steps: it reads a Base64 RSA public key from a resource next
 * to this class, takes the Base64 ciphertext from the value attribute of /License/signature in
 * license.xml, and RSA-decrypts it block by block. getDecryptedSign is the only public entry
 * point. It runs those private steps in that order and splits the UTF-8 result on "@%" into
 * fields. Each step reports its checked failures as LicenseException.
 */
package com.evbetro.incare.core.license;

import it.sauronsoftware.base64.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * @description license 解密程序
 *
 */
public final class LicenseDecryptor {
	private static final Logger log = Logger
			.getLogger(LicenseDecryptor.class);

	// 输出流块大小
	private static final int OUTPUT_BLOCK_SIZE = 64;

	/**
	 * @description 解析公钥
	 * 
	 * @return Key 公钥
	 * @throws LicenseException
	 */
	private static Key DecodePublicKey() throws LicenseException {
		Key key = null;
		BufferedReader input = null;
		String keyText = "";
		try {
			// A relative resource name resolves against this class's package. If the resource is
			// missing, the stream is null and the InputStreamReader constructor throws
			// NullPointerException, which the last catch reports as file not found.
			input = new BufferedReader(new InputStreamReader(
					LicenseDecryptor.class.getResourceAsStream("datafile/public_key.dat")));
			String line = "";
			// Lines are joined without separators, so Base64 wrapped over several lines decodes as
			// one value.
			while ((line = input.readLine()) != null) {
				keyText += line;
			}
			// 将密匙按照base64解码
			byte[] keyBytes = Base64.decode(keyText.getBytes());
			// 生成密匙
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
			// The decoded bytes must be an X.509 SubjectPublicKeyInfo encoding of an RSA key, or
			// generatePublic throws InvalidKeySpecException.
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			key = keyFactory.generatePublic(keySpec);
		} catch (IOException e) {
			throw new LicenseException("读取密匙加密文件异常", e.getCause());
		} catch (NoSuchAlgorithmException e) {
			throw new LicenseException("密匙获取失败", e.getCause());
		} catch (InvalidKeySpecException e) {
			throw new LicenseException("密匙key描述异常", e.getCause());
		} catch (NullPointerException e){
			throw new LicenseException("未找到密匙加密文件", e.getCause());
		}finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
			}
		}
		return key;
	}

	/**
	 * 
	 * 解析license获取signature中的加密信息 如果license文件不存在，抛出异常
	 * 
	 * @return String signature中的加密信息
	 * @throws LicenseException
	 */
	@SuppressWarnings("unchecked")
	private static String parseLicense() throws LicenseException {
		String encrypedInfo = null;
		// 注册一个解析器
		SAXReader reader = new SAXReader();
		// Unlike the key file, license.xml is loaded through the class loader, so the name is
		// taken from the classpath root.
		InputStream in = LicenseDecryptor.class.getClassLoader().getResourceAsStream("license.xml");
		if (in == null) {
			throw new LicenseException("license文件不存在");
		}
		Document doc;
		try {
			doc = (Document) reader.read(in);
			// 利用xpath语法,取得signature节点下的加密数据
			String xpath = "/License/signature";
			// Only the first matching element is read. With none, list.get(0) throws
			// IndexOutOfBoundsException, which is not a DocumentException and so is not wrapped.
			List<Element> list = doc.selectNodes(xpath);
			Element element = (Element) list.get(0);
			Attribute att = element.attribute("value");
			encrypedInfo = att.getValue();
		} catch (DocumentException e) {
			throw new LicenseException("解析license错误或license文件不存在", e.getCause());
		}
		return encrypedInfo;
	}

	/**
	 * @description 解密licence中的signature
	 *
	 * @param key
	 *            公钥
	 * @param sign
	 *            解析后的校验码
	 * @return String 解密后的授权信息
	 * @throws LicenseException
	 */
	private static String decryptSign(Key key, String sign)
			throws LicenseException {
		ByteArrayOutputStream bos = null;
		try {
			// 对数据解密
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] bytes = Base64.decode(sign.getBytes());
			// 分段解密
			int inputLen = bytes.length;
			int offSet = 0;
			byte[] cache;
			int i = 0;
			// Integer division: for example, 192 decoded bytes give 3 blocks at offsets 0, 64 and
			// 128. Bytes past the last full block are never passed to the cipher.
			int size = (inputLen / OUTPUT_BLOCK_SIZE);
			// The input length bounds the output, because PKCS#1 padding makes each plaintext
			// block shorter than its 64-byte ciphertext.
			bos = new ByteArrayOutputStream(inputLen);
			while (i < size) {
				cache = cipher.doFinal(bytes, offSet, OUTPUT_BLOCK_SIZE);
				bos.write(cache);
				i++;
				offSet = i * OUTPUT_BLOCK_SIZE;
			}
			return new String(bos.toByteArray(), "utf-8");
		} catch (Exception e) {
			throw new LicenseException("license 签名解密异常", e.getCause());
		}finally{
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * @description 解密license,返回签名明文
	 *
	 * @return String[] 签名明文
	 * @throws LicenseException
	 */
	public static String[] getDecryptedSign() throws LicenseException {
		// 从文件中读取公钥信息
		Key key = DecodePublicKey();
		// 从license文件中解析出签名信息
		String sign = parseLicense();
		// 返回解密后的签名明文
		String decrypted = decryptSign(key, sign);
		// 将解密后的签名封装为数组
		String[] decSign = decrypted.split("@%");
		// String.split drops trailing empty strings, so a final "@%" adds no empty element. For
		// example, "mac@%begin@%30@%10@%m1&&@%" gives 5 fields.
		return decSign;
	}
}
