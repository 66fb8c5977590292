/*
 * Gson type token capturing List<UserProfile>, used as TypeDefine.TYPE_CONTACT_LIST.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.UserProfile;

final class TypeDefine$1 extends TypeToken<List<UserProfile>> {}
