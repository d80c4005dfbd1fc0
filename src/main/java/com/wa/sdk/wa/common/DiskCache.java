/*
 * Stores serialized objects as files in one directory and tracks them in an access-ordered map
 * from file name to absolute path, so the head is the least recently used entry. putObject writes
 * a file only when its name is not yet tracked, then trims the oldest files once the count passes
 * maxCount and notifies a listener if one is present. Opening the cache refills the map from
 * matching files already in the directory. readOldest and removeOldest both work on the head of
 * the map, so a caller can read the oldest object and then drop it.
 */
package com.wa.sdk.wa.common;

import com.wa.sdk.common.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskCache {

    private final File cacheDir;

    /**
     * The true flag makes get and put move a key to the tail, so iteration starts at the entry
     * used longest ago; putObject and restoreEntries lock on this map around their compound steps.
     */
    private final Map entries = Collections.synchronizedMap(new LinkedHashMap(32, 0.75F, true));

    /**
     * Default cap of 20 entries, enforced by trimCache after each successful put.
     */
    private int maxCount = 20;

    /**
     * Mirror of entries.size(), recomputed after every add or remove.
     */
    private int entryCount = 0;

    private CacheSizeListener listener = null;

    private static final FilenameFilter cacheFileFilter = new CacheFileFilter();

    private DiskCache(File cacheDir) {
        this.cacheDir = cacheDir;
        // Runs at construction, so the map already reflects files left from earlier runs.
        this.restoreEntries();
    }

    /**
     * 目录不可写时返回 null
     */
    public static DiskCache open(File cacheDir) {
        // The result of mkdirs is not checked; the isDirectory and canWrite test below catches a
        // failure and yields null.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (cacheDir.isDirectory() && cacheDir.canWrite()) {
            return new DiskCache(cacheDir);
        }
        return null;
    }

    private void addEntry(String fileKey, String path) {
        // Putting an existing key keeps one entry and updates its path; the count is recomputed
        // rather than incremented, so duplicates never inflate it.
        this.entries.put(fileKey, path);
        this.entryCount = this.entries.size();
    }

    private void removeEntry(String fileKey, boolean deleteFile) {
        // An unknown key is ignored and the count stays as it is.
        if (this.entries.containsKey(fileKey)) {
            String path = (String) this.entries.get(fileKey);
            this.entries.remove(fileKey);

            if (deleteFile) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }


            this.entryCount = this.entries.size();
        }
    }

    private boolean writeObjectToFile(Object object, String path) throws IOException {
        boolean result = false;
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        // A non-Serializable object is skipped, no file is created and false is returned; an
        // IOException while opening or writing propagates after the finally block closes whatever
        // was opened.
        if (object instanceof Serializable) {
            try {
                fileOutputStream = new FileOutputStream(path);
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(object);
                result = true;
            } finally {
                // Closing the object stream first flushes its buffered bytes into the file stream
                // before that one is closed.
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }
        return result;
    }

    private Object readObjectFromFile(String path) throws IOException, ClassNotFoundException {
        File file = new File(path);
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // Reads the single object written by writeObjectToFile; both streams are closed even
            // when deserialization throws.
            return objectInputStream.readObject();
        } finally {
            if (objectInputStream != null) {
                objectInputStream.close();
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }
    }

    /**
     * 根据对象的类名和 hashCode 生成缓存文件名
     */
    private static String buildCacheFileName(Object object) {
        String key = "Cache_"
                + object.getClass().getSimpleName()
                + "@" + object.hashCode()
                + ".cache";
        return key;
    }

    /**
     * 移除旧缓存
     */
    private void trimCache() {
        // 每次最多移除4个
        for (int i = 0; i < 4; i++) {
            // With maxCount 20 and 23 entries, three passes each drop the head and the fourth
            // finds 20 and does nothing; a surplus larger than four takes several puts to clear.
            if (this.entryCount > this.maxCount) {
                Iterator it = this.entries.entrySet().iterator(); // 获取头部 Entry{ key， path}
                Map.Entry firstEntry = (Map.Entry) it.next();
                File file = new File((String) firstEntry.getValue());
                // The entry leaves the map before the delete, and the delete's result is ignored,
                // so the entry is gone whether or not the file was removed.
                this.entries.remove(firstEntry.getKey());
                file.delete();
                this.entryCount = this.entries.size();
                LogUtil.d("_INTERFACE_3.5.1.2", "flushCache - Removed cache file, " + file);
            }
        }
    }

    public Object readObject(String path) {
        Object object = null;
        try {
            // Both exception kinds are logged and null is returned, so a null result means the
            // file could not be read or deserialized.
            object = this.readObjectFromFile(path);
        } catch (IOException e) {
            LogUtil.e("_INTERFACE_3.5.1.2", "Read object from file error: " + path + "\n" + LogUtil.getStackTrace(e));
        } catch (ClassNotFoundException e) {
            LogUtil.e("_INTERFACE_3.5.1.2", "Read object from file error: " + path + "\n" + LogUtil.getStackTrace(e));
        }
        return object;
    }

    /**
     * 查找所有已缓存文件的信息
     */
    public void restoreEntries() {

        // A missing or non-directory cacheDir leaves the map empty; files are added in listFiles
        // order, which the platform does not define, so after reopening the map's order does not
        // reflect past use.
        if (this.cacheDir != null && this.cacheDir.exists() && this.cacheDir.isDirectory()) {
            synchronized (this.entries) {
                File[] cacheFiles = this.cacheDir.listFiles(cacheFileFilter);

                if (cacheFiles != null) {
                    for (File file : cacheFiles) {
                        String key = file.getName();
                        String path = file.getAbsolutePath();
                        this.addEntry(key, path);
                    }
                }
            }
        }
    }

    /**
     * 设置最大 cache 容量
     */
    public void setMaxCount(int maxCount) {
        // A lower cap takes effect on the next put, where trimCache removes at most four entries.
        this.maxCount = maxCount;
    }

    public void putObject(Object object) {
        synchronized (this.entries) {
            String key = buildCacheFileName(object);
            // This get also counts as an access, so a key that is already cached moves to the tail
            // even though nothing is rewritten.
            Object obj = this.entries.get(key);
            // 尚未存在于 cache 时，才去写入文件并添加到 entries
            if (null == obj) {
                try {
                    File file = new File(this.cacheDir, key);
                    String filePath = file.getAbsolutePath(); // 生成文件全路径
                    // Nothing is tracked and the listener is not told when the object is not
                    // Serializable.
                    if (this.writeObjectToFile(object, filePath)) { // 将对象写入文件
                        this.addEntry(key, filePath); // 添加到 entries
                        this.trimCache(); // 流出下次 put cache 的空间
                        if (listener != null) {
                            listener.onCacheSizeChanged(this.entryCount, this.maxCount);
                        }
                        LogUtil.i("_INTERFACE_3.5.1.2", "Add an object to cache: " + filePath);
                    }
                } catch (IOException e) {
                    LogUtil.e("_INTERFACE_3.5.1.2", "Error in put object to file : " + LogUtil.getStackTrace(e));
                }
            }
        }
    }

    /**
     * Does nothing on an empty map; with deleteFile false only the tracking entry goes and the
     * file stays on disk, where the next open finds it again.
     */
    public void removeOldest(boolean deleteFile) {
        if (!this.entries.isEmpty()) {
            Iterator iterator = this.entries.entrySet().iterator();
            Map.Entry oldest = (Map.Entry) iterator.next();
            String key = (String) oldest.getKey();

            this.removeEntry(key, deleteFile);
        }
    }

    /**
     * 获取磁盘缓存的对象
     */
    public Object readOldest() {
        Object obj = null;
        if (!this.entries.isEmpty()) {
            Iterator iterator = this.entries.entrySet().iterator();
            Map.Entry oldest = (Map.Entry) iterator.next();
            // Iterating the entry set does not call get, so reading leaves the order unchanged and
            // repeated calls return the same head until removeOldest runs; null comes back when
            // the map is empty or the file cannot be read.
            String value = (String) oldest.getValue();
            obj = this.readObject(value);
        }
        return obj;
    }
}
