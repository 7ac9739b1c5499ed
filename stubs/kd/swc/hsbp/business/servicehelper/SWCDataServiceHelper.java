/*
 * Stand-in for the host platform, not the host's code: queries and saves of one entity over the
 * in-memory store. query/queryOne/load* give entity objects (query with only the selected fields, by
 * their first name part); queryOriginal* give flat rows keyed by the select strings, one row per
 * entry row when entry fields are selected.
 */
package kd.swc.hsbp.business.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class SWCDataServiceHelper {
    private final String entityName;

    public SWCDataServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBys) {
        List<DynamicObject> found = EntityStore.find(entityName, filters, orderBys);
        if (selectFields == null || selectFields.trim().isEmpty()) {
            return found.toArray(new DynamicObject[0]);
        }
        List<DynamicObject> result = new ArrayList<>(found.size());
        for (DynamicObject data : found) {
            DynamicObject selected = new DynamicObject(data.getDynamicObjectType());
            selected.getDataStorage().put("id", data.getPkValue());
            for (String field : selectFields.split(",")) {
                String name = field.trim().split("\\.")[0];
                if (data.getDataStorage().containsKey(name)) {
                    selected.getDataStorage().put(name, data.getDataStorage().get(name));
                }
            }
            result.add(selected);
        }
        return result.toArray(new DynamicObject[0]);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return query(selectFields, filters, null);
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        DynamicObject[] found = query(selectFields, filters, null);
        return found.length == 0 ? null : found[0];
    }

    public DynamicObject loadSingle(Object pk) {
        return EntityStore.loadSingle(entityName, pk);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(null, filters, null);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters, String orderBys) {
        String[] selects = selectFields.split(",");
        DynamicObjectType rowType = new DynamicObjectType(entityName, null);
        String entryKey = null;
        for (int i = 0; i < selects.length; i++) {
            selects[i] = selects[i].trim();
            rowType.addProperty(new DynamicProperty(selects[i], "text", null));
            DynamicProperty head = EntityStore.getType(entityName).getProperty(selects[i].split("\\.")[0]);
            if (head != null && head.getItemType() != null) {
                entryKey = head.getName();
            }
        }
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject data : EntityStore.find(entityName, filters, orderBys)) {
            if (entryKey == null) {
                rows.add(flatRow(rowType, selects, data, null, null));
                continue;
            }
            for (DynamicObject entry : data.getDynamicObjectCollection(entryKey)) {
                rows.add(flatRow(rowType, selects, data, entryKey, entry));
            }
        }
        return rows;
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = queryOriginalCollection(selectFields, filters, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count(QFilter[] filters) {
        return EntityStore.find(entityName, filters, null).size();
    }

    public boolean isExists(QFilter[] filters) {
        return count(filters) > 0;
    }

    public Object[] save(DynamicObject[] dataArray) {
        return EntityStore.save(dataArray);
    }

    public int deleteByFilter(QFilter[] filters) {
        return EntityStore.delete(entityName, filters);
    }

    /** An empty row of the entry, or of the entity itself when given the entity's own name. */
    public DynamicObject generateEmptyEntryDynamicObject(String entryKey) {
        DynamicObjectType type = EntityStore.getType(entityName);
        return entityName.equals(entryKey) ? new DynamicObject(type) : new DynamicObject(type.getProperty(entryKey).getItemType());
    }

    private static DynamicObject flatRow(DynamicObjectType rowType, String[] selects, DynamicObject data, String entryKey,
                                         DynamicObject entry) {
        DynamicObject row = new DynamicObject(rowType);
        for (String select : selects) {
            Object value = entry != null && select.startsWith(entryKey + ".")
                    ? entry.get(select.substring(entryKey.length() + 1)) : data.get(select);
            row.set(select, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
        }
        return row;
    }
}
