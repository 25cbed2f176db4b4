/*
 * Holds license fields as strings. toString lays them out with the same "@%" separator that
 * LicenseDecryptor.getDecryptedSign splits on, joining modules with "&&". The signature field is
 * stored but left out of toString.
 */
package com.evbetro.incare.core.license;

import java.util.ArrayList;
import java.util.List;

/**
 * @description License VO，用于校验License
 *
 */
public class LicenseVO {
	private String mac;// 服务器MAC
	private String beginDate;// 生效日期
	private String effectiveDays;// 有效期天数
	private String maxSignCount;// 最大用户数
	/**
	 * Starts as an empty list, so addModule works without setModules. Passing null to setModules
	 * makes addModule and toString throw.
	 */
	private List<String> modules = new ArrayList<String>();// 模块列表
	private String signature;// 签名

	public void addModule(String moduleId) {
		modules.add(moduleId);
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEffectiveDays() {
		return effectiveDays;
	}

	public void setEffectiveDays(String effectiveDays) {
		this.effectiveDays = effectiveDays;
	}

	public String getMaxSignCount() {
		return maxSignCount;
	}

	public void setMaxSignCount(String maxSignCount) {
		this.maxSignCount = maxSignCount;
	}

	public List<String> getModules() {
		return modules;
	}

	public void setModules(List<String> modules) {
		this.modules = modules;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// A null field is appended as the text "null" through string concatenation.
		sb.append(mac + "@%");
		sb.append(beginDate + "@%");
		sb.append(effectiveDays + "@%");
		sb.append(maxSignCount + "@%");
		// Each module ends with "&&" and one "@%" closes the list. With no modules, "nomodules"
		// takes its place, so the output always has five "@%"-terminated fields, e.g.
		// "mac@%begin@%30@%10@%m1&&m2&&@%".
		if(!modules.isEmpty()){
			for (String moduleId : modules) {
				sb.append(moduleId + "&&");
			}
			sb.append("@%");
		}else{
			sb.append("nomodules" + "@%");
		}
		
		return sb.toString();
	}
}
