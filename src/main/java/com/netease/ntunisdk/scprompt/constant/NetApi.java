/*
 * Key names for network request and response fields: a code and msg pair, device and system
 * descriptors such as versions, CPU and GPU info, model and device id, and upgrade-related fields.
 */
package com.netease.ntunisdk.scprompt.constant;

public interface NetApi {
    String code = "code";
    String msg = "msg";

    String game_id = "game_id";
    String system_version = "system_version";
    String android_version = "android_version";
    String graph_api_version = "graph_api_version";
    String cpu_info = "cpu_info";
    String gpu_info = "gpu_info";
    String device_model = "device_model";
    String device_id = "device_id";
    String repair_driver_vresion = "repair_driver_vresion";
    String package_name = "package_name";
    String need_upgrade = "need_upgrade";
    String next_check_system_version_interval = "next_check_system_version_interval";

    /**
     * Second group of keys, describing brand, product model, chip maker and model, driver type and
     * OTA version.
     */
    String mobile_brand_type = "mobile_brand_type";
    String product_model = "product_model";
    String chip_manufacturer = "chip_manufacturer";
    String chip_model = "chip_model";
    String driver_type = "driver_type";
    String ota_version = "ota_version";

}
