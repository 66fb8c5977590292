/*
 * Captures List<Promotion> for Gson, and TypeDefine.TYPE_PROMOTION_LIST holds the single instance.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.Promotion;

final class TypeDefine$12 extends TypeToken<List<Promotion>> {}
