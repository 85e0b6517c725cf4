// Stand-in host start (see README): loads both plugins, makes "arrakis", loads chunks 0..23, ticks and prints.
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.*;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

var jar = Files.copy(Path.of("target/dune-terrain-1.0.jar"), Files.createDirectories(Path.of("target/server/plugins"))
        .resolve("DuneTerrain.jar"), StandardCopyOption.REPLACE_EXISTING);
var plugins = Bukkit.getPluginManager();
var core = plugins.loadPlugin(new File("stubs/dunecore"));
var plugin = (JavaPlugin) plugins.loadPlugin(jar.toFile());
plugins.enablePlugin(core);
plugins.enablePlugin(plugin);
var world = new World("arrakis", 1, plugin.getDefaultWorldGenerator("arrakis", null));
var player = new Player();
var ledger = new NamespacedKey("dunerealms", "rich-spice-deposits");
int deposits = 0, plateaus = 0;
for (int cx = 0; cx < 24; cx++) for (int cz = 0; cz < 24; cz++) {
    deposits += world.getChunkAt(cx, cz).getPersistentDataContainer().get(ledger, PersistentDataType.INTEGER_ARRAY).length;
}
for (int x = 0; x < 384; x++) for (int z = 0; z < 384; z++) if (world.getHighestBlockAt(x, z).getType() == Material.TERRACOTTA) plateaus++;
Bukkit.getScheduler().tick();
System.out.println("arrakis: " + deposits + " spice deposits, " + plateaus + " plateau columns, chests at " + world.states.keySet()
        + ", " + world.getEntities().size() + " entities");
