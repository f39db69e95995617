// A short caller of the library: uploads FILE to the server at BASE_URL, downloads it back into DIR
// under another name, then deletes it on the server, printing each callback.
// Run after the build: java -cp target/classes example/Example.java BASE_URL FILE DIR
import java.io.File;
import java.util.concurrent.CountDownLatch;

import SeltaNo.ITransactionListener;
import SeltaNo.TransactionControler;

public class Example implements ITransactionListener {
	private CountDownLatch done = new CountDownLatch(3);

	public void onInit(String id) {
		System.out.println(id + ": started");
	}

	public void onClomplete(String id, String result) {
		System.out.println(id + ": complete, " + result);
		this.done.countDown();
	}

	public void onError(String id, String message) {
		System.out.println(id + ": error, " + message);
		this.done.countDown();
	}

	public static void main(String[] args) throws InterruptedException {
		String name = new File(args[1]).getName();
		String url = args[0] + "/" + name;
		Example listener = new Example();
		// one thread, so the tasks run in the order they are added
		TransactionControler controler = TransactionControler.getInstance(1);
		controler.addUploadTask(url, args[1], "upload", listener);
		controler.addDownlaodTask(url, args[2], "copy-of-" + name, "download", listener);
		controler.addDeleteRequest("delete", url, listener);
		listener.done.await();
		// the pool's threads would keep the program running
		System.exit(0);
	}
}
