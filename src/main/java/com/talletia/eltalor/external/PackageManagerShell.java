/*
 * Runs the pm command-line tool as a child process to install or uninstall packages and turns its
 * output into a result code. Each public method builds the argument array, starts the process,
 * reads its standard output to the end with readStream, and hands that text to parseResult.
 * parseResult maps an output of exactly "success", in any case and with surrounding whitespace
 * ignored, to 0 and everything else to -2. installPackage also reads standard error so a failed
 * result carries pm's error text.
 */
package com.talletia.eltalor.external;

import com.talletia.util.CommonUtil;
import com.talletia.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PackageManagerShell {
	private int readResultCode(Process process) {
		InputStream in = process.getInputStream();
		String resultString = readStream(in);
		return parseResult(resultString);
	}

	/**
	 * Reads one byte at a time until end of stream; an IOException stops the loop but keeps the
	 * bytes read so far.
	 */
	private String readStream(InputStream in) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			while (true) {
				int ch = in.read();
				if (ch != -1) {
					baos.write(ch);
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CommonUtil.closeQuietly(in);
			CommonUtil.closeQuietly(baos);
		}

		// Closing a ByteArrayOutputStream has no effect, so its bytes are still available here;
		// they are decoded with the platform default charset.
		byte[] data = baos.toByteArray();

		String resultString = new String(data);
		return resultString;
	}

	public int installApk(String apkAbsolutePath) throws IOException {
		Logger.logDebug(this, "apkAbsolutePath=" + apkAbsolutePath);
		// The -r flag tells pm to replace an already installed package.
		String[] cmds = { "pm", "install", "-r", apkAbsolutePath };
		ProcessBuilder pb = new ProcessBuilder(cmds);
		Process process = pb.start();
		// Blocks until pm closes its standard output; only the parsed code is returned, the text
		// is dropped.
		int result = readResultCode(process);
		Logger.logDebug(this, "install result = " + result);
		return result;
	}

	public InstallResult uninstallPackage(String packageName)
			throws IOException {
		DebugLog.print(this ,"uninstall package=" + packageName);
		String[] cmds = { "pm", "uninstall", packageName };
		ProcessBuilder pb = new ProcessBuilder(cmds);
		Process process = pb.start();
		InputStream in = process.getInputStream();
		String resultString = readStream(in);
		int resultCode = parseResult(resultString);
		InstallResult result = new InstallResult(resultCode, resultString );
		DebugLog.print( this ,"uninstall result = " + resultCode);
		return result;
	}

	public InstallResult installPackage(String apkPath) throws IOException {
		String[] cmds = { "pm", "install", "-r", apkPath };
		ProcessBuilder pb = new ProcessBuilder(cmds);
		Process process = pb.start();
		String resultText = readStream(process.getInputStream());
		// Standard error is read only after standard output has reached end of stream.
		String errorText = readStream(process.getErrorStream());
		int resultCode = parseResult(resultText);
		InstallResult result = new InstallResult(resultCode, resultText);
		// On failure the error text replaces the standard output as the message; on success the
		// message stays the output text.
		if (resultCode == -2) {
			result = new InstallResult(resultCode, errorText);
		}
		Logger.logInfo(this, "intsll ret=" + result);
		return result;
	}

	protected int parseResult(String resultString) {
		// Null input stays -2. Example: output "Success\n" trims and lowercases to "success" and
		// gives 0; any other text, including an empty string, gives -2.
		int result = -2;
		if (resultString != null) {
			resultString = resultString.toLowerCase();
			Logger.logDebug(this, "exec result =" + resultString);
			if ("success".equals(resultString.trim().toLowerCase())) {
				result = 0;
			}
		}
		return result;
	}

}
