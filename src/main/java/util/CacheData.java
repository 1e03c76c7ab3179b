/*
 * Stores objects in files with Java serialization and reads back two cache files under the app
 * path. Each method first checks that external storage is writable and returns false or null if
 * not. Any I/O or class error is swallowed and reported only as false or null. Reads go through
 * openCacheStream, which resolves only classes from the root type's package, java.lang, java.util
 * or primitive arrays, and rejects any other class.
 */
package util;

import httpnode.SubjectHugeNode;
import httpnode.SubjectNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;

/**
 *
 * Descriptiong: 序列化存取JSON数据
 *
 */
public class CacheData {

    /** 配置JSON文件id*/
    public static final String JSON_FILE_SUBJECT = "ceo_subject.data";
    public static final String JSON_FILE_SOURCES = "ceo_sources.data";

    /**
     * 功能描述：保存Serizable类型对象为文件
     * @param object
     * @param fullFileName
     * @return boolean
     */
    public static boolean saveSerializedObject(Object object, String fullFileName) {
        boolean bResult = false;
        // Fails without creating the file when storage is not writable.
        if (!SystemUtil.isSDCanWrite()) { //判断sdcard是否可写
            return bResult;
        }
        File qaFile = new File(fullFileName);
        // Any existing file at fullFileName is overwritten; a failed write may leave a partial
        // file, but the result stays false.
        try (FileOutputStream fs = new FileOutputStream(qaFile);
                ObjectOutputStream os = new ObjectOutputStream(fs)) {
            os.writeObject(object);
            os.flush();
            os.close();
            fs.flush();
            fs.close();
            // Reached only after writeObject and both flushes finish without an exception.
            bResult = true;
        } catch (Exception e) {
        }
        return bResult;
    }

    /**
     * 功能描述：获取序列化缓存分类列表数据
     * @return SubjectNode
     */
    public static SubjectNode getSerializedSubject() {
        if (!SystemUtil.isSDCanWrite()) { //判断sdcard是否可写
            return null;
        }
        // getAppPath() is concatenated directly, so it must end with a separator for the file to
        // land inside that directory.
        String custCacheFile = SystemUtil.getAppPath() + JSON_FILE_SUBJECT;
        SubjectNode result = null;
        try (FileInputStream fs = new FileInputStream(custCacheFile);
                ObjectInputStream ois = openCacheStream(fs, SubjectNode.class)) {
            // A missing file, a class rejected by openCacheStream or a class-cast failure all
            // leave result null.
            result = (SubjectNode) ois.readObject();
            ois.close();
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * 功能描述：获取序列化缓存列表数据
     * @return SubjectHugeNode
     */
    public static SubjectHugeNode getSerializedSourceList() {
        if (!SystemUtil.isSDCanWrite()) { //判断sdcard是否可写
            return null;
        }
        String custCacheFile = SystemUtil.getAppPath() + JSON_FILE_SOURCES;
        SubjectHugeNode result = null;
        try (FileInputStream fs = new FileInputStream(custCacheFile);
                ObjectInputStream ois = openCacheStream(fs, SubjectHugeNode.class)) {
            result = (SubjectHugeNode) ois.readObject();
            ois.close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 打开只解析缓存数据类型（数据类所在包及java.lang、java.util）的对象输入流
     */
    private static ObjectInputStream openCacheStream(InputStream in, Class<?> rootType) throws IOException {
        String rootName = rootType.getName();
        int dot = rootName.lastIndexOf('.');
        // For httpnode.SubjectNode, pkg is "httpnode.", so any class in that package passes; a
        // root in the default package gives "".
        final String pkg = dot >= 0 ? rootName.substring(0, dot + 1) : "";
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                int i = 0;
                // Counts leading '[' to find array nesting: "[[I" gives 2.
                while (i < name.length() && name.charAt(i) == '[') {
                    i++;
                }
                // A name of only brackets plus one letter, such as "[I" or "[[B", is a primitive
                // array and is resolved with no further check.
                if (i > 0 && name.length() == i + 1) {
                    return super.resolveClass(desc);
                }
                if (i > 0 && name.charAt(i) == 'L' && name.endsWith(";")) {
                    // An object array such as "[Ljava.lang.String;" is reduced to its element
                    // class "java.lang.String", so the element type is checked by the same rule.
                    name = name.substring(i + 1, name.length() - 1);
                }
                boolean allowed = name.startsWith("java.lang.") || name.startsWith("java.util.")
                        || (pkg.length() > 0 ? name.startsWith(pkg) : name.indexOf('.') < 0);
                if (!allowed) {
                    // Throwing here stops deserialization before the class is loaded; the callers
                    // catch it and return null.
                    throw new InvalidClassException(name, "unexpected class in cache file");
                }
                return super.resolveClass(desc);
            }
        };
    }
}
