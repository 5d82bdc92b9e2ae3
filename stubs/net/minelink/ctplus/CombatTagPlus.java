// Stand-in for the CombatTagPlus plug-in: a hit between two players tags both for a fixed time.
package net.minelink.ctplus;

import java.util.function.Function;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CombatTagPlus extends JavaPlugin implements Listener, Function<Player, String> {
    /**
     * Fixed at 15 seconds here; CombatTagPlus reads the tag length from its configuration.
     */
    private static final long TAG_MILLIS = 15000;
    private final TagManager tagManager = new TagManager();

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    @EventHandler
    public void onHit(EntityDamageByEntityEvent event) {
        if (!event.isCancelled() && event.getDamager() instanceof Player && event.getEntity() instanceof Player) {
            tagManager.tag(event.getDamager().getUniqueId(), System.currentTimeMillis() + TAG_MILLIS);
            tagManager.tag(event.getEntity().getUniqueId(), System.currentTimeMillis() + TAG_MILLIS);
        }
    }

    @Override
    public String apply(Player player) {
        return ", tagged " + tagManager.isTagged(player.getUniqueId());
    }
}
