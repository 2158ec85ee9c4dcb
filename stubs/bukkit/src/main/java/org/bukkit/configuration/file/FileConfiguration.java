// Stand-in for the Bukkit API: a config read from and written to YAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();

	/** Reads YAML whose keys replace those already here. */
	public void load(InputStream in) {
		values.putAll(new Yaml().<Map<String, Object>>load(in));
	}

	public void save(File file) throws IOException {
		try (Writer out = new FileWriter(file)) {
			new Yaml().dump(values, out);
		}
	}

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	/** A new modifiable list, empty when the key is missing. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (values.get(path) instanceof List<?> value)
			for (Object item : value)
				list.add(String.valueOf(item));
		return list;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}
}
