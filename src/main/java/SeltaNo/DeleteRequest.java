/*
 * Sends an HTTP DELETE to a URL as soon as it is constructed and tells the listener onInit, then
 * either onClomplete with the response status code as text or onError with the exception message.
 */
package SeltaNo;

import java.net.HttpURLConnection;
import java.net.URL;

public class DeleteRequest implements ITask {
	private String id;
	private String urlString;
	private ITransactionListener listener; 
	
	public DeleteRequest(String id, String url, ITransactionListener listener) {
		this.id = id;
		this.urlString=url;
		this.listener=listener;
		// The constructor runs the request on the calling thread, so it returns only after the
		// listener has been told the outcome.
		this.execute();
	}

	@Override
	public void execute() {
		this.listener.onInit(id);
		try {
			URL url = new URL(urlString);
			HttpURLConnection http= (HttpURLConnection)url.openConnection();
			http.setRequestMethod("DELETE");
			http.setDoOutput(true);
			http.connect();
			int responseCode = http.getResponseCode();
			this.listener.onClomplete(id, String.valueOf(responseCode));
		}
		catch(Exception e) {
			this.listener.onError(id, e.getMessage());
		}
	}
}
