/*
 * Lazily creates one shared GsonUtils holding a single Gson. getInstance is synchronized, so
 * concurrent first calls still create only one instance, and toJson and fromJson delegate straight
 * to that Gson.
 */
package cn.evledex.thinkdrive.service.utils;

import com.google.gson.Gson;

/**
 * Gson单例
 */
public class GsonUtils {

	private static GsonUtils instance = null;

	private Gson gson = new Gson();

	public static synchronized GsonUtils getInstance() {
		if (instance == null) {
			instance = new GsonUtils();
		}
		return instance;
	}

	public Gson getGson() {
		return gson;
	}

	public String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
