// Bukkit API stand-in (README).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private String name;
    private File dataFolder;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    /**
     * Abstract here, so each plug-in must define both; Bukkit gives empty defaults.
     */
    public abstract void onEnable();

    public abstract void onDisable();

    /** Host side: what the loader hands a new plug-in. */
    public final void init(String name, File dataFolder, Map<String, PluginCommand> commands) {
        this.name = name;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public String getName() { return name; }
    public PluginCommand getCommand(String name) { return commands.get(name); }
    /** Host side. */
    public Map<String, PluginCommand> getCommands() { return commands; }
    /**
     * A plain named logger; Bukkit's plug-in logger also prefixes each message with the plug-in's
     * name.
     */
    public Logger getLogger() { return Logger.getLogger(name); }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }

    /** Copies the jar's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        if (configFile().exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, configFile().toPath());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) config = new FileConfiguration(configFile());
        return config;
    }

    public void saveConfig() {
        getConfig().save(configFile());
    }
}
