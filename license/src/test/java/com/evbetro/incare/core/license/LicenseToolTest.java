/*
 * Checks that, in a run with no licence present, validateLicense throws and getModules stays null.
 */
package com.evbetro.incare.core.license;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LicenseToolTest {

	@Test
	public void withoutLicenceTheCheckRefusesAndNoModulesAreKept() {
		try {
			LicenseTool.validateLicense();
			throw new AssertionError("a start without a licence passed the check");
		} catch (LicenseException expected) {
			assertNull(LicenseTool.getModules());
		}
	}
}
