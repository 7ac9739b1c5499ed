/*
 * Stand-in for the host platform, not the host's code: entity metadata read from the JSON files
 * metadata/hcss_entities.json (the module's entities) and metadata/host_entities.json (other modules').
 * Each entity names its table (default: its own name), "pk": "text" for string ids, and its fields:
 * text, long, int, bool, date, decimal, an object for an entry, or else the entity a basedata field refers to.
 * A "//" key holds a note on the file, not an entity.
 */
package kd.bos.entity;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;

public final class EntityMetadataCache {
    private static final List<String> KINDS = Arrays.asList("text", "long", "int", "bool", "date", "decimal");
    private static final Map<String, DynamicObjectType> TYPES = load("metadata/hcss_entities.json", "metadata/host_entities.json");

    private EntityMetadataCache() {
    }

    /** The type of an entity, or null when no metadata names it. */
    public static DynamicObjectType getDataEntityType(String entityName) {
        return TYPES.get(entityName);
    }

    private static Map<String, DynamicObjectType> load(String... resources) {
        Map<String, DynamicObjectType> types = new HashMap<>();
        for (String resource : resources) {
            try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream(resource)) {
                Map<String, Object> entities = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                entities.remove("//");
                entities.forEach((name, value) -> {
                    Map<String, Object> entity = (Map<String, Object>) value;
                    String table = (String) entity.getOrDefault("table", name);
                    types.put(name, buildType(name, table, (String) entity.getOrDefault("pk", "long"),
                            (Map<String, Object>) entity.get("fields")));
                });
            } catch (IOException e) {
                throw new IllegalStateException(resource, e);
            }
        }
        return types;
    }

    private static DynamicObjectType buildType(String name, String table, String pkKind, Map<String, Object> fields) {
        DynamicObjectType type = new DynamicObjectType(name, table);
        type.addProperty(new DynamicProperty("id", pkKind, null));
        fields.forEach((field, kind) -> {
            if (kind instanceof Map) {
                type.addProperty(new DynamicProperty(field, "entry", buildType(field, null, "long", (Map<String, Object>) kind)));
            } else if (KINDS.contains(kind)) {
                type.addProperty(new DynamicProperty(field, (String) kind, null));
            } else {
                type.addProperty(new BasedataProp(field, (String) kind));
            }
        });
        return type;
    }
}
