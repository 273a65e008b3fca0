package org.bukkit.event.player;

import org.bukkit.entity.Player;

// Stand-in for Bukkit's AsyncPlayerChatEvent: a chat line that listeners may change.
public class AsyncPlayerChatEvent {

    private final Player player;
    private String message;

    public AsyncPlayerChatEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    // nothing in the stand-in cancels chat
    public boolean isCancelled() {
        return false;
    }
}
