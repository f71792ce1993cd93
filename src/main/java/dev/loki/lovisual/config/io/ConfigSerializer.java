/*
 * Finds every ConfigObject type under the dev.loki.lovisual package with ClassGraph, takes its
 * singleton from a static field, and loads or saves it. Both directions route the same way: Module
 * instances use the Gson module path, other JsonConfigObject types use the plain Gson path, and
 * everything else uses JSON5. Saves are built as PendingWrite objects and handed to
 * ConfigSaveScheduler, which either writes them at once or schedules them.
 */
package dev.loki.lovisual.config.io;

import dev.loki.lovisual.config.definition.ConfigObject;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.util.logging.DebugLog;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public enum ConfigSerializer {

    ;

    /**
     * 扫描并加载全部 {@link ConfigObject} 单例。
     */
    public static void loadAll() {
        // The scan result is closed by try-with-resources. Any exception from scanning, loading a
        // class or reading a field aborts the remaining classes and is only logged.
        try (ScanResult scan = new ClassGraph()
                .enableClassInfo()
                .acceptPackages("dev.loki.lovisual")
                .scan()) {
            for (ClassInfo classInfo : scan.getClassesImplementing(ConfigObject.class)) {
                ConfigObject config = singletonConfigObjectFor(classInfo.loadClass());
                // Types with no static field holding a ConfigObject are skipped.
                if (config == null) continue;
                load(config);
            }
        } catch (Exception e) {
            DebugLog.error("ConfigSerializer.loadAll failed", e);
        }
    }

    /**
     * 扫描并保存全部 {@link ConfigObject} 单例。
     */
    public static void saveAll() {
        try (ScanResult scan = new ClassGraph()
                .enableClassInfo()
                .acceptPackages("dev.loki.lovisual")
                .scan()) {
            for (ClassInfo classInfo : scan.getClassesImplementing(ConfigObject.class)) {
                ConfigObject config = singletonConfigObjectFor(classInfo.loadClass());
                if (config == null) continue;
                save(config);
            }
        } catch (Exception e) {
            DebugLog.error("ConfigSerializer.saveAll failed", e);
        }
    }

    /**
     * Returns the value of the first static field found whose declared type is a ConfigObject and
     * whose value is non-null. Reading a static field initializes the class, so a singleton such
     * as ClickGuiLookConfig.INSTANCE is constructed here if needed and loads itself before loadAll
     * loads it again.
     */
    private static ConfigObject singletonConfigObjectFor(Class<?> cls) throws IllegalAccessException {
        if (cls == null) return null;
        for (Field field : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) continue;
            if (!ConfigObject.class.isAssignableFrom(field.getType())) continue;
            // Needed so private static singletons can be read.
            field.setAccessible(true);
            Object value = field.get(null);
            // A null field value fails instanceof, so the search moves on to the next field.
            if (value instanceof ConfigObject co) {
                return co;
            }
        }
        return null;
    }

    /**
     * 同步保存指定配置对象到对应文件。
     */
    public static void save(ConfigObject obj) {
        // Builds and writes on the calling thread; unlike requestSave, an exception from
        // buildWrite is not caught here, and inside saveAll it stops the remaining saves.
        ConfigSaveScheduler.saveNow(buildWrite(obj));
    }

    /**
     * 请求异步保存指定配置对象，调用线程只负责序列化并提交写入任务。
     */
    public static void requestSave(ConfigObject obj) {
        if (obj == null) return;
        ConfigSaveScheduler.PendingWrite write;
        try {
            write = buildWrite(obj);
        } catch (Exception e) {
            // The failure is logged with the target file's absolute path, and nothing is
            // scheduled.
            DebugLog.error("Failed to serialize config %s", e, ConfigFilePaths.fileOf(obj).toAbsolutePath());
            return;
        }
        ConfigSaveScheduler.schedule(write);
    }

    /**
     * 从磁盘读取配置并应用到目标对象。
     */
    public static void load(ConfigObject obj) {
        // Module is tested before JsonConfigObject, so a Module that is also a JsonConfigObject
        // takes the module path. buildWrite keeps the same order, so loading and saving always
        // agree on the format.
        if (isModule(obj)) {
            ConfigGsonSupport.loadModule(obj);
        } else if (isJsonConfig(obj)) {
            ConfigGsonSupport.loadJson(obj);
        } else {
            ConfigJson5Support.loadJson5(obj);
        }
    }

    private static boolean isModule(ConfigObject obj) {
        return obj instanceof Module;
    }

    private static boolean isJsonConfig(ConfigObject obj) {
        return obj instanceof JsonConfigObject;
    }

    private static ConfigSaveScheduler.PendingWrite buildWrite(ConfigObject obj) {
        // A null object gives a null write, which save passes on to saveNow; requestSave returns
        // before it gets here.
        if (obj == null) return null;
        if (isModule(obj)) {
            return ConfigGsonSupport.buildModuleWrite(obj);
        }
        if (isJsonConfig(obj)) {
            return ConfigGsonSupport.buildJsonWrite(obj);
        }
        return ConfigJson5Support.buildJson5Write(obj);
    }

}
