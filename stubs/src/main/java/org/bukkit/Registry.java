// Bukkit API stand-in (README): only the enchantment the plug-in asks for.
package org.bukkit;

import org.bukkit.enchantments.Enchantment;

public interface Registry<T> {

    Registry<Enchantment> ENCHANTMENT = key -> key.equals(NamespacedKey.minecraft("unbreaking")) ? new Enchantment(key) : null;

    T get(NamespacedKey key);
}
