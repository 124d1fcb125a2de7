// Stand-in for the deepsea game SDK's AdTypeInfo (the SDK is not served anywhere): it holds what its setters are given.
package com.deepsea.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdTypeInfo {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void setVideo(String video) {
        values.put("video", video);
    }
}
