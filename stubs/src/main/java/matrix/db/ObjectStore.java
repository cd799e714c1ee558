/*
 * Stand-in for the platform's object database: business objects and relationships held in memory
 * for the life of the server, seeded from object-store-seed.json. Not the platform's code.
 *
 * An item is a map keyed by the selectables that read it: a business object has id, type, name,
 * revision, owner, description and attribute[NAME]; a relationship has id, type, from and to.
 * An item's physicalid is its id. Every change made through a Context inside its transaction
 * logs its undo there, so that Context.abort() takes it back.
 */
package matrix.db;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonNumber;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ObjectStore
{
	private static final Map<String, Map<String, Object>> items = new LinkedHashMap<>();

	static
	{
		try (InputStream in = ObjectStore.class.getResourceAsStream("/object-store-seed.json");
				JsonReader reader = Json.createReader(in))
		{
			JsonObject seed = reader.readObject();
			for (String list : new String[] { "objects", "relationships" })
			{
				for (JsonValue entry : seed.getJsonArray(list))
				{
					Map<String, Object> item = new HashMap<>();
					((JsonObject) entry).forEach((key, value) -> item.put(key, toJava(value)));
					items.put((String) item.get("id"), item);
				}
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("object store seed cannot be read", e);
		}
	}

	private ObjectStore()
	{
	}

	private static Object toJava(JsonValue value)
	{
		switch (value.getValueType())
		{
		case STRING:
			return ((JsonString) value).getString();
		case NUMBER:
			return ((JsonNumber) value).doubleValue();
		case TRUE:
			return Boolean.TRUE;
		case FALSE:
			return Boolean.FALSE;
		case ARRAY:
			List<Object> list = new ArrayList<>();
			((JsonArray) value).forEach(element -> list.add(toJava(element)));
			return List.copyOf(list);
		default:
			throw new IllegalArgumentException("unsupported seed value " + value);
		}
	}

	private static boolean isRelationship(Map<String, Object> item)
	{
		return item.containsKey("from");
	}

	private static Map<String, Object> item(String id, boolean relationship)
	{
		Map<String, Object> item = items.get(id);
		if (item == null || isRelationship(item) != relationship)
			throw new IllegalArgumentException((relationship ? "Relationship '" : "Business object '") + id + "' does not exist");
		return item;
	}

	public static synchronized boolean isObject(String id)
	{
		Map<String, Object> item = items.get(id);
		return item != null && !isRelationship(item);
	}

	/** The value of a business object's field, or null where it has none. */
	public static synchronized Object get(String id, String key)
	{
		return item(id, false).get(key);
	}

	/** Adds a business object or, with from and to, a relationship; returns its new id. */
	public static synchronized String create(Context context, Map<String, Object> fields)
	{
		String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		Map<String, Object> item = new HashMap<>(fields);
		item.put("id", id);
		items.put(id, item);
		context.logUndo(() -> items.remove(id));
		return id;
	}

	/** Sets a business object's field; null removes it. */
	public static synchronized void set(Context context, String id, String key, Object value)
	{
		Map<String, Object> item = item(id, false);
		Object old = value == null ? item.remove(key) : item.put(key, value);
		context.logUndo(() -> {
			if (old == null)
				item.remove(key);
			else
				item.put(key, old);
		});
	}

	/** Removes a relationship, or a business object together with its relationships. */
	public static synchronized void remove(Context context, String id, boolean relationship)
	{
		item(id, relationship);
		List<Map<String, Object>> removed = new ArrayList<>();
		for (Map<String, Object> item : items.values())
			if (item.get("id").equals(id) || (!relationship && isRelationship(item) && (id.equals(item.get("from")) || id.equals(item.get("to")))))
				removed.add(item);
		for (Map<String, Object> item : removed)
			items.remove(item.get("id"));
		context.logUndo(() -> removed.forEach(item -> items.put((String) item.get("id"), item)));
	}

	/**
	 * The values of a selectable on a business object: physicalid, id, a field such as name or
	 * attribute[Title], and to[REL].SEL or from[REL].SEL over the relationships of type REL that
	 * end (to) or start (from) at the object, SEL being id, physicalid, from.SEL or to.SEL.
	 */
	public static synchronized List<String> select(String id, String selectable)
	{
		return select(item(id, false), selectable);
	}

	private static List<String> select(Map<String, Object> item, String selectable)
	{
		List<String> values = new ArrayList<>();
		int bracket = selectable.indexOf('[');
		String head = bracket < 0 ? "" : selectable.substring(0, bracket);
		if (!isRelationship(item) && (head.equals("to") || head.equals("from")))
		{
			int close = selectable.indexOf(']');
			String type = selectable.substring(bracket + 1, close);
			String rest = close + 1 < selectable.length() ? selectable.substring(close + 2) : "id";
			for (Map<String, Object> rel : items.values())
				if (isRelationship(rel) && type.equals(rel.get("type")) && item.get("id").equals(rel.get(head)))
					values.addAll(select(rel, rest));
		}
		else if (isRelationship(item) && (selectable.startsWith("from.") || selectable.startsWith("to.")))
		{
			int dot = selectable.indexOf('.');
			values.addAll(select(items.get(item.get(selectable.substring(0, dot))), selectable.substring(dot + 1)));
		}
		else
		{
			Object value = item.get(selectable.equals("physicalid") ? "id" : selectable);
			if (value != null)
				values.add(String.valueOf(value));
		}
		return values;
	}
}
