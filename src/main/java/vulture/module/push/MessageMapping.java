/*
 * Maps the numeric category of an incoming WebSocket frame to the module that should receive it
 * and the Message.what it is delivered with; PushModule.onWsMessage calls both lookups for each
 * frame. Codes 2, 3, 20 and 200 all go to the business module but with different what values, and
 * code 1 goes to the call module. CODE_AUTOTEST appears in neither table because onWsMessage
 * handles it before any lookup.
 */
package vulture.module.push;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.valvirex.shared.Msg;

import vulture.module.core.ModuleId;

public class MessageMapping {
	public static final int CODE_DEFAULT = 0;
	public static final int CODE_CALL = 1;
	public static final int CODE_BUSINESS = 2;
    public static final int CODE_BUSINESS_SECOND = 3;
	public static final int CODE_BUSINESS_20 = 20;
	public static final int CODE_BUSINESS_200 = 200;
	public static final int CODE_AUTOTEST = 201;

	private static final SparseArray<ModuleId> MODULE_BY_CODE;
	private static final SparseIntArray WHAT_BY_CODE;
	static {
		MODULE_BY_CODE = new SparseArray<>();
		// Code 0 is stored with a null module, so getModuleForCode returns null for it just as it
		// does for unknown codes, and PushModule drops such frames.
		MODULE_BY_CODE.append(CODE_DEFAULT, null);
		MODULE_BY_CODE.append(CODE_CALL, ModuleId.CALL_MODULE);
		MODULE_BY_CODE.append(CODE_BUSINESS, ModuleId.BUSINESS_MODULE);
        MODULE_BY_CODE.append(CODE_BUSINESS_SECOND, ModuleId.BUSINESS_MODULE);
		MODULE_BY_CODE.append(CODE_BUSINESS_20, ModuleId.BUSINESS_MODULE);
		MODULE_BY_CODE.append(CODE_BUSINESS_200, ModuleId.BUSINESS_MODULE);


		WHAT_BY_CODE = new SparseIntArray();
		WHAT_BY_CODE.append(CODE_DEFAULT, Msg.Push.WS_DUMMY);
		WHAT_BY_CODE.append(CODE_CALL, Msg.Push.WS_SIGNALING);
		WHAT_BY_CODE.append(CODE_BUSINESS, Msg.Push.WS_BUSINESS);
        WHAT_BY_CODE.append(CODE_BUSINESS_SECOND, Msg.Push.WS_REAL_NOTIFICATION);
		WHAT_BY_CODE.append(CODE_BUSINESS_20, Msg.Push.WS_BIND);
		WHAT_BY_CODE.append(CODE_BUSINESS_200, Msg.Push.WS_DUMMY);
	}

	/**
	 * Get destination module for message code.
	 *
	 * @param code Code of the message.
	 * @return : Module of the code.
	 */
	public static ModuleId getModuleForCode(int code) {
		return MODULE_BY_CODE.get(code, null);
	}

	/**
	 * Get message 'what' code for message code.
	 *
	 * @param code Code of the message
	 * @return: message 'what' code.
	 */
	public static int getWhatForCode(int code) {
		// An unmapped code such as 7 yields WS_DUMMY, but it also has no module, so PushModule
		// never delivers that value.
		return WHAT_BY_CODE.get(code, Msg.Push.WS_DUMMY);
	}
}
