/*
 * Checks the licence at startup-style call time. validateLicense reads the decrypted fields,
 * requires a local network interface with the listed MAC, requires today to fall in the validity
 * window, and only then stores the licensed modules. getModules exposes that shared static value
 * to the rest of the program.
 */
package com.evbetro.incare.core.license;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

/**
 * @description license 校验工具：服务器MAC与有效期，并保存授权模块
 *
 */
public final class LicenseTool {

	// 授权模块，如 "m1&&m2&&"；未校验license时为null
	private static String modules;

	private LicenseTool() {
	}

	/**
	 * @description 校验license：本机须有license中的MAC，且今天在生效日期起的有效期天数内
	 *
	 * @throws LicenseException
	 */
	public static void validateLicense() throws LicenseException {
		// 字段顺序同 LicenseVO.toString: mac, beginDate, effectiveDays, maxSignCount, modules
		String[] sign = LicenseDecryptor.getDecryptedSign();
		// Checked before any indexing, so a short field list cannot reach sign[4].
		if (sign.length < 5) {
			throw new LicenseException("license 内容不完整");
		}
		if (!hasMac(sign[0])) {
			throw new LicenseException("license 与本机MAC不符");
		}
		Date begin;
		int days;
		try {
			begin = new SimpleDateFormat("yyyy-MM-dd").parse(sign[1]);
			days = Integer.parseInt(sign[2]);
		} catch (ParseException e) {
			throw new LicenseException("license 生效日期异常", e);
		} catch (NumberFormatException e) {
			throw new LicenseException("license 有效期天数异常", e);
		}
		Calendar end = Calendar.getInstance();
		end.setTime(begin);
		// The window runs from the begin date up to, but not including, begin plus days. For
		// example, 30 days from the 1st expire at the start of the 31st.
		end.add(Calendar.DATE, days);
		Date today = new Date();
		if (today.before(begin) || !today.before(end.getTime())) {
			throw new LicenseException("license 不在有效期内");
		}
		// Reached only after every check passes, so a failed check leaves modules as it was, null
		// if never set. "nomodules" is stored as an empty string.
		modules = "nomodules".equals(sign[4]) ? "" : sign[4];
	}

	/**
	 * @description 授权模块，如 "m1&&m2&&"；无模块时为空串，未校验license时为null
	 */
	public static String getModules() {
		return modules;
	}

	private static boolean hasMac(String mac) throws LicenseException {
		// Separators are stripped, so "00-1A-2B-3C-4D-5E" and "00:1a:2b:3c:4d:5e" both become 12
		// hex digits to compare.
		String wanted = mac.replaceAll("[-:]", "");
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				byte[] address = interfaces.nextElement().getHardwareAddress();
				// Interfaces without a hardware address are skipped. Each byte is formatted as two
				// uppercase hex digits and compared ignoring case.
				if (address != null) {
					StringBuilder text = new StringBuilder();
					for (byte b : address) {
						text.append(String.format("%02X", b));
					}
					if (text.toString().equalsIgnoreCase(wanted)) {
						return true;
					}
				}
			}
		} catch (SocketException e) {
			throw new LicenseException("读取本机MAC失败", e);
		}
		return false;
	}
}
