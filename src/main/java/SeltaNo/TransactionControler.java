/*
 * Queues download, upload and delete jobs onto one fixed-size thread pool. Each submitted job only
 * constructs the matching task, whose constructor runs the transfer and reports to the listener on
 * a pool thread.
 */
package SeltaNo;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TransactionControler {
	private ThreadPoolExecutor executor;
	private static TransactionControler instance;

	/**
	 * Only the first call creates the shared instance, so later calls return it and ignore their
	 * size argument.
	 */
	public static TransactionControler getInstance(int size) {
		if(instance==null) instance= new TransactionControler(size);
		return instance;
	}
	
	public TransactionControler(int size){
		executor=(ThreadPoolExecutor) Executors.newFixedThreadPool(size);
	}
	
	/**
	 * Returns at once, and the listener is called later from the pool thread rather than the
	 * caller's.
	 */
	public void addDownlaodTask(String urlString,String path, String fileName,String id, ITransactionListener listener) {
		this.executor.submit(()->{new Downloader(urlString, path, fileName, id, listener);});
	}
	
	public void addUploadTask(String urlString, String filePath, String id, ITransactionListener listener) {
		this.executor.submit(()->{new Uploader(urlString, filePath, id, listener);});
	}
	
	public void addDeleteRequest(String id, String url,ITransactionListener listener) {
		this.executor.submit(()->{new DeleteRequest(id, url, listener);});
	}

	
}
