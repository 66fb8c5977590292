/*
 * Gson type token for List<OperationActivity>, held by TypeDefine.TYPE_OPERATION_ACTIVITY_LIST.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.OperationActivity;

final class TypeDefine$13 extends TypeToken<List<OperationActivity>> {}
