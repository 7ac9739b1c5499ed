/*
 * Stand-in for the host platform, not the host's code: the in-memory store behind the ORM helpers.
 * Rows are kept per table as maps of field to value; a basedata field holds the referenced id and an
 * entry holds a list of row maps. Entities that share a table share their rows. Saving merges the
 * values an object holds into the stored row, so an object loaded with a field list leaves the other
 * fields as they were.
 */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public final class EntityStore {
    private static final Map<String, Map<Object, Map<String, Object>>> TABLES = new HashMap<>();

    private EntityStore() {
    }

    public static DynamicObjectType getType(String entityName) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        if (type == null) {
            throw new IllegalArgumentException("no metadata for entity " + entityName);
        }
        return type;
    }

    /** Empties every table. */
    public static synchronized void clear() {
        TABLES.clear();
    }

    /** The stored objects of an entity that pass all filters, sorted by orderBys such as "number asc,id desc". */
    public static synchronized List<DynamicObject> find(String entityName, QFilter[] filters, String orderBys) {
        DynamicObjectType type = getType(entityName);
        List<DynamicObject> result = new ArrayList<>();
        for (Map<String, Object> row : table(type).values()) {
            DynamicObject data = fromRow(type, row);
            if (filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(data))) {
                result.add(data);
            }
        }
        if (orderBys != null && !orderBys.trim().isEmpty()) {
            Comparator<DynamicObject> order = null;
            for (String orderBy : orderBys.split(",")) {
                String[] parts = orderBy.trim().split("\\s+");
                Comparator<DynamicObject> next = Comparator.comparing(data -> QFilter.normalize(data.get(parts[0])),
                        Comparator.nullsFirst(QFilter::compare));
                if (parts.length > 1 && "desc".equalsIgnoreCase(parts[1])) {
                    next = next.reversed();
                }
                order = order == null ? next : order.thenComparing(next);
            }
            result.sort(order);
        }
        return result;
    }

    /** The stored object of a ref, or a new object carrying the id when none is stored; null for an empty id. */
    public static synchronized DynamicObject loadRef(String entityName, Object id) {
        DynamicObjectType type = getType(entityName);
        Object pk = pk(type, id);
        if (pk == null) {
            return null;
        }
        Map<String, Object> row = table(type).get(pk);
        if (row != null) {
            return fromRow(type, row);
        }
        DynamicObject data = new DynamicObject(type);
        data.set("id", pk);
        return data;
    }

    public static synchronized DynamicObject loadSingle(String entityName, Object id) {
        DynamicObjectType type = getType(entityName);
        Map<String, Object> row = table(type).get(pk(type, id));
        return row == null ? null : fromRow(type, row);
    }

    public static synchronized Object[] save(DynamicObject[] dataArray) {
        Object[] pks = new Object[dataArray.length];
        for (int i = 0; i < dataArray.length; i++) {
            DynamicObjectType type = dataArray[i].getDynamicObjectType();
            Map<String, Object> values = toRow(dataArray[i], type.getTable());
            Map<String, Object> row = new HashMap<>(table(type).getOrDefault(values.get("id"), new HashMap<>()));
            row.putAll(values);
            table(type).put(values.get("id"), row);
            pks[i] = values.get("id");
        }
        return pks;
    }

    public static synchronized int delete(String entityName, QFilter[] filters) {
        List<DynamicObject> found = find(entityName, filters, null);
        found.forEach(data -> table(getType(entityName)).remove(data.getPkValue()));
        return found.size();
    }

    private static Map<Object, Map<String, Object>> table(DynamicObjectType type) {
        return TABLES.computeIfAbsent(type.getTable(), key -> new LinkedHashMap<>());
    }

    private static DynamicObject fromRow(DynamicObjectType type, Map<String, Object> row) {
        DynamicObject data = new DynamicObject(type);
        for (DynamicProperty prop : type.getProperties()) {
            Object value = row.get(prop.getName());
            if (prop.getItemType() != null && value != null) {
                DynamicObjectCollection entries = new DynamicObjectCollection();
                for (Map<String, Object> entryRow : (List<Map<String, Object>>) value) {
                    entries.add(fromRow(prop.getItemType(), entryRow));
                }
                value = entries;
            }
            if (value != null) {
                data.getDataStorage().put(prop.getName(), value);
            }
        }
        return data;
    }

    /** The values an object holds as a row; an object or entry row without an id gets a new one. */
    private static Map<String, Object> toRow(DynamicObject data, String table) {
        DynamicObjectType type = data.getDynamicObjectType();
        Object pk = pk(type, data.getPkValue());
        if (pk == null) {
            long newId = DB.genLongId(table == null ? type.getName() : table);
            pk = "text".equals(type.getProperty("id").getKind()) ? String.valueOf(newId) : newId;
        }
        data.getDataStorage().put("id", pk);
        Map<String, Object> row = new HashMap<>();
        data.getDataStorage().forEach((name, value) -> {
            DynamicProperty prop = type.getProperty(name);
            if (value instanceof DynamicObjectCollection) {
                List<Map<String, Object>> entryRows = new ArrayList<>();
                ((DynamicObjectCollection) value).forEach(entry -> entryRows.add(toRow(entry, null)));
                value = entryRows;
            } else if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            }
            if (prop != null) {
                row.put(name, value);
            }
        });
        return row;
    }

    private static Object pk(DynamicObjectType type, Object id) {
        if (id instanceof DynamicObject) {
            id = ((DynamicObject) id).getPkValue();
        }
        if (id == null || "".equals(id.toString())) {
            return null;
        }
        if ("text".equals(type.getProperty("id").getKind())) {
            return id.toString();
        }
        long value = id instanceof Number ? ((Number) id).longValue() : Long.parseLong(id.toString());
        return value == 0 ? null : value;
    }
}
