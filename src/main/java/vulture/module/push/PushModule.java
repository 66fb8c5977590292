/*
 * Keeps one WebSocket connection to the push server open while the module is started and the
 * network is up, and routes traffic between it and other modules through the ModuleContainer.
 * Requests from other modules arrive through onMessage and are handled on moduleHandler.
 * onConnected and onDisconnected are reposted to socketHandler, while onWsMessage dispatches
 * incoming frames directly using MessageMapping. The connected and connecting flags form a small
 * state machine, lost connections are retried with growing delays, and while the app is in the
 * foreground a timer sends pings whose missing pongs trigger a reconnect.
 */
package vulture.module.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valvirex.shared.Msg;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.TrustManager;

import config.AppConfig;
import vulture.api.types.CallState;
import vulture.api.types.NetworkState;
import vulture.resource2.R;
import vulture.resource2.websocket.ModuleLifecycle;
import vulture.resource2.websocket.WebSocketClient;
import vulture.module.core.Module;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;

public class PushModule implements ModuleLifecycle, Module {
	static final Logger LOGGER = Logger.getLogger(PushModule.class.getName());

	// handlers
	private WeakReference<Context> contextRef;
	private Handler moduleHandler;
	private Handler socketHandler;
	private Handler reconnectHandler;

	private WebSocketClient socketClient;
	private Runnable reconnectTask;

	// module container
	private ModuleContainer container;

	// socket status
	AtomicBoolean connected = new AtomicBoolean(false);
	/**
	 * True from tryConnect until WS_ACTIVE, WS_INACTIVE or disconnect; together with connected it
	 * suppresses duplicate connects and disconnects.
	 */
	private boolean connecting = false;

	/**
	 * Counts consecutive retries since the last successful WS_ACTIVE; it selects the delay in
	 * getRetryDelay.
	 */
	private int retryCount = 0;

	// network state
	private boolean hasNetwork;

	// startup
	private boolean started;

	// Application call state.
	CallState callState = CallState.CALL_STATE_IDLE;

	// Server address
	private URI serverUri;
	private Timer foregroundCheckTimer = new Timer();

	// ======================
	// Foreground check cycle
	// ======================
	// Used to check if the app is in foreground and websocket is connected,
	// send PING to WebSocket server when the app runs in foreground.
	private Timer keepAliveTimer = new Timer();
	/**
	 * The foreground check runs every 15 s after a first delay of 10 s, and a pong must arrive
	 * within 12 s of its ping.
	 */
	private int checkPeriod = 15 * 1000;
	private int keepAliveTimeout = 12 * 1000;
	/**
	 * Time of the most recent ping, used by onPongReceived to reject late pongs.
	 */
	private long lastActivityTime = 0;
	boolean awaitingKeepAlive = true;
	/**
	 * Runs on foregroundCheckTimer's thread. It reads callState but never sends a ping itself. It
	 * only posts a request (4006) back to this module.
	 */
	TimerTask checkStateTask = new ForegroundCheckTask(this);

	/** Handler of incoming messages from other modules. */
	private class ModuleMessageHandler implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			LOGGER.info("PushModule.onModuleMessage, Msg what:"+msg.what);
			switch (msg.what) {

				// Server address
				case Msg.Business.BS_START_PUSH: {
					// msg.obj must be a URI. If hasNetwork is still false, tryConnect only logs,
					// and the connection opens later when NW_CHANGED reports an active network.
					started = true;
					URI addr = (URI) msg.obj;
					serverUri = addr;
					tryConnect();
					break;
				}

				// Stop.
				case Msg.Business.BS_STOP_PUSH: {
					started = false;
					serverUri = null;
					// Drops any pending retry; even if one ran, tryConnect would refuse because
					// started is now false.
					reconnectHandler.removeCallbacks(reconnectTask);
					disconnect();
					break;
				}

				// Call status.
				case Msg.Call.CA_CALL_STATE_CHANGED: {
					updateCallState(msg);
					break;
				}

				// Network status.
				case Msg.Network.NW_CHANGED: {
					if (((NetworkState) (msg.obj)).isActive()) {
						onNetworkConnected();
					} else {
						onNetworkLost();
					}
				}
				break;

				// Send message over the web socket.
				case Msg.Push.WS_SIGNALING:
					String sendMsg = (String) msg.obj;
					// Category 1 is the code MessageMapping routes to the call module for incoming
					// frames, so signaling uses the same category in both directions.
					socketClient.send(1, sendMsg);
					break;

				// Send message over the web socket with category 0.
				case Msg.Business.BS_ECHO: {
					String data = (String) msg.obj;
					socketClient.send(0, data);
					break;
				}

				// Send ping.
				case Msg.Business.BS_WS_PING:
					// The call state is checked again here because it may have changed after
					// ForegroundCheckTask posted the request.
					if (callState == CallState.CALL_STATE_IDLE ||
							callState == CallState.CALL_STATE_DISCONNECTED) {
						sendPing();
					}
					break;

				// Version info request.
				case Msg.Business.BS_WS_REGISTER:
					Bundle bundle = msg.getData();
					String versionInfo = bundle.getString(AppConfig.getVersionInfoKey());
					LOGGER.info("pushmodule hanle BS_WS_REGISTER, versionInfos = " + versionInfo);
					socketClient.send(3, versionInfo);
					break;

				// Reconnect.
				case Msg.Business.BS_WS_RE_CONNECT:
					// disconnect clears both flags first; otherwise tryConnect would treat the
					// open socket as a duplicate and return.
					disconnect();
					tryConnect();
					break;
			}

			return false;
		}
	}


	private class SocketMessageHandler implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			LOGGER.info("PushModule.onSocketMessage, Msg what:"+msg.what);

			switch (msg.what) {

				// Connected.
				case Msg.Push.WS_ACTIVE: {
					// A WS_ACTIVE that arrives without a pending connect is logged and dropped, so
					// retryCount is not reset.
					if (!connecting) {
						LOGGER.severe("Push Module StateMachine error: receive CONNECTED, but I am not CONNECTING");
						break;
					}

					if (!isSocketOpen()) {
						connected.set(true);
						connecting = false;
						reportToContainer(msg);
						LOGGER.info("WS CONNECTED received!");
					} else {
						LOGGER.warning("Duplicated Socket Connected received");
					}
					// Reached only while connecting, so any successful or duplicate connect ends
					// the retry sequence and cancels a queued retry.
					retryCount = 0;
					reconnectHandler.removeCallbacks(reconnectTask);
					break;
				}

				// Disconnected.
				case Msg.Push.WS_INACTIVE: {
					LOGGER.info("WS DISCONNECTED received!");

					// Connected or connecting: reset state and schedule a reconnect.
					if (isSocketOpen() || connecting) {
						connected.set(false);
						connecting = false;

						reportToContainer(msg);

						String reason = (String) msg.obj;
						int status = msg.arg2;
						// Both kick-out statuses clear started, so the retry block below does not
						// reschedule; the business module receives WS_KICKED_OUT with a string
						// resource in arg1 and the status in arg2.
						if (status == 4003) {
							LOGGER.info("WS INVALID SEC KEY received!");
							started = false;
							reconnectHandler.removeCallbacks(reconnectTask);
							Message message = Message.obtain();
							message.what = Msg.Push.WS_KICKED_OUT;
							message.arg1 = R.string.dialog_kicked_out_security_key_invalid;
							message.arg2 = status;
							forwardToModule(ModuleId.BUSINESS_MODULE, message);
						} else if (status == 4001) {
							LOGGER.info("LOGIN FROM OTHER DEVICE received!");
							started = false;
							reconnectHandler.removeCallbacks(reconnectTask);
							Message message = Message.obtain();
							message.what = Msg.Push.WS_KICKED_OUT;
							message.arg1 = R.string.dialog_kicked_out_content;
							message.arg2 = status;
							forwardToModule(ModuleId.BUSINESS_MODULE, message);
						}

						// Delays grow with retryCount: the first retry waits 2 s, the second 5 s,
						// the fourth 20 s.
						if (started && hasNetwork) {
							reconnectHandler.removeCallbacks(reconnectTask);
							retryCount++;
							long delayMs = getRetryDelay(retryCount);
							LOGGER.info(String.format("delay %ds to retry connect websocket", delayMs / 1000));
							reconnectHandler.postDelayed(reconnectTask, delayMs);
						}
					} else {
						// The event is still reported, but no state changes and no retry is
						// scheduled.
						reportToContainer(msg);
						LOGGER.info("DISCONNECTED is received when I am in DISCONNECTED");
					}
					break;
				}
			}

			return false;
		}
	}


	/**
	 * Create PushModule with Context.
	 *
	 * @param context the context used for foreground checks
	 */
	public PushModule(Context context) {

		this.contextRef = new WeakReference<>(context);

		// Pin the server certificate to the bundled one.
		WebSocketClient.setTrustManagers(new TrustManager[]{new CertificatePinningTrustManager()});

		// Handlers built without a Looper use the Looper of the constructing thread, so module
		// messages, socket events and retries all run on that one thread, which must have a
		// Looper.
		moduleHandler = new Handler(new ModuleMessageHandler());
		socketHandler = new Handler(new SocketMessageHandler());
		reconnectHandler = new Handler();

		socketClient = new WebSocketClient();
		socketClient.setListener(this);

		reconnectTask = new ReconnectTask(this);

		// The timer starts in the constructor, so foreground checks run even before BS_START_PUSH;
		// any ping request is then ignored by sendPing until the socket is connected.
		foregroundCheckTimer.schedule(checkStateTask, 10*1000, checkPeriod);
	}

	public void setServerUri(String serverUri) {
		this.serverUri = URI.create(serverUri);
	}

	@Override
	public void destroy() {
		// The foreground check reads the context, which may be gone once the service is.
		foregroundCheckTimer.cancel();
	}

	@Override
	public ModuleId getModuleTag() {
		return ModuleId.PUSH_MODULE;
	}

	@Override
	public void setContainer(ModuleContainer container) {
		this.container = container;
	}

	public boolean isConnected() {
		return isSocketOpen();
	}

	public boolean isSocketOpen() {
		return connected.get();
	}

	/**
	 * Try to connect to server with serverUri
	 * if the module is started and the network is available.
	 */
	final void tryConnect() {
		// Guards against a second connect while one is open or pending, e.g. when NW_CHANGED and a
		// queued reconnectTask arrive together.
		if (isSocketOpen() || connecting) {
			LOGGER.info("Duplicated tryConnect has been called");
			return;
		}

		// Check network state.
		if (started && hasNetwork) {
			// Open connection.
			connecting = true;
			// Each attempt gets a new SocketWriterHandler, so writers from earlier connections are
			// not reused.
			socketClient.connect(new SocketWriterHandler(), serverUri, null);
		} else {
			LOGGER.info("tryConnect is called when startup is "+started
					+",  hasNetwork is "+hasNetwork);
		}
	}


	private void disconnect() {
		if (isSocketOpen() || connecting) {
			connected.set(false);
			connecting = false;

			Message message = Message.obtain();
			message.what = Msg.Push.WS_INACTIVE;
			// Both flags are cleared before the client is closed, so a WS_INACTIVE that the client
			// reports afterwards takes the else branch and schedules no retry.
			reportToContainer(message);

			socketClient.disconnect();
		} else {
			LOGGER.info("disconnect has been called when I am in DISCONNECTED");
		}
	}

	final boolean isAppInForeground() {
		String packageName = contextRef.get().getPackageName();
		ActivityManager am =
				(ActivityManager) contextRef.get().getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested; the app counts as foreground when that task's top
		// activity belongs to this package.
		List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
		ComponentName componentName = null;
		if (taskInfos != null && taskInfos.size() > 0) {
			componentName = taskInfos.get(0).topActivity;
			if (componentName.getPackageName().equals(packageName)) {
				return true;
			}
		} else {
			LogWriter.info("checkrunning - failed to get  runningTaskInfo");
		}
		return false;
	}


	private void sendPing() {
		if (connected.get()) {
			lastActivityTime = System.currentTimeMillis();
			socketClient.sendPing();
			awaitingKeepAlive = true;
			// Every ping schedules its own KeepAliveTask, which fires 12 s later and checks
			// awaitingKeepAlive.
			keepAliveTimer.schedule(new KeepAliveTask(this), keepAliveTimeout);
		}
	}

	@Override
	public  void onPongReceived() {
		// A pong 5 s after its ping clears the flag before KeepAliveTask fires at 12 s; a pong at
		// 13 s is ignored, and the task will already have requested a reconnect.
		if (System.currentTimeMillis() - lastActivityTime <= keepAliveTimeout) {
			awaitingKeepAlive = false;
		}
	}

	private void onNetworkConnected() {
		hasNetwork = true;
		tryConnect();
	}


	private void onNetworkLost() {
		hasNetwork = false;
		disconnect();
	}


	void forwardToModule(ModuleId moduleId, Message msg) {
		// Sends to one named module, whereas reportToContainer passes no target module to the
		// container.
		container.sendMessage(getModuleTag(), moduleId, msg);
	}


	private void reportToContainer(Message msg) {
		container.sendMessage(getModuleTag(), msg);
	}


	private void updateCallState(Message msg) {
		Bundle bundle = msg.getData();
		// The sender must put a CallState under the key "state" in the message data.
		this.callState = (CallState)bundle.getSerializable("state");
	}

	/**
	 * For example, retryCount 1 gives 2000 ms, 2 gives 5000 ms, 4 gives 20000 ms, and 3 or any
	 * count of 5 or more keeps the default 10000 ms.
	 */
	private long getRetryDelay(int retryCount) {
		long delaySec = 10;
		switch(retryCount) {
			case 1: delaySec = 2;
				break;
			case 2: delaySec = 5;
				break;
			case 3: break;
			case 4: delaySec = 20;
				break;
			default: break;
		}
		return delaySec * 1000;
	}

	@Override
	public void onMessage(ModuleId module, Message msg) {
		// The sending module is ignored; handling moves onto moduleHandler's thread.
		moduleHandler.sendMessage(msg);
	}

	@Override
	public void onConnected() {
		Message message = Message.obtain();
		message.what = Msg.Push.WS_ACTIVE;
		// The call module gives the engine the address this socket uses.
		message.getData().putString("localAddress", socketClient.getLocalAddress());

		// Handle on the socket handler's thread.
		socketHandler.sendMessage(message);
	}

	@Override
	public void onDisconnected(int errCode, String reason) {
		Message message = Message.obtain();
		message.what = Msg.Push.WS_INACTIVE;
		message.obj = reason;
		message.arg2 = errCode;

		// Handle on the socket handler's thread.
		socketHandler.sendMessage(message);
	}

	@Override
	public void onWsMessage(int what, String data) {
		// Frames containing "crypto" are kept out of the log.
		if (data.indexOf("crypto") < 0) {
			LOGGER.info("PushModule.onWSMessage, category(" + what + "), msg:" + data);
		}

		// Autotest frames keep their raw category as the what value and go to the activity proxy
		// module instead of through MessageMapping.
		if (MessageMapping.CODE_AUTOTEST == what) {
			LOGGER.info(data + " will be handled by autotest: " + what);
			Message message = Message.obtain();
			message.what = what;
			message.obj = data;
			forwardToModule(ModuleId.ACTIVITY_PROXY_MODULE, message);

		} else {
			ModuleId moduleId = MessageMapping.getModuleForCode(what);
			int msgCode = MessageMapping.getWhatForCode(what);
			if (moduleId != null) {
				Message message = Message.obtain();
				message.what = msgCode;
				message.obj = data;
				forwardToModule(moduleId, message);
			} else {
				LOGGER.log(Level.SEVERE, "ignore message because no module for code=" + what);
			}
		}
	}

	@Override
	public void onWsStatus(int status, String reason) {

	}

	public void sendAutotestMessage(String msg) {

		LOGGER.info("autotest send to web server msg: " + msg);
		if (msg != null&& isSocketOpen()) {
			// 201 is MessageMapping.CODE_AUTOTEST, the same category onWsMessage uses for incoming
			// autotest frames.
			socketClient.send(201, msg);
		}
	}

}
