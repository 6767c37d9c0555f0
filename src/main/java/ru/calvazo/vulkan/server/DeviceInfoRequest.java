/*
 * Holds seven strings describing the app package, SIM, network operator, locale and device, which
 * ApiService sends as the JSON request body. Each @SerializedName sets the JSON key, so renaming a
 * Java field or accessor leaves the JSON key unchanged.
 */
package ru.calvazo.vulkan.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfoRequest {

    /**
     * The JSON key is package, while the field and accessors use packageName and getPackage, since
     * package is a reserved word in Java.
     */
    @SerializedName("package")
    @Expose
    private String packageName;

    @SerializedName("sim_operator")
    @Expose
    private String simOperator;

    @SerializedName("sim_country")
    @Expose
    private String simCountry;

    @SerializedName("network_operator")
    @Expose
    private String networkOperator;

    @SerializedName("locale")
    @Expose
    private String locale;

    @SerializedName("device_manufacturer")
    @Expose
    private String deviceManufacturer;

    @SerializedName("device_model")
    @Expose
    private String deviceModel;

    public String getPackage() {
        return packageName;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public String getSimCountry() {
        return simCountry;
    }

    public void setSimCountry(String simCountry) {
        this.simCountry = simCountry;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

}
