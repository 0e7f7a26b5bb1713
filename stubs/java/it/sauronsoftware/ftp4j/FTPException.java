// Stand-in for ftp4j's FTPException (ftp4j is served by no registry): the server's refusal of a
// command, with its reply code and message. Thrown by the FTPClient stand-in beside it.
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {

	private final int code;

	public FTPException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
