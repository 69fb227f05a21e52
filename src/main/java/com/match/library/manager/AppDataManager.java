/*
 * Reads assets/dictionary.json on the first lookup and keeps the parsed object from then on. Each
 * dictionary is a JSON array of rows [text, id, optional extra], stored under the key
 * "dataId_type". findDataById returns a dictionary's raw JSON text, and getMutableArrays parses
 * that text into MutableArray rows. getSelectData filters those rows by a comma-separated id list,
 * and appendMutableValue joins chosen rows' ids back into that same form.
 */
package com.match.library.manager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.match.library.application.App;
import com.match.library.entity.KeyValue;
import com.match.library.entity.MutableArray;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字典管理: the dictionaries of assets/dictionary.json, each under "dataId_type".
 */
public class AppDataManager {
    private static final AppDataManager instance = new AppDataManager();
    private JsonObject dictionaries;

    public static AppDataManager Instance() {
        return instance;
    }

    /**
     * @param ids the dictionary id and its type
     */
    public KeyValue findDataById(int... ids) {
        // Only the first call reads and parses the asset; later calls reuse the parsed object. An
        // unreadable asset surfaces as an IllegalStateException.
        if (dictionaries == null) {
            try (InputStreamReader reader = new InputStreamReader(App.mContext.getAssets().open("dictionary.json"), StandardCharsets.UTF_8)) {
                dictionaries = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Only the first two ids are used. For example, ids (3, 1) look up "3_1". With fewer than
        // two ids, an ArrayIndexOutOfBoundsException is thrown. For a key that is absent, get
        // returns null and toString then throws a NullPointerException.
        String key = ids[0] + "_" + ids[1];
        return new KeyValue(key, dictionaries.get(key).toString());
    }

    /**
     * 字典全部项, in dictionary order
     */
    public ArrayList<MutableArray> getMutableArrays(int... ids) {
        ArrayList<MutableArray> mutableArrays = new ArrayList<>();
        for (JsonElement row : JsonParser.parseString(findDataById(ids).getValue()).getAsJsonArray()) {
            List<JsonElement> values = row.getAsJsonArray().asList();
            // Rows are ordered [text, id, extra], but the constructor takes the id first. So index
            // 1 becomes the id and index 0 the key. For example, ["Single","2"] becomes id "2",
            // key "Single" and extra null.
            mutableArrays.add(new MutableArray(values.get(1).getAsString(), values.get(0).getAsString(),
                    values.size() > 2 ? values.get(2).getAsString() : null));
        }
        return mutableArrays;
    }

    /**
     * @param commaIds ids joined with ",", or null
     * @return the rows with those ids, in dictionary order
     */
    public ArrayList<MutableArray> getSelectData(String commaIds, int... ids) {
        ArrayList<MutableArray> select = new ArrayList<>();
        if (commaIds != null) {
            // Matching is exact on the strings. With commaIds "2,5", only rows whose id is "2" or
            // "5" are kept, and an id written as " 5" would not match. The result follows
            // dictionary order, not the order of commaIds.
            List<String> chosen = Arrays.asList(commaIds.split(","));
            for (MutableArray mutableArray : getMutableArrays(ids)) {
                if (chosen.contains(mutableArray.getId())) {
                    select.add(mutableArray);
                }
            }
        }
        return select;
    }

    /**
     * @return the ids of the rows joined with the separator
     */
    public String appendMutableValue(List<MutableArray> mutableArrays, String separator) {
        StringBuilder value = new StringBuilder();
        for (MutableArray mutableArray : mutableArrays) {
            // The separator goes before every id except the first. For example, ids "2" and "5"
            // with "," give "2,5", the form that getSelectData reads back. An empty list gives an
            // empty string.
            value.append(value.length() == 0 ? "" : separator).append(mutableArray.getId());
        }
        return value.toString();
    }
}
