/*
 * Caches Serializable objects in files with Java serialization and decides whether such a file is
 * stale. saveObject creates the directory, overwrites the file and reports success. readObject
 * returns the stored object, or null on any failure. isCacheDataFailure compares the file's age
 * with a lifetime in milliseconds, usually one of the CACHE_TIME constants. getCacheDecodeString
 * turns a key such as a URL into a string usable as a file name.
 */
package cn.gov.zenvimex.portal.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {
    private final static Logger logger = LoggerFactory.getLogger(FileUtil.class);
    /**
     * All cache lifetimes are in milliseconds, meant as the cacheTime argument of
     * isCacheDataFailure; for example, CACHE_TIME1 is 2*60*60*1000 = 7,200,000.
     */
    public static int CACHE_TIME = 60*1000;//缓存文件60秒过期
    public static int CACHE_TIME1 = 2*60*60*1000;//缓存文件2小时过期
    public static int CACHE_TIME2 = 3*60*60*1000;//缓存文件3小时过期
    public static int CACHE_TIME3 = 5*60*60*1000;//缓存文件5小时过期
    public static int CACHE_TIME4 = 7*60*60*1000;//缓存文件7小时过期
    public static int CACHE_TIME5 = 12*60*60*1000;//缓存文件12小时过期
    public static int CACHE_TIME6 = 24*60*60*1000;//缓存文件24小时过期

    /**
     * 保存对象信息
     * @param ser 序列化的类
     * @param file 需要保存的文件
     * @param dirPath 保存路劲
     * @return true 保存成功
     */
    public static boolean saveObject(Serializable ser, File file, String dirPath) {
        File f = new File(dirPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean isSuccess = false;
        try {
            // Passing false truncates and replaces the file instead of appending to it.
            fos = new FileOutputStream(file, false);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            isSuccess = true;
        } catch (Exception e) {
            logger.error("write file cache error!");
        } finally {
            // Errors while closing are ignored, because isSuccess already reflects whether the
            // write and flush finished.
            try {
                fos.close();
                oos.close();
            } catch (Exception e) {}
        }

        return isSuccess;
    }

    /**
     * 读取文件缓存的对象
     * @return 读取失败时返回null
     */
    public static Serializable readObject(File file) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // Any exception here, including a missing file or a class that cannot be loaded, is
            // caught below and ends in null.
            return (Serializable) ois.readObject();
                 } catch (StreamCorruptedException e) {
            logger.error("Stream read file cache error!");
        } catch (Exception e) {
            logger.error("read file cache error!");
        } finally {
            try {
                ois.close();
            } catch (Exception e) {}
            try {
                fis.close();
            } catch (Exception e) {}
        }
        return null;
    }

    /**
     * 判断文件是否存在或者过期
     * @return true 无效（不存在或已过期），false 有效
     */
    public static boolean isCacheDataFailure(File data,int cacheTime){
        boolean failure = false;
        // A missing file has lastModified 0, so its age exceeds any positive cacheTime and this
        // branch already marks it stale. For example, with CACHE_TIME (60,000), a file written
        // 90,000 ms ago counts as stale.
        if(System.currentTimeMillis() - data.lastModified() > cacheTime){
            failure = true;
        }else if(!data.exists()){
            failure = true;
        }
        return failure;
    }

    /**
     * 获取缓存文件名称
     */
    public static String getCacheDecodeString(String key){
        if(key!=null)
            return key.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
        return null;
    }

    public static String getPath() {
        // This is a fixed folder under the external storage root. mkdirs runs on every call
        // without its result being checked, and the returned path ends with a slash.
        String path = Environment.getExternalStorageDirectory() + "/JSGS/Luban/image/";
        File file = new File(path);
        file.mkdirs();
        return path;
    }
}
