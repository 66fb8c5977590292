package com.valvirex.libra.web.api.rest.data;

import java.util.ArrayList;

/**
 * The faces a device knows, as the server answers them.
 */
public class FaceMetaResponse {

    private ArrayList<FaceMetaData> data;

    public ArrayList<FaceMetaData> getData() {
        return data;
    }
}
