/*
 * Hands out one DAO instance per DAO class, created by reflection on first request. The map is
 * guarded by the class lock and filled outside any map callback, because creating a DAO may ask
 * for other instances.
 */
package kd.swc.hcss.business.util;

import java.util.HashMap;
import java.util.Map;

/**
 * DAO工厂
 */
public class DaoFactory {
    private static final Map<Class<?>, Object> DAO_MAP = new HashMap<>(16);

    /**
     * 获取DAO单例
     *
     * @param clazz DAO类
     * @return DAO实例
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getDao(Class<T> clazz) {
        Object dao = DAO_MAP.get(clazz);
        if (dao == null) {
            try {
                dao = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
            DAO_MAP.put(clazz, dao);
        }
        return (T) dao;
    }
}
