package com.meltalio.zm.data;

import android.content.Context;

import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import json.JsonHelper;
import json.JsonRoot;

import jsonutil.TypeCaster;

/**
 * Process-wide holder of settings read from config.json; use instance rather than building
 * another.
 */
public final class ConfigManager {

    public static final ConfigManager instance = new ConfigManager();

    public Map<String, Object> config = new HashMap<String, Object>();
    public JsonHelper gson = new JsonHelper();

    /**
     * A missing file or any read or parse error leaves config as it was; errors are only printed.
     */
    public final void loadConfig(Context context) {
        JsonHelper gson = this.gson;

        try {
            File file = new File(context.getExternalFilesDir(""), "config.json");
            if (!file.exists()) {
                return;
            }

            BufferedReader json = new BufferedReader(new FileReader(file));
            JsonRoot data = (JsonRoot) TypeCaster.targetClass().cast(gson.parse(json, TypeToken.get(JsonRoot.class)));
            json.close();
            // Only the "data" object is read into config; without it the previous map stays.
            JsonRoot dataElement = (JsonRoot) data.entries.get("data");
            if (dataElement != null) {
                TypeToken typeToken = TypeToken.get(new Config$1().getType());
                JsonTreeReader jsonReader = new JsonTreeReader(JsonTreeReader.UNREADABLE_READER);
                // The reader starts with empty 32-slot stacks and the "data" element as its root.
                jsonReader.stack = new Object[32];
                jsonReader.stackSize = 0;
                jsonReader.pathNames = new String[32];
                jsonReader.pathIndices = new int[32];
                jsonReader.push(dataElement);
                this.config = (Map) gson.read(jsonReader, typeToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
