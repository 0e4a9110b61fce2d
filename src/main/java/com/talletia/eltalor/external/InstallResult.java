/*
 * Outcome of one pm install or uninstall: code 0 means success, -2 failure, with pm's output or an
 * exception message as text.
 */
package com.talletia.eltalor.external;

class InstallResult {
	int resultCode;
	String message;
	
	InstallResult(int resultCode, String message){
		this.resultCode = resultCode;
		this.message = message;
	}
}
