/* Stand-in for the host platform, not the host's code: a property that refers to an object of another entity. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BasedataProp extends DynamicProperty {
    public BasedataProp(String name, String baseEntityId) {
        super(name, baseEntityId, null);
    }

    public String getBaseEntityId() {
        return getKind();
    }
}
