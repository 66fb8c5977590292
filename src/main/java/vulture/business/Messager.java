package vulture.business;

/**
 * Posts messages identified by a what code with an attached object.
 */
public interface Messager {

	/**
	 * The widest overload, which also takes both int arguments of the message.
	 */
	void sendMessage(int what, int arg1, int arg2,
			Object obj);

	void sendMessage(int what, int arg1, Object obj);

	void sendMessage(int what, Object obj);
	
}
