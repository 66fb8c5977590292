/*
 * Gson type token for a single UserConfig, held by TypeDefine.TYPE_USER_CONFIG.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import rest.data.UserConfig;

final class TypeDefine$9 extends TypeToken<UserConfig> {}
