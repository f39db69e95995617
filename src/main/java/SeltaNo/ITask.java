package SeltaNo;

//a task which can be uploaded,downloaded or delete file
public interface ITask {
	/**
	 * the tasks here call this from their constructors, so creating one runs it
	 */
	public void execute();
	

}
