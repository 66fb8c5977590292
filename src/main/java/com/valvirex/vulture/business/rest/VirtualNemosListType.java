/*
 * Captures the List<UserDevice> generic type for Gson decoding in VirtualNemosCallback.
 */
package com.valvirex.vulture.business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.UserDevice;

class VirtualNemosListType extends TypeToken<List<UserDevice>> {
}
