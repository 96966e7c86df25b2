// Bukkit API stand-in (README).
package org.bukkit.inventory.meta;

import java.util.Arrays;
import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public final class ItemMeta {

    private String displayName;
    private List<String> lore;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public List<String> getLore() { return lore; }
    public void setLore(List<String> lore) { this.lore = lore; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    // Glint and hidden lines are drawn by a client alone, so the stand-in keeps neither.
    public void addItemFlags(ItemFlag... itemFlags) { }
    /**
     * Ignored here, so enchanted and plain items stay similar; Bukkit stores the enchantment on
     * the meta.
     */
    public void addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) { }

    private List<Object> state() {
        return Arrays.asList(displayName, lore, data);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemMeta other && state().equals(other.state());
    }

    @Override
    public int hashCode() {
        return state().hashCode();
    }
}
