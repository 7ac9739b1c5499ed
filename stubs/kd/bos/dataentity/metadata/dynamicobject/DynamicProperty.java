/* Stand-in for the host platform, not the host's code: one property of an entity type; an entry property has an item type. */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {
    private final String name;
    private final String kind;
    private final DynamicObjectType itemType;

    public DynamicProperty(String name, String kind, DynamicObjectType itemType) {
        this.name = name;
        this.kind = kind;
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    /** text, long, int, bool, date, decimal, entry, or the referenced entity of a basedata property. */
    public String getKind() {
        return kind;
    }

    public DynamicObjectType getItemType() {
        return itemType;
    }
}
