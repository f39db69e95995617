package SeltaNo;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//download a file
class Downloader implements ITask{
	
	private String urlString;
	private String filePath;
	private String fileName;
	private ITransactionListener listener;
	private String id;
	
	/**
	 * building the object runs the whole download at once, on the calling thread
	 */
	public Downloader(String urlString,String filePath,String fileName, String id, ITransactionListener listener) {
		this.urlString=urlString;
		this.filePath=filePath;
		this.fileName=fileName;
		this.listener=listener;
		this.id=id;
		execute();
		
	}

	@Override
	public void execute() {
		this.listener.onInit(id);
		try {
			URL url = new URL(urlString);
			HttpURLConnection connection= (HttpURLConnection)url.openConnection();
			int responseCode = connection.getResponseCode();
			System.out.println(responseCode);
			connection.connect();
			// the file goes to filePath + "/" + fileName; a missing directory makes this throw and
			// the listener gets onError
			// an error status throws in getInputStream, before the file is opened; both streams close on any failure
			try (InputStream is = connection.getInputStream();
					FileOutputStream fos = new FileOutputStream(this.filePath+"/"+this.fileName)) {
            // fixed size: the content length may be unknown (-1) or zero
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            while ((bytesRead = is.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
			}
            // success always reports "0", not the HTTP status
            this.listener.onClomplete(id, "0");
		}
		catch(Exception e){
			e.printStackTrace();
			this.listener.onError(id, e.getMessage());
		}
		
	}

}
