package ru.calvazo.vulkan.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckResponse {

    /**
     * Gson fills these from the check answer; a missing can_show stays false and a missing url
     * stays null.
     */
    @SerializedName("can_show")
    @Expose
    private boolean canShow;

    @SerializedName("url")
    @Expose
    private String url;

    public boolean isCanShow() {
        return canShow;
    }

    public String getUrl() {
        return url;
    }

}
