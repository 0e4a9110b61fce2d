/*
 * Install outcomes, each carrying a fixed numeric code: success is 1, failures are negative and
 * the unknown case is 0. fromName turns a constant's name into its value and falls back to
 * UNKOWN_ERROR instead of throwing.
 */
package com.talletia.eltalor.common.constants;

import com.talletia.log.LogUtil;

/**
 * Package install results with their numeric codes.
 */
public enum InstallStatus {
	/**
	 * Codes are not contiguous: install failures run from -1 to -23 and parse failures from -100
	 * to -110; nothing here looks a status up by its code.
	 */
	INSTALL_SUCCEEDED(1), INSTALL_FAILED_ALREADY_EXISTS(-1), INSTALL_FAILED_INVALID_APK(-2), INSTALL_FAILED_INVALID_URI(
			-3), INSTALL_FAILED_INSUFFICIENT_STORAGE(-4), INSTALL_FAILED_DUPLICATE_PACKAGE(-5), INSTALL_FAILED_NO_SHARED_USER(
			-6), INSTALL_FAILED_UPDATE_INCOMPATIBLE(-7), INSTALL_FAILED_SHARED_USER_INCOMPATIBLE(-8), INSTALL_FAILED_MISSING_SHARED_LIBRARY(
			-9), INSTALL_FAILED_REPLACE_COULDNT_DELETE(-10), INSTALL_FAILED_DEXOPT(-11), INSTALL_FAILED_OLDER_SDK(
			-12), INSTALL_FAILED_CONFLICTING_PROVIDER(-13), INSTALL_FAILED_NEWER_SDK(-14), INSTALL_FAILED_TEST_ONLY(
			-15), INSTALL_FAILED_CPU_ABI_INCOMPATIBLE(-16), INSTALL_FAILED_MISSING_FEATURE(-17), INSTALL_FAILED_CONTAINER_ERROR(
			-18), INSTALL_FAILED_INVALID_INSTALL_LOCATION(-19), INSTALL_FAILED_MEDIA_UNAVAILABLE(-20), INSTALL_FAILED_VERIFICATION_TIMEOUT(
			-21), INSTALL_FAILED_VERIFICATION_FAILURE(-22), INSTALL_FAILED_PACKAGE_CHANGED(-23), INSTALL_PARSE_FAILED_NOT_APK(
			-100), INSTALL_PARSE_FAILED_BAD_MANIFEST(-101), INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION(-102), INSTALL_PARSE_FAILED_NO_CERTIFICATES(
			-103), INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES(-104), INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING(
			-105), INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME(-106), INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID(
			-107), INSTALL_PARSE_FAILED_MANIFEST_MALFORMED(-108), INSTALL_PARSE_FAILED_MANIFEST_EMPTY(
			-109), INSTALL_FAILED_INTERNAL_ERROR(-110), UNKOWN_ERROR(0);
	private int code;

	private InstallStatus(int code) {
		this.code = code;
	}

	public static InstallStatus fromName(String name) {
		InstallStatus status = UNKOWN_ERROR;
		try {

			// valueOf matches the exact, case-sensitive name and throws for an unknown or null
			// name; the broad catch turns both into UNKOWN_ERROR. For example "INSTALL_SUCCEEDED"
			// gives code 1, while "install_succeeded" gives code 0.
			status = InstallStatus.valueOf(name);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("PackageInstallStatus", e.toString());
		}
		return status;
	}

	public int getCode() {
		return code;
	}

}
