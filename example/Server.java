// The example: a server's part in loading this plugin, then a plugin that depends on it.
// After the build: java -cp target/classes example/Server.java <server folder> key=uuid ...
import fr.ralviRex.File.Var.Types.VarTypes;
import fr.ralviRex.File.Var.Var;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    public static void main(String[] args) throws Exception {
        Map<String, String> description = new HashMap<>();
        // Reads plugin.yml as flat key: value lines, splitting at the first colon so a value
        // holding colons stays whole; lines without a colon are skipped.
        try (InputStream in = ClassLoader.getSystemResourceAsStream("plugin.yml")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] field = line.split(":", 2);
                if (field.length == 2) description.put(field[0].trim(), field[1].trim());
            }
        }
        // The main entry names the plugin class, which is built by its no-argument constructor and
        // given plugins/<name> under the server folder before onEnable runs.
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(args[0], "plugins/" + description.get("name")));
        plugin.onEnable();

        Var var = Var.getNonNullVar(plugin, "example");
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            // Each argument after the folder is key=uuid; a missing = or a malformed UUID throws
            // and stops the run.
            var.setValue(VarTypes.UUID, pair[0], UUID.fromString(pair[1]));
        }
        var.save();
        // Unloading makes the next getNonNullVar read the file anew, so the printed values are
        // what was written.
        var.unload();

        var = Var.getNonNullVar(plugin, "example");
        for (int i = 1; i < args.length; i++) {
            String key = args[i].split("=", 2)[0];
            System.out.println(key + " = " + var.getValue(VarTypes.UUID, key));
        }
        plugin.onDisable();
    }
}
