package com.valvirex.vulture.adapter;

import java.util.logging.Logger;

/**
 * The log of the list adapters.
 */
final class AdapterLogger {

    static final Logger LOGGER = Logger.getLogger("Adapter");

    private AdapterLogger() {
    }
}
