package org.bukkit;

// Stand-in for Bukkit's Sound: only the sound that config.yml names.
public enum Sound {
    LEVEL_UP
}
