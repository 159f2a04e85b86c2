package cn.brivanor.android.download;

import java.io.File;

/**
 * Why a download did not complete, and the file it concerns.
 */
public class FetchError {

	public enum ErrorType {
		/** The target file is already there and the caller did not ask to overwrite it. */
		DOWNLOADFILE_EXISTING,
		/** The target folder is on external storage and no card is mounted. */
		NO_SD_CARD,
		/** The server's length does not fit in the target folder. */
		SPACE_NOT_ENOUGH,
		/** No connection, or it broke off. */
		CONNECTION_ERROR,
		/** The server answered with an error, or the file could not be written. */
		PROCESS_ERROR
	}

	private final ErrorType errorType;
	private final String errorMessage;
	private final File file;

	public FetchError(ErrorType errorType, String errorMessage, File file) {
		this.errorType = errorType;
		this.errorMessage = errorMessage;
		this.file = file;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public File getFile() {
		return file;
	}
}
