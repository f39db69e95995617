package SeltaNo;

//told how a task goes; every call names the task's id
public interface ITransactionListener {
	public void onInit(String id);

	public void onClomplete(String id, String result);

	public void onError(String id, String message);
}
