package com.meltalio.zm.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.JsonTreeReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of settings read from config.json; use instance rather than building
 * another.
 */
public final class ConfigManager {

    public static final ConfigManager instance = new ConfigManager();

    public Map<String, Object> config = new HashMap<String, Object>();
    public Gson gson = new Gson();

    /**
     * A missing file or any read or parse error leaves config as it was; errors are only printed.
     */
    public final void loadConfig(Context context) {
        try {
            File file = new File(context.getExternalFilesDir(""), "config.json");
            if (!file.exists()) {
                return;
            }

            BufferedReader json = new BufferedReader(new FileReader(file));
            JsonObject data = gson.fromJson(json, JsonObject.class);
            json.close();
            // Only the "data" object is read into config; without it the previous map stays.
            JsonObject dataElement = (JsonObject) data.get("data");
            if (dataElement != null) {
                // The reader has the "data" element as its root.
                JsonTreeReader jsonReader = new JsonTreeReader(dataElement);
                this.config = gson.fromJson(jsonReader, new ConfigMapType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
