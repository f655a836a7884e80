package net.alvinex.sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 读取 assets/alvinex_config.json 中的配置项，不存在时返回 ""
 */
public class ConfigReader {

    private static final String CONFIG_FILE = "alvinex_config.json";

    public static String read(Context context, String key) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            Object value = new JSONObject(out.toString("UTF-8")).opt(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            DebugLog.debug("read config failed: " + e);
            return "";
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }
}
