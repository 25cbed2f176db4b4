/*
 * Runs the license check once as the servlet context starts; any LicenseException is logged and
 * ends the whole JVM with status -1, not just this web application.
 */
package com.evbetro.incare.core.license;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * @description 系统初始化监听器，用于检查license
 *
 */

public class ContextInitListener implements ServletContextListener {
	public void contextDestroyed(ServletContextEvent s) {

	}
	public void contextInitialized(ServletContextEvent s) {
		Logger log = Logger.getLogger(ContextInitListener.class);
		try {
			// 验证license
			LicenseTool.validateLicense();
		} catch (LicenseException e) {
			log.error(e.getMessage(), e.getCause());
			System.exit(-1);
		}
	}
}
