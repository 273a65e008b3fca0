package org.bukkit.command;

// Stand-in for Bukkit's PluginCommand: a command of plugin.yml run by the plug-in's executor.
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String usage) {
        super(usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    // an executor that answers false shows the sender the usage
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor.onCommand(sender, this, label, args)) {
            return true;
        }
        sender.sendMessage(usage.replace("<command>", label));
        return false;
    }
}
