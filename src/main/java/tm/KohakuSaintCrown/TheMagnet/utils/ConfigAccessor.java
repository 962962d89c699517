package tm.KohakuSaintCrown.TheMagnet.utils;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A second YAML file of the plugin, kept in its data folder next to config.yml. The data folder is
 * looked up on first use, since TheMagnet builds this accessor while it is still being constructed.
 */
public class ConfigAccessor {

    private final JavaPlugin plugin;
    private final String fileName;
    private FileConfiguration fileConfiguration;

    public ConfigAccessor(JavaPlugin plugin, String fileName) {
        this.plugin = plugin;
        this.fileName = fileName;
    }

    /**
     * Loaded once from the data folder, with the bundled copy as defaults, so a key missing from an
     * edited file falls back to the bundled text.
     */
    public FileConfiguration getConfig() {
        if (fileConfiguration == null) {
            fileConfiguration = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), fileName));
            InputStream bundled = plugin.getResource(fileName);
            if (bundled != null) {
                fileConfiguration.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(bundled, StandardCharsets.UTF_8)));
            }
        }
        return fileConfiguration;
    }

    /**
     * Writes the bundled file into the data folder only when no file is there yet.
     */
    public void saveDefaultConfig() {
        plugin.saveResource(fileName, false);
    }
}
