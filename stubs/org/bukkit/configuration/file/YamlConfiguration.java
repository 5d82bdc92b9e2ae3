// Stand-in for Bukkit's YamlConfiguration, reading and writing YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    private YamlConfiguration(Map<String, Object> map) {
        super(map == null ? new LinkedHashMap<>() : map);
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return map.isEmpty() ? "" : new Yaml(options).dump(map);
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        return new YamlConfiguration(new Yaml().load(reader));
    }

    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException error) {
            // A read failure gives an empty configuration with nothing logged, where Bukkit logs
            // the error; YAML syntax errors are not caught here.
            return new YamlConfiguration(null);
        }
    }
}
