/*
 * Sends the whole content of a local file as the body of an HTTP POST, started from the
 * constructor. It tells the listener onInit, then the status code through onClomplete, or the
 * exception message through onError.
 */
package SeltaNo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

//upload a file to server
class Uploader implements ITask {

	private String urlString;
	private String filePath;
	private ITransactionListener listener;
	private String id;

	public Uploader(String urlString, String filePath, String id, ITransactionListener listener) {
		this.urlString = urlString;
		this.filePath = filePath;
		this.listener = listener;
		this.id = id;
		execute();

	}

	@Override
	public void execute() {
		this.listener.onInit(id);
		try {
			URL url = new URL(urlString);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			File f = new File(this.filePath);
			RandomAccessFile raf = new RandomAccessFile(f, "r");
			// The array is sized to the file length, so a 10-byte file gives a 10-byte body and an
			// empty file sends an empty body.
			byte[] fileContent = new byte[(int) raf.length()];
			raf.readFully(fileContent);
			raf.close();
			DataOutputStream wr = new DataOutputStream(http.getOutputStream());
            wr.write(fileContent);
            wr.flush();
            wr.close();
            // Reading the status waits for the server's reply after the body is sent, and any
            // earlier failure, such as a missing file, goes to onError.
            int responseCode = http.getResponseCode();
            this.listener.onClomplete(id, String.valueOf(responseCode));
		} catch (Exception e) {
			this.listener.onError(id, e.getMessage());
		}

	}

}
