/*
 * Thin wrapper around a Bukkit YamlConfiguration bound to one file. The constructor loads the file
 * into memory. setDefaultValue writes a key only when it is absent and saves the whole file at
 * once, while the getters read from the in-memory configuration.
 */
package de.valleria.pcoins.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class FileWriter {

    private File file;
    private YamlConfiguration config;

    public FileWriter(String path, String fileName) {
        file = new File(path, fileName);
        config = YamlConfiguration.loadConfiguration(file);
    }

    public boolean exist() {
        return file.exists();
    }

    private FileWriter setValue(String valuePath, Object value) {
        if (value instanceof String) {
            // Strings are stored with ampersands in place of section signs; getFormatString
            // converts them back.
            config.set(valuePath, String.valueOf(value).replace("§", "&"));
        } else config.set(valuePath, value);
        // Every write saves immediately, so each missing default causes its own file write.
        save();
        return this;
    }

    FileWriter setDefaultValue(String path, Object value) {
        if (!valueExist(path)) setValue(path, value);
        return this;
    }

    private Object getObject(String path) {
        return config.get(path);
    }

    private boolean valueExist(String valuePath) {
        // A key counts as present when it holds any non-null value, so a stored false or 0 is kept
        // and not overwritten.
        return getObject(valuePath) != null;
    }

    private FileWriter save() {
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    private Object get(String path) {
        return config.get(path);
    }

    boolean getBoolean(String path) {
        return (boolean) get(path);
    }

    String getString(String path) {
        return config.getString(path);
    }

    Integer getInt(String path) {
        return config.getInt(path);
    }

    public List<String> getStringList(String path) {
        return config.getStringList(path);
    }

    public List<Integer> getIntList(String path) {
        return config.getIntegerList(path);
    }

    double getDouble(String path) {
        return config.getDouble(path);
    }

    public Float getFloat(String path) {
        return (Float) get(path);
    }

    String getFormatString(String path) {
        return config.getString(path).replaceAll("&", "§");
    }

}
