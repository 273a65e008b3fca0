package org.bukkit;

// Stand-in for Bukkit's Location: the stand-in server has no world, so a place holds nothing.
public class Location {
}
