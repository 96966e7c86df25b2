// Bukkit API stand-in (README).
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
