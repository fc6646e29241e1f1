package com.brasaria;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.Host;

/**
 * Starts a fresh stand-in host on a temporary folder and loads the plugin by its plugin.yml, as
 * users get it; tests drive it with console lines and read what it prints.
 */
abstract class HostTest {
    @TempDir
    Path folder;
    Host host;
    private Console console;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws Exception {
        host = new Host(folder.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        host.load(new File("target/classes"));
        console = new Console(host);
        out.reset();
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /** Runs console lines and gives what they printed. */
    String run(String... lines) {
        out.reset();
        for (String line : lines) console.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Spawns a happy ghast and gives its UUID. */
    String ghast(double x, double y, double z) {
        return run("spawn HAPPY_GHAST " + x + " " + y + " " + z).strip();
    }

    File data(String name) {
        return new File(folder.toFile(), "plugins/SmartHappyGhast/" + name);
    }

    YamlConfiguration config() {
        return YamlConfiguration.loadConfiguration(data("config.yml"));
    }

    /** Changes config.yml and reloads it from the console. */
    void config(String path, Object value) throws IOException {
        YamlConfiguration config = config();
        config.set(path, value);
        config.save(data("config.yml"));
        run("ghast reload");
    }
}
