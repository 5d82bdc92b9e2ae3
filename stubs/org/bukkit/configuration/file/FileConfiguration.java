// Stand-in for Bukkit's FileConfiguration: a configuration with defaults that saves to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    private final FileConfigurationOptions options = new FileConfigurationOptions();
    private FileConfiguration defaults;

    protected FileConfiguration(Map<String, Object> map) {
        super(map);
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public FileConfigurationOptions options() {
        return options;
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        // Missing defaults are merged into this map at save time, and absent nested maps are
        // shared by reference, so later set calls under them also change the defaults.
        if (options.copyDefaults && defaults != null) {
            copyMissing(defaults.map, map);
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static void copyMissing(Map<String, Object> from, Map<String, Object> to) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object value = to.putIfAbsent(entry.getKey(), entry.getValue());
            if (value instanceof Map && entry.getValue() instanceof Map) {
                copyMissing((Map<String, Object>) entry.getValue(), (Map<String, Object>) value);
            }
        }
    }
}
