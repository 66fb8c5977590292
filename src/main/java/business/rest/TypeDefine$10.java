/*
 * Gson type token capturing List<String>, which TypeDefine exposes as TYPE_STRING.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class TypeDefine$10 extends TypeToken<List<String>> {}
