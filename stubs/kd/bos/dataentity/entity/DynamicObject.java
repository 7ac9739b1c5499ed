/* Stand-in for the host platform, not the host's code: a data object of one entity type, with dotted names walking basedata refs. */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.EntityStore;

public class DynamicObject {
    /** What an unset number or boolean reads. */
    private static final Map<String, Object> DEFAULTS = Map.of("long", 0L, "int", 0, "decimal", BigDecimal.ZERO, "bool", false);
    private final DynamicObjectType type;
    /** Values held by this object; only these are written when it is saved. */
    private final Map<String, Object> dataStorage = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Map<String, Object> getDataStorage() {
        return dataStorage;
    }

    public Object getPkValue() {
        return dataStorage.get("id");
    }

    /**
     * A name that is no property of this type but has dots walks the refs: "org.id", "signcompany.lawentity.id".
     * A basedata ref held as a raw id is loaded from the store on first read.
     */
    public Object get(String name) {
        DynamicProperty prop = type.getProperty(name);
        if (prop == null) {
            int dot = name.indexOf('.');
            Object head = dot < 0 ? null : get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        Object value = dataStorage.get(name);
        if (prop instanceof BasedataProp && value != null && !(value instanceof DynamicObject)) {
            value = EntityStore.loadRef(((BasedataProp) prop).getBaseEntityId(), value);
            dataStorage.put(name, value);
        } else if (value == null && prop.getItemType() != null) {
            value = new DynamicObjectCollection();
            dataStorage.put(name, value);
        }
        return value == null ? DEFAULTS.get(prop.getKind()) : value;
    }

    public void set(String name, Object value) {
        if (type.getProperty(name) == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        dataStorage.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String name) {
        return toNumber(get(name)).longValue();
    }

    public int getInt(String name) {
        return toNumber(get(name)).intValue();
    }

    public BigDecimal getBigDecimal(String name) {
        return new BigDecimal(toNumber(get(name)).toString());
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    private static Number toNumber(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return (Number) value;
        }
        return value == null || value.toString().isEmpty() ? 0L : new BigDecimal(value.toString());
    }
}
