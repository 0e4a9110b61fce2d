package com.talletia.app.core.install.shell;

import com.talletia.util.log.Logger;

/**
 * Possible package installation states.
 */
public enum PackageInstallStatus
{
	/**
	 * Installation success.
	 */
	INSTALL_SUCCEEDED(1),
	
	/**
	 * Failed, package already exists.
	 */
	INSTALL_FAILED_ALREADY_EXISTS(-1),
	
	/**
	 * Failed, invalid APK.
	 */
	INSTALL_FAILED_INVALID_APK(-2),
	
	/**
	 * Failed, invalid URI.
	 */
	INSTALL_FAILED_INVALID_URI(-3),
	
	/**
	 * Failed, insufficient storage.
	 */
	INSTALL_FAILED_INSUFFICIENT_STORAGE(-4),
	
	/**
	 * Failed, duplicate package.
	 */
	INSTALL_FAILED_DUPLICATE_PACKAGE(-5),
	
	/**
	 * Failed, no shared user.
	 */
	INSTALL_FAILED_NO_SHARED_USER(-6),
	
	/**
	 * Failed, update incompatible.
	 */
	INSTALL_FAILED_UPDATE_INCOMPATIBLE(-7),
	
	/**
	 * Failed, shared user incompatible.
	 */
	INSTALL_FAILED_SHARED_USER_INCOMPATIBLE(-8),
	
	/**
	 * Failed, missing shared library.
	 */
	INSTALL_FAILED_MISSING_SHARED_LIBRARY(-9),
	
	/**
	 * Failed, couldn't delete.
	 */
	INSTALL_FAILED_REPLACE_COULDNT_DELETE(-10),
	
	/**
	 * Failed dexopt.
	 */
	INSTALL_FAILED_DEXOPT(-11),
	
	/**
	 * Failed, older SDK version.
	 */
	INSTALL_FAILED_OLDER_SDK(-12),
	
	/**
	 * Failed, conflicting provider.
	 */
	INSTALL_FAILED_CONFLICTING_PROVIDER(-13),
	
	/**
	 * Failed, newer SDK version.
	 */
	INSTALL_FAILED_NEWER_SDK(-14),
	
	/**
	 * Failed, test only version.
	 */
	INSTALL_FAILED_TEST_ONLY(-15),
	
	/**
	 * Failed, CPU ABI incompatible.
	 */
	INSTALL_FAILED_CPU_ABI_INCOMPATIBLE(-16),
	
	/**
	 * Failed, missing feature.
	 */
	INSTALL_FAILED_MISSING_FEATURE(-17),
	
	/**
	 * Failed, error with container.
	 */
	INSTALL_FAILED_CONTAINER_ERROR(-18),
	
	/**
	 * Failed, invalid install location.
	 */
	INSTALL_FAILED_INVALID_INSTALL_LOCATION(-19),
	
	/**
	 * Failed, media unavailable.
	 */
	INSTALL_FAILED_MEDIA_UNAVAILABLE(-20),
	
	/**
	 * Failed, verification timeout.
	 */
	INSTALL_FAILED_VERIFICATION_TIMEOUT(-21),
	
	/**
	 * Failed, just a verification failure.
	 */
	INSTALL_FAILED_VERIFICATION_FAILURE(-22),
	
	/**
	 * Failed, package changed.
	 */
	INSTALL_FAILED_PACKAGE_CHANGED(-23),
	
	/**
	 * Parse failed, not an APK.
	 */
	INSTALL_PARSE_FAILED_NOT_APK(-100), 
	
	/**
	 * Parse failed, bad manifest.
	 */
	INSTALL_PARSE_FAILED_BAD_MANIFEST(-101),
	
	/**
	 * Parse failed, unexpected exception.
	 */
	INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION(-102), 
	
	/**
	 * Parse failed, no certificates.
	 */
	INSTALL_PARSE_FAILED_NO_CERTIFICATES(-103),
	
	/**
	 * Parse failed, inconsistent certificates.
	 */
	INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES(-104), 
	
	/**
	 * Parse failed, certificate encoding error.
	 */
	INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING(-105),
	
	/**
	 * Parse failed, bad package name.
	 */
	INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME(-106), 
	
	/**
	 * Parse failed, bad shared user id.
	 */
	INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID(-107), 
	
	/**
	 * Parse failed, manifest malformed.
	 */
	INSTALL_PARSE_FAILED_MANIFEST_MALFORMED(-108), 
	
	/**
	 * Parse failed, manifest empty.
	 */
	INSTALL_PARSE_FAILED_MANIFEST_EMPTY(-109), 
	
	/**
	 * Failed, internal error.
	 */
	INSTALL_FAILED_INTERNAL_ERROR(-110), 

	/**
	 * Failed, no permission.
	 */
	NO_PERMISSION(-111), 

	/**
	 * Failed, package is running.
	 */
	APP_IS_RUNNING(-112), 

	/**
	 * Unknown error.
	 */
	UNKOWN_ERROR(0);

	/**
	 * The associated error code.
	 */
	private int code;

	/**
	 * Creates a new package installation status.
	 * @param code The associated error code.
	 */
	PackageInstallStatus(int code)
	{
		// The code is only shown in toString; lookup goes by name, not by code.
		this.code = code;
	}

	/**
	 * Returns a {@link PackageInstallStatus} based on the given name.
	 * 
	 * @param name Name.
	 * @return The package installation status or {@link #UNKOWN_ERROR} if the name does not match any
	 *         known status.
	 */
	public static PackageInstallStatus fromName(String name)
	{
		// Returned whenever the name does not match a constant.
		PackageInstallStatus status = UNKOWN_ERROR;

		try
		{
			// valueOf needs the exact, case-sensitive constant name; a null name throws
			// NullPointerException and also ends as UNKOWN_ERROR.
			status = valueOf(name);
		}
		catch (Exception e)
		{
			// A name that matches nothing logs a stack trace as well as the error line.
			e.printStackTrace();
			Logger.logError("PackageInstallStatus", e.toString());
		}

		return status;
	}

	/**
	 * Returns a string representation of this object.
	 */
	@Override
	public String toString() 
	{
		// E.g. INSTALL_FAILED_OLDER_SDK prints as "INSTALL_FAILED_OLDER_SDK(-12)".
		return new StringBuilder(name()).append("(").append(code).append(")").toString();
	}
}
