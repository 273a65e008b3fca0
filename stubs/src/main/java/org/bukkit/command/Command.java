package org.bukkit.command;

// Stand-in for Bukkit's Command: a command with its usage text from plugin.yml.
public abstract class Command {

    protected final String usage;

    protected Command(String usage) {
        this.usage = usage;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
