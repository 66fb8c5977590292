package com.valvirex.vulture.business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.UserDevice;

/**
 * decode the List<UserDevice> type
 *
 */
class UserDeviceListType extends TypeToken<List<UserDevice>> {
}
