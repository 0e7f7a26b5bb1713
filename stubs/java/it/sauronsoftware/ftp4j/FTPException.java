// Stand-in for ftp4j's FTPException (ftp4j is served by no registry): the server's refusal of a
// command, with its reply. Thrown by the FTPClient stand-in beside it.
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {

	/**
	 * Keeps only the reply text, unlike ftp4j, whose FTPException also carries the reply code.
	 */
	public FTPException(String reply) {
		super(reply);
	}
}
