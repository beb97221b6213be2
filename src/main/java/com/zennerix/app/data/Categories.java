package com.zennerix.app.data;

import com.google.gson.reflect.TypeToken;
import com.zennerix.app.model.Category;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The service categories (GET /api/categories), kept in one shared list that load() refills in place. */
public final class Categories {
    private static final List<Category> CACHE = new CopyOnWriteArrayList<>();

    private Categories() {}

    /** The shared list; empty until the first load. */
    public static List<Category> get() {
        return CACHE;
    }

    public static List<Category> load() {
        List<Category> fresh = Api.GSON.fromJson(Api.request("GET", "/api/categories", null).get("list"),
                new TypeToken<List<Category>>() {}.getType());
        synchronized (CACHE) {
            CACHE.clear();
            CACHE.addAll(fresh);
        }
        return CACHE;
    }

    /** Loads in the background; cb gets the list. */
    public static void refresh(Api.Cb cb) {
        Api.run(Categories::load, cb);
    }

    /** The name of sub-category subId of majorId, or "" when unknown. */
    public static String subName(int majorId, int subId) {
        for (Category c : CACHE) {
            if (c.id != majorId || c.children == null) continue;
            for (Category.Sub s : c.children) if (s.id == subId) return s.name;
        }
        return "";
    }
}
