/*
 * Returns a device UUID that is created once and stored in preferences under device_id, so later
 * instances read back the same value. An empty stored string means no ID exists yet. A stored
 * value that is not a valid UUID makes the constructor throw.
 */
package com.example.newksbao.utils;

import android.content.Context;

import java.util.UUID;

/**
 * 设备唯一标识：首次生成后保存，之后每次启动都相同
 */
public class DeviceUuidFactory {
    private static final String KEY = "device_id";
    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        String id = (String) SharedPreferencesUtils.getParam(context, KEY, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            SharedPreferencesUtils.setParam(context, KEY, id);
        }
        uuid = UUID.fromString(id);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
