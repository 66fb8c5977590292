/*
 * Stores and reads the signed-in account's local data (login response, contacts, devices, circles,
 * notifications, recordings, key events, albums, uploads, promotions, call records) through
 * ORMLite DAOs of a per-account UserDBHelper, plus a few rows in DBManager's system database. The
 * helper is bound lazily: getDbHelper calls checkNeedLogin, which binds the active account's
 * helper through initDbHelper and then reads the login row, and nearly every method reaches the
 * database through getDbHelper. The login row is cached in userinfo and dropped after each write
 * to it, so later reads reload it. List replacements (contacts, devices, recordings) run inside
 * callBatchTasks as delete-then-rewrite. Most methods catch SQL errors, log them and return null,
 * zero or an empty result, or skip the write, instead of throwing.
 */
package vulture.business;

import android.log.LogWriter;

import com.valvirex.db.DBManager;
import com.valvirex.db.SystemTable;
import com.valvirex.db.helper.UserDBHelper;
import com.valvirex.libra.web.api.rest.data.Album;
import com.valvirex.libra.web.api.rest.data.AlbumItem;
import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.DeviceNemoCircle;
import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoNotification;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.Promotion;
import com.valvirex.libra.web.api.rest.data.ServerConfigResponse;
import com.valvirex.libra.web.api.rest.data.UploadFile;
import com.valvirex.libra.web.api.rest.data.UserConfig;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;
import com.valvirex.libra.web.api.rest.data.UserNotification;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.libra.web.api.rest.data.VodStorageSpace;
import com.valvirex.libra.web.api.rest.data.WelcomeOperation;
import com.valvirex.libra.web.api.rest.data.util.NotificationConverter;
import com.valvirex.vulture.api.business.CallRecord;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.util.TextUtils;

import vulture.api.types.Uris;

public class DatabaseAccessor {
	/**
	 * Default cap on stored type-1 key events per device in saveTopKeyEvent, used when the device
	 * config gives no positive number.
	 */
	private static final int MAX_NEMO_KEY_EVENTS = 10;

	/**
	 * Lazily loaded login row of the bound account's database; null means it was not read yet or
	 * was dropped by clearCachedUserInfo, so the next getLoginResponse queries again.
	 */
	private LoginResponse userinfo;

	public LoginResponse getLoginResponse() {
		// Reads only on a cache miss; a failed or empty lookup leaves the field null, so each
		// later call retries the query.
		if (userinfo == null) {
			try {
				// The account's login data is the single row with id 1 of the login table in
				// whichever database getDbHelper currently points at.
				userinfo = getDbHelper().getLoginRespDao().queryForId(1l);
				LogWriter.debug("DatabaseAccessor userinfo:" + userinfo);
			} catch (SQLException e) {
				LogWriter.error("DatabaseAccessor sql error", e);
			}
			LogWriter.debug("DatabaseAccessor userinfo is " + userinfo);
		}
		return userinfo;
	}

	/**
	 * Called after each write that touches the login row or the profile and device it holds, so
	 * the next reader gets the stored state instead of the object held from before the write.
	 */
	private void clearCachedUserInfo() {
		userinfo = null;
	}

	/**
	 * Mutates the profile held by the cached login response, saves it to the profile table, then
	 * drops the cache so getLoginResponse reloads it; on an SQL error the cache keeps the mutated
	 * object.
	 */
	public void updateCurrentUserDisplayName(String name) {
		UserProfile up = getLoginUser();
		up.setDisplayName(name);
		try {
			getDbHelper().getUserProfileDao().update(up);
			clearCachedUserInfo();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Same flow as updateCurrentUserDisplayName, for the picture field.
	 */
	public void updateCurrentUserProfilePicture(String profilePic) {
		UserProfile up = getLoginUser();
		up.setProfilePicture(profilePic);
		try {
			getDbHelper().getUserProfileDao().update(up);
			clearCachedUserInfo();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Both getters go through getLoginResponse, so the first call may load the login row; they
	 * return null when no login row is stored.
	 */
	public UserProfile getLoginUser() {
		return getLoginResponse() == null ? null : getLoginResponse()
				.getUserProfile();
	}

	public UserDevice getLoginDevice() {
		return getLoginResponse() == null ? null : getLoginResponse()
				.getUserDevice();
	}

	/**
	 * Only acts when a login row exists; the prompt is stored on that row and the cache is dropped
	 * after a successful update.
	 */
	public void updateUserKickedOutPrompt(String prompt) {
		LoginResponse lr = getLoginResponse();
		if (lr != null) {
			lr.setKickedOutPrompt(prompt);
			try {
				getDbHelper().getLoginRespDao().update(lr);
				clearCachedUserInfo();
			} catch (SQLException e) {
				LogWriter.error("sql error", e);
			}
		}
	}

	/**
	 * Decides from the system database's active user whether a login is required. With an active
	 * user it binds the per-account helper first, which getLoginResponse then reads through; a
	 * missing login row still means login is needed. Otherwise the stored server URL becomes the
	 * address for later requests and the result is false. Synchronized so concurrent first calls
	 * from getDbHelper run this check one at a time.
	 */
	public synchronized boolean checkNeedLogin() {
		boolean needLogin = true;
		LogWriter.debug(">>DatabaseAccessor checkNeedLogin"
				+ Thread.currentThread().getId() + ":"
				+ Thread.currentThread());
		SystemTable cai = DBManager.getSysDbHelper().getActiveUser();
		LogWriter.debug("DatabaseAccessor checkNeedLogin info:" + cai);
		if (cai != null) {
			initDbHelper(cai.getUserId());
			// Returns true here although the helper is now bound, so this getDbHelper call yields
			// null while later calls find the bound helper.
			if (getLoginResponse() == null) {
				LogWriter.debug("DatabaseAccessor LoginResponse null");
				return needLogin;
			}
			Uris.setServerAddress(getLoginResponse()
					.getServerUrl());
		}
		// Reached with an active user only after the server address was set, so the result is
		// false then and true when no active user exists.
		needLogin = cai == null;
		return needLogin;
	}

	/**
	 * Switches this accessor to the last logged-in account's database as a side effect, and later
	 * calls keep using that helper. Returns null when the system database has no such user.
	 */
	public LoginResponse getLastLoginUser() {
		LoginResponse lr = null;
		SystemTable cai = DBManager.getSysDbHelper().getLastLoginUser();
		if (cai != null) {
			initDbHelper(cai.getUserId());
			lr = getLoginResponse();
		}
		return lr;
	}

	/**
	 * Writes in order: marks the account logged in within the system database, then stores the
	 * login row, the profile and the device in the per-account database. Any exception stops the
	 * remaining writes and is only logged. The cache is cleared in every case so the next read
	 * reflects what was actually stored.
	 */
	public void saveLoginResponse(LoginResponse loginResponse) {
		LogWriter.info(">>saveLoginResponse" + loginResponse);
		try {
			setUserLoggedIn(loginResponse.getUserProfile().getId());
			getDbHelper().getLoginRespDao().createOrUpdate(loginResponse);
			// State 2 keeps the own profile out of the state-1 and state-4 lists that
			// getRequestContacts and getContacts return.
			loginResponse.getUserProfile().setState(2);
			getDbHelper().getUserProfileDao().createOrUpdate(
					loginResponse.getUserProfile());
			getDbHelper().getUserDeviceDao().createOrUpdate(
					loginResponse.getUserDevice());
			LogWriter.info("<<aveLoginResponse");
		} catch (Exception ex) {
			LogWriter.error("saveLoginResponse sql error", ex);
		}
		clearCachedUserInfo();
	}

	public void setUserLoggedIn(long accountID) {
		DBManager.getSysDbHelper().setUserLoggedIn(accountID);
	}

	/**
	 * Needs the login row to know which account to log out; without it only the cache is cleared.
	 */
	public void saveUserLogout() {
		if (getLoginResponse() != null
				&& getLoginResponse().getUserProfile() != null)
			DBManager.getSysDbHelper().setUserLogout(
					getLoginResponse().getUserProfile().getId());
		clearCachedUserInfo();
	}

	/**
	 * Replaces the stored contact list in one batch: state-4 profiles other than the logged-in
	 * user are deleted, then each given contact is written with state 4, the state getContacts
	 * reads. Contacts absent from the new list are therefore removed.
	 */
	public void saveContactList(final List<UserProfile> contacts) {
		try {
			getDbHelper().getUserProfileDao().callBatchTasks(
					new Callable<Object>() {

						@Override
						public Object call() throws Exception {
							// Deleting before the inserts is what removes contacts missing from
							// the new list; running both inside callBatchTasks groups them into
							// one batch.
							deleteAllContactsExceptMe();
							for (UserProfile r : contacts) {
								r.setState(4);
								getDbHelper().getUserProfileDao()
										.createOrUpdate(r);
							}
							return null;
						}

						private void deleteAllContactsExceptMe() {
							DeleteBuilder<UserProfile, Long> db = getDbHelper()
									.getUserProfileDao().deleteBuilder();
							Where<UserProfile, Long> where = db.where();
							try {
								// The id guard protects the logged-in profile even if its state
								// were 4; without a login row every state-4 profile is removed.
								if (getLoginResponse() != null
										&& getLoginResponse().getUserProfile() != null) {
									where.ne("id", getLoginResponse()
											.getUserProfile().getId());
									where.and().eq("state", 4);
								} else {
									where.eq("state", 4);
								}
								// A delete failure is swallowed without logging, so the loop above
								// still writes the new contacts over the old rows.
								db.delete();
							} catch (SQLException e) {
							}
						}
					});
		} catch (Exception ex) {
			LogWriter.error("sql error", ex);
		}
	}

	/**
	 * Adds or refreshes pending requests as state 1, the state getRequestContacts reads, without
	 * deleting earlier ones; null input does nothing.
	 */
	public void saveContactsRequested(final List<UserProfile> contacts) {
		if (contacts == null) {
			return;
		}
		try {
			getDbHelper().getUserProfileDao().callBatchTasks(
					new Callable<Object>() {

						@Override
						synchronized public Object call() throws Exception {
							for (UserProfile r : contacts) {
								r.setState(1);
								getDbHelper().getUserProfileDao()
										.createOrUpdate(r);
							}
							return null;
						}
					});
		} catch (Exception ex) {
			LogWriter.error("sql error", ex);
		}
	}

	/**
	 * Profiles with state 1, as written by saveContactsRequested and saveRequestedFriend, in
	 * ascending id order; null on an SQL error.
	 */
	public List<UserProfile> getRequestContacts() {
		List<UserProfile> contacts = null;
		try {
			QueryBuilder<UserProfile, Long> db = getDbHelper()
					.getUserProfileDao().queryBuilder();
			db.where().eq("state", 1);
			db.orderBy("id", true);
			contacts = db.query();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return contacts;
	}

	/**
	 * Profiles with state 4, the state saveContactList and updateToFriend assign, ascending by id;
	 * null on an SQL error.
	 */
	public List<UserProfile> getContacts() {
		List<UserProfile> contacts = null;
		try {
			QueryBuilder<UserProfile, Long> db = getDbHelper()
					.getUserProfileDao().queryBuilder();
			db.where().eq("state", 4);
			db.orderBy("id", true);
			contacts = db.query();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return contacts;
	}

	/**
	 * Null when no login row or profile is loaded; otherwise the seen type-2 devices owned by the
	 * logged-in profile.
	 */
	public List<UserDevice> getMyDevices() {
		return getLoginResponse() == null ? null
				: getLoginResponse().getUserProfile() == null ? null
						: getDevicesByContactId(getLoginResponse()
								.getUserProfile().getId());
	}

	/**
	 * Circles whose manager is the logged-in profile; null without a login row or profile.
	 */
	public List<NemoCircle> getMyNemoCircles() {
		return getLoginResponse() == null ? null
				: getLoginResponse().getUserProfile() == null ? null
						: queryNemoCircleByManagerId(getLoginResponse()
								.getUserProfile().getId());
	}

	/**
	 * Matches only rows that saveSyncDeviceListResponse marked as seen with type 2, so other
	 * device rows of the same profile are left out.
	 */
	private List<UserDevice> getDevicesByContactId(long contactID) {
		List<UserDevice> devices = null;
		try {
			QueryBuilder<UserDevice, Long> db = getDbHelper()
					.getUserDeviceDao().queryBuilder();
			Where<UserDevice, Long> where = db.where();
			where.eq("seenDevice", true);
			where.and().eq("userProfileID", contactID);
			where.and().eq("type", 2);
			devices = db.query();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return devices;
	}

	/**
	 * Storage space and user config are each kept as a single row with id 1; null if absent or on
	 * error.
	 */
	public VodStorageSpace getMyStorageSpace() {
		VodStorageSpace vss = null;
		try {
			vss = getDbHelper().getVodStorageSpaceDao().queryForId(1l);
		} catch (Exception e) {
			LogWriter.error("sql error when get sotrage space", e);
		}
		return vss;
	}

	public UserConfig getUserConfig() {
		UserConfig config = null;
		try {
			config = getDbHelper().getUserConfigDao().queryForId(1l);
		} catch (SQLException e) {
			LogWriter.error("sql error when get sotrage space", e);
		}
		return config;
	}

	/**
	 * All seen type-2 devices of any owner, grouped by ascending owner id.
	 */
	public List<UserDevice> getDevicesForDeviceList() {
		List<UserDevice> devices = null;
		try {
			QueryBuilder<UserDevice, Long> db = getDbHelper()
					.getUserDeviceDao().queryBuilder();
			Where<UserDevice, Long> where = db.where();
			where.eq("seenDevice", true);
			where.and().eq("type", 2);
			db.orderBy("userProfileID", true);
			devices = db.query();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return devices;
	}

	/**
	 * Device configs share their device's id, because saveSyncDeviceListResponse copies the device
	 * id into the config before saving it.
	 */
	public Config getUserDeviceConfigById(long deviceId) {
		Config r = null;
		try {
			r = getDbHelper().getConfigDao().queryForId(deviceId);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return r;
	}

	/**
	 * Every recording of every device, newest start time first; null on error.
	 */
	public List<VodFile> getVodFiles() {
		List<VodFile> vodFiles = null;
		try {
			vodFiles = getDbHelper().getVodFileDao().queryBuilder()
					.orderBy("startTime", false).query();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return vodFiles;
	}

	public VodFile getVodFileById(long mediaId) {
		VodFile vodFile = null;
		try {
			vodFile = getDbHelper().getVodFileDao().queryForId(mediaId);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return vodFile;
	}

	/**
	 * Unlike the other methods this checks for a missing helper and returns null instead of using
	 * it; getDbHelper yields none when checkNeedLogin reports that login is needed.
	 */
	public ServerConfigResponse getServerConfigResp() {
		ServerConfigResponse resp = null;
		if (getDbHelper() == null) {
			return resp;
		}
		try {
			resp = getDbHelper().getServerConfigRespDao().queryForId(1l);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return resp;
	}

	public void deleteVodFile(long vodId) {
		try {
			getDbHelper().getVodFileDao().deleteById(vodId);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Only type-1 events of the device, newest start time first; saveTopKeyEvent relies on this
	 * order when it trims from the tail.
	 */
	public List<KeyNemoEvent> getKeyNemoEvents(long deviceId) {
		List<KeyNemoEvent> keyNemoEvents = null;
		try {
			keyNemoEvents = getDbHelper().getKeyNemoEventDao().queryBuilder()
					.orderBy("startTime", false).where()
					.eq("type", 1).and()
					.eq("device", deviceId).query();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return keyNemoEvents;
	}

	public void removeKeyNemoEvent(long eventId) {
		try {
			getDbHelper().getKeyNemoEventDao().deleteById(eventId);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Loads the event, overwrites description, circle visibility and the operator with the
	 * logged-in user's id, then saves it.
	 */
	public void updateKeyNemoEvent(long eventId, String desc,
			boolean openToCircle) {
		try {
			KeyNemoEvent event = getKeyNemoEvent(eventId);
			event.setDisplayName(desc);
			event.setOpenToCircle(openToCircle);
			event.setOperator(getLoginUser().getId());
			getDbHelper().getKeyNemoEventDao().update(event);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	public KeyNemoEvent getKeyNemoEvent(long eventId) {
		KeyNemoEvent event = null;
		try {
			event = getDbHelper().getKeyNemoEventDao().queryForId(eventId);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return event;
	}

	public void saveVodStorageSpaceResponse(final VodStorageSpace resp) {
		if (resp != null) {
			try {
				getDbHelper().getVodStorageSpaceDao().createOrUpdate(resp);
			} catch (Exception e) {
				LogWriter.error("sql error when sync storage space", e);
			}
		}
	}

	public void createOrUpdateUserDeviceConfig(final Config deviceC) {
		if (deviceC != null) {
			try {
				getDbHelper().getConfigDao().createOrUpdate(deviceC);
			} catch (Exception e) {
				LogWriter.error("sql error when save user device Config", e);
			}
		}
	}

	/**
	 * Writes the raw string into the enableAutoRecord column of the config whose id is the device
	 * id, without loading the row; no matching row means nothing changes.
	 */
	public void updateEnableAutoRecord(long deviceId, String reds) {
		try {
			UpdateBuilder<Config, Long> db = getDbHelper().getConfigDao()
					.updateBuilder();
			db.updateColumnValue("enableAutoRecord", reds);
			Where<Config, Long> where = db.where();
			where.eq("id", deviceId);
			db.update();
		} catch (Exception e) {
			LogWriter.error("sql error when save user device Config", e);
		}
	}

	/**
	 * Replaces the synced device list inside one batch: seen devices other than the logged-in one
	 * are deleted, then each given device is stored as a seen type-2 device together with its
	 * config. Devices missing from the new list are thus removed, and null input does nothing.
	 */
	public void saveSyncDeviceListResponse(final List<UserDevice> devices) {
		LogWriter.info(">>saveSyncDeviceListResponse:" + devices);
		if (devices != null) {
			try {
				getDbHelper().getUserDeviceDao().callBatchTasks(
						new Callable<Boolean>() {
							@Override
							public Boolean call() throws Exception {
								deleteAllDevicesExceptThis();
								for (UserDevice r : devices) {
									r.setType(2);
									r.setSeenDevice(true);
									// Config rows share their device's id so
									// getUserDeviceConfigById(deviceId) finds them; each device
									// must carry a config here.
									r.getConfig().setId(r.getId());
									getDbHelper().getUserDeviceDao()
											.createOrUpdate(r);
									createOrUpdateUserDeviceConfig(r
											.getConfig());
								}
								LogWriter.info("<<saveSyncDeviceListResponse call:"
										+ devices);
								return true;
							}

							private void deleteAllDevicesExceptThis() {
								DeleteBuilder<UserDevice, Long> db = getDbHelper()
										.getUserDeviceDao().deleteBuilder();
								Where<UserDevice, Long> where = db.where();
								try {
									// Keeps the logged-in device's row; without a login row every
									// seen device is removed before the new list is written.
									if (getLoginResponse() != null
											&& getLoginResponse()
													.getUserProfile() != null) {
										where.ne("id", getLoginResponse()
												.getUserDevice().getId());
										where.and().eq("seenDevice", true);
									} else {
										where.eq("seenDevice", true);
									}

									db.delete();
								} catch (SQLException e) {
									LogWriter.error("sql error", e);
								}
							}
						});
			} catch (Exception ex) {
				LogWriter.error("Exception e", ex);
			}
		}

	}

	public void saveUserConfigResponse(final UserConfig conf) {
		if (conf != null) {
			try {
				getDbHelper().getUserConfigDao().createOrUpdate(conf);
			} catch (Exception e) {
				LogWriter.error("sql error when sync storage space", e);
			}
		}
	}

	/**
	 * Clears circles and both link tables entirely, for every device and user; the first SQL error
	 * stops the remaining deletes.
	 */
	public void deleteAllNemoCircles() {
		try {
			getDbHelper().getNemoCircleDao().deleteBuilder().delete();
			getDbHelper().getDeviceNemoCircle().deleteBuilder().delete();
			getDbHelper().getUserNemoCircle().deleteBuilder().delete();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Circles are removed per device id through nemo_id, and user and device links per circle id;
	 * the two arrays are independent and not matched by index. Neither may be null, and the first
	 * SQL error stops the remaining deletes.
	 */
	public void deleteNemoCirclesWithDeviceIds(long[] deviceinds,
			long[] circleids) {
		try {
			for (int i = 0; i < deviceinds.length; i++) {
				DeleteBuilder<NemoCircle, Long> db = getDbHelper()
						.getNemoCircleDao().deleteBuilder();
				db.where().eq("nemo_id", deviceinds[i]);
				db.delete();
			}
			for (int i = 0; i < circleids.length; i++) {

				DeleteBuilder<DeviceNemoCircle, Long> db = getDbHelper()
						.getDeviceNemoCircle().deleteBuilder();
				db.where().eq("circle_id", circleids[i]);
				db.delete();
				DeleteBuilder<UserNemoCircle, Long> db2 = getDbHelper()
						.getUserNemoCircle().deleteBuilder();
				db2.where().eq("circle_id", circleids[i]);
				db2.delete();
			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Replaces one device's recordings in a batch: read marks are carried over from stored rows
	 * with the same id, then the stored rows of the first entry's device are deleted and the whole
	 * list is written back. An empty or null list leaves the table untouched.
	 */
	public void saveRecordingFiles(final List<VodFile> vodFiles) {

		if (vodFiles != null && vodFiles.size() > 0) {

			try {
				getDbHelper().getVodFileDao().callBatchTasks(
						new Callable<Object>() {

							@Override
							public Object call() throws Exception {
								for (VodFile vodFile : vodFiles) {
									VodFile origin = getDbHelper()
											.getVodFileDao().queryForId(
													vodFile.getId());
									if (origin != null) {
										// avoid delete vodfiles and losing
										// hasread value
										vodFile.setHasRead(origin.isHasRead());
									}
								}
								DeleteBuilder<VodFile, Long> db = getDbHelper()
										.getVodFileDao().deleteBuilder();
								// Files in the list that belong to another device are still
								// written, but their old rows are not cleared.
								db.where().eq("device",
										vodFiles.get(0).getDevice());
								db.delete();

								for (VodFile vodFile : vodFiles) {
									getDbHelper().getVodFileDao()
											.createOrUpdate(vodFile);
								}
								return null;
							}
						});
			} catch (Exception e) {
				LogWriter.error("sql error", e);
			}
		}
	}

	/**
	 * Stores a VodFile built from the event, so a favorited event also shows among the recordings.
	 */
	public void saveVodToFavorite(KeyNemoEvent kne) {
		VodFile vod = new VodFile(kne);
		try {
			getDbHelper().getVodFileDao().createOrUpdate(vod);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	public void saveVodFile(VodFile vod) {
		try {
			getDbHelper().getVodFileDao().createOrUpdate(vod);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	// below for Notifications

	public List<Notification> getNotificationByReadStatus(int readStatus) {
		// Combines user and nemo notifications whose readStatus equals the argument, newest first;
		// 0 is what new notifications get and 1 what updateNotifsToHasRead writes. Null on any
		// exception.
		List<Notification> Notifications = null;
		try {

			List<UserNotification> unreadListUser = getDbHelper()
					.getUserNotificationDao().queryForEq("readStatus",
							readStatus);
			List<NemoNotification> unreadListNemo = getDbHelper()
					.getNemoNotificationDao().queryForEq("readStatus",
							readStatus);
			Notifications = sumNotifications(unreadListUser, unreadListNemo);

		} catch (Exception ex) {
			LogWriter.error("sql error", ex);
		}

		return Notifications;
	}

	/**
	 * Converts both lists to the common Notification type and sorts the union by descending
	 * timestamp; null or empty inputs contribute nothing, so the result is never null.
	 */
	public List<Notification> sumNotifications(
			List<UserNotification> usernotifList,
			List<NemoNotification> nemonotifList) {
		List<Notification> Notifications = new ArrayList<>();
		if (usernotifList != null && usernotifList.size() > 0) {
			Notifications.addAll(NotificationConverter
					.convertUserNotificationListToNotificationList(usernotifList));
		}
		if (nemonotifList != null && nemonotifList.size() > 0) {
			Notifications.addAll(NotificationConverter
					.convertNemoNotificationListToNotificationList(nemonotifList));
		}

		// The comparator returns 1 when the right item is newer, so newer items move forward:
		// timestamps 5, 9, 7 sort to 9, 7, 5. Comparing with > and < instead of subtracting avoids
		// long-to-int overflow.
		Collections.sort(Notifications, new Comparator<Notification>() {

			@Override
			public int compare(Notification ln, Notification rn) {
				return rn.getTimestamp() > ln.getTimestamp() ? 1 : rn
						.getTimestamp() < ln.getTimestamp() ? -1 : 0;
			}
		});

		return Notifications;
	}

	public List<NemoNotification> getNemoNotificationByReadStatus(int readStatus) {
		List<NemoNotification> Notifications = null;
		try {

			List<NemoNotification> unreadListNemo = getDbHelper()
					.getNemoNotificationDao().queryForEq("readStatus",
							readStatus);
			Notifications = unreadListNemo;

		} catch (Exception ex) {
			LogWriter.error("sql error", ex);
		}

		return Notifications;
	}

	/**
	 * User notifications count only when they have a source device, while every nemo notification
	 * counts. The per-list order is redone by sumNotifications, and an SQL error returns an empty
	 * list.
	 */
	public List<Notification> getAllNotifications() {
		List<Notification> Notifications = new ArrayList<Notification>();
		try {
			QueryBuilder<UserNotification, Long> db = getDbHelper()
					.getUserNotificationDao().queryBuilder();
			db.where().isNotNull("sourceNemoId");
			List<UserNotification> unreadListUser = db
					.orderBy("timestamp", false).query();
			List<NemoNotification> unreadListNemo = getDbHelper()
					.getNemoNotificationDao().queryBuilder()
					.orderBy("timestamp", false).query();
			Notifications = sumNotifications(unreadListUser, unreadListNemo);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return Notifications;

	}

	/**
	 * A device's notifications, newest first: the user notifications from the device
	 * (sourceNemoId) and the requests to it (requesteeNemoId), only the unread ones with
	 * unreadOnly. A size above 0 keeps one page of that many (page 1 holds the newest).
	 */
	public List<Notification> getNotificationsOfDevice(long deviceId, long size, int page, boolean unreadOnly) {
		List<Notification> Notifications = new ArrayList<Notification>();
		try {
			// SelectArg binds the device id as a statement argument instead of writing it into the
			// SQL text.
			Where<UserNotification, Long> users = getDbHelper().getUserNotificationDao().queryBuilder()
					.where().eq("sourceNemoId", new SelectArg(deviceId));
			Where<NemoNotification, Long> nemos = getDbHelper().getNemoNotificationDao().queryBuilder()
					.where().eq("requesteeNemoId", new SelectArg(deviceId));
			// The filter on readStatus 0 matches the status that newly stored notifications
			// receive.
			if (unreadOnly) {
				users.and().eq("readStatus", new SelectArg(0));
				nemos.and().eq("readStatus", new SelectArg(0));
			}
			Notifications = sumNotifications(users.query(), nemos.query());
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		// Pages are cut after merging and sorting, and also from the empty list left by an SQL
		// error. With 25 notifications and size 10: page 2 gives end = min(25, 20) = 20 and start
		// = min(20, 10) = 10, items 10 to 19; page 3 gives 20 to 24; page 4 gives start = end =
		// 25, an empty page.
		if (size > 0) {
			int end = (int) Math.min(Notifications.size(), page * size);
			// The copy detaches the page from the full list, since subList is only a view of it.
			Notifications = new ArrayList<Notification>(Notifications.subList((int) Math.min(end, (page - 1) * size), end));
		}
		return Notifications;
	}

	public List<NemoNotification> getAllNemoNotifications() {
		List<NemoNotification> Notifications = null;
		try {
			QueryBuilder<NemoNotification, Long> db = getDbHelper()
					.getNemoNotificationDao().queryBuilder();
			List<NemoNotification> unreadListNemo = db.orderBy("timestamp",
					false).query();
			Notifications = unreadListNemo;

		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return Notifications;
	}

	public void deleteUserNotificationById(long resId) {
		try {
			getDbHelper().getUserNotificationDao().deleteById(resId);
		} catch (SQLException ex) {
			LogWriter.error("sql error", ex);
		}
	}

	/**
	 * Removes each nemo notification addressed to the given device through requesteeNemoId, one
	 * row at a time; user notifications are left alone.
	 */
	public void deleteNotificationByNemoId(long resId) {

		try {
			List<NemoNotification> ls = getDbHelper().getNemoNotificationDao()
					.queryForEq("requesteeNemoId", resId);
			for (NemoNotification e : ls) {
				getDbHelper().getNemoNotificationDao().delete(e);
			}
		} catch (SQLException ex) {
			LogWriter.error("sql error", ex);
		}
	}

	// READ
	public void updateNotifsToHasRead(Long deviceId) {
		// Without a device every user and nemo notification becomes read, else the device's (as
		// getNotificationsOfDevice finds them).
		try {
			UpdateBuilder<UserNotification, Long> db = getDbHelper()
					.getUserNotificationDao().updateBuilder();
			db.updateColumnValue("readStatus", 1);
			if (deviceId != null) {
				db.where().eq("sourceNemoId", new SelectArg(deviceId));
			}
			db.update();
			UpdateBuilder<NemoNotification, Long> ndb = getDbHelper()
					.getNemoNotificationDao().updateBuilder();
			ndb.updateColumnValue("readStatus", 1);
			if (deviceId != null) {
				ndb.where().eq("requesteeNemoId", new SelectArg(deviceId));
			}
			ndb.update();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Each notification is converted back to its stored type and deleted through that type's DAO;
	 * other types are skipped, and the first SQL error stops the loop, leaving later items in
	 * place.
	 */
	public void deleteNotifications(List<Notification> unreadList) {
		try {
			for (Notification notif : unreadList) {
				if (notif.getNotificationType() == Notification.NotificationType.UserNotification) {
					getDbHelper().getUserNotificationDao().delete(
							NotificationConverter
									.convertToUserNotification(notif));
				} else if (notif.getNotificationType() == Notification.NotificationType.NemoNotification) {
					getDbHelper().getNemoNotificationDao().delete(
							NotificationConverter
									.convertToNemoNotification(notif));
				}
			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Stores the notification in its stored type, as deleteNotifications finds it.
	 */
	public void updateNotification(Notification notif) {
		try {
			if (notif.getNotificationType() == Notification.NotificationType.UserNotification) {
				getDbHelper().getUserNotificationDao().update(
						NotificationConverter.convertToUserNotification(notif));
			} else if (notif.getNotificationType() == Notification.NotificationType.NemoNotification) {
				getDbHelper().getNemoNotificationDao().update(
						NotificationConverter.convertToNemoNotification(notif));
			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Reads the stored last-notification time from the helper, the value updateLastNotifTime
	 * writes.
	 */
	public long getLastNotificationTimestamp() {
		return getDbHelper().getUserLastNotifTime();
	}

	/**
	 * Returns any stored profile by id, whatever its state, including the logged-in user's own.
	 */
	public UserProfile getContactById(long resId) {
		UserProfile res = null;
		try {
			res = getDbHelper().getUserProfileDao().queryForId(resId);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return res;
	}

	public void createOrUpdateContact(UserProfile up) {
		try {
			getDbHelper().getUserProfileDao().createOrUpdate(up);
		} catch (SQLException e) {

			LogWriter.error("sql error", e);
		}
	}

	/**
	 * State 1 puts the profile into getRequestContacts.
	 */
	public void saveRequestedFriend(UserProfile up) {
		try {
			up.setState(1);
			getDbHelper().getUserProfileDao().createOrUpdate(up);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * State 8 is not read by any query in this class.
	 */
	public void saveRequestedByNemoNumber(UserProfile up) {
		try {
			up.setState(8);
			getDbHelper().getUserProfileDao().createOrUpdate(up);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * All circles in ascending id order; null on error.
	 */
	public List<NemoCircle> queryNemoCircle() {
		List<NemoCircle> res = null;
		try {
			QueryBuilder<NemoCircle, Long> ncqb = getDbHelper()
					.getNemoCircleDao().queryBuilder();
			ncqb.orderBy("id", true);
			res = ncqb.query();

		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return res;
	}

	/**
	 * Counts all circle rows; 0 on error, which looks the same as an empty table.
	 */
	public long countNemoCircle() {
		long good = 0;
		try {

			good = getDbHelper().getNemoCircleDao().queryBuilder().countOf();

		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return good;
	}

	public NemoCircle queryNemoCircleById(long cid) {
		NemoCircle res = null;
		try {
			res = getDbHelper().getNemoCircleDao().queryForId(cid);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return res;
	}

	public List<NemoCircle> queryNemoCircleByManagerId(long userid) {
		List<NemoCircle> res = null;
		try {
			QueryBuilder<NemoCircle, Long> ncqb = getDbHelper()
					.getNemoCircleDao().queryBuilder();
			Where<NemoCircle, Long> where = ncqb.where();
			where.eq("manager_id", userid);
			res = ncqb.query();

		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return res;
	}

	public List<NemoCircle> queryNemoCircleByDeviceId(long deviceId) {
		List<NemoCircle> res = null;
		try {
			QueryBuilder<NemoCircle, Long> ncqb = getDbHelper()
					.getNemoCircleDao().queryBuilder();
			Where<NemoCircle, Long> where = ncqb.where();
			where.eq("nemo_id", deviceId);
			res = ncqb.query();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return res;

	}

	public void createOrUpdateNemoCircle(NemoCircle nc) {
		try {
			getDbHelper().getNemoCircleDao().createOrUpdate(nc);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Finds the device's circles and applies the user privacy change to the first one whose nemo
	 * id equals deviceId, then stops.
	 */
	public void updateUserNemoCirclePrivacyByDeviceId(Long deviceId,
			Long userId, Boolean privacy) {
		List<NemoCircle> nemoCircles = queryNemoCircleByDeviceId(deviceId);
		for (NemoCircle c : nemoCircles) {

			if (c.getNemo().getId() == deviceId) {
				updateUserNemoCirclePrivacy(c.getId(), userId, privacy);
				break;
			}
		}
	}

	public void updateDeviceNemoCirclePrivacyByDeviceId(Long deviceId,
			Long tagetdeviceId, Boolean privacy) {
		List<NemoCircle> nemoCircles = queryNemoCircleByDeviceId(deviceId);
		for (NemoCircle c : nemoCircles) {

			if (c.getNemo().getId() == deviceId) {
				updateDeviceNemoCirclePrivacy(c.getId(), tagetdeviceId,
						privacy);
				break;
			}
		}
	}

	/**
	 * Looks up the circle, then updates the privacy of each link row of that circle whose user id
	 * matches; a missing circle does nothing. Link rows are queried by passing the circle object
	 * for circle_id.
	 */
	public void updateUserNemoCirclePrivacy(Long id, Long userId,
			Boolean privacy) {
		try {

			NemoCircle nemoCircle = getDbHelper().getNemoCircleDao()
					.queryForId(id);
			if (nemoCircle != null) {
				List<UserNemoCircle> lsitUCs = getDbHelper()
						.getUserNemoCircle().queryForEq("circle_id", nemoCircle);
				if (lsitUCs != null && lsitUCs.size() > 0) {
					for (UserNemoCircle c : lsitUCs) {
						if (c.getUser().getId() == userId) {
							c.setPrivacy(privacy);
							getDbHelper().getUserNemoCircle().update(c);
						}
					}
				}

			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}

	}

	/**
	 * Same as updateUserNemoCirclePrivacy, for device links matched by device id.
	 */
	public void updateDeviceNemoCirclePrivacy(Long id, Long deviceId,
			Boolean privacy) {
		try {

			NemoCircle nemoCircle = getDbHelper().getNemoCircleDao()
					.queryForId(id);
			if (nemoCircle != null) {
				List<DeviceNemoCircle> lsitDCs = getDbHelper()
						.getDeviceNemoCircle().queryForEq("circle_id",
								nemoCircle);
				if (lsitDCs != null && lsitDCs.size() > 0) {
					for (DeviceNemoCircle c : lsitDCs) {
						if (c.getDevice().getId() == deviceId) {
							c.setPrivacy(privacy);
							getDbHelper().getDeviceNemoCircle().update(c);
						}
					}
				}

			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}

	}

	public void createOrUpdateUserNemoCircle(UserNemoCircle uc) {
		try {
			getDbHelper().getUserNemoCircle().createOrUpdate(uc);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	public void createOrUpdateDeviceNemoCircle(DeviceNemoCircle uc) {
		try {
			getDbHelper().getDeviceNemoCircle().createOrUpdate(uc);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Deletes the circle's user and device links; the owner flag also deletes the circle itself
	 * and the device row it belongs to. SQL errors are swallowed without logging, so a failure
	 * partway leaves the rest in place.
	 */
	public void deleteNemoCircleData(long id, boolean isFromOwner) {
		try {
			NemoCircle c = getDbHelper().getNemoCircleDao().queryForId(id);
			if (c != null) {

				DeleteBuilder<UserNemoCircle, Long> db = getDbHelper()
						.getUserNemoCircle().deleteBuilder();
				db.where().eq("circle_id", c);
				db.delete();
				DeleteBuilder<DeviceNemoCircle, Long> db2 = getDbHelper()
						.getDeviceNemoCircle().deleteBuilder();
				db2.where().eq("circle_id", c);
				db2.delete();
				if (isFromOwner) {
					getDbHelper().getNemoCircleDao().delete(c);
					removeDevicesByDeviceId(c.getNemo().getId());
				}
			}
		} catch (SQLException e) {
		}
	}

	/**
	 * Removes a stored device: its circles (each as owner, which also deletes the device row), the
	 * device row, links naming it, and its key events. An absent device or a failure in this first
	 * block ends the call before links and events are touched.
	 */
	public void removeDevice(long deviceId) {
		try {
			UserDevice ud = getDbHelper().getUserDeviceDao()
					.queryForId(deviceId);
			if (ud == null) {
				return;
			}
			List<NemoCircle> ncs = queryNemoCircleByDeviceId(deviceId);
			if (ncs != null) {
				for (NemoCircle c : ncs) {
					deleteNemoCircleData(c.getId(), true);
				}
			}
			// Runs even when deleteNemoCircleData already deleted this row through
			// removeDevicesByDeviceId.
			getDbHelper().getUserDeviceDao().delete(ud);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
			return;
		}
		try {
			List<DeviceNemoCircle> idc = getDbHelper().getDeviceNemoCircle()
					.queryForEq("device_id", deviceId);
			getDbHelper().getDeviceNemoCircle().delete(idc);
		} catch (SQLException e) {
		}
		try {
			List<KeyNemoEvent> kes = getDbHelper().getKeyNemoEventDao()
					.queryBuilder().where().eq("device", deviceId).query();
			getDbHelper().getKeyNemoEventDao().delete(kes);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Deletes only the device row; circles, links and events stay.
	 */
	public void removeDevicesByDeviceId(long deviceID) {
		try {
			UserDevice ud = getDbHelper().getUserDeviceDao()
					.queryForId(deviceID);
			if (ud != null) {
				getDbHelper().getUserDeviceDao().delete(ud);
			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	public UserDevice getDeviceById(long deviceID) {
		UserDevice ud = null;
		try {
			ud = getDbHelper().getUserDeviceDao().queryForId(deviceID);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return ud;
	}

	/**
	 * The first stored call record of this dialed number, or null.
	 */
	public CallRecord queryCallRecordByNumber(String dailNumber) {
		try {
			QueryBuilder<CallRecord, Long> queryBuilder = getDbHelper().getCallRecordDao().queryBuilder();
			queryBuilder.where().eq(CallRecord.CALLRECORD_ROOM_NUMBER, new SelectArg(dailNumber));
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return null;
	}

	/**
	 * The pictures of the stored devices that have a number and a picture, keyed by number; when
	 * two devices share a number, the one read later wins.
	 */
	public Map<String, String> queryNemoAvatarsByNemoNumber() {
		Map<String, String> nemoAvatars = new HashMap<String, String>();
		try {
			for (UserDevice userDevice : getDbHelper().getUserDeviceDao().queryForAll()) {
				if (!TextUtils.isEmpty(userDevice.getNemoNumber()) && !TextUtils.isEmpty(userDevice.getAvatar())) {
					nemoAvatars.put(userDevice.getNemoNumber(), userDevice.getAvatar());
				}
			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return nemoAvatars;
	}

	public void createOrUpdateCallRecord(CallRecord callRecord) {
		try {
			getDbHelper().getCallRecordDao().createOrUpdate(callRecord);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	public void createOrUpdateDevice(UserDevice ud) {
		try {
			getDbHelper().getUserDeviceDao().createOrUpdate(ud);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Inserts only when no event with the same id exists, leaving a stored one unchanged.
	 */
	public void createIfNotExistsKeyEvent(KeyNemoEvent ke) {
		try {
			getDbHelper().getKeyNemoEventDao().createIfNotExists(ke);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	public KeyNemoEvent queryKeyEventById(long exid) {
		KeyNemoEvent k = null;
		try {
			k = getDbHelper().getKeyNemoEventDao().queryForId(exid);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return k;
	}

	/**
	 * All events of the device of any type, in no specified order; null on error.
	 */
	public List<KeyNemoEvent> queryKeyEventByDeviceId(long deviceId) {
		List<KeyNemoEvent> k = null;
		try {
			QueryBuilder<KeyNemoEvent, Long> kb = getDbHelper()
					.getKeyNemoEventDao().queryBuilder();
			Where<KeyNemoEvent, Long> where = kb.where();
			where.eq("device", deviceId);
			k = kb.query();

		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return k;
	}

	/**
	 * Stores a key event while keeping type-1 events per device at a cap. An event already stored
	 * under its id is simply overwritten without trimming. A new one first trims the newest-first
	 * list so that, after the insert, the count equals the cap.
	 */
	public void saveTopKeyEvent(KeyNemoEvent ke) {

		try {
			KeyNemoEvent k = getDbHelper().getKeyNemoEventDao().queryForId(
					ke.getId());
			if (k != null) {
				getDbHelper().getKeyNemoEventDao().createOrUpdate(ke);
			} else {
				// A null list here, after an SQL error, skips trimming but still inserts.
				List<KeyNemoEvent> keyNemoEvents = getKeyNemoEvents(ke
						.getDevice());
				if (keyNemoEvents != null) {
					Config userdrc = getUserDeviceConfigById(ke.getDevice());
					// The first "/"-separated part of the device's auto-record setting is the
					// event cap. A value of zero or less, a missing config or setting, or a
					// non-numeric part falls back to MAX_NEMO_KEY_EVENTS.
					int max_event = 0;
					if (userdrc != null && userdrc.getAutoRecord() != null) {
						try {
							max_event = Integer.valueOf(userdrc.getAutoRecord().split("/")[0].trim());
						} catch (NumberFormatException e) {
							max_event = 0;
						}
					}
					final int MAX_NEMO_EVENTS = max_event > 0 ? max_event
							: MAX_NEMO_KEY_EVENTS;
					// Keeps the newest cap-1 events. With cap 5 and 7 stored, subList(4, 7) drops
					// the three oldest, four remain, and the insert makes five. Events of other
					// types are neither counted nor removed.
					if (keyNemoEvents.size() >= MAX_NEMO_EVENTS) {
						List<KeyNemoEvent> needreplace = keyNemoEvents.subList(
								MAX_NEMO_EVENTS - 1, keyNemoEvents.size());
						getDbHelper().getKeyNemoEventDao()
								.delete(needreplace);
					}
				}
				getDbHelper().getKeyNemoEventDao().create(ke);
			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);

		}
	}

	/**
	 * Clears the login cache after storing the server config, whether or not the write succeeded.
	 */
	public void saveServerConfigResp(ServerConfigResponse serverConfigResp) {
		try {
			getDbHelper().getServerConfigRespDao().createOrUpdate(
					serverConfigResp);
		} catch (Exception ex) {
			LogWriter.error("sql error", ex);
		}
		clearCachedUserInfo();
	}

	/**
	 * Wipes every key event of every device, then inserts the given ones one by one outside a
	 * batch; an SQL error partway leaves only the events inserted so far.
	 */
	public void updatedAllKeyEvents(List<KeyNemoEvent> keyNemoEvents) {
		try {
			getDbHelper().getKeyNemoEventDao().deleteBuilder().delete();
			for (KeyNemoEvent kne : keyNemoEvents) {
				getDbHelper().getKeyNemoEventDao().create(kne);
			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Returns bit flags: 1 when the managed-circle query returned a list (even an empty one), 4
	 * when the profile row existed and was deleted; removing the user's circle links adds no flag.
	 * Example: a contact managing circles and having a profile yields 1 | 4 = 5. Deletion failures
	 * are swallowed.
	 */
	public int deleteContactRelatedData(long contactId) {
		int result = 0;
		List<NemoCircle> nemocircles = queryNemoCircleByManagerId(contactId);
		if (nemocircles != null) {
			for (NemoCircle nc : nemocircles) {
				deleteNemoCircleData(nc.getId(), true);
			}
			result |= 1;
		}
		try {
			if (getContactById(contactId) != null) {
				getDbHelper().getUserProfileDao().delete(
						getContactById(contactId));
				result |= 4;
			}
		} catch (SQLException e) {
		}
		try {
			List<UserNemoCircle> ls = getDbHelper().getUserNemoCircle()
					.queryForEq("user_id", contactId);
			getDbHelper().getUserNemoCircle().delete(ls);
		} catch (SQLException e) {
		}
		return result;
	}

	public void deleteUserNemoCircle(List<UserNemoCircle> ucs) {
		try {
			getDbHelper().getUserNemoCircle().delete(ucs);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	public void deleteDeviceNemoCircle(List<DeviceNemoCircle> ucs) {
		try {
			getDbHelper().getDeviceNemoCircle().delete(ucs);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Sets the favorite flag and also writes a VodFile built from the event, whichever value save
	 * has.
	 */
	public void updateEventFavorities(long inventoryEvent, boolean save) {
		try {
			KeyNemoEvent k = getDbHelper().getKeyNemoEventDao().queryForId(
					inventoryEvent);
			k.setFavority(save);
			saveVodToFavorite(k);
			getDbHelper().getKeyNemoEventDao().update(k);
		} catch (Exception ex) {
			LogWriter.error("sql error", ex);
		}
	}

	/**
	 * Unlike updateEventFavorities this tolerates a missing event and leaves the recordings alone.
	 */
	public void removeAutoRecordEventFavoritieStatus(long inventoryEvent) {
		try {
			KeyNemoEvent k = getDbHelper().getKeyNemoEventDao().queryForId(
					inventoryEvent);
			if (k != null) {
				k.setFavority(false);
				getDbHelper().getKeyNemoEventDao().update(k);
			}
		} catch (Exception ex) {
			LogWriter.error("sql error", ex);
		}
	}

	/**
	 * Returns the updated event, or null after an SQL error.
	 */
	public KeyNemoEvent setKeyNemoEventPlayed(long inventoryEvent) {
		KeyNemoEvent k = null;
		try {
			k = getDbHelper().getKeyNemoEventDao().queryForId(inventoryEvent);
			k.setPlayed(true);
			getDbHelper().getKeyNemoEventDao().update(k);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
			k = null;
		}
		return k;
	}

	/**
	 * Per-account database helper; null until initDbHelper binds it, and replaced when another
	 * account is bound.
	 */
	private UserDBHelper dbHelper;

	/**
	 * Binds the helper on first use: with none bound, checkNeedLogin runs, and null is returned
	 * when it reports that login is needed. Once bound, the helper is returned without further
	 * checks. Only getServerConfigResp checks the result for null.
	 */
	final UserDBHelper getDbHelper() {
		if (dbHelper == null && checkNeedLogin()) {
			return null;
		}
		return dbHelper;
	}

	/**
	 * Points every later call at the given account's database through DBManager.
	 */
	public void initDbHelper(long accountID) {
		dbHelper = DBManager.getDBHelper(accountID);
	}

	/**
	 * Dispatches on the notification type to the matching typed create-or-update; other types are
	 * ignored.
	 */
	public void createOrUpdateNotification(Notification notification,
			Boolean wouldImportant) {

		if (notification.getNotificationType() == Notification.NotificationType.UserNotification) {
			createOrUpdateUserNotification(
					NotificationConverter.convertToUserNotification(notification),
					wouldImportant);
		} else if (notification.getNotificationType() == Notification.NotificationType.NemoNotification) {
			createOrUpdateNemoNotification(
					NotificationConverter.convertToNemoNotification(notification),
					wouldImportant);
		}

	}

	/**
	 * With wouldImportant the row is inserted or overwritten and marked unread. Otherwise only an
	 * unknown msgId, used as the id, is inserted as unread, and an existing row keeps its content
	 * and read status.
	 */
	public void createOrUpdateUserNotification(UserNotification notification,
			Boolean wouldImportant) {
		try {
			if (wouldImportant) {
				notification.setReadStatus(0);
				getDbHelper().getUserNotificationDao().createOrUpdate(
						notification);
			} else {
				UserNotification res = getDbHelper()
						.getUserNotificationDao().queryForId(
								notification.getMsgId());
				if (res == null) {
					notification.setReadStatus(0);
					getDbHelper().getUserNotificationDao().createOrUpdate(
							notification);
				}
			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Marks the notification read and copies its type, action, notify flag, status and non-empty
	 * content onto the stored row matched by msgId, requesteeNemoId and requestType, then writes
	 * it through saveOrUpdateNemoNotification under the same key.
	 */
	public void updateNemoNotificationToHasFinished(
			NemoNotification nemonotification) {
		try {
			nemonotification.setReadStatus(1);
			Map<String, Object> map = new HashMap<>();
			map.put("msgId", nemonotification.getMsgId());
			map.put("requesteeNemoId", nemonotification.getRequesteeNemoId());
			map.put("requestType", nemonotification.getRequestType());
			NemoNotification update = getDbHelper().getNemoNotificationDao()
					.queryForFieldValues(map).get(0);
			update.setType(nemonotification.getType());
			update.setDisplayActionButton(nemonotification
					.isDisplayActionButton());
			update.setActionText(nemonotification.getActionText());
			update.setNeedSysNotify(nemonotification.isNeedSysNotify());
			update.setReadStatus(nemonotification.getReadStatus());
			if (!TextUtils.isEmpty(nemonotification.getContent())) {
				update.setContent(nemonotification.getContent());
			}
			saveOrUpdateNemoNotification(update);
		} catch (SQLException e) {
			LogWriter.error("update nemo notification sql error", e);
		}
	}

	/**
	 * Like updateNemoNotificationToHasFinished, but keeps the incoming read status, also copies a
	 * positive timestamp, and afterwards turns the requester's profile into a state-4 contact
	 * through updateToFriend.
	 */
	public void updateNemoNotificationToHasFinishedWhenRequesterIsOthers(
			NemoNotification nemonotification) {
		try {

			Map<String, Object> map = new HashMap<>();
			map.put("msgId", nemonotification.getMsgId());
			map.put("requesteeNemoId", nemonotification.getRequesteeNemoId());
			map.put("requestType", nemonotification.getRequestType());
			NemoNotification update = getDbHelper().getNemoNotificationDao()
					.queryForFieldValues(map).get(0);
			update.setReadStatus(nemonotification.getReadStatus());
			update.setType(nemonotification.getType());
			update.setDisplayActionButton(nemonotification
					.isDisplayActionButton());
			update.setActionText(nemonotification.getActionText());
			update.setNeedSysNotify(nemonotification.isNeedSysNotify());
			update.setReadStatus(nemonotification.getReadStatus());
			if (!TextUtils.isEmpty(nemonotification.getContent())) {
				update.setContent(nemonotification.getContent());
			}
			// A zero or negative timestamp keeps the stored one.
			if (nemonotification.getTimestamp() > 0) {
				update.setTimestamp(nemonotification.getTimestamp());
			}
			saveOrUpdateNemoNotification(update);
			updateToFriend(nemonotification.getRequesterId());
		} catch (SQLException e) {
			LogWriter.error("update nemo notification sql error", e);
		}
	}

	/**
	 * Only an existing profile is changed; state 4 makes it appear in getContacts.
	 */
	private void updateToFriend(long requesterId) {
		UserProfile up = getDbHelper().getUserProfile(requesterId);
		if (up != null) {
			up.setState(4);
			getDbHelper().createOrUpdateUserProfile(up);
		}
	}

	/**
	 * A nemo notification is identified by the triple msgId, requestType and requesteeNemoId; a
	 * match is updated column by column, otherwise a new row is created.
	 */
	public void saveOrUpdateNemoNotification(NemoNotification nemonotification) {
		try {
			QueryBuilder<NemoNotification, Long> queryBuilder = getDbHelper()
					.getNemoNotificationDao().queryBuilder();
			Where<NemoNotification, Long> where = queryBuilder.where();
			where.eq("msgId", nemonotification.getMsgId());
			where.and().eq("requestType", nemonotification.getRequestType());
			where.and().eq("requesteeNemoId",
					nemonotification.getRequesteeNemoId());
			List<NemoNotification> query = queryBuilder.query();
			if (query.size() > 0) {
				updateNemoNotification(nemonotification);
			} else {
				getDbHelper().getNemoNotificationDao()
						.create(nemonotification);
			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Builds one UPDATE for the rows sharing msgId, requestType and requesteeNemoId. Text fields,
	 * the timestamp and the requester ids are only written when set (non-null or above 0), so
	 * missing values keep what is stored; readStatus and the three boolean flags are always
	 * written.
	 */
	public void updateNemoNotification(NemoNotification nemonotification) {
		UpdateBuilder<NemoNotification, Long> updateBuilder = null;
		try {
			updateBuilder = getDbHelper().getNemoNotificationDao()
					.updateBuilder();
			updateBuilder.updateColumnValue("readStatus",
					nemonotification.getReadStatus());
			if (nemonotification.getType() != null) {
				updateBuilder
						.updateColumnValue("type", nemonotification.getType());
			}
			if (nemonotification.getTimestamp() > 0) {
				updateBuilder.updateColumnValue("timestamp",
						nemonotification.getTimestamp());
			}

			if (nemonotification.getActionText() != null) {
				updateBuilder.updateColumnValue("actionText",
						nemonotification.getActionText());
			}
			updateBuilder.updateColumnValue("displayActionButton",
					nemonotification.isDisplayActionButton());
			updateBuilder.updateColumnValue("needSysNotify",
					nemonotification.isNeedSysNotify());

			if (nemonotification.getTitle() != null) {
				updateBuilder
						.updateColumnValue("title", nemonotification.getTitle());
			}

			if (nemonotification.getContent() != null) {
				updateBuilder.updateColumnValue("content",
						nemonotification.getContent());
			}
			if (nemonotification.getPicture() != null) {
				updateBuilder.updateColumnValue("picture",
						nemonotification.getPicture());
			}
			if (nemonotification.getRequesterId() > 0) {

				updateBuilder.updateColumnValue("requesterId",
						nemonotification.getRequesterId());
			}
			if (nemonotification.getRequesterUserId() > 0) {

				updateBuilder.updateColumnValue("requesterUserId",
						nemonotification.getRequesterUserId());
			}
			if (nemonotification.getRequesteeNemoCircleName() != null) {
				updateBuilder.updateColumnValue("requesteeNemoCircleName",
						nemonotification.getRequesteeNemoCircleName());
			}
			if (nemonotification.getRequesterNemoCircleName() != null) {

				updateBuilder.updateColumnValue("requesterNemoCircleName",
						nemonotification.getRequesterNemoCircleName());
			}
			if (nemonotification.getRequesterphone() != null) {

				updateBuilder.updateColumnValue("requesterphone",
						nemonotification.getRequesterphone());
			}
			if (nemonotification.getRequesterNemoNumber() != null) {

				updateBuilder.updateColumnValue("requesterNemoNumber",
						nemonotification.getRequesterNemoNumber());
			}
			updateBuilder.updateColumnValue("isPrivacy",
					nemonotification.isPrivacy());
			if (nemonotification.getMessage() != null) {
				updateBuilder.updateColumnValue("message",
						nemonotification.getMessage());
			}
			Where<NemoNotification, Long> where = updateBuilder.where();
			where.eq("msgId", nemonotification.getMsgId());
			where.and().eq("requestType", nemonotification.getRequestType());
			where.and().eq("requesteeNemoId",
					nemonotification.getRequesteeNemoId());
			updateBuilder.update();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * Plain upsert that keeps the incoming readStatus, unlike the overload with wouldImportant.
	 */
	public void createOrUpdateUserNotification(UserNotification notification) {
		try {
			getDbHelper().getUserNotificationDao().createOrUpdate(notification);
		} catch (SQLException e) {
			LogWriter.error("update user notification sql error", e);
		}
	}

	/**
	 * Overwrites the listed columns of each user notification with this msgId, null values
	 * included, without loading the row first.
	 */
	public void updateUserNotificationWhenFriendReqFinish(
			UserNotification usernotification) {
		try {
			UpdateBuilder<UserNotification, Long> ub = getDbHelper()
					.getUserNotificationDao().updateBuilder();
			ub.updateColumnValue("needSysNotify",
					usernotification.isNeedSysNotify());
			ub.updateColumnValue("picture", usernotification.getPicture());
			ub.updateColumnValue("type", usernotification.getType());
			ub.updateColumnValue("displayActionButton",
					usernotification.isDisplayActionButton());
			ub.updateColumnValue("timestamp", usernotification.getTimestamp());
			ub.updateColumnValue("readStatus",
					usernotification.getReadStatus());
			ub.updateColumnValue("content", usernotification.getContent());
			ub.updateColumnValue("actionText",
					usernotification.getActionText());
			Where<UserNotification, Long> where = ub.where();
			where.eq("msgId", usernotification.getMsgId());
			ub.update();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}

	}

	/**
	 * Without wouldImportant a notification for a device is skipped when any stored one for the
	 * same requestee has the USERID request type, or has the DEVICEID type with the same requester
	 * id. Example: a stored DEVICEID request from requester 7 blocks a new one from 7 but not from
	 * 8. Saved notifications are always marked unread first.
	 */
	public void createOrUpdateNemoNotification(
			NemoNotification nemoNotification, Boolean wouldImportant) {
		try {
			if (!wouldImportant) {
				boolean canDoIt = true;
				List<NemoNotification> c = getDbHelper()
						.getNemoNotificationDao().queryForEq(
								"requesteeNemoId",
								nemoNotification.getRequesteeNemoId());
				for (NemoNotification o : c) {
					if (o.getRequestType().equals(
							Notification.NemoRequestType.USERID.getType())) {
						canDoIt = false;
						break;
					} else if (o.getRequestType().equals(
							Notification.NemoRequestType.DEVICEID.getType())) {
						if (o.getRequesterId() == nemoNotification
								.getRequesterId()) {
							canDoIt = false;
							break;
						}
					}
				}
				if (canDoIt) {
					nemoNotification.setReadStatus(0);
					saveOrUpdateNemoNotification(nemoNotification);
				}
			} else {
				nemoNotification.setReadStatus(0);
				saveOrUpdateNemoNotification(nemoNotification);
			}

		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	public void updateLastNotifTime(long timeStamp) {
		getDbHelper().setUserLastNotifTime(timeStamp);
	}

	/**
	 * A missing recording is ignored, and SQL errors here and in the next two updaters are
	 * swallowed without logging.
	 */
	public void updateVodPublicUrl(long inventoryEvent, String publicId) {
		try {
			VodFile vf = getDbHelper().getVodFileDao().queryForId(
					inventoryEvent);
			if (vf == null) {
				return;
			}
			vf.setPublicID(publicId);
			getDbHelper().getVodFileDao().update(vf);
		} catch (SQLException e) {
		}
	}

	public void updateVodDisplayName(long inventoryEvent, String dispayName) {
		try {
			VodFile vf = getDbHelper().getVodFileDao().queryForId(
					inventoryEvent);
			if (vf == null) {
				return;
			}
			vf.setDisplayName(dispayName);
			getDbHelper().getVodFileDao().update(vf);
		} catch (SQLException e) {
		}
	}

	public void updateNemoName(String dispayName, long nemoId) {
		try {
			UserDevice ud = getDbHelper().getUserDeviceDao().queryForId(nemoId);
			if (ud == null) {
				return;
			}
			ud.setDisplayName(dispayName);
			getDbHelper().getUserDeviceDao().update(ud);
		} catch (SQLException e) {
		}
	}

	/**
	 * True only when the device row exists and belongs to the logged-in profile; a lookup error
	 * counts as false.
	 */
	public boolean isMyDevice(long deviceId) {
		long accountId = getLoginUser().getId();
		try {
			UserDevice ud = getDbHelper().getUserDeviceDao().queryForId(
					deviceId);
			if (ud == null) {
				return false;
			} else if (ud.getUserProfileID() == accountId) {
				return true;
			}
		} catch (SQLException e) {
		}
		return false;
	}

	public void createOrUpdateAlbum(final Album album) {
		if (album != null) {
			try {
				getDbHelper().getAlbumDao().createOrUpdate(album);

			} catch (Exception e) {
				LogWriter.error("sql error when save nemo album ", e);
			}
		}
	}

	public void createOrUpdateAlbumItem(final AlbumItem item) {
		if (item != null) {
			try {
				getDbHelper().getAlbumItemDao().createOrUpdate(item);
			} catch (Exception ex) {
				LogWriter.error("sql error when save nemo album ", ex);
			}
		}
	}

	/**
	 * Writes all items in one batch without removing older ones; null does nothing.
	 */
	public void createOrUpdateAlbumItems(final List<AlbumItem> items) {
		if (items != null) {
			try {
				getDbHelper().getAlbumItemDao().callBatchTasks(
						new Callable<Object>() {
							@Override
							public Object call() throws Exception {
								for (AlbumItem item : items) {
									getDbHelper().getAlbumItemDao()
											.createOrUpdate(item);
								}
								return null;
							}
						});
			} catch (Exception ex) {
				LogWriter.error("sql error", ex);
			}
		}
	}

	/**
	 * Removes the album and every item that shares its record id.
	 */
	public void deleteAlbum(final String recordId) {
		try {
			DeleteBuilder<Album, Long> deleteAlbum = getDbHelper()
					.getAlbumDao().deleteBuilder();
			deleteAlbum.where().eq("recordid", recordId);
			deleteAlbum.delete();

			DeleteBuilder<AlbumItem, Long> deleteItem = getDbHelper()
					.getAlbumItemDao().deleteBuilder();
			deleteItem.where().eq("recordid", recordId);
			deleteItem.delete();

		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * With recoverHasRead the stored album's read flag carries over (false for a new album), and
	 * the old album and all its items are deleted first, so items missing from the new list
	 * disappear. Without it both are upserted and old items not in the list remain. Nothing
	 * happens unless both album and items are given.
	 */
	public void createOrUpdateAlbumAndItems(boolean recoverHasRead, final Album album,
			final List<AlbumItem> items) {
		if (items != null && album != null) {
			if(recoverHasRead){
				Album orginalAlbum = queryAlbumByRecordId(album.getRecordid());
				if (orginalAlbum != null) {
					album.setHasRead(orginalAlbum.isHasRead());
				}else{
					album.setHasRead(false);
				}
				deleteAlbum(album.getRecordid());
			}
			createOrUpdateAlbum(album);
			createOrUpdateAlbumItems(items);
		}
	}

	/**
	 * The device's albums, newest timestamp first; null on error.
	 */
	public List<Album> queryAlbums(long nemoId) {
		try {
			QueryBuilder<Album, Long> queryBuilder = getDbHelper().getAlbumDao()
					.queryBuilder();
			Where<Album, Long> where = queryBuilder.where();
			where.eq("nemoid", nemoId);
			queryBuilder.orderBy("timestamp",false);
			return queryBuilder.query();
		} catch (SQLException e) {
			LogWriter.error("queryAlbums sql error", e);
		}
		return null;
	}

	public List<UploadFile> queryUploadFiles(long nemoId) {
		try {
			QueryBuilder<UploadFile, Long> queryBuilder = getDbHelper()
					.getUploadFileDao().queryBuilder();
			Where<UploadFile, Long> where = queryBuilder.where();
			where.eq("nemoId", nemoId);
			queryBuilder.orderBy("id",false);
			return queryBuilder.query();
		} catch (SQLException e) {
			LogWriter.error("queryUploadFiles sql error", e);
		}
		return null;
	}

	/**
	 * Counts the device's unread recordings, leaving out those whose operator is the logged-in
	 * user; 0 on error.
	 */
	public long countUnreadVodFile(long nemoId) {
		try {
			QueryBuilder<VodFile, Long> queryBuilder = getDbHelper()
					.getVodFileDao().queryBuilder();
			Where<VodFile, Long> where = queryBuilder.where();
			where.eq("device", nemoId);
			where.and().eq("hasRead", false);
			where.and().not().eq("operator", getLoginUser().getId());
			return queryBuilder.countOf();
		} catch (SQLException e) {
			LogWriter.error("countUnreadVodFile sql error", e);
		}
		return 0;
	}

	/**
	 * Same count for albums, keyed by nemoid.
	 */
	public long countUnreadAlbum(long nemoId) {
		try {
			QueryBuilder<Album, Long> queryBuilder = getDbHelper().getAlbumDao()
					.queryBuilder();
			Where<Album, Long> where = queryBuilder.where();
			where.eq("nemoid", nemoId);
			where.and().eq("hasRead", false);
			where.and().not().eq("operator", getLoginUser().getId());
			return queryBuilder.countOf();
		} catch (SQLException e) {
			LogWriter.error("countUnreadAlbum sql error", e);
		}
		return 0;
	}

	/**
	 * Sets the read flag on every recording of the device in one statement.
	 */
	public void updateVodFileReadStatus(long nemoId, boolean read) {
		try {
			UpdateBuilder<VodFile, Long> updateBuilder = getDbHelper()
					.getVodFileDao().updateBuilder();
			updateBuilder.updateColumnValue("hasRead", read);
			updateBuilder.where().eq("device", nemoId);
			updateBuilder.update();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	public void updateAlbumReadStatus(long nemoId, boolean read) {
		try {
			UpdateBuilder<Album, Long> updateBuilder = getDbHelper()
					.getAlbumDao().updateBuilder();
			updateBuilder.updateColumnValue("hasRead", read);
			updateBuilder.where().eq("nemoid", nemoId);
			updateBuilder.update();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * First album with the record id, or null.
	 */
	public Album queryAlbumByRecordId(String recordId) {
		try {
			QueryBuilder<Album, Long> queryBuilder = getDbHelper().getAlbumDao()
					.queryBuilder();
			// 安装条件查询
			queryBuilder.where().eq("recordid", recordId);
			List<Album> resultList = queryBuilder.query();
			if (resultList != null && resultList.size() > 0) {
				return resultList.get(0);
			}
		} catch (SQLException e) {
			LogWriter.error("queryAlbums sql error", e);
		}
		return null;
	}

	public List<AlbumItem> queryAlbumItemByRecordID(String recordId) {
		try {
			QueryBuilder<AlbumItem, Long> queryBuilder = getDbHelper()
					.getAlbumItemDao().queryBuilder();
			// 安装条件查询
			queryBuilder.where().eq("recordid", recordId);
			queryBuilder.orderBy("timestamp", true);
			return queryBuilder.query();
		} catch (SQLException e) {
			LogWriter.error("queryAlbumItemByRecordID sql error", e);
		}
		return null;
	}

	public List<VodFile> queryVodFilesByNemoId(long nemoId) {
		try {
			QueryBuilder<VodFile, Long> queryBuilder = getDbHelper()
					.getVodFileDao().queryBuilder();
			queryBuilder.where().eq("device", nemoId);
			queryBuilder.orderBy("startTime", false);
			return queryBuilder.query();
		} catch (SQLException e) {
			LogWriter.error("queryVodfiles sql error", e);
		}
		return null;
	}

	/**
	 * Recordings stored with device 0, newest start time first.
	 */
	public List<VodFile> queryHomelessVod() {
		try {
			QueryBuilder<VodFile, Long> queryBuilder = getDbHelper()
					.getVodFileDao().queryBuilder();
			 queryBuilder.where().eq("device", 0);
			 queryBuilder.orderBy("startTime", false);
			return queryBuilder.query();
		} catch (SQLException e) {
			LogWriter.error("queryHomelessVod sql error", e);
		}
		return null;
	}
	

	public void createOrUpdateUploadFile(final UploadFile file) {
		if (file != null) {
			try {
				getDbHelper().getUploadFileDao().createOrUpdate(file);
			} catch (Exception e) {
				LogWriter.error("sql error saveUploadFile ", e);
			}
		}
	}

	/**
	 * Upload files with the given status in ascending id order; null on error.
	 */
	public List<UploadFile> queryUploadFile(String status) {
		try {
			QueryBuilder<UploadFile, Long> queryBuilder = getDbHelper()
					.getUploadFileDao().queryBuilder();
			queryBuilder.where().eq("status", status);
			queryBuilder.orderBy("id", true);
			return queryBuilder.query();
		} catch (SQLException e) {
			LogWriter.error("sql error getUploadFiles", e);
		}
		return null;
	}

	public void deleteUploadFile(long uploadFileId) {
		try {
			getDbHelper().getUploadFileDao().deleteById(uploadFileId);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}

	}

	/**
	 * Deletes the uploads that match both the device and the record id.
	 */
	public void deleteUploadFile(long nemoId, String recordid) {
		try {
			DeleteBuilder<UploadFile, Long> deleteBuilder = getDbHelper()
					.getUploadFileDao().deleteBuilder();
			Where<UploadFile, Long> where = deleteBuilder.where();
			where.eq("nemoId", nemoId);
			where.and().eq("recordid", recordid);
			deleteBuilder.delete();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	public UploadFile queryUploadFile(long uploadFileId) {
		try {
			return getDbHelper().getUploadFileDao().queryForId(uploadFileId);
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return null;
	}

	public UploadFile queryUploadFile(long nemoId, String recordId) {
		try {
			QueryBuilder<UploadFile, Long> queryBuilder = getDbHelper()
					.getUploadFileDao().queryBuilder();
			Where<UploadFile, Long> where = queryBuilder.where();
			where.eq("nemoId", nemoId);
			where.and().eq("recordid", recordId);
			List<UploadFile> resultList = queryBuilder.query();
			if (resultList != null && resultList.size() > 0) {
				return resultList.get(0);
			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return null;
	}

	/**
	 * maybe return null
	 */
	public Album getLatestAlbum(long nemoId){
		try {
			QueryBuilder<Album, Long> queryBuilder = getDbHelper()
					.getAlbumDao().queryBuilder();
			queryBuilder.where().eq("nemoid", nemoId);
			// Descending timestamp with limit(1) leaves only the newest album.
			queryBuilder.orderBy("timestamp", false).limit(1);
			List<Album> resultList = queryBuilder.query();
			if (resultList != null && resultList.size() > 0) {
				return resultList.get(0);
			}
			
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return null;
	}
	
	public VodFile getLatestVodFile(long nemoId) {
		try {
			QueryBuilder<VodFile, Long> queryBuilder = getDbHelper()
					.getVodFileDao().queryBuilder();
			queryBuilder.where().eq("device", nemoId);
			queryBuilder.orderBy("timestamp", false).limit(1);
			List<VodFile> resultList = queryBuilder.query();
			if (resultList != null && resultList.size() > 0) {
				return resultList.get(0);
			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return null;
	}

	/**
	 * The newest upload is taken as the one with the highest id.
	 */
	public UploadFile getLatestUploadFile(long nemoId) {
		try {
			QueryBuilder<UploadFile, Long> queryBuilder = getDbHelper()
					.getUploadFileDao().queryBuilder();
			queryBuilder.where().eq("nemoId", nemoId);
			queryBuilder.orderBy("id", false).limit(1);
			List<UploadFile> resultList = queryBuilder.query();
			if (resultList != null && resultList.size() > 0) {
				return resultList.get(0);
			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return null;
	}
	
	/**
	 * Among promotions active right now (start at or before now, expiry at or after now), picks
	 * the one with the latest start; null if none.
	 */
	public Promotion getLatestPromotion() {
		try {
			QueryBuilder<Promotion, Long> queryBuilder = getDbHelper()
					.getPromotionDao().queryBuilder();
			Where<Promotion, Long> where = queryBuilder.where();
			long now = System.currentTimeMillis();
			where.ge("expireTime", now);
			where.and().le("startTime", now);
			queryBuilder.orderBy("startTime", false).limit(1);
			List<Promotion> resultList = queryBuilder.query();
			if (resultList != null && resultList.size() > 0) {
				return resultList.get(0);
			}
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
		return null;
	}
	
	/**
	 * Keeps only promotions whose start time equals the argument.
	 */
	public void deleteOtherPromotionsExclude(long exceptStartTime) {
		try {
			DeleteBuilder<Promotion, Long> deleteBuilder = getDbHelper()
					.getPromotionDao().deleteBuilder();
			deleteBuilder.where().not().eq("startTime", exceptStartTime);
			deleteBuilder.delete();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}
	
	public void deleteAllPromotions() {
		try {
			DeleteBuilder<Promotion, Long> deleteBuilder = getDbHelper()
					.getPromotionDao().deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}
	
	/**
	 * A promotion with the same start time as a stored one inherits its read flag before the
	 * upsert, so a refresh does not reset the stored flag.
	 */
	public void createOrUpdatePromotion(final Promotion promotion) {
		if (promotion != null) {
			try {
				QueryBuilder<Promotion, Long> querBuilder = getDbHelper()
						.getPromotionDao().queryBuilder();
				querBuilder.where().eq("startTime", promotion.getStartTime());
				List<Promotion> resultList = querBuilder.query();
				if(resultList!=null&&resultList.size()>0){
					promotion.setHasRead(resultList.get(0).isHasRead());
					getDbHelper().getPromotionDao().createOrUpdate(promotion);
				}else{
					getDbHelper().getPromotionDao().createOrUpdate(promotion);
				}
			} catch (Exception e) {
				LogWriter.error("sql error", e);
			}
		}
	}
	
	/**
	 * Marks every promotion read in one statement.
	 */
	public void updatePromotion2HasRead() {
		try {
			UpdateBuilder<Promotion, Long> updateBuilder = getDbHelper().getPromotionDao()
					.updateBuilder();
			updateBuilder.updateColumnValue("hasRead", true);
			updateBuilder.update();
		} catch (SQLException e) {
			LogWriter.error("sql error", e);
		}
	}

	/**
	 * The call log, oldest first; empty when it cannot be read.
	 */
	public List<CallRecord> queryCallRecord() {
		try {
			return getDbHelper().getCallRecordDao().queryBuilder().orderBy(CallRecord.CALLRECORD_STARTTIME, true).query();
		} catch (SQLException e) {
			LogWriter.error("sql error queryCallRecord", e);
		}
		return new ArrayList<CallRecord>();
	}

	/**
	 * Marks every call log entry read (hasRead counts the unread ones).
	 */
	public void updateCallRecordHasRead() {
		try {
			UpdateBuilder<CallRecord, Long> updateBuilder = getDbHelper().getCallRecordDao().updateBuilder();
			updateBuilder.updateColumnValue(CallRecord.HASREAD_FIELD, 0);
			updateBuilder.update();
		} catch (SQLException e) {
			LogWriter.error("sql error updateCallRecordHasRead", e);
		}
	}

	/**
	 * Welcome data lives in the system database rather than the per-account one, so these three
	 * methods work before any account is bound.
	 */
	public WelcomeOperation queryWelcomeOperation() {
		WelcomeOperation operation = null;
		try {
			operation = DBManager.getSysDbHelper().getWelcomeOperationDao().queryForId(1L);
		} catch (SQLException e) {
			LogWriter.error("sql exception, ", e);
		}
		return operation;
	}

	public void createOrUpdateWelcomeOperation(WelcomeOperation operation) {
		try {
			DBManager.getSysDbHelper().getWelcomeOperationDao().createOrUpdate(operation);
		} catch (SQLException e) {
			LogWriter.error("sql exception, ", e);
		}
	}

	public void deleteWelcomeOperation() {
		try {
			DBManager.getSysDbHelper().getWelcomeOperationDao().deleteBuilder().delete();
		} catch (SQLException e) {
			LogWriter.error("sql exception, ", e);
		}
	}

}
