// Stand-in for ftp4j's FTPClient (ftp4j is served by no registry): only the members FTPDownload
// calls, with ftp4j's signatures, handing on to Apache commons-net's FTPClient.
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FTPClient {

	public static final int TYPE_BINARY = 2;

	private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();
	// as in ftp4j, passive mode is kept here and applies to the next transfer
	private boolean passive = true;

	/** Connects and returns the server's welcome reply. */
	public String connect(String host, int port) throws IOException, FTPException {
		client.connect(host, port);
		int code = client.getReplyCode();
		if (!FTPReply.isPositiveCompletion(code)) {
			String message = client.getReplyString();
			client.disconnect();
			throw new FTPException(message);
		}
		return client.getReplyString();
	}

	public void login(String username, String password) throws IOException, FTPException {
		if (!client.login(username, password)) {
			throw refused();
		}
	}

	/** Only TYPE_BINARY is asked for: every download is binary. */
	public void setType(int type) {
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}

	public String currentDirectory() throws IOException, FTPException {
		String dir = client.printWorkingDirectory();
		if (dir == null) {
			throw refused();
		}
		return dir;
	}

	public void changeDirectory(String path) throws IOException, FTPException {
		if (!client.changeWorkingDirectory(path)) {
			throw refused();
		}
	}

	public void download(String remoteFileName, File localFile) throws IOException, FTPException {
		if (passive) {
			client.enterLocalPassiveMode();
		} else {
			client.enterLocalActiveMode();
		}
		client.setFileType(FTP.BINARY_FILE_TYPE);
		boolean done;
		try (OutputStream out = new FileOutputStream(localFile)) {
			done = client.retrieveFile(remoteFileName, out);
		}
		if (!done) {
			throw refused();
		}
	}

	public void disconnect(boolean sendQuitCommand) throws IOException {
		try {
			if (sendQuitCommand) {
				client.logout();
			}
		} finally {
			client.disconnect();
		}
	}

	private FTPException refused() {
		return new FTPException(client.getReplyString());
	}
}
