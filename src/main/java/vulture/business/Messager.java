package vulture.business;

/**
 * Posts messages identified by a what code with an attached object.
 */
public interface Messager {

	/**
	 * The widest overload, which also takes a delay and an index.
	 */
	void sendMessage(int what, int delay, int index,
			Object obj);

	void sendMessage(int what, int delay, Object obj);

	void sendMessage(int what, Object obj);
	
}
