// Stand-in for the duohuo core library's key/value cache (net.duohuo.core.net.cache.CacheManager), kept in files.
package net.duohuo.core.net.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.StrUtil;

public class CacheManager {

    private File dir() {
        Context c = Ioc.getApplicationContext();
        File d = new File(c.getCacheDir(), "dhcache");
        d.mkdirs();
        return d;
    }

    /** Stores value under key; lifetimeMs null (or <= 0) keeps it until overwritten. */
    public synchronized void create(String key, Long lifetimeMs, String value) {
        long expires = lifetimeMs == null || lifetimeMs <= 0 ? 0 : System.currentTimeMillis() + lifetimeMs;
        File f = new File(dir(), StrUtil.md5(key));
        if (value == null) {
            f.delete();
            return;
        }
        try {
            Files.write(f.toPath(), (expires + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            f.delete();
        }
    }

    /** The value stored under key, or null when absent or expired. */
    public synchronized String get(String key) {
        File f = new File(dir(), StrUtil.md5(key));
        if (!f.exists()) {
            return null;
        }
        try {
            String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            int nl = s.indexOf('\n');
            long expires = Long.parseLong(s.substring(0, nl));
            if (expires != 0 && expires < System.currentTimeMillis()) {
                f.delete();
                return null;
            }
            return s.substring(nl + 1);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
