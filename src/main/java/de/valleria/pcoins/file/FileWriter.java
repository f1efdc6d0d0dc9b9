package de.valleria.pcoins.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Wraps one YAML file. The file is parsed once in the constructor, and every write saves the whole
 * file at once.
 */
public class FileWriter {

    private File f;
    private YamlConfiguration c;

    public FileWriter(String path, String fileName) {
        f = new File(path, fileName);
        c = YamlConfiguration.loadConfiguration(f);
    }

    public boolean exist() {
        return f.exists();
    }

    /**
     * Strings are stored with & in place of §, so the file holds &-codes; getFormatString converts
     * them back.
     */
    private FileWriter setValue(String valuePath, Object value) {
        if (value instanceof String) {
            c.set(valuePath, String.valueOf(value).replace("§", "&"));
        } else c.set(valuePath, value);
        save();
        return this;
    }

    /**
     * Writes only when the key is absent, so values edited in the file are kept across restarts.
     */
    FileWriter setDefaultValue(String path, Object value) {
        if (!valueExist(path)) setValue(path, value);
        return this;
    }

    private Object getObject(String path) {
        return c.get(path);
    }

    private boolean valueExist(String valuePath) {
        return getObject(valuePath) != null;
    }

    /**
     * An IOException is only printed; the in-memory value stays set even if the file was not
     * written.
     */
    private FileWriter save() {
        try {
            c.save(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    private Object get(String path) {
        return c.get(path);
    }

    /**
     * Direct cast: a missing key gives null, and unboxing it throws NullPointerException.
     */
    boolean getBoolean(String path) {
        return (boolean) get(path);
    }

    String getString(String path) {
        return c.getString(path);
    }

    Integer getInt(String path) {
        return c.getInt(path);
    }

    public List<String> getStringList(String path) {
        return c.getStringList(path);
    }

    public List<Integer> getIntList(String path) {
        return c.getIntegerList(path);
    }

    double getDouble(String path) {
        return c.getDouble(path);
    }

    public Float getFloat(String path) {
        return (Float) get(path);
    }

    String getFormatString(String path) {
        return c.getString(path).replaceAll("&", "§");
    }

}
