/*
 * Declares accessors for what a service binding needs: the intent or action, the reply messenger,
 * and the connect and disconnect messages.
 */
package vulture.service.connection;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;

public interface ServiceConfig {
	public Intent getIntent();
	public Messenger getMessenger();
	public Message getConnectMessage();
	public Message getDisconnectMessage();
	public String getAction();
}
