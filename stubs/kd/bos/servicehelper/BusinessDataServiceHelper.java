/* Stand-in for the host platform, not the host's code: creates empty data objects of an entity. */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class BusinessDataServiceHelper {
    /** A new object of the entity, holding no values; fails for an entity without metadata. */
    public static DynamicObject newDynamicObject(String entityName) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        if (type == null) {
            throw new KDBizException("no metadata for entity " + entityName);
        }
        return new DynamicObject(type);
    }
}
